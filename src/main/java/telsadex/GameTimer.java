/*
 * Runs a background loop that repaints the game screen every frameDelay milliseconds, repeats a
 * held key, and counts down a minutes:seconds match clock and a 24-second shot clock. The thread
 * starts from the constructor in the paused state, spinning on Thread.yield without repainting or
 * counting until paused is cleared; clearing running ends the loop.
 */
package telsadex;

public class GameTimer extends Thread {

    private GameScreen screen;
    public volatile boolean running;
    public short frameDelay;
    public volatile boolean paused;
    public boolean matchClockEnabled;
    public boolean shotClockEnabled;
    private boolean started = false;
    public int minutes = 0;
    public int seconds = 0;
    public int elapsedMs = 0;
    public int shotClock = 24;
    public int pendingKey = 0;
    public boolean keyDone = true;

    public GameTimer(GameScreen screen, short frameDelay) {
        this.screen = screen;
        this.frameDelay = frameDelay;
        this.paused = true;
        this.matchClockEnabled = true;
        this.shotClockEnabled = true;
        this.startThread();
    }

    public void setTime(int minutes, int seconds) {
        this.elapsedMs = 0;
        this.seconds = seconds;
        this.minutes = minutes;
        this.shotClock = 24;
    }

    public void run() {
        while (this.running) {
            // This check runs even while paused, just before the pause wait.
            if (this.pendingKey != 0) {
                if (!this.keyDone) {
                    this.screen.repeatKey(this.pendingKey);
                }
            }
            while (this.paused) {
                Thread.yield();
            }
            this.screen.repaint();
            if (this.matchClockEnabled) {
                this.elapsedMs += this.frameDelay;
                // The strict comparison means that with a 100 ms delay the first second ticks
                // after 11 frames (1100 ms, leaving 100), and each later one after 10.
                if (this.elapsedMs > 1000) {
                    this.elapsedMs -= 1000;
                    --this.seconds;
                    if (this.shotClockEnabled) {
                        --this.shotClock;
                        // Nothing here resets the shot clock, so sound 4 repeats on each second
                        // while it stays below 1 in state 5.
                        if (this.shotClock < 1
                                && GameScreen2.screenState == 5) {
                            MusicPlayer.playOnce((byte) 4);
                        }
                    }
                    if (this.seconds < 0) {
                        this.seconds += 60;
                        --this.minutes;
                    }
                }
            }
            try {
                Thread.sleep(this.frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    public void startThread() {
        this.running = true;
        start();
    }
}
