/*
 * Draws the game's 176x208 canvas and routes input to the menu or match screen chosen by the
 * screen field, while a GameTimer thread repaints it and feeds held keys back through repeatKey.
 * Its static helpers render byte-coded text with one of two bitmap fonts. drawText measures,
 * optionally wraps and places each glyph, drawPage pages the lines made by splitPages, and concat
 * and toDigits build byte strings for them. Text bytes index glyph frames directly, byte 100 ('d')
 * acts as a word gap, and '+' and '*' glyphs sway in opposite directions when waveEnabled is set.
 * paint flips the shared blinkToggle on every frame, which paces that sway.
 */
package telsadex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas {

    public static int pageIndex = 0;
    public static boolean waveEnabled = false;
    public static boolean blinkToggle = true;
    /**
     * Sway offset for '+' and '*' glyphs; drawText steps it by animDir and reverses once its
     * magnitude passes 1, so from 0 it runs 1, 2, 1, 0, -1, -2, -1, 0 and repeats.
     */
    private static int animState = 0;
    private static int animDir = 1;
    public GameTimer timer;
    /**
     * 0 shows the menu screen, 1 the match screen; any other value draws only the black borders.
     */
    public byte screen;
    private TelsadexMIDlet midlet;
    public static final byte[] markerStart = {'<'};
    public static final byte[] markerEnd = {'='};
    private final byte slotCount = 4;
    private int[] slotIds;
    private int[] slotCounts;
    private int[] slotFlags;
    private static int bufferLen = 0;
    private static int bufferMax = 0;
    private static long lastKeyTime = 0;
    private static final byte[] charWidths = {7,6,5,6,6,5,6,5,7,6,
        7,7,6,7,6,6,6,7,4,6,7,6,9,8,7,7,7,7,6,6,7,7,9,7,8,7,7,6,
    4,7,7,6,8,8,4,4,4,4,8,4,7,7,6,6,4,10,9,8,7,4,9,9};
    private static final ClipAnimation normalFont;
    private static final ClipAnimation altFont;

    /**
     * The GameTimer constructor starts its thread at once but paused, so nothing repaints until
     * its paused flag is cleared.
     */
    public GameScreen(TelsadexMIDlet _midlet) {
        this.slotIds = new int[slotCount];
        this.slotCounts = new int[slotCount];
        this.slotFlags = new int[slotCount];
        this.midlet = _midlet;
        this.screen = 0;
        this.timer = new GameTimer(this, (short) 100);
    }

    /**
     * Runs on each repaint; because blinkToggle flips here, drawText advances the sway only on
     * every other frame.
     */
    protected void paint(Graphics g) {
        // Toggle blink state
        blinkToggle = !blinkToggle;
        // Enable full screen
        setFullScreenMode(true);
        // Paint sub-screen based on current state
        switch (this.screen) {
            case 0:
                // A RuntimeException from the menu paint is swallowed, so the black borders below
                // are still drawn.
                try {
                    this.midlet.menuScreen.paint(g);
                } catch (RuntimeException r) {
                }
                break;
            case 1:
                this.midlet.matchScreen.paint(g);
                break;
            case 2:
            default:
                break;
        }
        // Fill region below the screen with black (0,208, 176,208)
        g.setColor(0x000000);
        g.setClip(0, 208, 176, 208);
        g.fillRect(0, 208, 176, 208);
        // Fill right region with black (176,0, 176,416)
        g.setClip(176, 0, 176, 416);
        g.fillRect(176, 0, 176, 416);
        // Reset clip
        g.setClip(0, 0, 176, 208);
    }

    /**
     * On the match screen a RuntimeException from the key handler is discarded.
     */
    protected void keyPressed(int key) {
        switch (this.screen) {
            case 0:
                this.midlet.menuScreen.handleKey(key);
                break;
            case 1:
                try {
                    this.midlet.matchScreen.handleKey(key);
                } catch (RuntimeException r) {
                }
        }
    }

    /**
     * Maps key codes -6 and -7 to 52 and 54, the values of Canvas.KEY_NUM4 and KEY_NUM6, and any
     * other code to its game action.
     */
    public final int mapKey(int key) {
        if (key == -6) {
            return 52;
        }
        if (key == -7) {
            return 54;
        }
        return super.getGameAction(key);
    }

    /**
     * Only the match screen tracks releases; releases on the menu are ignored.
     */
    protected void keyReleased(int key) {
        if (this.screen == 1) {
            this.midlet.matchScreen.resetInput(key);
        }
    }

    /**
     * Called from the GameTimer thread rather than the event thread while a key is held; it acts
     * only on the match screen while GameScreen2.screenState is 5.
     */
    public void repeatKey(int key) {
        if (this.screen == 1) {
            if (GameScreen2.screenState == 5) {
                this.midlet.matchScreen.handleGameKey(key);
            }
        }
    }

    /**
     * The high nibble of align picks horizontal placement (1 centres on x, 2 ends at x, anything
     * else starts at x), and the low nibble goes to drawFrame as vertical alignment; skipFirst is
     * only passed on to the recursive calls.
     */
    public static final void drawText(Graphics g, byte[] text, int x, int y, byte align, boolean skipFirst, boolean useAlt) {
        // Every call made while blinkToggle is true moves the sway one step, so several drawText
        // calls in one frame each advance it.
        if (waveEnabled) {
            if (blinkToggle) {
                if (Math.abs(animState) > 1) {
                    animDir = -animDir;
                }
                animState += animDir;
            }
        }
        int totalWidth = 0;
        int wrapIndex = -1;
        int len = text.length;
        int startX = 0;
        int charIndex = 0;
        byte align_h = (byte) (align >> 4 & 15);
        byte align_v = (byte) (align & 15);
        ClipAnimation font = normalFont;
        if (useAlt) {
            font = altFont;
        }
        // Calculate total width and wrap point
        for (charIndex = 0; charIndex < len; ++charIndex) {
            byte b = text[charIndex];
            if (b == 100) {
                totalWidth += 4;
                wrapIndex = charIndex;
            } else {
                // Glyphs overlap by one pixel, so a glyph 7 pixels wide adds 6.
                totalWidth += font.frameWidths[b] - 1;
            }
        }
        // Text wider than the 176-pixel screen is split at the first gap at or after its middle;
        // with length 10 and gaps at 3 and 7 the search from 5 picks 7. If no gap lies past the
        // middle, the last gap found while measuring is used.
        if (totalWidth > 176 && wrapIndex != -1) {
            charIndex = len >> 1;
            while (charIndex < len) {
                if (text[charIndex] == 100) {
                    wrapIndex = charIndex;
                    break;
                }
                ++charIndex;
            }
            byte[] segment1 = new byte[wrapIndex];
            // The gap byte begins the second segment, where it adds a 4-pixel lead.
            byte[] segment2 = new byte[len - wrapIndex];
            for (charIndex = 0; charIndex < wrapIndex; ++charIndex) {
                segment1[charIndex] = text[charIndex];
            }
            for (charIndex = 0; charIndex < len - wrapIndex; ++charIndex) {
                segment2[charIndex] = text[charIndex + wrapIndex];
            }
            // Each half is drawn recursively and may split again if still too wide; the second
            // sits one glyph height plus 2 pixels lower.
            drawText(g, segment1, x, y, align, skipFirst, useAlt);
            drawText(g, segment2, x, y + font.frameHeight + 2, align, skipFirst, useAlt);
            return;
        }
        switch (align_h) {
            case 1: {
                // Centring subtracts half the width, so a 60-pixel string drawn at x 93 starts at
                // 63.
                startX = -(totalWidth >> 1);
                break;
            }
            case 2: {
                startX = -totalWidth;
            }
        }
        byte currentChar;
        for (charIndex = 0; charIndex < len; ++charIndex) {
            currentChar = text[charIndex];
            if (currentChar != 'd') {
                int shift = 0;
                // Only the '+' and '*' glyphs themselves move, by animState pixels in opposite
                // directions.
                if (waveEnabled) {
                    if (currentChar == '+') {
                        shift = -animState;
                    } else if (currentChar == '*') {
                        shift = animState;
                    }
                }
                font.drawFrame(g, currentChar, x + startX + shift, y, 0, align_v);
                // Advances by the drawn glyph's width less one; a gap byte draws nothing and
                // advances 4 pixels instead.
                startX += font.frameWidths[text[charIndex]] - 1;
                continue;
            }
            startX += 4;
        }
        return;
    }

    public static final boolean drawPage(Graphics g, byte[] page, int top, int linesPerPage, int maxChars, int lineHeight, byte align, boolean useAlt) {
        // Split page into lines, wrapping as needed
        byte[][] lines = splitPages(page, maxChars);
        boolean done = false;
        int lineIndex = 0;
        while (lineIndex < linesPerPage) {
            // Slots past the last line stay blank and mark the page as done.
            if ((pageIndex * linesPerPage) + lineIndex < lines.length) {
                byte[] line = lines[lineIndex + (pageIndex * linesPerPage)];
                try {
                    // A line that throws is skipped, so the remaining lines still draw.
                    drawText(g, line, 93, (lineIndex * lineHeight) + top, align, false, useAlt);
                } catch (RuntimeException r) {
                }
            } else {
                done = true;
            }
            ++lineIndex;
        }
        if ((pageIndex + 1) * linesPerPage >= lines.length) {
            done = true;
        }
        return done;
    }

    /**
     * Ends each line just after the last gap byte within width, so a gap stays at the end of its
     * line. With width 10, length 25 and gaps at 8 and 17, breaks become 9, 18 and 25, giving
     * lines [0,9), [9,18) and [18,25).
     */
    public static final byte[][] splitPages(byte[] text, int width) {
        // Find wrap points
        int count = 0;
        int len = text.length;
        int capacity = (len / width) + 5;
        int[] breaks = new int[capacity];
        int pos = width;
        while (pos < len) {
            // Step back to the last separator (100) before width
            int lineStart = count > 0 ? breaks[count - 1] : 0;
            while (pos > lineStart && text[pos] != 'd') {
                --pos;
            }
            // No separator in the line: cut the word at width
            if (text[pos] != 'd') {
                // When a line has no gap it is cut to exactly width bytes.
                pos = lineStart + width - 1;
            }
            int next = pos + 1;
            breaks[count++] = next;
            // The next search starts width bytes after the new line's start.
            pos = next + width;
            // Past the end: close the last line
            if (pos > len - 1) {
                breaks[count++] = len;
            }
        }

        // A text within width is one line
        if (count == 0) {
            breaks[count++] = len;
        }

        // Build output line segments
        byte[][] lines = new byte[count][];
        // breaks holds each line's end index, so line i spans breaks[i-1] up to breaks[i].
        lines[0] = copyRange(text, 0, breaks[0]);
        int start;
        for (int line = 1; line < count; ++line) {
            start = breaks[line - 1];
            int end = breaks[line];
            byte[] part = copyRange(text, start, end);
            lines[line] = part;
        }
        return lines;

    }

    /**
     * Copies from start inclusive to end exclusive; equal indices give an empty array.
     */
    public static final byte[] copyRange(byte[] src, int start, int end) {
        byte[] result = new byte[end - start];
        int idx = 0;
        for (int i = start; i < end; ++i) {
            result[idx++] = src[i];
        }
        return result;
    }

    /**
     * Joins arr1 and arr2; when wrap is set the result is also framed by '+','d' in front and
     * 'd','*' behind, so drawText sways those two markers around the text when waveEnabled is set.
     */
    public static final byte[] concat(byte[] arr1, byte[] arr2, boolean wrap) {
        if (wrap) {
            int length1 = arr1.length;
            int length2 = arr2.length;
            byte[] result = new byte[length1 + length2];
            for (int i = 0; i < length1; ++i) {
                result[i] = arr1[i];
            }
            for (int i = 0; i < length2; ++i) {
                result[i + length1] = arr2[i];
            }
            return concat(concat(new byte[]{43, 100}, result, false), new byte[]{'d', '*'}, false);
        }
        int length1 = arr1.length;
        int length2 = arr2.length;
        byte[] result = new byte[length1 + length2];
        for (int i = 0; i < length1; ++i) {
            result[i] = arr1[i];
        }
        for (int i = 0; i < length2; ++i) {
            result[i + length1] = arr2[i];
        }
        return result;
    }

    public static final byte[] toDigits(int num, int width) {
        // Digits of |num|, left-padded with zeros to at least width
        String numStr = String.valueOf(Math.abs(num));
        int outLen = Math.max(numStr.length(), width);
        char[] temp = new char[outLen];
        byte[] digits = new byte[outLen];
        // Nine zeros are prepended and the last outLen characters are kept: num -42 with width 4
        // gives "00000000042" and digits {0,0,4,2}, with the sign dropped.
        StringBuffer sb = new StringBuffer().append("000000000").append(numStr);
        sb.getChars(sb.length() - outLen, sb.length(), temp, 0);
        for (int i = 0; i < outLen; ++i) {
            digits[i] = (byte) Character.digit(temp[i], 10);
        }
        return digits;
    }

    static {
        // Both fonts share the same 62 width entries and differ only in their first argument.
        normalFont = new ClipAnimation("a", 62, 5, 7, 9, charWidths, null, false, false);
        altFont = new ClipAnimation("a2", 62, 5, 7, 9, charWidths, null, false, false);
    }
}
