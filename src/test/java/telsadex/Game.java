package telsadex;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator's Headless host and drives it as the host and GameTimer do.
class Game {
    static TelsadexMIDlet midlet;
    static GameScreen screen;
    static Graphics g;

    static void start() throws Exception {
        Headless.main(new String[]{"--usesystemclassloader", "telsadex.TelsadexMIDlet"});
        midlet = (TelsadexMIDlet) MIDletBridge.getCurrentMIDlet();
        // Waits up to 1000 x 20 ms for loading to reach step 6.
        for (int i = 0; i < 1000 && midlet.loadStep < 6; i++) {
            Thread.sleep(20);
        }
        screen = midlet.gameScreen;
        // The same 176 x 208 size the screens paint.
        g = Image.createImage(176, 208).getGraphics();
        hold();
    }

    // the timer stops painting (the clock with it): each frame is painted by the test
    static void hold() throws InterruptedException {
        screen.timer.paused = true;
        // Gives the timer time to stop before the test starts painting frames itself.
        Thread.sleep(250);
    }

    // one GameTimer frame: the held key, then a paint
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            if (screen.timer.pendingKey != 0 && !screen.timer.keyDone) {
                screen.repeatKey(screen.timer.pendingKey);
            }
            screen.paint(g);
        }
    }

    // frames until the condition holds, at most max
    static boolean until(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            frames(1);
        }
        // Checked once more, so a condition met on the last frame still counts.
        return condition.getAsBoolean();
    }

    // the user's player holds the ball at x, y (pixels), side 0 in possession, the phone far off
    static void holdAt(int x, int y) {
        // World positions are in eighths of a pixel.
        World.posX[0] = x << 3;
        World.posY[0] = y << 3;
        World.posX[1] = 0;
        World.posY[1] = 0;
        World.states[0] = 0;
        World.states[1] = 0;
        World.states[2] = 0;
        World.currentSide = 0;
        frames(1);
    }

    static void tap(int... keys) {
        for (int key : keys) {
            screen.keyPressed(key);
            // No frame between press and release, so only keyPressed handling counts.
            screen.keyReleased(key);
        }
    }

    static void clock(int minutes, int seconds) {
        screen.timer.minutes = minutes;
        screen.timer.seconds = seconds;
    }

    // 0:00: the half ends on the stats screen, then '6' through it
    static void endHalf() throws InterruptedException {
        clock(0, 0);
        org.junit.Assert.assertTrue(until(() -> GameScreen2.screenState == 9, 400));
        // Three '6' presses page through the stats screen.
        tap(54, 54, 54);
        hold();
    }

    // back on the main menu, as GameScreen2 leaves a match
    static void menu() throws InterruptedException {
        midlet.matchScreen.backToMenu();
        hold();
    }

    // a new tournament match, with no tournament saved
    static void tournament() throws InterruptedException {
        // Saved before menu(), which reloads the flags; flags[2] false means no tournament is
        // saved, so item 1 is skipped.
        RecordStoreHelper.saveFlagRecord((byte) 1, new boolean[]{true, false, false, false});
        menu();
        choose(0);
        // The first choice opens the next-round screen; this '5' starts the match.
        choose(0);
    }

    // from the main menu: the item so many right presses after TORNEO, then '5'
    static void choose(int rights) throws InterruptedException {
        // Counts menu moves, so item 1 is skipped while flags[2] is false.
        for (int i = 0; i < rights; i++) {
            tap(54);
        }
        tap(53);
        hold();
        frames(1);
    }
}
