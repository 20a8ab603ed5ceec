/*
 * Runs the title, main menu, help, credits and next-round screens. paint draws the screen chosen
 * by state over the splash image, and handleKey maps the key, then changes state or menuIndex and
 * repaints. A menu choice either changes a setting, opens a page, or fills GameScreen2's static
 * match fields and the match screen before it hands the display to the game by setting screen to
 * 1. The half length, duration, is static, so it keeps its value across MenuScreen objects.
 */
package telsadex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MenuScreen {

    // 0 title, 2 main menu, 3 help, 4 credits, 14 next tournament round
    public int state;
    private TelsadexMIDlet midlet;
    /**
     * When true, reset opens straight on the main menu, state 2, and skips the title.
     */
    private boolean skipTitle;
    private int menuIndex = 0;
    /**
     * paint sets this from drawPage while in the help state, and handleKey reads it to choose
     * between turning the page and leaving.
     */
    private boolean lastPage = false;
    // half length in minutes
    private static int duration = 2;
    // tx.dat records of the main menu items
    private static final short[] itemTexts = {1, 0, 2, 3, 6, 4, 8, 10, 9};

    public MenuScreen(TelsadexMIDlet midlet, boolean skipTitle) {
        this.midlet = midlet;
        this.skipTitle = skipTitle;
    }

    public final void reset() {
        // Reloads the four saved flags: index 0 sets the label and music of item 5, and index 2
        // lets moveItem stop on item 1.
        TelsadexMIDlet.flags = RecordStoreHelper.loadFlagRecord(1, 4);
        this.midlet.gameScreen.timer.matchClockEnabled = false;
        this.midlet.gameScreen.timer.paused = false;
        GameScreen.waveEnabled = true;
        GameScreen.pageIndex = 0;
        this.midlet.loadSplash();
        MusicPlayer.play((byte) 0, 0);
        this.menuIndex = 0;
        // menuIndex is reset as well, so every visit starts on the first item.
        this.state = this.skipTitle ? 2 : 0;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        // Clears the whole 176 by 208 screen before the splash and text are drawn over it.
        g.fillRect(0, 0, 176, 208);
        this.midlet.drawSplash(g);
        switch (this.state) {
            case 0:
                GameScreen.drawText(g, TelsadexMIDlet.textData.getRecord((short) 12), 88, 160, (byte) 17, false, false);
                break;
            case 2: {
                byte[] item = TelsadexMIDlet.textData.getRecord(itemTexts[this.menuIndex]);
                byte[] suffix = {};
                // Item 4 appends the current half length, between two 100 bytes, followed by
                // record 7. Item 5 swaps its label to record 5 while flags[0] is off.
                if (this.menuIndex == 4) {
                    suffix = GameScreen.concat(new byte[]{100, (byte) duration, 100}, TelsadexMIDlet.textData.getRecord((short) 7), false);
                } else if (this.menuIndex == 5 && !TelsadexMIDlet.flags[0]) {
                    item = TelsadexMIDlet.textData.getRecord((short) 5);
                }
                GameScreen.drawText(g, GameScreen.concat(item, suffix, true), 88, 134, (byte) 17, false, true);
                break;
            }
            case 3:
                this.lastPage = GameScreen.drawPage(g, TelsadexMIDlet.textData.getRecord((short) 20), 30, 7, 20, 22, (byte) 17, false);
                GameScreen.drawText(g, GameScreen2.leftSoftLabel, 10, 198, (byte) 1, false, true);
                GameScreen.drawText(g, GameScreen2.rightSoftLabel, 166, 198, (byte) 33, false, true);
                break;
            case 4:
                GameScreen.drawPage(g, TelsadexMIDlet.textData.getRecord((short) 21), 52, 6, 20, 22, (byte) 17, false);
                break;
            case 14:
                // The round is shown one-based, so round 0 is drawn as 1.
                GameScreen.drawText(g, GameScreen.concat(TelsadexMIDlet.textData.getRecord((short) 18), new byte[]{100, (byte) (GameScreen2.round + 1)}, false), 88, 52, (byte) 17, false, true);
                GameScreen.drawText(g, TelsadexMIDlet.textData.getRecord((short) 19), 88, 104, (byte) 17, false, false);
                GameScreen.drawText(g, GameScreen2.teamNames.pages[GameScreen2.round], 88, 130, (byte) 17, false, true);
                GameScreen.drawText(g, GameScreen2.rightSoftLabel, 166, 198, (byte) 33, false, true);
                break;
            default:
                break;
        }
    }

    public final void handleKey(int key) {
        // soft keys and game actions onto the numeric keys, as GameScreen2 does
        switch (this.midlet.gameScreen.mapKey(key)) {
            case 52:
            case Canvas.LEFT:
                key = 52;
                break;
            case 54:
            case Canvas.RIGHT:
                key = 54;
                break;
            case Canvas.FIRE:
                key = 53;
                break;
            default:
                break;
        }

        switch (this.state) {
            case 0:
                // Any key leaves the title.
                this.state = 2;
                break;
            case 2:
                if (key == 52) {
                    // Adding length - 1 modulo length steps back by one without going negative.
                    // From 0 it gives 8, the last item.
                    this.moveItem(itemTexts.length - 1);
                } else if (key == 54) {
                    this.moveItem(1);
                } else if (key == 53) {
                    this.select();
                }
                break;
            case 3:
                // '6' turns the page until drawPage reports the last one. '4' on any page, or '6'
                // on the last page, goes back to the menu with the page index reset.
                if (key == 54 && !this.lastPage) {
                    GameScreen.pageIndex++;
                } else if (key == 52 || key == 54) {
                    GameScreen.pageIndex = 0;
                    this.state = 2;
                }
                break;
            case 4:
                // Restores the menu music, because select started tune 1 for the credits.
                MusicPlayer.play((byte) 0, 0);
                this.state = 2;
                break;
            case 14:
                if (key == 53 || key == 54) {
                    // '5' or '6' starts the match for this round, and the round number doubles as
                    // the rival team.
                    this.startMatch(false, false, GameScreen2.round);
                }
                break;
            default:
                break;
        }
        // Repaints after every key, even when nothing changed.
        this.midlet.gameScreen.repaint();
    }

    // next or previous item; CONTINUAR only while a tournament is saved
    private final void moveItem(int step) {
        do {
            // The step is taken before the test. So with flags[2] clear, a right press from 0
            // lands on 2.
            this.menuIndex = (this.menuIndex + step) % itemTexts.length;
        } while (this.menuIndex == 1 && !TelsadexMIDlet.flags[2]);
    }

    private final void select() {
        switch (this.menuIndex) {
            case 0:
                GameScreen2.round = 0;
                this.midlet.matchScreen.halfMinutes = duration;
                this.state = 14;
                break;
            case 1: {
                byte[] saved = RecordStoreHelper.loadByteRecord(8, 2);
                // A saved tournament is two bytes: the round, then the half length, which takes
                // the place of duration.
                GameScreen2.round = saved[0];
                this.midlet.matchScreen.halfMinutes = saved[1];
                this.state = 14;
                break;
            }
            case 2:
                this.midlet.matchScreen.halfMinutes = duration;
                // The >>> 1 clears the sign bit, so the rival is always 0 to 4.
                this.startMatch(true, false, (TelsadexMIDlet.random.nextInt() >>> 1) % 5);
                break;
            case 3:
                this.midlet.matchScreen.halfMinutes = duration;
                this.startMatch(false, true, 0);
                break;
            case 4:
                duration = duration % 3 + 1;
                break;
            case 5:
                // The toggled flags are saved at once under record 1, and the music restarts with
                // tune 0 or 100 to match.
                TelsadexMIDlet.flags[0] = !TelsadexMIDlet.flags[0];
                RecordStoreHelper.saveFlagRecord((byte) 1, TelsadexMIDlet.flags);
                MusicPlayer.play(TelsadexMIDlet.flags[0] ? (byte) 0 : (byte) 100, 0);
                break;
            case 6:
                GameScreen.pageIndex = 0;
                this.state = 3;
                break;
            case 7:
                MusicPlayer.play((byte) 1, 0);
                this.state = 4;
                break;
            case 8:
                this.midlet.quit();
                break;
            default:
                break;
        }
    }

    private final void startMatch(boolean street, boolean contest, int rival) {
        GameScreen2.altCourt = street;
        GameScreen2.contestMode = contest;
        // The user's side is always team 5, and side 1 gets the rival.
        GameScreen2.teams[0] = 5;
        GameScreen2.teams[1] = (short) rival;
        // Halves are reset before resetGame, so the match starts from its first half.
        this.midlet.matchScreen.halvesPlayed = 0;
        MusicPlayer.play((byte) 100, 0);
        this.midlet.matchScreen.resetGame();
        this.midlet.gameScreen.screen = 1;
    }
}
