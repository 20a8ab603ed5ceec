/*
 * Application entry point, which builds the game's parts one step at a time while a loading canvas
 * is on screen. startApp shows the canvas. Each advanceLoad call runs the step numbered by
 * loadStep, increments it and repaints the canvas. The steps are: prepare saved data, load sounds,
 * build the three screens, and finally switch the display to the game screen and drop the canvas.
 * Separate methods load, draw and release a splash image.
 */
package telsadex;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TelsadexMIDlet extends MIDlet
{
    public Runtime runtime = Runtime.getRuntime();

    private static final String[] soundNames = {"main", "about"};
    private static final String[] soundFiles = {"canasta", "aro", "pito"};
    private static final boolean[] soundLoops = {true, true, true, true, true};

    public int loadStep = 0;
    public GameScreen gameScreen = null;
    public MenuScreen menuScreen = null;
    public GameScreen2 matchScreen = null;
    public RecordStoreHelper saveStore = null;
    Image splashImage = null;
    public static final PageLoader textData = new PageLoader("/telsadex/dat/tx.dat", true);
    private MusicPlayer soundBank = null;
    private LoadingCanvas canvas = new LoadingCanvas(this);
    public static Random random = new Random();
    private static final boolean[] defaultFlags = {true, false, false, false};

    /**
     * Parallel tables, one entry per saved record: counts gives its size and types its layout,
     * e.g. the first record is type 0 with 4 bytes, enough for the 4 defaultFlags.
     */
    public static final byte[] counts = {4, 2, 2, 2, 2, 2, 2, 2, 3};
    public static final byte[] types = {0, 1, 1, 1, 1, 1, 1, 1, 1};
    public static boolean[] flags = {false, false, false, false};

    // Performs one loading step per repaint of the loading canvas.
    public final void advanceLoad()
    {
        switch (loadStep)
        {
            case 0:
        	// 9 is the number of entries in types, so needsInit is set when fewer than nine
        	// records exist.
        	saveStore = new RecordStoreHelper(9);
        	if (RecordStoreHelper.needsInit)
        	{
        		// In a new store these records get IDs 1 to 9, in table order.
        		initSaveRecords();
        		RecordStoreHelper.saveFlagRecord((byte) 1, defaultFlags);
        	}
            break;

            case 1:
                soundBank = new MusicPlayer(soundNames, soundFiles, soundLoops, "/telsadex/snd/");
            break;

            case 2:
                gameScreen = new GameScreen(this);
            break;

            case 3:
                menuScreen = new MenuScreen(this, false);
                menuScreen.reset();
            break;

            case 4:
                matchScreen = new GameScreen2(this);
            break;

            case 5:
                // The last step hands the display to the game screen, and nulling canvas stops the
                // repaints, which ends loading.
                Display.getDisplay(this).setCurrent(gameScreen);
                gameScreen.screen = 0;
                canvas = null;
            break;
        }

        // Still increments after step 5, but later values match no case.
        loadStep++;
        try
        {
            if (canvas != null) canvas.repaint(0, 0, 176, 208);
        }
        catch (NullPointerException e) { }
    }

    private final void initSaveRecords()
    {
    	for (byte i = 0; i < types.length; i++)
    	{
    		RecordStoreHelper.addByteRecord(types[i], counts[i]);
    	}
    }

    public final void startApp()
    {
        // Sets the canvas only on the first start; when the app resumes, the screen already shown
        // is kept.
        if (Display.getDisplay(this).getCurrent() == null) Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp() { }

    public final void destroyApp(boolean unconditional) { }

    public final void quit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    public final void loadSplash()
    {
        try
        {
            if (splashImage == null) splashImage = Image.createImage("/telsadex/png/ss2.png");
        }
        catch (Exception e) { }
    }

    public final void drawSplash(Graphics g)
    {
        try
        {
            // 88 and 104 are the centre of the 176 by 208 screen used throughout.
            if (splashImage != null) g.drawImage(splashImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        }
        catch (Exception e) { }
    }

    public final void releaseSplash()
    {
        try
        {
            if (splashImage != null)
            {
                // Dropping the reference lets the image be collected, and loadSplash can load it
                // again later.
                splashImage = null;
            }
        }
        catch (Exception e) { }
    }
}
