/*
 * Simulates a basketball match, or the shooting contest, on shared static state: two players and a
 * ball, each with a state code, position, height and frame counters. Each paint calls step while
 * screenState is 5. step applies gravity, runs a restart or moves the players by keys or by think,
 * moves the ball, then applies the possession rules. A shot sends the ball along a parabola to its
 * target, where a score or a rebound follows, and restart brings the players back to restartSpots.
 * init must run before each half or contest.
 */
package telsadex;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class World {

    // index 0: side 0's player (the user), 1: side 1's player (the phone), 2: the ball
    // positions and heights times 8, heights negative upwards
    public static int[] states = new int[3];
    /**
     * Only read in movePlayer, where a value of 3 keeps the user's early release from shooting.
     */
    public static int[] actions = new int[3];
    public static int[] posX = new int[3];
    public static int[] posY = new int[3];
    public static int[] heights = new int[3];
    /**
     * Frames spent in the current state. setState zeroes them, and step adds one to each at the
     * end of every frame.
     */
    public static int[] counters = new int[3];
    /**
     * For the ball, the flight length in frames, which moveBall compares with its counter.
     */
    public static int[] ticks = new int[3];
    public static int cameraX = 0;
    public static int cameraY = 0;
    /**
     * The player steered by the keys. It is -1 while side 0 is on autopilot, so think drives both
     * players.
     */
    public static int controlledPlayer = 0;
    public static boolean[] phoneSides = {false, true};
    /**
     * The side that has cleared the ball past the three-point line and may shoot.
     */
    public static int currentSide = 0;
    /**
     * Frames the action key has been held. A steal is tried only on the frame this reaches 1.
     */
    public static int chargeTime = 0;
    public static int iconIndex = 0;
    public static int stealer = 0;
    public static int[] restartSpots;
    public static Random rng = new Random();
    public static boolean finished = false;
    public static boolean ballRaised = false;
    public static boolean shotReady = false;
    public static int quake = 0;
    public static boolean screenShake = false;
    public static int pendingBonus = 0;
    public static boolean bonusFlag = false;
    public static ClipAnimation sprites;

    /**
     * True from a restart (state 25), or from a special shot, until restart completes. While it is
     * set, step skips rules.
     */
    public boolean active = false;
    /**
     * Set by score. While it is set, paint hides the ball in its flight states.
     */
    public boolean ballInNet = false;
    public boolean dark = false;

    /**
     * The hoop is at 203, 40 pixels and the rim 66 pixels up, in the eighths used by posX, posY
     * and heights.
     */
    private static final int hoopX = 1624;
    private static final int hoopY = 320;
    private static final int rimHeight = -528;
    // three-point line, pixels from the hoop
    private static final int threeLine = 100;
    // contest spots along the line, pixels
    private static final int[] spotX = {109, 104, 102, 104, 108};
    private static final int[] spotY = {2, 20, 40, 60, 72};
    private static int shots = 0;

    private final GameScreen2 screen;
    private final GameTimer timer;
    /**
     * Per-frame changes in eighths. Only the ball and jumping players use them.
     */
    private int[] speedX = new int[3];
    private int[] speedY = new int[3];
    private int[] speedH = new int[3];
    /**
     * Each side's shot target. A miss moves it 56 eighths (7 pixels) short.
     */
    private int[] targetX = {hoopX, hoopX};
    private int[] targetY = {hoopY, hoopY};
    private int shooter = 0;
    /**
     * Points for the shot in flight, where 0 tells moveBall it was a miss.
     */
    private int shotPoints = 0;
    private boolean specialShot = false;

    public World(TelsadexMIDlet midlet) {
        this.screen = midlet.matchScreen;
        this.timer = midlet.gameScreen.timer;
        if (sprites == null) {
            // ball, shadow, player 0 on the ground and in the air, player 1 the same
            sprites = new ClipAnimation("sprites", 6, 6, 12, 32, new byte[]{8, 12, 12, 12, 12, 12},
                    new byte[]{8, 4, 28, 32, 28, 32}, false, false);
        }
    }

    // a new half, or a new contest
    public final void init() {
        // The starting side alternates with the halves, so side 0 attacks first.
        int side = this.screen.halvesPlayed % 2;
        cameraX = 0;
        cameraY = 0;
        finished = false;
        ballRaised = false;
        quake = 0;
        screenShake = false;
        pendingBonus = 0;
        bonusFlag = false;
        shots = 0;
        // Hands side 0 back to the keys, setting controlledPlayer to 0.
        setPhoneSide(0, false);
        currentSide = side;
        restartSpots = spotsFor(side);
        for (int i = 0; i < 3; i++) {
            states[i] = 0;
            actions[i] = 0;
            heights[i] = 0;
            counters[i] = 0;
            ticks[i] = 0;
            this.speedX[i] = 0;
            this.speedY[i] = 0;
            this.speedH[i] = 0;
        }
        posX[side] = restartSpots[0];
        posY[side] = restartSpots[1];
        posX[1 - side] = restartSpots[2];
        posY[1 - side] = restartSpots[3];
        // The ball starts in the attacker's hands, and holdBall then places it beside them.
        states[2] = side;
        this.holdBall();
        if (GameScreen2.contestMode) {
            // only the user's player on court
            posX[1] = -800;
            this.timer.setTime(1, 30);
        }
        this.timer.shotClock = 24;
        // The contest runs on the 1:30 match clock only.
        this.timer.shotClockEnabled = !GameScreen2.contestMode;
        this.timer.matchClockEnabled = true;
    }

    // restart spots {attackerX, attackerY, defenderX, defenderY}; in the contest the next spot
    public static int[] spotsFor(int side) {
        if (GameScreen2.contestMode) {
            // Two shots per spot: shots 0 and 1 use spot 0, shots 2 and 3 use spot 1, and so on.
            // Attacker and defender get the same point.
            int spot = (shots >> 1) % 5;
            return new int[]{spotX[spot] << 3, spotY[spot] << 3, spotX[spot] << 3, spotY[spot] << 3};
        }
        // Outside the contest, the attacker starts at 70, 40 pixels and the defender at 100, 40,
        // on the hoop's row.
        return new int[]{560, 320, 800, 320};
    }

    public static void setPhoneSide(int side, boolean on) {
        phoneSides[side] = on;
        if (side == 0) {
            // Outside the contest, autopilot on side 0 gives -1, so no player index matches and
            // think moves it. In the contest the keys keep control.
            controlledPlayer = on && !GameScreen2.contestMode ? -1 : 0;
        }
    }

    public final void setState(int player, int state) {
        states[player] = state;
        counters[player] = 0;
        ticks[player] = 0;
        // State 25 marks play inactive, which pauses rules, and it clears the ball-in-net flag.
        if (state == 25) {
            this.active = true;
            this.ballInNet = false;
        }
    }

    public final void setBallTarget(int player, int x, int y) {
        this.targetX[player] = x;
        this.targetY[player] = y;
    }

    public final void paint(Graphics g) {
        // The simulation advances only in screenState 5. In other states the last positions are
        // just drawn.
        if (GameScreen2.screenState == 5) {
            this.step();
        }
        int count = GameScreen2.contestMode ? 1 : 2;
        for (int p = 0; p < count; p++) {
            drawShadow(g, p);
        }
        // The ball is hidden while held for a dunk (16). It is also hidden in any state above 2
        // other than 25, once it is higher than -520 or has gone through the net.
        boolean showBall = states[2] != 16 && !(states[2] > 2 && states[2] != 25 && (heights[2] < -520 || this.ballInNet));
        if (showBall) {
            drawBall(g, true, false);
        }
        // back to front; the ball just in front of its holder
        int[] order = {0, 1, 2};
        // Two passes of adjacent swaps fully sort three entries by depth, smallest posY first, so
        // nearer figures are drawn over farther ones.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 2; i++) {
                if (depth(order[i]) > depth(order[i + 1])) {
                    int swap = order[i];
                    order[i] = order[i + 1];
                    order[i + 1] = swap;
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            int e = order[i];
            if (e == 2) {
                if (showBall) {
                    drawBall(g, false, true);
                }
            } else if (e < count) {
                drawPlayer(g, e, (posX[e] >> 3) + GameScreen2.shakeX, (posY[e] >> 3) + (heights[e] >> 3) + GameScreen2.shakeY);
            }
        }
    }

    private static int depth(int e) {
        // A held ball sorts one unit below its holder, so it is drawn after them.
        if (e == 2 && states[2] < 2) {
            return posY[states[2]] + 1;
        }
        return posY[e];
    }

    public static void drawPlayer(Graphics g, int player, int x, int y) {
        // Frames 2 and 3 are player 0 on the ground and raised, and frames 4 and 5 are player 1.
        // Positions are turned into pixels and shifted by the camera.
        sprites.drawFrame(g, 2 + player * 2 + (raised(player) ? 1 : 0), x - cameraX, y + 116 - cameraY, 0, (byte) 0x12);
    }

    public static void drawBall(Graphics g, boolean shadow, boolean ball) {
        if (shadow) {
            drawShadow(g, 2);
        }
        if (ball) {
            // The ball sprite is centred on x by half its frame width and lifted by its height.
            sprites.drawFrame(g, 0, (posX[2] >> 3) - (sprites.frameWidths[0] >> 1) - cameraX + GameScreen2.shakeX,
                    (posY[2] >> 3) + 116 + (heights[2] >> 3) - cameraY + GameScreen2.shakeY, 0, (byte) 0);
        }
    }

    private static void drawShadow(Graphics g, int e) {
        sprites.drawFrame(g, 1, (posX[e] >> 3) - cameraX + GameScreen2.shakeX, (posY[e] >> 3) + 116 - cameraY + GameScreen2.shakeY, 0, (byte) 0x11);
    }

    // one frame of play
    private final void step() {
        // Bonus effects are cleared on the frame after bonusFlag is set.
        if (bonusFlag) {
            this.dark = false;
            quake = 0;
            screenShake = false;
            bonusFlag = false;
        }
        if (this.screen.actionHeld) {
            chargeTime++;
        }
        int count = GameScreen2.contestMode ? 1 : 2;
        // The restarting player is found before fall runs. While there is one, restart replaces
        // all normal movement for that frame.
        int restarter = states[0] == 25 ? 0 : (states[1] == 25 ? 1 : -1);
        for (int p = 0; p < count; p++) {
            // A dunking player's height is set by dunk, so gravity skips it.
            if (states[p] != 20) {
                this.fall(p);
            }
        }
        if (restarter != -1) {
            this.restart(restarter);
        } else {
            for (int p = 0; p < count; p++) {
                this.movePlayer(p);
            }
        }
        this.moveBall();
        for (int i = 0; i < 3; i++) {
            counters[i]++;
        }
        // The possession rules run only in a match and outside a restart.
        if (!GameScreen2.contestMode && !this.active) {
            this.rules();
        }
    }

    private final void fall(int p) {
        // Gravity is 4 per frame. A jump from height -1 at speed -32 peaks at -145 after eight
        // frames and lands nine frames later, when state 2 returns to 0.
        if (heights[p] < 0 || this.speedH[p] < 0) {
            heights[p] += this.speedH[p];
            this.speedH[p] += 4;
            if (heights[p] >= 0) {
                heights[p] = 0;
                this.speedH[p] = 0;
                if (states[p] == 2) {
                    states[p] = 0;
                }
            }
        }
    }

    private final void movePlayer(int p) {
        if (states[p] == 20) {
            this.dunk(p);
        } else if (heights[p] < 0) {
            // While airborne, a holder keeps the ball overhead. It shoots at the peak (speedH no
            // longer negative), or when the user lets go of the key early unless actions is 3.
            states[p] = 2;
            if (states[2] == p) {
                this.holdBall();
                boolean early = p == controlledPlayer && !this.screen.actionHeld && actions[p] != 3;
                if (this.speedH[p] >= 0 || early) {
                    this.shoot(p);
                }
            }
        } else if (states[p] == 11) {
            this.startShot(p);
        } else if (p == controlledPlayer) {
            // 16 eighths is 2 pixels a frame per axis, so diagonal moves cover more ground.
            int dx = (this.screen.dirLeft ? -16 : 0) + (this.screen.dirRight ? 16 : 0);
            int dy = (this.screen.dirUp ? -16 : 0) + (this.screen.dirDown ? 16 : 0);
            if (!GameScreen2.contestMode) {
                this.moveBy(p, dx, dy);
            }
            // In the contest the player cannot walk, but the state still shows whether a direction
            // is pressed.
            states[p] = dx != 0 || dy != 0 ? 1 : 0;
            if (this.screen.actionHeld && chargeTime == 1) {
                this.steal(p);
            }
        } else if (!GameScreen2.contestMode) {
            this.think(p);
        }
    }

    // the phone's player, and side 0 on autopilot
    private final void think(int p) {
        int holder = states[2];
        if (holder == p) {
            int d = hoopDistance(p);
            // Holding a ball it has not cleared, this player runs to 60, 40 pixels. That spot is
            // 143 pixels from the hoop, so rules then gives it the attack.
            if (p != currentSide) {
                this.runTo(p, 480, 320, 12);
            } else if (d < 28 || this.timer.shotClock < 4 || (d < 80 && (rng.nextInt() >>> 1) % 20 == 0)) {
                this.setState(p, 11);
                actions[p] = 0;
            } else {
                // Otherwise it closes in to 10 pixels from the hoop, inside the 28 that forces a
                // shot.
                this.runTo(p, hoopX - 80, hoopY, 12);
            }
        } else if (holder == 1 - p) {
            // between the holder and the hoop
            int d = hoopDistance(holder) + 1;
            // Places the defender about 10 pixels from the holder towards the hoop. Example: a
            // holder at x 800, y 320 is 128 pixels away, so d is 129 and the x offset is 10240 /
            // 129 = 79 eighths. The + 1 keeps d above zero.
            this.runTo(p, posX[holder] + (hoopX - posX[holder]) * 10 / d, posY[holder] + (hoopY - posY[holder]) * 10 / d, 12);
            // A 1 in 30 steal attempt each frame.
            if ((rng.nextInt() >>> 1) % 30 == 0) {
                this.steal(p);
            }
        } else if (holder == 2) {
            this.runTo(p, posX[2], posY[2], 12);
        } else if (holder == 13 || holder == 17) {
            // While the ball flies or rebounds, this player waits 30 pixels in front of the hoop.
            this.runTo(p, hoopX - 240, hoopY, 12);
        } else {
            states[p] = 0;
        }
    }

    private final void startShot(int p) {
        if (states[2] != p || (p != currentSide && !GameScreen2.contestMode)) {
            // without the ball, or not cleared yet: no shot
            states[p] = 0;
        } else if (hoopDistance(p) < 30 && !GameScreen2.contestMode) {
            this.setState(p, 20);
            this.shooter = p;
            states[2] = 16;
            this.timer.shotClock = 24;
            this.screen.statsA[p]++;
        } else {
            this.speedH[p] = -32;
            // Height -1 puts the player in the air, so movePlayer treats them as airborne from the
            // next frame.
            heights[p] = -1;
            if (!GameScreen2.contestMode) {
                this.setBallTarget(p, hoopX, hoopY);
            }
            this.holdBall();
        }
    }

    // hangs on the rim; the ball goes through at frame 6
    private final void dunk(int p) {
        int c = counters[p];
        if (c < 6) {
            this.runTo(p, hoopX - 40, hoopY, 40);
            // The player rises in six steps, from -53 at frame 0 to -320 (40 pixels) at frame 5.
            heights[p] = -320 * (c + 1) / 6;
            states[p] = 20;
        } else if (c == 6) {
            this.shooter = p;
            this.shotPoints = 2;
            this.specialShot = false;
            this.setBallTarget(p, hoopX, hoopY);
            states[2] = 13;
            ticks[2] = 0;
            counters[2] = 0;
            this.screen.statsD[p]++;
        } else if (c > 10) {
            states[p] = 2;
            this.speedH[p] = 0;
            heights[p] += 8;
        }
    }

    private final void shoot(int p) {
        int d = hoopDistance(p);
        int frames = 20;
        boolean made;
        states[p] = 2;
        this.shooter = p;
        this.specialShot = false;
        this.timer.shotClock = 24;
        if (GameScreen2.contestMode) {
            shots++;
            // In the contest, a shot is made only if both cursors are within 6 of 20.
            made = Math.abs(GameScreen2.cursorX - 20) <= 6 && Math.abs(GameScreen2.cursorY - 20) <= 6;
            this.shotPoints = 1;
        } else {
            this.screen.statsA[p]++;
            this.shotPoints = d >= threeLine ? 3 : 2;
            // A ready special shot by player 0 is always made, flies 60 frames and darkens the
            // screen.
            if (shotReady && p == 0) {
                shotReady = false;
                this.specialShot = true;
                this.dark = true;
                this.active = true;
                made = true;
                frames = 60;
            } else {
                // Example: at 50 pixels, with the defender within 20 and a release at the peak,
                // the chance is 55 - 20 + 10 = 45 percent.
                int chance = d < 40 ? 75 : (d < threeLine ? 55 : 35);
                if (distance(p, 1 - p) < 20) {
                    chance -= 20;
                }
                if (this.speedH[p] < -8) {
                    // let go well before the top of the jump
                    chance -= 20;
                } else {
                    chance += 10;
                }
                made = (rng.nextInt() >>> 1) % 100 < chance;
            }
        }
        if (!made) {
            // short, off the front of the rim
            this.shotPoints = 0;
            this.setBallTarget(p, this.targetX[p] - 56, this.targetY[p]);
        }
        int tx = this.targetX[p];
        int ty = this.targetY[p];
        states[2] = 13;
        counters[2] = 0;
        ticks[2] = frames;
        // Truncated speeds can stop short, and moveBall snaps the ball to the target on arrival.
        this.speedX[2] = (tx - posX[2]) / frames;
        this.speedY[2] = (ty - posY[2]) / frames;
        // With 6 added after each move, height after n frames is h0 + n*v + 3n(n-1). Setting this
        // to rimHeight at n = frames gives v. Example: h0 -400 and 20 frames give v = (-528 + 400
        // - 1140) / 20 = -63.
        this.speedH[2] = (rimHeight - heights[2] - 3 * frames * (frames - 1)) / frames;
    }

    private final void moveBall() {
        int s = states[2];
        // A held ball, or one held for a dunk, follows its holder.
        if (s < 2 || s == 16) {
            this.holdBall();
        } else if (s == 13) {
            int c = counters[2];
            if (c < ticks[2]) {
                this.moveEntity(2);
                this.speedH[2] += 6;
            } else if (c == ticks[2]) {
                posX[2] = this.targetX[this.shooter];
                posY[2] = this.targetY[this.shooter];
                heights[2] = rimHeight;
                this.speedX[2] = 0;
                this.speedY[2] = 0;
                this.speedH[2] = 0;
                if (this.shotPoints > 0) {
                    this.score();
                } else {
                    // off the rim
                    MusicPlayer.playOnce((byte) 3);
                    states[2] = 17;
                    // Rebound: x speed of -8 to -23, away from the hoop end, y speed of -8 to 8,
                    // and an upward kick of 24.
                    this.speedX[2] = -8 - (rng.nextInt() >>> 1) % 16;
                    this.speedY[2] = (rng.nextInt() >>> 1) % 17 - 8;
                    this.speedH[2] = -24;
                }
            } else {
                // through the net
                heights[2] += 40;
                if (heights[2] >= 0) {
                    heights[2] = 0;
                    // After the tenth contest shot the contest ends once the ball lands. Otherwise
                    // 25 starts a restart.
                    if (GameScreen2.contestMode && shots >= 10) {
                        this.finish();
                    } else {
                        states[2] = 25;
                    }
                }
            }
        } else if (s == 17) {
            this.moveEntity(2);
            this.speedH[2] += 6;
            if (heights[2] >= 0) {
                heights[2] = 0;
                this.speedH[2] = 0;
                states[2] = 2;
                counters[2] = 0;
                if (GameScreen2.contestMode && shots >= 10) {
                    this.finish();
                }
            }
        } else if (s == 2) {
            // rolls to a stop
            this.moveEntity(2);
            // Friction truncates towards zero: -20 goes to -15, -11, -8, -6, -4, -3, -2, -1, 0.
            this.speedX[2] = this.speedX[2] * 3 / 4;
            this.speedY[2] = this.speedY[2] * 3 / 4;
            // In the contest, 8 frames after the ball lands, the player restarts at the spot for
            // the next shot.
            if (GameScreen2.contestMode && !finished && !this.screen.matchOver && counters[2] > 8) {
                restartSpots = spotsFor(0);
                this.setState(0, 25);
            }
        }
    }

    private final void score() {
        int side = this.shooter;
        MusicPlayer.playOnce((byte) 2);
        this.ballInNet = true;
        this.screen.tickCount = 0;
        // In the contest each basket counts 1, whatever shotPoints holds.
        if (GameScreen2.contestMode) {
            this.screen.homeScore++;
            return;
        }
        if (side == 0) {
            this.screen.homeScore += this.shotPoints;
        } else {
            this.screen.awayScore += this.shotPoints;
        }
        GameScreen2.showingPanel = true;
        this.screen.panelProgress = 0;
        this.screen.statsB[side]++;
        if (this.shotPoints == 3) {
            this.screen.statsC[side]++;
        }
        // Only a special shot starts the quake and bonus.
        if (this.specialShot) {
            quake = 1;
            screenShake = true;
            pendingBonus = 1;
            this.screen.statsF[0]++;
        }
    }

    private final void finish() {
        finished = true;
        states[2] = 2;
        heights[2] = 0;
        this.timer.matchClockEnabled = false;
        this.screen.matchOver = true;
    }

    // the restarting player fetches the ball and takes it to restartSpots; the other defends
    private final void restart(int p) {
        // In the contest the restart is instant: the player is placed on the spot with the ball,
        // and the shot phase is reset.
        if (GameScreen2.contestMode) {
            posX[0] = restartSpots[0];
            posY[0] = restartSpots[1];
            states[0] = 0;
            states[2] = 0;
            this.holdBall();
            GameScreen2.shotPhase = 0;
            ballRaised = false;
            this.active = false;
            return;
        }
        boolean ready = false;
        if (states[2] != p) {
            // The restarter runs at 4 pixels a frame to the ball and picks it up within 8 pixels.
            this.runTo(p, posX[2], posY[2], 32);
            if (distance(p, 2) < 8) {
                states[2] = p;
            }
        } else {
            ready = this.runTo(p, restartSpots[0], restartSpots[1], 32);
        }
        // The &= always evaluates its right side, so the defender moves even while the ball is
        // being fetched. ready stays true only once both runTo calls find nothing left to move.
        ready &= this.runTo(1 - p, restartSpots[2], restartSpots[3], 32);
        if (ready) {
            states[0] = 0;
            states[1] = 0;
            this.active = false;
            this.timer.shotClock = 24;
            // The match clock resumes unless the match is over.
            this.timer.matchClockEnabled = !this.screen.matchOver;
        }
    }

    // clearing the ball, loose balls, the shot clock
    private final void rules() {
        int holder = states[2];
        // A holder who is not the attacking side takes the attack once at least 100 pixels from
        // the hoop, with a fresh shot clock.
        if (holder < 2 && holder != currentSide && hoopDistance(holder) >= threeLine) {
            currentSide = holder;
            this.timer.shotClock = 24;
        }
        if (holder == 2) {
            for (int p = 0; p < 2; p++) {
                // states[2] is checked again inside the loop, so once player 0 takes the ball,
                // player 1 cannot.
                if (states[2] == 2 && distance(p, 2) < 8) {
                    states[2] = p;
                }
            }
        }
        // The side in possession is recorded for the panel, then the other side gets a restart.
        // setState marks play inactive, which stops rules until the restart ends.
        if (this.timer.shotClock < 1) {
            // shot clock violation: the other side restarts
            GameScreen2.showingSubPanel = true;
            this.screen.violationSide = currentSide;
            this.screen.panelProgress = 0;
            heights[2] = 0;
            states[2] = 25;
            currentSide = 1 - currentSide;
            restartSpots = spotsFor(currentSide);
            this.setState(currentSide, 25);
            this.timer.shotClock = 24;
            this.timer.matchClockEnabled = false;
        }
    }

    private final void steal(int p) {
        int victim = 1 - p;
        // Needs the victim holding the ball on the floor while standing or running, within 14
        // pixels, with a 1 in 3 chance.
        if (states[2] == victim && heights[victim] == 0 && states[victim] < 2
                && distance(p, victim) < 14 && (rng.nextInt() >>> 1) % 3 == 0) {
            states[2] = p;
            GameScreen2.showingBadge = true;
            stealer = p;
            this.screen.panelProgress = 0;
            this.screen.statsE[p]++;
        }
    }

    private final void holdBall() {
        // During a dunk states[2] is 16, so the shooter is the holder.
        int h = states[2] == 16 ? this.shooter : states[2];
        // The ball sits 6 pixels right of and 1 below the holder, and 32 pixels up when raised or
        // 16 otherwise.
        posX[2] = posX[h] + 48;
        posY[2] = posY[h] + 8;
        heights[2] = heights[h] - (raised(h) ? 256 : 128);
    }

    // in the air, shooting, dunking, or raising the ball in the contest
    private static boolean raised(int p) {
        return heights[p] < 0 || states[p] == 11 || states[p] == 20 || (p == 0 && ballRaised);
    }

    // moves towards x, y by at most speed; true once there
    private final boolean runTo(int p, int x, int y, int speed) {
        // Each axis is clamped on its own, so a far target is approached diagonally at speed on
        // both axes.
        int dx = Math.max(-speed, Math.min(speed, x - posX[p]));
        int dy = Math.max(-speed, Math.min(speed, y - posY[p]));
        this.moveBy(p, dx, dy);
        if (states[p] < 2) {
            states[p] = dx != 0 || dy != 0 ? 1 : 0;
        }
        // True only when no step was needed, so it first returns true on the call after the one
        // that reaches the target.
        return dx == 0 && dy == 0;
    }

    private final void moveBy(int p, int dx, int dy) {
        // Keeps entities within 224 by 72 pixels of court.
        posX[p] = Math.max(0, Math.min(1792, posX[p] + dx));
        posY[p] = Math.max(0, Math.min(576, posY[p] + dy));
    }

    private final void moveEntity(int e) {
        this.moveBy(e, this.speedX[e], this.speedY[e]);
        heights[e] += this.speedH[e];
    }

    // pixels between two entities on the floor
    private static int distance(int a, int b) {
        return distance(a, posX[b], posY[b]);
    }

    private static int hoopDistance(int p) {
        return distance(p, hoopX, hoopY);
    }

    private static int distance(int e, int x, int y) {
        // Shifting to pixels before squaring keeps the products small, and the root truncates: dx
        // 3 and dy 4 give 5.
        int dx = (posX[e] - x) >> 3;
        int dy = (posY[e] - y) >> 3;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
