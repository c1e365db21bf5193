import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class druaga extends MIDlet {
    public GameScreen screen;
    public static int stage;
    public static int level;
    public boolean paused;
    public long lastFrameTime;
    public long elapsedTime;
    public long elapsed;

    class GameScreen extends TileScreen implements Runnable {

        public Image logoImage;
        public Image tileImage;
        public Image backgroundImage;
        public int frame;
        public int count;
        public int frameIndex;
        public boolean paused;
        public boolean needsRedraw;
        public String[] difficultyLabels;
        public int cursorX;
        public int cursorY;
        public int flagBits;
        public int timer;
        public int lineHeight;

        public MidiPlayer resources;
        public Random random;
        public int[] configData;
        public int[][] enemyTables;
        public String[] labels2;
        public int[] objectStates;
        public int[] gameVars;

        /** Set the player's sprite banks from the equipped items. */
        public void updateHud() {
			int num;
            switch (objectStates[2808]) {
                case 0:
                gameVars[57]=0;
                gameVars[38]=4;
                break;

                case 1:
                gameVars[57]=8;
                gameVars[38]=8;
                break;

            }
            switch (objectStates[2807]) {
                case 0:
                case 1:
                num = 0;
                break;

                case 2:
                case 3:
                num = 1;
                break;

                default:
                num = 0;
                break;

            }
            // Each body variant uses 4 sprites, one per facing. For example, objectStates[2807] =
            // 3 with 2806 set gives (1 + 2) * 4 = 12.
            if (objectStates[2806]!=0) {
                gameVars[56]=(num+2)*4;
            }
            else {
                gameVars[56]=num*4;
            }
            // objectStates[507] is used as a divisor in drawPlayer and as the speed flag in
            // drawAnimated, so it must stay 1 or 2.
            if (objectStates[2810] == 2) {
                objectStates[507]=1;
            }
            else {
                objectStates[507]=2;
            }
            objectStates[511]=0;
            // Byte offsets are halved into int indexes, so this reads configData[1002] +
            // configData[1006 + state]. For example, state 3 reads configData[1002] +
            // configData[1009].
            gameVars[58]=configData[2004/2]+configData[(2012+objectStates[2809]*2)/2];
            gameVars[59]=configData[2004/2]+configData[(2022+objectStates[2811]*2)/2];
        }

        /** Pick the sprite offset for the current equipment. */
        public void changeSprite() {
			switch (objectStates[2806]) {
                case 0:
                gameVars[43]=48;
                break;

                case 1:
                gameVars[43]=96;
                break;

                case 2:
                gameVars[43]=16;
                break;

                default:
                break;
            }

            // This runs after the base value is set. State 2 adds 48 to that base, and state 3
            // replaces it with 16. A 2806 value outside 0..2 leaves the previous base in place.
            switch (objectStates[2820]) {
                case 2:
                gameVars[43]=gameVars[43]+48;
                break;

                case 3:
                gameVars[43]=16;
                break;

                default:
                break;
            }
        }

        /** Draw the two seven-digit counters. */
        public void drawCounters(ScaledGraphics canvas) {
			drawNumber(canvas, gameVars[16], 7, 48, 11, 0);
            drawNumber(canvas, gameVars[17], 7, 152, 9, 2);
        }
        /** Draw the sound icon and start or stop the music when the setting changes. */
        public void drawSoundIcon(ScaledGraphics canvas) {
            // Setting 3 shows no icon. Settings 0..2 use sprites 8..10.
            if (gameVars[73] != 3) {
                drawSprite(canvas, 2, 8 + gameVars[73], 204, 6);
            }
            // flagBits holds the setting from the previous call, so only a change acts. A change
            // from 3 to 0 starts music except on stages 5 and 6, and changes from 0 to 1 and from
            // 1 to 3 call updateSound.
            if (flagBits == 3 && gameVars[73] == 0 && druaga.stage != 5 && druaga.stage != 6) {
                resources.play(cursorX, cursorY);
            }
            else if (flagBits == 0 && gameVars[73] == 1) {
                updateSound();
            }
            else if (flagBits == 1 && gameVars[73] == 3) {
                updateSound();
            }
            flagBits = gameVars[73];
        }
        /** Print remaining lives. */
        public void drawLives(ScaledGraphics canvas) {
            // For example, three lives draw two icons, at x = 192 and 184.
            for (int i = 0; i < (gameVars[42]-1) && i != 4; i++) { // Draw only four lives
                drawSprite(canvas, 2, 1, 192 - (i * 8), 6);
            }
        }
        /** Game timer graphic. */
        public void drawTimer(ScaledGraphics canvas) {
            try {
                // The image is loaded on the first call and reused after that. If loading fails,
                // tileImage is left null.
                if (tileImage == null) {
                    tileImage = Image.createImage("/timer.png");
                }
            } catch (Exception exc) { }
            canvas.drawImage( tileImage, 172, 224, ScaledGraphics.sizeTiny | ScaledGraphics.modeRepeat);
            if (gameVars[15] >= 0) {
                drawNumber(canvas, gameVars[15], 5, 216, 240, 0);
            }
            else if (gameVars[15] < 0) {
                // A negative timer is shown as a countdown with the second digit set. -1 gives 913
                // / 15 = 60, -15 gives 59, and -900 gives 0.
                drawNumber(canvas, (915 + gameVars[15] - 1) / 15, 5, 216, 240, 1);
            }
        }
        /** Set newly equipped item. */
        public void selectItem(int index) {
			// Only items with a non-zero state can be selected.
			if (objectStates[2806 + index] != 0) {
                gameVars[67] = index;
                // Blink countdown. drawItemBar draws the new item only on even counts and clears
                // the selection when the count runs out.
                gameVars[68] = 15;
            }
        }
        /** Clear all item flags. */
        public void clearFlags() {
			// The item states are the 17 entries objectStates[2806..2822].
			for (int i = 0; i < 17; i++) {
                objectStates[2806 + i] = 0;
            }
        }
        /** Clear selected item flags. */
        public void resetFlags() {
			objectStates[2807] = 0;
            objectStates[2806] = 0;
            objectStates[2809] = 0;
            objectStates[2810] = 0;
            objectStates[2811] = 0;
            objectStates[2817] = 0;
            objectStates[2818] = 0;
        }
        /** Shows player's owned items, the newest one blinking first. */
        public void drawItemBar(ScaledGraphics canvas) {
			int si;
            int i;
            i = 0;
            if (gameVars[23] == 1) {
                drawSprite(canvas, 2, 6, 0, 232);
            }
            // The newly selected item always takes the first position, at x = 20, and it is
            // skipped in the loop below so it is not drawn twice.
            if (gameVars[67] != -1) {
                if ((gameVars[68] & 1) == 0) {
                    drawSprite(canvas, 4, enemyTables[120 + gameVars[67]][objectStates[2806 + gameVars[67]]], 20 + (i * 20), 232);
                }
                i = i + 1;
            }
            for (si = 0; si < 17; si++) {
                if (objectStates[2806 + si] != 0 && si != gameVars[67]) {
                    drawSprite(canvas, 4, enemyTables[120 + si][objectStates[2806 + si]], 20 + (i * 20), 232);
                    i = i + 1;
                }
                // At most eight icons are shown, so the last one sits at x = 160.
                if (i == 8) {
                    break;
                }
            }
            if (gameVars[68] > 0) {
                gameVars[68] = gameVars[68] - 1;
            }
            else {
                gameVars[67] = -1;
            }
        }
        /** Draw a number digit by digit, from right to left. */
        public void drawNumber(ScaledGraphics canvas, int number, int digits,
                int sx, int sy, int type) {
            // The lowest digit is drawn at sx, and each further digit goes 8 pixels left. At least
            // two digits are drawn, so 7 shows as "07", while 1234 uses x positions sx down to sx
            // - 24. type picks a set of ten digit sprites.
            for (int i = 1; i <= digits; i++) {
                drawSprite(canvas, 0, (number % (10)) + (type * 10), sx,
                        sy);
                number = number / (10);
                if ((number == 0) && (i > 1)) {
                    break;
                }
                sx = sx - 8;
            }
        }

        /** Draw player with equipped items; the layer order depends on the facing. */
        public void drawPlayer(ScaledGraphics canvas, int direction, int x,
                int y) {
            int ac;
            int sh;
            int dd;
            dd = direction & 3;
            ac = 0;
            // The player sprites are drawn 3 pixels left of the given position.
            x = x - 3;
            if ((direction & 8) != 0) {
                ac = gameVars[9] & 1; // Sprite animation
            }
            // Clearing bit 4 removes the swing request, so drawAnimated never starts a swing while
            // this item state is 3.
            if (objectStates[2810] == 3) {
                direction = direction & 0xfb;
            }
            if ((objectStates[509] >= 1) && (objectStates[510] == 1) && (gameVars[33] != gameVars[40]) && (gameVars[34] != gameVars[41])) {
                objectStates[2754] = 1;
            }
            if (objectStates[509] == 5) {
                if ((gameVars[33] == gameVars[40]) && (gameVars[34] == gameVars[41])) {
                    objectStates[2770] = 1;
                }
                // drawAnimated is called here with index 496, so objectStates[507..511] are its
                // fields 11..15: 509 is the swing frame (-1 when idle), 510 its step and 511 the
                // sprite variant. objectStates[507] is always 1 or 2 after updateHud, so this adds
                // 2 or 1 per call.
                objectStates[2778] = objectStates[2778] + (2 / objectStates[507]);
            }
            if (objectStates[509] == 0) {
                objectStates[2778] = 0;
            }
            // The layer order changes with facing so that the part nearer the viewer is drawn last
            // and covers the others.
            switch (dd) {
                // @formatter:off
                case 0:
                    drawAnimated(canvas, gameVars[58], objectStates, 496, direction, x, y, 1);
                    drawEffect (canvas, gameVars[59], objectStates, 496, direction, x, y, 1);
                    drawSprite(canvas, 7, (gameVars[57] + (dd * 2) + ac), x, y);
                    drawSprite(canvas, 6, (gameVars[56] + dd), x, y);
                    break;
                case 1:
                    drawEffect (canvas, gameVars[59], objectStates, 496, direction, x, y, 1);
                    drawSprite(canvas, 7, (gameVars[57] + (dd * 2) + ac), x, y);
                    drawSprite(canvas, 6, (gameVars[56] + dd), x, y);
                    drawAnimated(canvas, gameVars[58], objectStates, 496, direction, x, y, 1);
                    break;
                case 2:
                    drawSprite(canvas, 7, (gameVars[57] + (dd * 2) + ac), x, y);
                    drawSprite(canvas, 6, (gameVars[56] + dd), x, y);
                    drawAnimated(canvas, gameVars[58], objectStates, 496, direction, x, y, 1);
                    drawEffect (canvas, gameVars[59], objectStates, 496, direction, x, y, 1);
                    break;
                case 3:
                    drawAnimated(canvas, gameVars[58], objectStates, 496, direction, x, y, 1);
                    drawSprite(canvas, 7, (gameVars[57] + (dd * 2) + ac), x, y);
                    drawSprite(canvas, 6, (gameVars[56] + dd), x, y);
                    drawEffect (canvas, gameVars[59], objectStates, 496, direction, x, y, 1);
                    break;
                // @formatter:on
                default:
                break;
            }
        }

        /** Draw the swinging weapon layer and step its animation. */
        public void drawAnimated(ScaledGraphics canvas, int bank,
                int[] localObjects, int idx, int direction, int x, int y,
                int flags) {
            // The swing state machine keeps these fields from idx: +11 speed flag, +12 delay
            // counter, +13 frame (-1 idle, 0..6 swinging), +14 step (1, 0 or -1), +15 variant. Bit
            // 4 of direction means the swing button is held, and bit 8 means walking.
            int num2;
            int gn;
            int facing;
            gn = 0;
            facing = direction & 3;
            if ((direction & 8) != 0) {
                gn = gameVars[9] & 3; // Sprite animation
            }
            if (localObjects[idx + 13] == -1) {
                if ((direction & 4) != 0) { // Start a swing
                    localObjects[idx + 13] = 0;
                    localObjects[idx + 14] = 1;
                    queueAction(6);
                }
            }
            else {
                // After an advance the counter is set to 1 and then decremented to 0, so once it
                // is 0 the swing steps on every call.
                if (localObjects[idx + 12] == 0) {
                    localObjects[idx + 13] = localObjects[idx + 13]
                            + localObjects[idx + 14];
                    if ((objectStates[509] == 1) && (objectStates[510] == -1)) {
                        queueAction(9);
                    }
                    // Frame 5 is the decision point: holding the button moves on to 6, and
                    // releasing queues action 7.
                    if (localObjects[idx + 13] == 5) {
                        if ((direction & 4) != 0) {
                            localObjects[idx + 13] = localObjects[idx + 13]
                                    + localObjects[idx + 14];
                        }
                        else {
                            queueAction(7);
                        }
                    }
                    else if (localObjects[idx + 13] >= 6) {
                        if ((direction & 4) != 0) { // Hold the last frame
                            localObjects[idx + 13] = 6;
                            localObjects[idx + 14] = 0;
                        }
                        else { // Swing back
                            localObjects[idx + 13] = 4;
                            localObjects[idx + 14] = -1;
                        }
                    }
                    else if ((localObjects[idx + 11] == 1)
                            && (localObjects[idx + 13] < 4)) {
                        localObjects[idx + 13] = localObjects[idx + 13]
                                + localObjects[idx + 14];
                        if ((objectStates[509] == 1) && (objectStates[510] == -1)) {
                            queueAction(9);
                        }
                        if (localObjects[idx + 13] < -1) {
                            localObjects[idx + 13] = -1;
                        }
                    }
                    // Returning to frame 0 with the button still held starts forward again from
                    // frame 1.
                    if ((localObjects[idx + 13] == 0)
                            && ((direction & 4) != 0)) {
                        localObjects[idx + 13] = 1;
                        localObjects[idx + 14] = 1;
                    }
                    localObjects[idx + 12] = 1;
                }
                localObjects[idx + 12] = localObjects[idx + 12] - 1;
            }
            if (localObjects[idx + 13] == -1) {
                // While idle there are four walk frames per facing, and gn is 0..3.
                num2 = (facing * 4) + gn;
            }
            else {
                // There are seven swing frames per facing after 16 idle sprites. For example,
                // facing 2 at frame 3 gives 16 + 14 + 3 = 33, plus 44 for each variant step.
                num2 = 16 + (facing * 7) + localObjects[idx + 13];
            }
            drawSprite(canvas, bank + 8, num2 + (localObjects[idx + 15] * 44), x, y);
        }

        /** Draw the second equipment layer, following the swing frame. */
        public void drawEffect(ScaledGraphics canvas, int bank,
                int[] localObjects, int idx, int direction, int x, int y,
                int flags) {
            int num2;
            num2 = (direction & 3) * 3;
            if (localObjects[idx + 13] != -1) {
                // While swinging, the per-frame offset comes from configData[995 + frame], which
                // covers frames 0..6.
                num2 = num2 + configData[995 + localObjects[idx + 13]];
            }
            drawSprite(canvas, 23 + bank, num2, x, y);
        }

        /** Spawn the initial objects of the current level. */
        public void loadFrames() {
			// Each level's spawn list is enemyTables[level * 2]. Each entry is spawned with its
			// list index as its value. The count is narrowed to a byte, so it matches the list
			// length only up to 127.
			gameVars[27] = (byte) enemyTables[0 + gameVars[7] * 2].length;
            for (int i = 0; i < gameVars[27]; i++) {
                spawnWithValue(enemyTables[0 + gameVars[7] * 2][i], i);
                repaint();
            }
        }
        /** Get empty object slot. */
        public int findFreeSlot() {
            // There are 30 object slots of 16 ints each. Field 0 is the type, and 0 marks a free
            // slot. -1 is returned when all 30 slots are in use.
            int so = 0;
            while (objectStates[so * 16 + 0] != 0) {
                so++;
                if (so >= 30) {
                    return -1;
                }
            }
            return so;
        }
        /** Spawn object. */
        public int spawnFlagged(int newType) {
            int so;
            so = findFreeSlot();
            if (so == -1) {
                return so;
            }
            objectStates[so * 16 + 5] = 0;
            if (initObject(newType, so) == false) {
                return -1;
            }
            return so;
        }
        /** Spawn object with value. */
        public int spawnWithValue(int newType, int value) {
			int so;
            so = findFreeSlot();
            if (so == -1) {
                return so;
            }
            objectStates[so * 16 + 5] = value;
            if (initObject(newType, so) == false) {
                return -1;
            }
            return so;
        }
        /** Spawn object at specific position. */
        public int spawn(int newType, int startX, int startY, int value) {
            int so = findFreeSlot();
            if (so == -1) {
                return so;
            }
            objectStates[so * 16 + 1] = startX;
            objectStates[so * 16 + 2] = startY;
            objectStates[so * 16 + 3] = value;
            // A value of -1 in field 5 marks a positioned spawn, which is the only way type 24 is
            // kept.
            objectStates[so * 16 + 5] = -1;
            if (initObject(newType, so) == false) {
                return -1;
            }
            return so;
        }
        /** Setup object; returns false if the slot was freed again. */
        public boolean initObject(int newType, int so) {
            objectStates[so * 16 + 0] = newType;
            // configData holds 4 ints per type, and field 4 takes the second of them.
            objectStates[so * 16 + 4] = configData[371 + newType * 4 + 1];
            objectStates[so * 16 + 7] = 0;
            switch (newType) {
                case 1:
                    objectStates[so * 16 + 6] = 1;
                    objectStates[so * 16 + 8] = 4;
                    break;

                case 2:
                    objectStates[so * 16 + 6] = 1;
                    objectStates[so * 16 + 8] = 6;
                    break;

                case 3:
                    objectStates[so * 16 + 6] = 1;
                    objectStates[so * 16 + 8] = 12;
                    break;

                case 4:
                    objectStates[so * 16 + 6] = 2;
                    objectStates[so * 16 + 8] = 4;
                    break;

                case 5:
                    objectStates[so * 16 + 6] = 2;
                    objectStates[so * 16 + 8] = 6;
                    break;

                case 6:
                    objectStates[so * 16 + 6] = 2;
                    objectStates[so * 16 + 8] = 12;
                    break;

                case 8:
                    objectStates[so * 16 + 6] = 1;
                    break;

                case 9:
                    objectStates[so * 16 + 6] = 2;
                    break;

                case 7:
                case 10:
                case 13:
                case 19:
                    objectStates[so * 16 + 6] = 0;
                    break;

                case 11:
                case 14:
                    objectStates[so * 16 + 6] = 3;
                    break;

                case 15:
                    objectStates[so * 16 + 6] = 1;
                    break;

                case 17:
                    objectStates[so * 16 + 6] = 2;
                    break;

                case 16:
                case 42:
                case 43:
                    objectStates[so * 16 + 6] = 1;
                    break;

                case 41:
                case 44:
                    objectStates[so * 16 + 6] = 2;
                    break;

                case 12:
                    // For example, a random value of 40 gives (12 + 40) / 2 = 26.
                    objectStates[so * 16 + 8] = (12 + randomRange(32, 64)) / 2;
                    queueAction(3);
                    break;           
                case 18:
                    objectStates[so * 16 + 6] = 2;
                    break;

                case 45: // Spawned as type 23
                    objectStates[so * 16 + 0] = 23;
                    objectStates[so * 16 + 9] = 1;
                    objectStates[so * 16 + 6] = 0;
                    gameVars[76] = 28;
                    break;

                case 46: // Spawned as type 23
                    objectStates[so * 16 + 0] = 23;
                    objectStates[so * 16 + 9] = 2;
                    objectStates[so * 16 + 6] = 0;
                    gameVars[76] = 28;
                    break;

                case 21:
                    objectStates[so * 16 + 9] = 4;
                    objectStates[so * 16 + 15] = 0;
                    objectStates[so * 16 + 6] = 0;
                    break;

                case 22:
                    objectStates[so * 16 + 9] = 0;
                    objectStates[so * 16 + 15] = 0;
                    objectStates[so * 16 + 6] = 1;
                    objectStates[so * 16 + 10] = 20;
                    break;

                case 27:
                    objectStates[so * 16 + 9] = 2;
                    objectStates[so * 16 + 15] = 0;
                    objectStates[so * 16 + 6] = 0;
                    break;

                case 32:
                    objectStates[so * 16 + 9] = 3;
                    objectStates[so * 16 + 15] = 0;
                    objectStates[so * 16 + 6] = 0;
                    break;

                case 28:
                    objectStates[so * 16 + 9] = 1;
                    objectStates[so * 16 + 15] = 0;
                    objectStates[so * 16 + 6] = 1;
                    objectStates[so * 16 + 10] = 48;
                    break;

                case 35:
                    gameVars[76] = 30;
                    objectStates[so * 16 + 9] = 2;
                    break;

                case 39:
                    objectStates[so * 16 + 9] = 5;
                    objectStates[so * 16 + 15] = 1;
                    objectStates[so * 16 + 6] = 0;
                    break;

                case 25: // Random cell away from the player and the type 26 object
                    // This loop and the one below only end when a qualifying cell is found. They
                    // read the type 26 slot from gameVars[44], so a type 26 object must already
                    // have been spawned.
                    do {
                        objectStates[so * 16 + 1] = randomRange(0, 8) * 24;
                        if ((Math.abs(objectStates[so * 16 + 1] - gameVars[33]) > 24)
                                && (Math.abs(objectStates[so * 16 + 1]
                                        - objectStates[gameVars[44] * 16 + 1]) > 24)) {
                            break;
                        }
                    } while (true);
                    do {
                        objectStates[so * 16 + 2] = randomRange(0, 17) * 24;
                        if ((Math.abs(objectStates[so * 16 + 2] - gameVars[34]) > 24)
                                && (Math.abs(objectStates[so * 16 + 2]
                                        - objectStates[gameVars[44] * 16 + 2]) > 24)) {
                            break;
                        }
                    } while (true);
                    // The slot is recorded so that case 37 can avoid this cell.
                    gameVars[45] = so;
                    break;

                case 26:
                    gameVars[44] = so;
                    do {
                        randomizePosition(so);
                        // On level 58 the type 26 object is kept out of column x = 96.
                        if (gameVars[7] == 58) {
                            if (objectStates[so * 16 + 1] != 96) {
                                break;
                            }
                        }
                        else {
                            break;
                        }
                    } while (true);
                    break;

                case 47:
                    do {
                        randomizePosition(so);
                        if (isOverlapping(so) == false) {
                            break;
                        }
                    } while (true);
                    break;

                case 36: // Random offset from the player
                    do {
                        // configData has 3 ints per offset entry, and the first two are dx and dy
                        // relative to the player. The position is redrawn until it is in bounds
                        // and unoccupied.
                        int pick = randomRange(0, 15);
                        objectStates[so * 16 + 1] = (configData[8
                                + pick * 3] + gameVars[33]);
                        objectStates[so * 16 + 2] = (configData[8
                                + pick * 3 + 1] + gameVars[34]);
                        if ((isOutOfBounds(so) == false)
                                && (isOverlapping(so) == false)) {
                            break;
                        }
                    } while (true);
                    break;

                case 33:
                    objectStates[so * 16 + 6] = 3;
                    break;

                case 34:
                    objectStates[so * 16 + 6] = 4;
                    break;

                case 38:
                    objectStates[so * 16 + 6] = 0;
                    break;

                case 40:
                    objectStates[so * 16 + 6] = 5;
                    break;

                case 30:
                    gameVars[76] = 26;
                    break;

                case 37: // Keep off the cells of the type 26 and type 25 objects
                    gameVars[76] = 26;
                    // This needs both gameVars[44] and gameVars[45], so objects of types 26 and 25
                    // must be spawned first.
                    do {
                        randomizePosition(so);
                        if (((objectStates[so * 16 + 1] != objectStates[gameVars[44] * 16 + 1]) || (objectStates[so * 16 + 2] != objectStates[gameVars[44] * 16 + 2]))
                                && ((objectStates[so * 16 + 1] != objectStates[gameVars[45] * 16 + 1]) || (objectStates[so * 16 + 2] != objectStates[gameVars[45] * 16 + 2]))) {
                            break;
                        }
                    } while (true);
                    break;

                case 24: // Only kept when spawned at a given position
                    // Outside spawn() the slot is freed again.
                    if (objectStates[so * 16 + 5] == -1) {
                        return true;
                    }
                    objectStates[so * 16 + 0] = 0;
                    break;

                case 23:
                    objectStates[so * 16 + 9] = 0;
                    objectStates[so * 16 + 6] = 0;
                    if (gameVars[7] != 58) {
                        gameVars[76] = 28;
                    }
                    break;

                case 31: // Only spawned when the required item state matches
                    // The level and gameVars[78] select a pair from configData: an item index,
                    // then a required state. For example, level 3 with gameVars[78] = 1 reads
                    // configData[662] and configData[663]. The object is kept only when that pair
                    // is non-zero and the item's state equals the absolute value of the second
                    // entry.
                    if (configData[648 + gameVars[7] * 4
                            + gameVars[78] * 2 + 1] != 0) {
                        if (objectStates[2806 + configData[648 + gameVars[7] * 4 + gameVars[78] * 2]] != Math
                                .abs(configData[648 + gameVars[7] * 4 + gameVars[78] * 2 + 1])) {
                            break;
                        }
                    }
                    objectStates[so * 16 + 0] = 0;
                    return false;

                case 52:
                    break;

                default:
                    objectStates[so * 16 + 0] = 0;
                    return false;
            }
            return true;
        }
        /** Remove all objects. */
        public void clearObjects() {
            for (int i = 0; i < 30; i++) {
                objectStates[i * 16 + 0] = 0;
            }
        }
        /** Remove all objects except those of types 25 and 26. */
        public void clearUnlocked() {
            for (int i = 0; i < 30; i++) {
                if ((objectStates[i * 16 + 0] != 26)
                        && (objectStates[i * 16 + 0] != 25)) {
                    objectStates[i * 16 + 0] = 0;
                }
            }
        }
        /** Remove all but specific object. */
        public void clearExcept(int type) {
            for (int i = 0; i < 30; i++) {
                // The arguments are slot indexes, not types. Objects of types 25 and 26 also
                // survive.
                if ((i != type) && (objectStates[i * 16 + 0] != 26)
                        && (objectStates[i * 16 + 0] != 25)) {
                    objectStates[i * 16 + 0] = 0;
                }
            }
        }
        /** Remove all but two specific objects. */
        public void clearExceptTwo(int type1, int type2) {
            for (int i = 0; i < 30; i++) {
                if ((i != type1) && (i != type2)
                        && (objectStates[i * 16 + 0] != 26)
                        && (objectStates[i * 16 + 0] != 25)) {
                    objectStates[i * 16 + 0] = 0;
                }
            }
        }
        /** Remove all but specific object type. */
        public void clearOthers(int type) {
            for (int i = 0; i < 30; i++) {
                if (objectStates[i * 16 + 0] != type) {
                    objectStates[i * 16 + 0] = 0;
                }
            }
        }
        /** Move object to a random cell away from the player. */
        public void randomizePosition(int obj) {
            // x and y are drawn separately, and each must differ from the player's by more than
            // one 24-pixel cell. For example, with the player at x = 48, x values of 24, 48 and 72
            // are redrawn.
            do {
                objectStates[obj * 16 + 1] = randomRange(0,8) * 24;
                if (Math.abs(objectStates[obj * 16 + 1] - gameVars[33]) > 24) {
                    break;
                }
            } while (true);
            do {
                objectStates[obj * 16 + 2] = randomRange(0,17) * 24;
                if (Math.abs(objectStates[obj * 16 + 2] - gameVars[34]) > 24) {
                    break;
                }
            } while (true);
        }
        /** Check if object occupies same space as another object. */
        public boolean isOverlapping(int so) {
            for (int i = 0; i < 30; i++) {
                // Only type -1 is skipped, so free slots with type 0 still take part in the
                // position comparison.
                if ((i != so) && (objectStates[i * 16 + 0] != -1)) {
                    if ((objectStates[i * 16 + 1] == objectStates[so * 16 + 1])
                            && (objectStates[i * 16 + 2] == objectStates[so * 16 + 2])) {
                        return true;
                    }
                }
            }
            return false;
        }
        /** Draw all active objects. */
        public void drawObjects(ScaledGraphics canvas) {
            int dx;
            int dy;
            for (int num = 0; num < 30; num++) {
                // The screen y is the world y flipped and scrolled by gameVars[46]. For example, y
                // = 48 with no scroll gives 376.
                dy = 424 - gameVars[46]
                        - objectStates[num * 16 + 2];
                dx = 16 + objectStates[num * 16 + 1];
                // Only types 25, 31 and 26 are drawn here.
                switch (objectStates[num * 16 + 0]) { // @formatter:off
                    case 25:
                        drawFlash(canvas, num, dy + 3, dx + 2);
                        break;
                    case 31:
                        drawItemEffect(canvas, num, dy + 3, dx);
                        break;
                    case 26:
                        drawPhase(canvas, num, dy + 2, dx + 2);
                        break;
                default:
                    break;
                } // @formatter:on
            }
        }
    }
}
