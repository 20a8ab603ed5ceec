/*
 * Loads a text resource of at most 2000 bytes and splits it into records ended by 'e' bytes,
 * stored in 10 or 81 slots depending on isBig; getRecord returns one slot by number.
 */
package telsadex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PageLoader {

    public byte[][] pages;

    public PageLoader(String filename, boolean isBig) {
        InputStream is = getClass().getResourceAsStream(filename);
        try {
            byte[] buffer = new byte[2000];
            DataInputStream in = new DataInputStream(is);

            int filled = 0;
            // Reads until the buffer is full or the stream ends; unread bytes stay zero.
            do {
                int read = in.read(buffer, filled, buffer.length - filled);
                filled += read;
                if (read == -1) break;
            } while (filled < buffer.length);
            in.close();
            if (!isBig) {
                this.pages = new byte[10][];
            } else {
                this.pages = new byte[81][];
            }
            // A parse that runs past the buffer or the slots stops, keeping the records stored so
            // far.
            try {
                parseRecords(buffer);
            } catch (RuntimeException r) {
            }

        } catch (IOException e) {
        }
    }

    /**
     * An index outside the slots returns {0,0,0}, and a slot never filled returns null.
     */
    public final byte[] getRecord(short recNum) {
        byte[] data = new byte[]{0, 0, 0};
        try {
            data = this.pages[recNum];
            return data;
        } catch (RuntimeException r) {
            return data;
        }
    }

    public final void parseRecords(byte[] data) {
        int idx = 0;
        int recIdx = 0;
        int prev = 0;
        do {

            if (data[idx] == 'e') {
                byte[] rec = new byte[idx - prev];
                for (int i = 0; i < rec.length; ++i) {
                    rec[i] = data[i + prev];
                }

                this.pages[recIdx] = rec;
                ++recIdx;
                prev = idx + 1;
                // Parsing ends when the byte two past a separator is also 'e'; for bytes a, b, e,
                // c, e only "ab" is stored.
                if (data[idx + 2] == 'e') {
                    idx = data.length;
                }
            }
            ++idx;
        } while (idx < data.length);
    }
}
