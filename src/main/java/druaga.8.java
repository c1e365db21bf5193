import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class druaga extends MIDlet {
    public GameScreen screen;
    public static int stage;
    public long lastFrameTime;
    public long frameStartTime;
    public long elapsedTime;
    public static boolean exitRequested = false;

    /**
     * Object slots as the handlers below use them: 0 is the kind, and writing 0 there is how every
     * handler drops an object; 1 and 2 are x and y; the low two bits of 3 are a direction indexing
     * the (dx, dy) pairs at iTables[0..7]; 6 picks sprite, spell and speed variants; 7 is the
     * state; 8 is a timer or animation phase. Tiles are 24 units apart.
     */
    class GameScreen extends TileScreen implements Runnable {
        public Image logoImage;
        public Image tileImage;
        public Image bgImage;
        public int drawState;
        public int frame;
        public boolean isPausing;
        public boolean idleMode;
        public String[] menu;
        public int acur;
        public int aleft;
        public int aframe;
        public MidiPlayer musik;
        public Font fonts;
        public Random rand;
        public int[] iTables;
        public int[][] iObjtable;
        // every object takes 16 consecutive ints in this table
        public int[] objTable;
        public int[] var;

        public void updateSlime(ScaledGraphics g, int obj, int x, int y) {
            int frame = 0;
            switch (this.objTable[obj * 16 + 7]) {
                case -1:
                    frame = var[9] & 1;
                    break;
                case 0:
                    initPosition(obj);
                    this.objTable[obj * 16 + 3] = 0;
                    this.objTable[obj * 16 + 8] = randomRange(1, 32);
                    this.objTable[obj * 16 + 7] = 1;
                    // Returning skips drawSprite, so the setup frame draws nothing. Contact
                    // returns below do the same.
                    return;
                case 1:
                    {
                        if (checkPlayerContact(obj, contactValue(obj))) {
                            if (this.objTable[obj * 16 + 6] == 0) {
                                this.objTable[2747]++;
                            }
                            if (this.objTable[obj * 16 + 6] == 2) {
                                this.objTable[2748]++;
                            }
                            return;
                        }
                        moveObject(obj);
                        if (--this.objTable[obj * 16 + 8] == 0) {
                            this.objTable[obj * 16 + 7] = 2;
                            // The tile needs at least one open side, or this loop does not end.
                            do {
                                this.objTable[obj * 16 + 3] = randomRange(0, 3);
                            } while (!isPassable(this.objTable[obj * 16 + 1], this.objTable[obj * 16 + 2], this.objTable[obj * 16 + 3]));
                        }
                        break;
                    }
                case 2:
                    {
                        // The timer runs 0..8 here, because it hit 0 to enter this state, so the
                        // hop reads iTables[612..620].
                        frame = iTables[612 + this.objTable[obj * 16 + 8]];
                        if (++this.objTable[obj * 16 + 8] == 9) {
                            this.objTable[obj * 16 + 7] = 1;
                            // The next crawl lasts half of a roll within the variant's pair at
                            // iTables[587 + 2 * variant].
                            this.objTable[obj * 16 + 8] = randomRange(iTables[587 + this.objTable[obj * 16 + 6] * 2],
                                    iTables[587 + this.objTable[obj * 16 + 6] * 2 + 1]) / 2;
                            // The roll must be 8 or less on 0..64. Variants 0 and 2 never cast.
                            if (randomRange(0, 64) <= 8) {
                                switch (this.objTable[obj * 16 + 6]) {
                                    case 1:
                                        castSpell(obj, 0);
                                        break;
                                    case 3:
                                        castSpell(obj, 2);
                                        break;
                                    case 4:
                                        castSpell(obj, 1);
                                        break;
                                    case 5:
                                        castSpell(obj, randomRange(0, 3));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        // The timer was already incremented here. A step whose entry is 2 jumps 8
                        // units, a third of a tile, and skips contact and moveObject for that
                        // frame.
                        if (iTables[612 + this.objTable[obj * 16 + 8]] == 2) {
                            this.objTable[obj * 16 + 1] += iTables[0 + this.objTable[obj * 16 + 3] * 2] * 8;
                            this.objTable[obj * 16 + 2] += iTables[0 + this.objTable[obj * 16 + 3] * 2 + 1] * 8;
                            // + binds tighter than &, so this is (var[35] + 2) & 3, the direction
                            // opposite var[35]. Because this test runs first, its coin flip wins
                            // even for directions 2 and 3.
                            if (this.objTable[obj * 16 + 3] == (var[35] + 2 & 3)) {
                                if (randomRange(0, 1) == 0) {
                                    touchPlayer(obj, 256);
                                }
                                break;
                            }
                            if (this.objTable[obj * 16 + 3] == (var[35] & 3)) {
                                touchPlayer(obj, 256);
                                break;
                            }
                            // Directions 0 and 1 that match neither test leave the player
                            // untouched.
                            if (this.objTable[obj * 16 + 3] != 2 && this.objTable[obj * 16 + 3] != 3) {
                                break;
                            }
                            touchPlayer(obj, 256);
                            break;
                        }
                        if (checkPlayerContact(obj, contactValue(obj))) {
                            if (this.objTable[obj * 16 + 6] == 0) {
                                this.objTable[2747]++;
                            }
                            if (this.objTable[obj * 16 + 6] == 2) {
                                this.objTable[2748]++;
                            }
                            return;
                        }
                        moveObject(obj);
                        break;
                    }
                default:
                    break;
            }
            drawSprite(g, 34 + this.objTable[obj * 16 + 6], frame, x, y);
        }

        /**
         * The slime's random pick reaches index 3, so entries 621..624 are read.
         */
        public void castSpell(int obj, int spellIndex) {
            spawnObject(iTables[621 + spellIndex], objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3]);
            playSound(2);
        }

        /**
         * A hit ends the update without drawing or moving. 2784 is set only when the spell travels
         * in (var[35] + 1) & 3.
         */
        public void updateSpell(ScaledGraphics g, int obj, int x, int y) {
            if (checkPlayerContact(obj, spellContactValue(obj))) {
                objTable[2756] = 1;
                if (var[39] != 0) {
                    objTable[2751]++;
                }
                if (objTable[obj * 16 + 3] == (var[35] + 1 & 3)) {
                    objTable[2784] = 1;
                }
                return;
            }
            // The spawn frame, state 0, is not drawn. State -1 is drawn but frozen.
            if (objTable[obj * 16 + 7] != 0) {
                // There are eight frames per variant, two per direction, alternating on var[9]
                // parity.
                drawSprite(g, 44, objTable[obj * 16 + 6] * 8 + objTable[obj * 16 + 3] * 2 + (var[9] & 1), x, y - 1);
            }
            if (objTable[obj * 16 + 7] == -1) {
                return;
            }
            // on a tile corner: check the wall ahead
            if (objTable[obj * 16 + 1] % 24 == 0 && objTable[obj * 16 + 2] % 24 == 0) {
                if (!isPassable(objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3])) {
                    // Variant 0 vanishes, 2 also calls hitWall, and 3 leaves kind 12 behind. Other
                    // variants keep going and are removed by isBlocked after the move.
                    switch (objTable[obj * 16 + 6]) {
                        case 0:
                            objTable[obj * 16 + 0] = 0;
                            return;
                        case 2:
                            {
                                hitWall(objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3]);
                                objTable[obj * 16 + 0] = 0;
                                return;
                            }
                        case 3:
                            {
                                spawnObject(12, objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3]);
                                objTable[obj * 16 + 0] = 0;
                                return;
                            }
                        default:
                            break;
                    }
                } else if (objTable[obj * 16 + 6] == 3 && objTable[obj * 16 + 7] != 0 && (isPassable(objTable[obj * 16 + 1], objTable[obj * 16 + 2],
                        objTable[obj * 16 + 3] + 1 & 3) || isPassable(objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3] - 1 & 3))) {
                    spawnObject(12, objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3]);
                    objTable[obj * 16 + 0] = 0;
                    return;
                }
            }
            if (objTable[obj * 16 + 7] != -1) {
                // 12 units per frame divides the 24-unit tile, so the corner test above is met
                // every second frame. A step that does not divide 24 would skip corners.
                objTable[obj * 16 + 1] += iTables[0 + objTable[obj * 16 + 3] * 2] * 12;
                objTable[obj * 16 + 2] += iTables[0 + objTable[obj * 16 + 3] * 2 + 1] * 12;
                if (isBlocked(obj)) {
                    objTable[obj * 16 + 0] = 0;
                }
            }
            if (objTable[obj * 16 + 7] == 0) {
                objTable[obj * 16 + 7] = 1;
            }
        }

        /**
         * The timer is post-decremented and the flame is removed on the frame it reads 0, so a
         * timer of n draws n frames.
         */
        public void updateFlame(ScaledGraphics g, int obj, int x, int y) {
            if (objTable[obj * 16 + 8]-- == 0) {
                objTable[obj * 16 + 0] = 0;
                return;
            }
            if (objTable[2815] < 2) {
                touchPlayer(obj, 256);
            }
            // Example: timer 7 gives size 1, and 12 or more is clamped to 3.
            int flameSize = objTable[obj * 16 + 8] / 4;
            if (flameSize > 2) {
                // This is only consulted while the timer is 12 or more. The reset grants 12 more
                // frames, after which size drops below 3 and the source is not checked again.
                if (findFlameSource(obj) != 0) {
                    objTable[obj * 16 + 8] = 12;
                }
                flameSize = 3;
            }
            if (var[33] == objTable[obj * 16 + 1] && var[34] == objTable[obj * 16 + 2]) {
                objTable[2782] = 1;
            }
            // Size 3 uses frames 0..3 and size 0 uses frames 12..15, cycling on the low two bits
            // of var[9].
            drawSprite(g, 45, (3 - flameSize) * 4 + (var[9] & 3), x, y);
        }

        public void updateMage(ScaledGraphics g, int obj, int x, int y) {
            int frame = 0;
            switch (this.objTable[obj * 16 + 7]) {
                case -1:
                    frame = 1;
                    break;
                case 0:
                    this.objTable[obj * 16 + 8] = randomRange(12, 40) / 2;
                    this.objTable[obj * 16 + 7] = 1;
                    return;
                case 1:
                    if (this.objTable[obj * 16 + 8]-- == 0) {
                        this.objTable[obj * 16 + 7] = 2;
                    }
                    break;
                case 2:
                    // appear only while the player is near a tile center
                    if ((var[33] + 4) % 24 <= 8 && (var[34] + 4) % 24 <= 8) {
                        int spot;
                        // At least one spot must be unblocked, or this loop repeats forever.
                        do {
                            spot = randomRange(0, 15);
                            // var - ((var + 12) % 24 - 12) rounds to the nearest multiple of 24:
                            // 46 gives 46 - (10 - 12) = 48. Spots are 16 (dx, dy, dir) triples at
                            // iTables[8..55] around that point. This assumes non-negative
                            // coordinates, since Java % keeps the sign.
                            this.objTable[obj * 16 + 1] = iTables[8 + spot * 3] + (var[33] - ((var[33] + 12) % 24 - 12));
                            this.objTable[obj * 16 + 2] = iTables[8 + spot * 3 + 1] + (var[34] - ((var[34] + 12) % 24 - 12));
                            this.objTable[obj * 16 + 3] = iTables[8 + spot * 3 + 2];
                        } while (isBlocked(obj));
                        // Kinds 13 and 14 also need an open facing, so the tile needs one open
                        // side.
                        if (this.objTable[obj * 16 + 0] == 13 || this.objTable[obj * 16 + 0] == 14) {
                            while (!isPassable(this.objTable[obj * 16 + 1], this.objTable[obj * 16 + 2], this.objTable[obj * 16 + 3])) {
                                this.objTable[obj * 16 + 3] = randomRange(0, 3);
                            }
                        }
                        if (this.objTable[obj * 16 + 6] == 5) {
                            // Variant 5 adds up to three kind-16 copies a quarter of the spot ring
                            // away: spot 6 gives 10, 14 and 2. Blocked copies are dropped at once.
                            for (int copy = 1; copy < 4; copy++) {
                                int clone = newObject(16);
                                this.objTable[clone * 16 + 1] = iTables[8 + (spot + copy * 4 & 0xf) * 3]
                                        + (var[33] - ((var[33] + 12) % 24 - 12));
                                this.objTable[clone * 16 + 2] = iTables[8 + (spot + copy * 4 & 0xf) * 3 + 1]
                                        + (var[34] - ((var[34] + 12) % 24 - 12));
                                this.objTable[clone * 16 + 3] = iTables[8 + (spot + copy * 4 & 0xf) * 3 + 2];
                                if (isBlocked(clone)) {
                                    this.objTable[clone * 16 + 0] = 0;
                                } else {
                                    // Variant 9 skips player contact and is removed, not
                                    // restarted, after fading out.
                                    this.objTable[clone * 16 + 6] = 9;
                                    this.objTable[clone * 16 + 7] = 3;
                                    this.objTable[clone * 16 + 8] = 6;
                                }
                            }
                        }
                        this.objTable[obj * 16 + 7] = 3;
                        this.objTable[obj * 16 + 8] = 6;
                        if (this.objTable[obj * 16 + 1] == 192) {
                            this.objTable[2758] = 1;
                        }
                    }
                    break;
                case 3:
                    // Timer 6 down to 1 reads iTables[647] down to [642]. Only zero versus nonzero
                    // matters, because the drawn frame is the direction.
                    frame = iTables[641 + this.objTable[obj * 16 + 8]];
                    if (--this.objTable[obj * 16 + 8] == 0) {
                        this.objTable[obj * 16 + 7] = 4;
                        this.objTable[obj * 16 + 8] = 8;
                        // & 3 maps both variant 5 and its variant-9 copies to spell 1.
                        castSpell(obj, this.objTable[obj * 16 + 6] & 3);
                    }
                    if (this.objTable[obj * 16 + 6] != 9 && checkPlayerContact(obj, contactValue(obj))) {
                        if (this.objTable[obj * 16 + 5] == 0 && this.objTable[2795] == 1) {
                            this.objTable[2795] = 2;
                        }
                        return;
                    }
                    break;
                case 4:
                    if (this.objTable[obj * 16 + 6] != 9 && checkPlayerContact(obj, contactValue(obj))) {
                        if (this.objTable[obj * 16 + 5] == 0 && this.objTable[2795] == 1) {
                            this.objTable[2795] = 2;
                        }
                        return;
                    }
                    frame = 1;
                    // Timers 8 and 7 move with frame 1. Timers 6..1 read iTables[641..646], the
                    // appear steps in reverse.
                    if (this.objTable[obj * 16 + 8] < 7) {
                        frame = iTables[648 - this.objTable[obj * 16 + 8] - 1];
                    } else {
                        moveObject(obj);
                    }
                    if (--this.objTable[obj * 16 + 8] == 0) {
                        if (this.objTable[obj * 16 + 6] == 9) {
                            this.objTable[obj * 16 + 0] = 0;
                            break;
                        }
                        // State 0 keeps the position and only rolls a new wait.
                        this.objTable[obj * 16 + 7] = 0;
                    }
                    break;
                default:
                    break;
            }
            // frame only gates visibility here.
            if (frame != 0) {
                drawSprite(g, 40 + (this.objTable[obj * 16 + 6] & 3), this.objTable[obj * 16 + 3], x, y);
            }
        }

        public void updateChaser(ScaledGraphics g, int obj, int x, int y) {
            int visible = objTable[2818];
            switch (objTable[obj * 16 + 7]) {
                case 0:
                    initPosition(obj);
                    objTable[obj * 16 + 3] = 2;
                    objTable[obj * 16 + 8] = randomRange(12, 40) / 2;
                    objTable[obj * 16 + 7] = 1;
                    return;
                case 1:
                    if (objTable[obj * 16 + 8]-- == 0) {
                        objTable[obj * 16 + 7] = 2;
                    }
                    visible = 0;
                    break;
                case 2:
                    if (!isPassable(objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3])) {
                        // turn towards the player along the longer axis
                        if (Math.abs(objTable[obj * 16 + 1] - var[33]) > Math.abs(objTable[obj * 16 + 2] - var[34])) {
                            // While the gap is under 512, bit 9 of the 10-bit difference is its
                            // sign. Chaser x 100 and player 148 gives -48 & 0x3ff = 976, and >>> 9
                            // gives 1, so direction 2. Player 52 gives 48, so direction 0.
                            objTable[obj * 16 + 3] = ((objTable[obj * 16 + 1] - var[33] & 0x3ff) >>> 9) * 2;
                        } else {
                            // The same on y: a player 48 units further along y gives direction 3,
                            // and 48 units less gives direction 1.
                            objTable[obj * 16 + 3] = -((var[34] - objTable[obj * 16 + 2] & 0x3ff) >>> 9) * 2 + 3;
                        }
                    } else if (randomRange(0, 1) == 0 && (var[9] & 1) == 0) {
                        castSpell(obj, objTable[obj * 16 + 6]);
                    }
                    if (!isPassable(objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3])) {
                        objTable[obj * 16 + 8] = 4;
                        objTable[obj * 16 + 7] = 3;
                        break;
                    }
                    // This falls through into case 4 on purpose, so the chaser starts walking on
                    // this same frame.
                    objTable[obj * 16 + 7] = 4;
                case 4:
                    if (checkPlayerContact(obj, chaserContactValue(obj))) {
                        objTable[2783]++;
                        return;
                    }
                    objTable[obj * 16 + 1] += iTables[0 + objTable[obj * 16 + 3] * 2] * 4 * 2;
                    objTable[obj * 16 + 2] += iTables[0 + objTable[obj * 16 + 3] * 2 + 1] * 4 * 2;
                    if (isAligned(obj)) {
                        objTable[obj * 16 + 7] = 2;
                    }
                    break;
                case 3:
                    // Shaking is drawn whatever 2818 holds.
                    visible = 1;
                    // From timer 4 the steps along the facing are +24, -24, +24, -24, +24 over
                    // five frames, since -1 & 1 is 1. The sixth frame bumps 2763 and returns to
                    // state 2.
                    if (objTable[obj * 16 + 8]-- < 0) {
                        objTable[2763]++;
                        objTable[obj * 16 + 7] = 2;
                    } else {
                        objTable[obj * 16 + 1] += iTables[0 + objTable[obj * 16 + 3] * 2] * (48 * (objTable[obj * 16 + 8] & 1) - 24);
                        objTable[obj * 16 + 2] += iTables[0 + objTable[obj * 16 + 3] * 2 + 1] * (48 * (objTable[obj * 16 + 8] & 1) - 24);
                    }
                    if (checkPlayerContact(obj, chaserContactValue(obj))) {
                        objTable[2783]++;
                        return;
                    }
                    break;
                default:
                    break;
            }
            if (visible != 0) {
                drawSprite(g, 55 + objTable[obj * 16 + 6], objTable[obj * 16 + 3], x, y);
            }
        }

        public void updateLargeMonster(ScaledGraphics g, int obj, int x, int y) {
            int dir = objTable[obj * 16 + 3] & 3;
            int speed = 4;
            switch (objTable[obj * 16 + 7]) {
                case 0:
                    initPosition(obj);
                    objTable[obj * 16 + 3] = 10;
                    objTable[obj * 16 + 11] = 2;
                    objTable[obj * 16 + 12] = 0;
                    objTable[obj * 16 + 13] = -1;
                    objTable[obj * 16 + 14] = 0;
                    if (objTable[obj * 16 + 6] == 0) {
                        // Example: slot 5 = 3 waits 6 frames for variant 0 and 1 frame otherwise.
                        objTable[obj * 16 + 8] = objTable[obj * 16 + 5] * 4 / 2;
                    } else {
                        objTable[obj * 16 + 8] = objTable[obj * 16 + 5] / 2;
                    }
                    objTable[obj * 16 + 7] = 1;
                    return;
                case 1:
                    if (objTable[obj * 16 + 8]-- == 0) {
                        objTable[obj * 16 + 7] = 2;
                        objTable[obj * 16 + 8] = 0;
                    }
                    // The monster is not drawn while waiting.
                    return;
                case 2:
                    {
                        if (Math.abs(objTable[obj * 16 + 1] - var[33]) <= 2 && Math.abs(objTable[obj * 16 + 2] - var[34]) <= 2
                                && objTable[509] >= 1 && objTable[509] <= 5 && objTable[obj * 16 + 5] == 3) {
                            objTable[2761] = 1;
                        }
                        if (checkPlayerContact(obj, monsterContactValue(obj) * 5)) {
                            playSound(10);
                            if (objTable[obj * 16 + 5] == 4) {
                                objTable[2749] = 1;
                            }
                            if (objTable[obj * 16 + 5] == 2) {
                                objTable[2780] = 1;
                            }
                            if (objTable[obj * 16 + 5] == 4) {
                                objTable[2803] |= 4;
                            }
                            return;
                        }
                        int power = 5;
                        // Kind 39 hits for 10.
                        if (objTable[obj * 16 + 0] == 39) {
                            power *= 2;
                        }
                        touchPlayer(obj, power);
                        if (isAligned(obj)) {
                            if (isWandering(obj)) {
                                if (!isPassable(objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3] & 3)) {
                                    if (objTable[obj * 16 + 6] != 2) {
                                        // This keeps bits 2..7 and re-rolls the low two bits, so
                                        // it may pick the same blocked direction again.
                                        objTable[obj * 16 + 3] = (objTable[obj * 16 + 3] & 0xfc) + randomRange(0, 3);
                                        markTurned(obj, 1);
                                    } else if ((wallFlags(objTable[obj * 16 + 1], objTable[obj * 16 + 2], objTable[obj * 16 + 3] & 3) & 1) == 0) {
                                        speed = 0;
                                    }
                                }
                            } else {
                                chasePlayer(obj);
                            }
                        }
                        dir = objTable[obj * 16 + 3] & 3;
                        // These override the stop above: kind 22 with 2808 set moves 8 even where
                        // variant 2 would stand still. Doubling for kind 28 leaves a speed of 0 at
                        // 0.
                        if (objTable[obj * 16 + 0] == 22 && objTable[2808] != 0) {
                            speed = 8;
                        }
                        if (objTable[obj * 16 + 0] == 28 && objTable[obj * 16 + 6] == 2) {
                            speed *= 2;
                        }
                        objTable[obj * 16 + 1] += iTables[0 + dir * 2] * speed;
                        objTable[obj * 16 + 2] += iTables[0 + dir * 2 + 1] * speed;
                        // Slot 8 alternates 0 and 1 as the walk phase.
                        objTable[obj * 16 + 8] = objTable[obj * 16 + 8] + 1 & 1;
                        // bit 2 of the direction marks the player as close by
                        if (Math.abs(var[33] - objTable[obj * 16 + 1]) <= 36 && Math.abs(var[34] - objTable[obj * 16 + 2]) <= 36) {
                            objTable[obj * 16 + 3] |= 4;
                            break;
                        }
                        objTable[obj * 16 + 3] &= 0xfb;
                        break;
                    }
                default:
                    break;
            }
            // var[69] is -1 only across these draw calls and is set to 0 after.
            var[69] = -1;
            switch (objTable[obj * 16 + 6]) {
                case 0:
                    // (dir - 1 + 2 * slot 15) & 2 is 0 or 2 and decides whether the part goes over
                    // or under the body. With slot 15 even, directions 1 and 2 give 0 (part on
                    // top), and 0 and 3 give 2 (part underneath). An odd slot 15 swaps them.
                    switch (dir - 1 + objTable[obj * 16 + 15] * 2 & 2) {
                        case 0:
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8], x, y);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8] + 8, x, y);
                            drawPart(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 1);
                            break;
                        case 2:
                            drawPart(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 1);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8], x, y);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8] + 8, x, y);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (dir) {
                        case 0:
                            drawPart(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 1);
                            drawPartReversed(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 2);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8] + 4, x, y);
                            break;
                        case 1:
                            drawPartReversed(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 2);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8] + 4, x, y);
                            drawPart(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 1);
                            break;
                        case 2:
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8] + 4, x, y);
                            drawPart(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 1);
                            drawPartReversed(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 2);
                            break;
                        case 3:
                            drawPart(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 1);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objTable[obj * 16 + 9] + 46, dir * 2 + objTable[obj * 16 + 8] + 4, x, y);
                            drawPartReversed(g, objTable[obj * 16 + 9] + 9, objTable, obj * 16, objTable[obj * 16 + 3], x, y, 2);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            var[69] = 0;
        }
    }
}
