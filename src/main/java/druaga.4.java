import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * stage and level are static, so the canvas reads and writes them through the class.
 */
public class druaga extends MIDlet {

    public GameScreen screen;
    public static int stage;
    public static int level;
    /**
     * Bit mask of currently held keys, set in keyPressed and cleared in keyReleased.
     */
    public int idleFrames;
    public boolean paused;
    public long frameStartTime;
    public long elapsedTime;
    public long elapsed;
    public static boolean exitRequested = false;

    class GameScreen extends BaseCanvas implements Runnable {

        public Font font;
        public Random random;
        public Image[] images;
        public Image logoImage;
        public Image backgroundImage;
        private final druaga owner;

        private GameScreen(druaga owner) {
            this.owner = owner;
        }

        /**
         * flags selects the layers to draw, in the order tested here. Any exception silently skips
         * the rest of the frame.
         */
        public void paint2(GraphicsWrapper gfx, int flags) {
            try {
                // The playfield is a 224x252 window centred on the screen. gameVars[46] shifts
                // images[0] left; once it reaches 16, a strip of images[1] that wide is drawn at
                // the right edge. Example: with screenWidth 240 and gameVars[46] at 20, images[0]
                // starts at x -16 and the strip at x 224, width 20.
                if ((flags & 1) != 0) {
                    gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                    gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                    gfx.drawImage(images[0], (screenWidth - 224) / 2 - (gameVars[46] + 4), (height - 252) / 2, GraphicsWrapper.TOP | GraphicsWrapper.LEFT);
                    if (gameVars[46] >= 16) {
                        gfx.setClip((screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, gameVars[46], 252);
                        gfx.drawImage(images[1], (screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, GraphicsWrapper.TOP | GraphicsWrapper.LEFT);
                    }
                }

                if ((flags & 8) != 0) {
                    drawObjects(gfx);
                }
                if ((flags & 16) != 0) {
                    drawPlayer(gfx, gameVars[35], gameVars[36], gameVars[37]);
                }
                // The facing in gameVars[35] is ORed with gameVars[39] (4 while action is held, 8
                // while a direction is held), so one call selects both.
                if ((flags & 32) != 0) {
                    drawPlayer(gfx, gameVars[35] | gameVars[39], gameVars[36], gameVars[37]);
                }
                if ((flags & 64) != 0) {
                    renderSprites(gfx);
                }
                if ((flags & 128) != 0) {
                    drawTimer(gfx);
                }
                if ((flags & 256) != 0) {
                    drawItemBar(gfx);
                }
                if ((flags & 512) != 0) {
                    drawCounters(gfx);
                }
                if ((flags & 1024) != 0) {
                    drawScene(gfx);
                }
                if ((flags & 2048) != 0) {
                    drawLives(gfx);
                }
                // One-shot full-screen clear. level is reset here, so it runs once per request.
                if (druaga.level == 1 || gameVars[88] == 1) {
                    druaga.level = 0;
                    gameVars[90] = 0;
                    gfx.setClip(0, 0, screenWidth, height);
                    gfx.setColor(0);
                    switch (druaga.stage) {
                      // No break here: stage 5 also clears gameVars[88] and the screen below.
                      case 5:
                          gameVars[10] = 0;
                          gameVars[11] = 0;
                          gameVars[9] = 0;
                      case 6:
                      case 7:
                      case 8:
                          gameVars[88] = 0;
                          // The fill also covers 38 pixels below height.
                          gfx.fillRect(0, 0, screenWidth, height + 38);
                          break;
                      case 12:
                          gameVars[4] = druaga.stage;
                          gameVars[87] = 18;
                          gfx.fillRect(0, 0, screenWidth, height + 38);
                          setFlags();
                          owner.elapsedTime = System.currentTimeMillis();
                          break;
                      case 22:
                          owner.frameStartTime = System.currentTimeMillis();
                          break;
                      // These stages redraw the playfield background right after the clear, so it
                      // survives the blanking.
                      case 11:
                      case 13:
                      case 14:
                      case 15:
                      case 20:
                          gfx.fillRect(0, 0, screenWidth, height + 38);
                          gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                          gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                          gfx.drawImage(images[0], (screenWidth - 224) / 2 - (gameVars[46] + 4), (height - 252) / 2, GraphicsWrapper.TOP | GraphicsWrapper.LEFT);
                          if (gameVars[46] >= 16) {
                              gfx.setClip((screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, gameVars[46], 252);
                              gfx.drawImage(images[1], (screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, GraphicsWrapper.TOP | GraphicsWrapper.LEFT);
                          }
                    }
                }
            }
            catch (Exception err) {
            }
        }

        public String[] labels2;

        public String[] helpLines;

        public int[] objectStates;
        public int[] gameVars;
        public int[] configData;
        public int count;

        public boolean paused;
        public int frame;
        public int screenIdx;
        public boolean destroyed;

        public int menuCursor; // pause menu cursor

        public int frameIndex;

        public char[] alphabet;
        public String currentText;
        public boolean paused2;
        public boolean gameOver;
        public boolean needsRedraw;
        public int heldKey;
        public int timer;
        public int screenWidth;
        public int height;

        /**
         * Returns a value in [min, max] inclusive; the unsigned shift keeps the dividend
         * non-negative. randomRange(3, 5) yields 3, 4 or 5. max = min - 1 makes the divisor 0 and
         * throws ArithmeticException.
         */
        public int randomRange(int min, int max) {
            return (random.nextInt() >>> 1) % (max - min + 1) + min;
        }

        /**
         * True only when every one of the count pairs shares at least one bit. The first pair with
         * no common bit returns false, and a count of 0 returns true.
         */
        public boolean masksOverlap(int[] maskA, int offA, int count, int[] maskB, int offB) {
            for (int k = 0; k < count; k++) {
                if ((maskA[offA + k] & maskB[offB + k]) == 0) {
                    return false;
                }
            }
            return true;
        }

        public void keyPressed(int keyCode) {
            // Until frame reaches 3, any key skips straight to stage 3 and is otherwise ignored.
            if (frame < 3) {
                this.count = 0;
                this.frame = 3;
                druaga.stage = 3;
                return;
            }
            // In the scrolling help view (frameIndex -2) the raw key code is kept, so update() can
            // scroll for as long as it is held. keyReleased ends it with -100.
            if (this.frameIndex == -2) {
                this.heldKey = keyCode;
            }
            // Key -11 is handled exactly like -7.
            keyCode = (keyCode == -11) ? -7 : keyCode;
            // Each direction sets a digit-key bit plus a shared direction bit (0x10000 left,
            // 0x20000 up, 0x40000 right, 0x80000 down), so keypad and joystick read the same.
            // 0x100000 is select; 0x200000 and 0x400000 are keys -6 and -7.
            switch (keyCode) {
                case -1:
                case 50: {
                    owner.idleFrames |= 4;
                    owner.idleFrames |= 0x20000;
                    break;
                }
                case -2:
                case 56: {
                    owner.idleFrames |= 256;
                    owner.idleFrames |= 0x80000;
                    break;
                }
                case -6: {
                    owner.idleFrames |= 0x200000;
                    break;
                }
                case -3:
                case 52: {
                    owner.idleFrames |= 16;
                    owner.idleFrames |= 65536;
                    break;
                }
                case -4:
                case 54: {
                    owner.idleFrames |= 64;
                    owner.idleFrames |= 262144;
                    break;
                }
                case -5:
                case 53: {
                    owner.idleFrames |= 0x100000;
                    break;
                }
                case -7: {
                    owner.idleFrames |= 0x400000;
                    break;
                }
                case -65: {
                    owner.idleFrames |= 131072;
                    break;
                }
                case -55: {
                    owner.idleFrames |= 65536;
                    break;
                }
                case -75: {
                    owner.idleFrames |= 262144;
                    break;
                }
                case 55: {
                    owner.idleFrames |= 128;
                    break;
                }
                case 49: {
                    owner.idleFrames |= 2;
                    break;
                }
                case 51: {
                    owner.idleFrames |= 8;
                    break;
                }
                case 57: {
                    owner.idleFrames |= 512;
                    break;
                }
                case 48: {
                    owner.idleFrames |= 1;
                    break;
                }
                case 35: {
                    owner.idleFrames |= 2048;
                    break;
                }
                case 42: {
                    owner.idleFrames |= 1024;
                    break;
                }
            }
        }

        public void keyReleased(int keyCode) {
            if (this.frameIndex == -2) {
                this.heldKey = -100; // end holding
            }
            // Every call sleeps 100 ms on the calling thread. That includes the calls update()
            // makes to consume a press, so consuming two keys there stalls the frame by 200 ms.
            try {
                Thread.sleep(100L);
            }
            catch (Exception ex) {}
            // Codes 1, 2, 5, 6 and 8 match the MIDP game-action values for up, left, right, down
            // and fire. They clear only the direction or select bit, not the matching digit-key
            // bit.
            switch (keyCode) {
                case 1: {
                    owner.idleFrames &= 0xFFFDFFFF;
                    break;
                }
                case 2: {
                    owner.idleFrames &= 0xFFFEFFFF;
                    break;
                }
                case -1:
                case 50: {
                    owner.idleFrames &= 0xFFFFFFFB;
                    owner.idleFrames &= 0xFFFDFFFF;
                    break;
                }
                case -2:
                case 56: {
                    owner.idleFrames &= 0xFFFFFEFF;
                    owner.idleFrames &= 0xFFF7FFFF;
                    break;
                }
                case -6: {
                    owner.idleFrames &= 0xFFDFFFFF;
                    break;
                }
                case 6: {
                    owner.idleFrames &= 0xFFF7FFFF;
                    break;
                }
                case 5: {
                    owner.idleFrames &= 0xFFFBFFFF;
                    break;
                }
                case -3:
                case 52: {
                    owner.idleFrames &= 0xFFFFFFEF;
                    owner.idleFrames &= 0xFFFEFFFF;
                    break;
                }
                case -4:
                case 54: {
                    owner.idleFrames &= 0xFFFFFFBF;
                    owner.idleFrames &= 0xFFFBFFFF;
                    break;
                }
                case -5:
                case 53: {
                    owner.idleFrames &= 0xFFEFFFFF;
                    break;
                }
                case 8: {
                    owner.idleFrames &= 0xFFEFFFFF;
                    break;
                }
                case -7: {
                    owner.idleFrames &= 0xFFBFFFFF;
                    break;
                }
                case 55: {
                    owner.idleFrames &= 0xFFFFFF7F;
                    break;
                }
                case 49: {
                    owner.idleFrames &= 0xFFFFFFFD;
                    break;
                }
                case 51: {
                    owner.idleFrames &= 0xFFFFFFF7;
                    break;
                }
                case 57: {
                    owner.idleFrames &= 0xFFFFFDFF;
                    break;
                }
                case 48: {
                    owner.idleFrames &= 0xFFFFFFFE;
                    break;
                }
                case 35: {
                    owner.idleFrames &= 0xFFFFF7FF;
                    break;
                }
                case 42: {
                    owner.idleFrames &= 0xFFFFFBFF;
                    break;
                }
            }
        }

        public void update() {
            // Help scroll: while -1 or -2 is held, timer moves one step per update. The upper
            // limit keeps timer at most helpLines.length - 8; with 20 lines it stops at 12.
            if (this.heldKey == -1 && this.frameIndex == -2) {
                if (this.timer > 0) {
                    --this.timer;
                }
            }
            if (this.heldKey == -2 && this.frameIndex == -2) {
                if (this.timer + 7 < this.helpLines.length - 1) {
                    ++this.timer;
                }
            }
            final int input = owner.idleFrames;

            // Key auto-repeat. gameVars[60] holds the last input acted on, and gameVars[61] is the
            // repeat state (1 armed, 2 repeating). Holding a direction for over 500 ms clears
            // gameVars[60], so the comparison below treats the held keys as new. In state 2 this
            // recurs whenever over 100 ms have passed since the last accepted change. Example:
            // holding right from t=0 steps at 0, after 500 ms, then after every further 100 ms.
            if ((input & 983040) != 0) {
                if (this.gameVars[61] == 1 && System.currentTimeMillis() - owner.elapsed > 500L) {
                    this.gameVars[60] = 0;
                    this.gameVars[61] = 2;
                }
                if (this.gameVars[61] == 2 && System.currentTimeMillis() - owner.elapsed > 100L) {
                    this.gameVars[60] = 0;
                }
            }

            // paused2 is a modal overlay. Every branch inside returns, so none of the handling
            // below runs while it is up.
            if (this.paused2) {
                if (druaga.stage == 12) {
                    // gameOver is a confirm step entered from menu item 3. Select or -6 returns to
                    // stage 0 with a reset; -7 backs out to the menu.
                    if (this.gameOver) {
                        if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                            this.gameOver = false;
                            this.paused2 = false;
                            this.gameVars[3] = 4;
                            this.gameVars[16] = 0;
                            druaga.stage = 0;
                            this.reset();
                            // Clearing the bits consumes the press so it is not seen again on the
                            // next frame.
                            this.keyReleased(-5);
                            this.keyReleased(-6);
                        }
                        else if ((input & 0x400000) != 0) {
                            this.gameOver = false;
                            this.keyReleased(-7);
                        }
                        return;
                    }
                    if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                        if (this.menuCursor == 0) {
                            this.paused2 = false;
                        }
                        else if (this.menuCursor == 1) {
                            if (druaga.stage == 12) {
                                this.clearSlots();
                                this.gameVars[4] = druaga.stage;
                                this.gameVars[87] = 18;
                                owner.elapsedTime = System.currentTimeMillis();
                            }
                            this.gameVars[60] = 0;
                            System.gc();
                        }
                        else if (this.menuCursor == 2) {
                            this.clearSlots();
                            this.gameVars[4] = druaga.stage;
                            this.setFlags();
                            owner.elapsedTime = System.currentTimeMillis();
                            if (druaga.stage == 12) {
                                this.gameVars[3] = 13;
                            }
                            else {
                                this.gameVars[3] = 12;
                                this.gameVars[4] = druaga.stage;
                                druaga.stage = 12;
                            }
                            if (druaga.stage == 12) {
                                this.gameVars[79] = this.gameVars[7];
                            }
                            else {
                                this.gameVars[79] = -1;
                            }
                            this.gameVars[60] = 0;
                            this.gameVars[81] = (this.gameVars[82] = 0);
                            this.currentText = null;
                            this.gameVars[61] = 1;
                        }
                        else if (this.menuCursor == 3) {
                            this.gameOver = true;
                        }
                        this.keyReleased(-5);
                        this.keyReleased(-6);
                        return;
                    }
                    // menuCursor runs 0 to 3 and wraps both ways.
                    if ((input & 0x20000) != 0) {
                        if (--this.menuCursor < 0) {
                            this.menuCursor = 3;
                        }
                    }
                    else if ((input & 0x80000) != 0) {
                        if (++this.menuCursor > 3) {
                            this.menuCursor = 0;
                        }
                    }
                    else if ((input & 0x400000) != 0) {
                        this.keyReleased(-7);
                    }
                    return;
                }
                if (druaga.stage == 18) {
                    if ((input & 0x400000) != 0) {
                        this.gameVars[87] = 19;
                        this.gameVars[60] = 0;
                        System.gc();
                        this.paused2 = false;
                        this.keyReleased(-7);
                    }
                    return;
                }
                // In any other overlay, -7 closes it back to stage 12. Each direction is accepted
                // only if its bit in gameVars[80] is set (4 up, 8 down, 2 right, 1 left).
                if ((input & 0x400000) != 0) {
                    this.gameVars[3] = 0;
                    druaga.stage = 12;
                    this.paused2 = false;
                    this.keyReleased(-7);
                }
                else if ((input & 0x20000) != 0 && (this.gameVars[80] & 0x4) != 0) {
                    final int[] gameVars = this.gameVars;
                    final int n = 82;
                    --gameVars[n];
                }
                else if ((input & 0x80000) != 0 && (this.gameVars[80] & 0x8) != 0) {
                    final int[] gameVars2 = this.gameVars;
                    final int n2 = 82;
                    ++gameVars2[n2];
                }
                else if ((input & 0x40000) != 0 && (this.gameVars[80] & 0x2) != 0) {
                    final int[] gameVars3 = this.gameVars;
                    final int n3 = 79;
                    ++gameVars3[n3];
                    this.gameVars[82] = 0;
                }
                else if ((input & 0x10000) != 0 && (this.gameVars[80] & 0x1) != 0) {
                    final int[] gameVars4 = this.gameVars;
                    final int n4 = 79;
                    --gameVars4[n4];
                    this.gameVars[82] = 0;
                }
                else {
                    return;
                }
                // After an accepted move gameVars[80] is cleared, so no further move is accepted
                // until it is set again.
                this.currentText = null;
                this.gameVars[80] = 0;
                System.gc();
                return;
            }
            // With no keys held, the repeat timer restarts and a running repeat drops back to
            // armed, so the next press waits the full 500 ms again.
            if (input == 0) {
                owner.elapsed = System.currentTimeMillis();
                if (this.gameVars[61] == 2) {
                    this.gameVars[61] = 1;
                }
            }
            // Only a change in the held-key mask is acted on, so everything below runs once per
            // change, not once per frame.
            if (input != this.gameVars[60]) {
                owner.elapsed = System.currentTimeMillis();
                this.gameVars[60] = input;
                // Key * runs onInput, saveData and saveState(1). A failure in any of them skips
                // the rest without notice.
                if ((input & 0x400) != 0) {
                    try {
                        onInput();
                        saveData();
                        this.saveState(1);
                    }
                    catch (Exception ex) {}
                }
                // Key # toggles owner.paused.
                if ((input & 0x800) != 0) {
                    if (owner.paused) {
                        owner.paused = false;
                    }
                    else {
                        owner.paused = true;
                    }
                }
                // Key -7 opens the pause menu at stage 12 with the cursor on the first item. On
                // stages 6 to 8 at frameIndex 0 it steps back: stage 6 ends the app, and 7 and 8
                // return to 6. From frameIndex -1 or -2 it returns to 0.
                if ((input & 0x400000) != 0) {
                    if (!this.paused2 && druaga.stage == 12) {
                        this.paused2 = true;
                        this.menuCursor = 0;
                        this.keyReleased(-7);
                    }
                    if (druaga.stage != 18 && (druaga.stage == 5 || druaga.stage == 6 || druaga.stage == 7 || druaga.stage == 8)) {
                        if (this.frameIndex == 0 && druaga.stage != 5) {
                            if (druaga.stage == 6) {
                                this.destroyed = true;
                                owner.destroyApp(false);
                            }
                            else if (druaga.stage == 7) {
                                this.gameVars[1] = 1;
                                druaga.stage = 6;
                            }
                            else if (druaga.stage == 8) {
                                druaga.stage = 6;
                            }
                        }
                        else if (this.frameIndex == -1) {
                            this.frameIndex = 0;
                        }
                        else if (this.frameIndex == -2) {
                            this.frameIndex = 0;
                        }
                    }
                    this.keyReleased(-7);
                }
                switch (this.gameVars[3]) {
                    case 0: {
                        switch (druaga.stage) {
                            case 5: {
                                if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                                    this.queueAction(18);
                                    this.gameVars[87] = 6;
                                    // Images 0 to 2 are dropped before gc so their memory is free
                                    // for what follows.
                                    this.images[0] = null;
                                    this.images[1] = null;
                                    this.images[2] = null;
                                    this.keyReleased(-5);
                                    this.keyReleased(-6);
                                    this.gameVars[60] = 0;
                                    System.gc();
                                    break;
                                }
                                break;
                            }
                            case 8: {
                                if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                                    this.gameVars[3] = 6;
                                    this.gameVars[87] = 0;
                                    this.gameVars[61] = 0;
                                    this.keyReleased(-5);
                                    this.keyReleased(-6);
                                    this.gameVars[60] = 0;
                                }
                                // gameVars[7] steps by 1 for up/down and by 10 for right/left,
                                // then is held within 0 to gameVars[8]. Example: with gameVars[8]
                                // at 30, 25 plus right gives 30, and 5 minus left gives 0.
                                if ((input & 0x20000) != 0) {
                                    final int[] gameVars5 = this.gameVars;
                                    final int n5 = 7;
                                    ++gameVars5[n5];
                                }
                                else if ((input & 0x40000) != 0) {
                                    final int[] gameVars6 = this.gameVars;
                                    final int n6 = 7;
                                    gameVars6[n6] += 10;
                                }
                                else if ((input & 0x10000) != 0) {
                                    final int[] gameVars7 = this.gameVars;
                                    final int n7 = 7;
                                    gameVars7[n7] -= 10;
                                }
                                else if ((input & 0x80000) != 0) {
                                    final int[] gameVars8 = this.gameVars;
                                    final int n8 = 7;
                                    --gameVars8[n8];
                                }
                                if (this.gameVars[7] >= this.gameVars[8]) {
                                    this.gameVars[7] = this.gameVars[8];
                                }
                                if (this.gameVars[8] == 59 && this.gameVars[7] > this.gameVars[8]) {
                                    this.gameVars[7] = 58;
                                }
                                if (this.gameVars[7] < 0) {
                                    this.gameVars[7] = 0;
                                    break;
                                }
                                break;
                            }
                            case 6:
                            case 7: {
                                // gameVars[1] is the menu item, ranging -2 to 1. While this.paused
                                // is set, item 0 is skipped in both directions, so moving down
                                // from 1 lands on -1.
                                if (druaga.stage == 6 && this.frameIndex == 0) {
                                    if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                                        // On select, 0 arms key repeat (gameVars[61] = 1) for the
                                        // next screen. -1 and -2 switch frameIndex, and -2 also
                                        // starts the help scroll at the top.
                                        this.queueAction(0xC);
                                        if (this.gameVars[1] == 0) {
                                            this.gameVars[87] = 8;
                                            this.gameVars[61] = 1;
                                        }
                                        else if (this.gameVars[1] == 1) {
                                            this.gameVars[1] = 1;
                                            this.gameVars[87] = 7;
                                        }
                                        else if (this.gameVars[1] == -1) {
                                            this.frameIndex = -1;
                                        }
                                        else if (this.gameVars[1] == -2) {
                                            this.timer = 0;
                                            this.frameIndex = -2;
                                        }
                                    }
                                    else if ((input & 0x20000) != 0) {
                                        if (++this.gameVars[1] > 1) {
                                            this.gameVars[1] = 1;
                                        }
                                        if (this.paused && this.gameVars[1] == 0) {
                                            final int[] gameVars9 = this.gameVars;
                                            final int n9 = 1;
                                            ++gameVars9[n9];
                                        }
                                    }
                                    else if ((input & 0x80000) != 0) {
                                        if (--this.gameVars[1] < -2) {
                                            this.gameVars[1] = -2;
                                        }
                                        if (this.paused && this.gameVars[1] == 0) {
                                            final int[] gameVars10 = this.gameVars;
                                            final int n10 = 1;
                                            --gameVars10[n10];
                                        }
                                    }
                                }
                                else if (druaga.stage == 7) {
                                    // Stage 7 keeps gameVars[1] in 0 to 1 and commits it to
                                    // gameVars[78] on select.
                                    if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                                        this.gameVars[78] = this.gameVars[1];
                                        this.gameVars[3] = 5;
                                        this.gameVars[87] = 0;
                                    }
                                    else if ((input & 0x20000) != 0) {
                                        if (++this.gameVars[1] > 1) {
                                            this.gameVars[1] = 1;
                                        }
                                    }
                                    else if ((input & 0x80000) != 0 && --this.gameVars[1] < 0) {
                                        this.gameVars[1] = 0;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 11: {
                        // Entry of five characters. gameVars[19] is the position, and
                        // objectStates[512 + position] is the alphabet index there. Up/right and
                        // left/down cycle through the alphabet with wrap-around; select writes the
                        // character into labels2[gameVars[18]] and advances. That label must be
                        // longer than the position, or deleteCharAt throws. After the fifth
                        // character, select sets exitRequested.
                        if (this.gameVars[19] < 5) {
                            if ((input & 0x100000) != 0) {
                                final StringBuffer sb = new StringBuffer(this.labels2[this.gameVars[18]]);
                                sb.deleteCharAt(this.gameVars[19]);
                                sb.insert(this.gameVars[19], this.alphabet[this.objectStates[512 + this.gameVars[19]]]);
                                this.labels2[this.gameVars[18]] = sb.toString();
                                ++this.gameVars[19];
                            }
                            else if ((input & 0x20000) != 0 || (input & 0x40000) != 0) {
                                final int[] objectStates = this.objectStates;
                                final int n11 = 512 + this.gameVars[19];
                                objectStates[n11] = (objectStates[n11] + 1) % this.alphabet.length;
                            }
                            else if ((input & 0x10000) != 0 || (input & 0x80000) != 0) {
                                final int[] objectStates2 = this.objectStates;
                                final int n12 = 512 + this.gameVars[19];
                                --objectStates2[n12];
                                if (this.objectStates[512 + this.gameVars[19]] < 0) {
                                    this.objectStates[512 + this.gameVars[19]] = this.alphabet.length - 1;
                                }
                            }
                            else {
                                break;
                            }
                            // Reached only for a handled key; unhandled keys break out above.
                            owner.frameStartTime = System.currentTimeMillis();
                        }
                        else if ((input & 0x100000) != 0) {
                            druaga.exitRequested = true;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Moves the player from the held keys. gameVars[33] moves by configData[dir*2] and is kept
         * in 0 to 198. gameVars[34] moves by configData[dir*2+1] and is kept in 0 to 408. Each
         * step is scaled by gameVars[38].
         */
        public void moveCharacter(GraphicsWrapper gfx) {
            int input = owner.idleFrames;
            // objectStates[480..495] is a 16-entry history of input masks, newest first. A zero
            // entry is overwritten rather than shifted, so releases are not kept.
            if (input != this.objectStates[480]) {
                if (this.objectStates[480] != 0) {
                    System.arraycopy(this.objectStates, 480, this.objectStates, 480 + 1, 15);
                }
                this.objectStates[480] = input;
            }
            if ((input & 0x2) != 0x0) {
                this.objectStates[2777] = 1;
            }
            // Facing changes only on a 24-pixel grid line of the other axis. Up/down need
            // gameVars[34] % 24 == 0; left/right need gameVars[33] % 24 == 0. When several are
            // held, up wins, then left, right, down.
            if ((input & 0x20004) != 0x0) {
                if (this.gameVars[34] % 24 == 0) {
                    this.gameVars[35] = 0;
                }
            }
            else if ((input & 0x10010) != 0x0) {
                if (this.gameVars[33] % 24 == 0) {
                    this.gameVars[35] = 3;
                }
            }
            else if ((input & 0x40040) != 0x0) {
                if (this.gameVars[33] % 24 == 0) {
                    this.gameVars[35] = 1;
                }
            }
            else if ((input & 0x80100) != 0x0 && this.gameVars[34] % 24 == 0) {
                this.gameVars[35] = 2;
            }
            // Key 0, or select while gameVars[85] is 1, holds the action state (gameVars[39] = 4).
            if (((input & 0x1) == 0x0) && ((input & 0x100000) == 0x0 || this.gameVars[85] != 1)) {
                this.gameVars[39] = 0;
            }
            else {
                // Tries placePiece only on the first frame of a press (gameVars[39] still 0), on a
                // grid point in both axes, with canPlace false and objectStates[2821] nonzero. A
                // failed placePiece, or gameVars[21] running out after a success, clears 2821 and
                // sets objectStates[2753].
                if (this.gameVars[39] == 0 && this.gameVars[33] % 24 == 0 && this.gameVars[34] % 24 == 0 && !this.canPlace(this.gameVars[33], this.gameVars[34], this.gameVars[35]) && this.objectStates[2778 + 43] != 0) {
                    if (!this.placePiece(this.gameVars[33], this.gameVars[34], this.gameVars[35])) {
                        this.objectStates[2778 + 43] = 0;
                        this.objectStates[2778 - 25] = 1;
                    }
                    else {
                        final int[] objectStates = this.objectStates;
                        final int n = 2778 + 20;
                        ++objectStates[n];
                        final int[] gameVars = this.gameVars;
                        final int n2 = 21;
                        if (--gameVars[n2] == 0) {
                            this.objectStates[2778 + 43] = 0;
                            this.objectStates[2778 - 25] = 1;
                        }
                    }
                }
                this.gameVars[39] = 4;
            }
            // 0xF0154 covers all four direction bits and the digit keys 2, 4, 6 and 8. Wherever
            // canPlace is false, even facings are blocked on a gameVars[33] grid point and odd
            // facings on a gameVars[34] grid point.
            if ((input & 0xF0154) != 0x0) {
                this.gameVars[39] |= 0x8;
                if ((this.gameVars[35] & 0x1) == 0x0) {
                    if (this.gameVars[33] % 24 == 0 && !this.canPlace(this.gameVars[33], this.gameVars[34], this.gameVars[35])) {
                        return;
                    }
                }
                else if (this.gameVars[34] % 24 == 0 && !this.canPlace(this.gameVars[33], this.gameVars[34], this.gameVars[35])) {
                    return;
                }
                // Along gameVars[34] the view scrolls instead of letting gameVars[36] pass 102.
                // Above 103 one way (up to scroll 240), or below 101 the other (down to 0),
                // gameVars[46] changes by the speed and gameVars[36] is pulled back. Example:
                // delta -1, speed 2, gameVars[34] 100, gameVars[36] 102 and gameVars[46] 50 give
                // 98, 102 and 52. When gameVars[34] hits 0 or 408, gameVars[36] and the scroll
                // stay put that step.
                if (this.configData[0 + this.gameVars[35] * 2 + 1] != 0) {
                    if (this.configData[0 + this.gameVars[35] * 2 + 1] < 0) {
                        final int[] gameVars2 = this.gameVars;
                        final int n3 = 34;
                        gameVars2[n3] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                        if (this.gameVars[34] < 0) {
                            this.gameVars[34] = 0;
                        }
                        else {
                            final int[] gameVars3 = this.gameVars;
                            final int n4 = 36;
                            gameVars3[n4] -= this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            if (this.gameVars[36] >= 103 && this.gameVars[46] < 240) {
                                final int[] gameVars4 = this.gameVars;
                                final int n5 = 46;
                                gameVars4[n5] += this.gameVars[38];
                                final int[] gameVars5 = this.gameVars;
                                final int n6 = 36;
                                gameVars5[n6] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            }
                        }
                    }
                    if (this.configData[0 + this.gameVars[35] * 2 + 1] > 0) {
                        final int[] gameVars6 = this.gameVars;
                        final int n7 = 34;
                        gameVars6[n7] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                        if (this.gameVars[34] > 408) {
                            this.gameVars[34] = 408;
                        }
                        else {
                            final int[] gameVars7 = this.gameVars;
                            final int n8 = 36;
                            gameVars7[n8] -= this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            if (this.gameVars[36] <= 101 && this.gameVars[46] > 0) {
                                final int[] gameVars8 = this.gameVars;
                                final int n9 = 46;
                                gameVars8[n9] -= this.gameVars[38];
                                final int[] gameVars9 = this.gameVars;
                                final int n10 = 36;
                                gameVars9[n10] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            }
                        }
                    }
                }
                final int[] gameVars10 = this.gameVars;
                final int n11 = 33;
                gameVars10[n11] += this.configData[0 + this.gameVars[35] * 2] * this.gameVars[38];
                if (this.gameVars[33] < 0) {
                    this.gameVars[33] = 0;
                }
                if (this.gameVars[33] > 198) {
                    this.gameVars[33] = 198;
                }
                // gameVars[37] is the offset passed to drawPlayer, 17 past gameVars[33].
                this.gameVars[37] = this.gameVars[33] + 17;
            }
        }
    }
}
