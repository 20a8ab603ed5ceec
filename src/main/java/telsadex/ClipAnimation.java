/*
 * Cuts animation frames out of a PNG sprite sheet and draws one frame at a time with a chosen
 * alignment. The constructor walks the sheet in rows of perRow frames. It either copies each frame
 * into its own RGB image, adding a horizontally reversed copy when mirroring, or, in single-image
 * mode, keeps the whole sheet and records where each frame starts. drawFrameAligned picks the
 * frame's size, decodes the packed alignment byte, and then draws the frame. A cut frame is drawn
 * with lcdui anchors; in single-image mode the clip is set to the frame and the sheet is drawn
 * shifted by that frame's offset. frameWidth and frameHeight are overwritten for each frame
 * whenever per-frame size arrays are given.
 */
package telsadex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ClipAnimation
{
    public int frameCount;
    public int frameWidth;
    public int frameHeight;
    /**
     * Optional per-frame sizes; when either array is non-null its length replaces the frame count
     * passed in, and its entries replace frameWidth or frameHeight frame by frame.
     */
    public byte[] frameWidths;
    public byte[] frameHeights;
    /**
     * Top-left position of each frame inside the sheet, filled only in single-image mode.
     */
    private int[] offsetX = null;
    private int[] offsetY = null;

    /**
     * One image per frame, or in single-image mode the whole sheet at index 0 and its mirrored
     * sheet at index 1.
     */
    private Image[] frames;
    private Image[] mirroredFrames;

    /**
     * Can be cleared by the constructor when the mirrored sheet fails to load, so draws fall back
     * to the unmirrored images.
     */
    private boolean mirrored;
    private boolean singleImage;

    /**
     * Screen size, used to restore the clip after a single-image draw and as the far edge of the
     * bounds rectangle.
     */
    private final int screenWidth = 176;
    private final int screenHeight = 208;

    /**
     * Set to false at the end of construction and not read anywhere in this class.
     */
    public boolean ready = false;

    /**
     * When true, each draw also fills a rectangle in boxColors[frameIndex] beside the frame, which
     * needs boxColors, frameWidths and frameHeights to be non-null.
     */
    public boolean showBounds = false;
    private String name;
    public int[] boxColors;
    public int originX = 0;
    public int originY = 0;

    public ClipAnimation(String file, int frames, int perRow, int width, int height, byte[] widths, byte[] heights, boolean mirror, boolean uniqueImage)
    {
        System.gc();
        long freeMem = Runtime.getRuntime().freeMemory();

        int xx = 0;
        int yy = 0;
        int columns = 0;
        int rows = 0;
        name = file;
        mirrored = mirror;
        singleImage = uniqueImage;
        frameWidth = width;
        frameHeight = height;
        frameWidths = widths;
        frameHeights = heights;
        frameCount = frames;

        Image tempImage;
        try
        {
            // A missing or unreadable sheet leaves tempImage null instead of throwing.
            tempImage = Image.createImage("/telsadex/png/" + file + ".png");
        }
        catch (Exception e)
        {
            tempImage = null;
        }

        // The widths array takes precedence over the heights array when both are present.
        if (frameWidths != null) frameCount = frameWidths.length;
        else if (frameHeights != null) frameCount = frameHeights.length;

        if (!singleImage)
        {
            this.frames = new Image[frameCount];
            if (mirrored) mirroredFrames = new Image[frameCount];
            else mirroredFrames = null;
        }
        else
        {
            // One slot for the sheet, plus a second for the mirrored sheet when mirroring.
            short m = 1;
            if (mirrored) m = 2;

            this.frames = new Image[m];
            offsetX = new int[frameCount];
            offsetY = new int[frameCount];
        }

        // Frames are laid out in the sheet in rows of perRow frames.
        for (int i = 0; i < frameCount; i++)
        {
            if (frameWidths != null) frameWidth = frameWidths[i];
            if (frameHeights != null) frameHeight = frameHeights[i];

            if (!singleImage)
            {
                // The scan length equals frameWidth, so rows are packed with no gaps and flipRows
                // can reverse them by width alone.
                int image_data[] = new int[frameWidth * frameHeight];

                tempImage.getRGB(image_data, 0, frameWidth, xx, yy, frameWidth, frameHeight);
                this.frames[i] = Image.createRGBImage(image_data, frameWidth, frameHeight, true);

                if (mirrored)
                {
                    int[] image_flipdata = flipRows(image_data, frameWidth);
                    mirroredFrames[i] = Image.createRGBImage(image_flipdata, frameWidth, frameHeight, true);
                }
            }

            if (singleImage)
            {
                offsetX[i] = xx;
                offsetY[i] = yy;
            }

            // Example with perRow 3, widths 10, 12, 8 and heights 5, 7, 6: frames start at x 0, 10
            // and 22 with y 0; after the third, xx resets and yy grows by 7, the tallest height in
            // that row, so frame 3 starts at (0, 7).
            xx += frameWidth;
            rows = Math.max(rows, frameHeight);

            if (columns < perRow - 1) columns++;
            else
            {
                columns = 0;
                xx = 0;
                yy += rows;
                rows = 0;
            }
        }

        if (singleImage)
        {
            this.frames[0] = tempImage;
            if (mirrored)
            {
                try
                {
                    // The mirrored sheet is a separate file with an "_f" suffix; it is not
                    // generated from the unmirrored sheet.
                    this.frames[1] = Image.createImage("/telsadex/png/" + file + "_f.png");
                }
                catch (Exception e)
                {
                    mirrored = false;
                    this.frames[1] = null;
                }
            }
        }

        tempImage = null;
        ready = false;
        System.gc();

        // Becomes the free memory that was lost between the two garbage collections, that is,
        // roughly what construction used.
        freeMem -= Runtime.getRuntime().freeMemory();

        System.out.println("creado mclip " + name +
                " tradicional; memoria empleada: " + (freeMem / 8));

    }

    public final void drawFrame(Graphics g, int frameIndex, int x, int y,
                                int flip, byte alignments)
    {
        drawFrameAligned(g, frameIndex, x, y, flip, alignments);
    }

    private final void drawFrameAligned(Graphics g, int frameIndex, int x, int y,
                                        int flip, int alignments)
    {
        int hAlignment = Graphics.LEFT;
        int vAlignment = Graphics.TOP;
        int mAlignment = Graphics.TOP;
        int temp;

        // A negative index draws nothing, and an index past the end is clamped to the last frame.
        if (frameIndex < 0) return;
        if (frameIndex > frameCount - 1) frameIndex = frameCount - 1;

        // High nibble: horizontal alignment, low nibble: vertical alignment.
        byte horizontal = (byte) ((alignments >> 4) & 0x0f);
        byte vertical = (byte) (alignments & 0x0f);

        if (frameWidths != null) frameWidth = frameWidths[frameIndex];
        if (frameHeights != null) frameHeight = frameHeights[frameIndex];

        // Codes 1 and 2 select centre and right or bottom; any other code keeps LEFT and TOP.
        if (!singleImage)
        {
            if (horizontal == 1)
                hAlignment = Graphics.HCENTER;
            else if (horizontal == 2) hAlignment = Graphics.RIGHT;

            if (vertical == 1) vAlignment = Graphics.VCENTER;
            else if (vertical == 2) vAlignment = Graphics.BOTTOM;
        }
        else
        {
            // Anchors cannot be used here because the sheet is drawn at an offset, so x and y are
            // moved by hand; e.g. width 20, horizontal code 2 and x 100 give x 80.
            if (horizontal == 1)
                x -= frameWidth >> 1;
            else if (horizontal == 2)
                x -= frameWidth;

            if (vertical == 1)
                y -= frameHeight >> 1;
            else if (vertical == 2)
                y -= frameHeight;
        }

        mAlignment = hAlignment | vAlignment;

        if (showBounds)
        {
            // Skipped when either axis is centred. With right alignment the fill runs from the
            // screen's left edge to x minus the frame width and originX; otherwise it runs from x
            // plus the frame width minus originX to the screen width.
            if ((horizontal != 1) && (vertical != 1))
            {
                temp = x;
                g.setColor(boxColors[frameIndex]);

                if (horizontal == 2)
                {
                    temp -= frameWidths[frameIndex] + originX;
                    g.fillRect(0, y - frameHeights[frameIndex], temp, frameHeights[frameIndex] + originY);
                }
                else
                {
                    temp += frameWidths[frameIndex] - originX;
                    g.fillRect(temp, y - frameHeights[frameIndex], screenWidth, frameHeights[frameIndex] + originY);
                }
            }
        }

        try
        {
            if (!singleImage)
            {
                if ((flip == -1) && mirrored)
                    g.drawImage(mirroredFrames[frameIndex], x, y, mAlignment);
                else g.drawImage(frames[frameIndex], x, y, mAlignment);
            }
            else
            {
                // The clip shows only this frame's area, and subtracting the offset puts that
                // frame's top-left corner at (x, y).
                g.setClip(x, y, frameWidth, frameHeight);

                // Any non-zero flip mirrors here, while the cut-frame path mirrors only for flip
                // -1.
                if ((flip != 0) && mirrored)
                    g.drawImage(frames[1], x - offsetX[frameIndex],
                                y - offsetY[frameIndex], Graphics.LEFT | Graphics.TOP);
                else
                    g.drawImage(frames[0], x - offsetX[frameIndex],
                                y - offsetY[frameIndex], Graphics.LEFT | Graphics.TOP);

                // The clip is reset to the full screen, not to whatever clip the caller had set.
                g.setClip(0,0,screenWidth,screenHeight);
            }
        }
        catch (Exception e)
        {
            System.out.println("error pintando frame " + frameIndex + " de mClip" + name);
        }
    }

    /**
     * Reverses the pixels in every row of a packed ARGB buffer, so the row [a, b, c] becomes [c,
     * b, a]; the buffer length is assumed to be a multiple of imageWidth.
     */
    private final int[] flipRows(int[] imageArray, int imageWidth)
    {
        int numberOfRows = imageArray.length / imageWidth;
        int[] newImageArray = new int[imageArray.length];

        for (int i = 0; i < numberOfRows; i++)
        {
            int reverseX = 0;

            for (int j = imageWidth - 1; j > -1; --j)
            {
                int index = (i * imageWidth) + j;
                int newIndex = (i * imageWidth) + reverseX;
                newImageArray[newIndex] = imageArray[index];
                ++reverseX;
            }
        }

        return newImageArray;
    }
}
