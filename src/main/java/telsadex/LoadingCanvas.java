/*
 * Draws a loading screen on a 176 by 208 area: a black background, a gray bar filled by
 * midlet.loadStep, a white outline and two centred text lines. Each paint call then advances the
 * midlet's loading.
 */
package telsadex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends Canvas
{
    private TelsadexMIDlet midlet;

    public LoadingCanvas(TelsadexMIDlet parent)
    {
        midlet = parent;
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0x0);
        g.fillRect(0, 0, 176, 208);

        final int drawX = 20;
        final int drawY = 104;
        final int drawYY = 156;
        final int barHeight = 7;
        final int barWidth = 136;
        final int step = 27;

        g.setColor(0xaaaaaa);
        // The fill width is 27 pixels per step, so loadStep 5 gives 135, which sits just inside
        // the 136-pixel outline.
        g.fillRect(drawX, drawY, step * midlet.loadStep, barHeight);

        g.setColor(0xffffff);
        g.drawRect(drawX, drawY, barWidth, barHeight);

        // An x of 88 with HCENTER centres the text on the 176-pixel width.
        g.drawString("Pau Telsadex 2006",
                     88,
                     52,
                     Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xcccccc);
        g.drawString("LOADING...",
                     88,
                     drawYY,
                     Graphics.HCENTER | Graphics.TOP);

        // Each repaint advances loading by one step.
        midlet.advanceLoad();
    }
}
