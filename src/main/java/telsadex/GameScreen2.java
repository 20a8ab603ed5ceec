/*
 * Runs one match screen and its surrounding menus as a state machine keyed on the static
 * screenState: 0 is the in-game menu, 5 is live play, 9 shows per-half stats, 6 and 3 and 4 are
 * end-of-match pages, 10 and 11 close a contest run, and 7 and 8 are quit confirmations. handleKey
 * routes each key by that state, and handleGameKey turns keypad digits into the direction and
 * action flags used during play. paint draws the court, scoreboard, World and board, then
 * paintState overlays the text for the current state. Much of the state is static and shared with
 * World and with the timer reached through midlet.gameScreen. resetGame or loadResources must run
 * before play is painted, because they create the World that paint and handleGameKey dereference.
 */
package telsadex;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen2 {
   /**
    * Running scores of the two sides; both are zeroed by backToMenu and by the abandon path of
    * state 8, and homeScore is compared with the stored best in state 10.
    */
   public int homeScore = 0;
   public int awayScore = 0;
   private boolean imagesLoaded = false;
   private boolean showExtraRow = false;
   private boolean actionPending = false;
   /**
    * Set in state 6 when the home side won but the run does not advance; drawResultPage uses it to
    * pick between two text records.
    */
   private boolean won = false;
   public int lastKeyCode = 0;
   /**
    * Four menu labels cycled by menuIndex in state 0; entry 1 is reloaded on every menu paint so
    * it follows the current value of flags[0].
    */
   private byte[][] menuLabels;
   /**
    * Two-digit buffers that drawScores refills every frame; state 9 reuses them to show the final
    * score of the selected side.
    */
   byte[] homeScoreBytes = {0, 0};
   byte[] awayScoreBytes = {0, 0};
   /**
    * Digit pairs for the stats screens: even-numbered rows come from index 0 of each stats array
    * and odd-numbered rows from index 1, filled by loadStatRows; drawStatRows overwrites the even
    * rows with the column it is asked for.
    */
   byte[] statRow0 = {0, 0};
   byte[] statRow1 = {0, 0};
   byte[] statRow2 = {0, 0};
   byte[] statRow3 = {0, 0};
   byte[] statRow4 = {0, 0};
   byte[] statRow5 = {0, 0};
   byte[] statRow8 = {0, 0};
   byte[] statRow9 = {0, 0};
   byte[] statRow6 = {0, 0};
   byte[] statRow7 = {0, 0};
   byte[] statRow10 = {0, 0};
   byte[] statRow11 = {0, 0};
   private static final byte[] separator = {62};
   /**
    * teams[0] and teams[1] index teamNames.pages for the two sides; after a qualifying win, state
    * 6 sets teams[1] to the new round.
    */
   public static short[] teams = new short[2];
   /**
    * Per-side counters with two entries each, indexed 0 and 1 like the sides; saveStats and
    * loadStats map them to records 2, 3, 4, 6, 5 and 7 in that order.
    */
   public byte[] statsA = {0, 0};
   public byte[] statsB = {0, 0};
   public byte[] statsC = {0, 0};
   public byte[] statsD = {0, 0};
   public byte[] statsE = {0, 0};
   public byte[] statsF = {0, 0};
   private final TelsadexMIDlet midlet;
   /**
    * Selects the second court image and background colour, pins the scoreboard to fixed offsets,
    * and stops a win from advancing the round.
    */
   public static boolean altCourt = false;
   /**
    * Halves aimRange, replaces the direct shot with the two-press bar sequence, shows the cursor
    * bars instead of the side icon, and ends a match in state 10 instead of the stats screens.
    */
   public static boolean contestMode = false;
   /**
    * Read once when the class is initialised, so TelsadexMIDlet.textData must already be loaded by
    * then.
    */
   public static final byte[] rightSoftLabel = TelsadexMIDlet.textData.getRecord((short) 17);
   public static final byte[] leftSoftLabel = TelsadexMIDlet.textData.getRecord((short) 16);
   private boolean inGame = false;
   private boolean menuActive = true;
   /**
    * These flags start the sliding panel during play; drawPanel clears all three at once when its
    * animation finishes.
    */
   public static boolean showingPanel = false;
   public static boolean showingSubPanel = false;
   public static boolean showingBadge = false;
   public int violationSide = 0;
   /**
    * -1 shows the half summary in state 9; 0 and 1 select the side whose figures are listed.
    */
   public int selectedStat = -1;
   public int statScrollY = -32;
   public int pendingTick = 0;
   /**
    * Minutes loaded into the match timer on every reset; it is also stored with round in record 8
    * when a round is won.
    */
   public int halfMinutes = 0;
   /**
    * Grows by 4 on each painted panel frame and drives the panel width; drawPanel resets it to 0
    * after it passes 112.
    */
   public int panelProgress = 0;
   private int menuIndex = 0;
   /**
    * Must equal the length of menuLabels, because the menu keys wrap menuIndex between 0 and this
    * count minus one.
    */
   private int menuItemCount = 4;
   /**
    * Column of the stats arrays shown by state 6; a value above 0 also makes drawStatLabels show
    * the left soft label.
    */
   private int pageOffset = 0;
   public Random random = new Random();
   /**
    * Frames counted while the ball is in the net: under 20 the ring frame is randomised, and above
    * 25 the entity at index 2 is put back for a restart.
    */
   public int tickCount = 0;
   public int pauseTicks = 0;
   /**
    * Counts finished halves. Zero at resetGame means the splash is released; above 1 when state 9
    * is left means the match is over.
    */
   public int halvesPlayed = 0;
   /**
    * 0 menu, 3 result page, 4 final page, 5 play, 6 end-of-match stats, 7 and 8 confirmations, 9
    * half stats, 10 contest result, 11 new best.
    */
   public static byte screenState;
   /**
    * Contest shot sequence: 0 shows the power bar, 1 the aim bar, 2 means the shot was released;
    * paintState also passes it to tickCursor as the axis to move.
    */
   public static byte shotPhase = 0;
   /**
    * Marker offsets on the contest bars; tickCursor bounces them so they stay near the 0 to 45
    * range.
    */
   public static byte cursorX = 0;
   public static byte cursorY = 0;
   public static byte cursorDX = 0;
   public static byte cursorDY = 0;
   /**
    * X of the aim-bar marker; the bar image is drawn 8 pixels to its left.
    */
   private static int aimBarX = 156;
   private World world;
   public boolean matchOver = false;
   private int homeFlash = 0;
   private int resetFlagCount = 0;
   private static ClipAnimation ringSprite;
   private Image courtImage;
   private Image boardImage;
   private Image powerBar;
   private Image aimBar;
   public boolean confirmed = false;
   private boolean resetPending = false;
   public boolean exitRequested = false;
   public boolean hintShown = false;
   public boolean pausedMenu = false;
   private boolean scoreLocked = false;
   private boolean pauseToggle = false;
   public static int round = 0;
   private int lastRingFrame = 0;
   public boolean dirLeft;
   public boolean dirUp;
   public boolean dirRight;
   public boolean dirDown;
   public boolean actionHeld;
   final int bottomY;
   /**
    * View offset of the court: moveCamera keeps playerX within 0..60 and playerY within -200..18,
    * moving World.cameraX and cameraY by the same amounts.
    */
   public static int playerX = 32;
   public static int targetX = 0;
   /**
    * aimAngle and aimTarget are eased toward aimRange and 30 by updateTargets and are subtracted
    * from the followed entity's position to place the view.
    */
   public static int aimAngle = 69;
   public static int playerY = 0;
   public static int targetY = 0;
   public static int aimTarget = 69;
   public static int aimRange = 64;
   /**
    * Random per-frame jitter in -3..2 on each axis while World.screenShake is set, added to every
    * drawing position.
    */
   public static int shakeX = 0;
   public static int shakeY = 0;
   /**
    * Number of leading bytes of the marquee text shown; drawMarquee advances it by one per frame.
    */
   public static int animIndex = 0;
   private static final ClipAnimation iconSprite = new ClipAnimation("iconos", 4, 4, 22, 22, null, null, false, false);
   public static final PageLoader teamNames = new PageLoader("/telsadex/dat/j.dat", true);
   // key sequence that enables the special shot
   public static int[] keyCodes = {52, 50, 55, 54, 53};
   /**
    * Index of the next expected code in keyCodes; a wrong key drops it back to 0, so 52, 50, 55,
    * 54, 53 in a row sets World.shotReady.
    */
   public static int keyComboIndex = 0;
   /**
    * Set when the home side reaches exactly 10 in state 10, together with flags[3]; it allows the
    * extra page shown while sequenceStep is 1.
    */
   public static boolean keyComboDone = false;
   /**
    * 0 shows the contest score and time in state 10; 1 shows the extra page after a perfect score.
    */
   private int sequenceStep;

   /**
    * Loads the four menu labels and marks the shared timer's key as handled; midlet.gameScreen and
    * its timer must already exist.
    */
   public GameScreen2(TelsadexMIDlet midlet) {
      this.bottomY = 236;
      this.sequenceStep = 0;
      this.midlet = midlet;
      this.menuLabels = new byte[4][];
      this.menuLabels[0] = TelsadexMIDlet.textData.getRecord((short) 0);
      this.menuLabels[1] = TelsadexMIDlet.textData.getRecord(TelsadexMIDlet.flags[0] ? (short) 4 : (short) 5);
      this.menuLabels[2] = TelsadexMIDlet.textData.getRecord((short) 37);
      this.menuLabels[3] = TelsadexMIDlet.textData.getRecord((short) 9);
      midlet.gameScreen.timer.keyDone = true;
      this.sequenceStep = 0;
   }

   /**
    * Starts a half: resets view and aim, sets the timer to halfMinutes:00, clears input and panel
    * state, then rebuilds images and the World through loadResources.
    */
   public final void resetGame() {
      playerX = 0;
      targetX = 0;
      aimAngle = 95;
      playerY = 0;
      targetY = 0;
      aimTarget = 95;
      this.midlet.gameScreen.timer.setTime(this.halfMinutes, 0);
      this.pauseTicks = 0;
      this.matchOver = false;
      this.dirLeft = false;
      this.dirUp = false;
      this.dirRight = false;
      this.dirDown = false;
      this.actionHeld = false;
      this.lastKeyCode = 0;
      this.inGame = false;
      this.menuActive = true;
      showingPanel = false;
      showingSubPanel = false;
      this.won = false;
      this.violationSide = 0;
      this.selectedStat = -1;
      shotPhase = 0;
      cursorX = 0;
      cursorY = 0;
      // Starting steps are negative, so the first tickCursor call overshoots below 1 and flips the
      // step to +6.
      cursorDX = -2;
      cursorDY = -4;
      this.actionPending = false;
      aimBarX = 156;
      this.loadResources();
      // loadResources has already entered state 5; only the first half also releases the splash
      // image.
      if (this.halvesPlayed == 0) {
         this.midlet.releaseSplash();
      } else {
         screenState = 5;
      }
   }

   /**
    * Moves the view and the World camera together. Horizontally a step is taken whole only if the
    * result stays in 0..60; otherwise it is clamped, e.g. playerX 58 and dx 5 gives a correction
    * of 2 and ends at 60. Vertically the step is halved by an arithmetic shift (7 gives 3, -7
    * gives -4), then the result is clamped to -200..18, with cameraY moved by the same excess.
    */
   private final void moveCamera(int dx, int dy) {
      int correction = 0;
      if (playerX + dx < 61 && playerX + dx > -1) {
         playerX += dx;
         World.cameraX += dx;
      } else if (playerX + dx > 60) {
         correction = 60 - playerX;
      } else if (playerX + dx < -1) {
         correction = -playerX;
      }

      playerX += correction;
      World.cameraX += correction;
      playerY += dy >> 1;
      World.cameraY += dy >> 1;
      if (playerY > 18) {
         int over = playerY - 18;
         playerY -= over;
         World.cameraY -= over;
      } else if (playerY < -200) {
         int over = -200 - playerY;
         playerY += over;
         World.cameraY += over;
      }
   }

   /**
    * Steers the view toward the entity at index 2. The horizontal offset target depends on that
    * entity's state (17 gives 30, below 2 gives 25, otherwise 34) and is halved in contest mode.
    */
   public final void updateTargets(boolean horizontal, boolean vertical) {
      int dx = 0;
      int dy = 0;
      if (horizontal) {
         int state = World.states[2];
         if (state == 17) {
            aimRange = 30;
         } else if (state < 2) {
            aimRange = 25;
         } else {
            aimRange = 34;
         }

         if (contestMode) {
            aimRange >>= 1;
         }

         // The shifts step by exactly 2, so (2a+4)>>1 is a+2 and (2a-3)>>1 is a-2; the ±1 dead
         // zone stops the value from flipping back and forth. For example, 69 heading for 34
         // reaches 35 after 17 calls and then stays.
         if (aimAngle < aimRange - 1) {
            aimAngle = (aimAngle << 1) + 4 >> 1;
         } else if (aimAngle > aimRange + 1) {
            aimAngle = (aimAngle << 1) - 3 >> 1;
         }

         // Positions are stored multiplied by 8, so >>3 converts them to pixels before the offset
         // is subtracted.
         targetX = (World.posX[2] >> 3) - aimAngle;
         dx = targetX - playerX;
      }

      if (vertical) {
         // Same easing toward a fixed 30: (2a+5)>>1 is a+2 and (2a-4)>>1 is a-2.
         if (aimTarget < 30 - 1) {
            aimTarget = (aimTarget << 1) + 5 >> 1;
         } else if (aimTarget > 30 + 1) {
            aimTarget = (aimTarget << 1) - 4 >> 1;
         }

         int heightOffset = 0;
         // In state 13, or when the world is dark, the entity's height is folded in so the view
         // follows it upward.
         if (World.states[2] == 13 || this.world.dark) {
            heightOffset = (World.heights[2] >> 5) - 22;
         }

         targetY = (World.posY[2] >> 3) + heightOffset - aimTarget;
         dy = targetY - playerY;
      }

      this.moveCamera(dx, dy);
   }

   /**
    * Returns to the main menu through a fresh MenuScreen; callers set menuScreen.state only after
    * this call, because the instance is created here.
    */
   public final void backToMenu() {
      this.homeScore = 0;
      this.awayScore = 0;
      showingSubPanel = false;
      showingPanel = false;
      this.midlet.menuScreen = new MenuScreen(this.midlet, true);
      this.midlet.gameScreen.screen = 0;
      this.midlet.menuScreen.reset();
      this.midlet.gameScreen.repaint();
   }

   public final void handleKey(int keyCode) {
      // map game actions onto the numeric keys
      if (keyCode != -6 && keyCode != -7) {
         // Directional and fire game actions are rewritten to the keypad digits 4, 6, 8, 2 and 5,
         // so the rest of the method only checks digits; the soft keys -6 and -7 skip this step so
         // they keep their own meaning.
         if (Canvas.LEFT == this.midlet.gameScreen.mapKey(keyCode)) {
            keyCode = 52;
         } else if (Canvas.RIGHT == this.midlet.gameScreen.mapKey(keyCode)) {
            keyCode = 54;
         } else if (Canvas.DOWN == this.midlet.gameScreen.mapKey(keyCode)) {
            keyCode = 56;
         } else if (Canvas.UP == this.midlet.gameScreen.mapKey(keyCode)) {
            keyCode = 50;
         } else if (Canvas.FIRE == this.midlet.gameScreen.mapKey(keyCode)) {
            keyCode = 53;
         }
      }

      // During play the soft keys open the menu, 0 toggles phone side 0, and any other key is
      // matched against the combo and handed to the timer as its pending key.
      if (screenState == 5) {
         if (keyCode != -6 && keyCode != -7) {
            if (keyCode == 48) {
               World.setPhoneSide(0, !World.phoneSides[0]);
            } else {
               if (keyCode == keyCodes[keyComboIndex]) {
                  if (++keyComboIndex == keyCodes.length) {
                     keyComboIndex = 0;
                     World.shotReady = true;
                  }
               } else {
                  keyComboIndex = 0;
               }

               this.lastKeyCode = keyCode;
               this.midlet.gameScreen.timer.keyDone = false;
               this.midlet.gameScreen.timer.pendingKey = keyCode;
            }
         } else {
            this.startMenu();
         }
      } else {
         // Outside play the left soft key acts as 4 and the right as 6, so in every screen below
         // 52 means back and 54 means confirm.
         if (keyCode == -6) {
            keyCode = 52;
         } else if (keyCode == -7) {
            keyCode = 54;
         }

         if (screenState == 0) {
            // Keys 4 and 6 cycle menuIndex with wraparound at both ends; 5 runs the selected item.
            switch (keyCode) {
               case 52:
                  if (this.menuIndex > 0) {
                     this.menuIndex--;
                     break;
                  }
                  this.menuIndex = this.menuItemCount - 1;
                  break;
               case 53:
                  switch (this.menuIndex) {
                     case 0:
                        // Resume play: the match clock runs again and the timer is told that a key
                        // is pending.
                        screenState = 5;
                        this.midlet.gameScreen.timer.matchClockEnabled = true;
                        this.midlet.gameScreen.timer.keyDone = false;
                        break;
                     case 1:
                        // Toggling flags[0] is saved to record 1 at once, and the menu label for
                        // this item is refreshed on the next paint.
                        TelsadexMIDlet.flags[0] = !TelsadexMIDlet.flags[0];
                        RecordStoreHelper.saveFlagRecord((byte) 1, TelsadexMIDlet.flags);
                        break;
                     case 2:
                        screenState = 8;
                        break;
                     case 3:
                        screenState = 7;
                        break;
                     default:
                        break;
                  }
                  break;
               case 54:
                  if (this.menuIndex < this.menuItemCount - 1) {
                     this.menuIndex++;
                     break;
                  }
                  this.menuIndex = 0;
                  break;
               default:
                  break;
            }
         } else if (screenState == 10) {
            switch (keyCode) {
               case 54: {
                  // The stored best score is read from record 9 as text and parsed as a decimal
                  // number.
                  int bestScore = Integer.parseInt(("0" + new String(RecordStoreHelper.loadByteRecord(9, 1))).trim());
                  boolean perfect = false;
                  if (this.homeScore == 10) {
                     TelsadexMIDlet.flags[3] = true;
                     keyComboDone = true;
                     RecordStoreHelper.saveFlagRecord((byte) 1, TelsadexMIDlet.flags);
                     perfect = true;
                  }
                  // The first confirm after a perfect score only advances sequenceStep, so the
                  // extra page is drawn; the next confirm falls through to the best-score check.
                  if (perfect && keyComboDone && this.sequenceStep == 0) {
                     this.sequenceStep++;
                     break;
                  }
                  // A higher score goes to state 11, where it is saved; otherwise the run returns
                  // to the menu with state 2.
                  if (this.homeScore > bestScore) {
                     screenState = 11;
                     this.sequenceStep = 0;
                     break;
                  }
                  this.halvesPlayed = 0;
                  this.backToMenu();
                  this.midlet.menuScreen.state = 2;
                  break;
               }
               default:
                  break;
            }
         } else if (screenState == 3) {
            switch (keyCode) {
               case 54:
                  // Drops the references to the world, images and ring sprite before the menu is
                  // rebuilt.
                  this.pageOffset = 0;
                  this.halvesPlayed = 0;
                  try {
                     this.world = null;
                     this.courtImage = null;
                     this.boardImage = null;
                     ringSprite = null;
                  } catch (NullPointerException e) {
                  }
                  this.halvesPlayed = 0;
                  this.backToMenu();
                  this.midlet.menuScreen.state = 2;
                  break;
               default:
                  break;
            }
         } else if (screenState == 11) {
            switch (keyCode) {
               case 54:
                  // Saves homeScore as the new best in record 9, the record state 10 compares
                  // against.
                  RecordStoreHelper.saveIntRecord((byte) 9, new int[]{this.homeScore});
                  this.halvesPlayed = 0;
                  this.backToMenu();
                  this.midlet.menuScreen.state = 2;
                  this.sequenceStep = 0;
                  break;
               default:
                  break;
            }
         } else if (screenState == 4) {
            switch (keyCode) {
               case 54: {
                  // Final page after the last round: progress is reset by clearing flags[2] and
                  // the saved stats.
                  this.midlet.releaseSplash();
                  this.halvesPlayed = 0;
                  TelsadexMIDlet.flags[2] = false;
                  RecordStoreHelper.saveFlagRecord((byte) 1, TelsadexMIDlet.flags);
                  // Written into each of records 2..7 so a later loadStats reads zeros.
                  byte[] cleared = {0, 0};
                  // clear the stat records 2..7
                  for (int record = 2; record <= 7; record++) {
                     RecordStoreHelper.saveByteRecord((byte) record, cleared);
                  }
                  try {
                     this.world = null;
                     this.courtImage = null;
                     this.boardImage = null;
                     ringSprite = null;
                  } catch (NullPointerException e) {
                  }
                  this.backToMenu();
                  this.midlet.menuScreen.state = 2;
                  break;
               }
               default:
                  break;
            }
         } else if (screenState == 9) {
            // Key 4 steps selectedStat down to -1. Key 6 steps from -1 to 0 to 1, and pressing it
            // at 1 leaves the screen.
            switch (keyCode) {
               case 52:
                  if (this.selectedStat > -1) {
                     this.selectedStat--;
                  }
                  break;
               case 54:
                  if (this.selectedStat > 0) {
                     this.selectedStat = -1;
                     // After the second half the match ends; otherwise the world is dropped and
                     // resetGame starts the next half.
                     if (this.halvesPlayed > 1) {
                        this.halvesPlayed = 0;
                        if (!altCourt && this.homeScore > this.awayScore) {
                           // Saving and then reloading replaces the stats arrays with the contents
                           // of the stored records.
                           this.saveStats();
                           this.loadStats();
                        }
                        try {
                           this.world = null;
                           this.courtImage = null;
                           this.boardImage = null;
                           ringSprite = null;
                        } catch (NullPointerException e) {
                        }
                        screenState = 6;
                        this.midlet.loadSplash();
                        break;
                     }
                     this.world = null;
                     this.courtImage = null;
                     this.boardImage = null;
                     ringSprite = null;
                     this.resetGame();
                     break;
                  }
                  this.selectedStat++;
                  break;
               default:
                  break;
            }
         } else if (screenState == 6) {
            switch (keyCode) {
               case 54:
                  this.midlet.releaseSplash();
                  this.pageOffset = 0;
                  this.halvesPlayed = 0;
                  try {
                     this.world = null;
                     this.courtImage = null;
                     this.boardImage = null;
                     ringSprite = null;
                  } catch (NullPointerException e) {
                  }
                  // A home win on the main court advances the round; for example, round 4 becomes
                  // 5, which exceeds 4 and leads to the final page in state 4.
                  if (!altCourt && this.homeScore > this.awayScore) {
                     this.midlet.loadSplash();
                     if (++round > 4) {
                        screenState = 4;
                     } else {
                        // Record 8 holds the reached round and the half length, and flags[2] marks
                        // a run in progress.
                        RecordStoreHelper.saveByteRecord((byte) 8, new byte[]{(byte) round, (byte) this.halfMinutes});
                        TelsadexMIDlet.flags[2] = true;
                        RecordStoreHelper.saveFlagRecord((byte) 1, TelsadexMIDlet.flags);
                        this.backToMenu();
                        // Set after backToMenu: the round number becomes the index of the next
                        // opponent in teamNames.
                        teams[1] = (short) round;
                        this.midlet.menuScreen.state = 14;
                        this.pendingTick = 0;
                     }
                  } else {
                     // Any other outcome ends in the result page; won decides which result text is
                     // drawn there.
                     if (this.homeScore > this.awayScore) {
                        this.won = true;
                     }
                     this.halvesPlayed = 0;
                     screenState = 3;
                     this.midlet.loadSplash();
                  }
                  // Reached on every confirm, so the in-memory stats start the next match at zero.
                  this.clearStats();
                  break;
               default:
                  break;
            }
         } else if (screenState == 7) {
            switch (keyCode) {
               // Cancel returns to the in-game menu; confirm quits the application.
               case 52:
                  screenState = 0;
                  this.midlet.gameScreen.timer.matchClockEnabled = false;
                  break;
               case 54:
                  this.midlet.quit();
                  round = 0;
                  break;
               default:
                  break;
            }
         } else if (screenState == 8) {
            switch (keyCode) {
               case 52:
                  screenState = 0;
                  this.midlet.gameScreen.timer.matchClockEnabled = false;
                  break;
               case 54:
                  // Abandons the match: releases resources, clears stats and round, and rebuilds
                  // the menu as backToMenu does, then opens menu state 2.
                  try {
                     this.world = null;
                     this.courtImage = null;
                     this.boardImage = null;
                     ringSprite = null;
                  } catch (NullPointerException e) {
                  }
                  this.clearStats();
                  round = 0;
                  this.midlet.menuScreen = new MenuScreen(this.midlet, true);
                  this.midlet.gameScreen.screen = 0;
                  this.midlet.menuScreen.reset();
                  this.homeScore = 0;
                  this.awayScore = 0;
                  this.midlet.menuScreen.state = 2;
                  this.midlet.gameScreen.repaint();
                  break;
               default:
                  break;
            }
         }
      }
   }

   /**
    * Prepares a half: unpauses the timer, turns on the match clock, sets a 75 frame delay and
    * halfMinutes:00, and releases the menu screen before loading images.
    */
   public final void loadResources() {
      this.midlet.gameScreen.timer.paused = false;
      this.midlet.gameScreen.timer.matchClockEnabled = true;
      this.midlet.gameScreen.timer.frameDelay = 75;
      this.midlet.gameScreen.timer.setTime(this.halfMinutes, 0);
      this.midlet.menuScreen = null;

      // If any image fails to load, the remaining loads in this block are skipped and that field
      // keeps its previous value.
      try {
         if (altCourt) {
            this.courtImage = Image.createImage("/telsadex/png/cancha2.png");
         } else {
            this.courtImage = Image.createImage("/telsadex/png/cancha.png");
         }

         this.boardImage = Image.createImage("/telsadex/png/tablero.png");
         this.powerBar = Image.createImage("/telsadex/png/b1.png");
         this.aimBar = Image.createImage("/telsadex/png/b2.png");
      } catch (Exception e) {
      }

      // The ring sprite gets a separate width and height for each of its three frames.
      byte[] frameWidths = {12, 14, 12};
      byte[] frameHeights = {12, 11, 11};
      ringSprite = new ClipAnimation("aro", 3, 3, 18, 19, frameWidths, frameHeights, false, false);
      this.world = new World(this.midlet);

      // A RuntimeException from init is caught, so the half still enters state 5.
      try {
         this.world.init();
      } catch (RuntimeException e) {
      }

      this.imagesLoaded = false;
      this.midlet.gameScreen.timer.keyDone = false;
      screenState = 5;
      animIndex = 0;
   }

   /**
    * statsD goes to record 6 and statsE to record 5; loadStats uses the same mapping, so the two
    * stay consistent.
    */
   private final void saveStats() {
      RecordStoreHelper.saveByteRecord((byte) 2, this.statsA);
      RecordStoreHelper.saveByteRecord((byte) 3, this.statsB);
      RecordStoreHelper.saveByteRecord((byte) 4, this.statsC);
      RecordStoreHelper.saveByteRecord((byte) 6, this.statsD);
      RecordStoreHelper.saveByteRecord((byte) 5, this.statsE);
      RecordStoreHelper.saveByteRecord((byte) 7, this.statsF);
   }

   /**
    * Each array is replaced by the record's bytes, read at the current array length.
    */
   private final void loadStats() {
      this.statsA = RecordStoreHelper.loadByteRecord(2, this.statsA.length);
      this.statsB = RecordStoreHelper.loadByteRecord(3, this.statsB.length);
      this.statsC = RecordStoreHelper.loadByteRecord(4, this.statsC.length);
      this.statsD = RecordStoreHelper.loadByteRecord(6, this.statsD.length);
      this.statsE = RecordStoreHelper.loadByteRecord(5, this.statsE.length);
      this.statsF = RecordStoreHelper.loadByteRecord(7, this.statsF.length);
   }

   /**
    * Zeroes both entries in place, so the arrays keep their identity.
    */
   public final void clearStats() {
      for (int i = 0; i < 2; ++i) {
         this.statsA[i] = 0;
         this.statsB[i] = 0;
         this.statsC[i] = 0;
         this.statsD[i] = 0;
         this.statsE[i] = 0;
         this.statsF[i] = 0;
      }
   }

   /**
    * Clears every direction and action flag and tells the timer no key is pending; this also frees
    * actionPending for the next contest press.
    */
   protected final void resetInput(int keyCode) {
      this.dirLeft = false;
      this.dirRight = false;
      this.dirDown = false;
      this.dirUp = false;
      this.actionHeld = false;
      this.actionPending = false;
      this.midlet.gameScreen.timer.keyDone = true;
      this.midlet.gameScreen.timer.pendingKey = 0;
   }

   /**
    * Ignored while world.active is set or while no player is controlled. The keypad is read as a
    * 3x3 grid: 1, 3, 7 and 9 set two diagonal flags, 2, 4, 6 and 8 set one, and 5 is the action
    * key.
    */
   public final void handleGameKey(int keyCode) {
      if (!this.world.active) {
         if (World.controlledPlayer != -1) {
            switch (keyCode) {
               case 49:
                  this.dirLeft = true;
                  this.dirRight = false;
                  this.dirDown = false;
                  this.dirUp = true;
                  this.actionHeld = false;
                  break;
               case 50:
                  this.dirUp = true;
                  this.dirRight = false;
                  this.dirLeft = false;
                  this.dirDown = false;
                  this.actionHeld = false;
                  break;
               case 51:
                  this.dirRight = true;
                  this.dirLeft = false;
                  this.dirDown = false;
                  this.dirUp = true;
                  this.actionHeld = false;
                  break;
               case 52:
                  this.dirLeft = true;
                  this.dirRight = false;
                  this.actionHeld = false;
                  this.dirDown = false;
                  this.dirUp = false;
                  break;
               case 53:
                  // chargeTime is zeroed only when the action starts, so repeated 5 events while
                  // it is held do not restart the charge.
                  if (!this.actionHeld) {
                     World.chargeTime = 0;
                  }
                  this.dirDown = false;
                  this.dirUp = false;
                  this.dirRight = false;
                  this.dirLeft = false;
                  this.actionHeld = true;
                  // Only the player whose index is stored in state slot 2 can shoot. Outside
                  // contest mode the shot starts at once with state 11 and action 0.
                  if (World.controlledPlayer == World.states[2]) {
                     if (!contestMode) {
                        World.states[World.controlledPlayer] = 11;
                        World.actions[World.controlledPlayer] = 0;
                        break;
                     }
                     // Contest mode uses two presses: the first raises the ball toward a fixed
                     // target and opens the aim bar, and the second starts the shot with action 3.
                     // actionPending blocks further presses until resetInput or resetGame clears
                     // it.
                     if (!this.actionPending) {
                        if (shotPhase == 0) {
                           this.actionPending = true;
                           shotPhase = 1;
                           World.ballRaised = true;
                           this.world.setBallTarget(World.controlledPlayer, 1624, 320);
                           break;
                        }
                        if (shotPhase == 1) {
                           this.actionPending = true;
                           shotPhase = 2;
                           World.states[World.controlledPlayer] = 11;
                           World.actions[World.controlledPlayer] = 3;
                        }
                     }
                  }
                  break;
               case 54:
                  this.dirRight = true;
                  this.dirLeft = false;
                  this.dirDown = false;
                  this.dirUp = false;
                  this.actionHeld = false;
                  break;
               case 55:
                  this.dirDown = true;
                  this.dirUp = false;
                  this.dirLeft = true;
                  this.dirRight = false;
                  this.actionHeld = false;
                  break;
               case 56:
                  this.dirDown = true;
                  this.dirRight = false;
                  this.dirLeft = false;
                  this.dirUp = false;
                  this.actionHeld = false;
                  break;
               case 57:
                  this.dirDown = true;
                  this.dirUp = false;
                  this.dirRight = true;
                  this.dirLeft = false;
                  this.actionHeld = false;
                  break;
               default:
                  break;
            }
         }
      }
   }

   /**
    * Pauses play into the menu: the selection starts at the first item, the match clock stops, and
    * the timer key is marked handled.
    */
   private final void startMenu() {
      if (screenState == 5) {
         this.menuIndex = 0;
         screenState = 0;
         this.midlet.gameScreen.timer.keyDone = true;
         this.midlet.gameScreen.timer.matchClockEnabled = false;
      }
   }

   private final void drawScores(Graphics g) {
      // Scoreboard positions follow the view so the text stays on the court; the alternate court
      // uses fixed offsets instead.
      int cx = playerX;
      int cy = World.cameraY;
      if (altCourt) {
         cx = 15;
         cy = 30;
      }

      // The shot clock is shown only in its last nine seconds, as a single glyph.
      if (this.midlet.gameScreen.timer.shotClock < 10) {
         GameScreen.drawText(g, new byte[]{(byte) this.midlet.gameScreen.timer.shotClock}, 166 - cx - shakeX, 6 - shakeY, (byte) 16, false, false);
      }

      this.homeScoreBytes = GameScreen.toDigits(this.homeScore, 1);
      this.awayScoreBytes = GameScreen.toDigits(this.awayScore, 1);
      byte[] minutes = GameScreen.toDigits(this.midlet.gameScreen.timer.minutes, 2);
      byte[] sep = {54};
      byte[] seconds = GameScreen.toDigits(this.midlet.gameScreen.timer.seconds, 2);
      GameScreen.drawText(g, this.homeScoreBytes, 77 - cx - shakeX, 37 - cy - shakeY, (byte) 16, false, false);
      // Minutes, separator and seconds are spaced 8 pixels apart around x 105, between the two
      // scores.
      GameScreen.drawText(g, minutes, 105 - cx - 8 - shakeX, 37 - cy - shakeY, (byte) 16, false, false);
      GameScreen.drawText(g, sep, 105 - cx - shakeX, 37 - cy - shakeY, (byte) 16, false, false);
      GameScreen.drawText(g, seconds, 105 - cx + 8 - shakeX, 37 - cy - shakeY, (byte) 16, false, false);
      GameScreen.drawText(g, this.awayScoreBytes, 132 - cx - shakeX, 37 - cy - shakeY, (byte) 16, false, false);
   }

   /**
    * Moves one contest cursor: axis 0 is cursorX, axis 1 is cursorY, and anything else does
    * nothing. Leaving 1..39 flips the step to ±6, e.g. X 34 steps to 40, which is above 39, so the
    * next steps go back by 6.
    */
   public static final void tickCursor(byte axis) {
      switch (axis) {
         case 0:
            cursorX += cursorDX;
            if (cursorX < 1) {
               cursorDX = 6;
               break;
            }
            if (cursorX > 39) {
               cursorDX = -6;
            }
            break;
         case 1:
            cursorY += cursorDY;
            if (cursorY < 1) {
               cursorDY = 6;
               break;
            }
            if (cursorY > 39) {
               cursorDY = -6;
            }
            break;
         default:
            break;
      }
   }

   public final void paint(Graphics g) {
      int frame = 0;
      // States 0, 7 and 8 draw the court and world under their text, state 3 draws only its page,
      // state 5 first runs the end-of-half checks, and other states skip the world.
      drawWorld: {
         switch (screenState) {
            case 0:
            case 7:
            case 8:
               break;
            case 3:
               this.drawResultPage(g);
               GameScreen.drawText(g, teamNames.pages[teams[0]], 88, 16, (byte) 17, false, false);
               GameScreen.drawText(g, rightSoftLabel, 166, 198, (byte) 33, false, true);
               break drawWorld;
            case 5:
               // Runtime errors in the end-of-half logic are caught, and the world is still drawn.
               try {
                  if (this.world.ballInNet) {
                     if (this.tickCount < 20) {
                        do {
                           // (rng>>>1) is non-negative, so %23 gives 0..22 and >>3 gives one of
                           // the three ring frames, 0..2; the loop rerolls until the frame differs
                           // from the previous one.
                           frame = (World.rng.nextInt() >>> 1) % 23 >> 3;
                        } while (frame == this.lastRingFrame);
                     }

                     // From tick 20 on, frame stays 0, so the ring settles on its first frame.
                     this.lastRingFrame = frame;
                     if (this.tickCount > 25) {
                        if (!World.finished) {
                           World.posX[2] = 1800;
                           World.counters[2] = 0;
                           World.ticks[2] = 0;
                           World.posY[2] = 600;
                           World.heights[2] = 0;
                           // The entity at index 2 is placed back at a fixed spot and the scoring
                           // side restarts; contest mode always restarts side 0 and clears
                           // ballInNet itself.
                           World.restartSpots = World.spotsFor(World.currentSide);
                           if (contestMode) {
                              this.world.setState(0, 25);
                              this.world.ballInNet = false;
                           } else {
                              this.world.setState(World.currentSide, 25);
                           }
                        }

                        if (World.pendingBonus > 0) {
                           World.bonusFlag = true;
                           World.pendingBonus = 0;
                        }

                        if (!contestMode) {
                           this.midlet.gameScreen.timer.matchClockEnabled = false;
                        }
                     }

                     this.tickCount++;
                  }

                  // Runs once when the clock reaches 0:00, stopping it and playing the end cue.
                  if (this.midlet.gameScreen.timer.seconds < 1 && this.midlet.gameScreen.timer.minutes < 1 && !this.matchOver) {
                     this.matchOver = true;
                     if (screenState == 5) {
                        MusicPlayer.playOnce((byte) 4);
                     }
                     this.midlet.gameScreen.timer.matchClockEnabled = false;
                  }

                  // The half closes only after time is up and play has settled: the index 2 state
                  // must be at most 2 and not 13, and if it names a player, that player must not
                  // be in state 2 or 20.
                  if (this.matchOver && World.states[2] != 13 && World.states[2] <= 2
                        && (World.states[2] >= 2 || World.states[World.states[2]] != 2 && World.states[World.states[2]] != 20)) {
                     // While a panel is still sliding, the close waits and counts the frames in
                     // pauseTicks.
                     if (showingPanel && !contestMode) {
                        this.pauseTicks++;
                        break;
                     }

                     if (contestMode) {
                        screenState = 10;
                        this.midlet.loadSplash();
                        break;
                     }

                     // Stat rows are built before the world is dropped; break drawWorld then skips
                     // drawing, since world is now null.
                     screenState = 9;
                     this.loadStatRows();
                     try {
                        this.world = null;
                     } catch (NullPointerException e) {
                     }

                     this.midlet.gameScreen.timer.keyDone = true;
                     this.halvesPlayed++;
                     break drawWorld;
                  }
                  break;
               } catch (RuntimeException e) {
                  break;
               }
            default:
               break drawWorld;
         }

         try {
            this.updateTargets(true, true);
         } catch (RuntimeException e) {
         }

         shakeX = 0;
         shakeY = 0;
         if (World.screenShake) {
            // (nextInt()>>>1)%6 gives 0..5, so each shake offset falls in -3..2.
            shakeY = (TelsadexMIDlet.random.nextInt() >>> 1) % 6 - 3;
            shakeX = (TelsadexMIDlet.random.nextInt() >>> 1) % 6 - 3;
         }

         this.drawCourt(g, playerX + shakeX, playerY + shakeY);
         this.drawScores(g);
         // In dark mode, blinking frames black out the court before the world is drawn on top.
         if (this.world.dark && GameScreen.blinkToggle) {
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
         }

         try {
            this.world.paint(g);
         } catch (RuntimeException e) {
         }

         try {
            // The board sits at world x 200; it is drawn only while its left edge is between -20
            // and 176. Anchor 20 is TOP|LEFT in MIDP Graphics.
            int boardX = 200 - playerX;
            if (boardX > -20 && boardX < 176) {
               g.drawImage(this.boardImage, boardX + shakeX, 48 - World.cameraY + shakeY, 20);
               if (!this.world.ballInNet) {
                  ringSprite.drawFrame(g, frame, boardX - (ringSprite.frameWidth >> 1) + shakeX, 90 - World.cameraY + shakeY, 0, (byte) 0);
               }
            }

            // A high or netted ball is drawn here, above the board. Heights beyond -76 pixels are
            // compressed to a quarter, e.g. a raw -800 gives -100, then -76 + (-24 >> 2) = -82.
            if (World.states[2] > 2 && (World.heights[2] < -520 || this.world.ballInNet)) {
               int height = World.heights[2] >> 3;
               if (height < -76) {
                  height = -76 + (height + 76 >> 2);
               }

               if (World.states[2] != 25 && World.states[2] != 16) {
                  World.sprites.drawFrame(g, 0, (World.posX[2] >> 3) - (World.sprites.frameWidths[0] >> 1) - World.cameraX + shakeX,
                        (World.posY[2] >> 3) + 116 + height - World.cameraY + shakeY, 0, (byte) 0);
               }

               // the ball passes in front of the ring while it is shown
               if (this.world.ballInNet) {
                  ringSprite.drawFrame(g, frame, boardX - (ringSprite.frameWidth >> 1) + shakeX, 90 - World.cameraY + shakeY, 0, (byte) 0);
               }
            }

            // Players in state 20 are drawn again here so they appear above the board and ring.
            for (int player = 0; player < 2; player++) {
               if (World.states[player] == 20) {
                  int x = World.posX[player] >> 3;
                  int y = (World.posY[player] >> 3) + (World.heights[player] >> 3);
                  World.drawPlayer(g, player, x + shakeX, y + shakeY);
               }
            }

            if (World.quake > 0) {
               World.drawBall(g, true, true);
            }

            if (this.world.dark) {
               this.drawMarquee(g);
            }
         } catch (RuntimeException e) {
            System.out.println("FALLO!!! " + e);
         }
      }

      // The overlay for the current state is drawn even when world drawing failed.
      try {
         this.paintState(g);
      } catch (RuntimeException e) {
         System.out.println("FALLO 2!!! " + e);
      }
   }

   /**
    * Converts all twelve counters to digit pairs for the state 9 screen.
    */
   private final void loadStatRows() {
      this.statRow0 = toDigits(this.statsA[0]);
      this.statRow1 = toDigits(this.statsA[1]);
      this.statRow2 = toDigits(this.statsB[0]);
      this.statRow3 = toDigits(this.statsB[1]);
      this.statRow4 = toDigits(this.statsC[0]);
      this.statRow5 = toDigits(this.statsC[1]);
      this.statRow6 = toDigits(this.statsD[0]);
      this.statRow7 = toDigits(this.statsD[1]);
      this.statRow8 = toDigits(this.statsE[0]);
      this.statRow9 = toDigits(this.statsE[1]);
      this.statRow10 = toDigits(this.statsF[0]);
      this.statRow11 = toDigits(this.statsF[1]);
   }

   private void paintState(Graphics g) {
      switch (screenState) {
         case 0: {
            // Refreshed every frame so the toggled setting shows at once.
            this.menuLabels[1] = TelsadexMIDlet.textData.getRecord(TelsadexMIDlet.flags[0] ? (short) 4 : (short) 5);
            int length = this.menuLabels[this.menuIndex].length;
            // The selected label is framed by two glyph codes on each side, so the buffer is four
            // bytes longer than the label.
            byte[] label = new byte[length + 4];
            label[0] = 43;
            label[1] = 100;
            for (byte i = 0; i < length; i++) {
               label[i + 2] = this.menuLabels[this.menuIndex][i];
            }
            label[length + 2] = 100;
            label[length + 3] = 42;
            GameScreen.drawText(g, label, 88, 134, (byte) 17, false, true);
            GameScreen.drawText(g, TelsadexMIDlet.textData.getRecord((short) 11), 88, 104, (byte) 17, false, false);
            break;
         }
         case 4:
            // Reset on every paint of the final page, so the next run starts from round 0.
            round = 0;
            g.fillRect(0, 0, 176, 208);
            this.midlet.drawSplash(g);
            GameScreen.drawPage(g, TelsadexMIDlet.textData.pages[68], 58, 6, 20, 22, (byte) 17, false);
            GameScreen.drawText(g, rightSoftLabel, 166, 198, (byte) 33, false, true);
            break;
         case 5:
            if (contestMode) {
               // Moves the cursor on the axis of the current phase once per painted frame; the
               // player stops it with the second 5 press.
               tickCursor(shotPhase);
               if (shotPhase == 0) {
                  g.drawImage(this.powerBar, 44, 168, 20);
                  GameScreen.drawText(g, new byte[]{61}, 44 + cursorX, 164, (byte) 17, false, false);
               } else if (shotPhase == 1) {
                  g.drawImage(this.aimBar, aimBarX - 8, 142, 20);
                  GameScreen.drawText(g, new byte[]{43}, aimBarX, 138 + cursorY, (byte) 16, false, false);
               }
            } else {
               // The side icon shows only when the state at index 2 is 0, picking frame 2 or 1 by
               // the current side; index 4 hides it.
               if (World.states[2] == 0) {
                  if (World.currentSide == 0) {
                     World.iconIndex = 2;
                  } else {
                     World.iconIndex = 1;
                  }
               } else {
                  World.iconIndex = 4;
               }

               if (World.iconIndex < 4) {
                  iconSprite.drawFrame(g, World.iconIndex, 5, 32, 0, (byte) 0);
               }
            }

            // Only one panel is drawn per frame: the score panel first, then the violation panel,
            // then the steal badge.
            if (showingPanel) {
               this.drawPanel(g, World.currentSide, 0);
               break;
            }
            if (showingSubPanel) {
               this.drawPanel(g, this.violationSide, 1);
               break;
            }
            if (showingBadge) {
               this.drawPanel(g, World.stealer, 2);
            }
            break;
         case 6:
            g.fillRect(0, 0, 176, 208);
            this.midlet.drawSplash(g);
            g.setColor(8701148);
            g.drawRoundRect(4, 4, 168, 26, 5, 5);
            g.drawRoundRect(2, 2, 172, 30, 5, 5);
            GameScreen.drawText(g, teamNames.pages[teams[0]], 88, 16, (byte) 17, false, false);
            this.showExtraRow = false;
            this.drawStatLabels(g);
            this.drawStatRows(g, this.pageOffset);
            break;
         case 7:
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[13], 88, 104, (byte) 17, false, false);
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[15], 20, 188, (byte) 1, false, true);
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[14], 156, 188, (byte) 33, false, true);
            break;
         case 8:
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[38], 88, 104, (byte) 17, false, false);
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[15], 20, 188, (byte) 1, false, true);
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[14], 156, 188, (byte) 33, false, true);
            break;
         case 9:
            this.drawCourt(g, 0, 0);
            // The header bar uses the second side's colour only when side 1 is selected.
            g.setColor(this.selectedStat != 1 ? 10469613 : 14495773);
            g.fillRect(0, 14, 176, 11);
            if (this.selectedStat > -1) {
               this.showExtraRow = false;
               // With a side selected, its name, score and five stat rows are drawn at fixed
               // 20-pixel steps.
               GameScreen.drawText(g, teamNames.pages[teams[this.selectedStat]], 88, 16, (byte) 17, false, true);
               if (this.selectedStat == 0) {
                  GameScreen.drawText(g, this.homeScoreBytes, 136, 52, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow0, 136, 72, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow2, 136, 92, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow4, 136, 112, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow6, 136, 132, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow8, 136, 152, (byte) 1, false, false);
               } else if (this.selectedStat == 1) {
                  GameScreen.drawText(g, this.awayScoreBytes, 136, 52, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow1, 136, 72, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow3, 136, 92, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow5, 136, 112, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow7, 136, 132, (byte) 1, false, false);
                  GameScreen.drawText(g, this.statRow9, 136, 152, (byte) 1, false, false);
                  if (this.showExtraRow) {
                     GameScreen.drawText(g, this.statRow11, 136, 172, (byte) 1, false, false);
                  }
               }

               this.drawStatLabels(g);
               break;
            }
            // With no side selected, the half summary with both scores is shown instead.
            this.drawStatsPanel(g);
            break;
         case 10:
            this.midlet.drawSplash(g);
            if (this.sequenceStep == 0) {
               // Stops the clock so the minutes and seconds shown below stay frozen at the moment
               // the contest ended.
               this.midlet.gameScreen.timer.matchClockEnabled = false;
               GameScreen.drawText(g, TelsadexMIDlet.textData.pages[74], 88, 52, (byte) 17, false, false);
               GameScreen.drawText(g, toDigits(this.homeScore), 88, 78, (byte) 17, false, true);
               GameScreen.drawText(g, TelsadexMIDlet.textData.pages[75], 88, 130, (byte) 17, false, false);
               GameScreen.drawText(g, this.formatTime(this.midlet.gameScreen.timer.minutes, this.midlet.gameScreen.timer.seconds), 88, 156, (byte) 17, false, true);
            } else {
               GameScreen.drawPage(g, TelsadexMIDlet.textData.pages[78], 69, 6, 20, 22, (byte) 17, true);
            }

            GameScreen.drawText(g, rightSoftLabel, 166, 198, (byte) 33, false, true);
            break;
         case 11:
            this.midlet.drawSplash(g);
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[73], 88, 69, (byte) 17, false, false);
            GameScreen.drawText(g, toDigits(this.homeScore), 108, 104, (byte) 1, false, true);
            GameScreen.drawText(g, TelsadexMIDlet.textData.pages[48], 68, 104, (byte) 33, false, false);
            GameScreen.drawText(g, rightSoftLabel, 166, 198, (byte) 33, false, false);
            break;
         default:
            break;
      }
   }

   // time used out of the 90 second match, as mm:ss digits
   private final byte[] formatTime(int minutes, int seconds) {
      // For example, 0 minutes and 45 seconds left gives 45 seconds used, which yields 0 and 45 as
      // digit pairs.
      int elapsed = 90 - (minutes * 60 + seconds);
      int mins = elapsed / 60;
      int secs = elapsed - mins * 60;
      byte[] minDigits = toDigits(mins);
      byte[] secDigits = toDigits(secs);
      return new byte[]{minDigits[0], minDigits[1], 54, secDigits[0], secDigits[1]};
   }

   /**
    * The first label is skipped in state 6 because drawStatRows has no score row; the left soft
    * label appears only when there is something to go back to.
    */
   private final void drawStatLabels(Graphics g) {
      if (screenState != 6) {
         GameScreen.drawText(g, TelsadexMIDlet.textData.pages[62], 20, 52, (byte) 1, false, false);
      }

      GameScreen.drawText(g, TelsadexMIDlet.textData.pages[77], 20, 72, (byte) 1, false, false);
      GameScreen.drawText(g, TelsadexMIDlet.textData.pages[63], 20, 92, (byte) 1, false, false);
      GameScreen.drawText(g, TelsadexMIDlet.textData.pages[64], 20, 112, (byte) 1, false, false);
      GameScreen.drawText(g, TelsadexMIDlet.textData.pages[66], 20, 132, (byte) 1, false, false);
      GameScreen.drawText(g, TelsadexMIDlet.textData.pages[65], 20, 152, (byte) 1, false, false);
      if (this.showExtraRow) {
         GameScreen.drawText(g, TelsadexMIDlet.textData.pages[70], 20, 172, (byte) 1, false, false);
      }

      GameScreen.drawText(g, rightSoftLabel, 166, 198, (byte) 33, false, true);
      if (this.pageOffset > 0 || this.selectedStat > -1) {
         GameScreen.drawText(g, leftSoftLabel, 10, 198, (byte) 1, false, true);
      }
   }

   /**
    * index chooses the column of each stats array; the even statRow fields are overwritten with
    * that column before drawing.
    */
   private final void drawStatRows(Graphics gfx, int index) {
      this.statRow0 = toDigits(this.statsA[index]);
      this.statRow2 = toDigits(this.statsB[index]);
      this.statRow4 = toDigits(this.statsC[index]);
      this.statRow6 = toDigits(this.statsD[index]);
      this.statRow8 = toDigits(this.statsE[index]);
      this.statRow10 = toDigits(this.statsF[index]);
      GameScreen.drawText(gfx, this.statRow0, 136, 72, (byte) 33, false, false);
      GameScreen.drawText(gfx, this.statRow2, 136, 92, (byte) 33, false, false);
      GameScreen.drawText(gfx, this.statRow4, 136, 112, (byte) 33, false, false);
      GameScreen.drawText(gfx, this.statRow6, 136, 132, (byte) 33, false, false);
      GameScreen.drawText(gfx, this.statRow8, 136, 152, (byte) 33, false, false);
      if (this.showExtraRow) {
         GameScreen.drawText(gfx, this.statRow10, 136, 172, (byte) 33, false, false);
      }
   }

   /**
    * Builds the title from text 67, the half number with a suffix picked by odd or even
    * halvesPlayed, a gap and text 75, then lists each team with its score.
    */
   private final void drawStatsPanel(Graphics g) {
      byte[] oddSuffix = {14, 27};
      byte[] evenSuffix = {24};
      byte[] phase = {(byte) this.halvesPlayed};
      byte[] space = {100};
      byte[] suffix = evenSuffix;
      if (this.halvesPlayed % 2 == 1) {
         suffix = oddSuffix;
      }

      byte[] phaseLabel = GameScreen.concat(phase, suffix, false);
      GameScreen.drawText(g, GameScreen.concat(GameScreen.concat(GameScreen.concat(TelsadexMIDlet.textData.pages[67], phaseLabel, false), space, false), TelsadexMIDlet.textData.pages[75], false), 88, 16,
            (byte) 17, false, true);
      GameScreen.drawText(g, teamNames.pages[teams[0]], 10, 83, (byte) 1, false, false);
      GameScreen.drawText(g, toDigits(this.homeScore), 28, 97, (byte) 0, false, true);
      GameScreen.drawText(g, teamNames.pages[teams[1]], 166, 125, (byte) 33, false, false);
      GameScreen.drawText(g, toDigits(this.awayScore), 148, 139, (byte) 32, false, true);
      GameScreen.drawText(g, rightSoftLabel, 166, 194, (byte) 33, false, false);
   }

   /**
    * Returns tens then units. Zero or a negative value gives {0,0}, 7 gives {0,7}, and 123 keeps
    * only its last two digits, {2,3}.
    */
   public final byte[] toDigits(int value) {
      byte[] digits = {0, 0};
      if (value > 0) {
         digits[1] = (byte) (value % 10);
         if (value > 9) {
            digits[0] = (byte) (value / 10 % 10);
         }
      }
      return digits;
   }

   /**
    * When the view is pulled above the image, a band of the background colour fills the gap; e.g.
    * yOffset -40 fills the top 40 rows.
    */
   public final void drawCourt(Graphics g, int xOffset, int yOffset) {
      int bgTop = -yOffset > 0 ? -yOffset : 0;
      int bgColor = 0;
      if (altCourt) {
         bgColor = 14349053;
      }

      g.setColor(bgColor);
      g.fillRect(0, 0, 176, bgTop);

      try {
         g.drawImage(this.courtImage, -xOffset, -yOffset, 0);
      } catch (RuntimeException e) {
         e.printStackTrace();
      }
   }

   private final void drawResultPage(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 176, 208);
      this.midlet.drawSplash(g);
      g.setColor(8701148);
      g.drawRoundRect(4, 4, 168, 26, 5, 5);
      g.drawRoundRect(2, 2, 172, 30, 5, 5);
      if (this.won) {
         GameScreen.drawPage(g, TelsadexMIDlet.textData.getRecord((short) 56), 69, 6, 24, 22, (byte) 17, false);
      } else {
         GameScreen.drawPage(g, TelsadexMIDlet.textData.getRecord((short) 47), 69, 6, 24, 22, (byte) 17, false);
      }
   }

   /**
    * Reveals the text one byte per frame from empty; it restarts when animIndex reaches the full
    * length, so the longest slice drawn is one byte short of it.
    */
   private final void drawMarquee(Graphics g) {
      byte[] base = TelsadexMIDlet.textData.getRecord((short) 70);
      byte[] slice = new byte[animIndex];

      for (int i = 0; i < animIndex; ++i) {
         slice[i] = base[i];
      }

      GameScreen.drawText(g, slice, 88, 195, (byte) 18, false, false);
      if (++animIndex == base.length) {
         animIndex = 0;
      }
   }

   /**
    * Two bars slide in from opposite edges in the side's colour. Width is min(panelProgress, 88),
    * and the bars hold at full width until progress passes 112; with steps of 4 that is 29 drawn
    * frames. kind 0 shows the score, 1 and 2 fixed texts.
    */
   private final void drawPanel(Graphics g, int side, int kind) {
      if (!contestMode) {
         byte[] pointsLabel = {25, 29, 24, 28};
         g.setColor(side == 0 ? 10469613 : 14495773);
         if (this.panelProgress < 113) {
            int width = this.panelProgress < 88 ? this.panelProgress : 88;
            g.fillRect(0, 171, width + 4, 20);
            g.fillRect(176 - width - 4, 191, 176 - width + 4, 20);
            int score;
            if (side == 0) {
               GameScreen.drawText(g, teamNames.pages[teams[0]], width, 175, (byte) 32, false, true);
               score = this.homeScore;
            } else {
               GameScreen.drawText(g, teamNames.pages[teams[1]], width, 175, (byte) 32, false, true);
               score = this.awayScore;
            }

            byte[] scoreDigits = toDigits(score);
            if (kind == 0) {
               GameScreen.drawText(g, scoreDigits, 176 - width, 195, (byte) 0, false, false);
               GameScreen.drawText(g, pointsLabel, 176 - width + 20, 195, (byte) 0, false, false);
            } else if (kind == 1) {
               GameScreen.drawText(g, TelsadexMIDlet.textData.pages[60], 176 - width, 195, (byte) 0, false, false);
            } else if (kind == 2) {
               GameScreen.drawText(g, TelsadexMIDlet.textData.pages[61], 176 - width, 195, (byte) 0, false, false);
            }

            this.panelProgress += 4;
         } else {
            this.panelProgress = 0;
            showingPanel = false;
            showingSubPanel = false;
            showingBadge = false;
         }
      }
   }
}
