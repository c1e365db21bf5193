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


    class GameScreen extends TileScreen implements Runnable {
        public Image logoImage;
        public Image tileImage;
        public Image backgroundImage;
        public int frame;
        public int dbf;
        public int collideMessageTimer;
        public boolean paused2;
        public boolean gameOver;
        public boolean needsRedraw;
        public String[] messages;
        public int menuCursor;
        public int cursorX;
        public int cursorY;
        public int spriteTimer;
        public int timer;
        public int lineHeight;
        public int bonus;
        public String[] helpLines;
        public MidiPlayer resources;
        public Font font;
        public Random random;
        public byte[][] chunkBlocks;
        public int[] configData;
        public int[][] enemyTables;
        public String[] labels2;

        // 16 ints per object: [0] type, [1] x, [2] y, [3] direction (low 2 bits), [4] hit points,
        // [7] state, [8] speed; indices past the object records hold game flags
        public int[] objectStates;
        // game variables; [33] and [34] hold the player position
        public int[] gameVars;

        public void renderSprites(ScaledGraphics g) {
            int i, cmd;

            // 30 slots of 16 ints use indices 0 to 479; higher indices such as 509 and 2750 on are
            // flags.
            for (i = 0; i < 30; i++) {
                // Screen x falls as [2] rises and is shifted by gameVars[46]; screen y is [1] plus
                // 16. The small per-type offsets below position each sprite kind.
                final int sx = 424 - gameVars[46] - objectStates[i * 16 + 2];
                final int sy = 16 + objectStates[i * 16 + 1];

                cmd = objectStates[i * 16 + 0];
                switch (cmd) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        drawMoving(g, i, sx + 2, sy + 2);
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 33:
                    case 34:
                    case 40:
                        updateEnemyAI(g, i, sx + 2, sy + 2);
                        break;
                    case 10:
                    case 11:
                    case 15:
                    case 18:
                        updateMover(g, i, sx + 2, sy + 3);
                        break;
                    case 12:
                        drawTimer(g, i, sx + 2, sy + 1);
                        break;
                    case 13:
                    case 14:
                    case 16:
                    case 17:
                        updateWander(g, i, sx + 3, sy + 1);
                        break;
                    case 19:
                    case 41:
                    case 42:
                        updateFlyer(g, i, sx + 2, sy + 1);
                        break;
                    case 21:
                    case 22:
                    case 27:
                    case 28:
                    case 32:
                    case 39:
                        drawCounters(g, i, sx + 2, sy + 1);
                        break;
                    case 23:
                    case 45:
                    case 46:
                        updatePlayer(g, i, sx + 3, sy + 1);
                        break;
                    case 24:
                        updateMonster(g, i, sx + 3, sy + 3);
                        break;
                    case 30:
                        stepState(g, i, sx + 2, sy);
                        break;
                    case 35:
                        updateBoss(g, i, sx, sy);
                        break;
                    case 36:
                        drawGoal(g, i, sx + 3, sy);
                        break;
                    case 37:
                        updateExit(g, i, sx + 2, sy);
                        break;
                    case 38:
                    case 43:
                    case 44:
                        updateEnemy(g, i, sx + 4, sy);
                        break;
                    case 47:
                        drawShadow(g, i, sx + 2, sy + 2);
                        break;
                    case 52:
                        renderEntity(g, i, sx + 2, sy);
                        break;
                    default:
                        break;
                }
            }
        }

        // Turns the object toward the player when both share a row or a column.
        public boolean alignDirection(int idx) {
            if (objectStates[idx * 16 + 1] == gameVars[33]) {
                // When [1] matches the player, ((dy) & 511) >>> 8 is 1 for a negative difference,
                // so the object takes direction 3 if its [2] is less than the player's and 1
                // otherwise. Example: 48 - 96 = -48, & 511 = 464, >>> 8 = 1, giving 3. The sign
                // reads right for differences from -256 to 255.
                final int index = ((objectStates[idx * 16 + 2] - gameVars[34] & 511) >>> 8) * 2 + 1;
                // The mask 252 keeps the upper bits of [3] and replaces only the direction in the
                // low two bits; every write of [3] below does the same.
                objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 252) + index;
                return true;
            } else if (objectStates[idx * 16 + 2] == gameVars[34]) {
                // When [2] matches instead, directions 0 and 2 are chosen by the sign of the [1]
                // difference in the same way.
                final int index = ((objectStates[idx * 16 + 1] - gameVars[33] & 511) >>> 8) * 2;
                objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 252) + index;
                return true;
            }
            return false;
        }

        public void turnSprite(final int idx, final int mode) {
            final int x = objectStates[idx * 16 + 1];
            final int y = objectStates[idx * 16 + 2];
            int d = objectStates[idx * 16 + 3] & 3;
            // Preference order: turn by mode, else keep the current direction, else turn the other
            // way, else turn that way again. For mode ±1 the last step is a full reversal, which
            // is kept even when it is blocked too.
            if (canPlace(x, y, d + mode & 3)) d = d + mode & 3;
            else if (!canPlace(x, y, d)) {
                d = d - mode & 3;
                if (!canPlace(x, y, d)) d = d - mode & 3;
            }
            objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 252) + d;
        }

        // Bit 1: ahead is open, bit 2: one turn is open, bit 4: the other turn is open.
        public int openDirections(int x, int y, int d) {
            int r = 0;
            if (canPlace(x, y, d & 3)) r |= 1;
            if (canPlace(x, y, d + 1 & 3)) r |= 2;
            if (canPlace(x, y, d - 1 & 3)) r |= 4;

            return r;
        }

        public void steerSprite(final int idx) {
            int d = objectStates[idx * 16 + 3] & 3;
            final int x = objectStates[idx * 16 + 1];
            final int y = objectStates[idx * 16 + 2];
            final int i = openDirections(x, y, d);

            if ((i & 2) == 0) {
                if ((i & 1) == 1) {
                    final int sx = x + configData[0 + d * 2] * 12;
                    final int sy = y + configData[0 + d * 2 + 1] * 12;
                    // With only ahead open, look 12 units on (half a 24-unit tile) and keep going
                    // if anything is open there.
                    if (openDirections(sx, sy, d) != 0) return;
                }
                if ((i & 6) == 2) d = d + 1 & 3;
                if ((i & 6) == 4) d = d - 1 & 3;
                if ((i & 6) == 6) d = d + randomRange(0, 1) * 2 - 1 & 3;
                // With neither ahead nor either side open at the probe point, reverse.
                if ((i & 6) == 0) d = d + 2 & 3;
            } else d = d + 1 & 3;

            objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 252) + d;
        }

        public boolean isOnGrid(final int idx) {
            // Tiles are 24 units square.
            return (objectStates[idx * 16 + 1] % 24 == 0 && objectStates[idx * 16 + 2] % 24 == 0);
        }

        public boolean isOutOfBounds(final int idx) {
            // In bounds means [1] from 0 to 192 and [2] from 0 to 408, both inclusive.
            return ((objectStates[idx * 16 + 1]) > 192 || objectStates[idx * 16 + 1] < 0
                    || objectStates[idx * 16 + 2] > 408 || objectStates[idx * 16 + 2] < 0);
        }

        public void deactivateSprite(final int idx) {
            // Only acts once gameVars[43] has run out; it clamps the count to 0 and sets [7] to
            // -1.
            if (gameVars[43] <= 0) {
                gameVars[43] = 0;
                clearExcept(idx);
                objectStates[idx * 16 + 7] = -1;
            }
        }

        public int checkContact(final int idx) {
            int r = 0;
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 12 &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 12) {
                // Below 3 in [509] any contact empties gameVars[43].
                if (objectStates[509] < 0x03) gameVars[43] = 0;
                deactivateSprite(idx);
            }
            return r * 4;
        }

        public int checkHitBody(final int idx) {
            int r = 0;
            // The reach is taken from configData[625 + [2811]] on both axes.
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1])
                    <= configData[625 + objectStates[2811]] &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2])
                            <= configData[625 + objectStates[2811]] &&

                    (objectStates[idx * 16 + 3] == (gameVars[35] + 2 & 3) && objectStates[509] <= 2
                    || objectStates[idx * 16 + 3] == (gameVars[35] + 1 & 3) && objectStates[509] > 2)
                    ) {
                r = 1;
                queueAction(11);
            } else {
                // The test point is one step behind the player's facing; the tolerance is 4 on one
                // axis and 3 on the other, swapping with the parity of gameVars[35].
                if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1] + configData[0 + (gameVars[35] + 2 & 3) * 2])
                        <= 3 + (gameVars[35] + 1 & 1) &&
                        Math.abs(gameVars[34] - objectStates[idx * 16 + 2] + configData[0 + (gameVars[35] + 2 & 3) * 2 + 1])
                                <= 3 + (gameVars[35] & 1)) {
                    // With [2807] at 2 and more than 1 left, the hit leaves exactly 1 and counts
                    // as blocked.
                    if (objectStates[2807] == 2) {
                        if (gameVars[43] > 1) {
                            gameVars[43] = 1;
                            r = 1;
                            queueAction(11);
                            objectStates[2802] = 2;
                        } else gameVars[43] = 0;
                    } else gameVars[43] = 0;
                    deactivateSprite(idx);
                }
            }
            return r;
        }

        public int checkBump(final int idx) {
            int r = 0;
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 8 &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 8) {
                objectStates[2779] = 1;

                if (objectStates[idx * 16 + 6] == 0) {
                    // A stored [2820] of 4 is used up to absorb the bump, and 255 is returned with
                    // no loss.
                    if (objectStates[2820] == 4) {
                        objectStates[2820] = 0;
                        queueAction(10);
                        return 255;
                    } else if ((objectStates[509] == 6
                            && (gameVars[39] & 8) != 0) &&
                            objectStates[idx * 16 + 3] != (gameVars[35] + 2 & 3)
                            && (objectStates[2809] == 2 || objectStates[2809] == 3)) {
                        r = 1;
                        queueAction(10);
                    }
                } else {
                    if (objectStates[2820] == 4) objectStates[2820] = 0;
                    if (objectStates[2813] == 2) {
                        queueAction(10);
                        return 255;
                    }
                    gameVars[43]--;
                    deactivateSprite(idx);
                }
                // This runs after both branches, so a bump with nonzero [6] costs 1 here plus 2 or
                // 4, for 3 or 5 in all; with [6] == 0 it costs 2 or 4.
                if (objectStates[509] == 6 && (gameVars[39] & 8) != 0) gameVars[43] -= 2;
                else gameVars[43] -= 4;
                deactivateSprite(idx);
            }
            return r * 4;
        }

        public int checkItemPickup(final int idx) {
            int r = 0;
            int x, y;

            x = gameVars[33];
            y = gameVars[34];
            if (objectStates[509] == 6) {
                x = x + configData[0 + gameVars[35] * 2] * 4;
                y = y + configData[0 + gameVars[35] * 2 + 1] * 4;
            }
            if (Math.abs(x - objectStates[idx * 16 + 1]) <= 8 &&
                    Math.abs(y - objectStates[idx * 16 + 2]) <= 8 &&
                    objectStates[509] >= 4 &&
                    objectStates[2809] != 4) {
                // Returns four times [2809], with 0 counted as 1: 4, 8 or 12.
                r = objectStates[2809];
                if (objectStates[2809] == 0) r = 1;
                queueAction(10);
            }
            return r * 4;
        }

        public int checkTouchItem(final int idx) {
            int r = 0;
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 8 &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 8) {
                {
                    queueAction(10);
                    if (objectStates[509] >= 4) {
                        gameVars[43]--;
                        deactivateSprite(idx);
                        if ((objectStates[2809] == 2 || objectStates[2809] == 3) &&
                                (gameVars[39] & 8) != 0) {
                            r = 1;
                        }
                    } else if (gameVars[43] > 1) gameVars[43] = 1;
                    // The first touch records -[5]; a later touch with a different [5] replaces
                    // the record with 1. The short cast keeps only the low 16 bits.
                    if (objectStates[2781] == 0) objectStates[2781] = (short) -objectStates[idx * 16 + 5];
                    else {
                        if (objectStates[2781] != -objectStates[idx * 16 + 5])
                            objectStates[2781] = 1;
                    }
                    if (objectStates[2783] == 2) objectStates[2783] = 3;
                    if (gameVars[15] < 10000) objectStates[2786] = 1;
                }
            }
            return r * 6;
        }

        public int checkAttack(final int idx) {
            int r = 0;
            if (objectStates[2809] == 3) {
                r = computeBonus(idx);
                if ((gameVars[39] & 8) == 0) r /= 2;
            }
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 8 &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 8) {
                // Only this exact combination of six values keeps gameVars[43] above zero; every
                // other contact sets it to 0.
                if (objectStates[2807] == 2
                        && objectStates[2806] == 1
                        && objectStates[2809] == 3
                        && objectStates[2810] == 2
                        && objectStates[2811] == 2
                        && objectStates[2812] == 3) {
                    if (objectStates[509] >= 4) gameVars[43]--;
                    else gameVars[43] = 0;
                } else gameVars[43] = 0;
                deactivateSprite(idx);
            }
            // Returns 0 or six times the bonus, e.g. 24 for a bonus of 4.
            return r * 6;
        }

        public boolean tickDamage(final int idx, final int value) {
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 8 &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 8) {
                if (gameVars[43] >= 2) {
                    // A count below 2, or bit 4 of gameVars[39] clear, ends at 0 whatever value is
                    // passed. With the 256 drawMoving passes, any count up to 256 ends at or below
                    // zero.
                    if ((gameVars[39] & 4) != 0) gameVars[43] -= value;
                    else gameVars[43] = 0;
                } else gameVars[43] = 0;
                deactivateSprite(idx);
                if (gameVars[43] <= 0) {
                    return true;
                }
            }
            return false;
        }

        public int computeBonus(final int idx) {
            int r = 0;
            int x, y;

            x = gameVars[33];
            y = gameVars[34];
            if (objectStates[509] >= 4) {
                if ((gameVars[39] & 8) != 0) {
                    x = x + configData[0 + gameVars[35] * 2] * 4;
                    y = y + configData[0 + gameVars[35] * 2 + 1] * 4;
                }
                if (Math.abs(x - objectStates[idx * 16 + 1]) <= 8
                        && Math.abs(y - objectStates[idx * 16 + 2]) <= 8) {
                    queueAction(8);
                    if ((gameVars[39] & 8) != 0) {
                        // Example: [2809] of 2 or 3 both give 1 + 1 + 2 = 4, because the division
                        // drops the remainder.
                        r = 1 + objectStates[2809] / 2 + 2;
                    }
                }
            }

            return r;
        }

        public int checkSpecial(int idx) {
            int r = 0;
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 8
                    && Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 8) {
                if (objectStates[509] == 4) r = 1;
            }
            return r;
        }

        public int checkAheadHit(int i) {
            int r = 0;
            if (objectStates[509] >= 4
                    && Math.abs(gameVars[33]
                    + configData[0 + gameVars[35] * 2] * 2
                    - objectStates[i * 16 + 1]) <= 12
                    && Math.abs(gameVars[34]
                    + configData[0 + gameVars[35] * 2 + 1] * 2
                    - objectStates[i * 16 + 2]) <= 12
                    ) {
                r = 1;
                queueAction(10);
            }
            return r;
        }

        // Subtracts from the object's counter; once it runs out the object is removed and scored.
        public boolean updateTimer(final int idx, final int mode) {
            objectStates[idx * 16 + 4] = objectStates[idx * 16 + 4] - mode;
            if (objectStates[idx * 16 + 4] <= 0) {
                // Must run before [0] is cleared below, because addScore reads the type.
                addScore(idx);
                // configData from 371 holds four ints per type: [0] is the score added by
                // addScore, and [2] or [3] is added to gameVars[43] depending on [2809].
                if (objectStates[2809] < 0x02) gameVars[43] += configData[371 + objectStates[idx * 16 + 0] * 4 + 2];
                else gameVars[43] += configData[371 + objectStates[idx * 16 + 0] * 4 + 3];
                // A [5] of -1 means the object is not counted in gameVars[27]; when that count
                // reaches 0, [2759] moves from 1 to 2.
                if (objectStates[idx * 16 + 5] != -1) gameVars[27]--;
                // Each counter advances only when the removed type matches the next entry of its
                // sequence. The caps 6 and 4 equal the gaps 986 - 980 and 990 - 986, so each
                // counter reads only its own sequence.
                if (objectStates[2789] < 0x06 &&
                        configData[980 + objectStates[2789]] == objectStates[idx * 16 + 0])
                    objectStates[2789]++;
                if (objectStates[2790] < 0x04 &&
                        configData[986 + objectStates[2790]] == objectStates[idx * 16 + 0])
                    objectStates[2790]++;
                if (objectStates[2791] < 0x05 &&
                        configData[990 + objectStates[2791]] == objectStates[idx * 16 + 0])
                    objectStates[2791]++;
                if (objectStates[2759] == 1 && gameVars[27] == 0) objectStates[2759] = 2;
                if (objectStates[idx * 16 + 0] == 0x10) objectStates[2769]++;
                if (objectStates[idx * 16 + 0] == 0x21) objectStates[2769] = objectStates[2769] - 3;
                if (objectStates[idx * 16 + 0] == 0x11) objectStates[2772] |= 2;
                // Type 0 frees the slot; renderSprites draws nothing for it.
                objectStates[idx * 16 + 0] = 0;
                return true;
            }
            return false;
        }

        public void addScore(final int idx) {
            // The extra gameVars[42] is granted once, on the addition that takes the score from
            // below 50000 to 50000 or more, and never when gameVars[7] is 59. Example: 49900 + 200
            // grants it.
            if (gameVars[16] < 50000 &&
                    gameVars[16] + configData[371 + objectStates[idx * 16 + 0] * 4] >= 50000)
                if (gameVars[7] != 59) {
                    gameVars[42]++;
                    queueAction(17);
                }
            gameVars[16] += configData[371 + objectStates[idx * 16 + 0] * 4];
            if (objectStates[idx * 16 + 0] == 28 &&
                    objectStates[idx * 16 + 6] == 2) gameVars[16] += 2000;
            if (gameVars[16] >= gameVars[17]) gameVars[17] = gameVars[16];
        }

        public void drawFlash(ScaledGraphics g, int idx, final int ax, final int ay) {
            int x;

            if (gameVars[23] != 0) return;
            if (objectStates[idx * 16 + 1] == gameVars[33] && objectStates[idx * 16 + 2] == gameVars[34]) {
                addScore(idx);
                gameVars[23] = 1;
                queueAction(13);
                objectStates[2772] |= 1;
            }
            if (objectStates[2819] != 0) {
                x = ax;
                if (x < 0 || x > 240) {
                    // queueAction(0) fires only while the sprite's screen x lies outside 0..240 on
                    // the side the player faces, and only on ticks where gameVars[15] is a
                    // multiple of 160 from 19360 on (19360 = 121 * 160).
                    if ((gameVars[36] - x) * configData[0 + gameVars[35] * 2 + 1] > 0
                            && gameVars[15] >= 19360
                            && gameVars[15] % 160 == 0) queueAction(0);
                }
            }
            if (gameVars[7] < 34 || objectStates[2817] == 4) drawSprite(g, 2, 2, ax, ay);
        }

        public void drawPhase(ScaledGraphics g, int idx, final int ax, final int ay) {
            // This check runs before the exact-tile check, so reaching the tile in the same frame
            // already counts as gameVars[24] == 1 below.
            if (gameVars[23] == 1 && gameVars[24] == 0
                    && (objectStates[idx * 16 + 1]) < gameVars[33] + 24
                    && (objectStates[idx * 16 + 1]) > gameVars[33] - 24
                    && (objectStates[idx * 16 + 2]) < gameVars[34] + 24
                    && (objectStates[idx * 16 + 2]) > gameVars[34] - 24) {
                gameVars[24] = 1;
                queueAction(0x0e);
                gameVars[23] = 2;
            }
            if (objectStates[idx * 16 + 1] == gameVars[33]
                    && objectStates[idx * 16 + 2] == gameVars[34]) {
                if (gameVars[24] == 1) {
                    gameVars[25] = 1;
                } else {
                    objectStates[2750]++;
                    objectStates[2759] = 1;
                    objectStates[2795] = 1;
                    if ((gameVars[39] & 8) == 0
                            && objectStates[509] == 6) objectStates[2774] = 1;
                    objectStates[2803] = 1;
                }
            }
            if (gameVars[7] < 28 || objectStates[2817] >= 3 || gameVars[24] == 1) {
                // The frame is 4 before gameVars[24] is set and 5 after.
                drawSprite(g, 2, 4 + gameVars[24], ax, ay);
            }
        }

        public void drawShadow(ScaledGraphics g, int idx, final int ax, final int ay) {
            drawSprite(g, 2, 4, ax, ay);
        }

        public void drawItemEffect(ScaledGraphics g, int idx, final int ax, final int ay) {
            int a, b;

            if (((objectStates[idx * 16 + 1]) == gameVars[33]
                    && (objectStates[idx * 16 + 2]) == gameVars[34])) {
                // Two (a, b) pairs per gameVars[7], picked by gameVars[78]. a is the slot after
                // 2806 to write (-1 writes none); a negative b is only taken when [2820] is 5, and
                // its absolute value is stored.
                a = configData[648 + gameVars[7] * 4 + gameVars[78] * 2];
                b = configData[648 + gameVars[7] * 4 + gameVars[78] * 2 + 1];
                if (b >= 0 || objectStates[2820] == 5) {
                    queueAction(0x0c);
                    if (a != -1) objectStates[2806 + a] = Math.abs(b);
                    if (objectStates[2822] == 0) {
                        if (a == 4 && objectStates[2806 + a] == 0x02)
                            objectStates[2806 + a] = 0x03;
                        if (a == 5 && objectStates[2806 + a] == 0x02)
                            objectStates[2806 + a] = 0x03;
                        if (a == 0 && objectStates[2806 + a] == 0x01)
                            objectStates[2806 + a] = 0x02;
                        if (a == 1 && objectStates[2806 + a] == 0x02)
                            objectStates[2806 + a] = 0x03;
                    } else {
                        // [2822] survives only a of 16, or a of 14 whose slot already holds 7.
                        if (a != 16 && !(a == 14 && objectStates[2806 + a] == 0x07)) {
                            objectStates[2822] = 0;
                        }
                    }
                    // A gameVars[26] set by drawGoal, together with [2820] == 7, is consumed here
                    // in place of selecting the item.
                    if (gameVars[26] == 1 && objectStates[2820] == 0x07) {
                        objectStates[2820] = 0;
                        gameVars[26] = 0;
                    } else {
                        selectItem(a);
                        if (a <= 5) updateHud();
                    }
                    switch (objectStates[2821]) {
                        case (byte) 0x00:
                            gameVars[21] = 0x00;
                            break;
                        case (byte) 0x01:
                            gameVars[21] = 0x02;
                            break;
                        case (byte) 0x02:
                            gameVars[21] = 0x03 + randomRange(0, 2);
                            break;
                        case (byte) 0x03:
                            gameVars[21] = 0xff;
                            break;
                    }
                    if (a == 14) updateMenuOffset();
                    objectStates[idx * 16 + 0] = 0;
                }
            }
            drawSprite(g, 2, 3, ax, ay);
        }

        public void drawGoal(ScaledGraphics g, int idx, final int ax, final int ay) {
            if (objectStates[idx * 16 + 1] == gameVars[33] &&
                    objectStates[idx * 16 + 2] == gameVars[34]) {
                if (objectStates[2820] == 0x07) {
                    if (objectStates[2809] >= 0x02) {
                        if (objectStates[2822] == 1) {
                            objectStates[2809] = 0x03;
                            objectStates[2822] = 0;
                        } else objectStates[2809] = 0x04;
                        selectItem(0x03);
                        updateHud();
                    }
                } else gameVars[26] = 1;
                queueAction(0x0c);
                objectStates[idx * 16 + 0] = 0;
            }
            drawSprite(g, 2, 3, ax, ay);
        }

        public void drawMoving(ScaledGraphics g, int idx, final int ax, final int ay) {
            switch (objectStates[idx * 16 + 7]) {
                // State 0 sets up position and direction 2 and returns, so nothing is drawn on
                // that frame.
                case 0:
                    randomizePosition(idx);
                    objectStates[idx * 16 + 3] = 0x02;
                    objectStates[idx * 16 + 7]++;
                    return;
                case 1:
                    // tickDamage runs only when [6] shares no bit with [2816]; on true the object
                    // skips moving but is still drawn.
                    if (((objectStates[2816]
                            & objectStates[idx * 16 + 6]) == 0 && tickDamage(idx, 256))) {
                        break;
                    }
                    // Turns are taken only on 24-unit tile corners; [6] == 1 prefers the -1 side.
                    if (isOnGrid(idx)) {
                        if (objectStates[idx * 16 + 6] == 0x01) {
                            turnSprite(idx, -1);
                        } else {
                            turnSprite(idx, +1);
                        }
                    }

                    // The per-direction step from configData[d * 2] and [d * 2 + 1] is scaled by
                    // the speed in [8].
                    objectStates[idx * 16 + 1] += configData[0 + objectStates[idx * 16 + 3] * 2] * objectStates[idx * 16 + 8];
                    objectStates[idx * 16 + 2] += configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * objectStates[idx * 16 + 8];

                    if (objectStates[idx * 16 + 1] == gameVars[33]
                            && objectStates[idx * 16 + 2] == gameVars[34]) {
                        if (objectStates[idx * 16 + 0] == 0x03) objectStates[2773] = 0x01;
                        if (objectStates[idx * 16 + 0] == 0x06) {
                            // [2788] can only step 0 to 1 while gameVars[23] is 0, then 1 to 2
                            // once it is 1, never both in one frame.
                            if (objectStates[2788] == 0 && gameVars[23] == 0)
                                objectStates[2788] = 1;
                            if (objectStates[2788] == 1 && gameVars[23] == 1)
                                objectStates[2788] = 2;
                        }
                    }
            }
            // Four animation frames per [6] variant. Example: [6] = 2 and gameVars[9] = 7 give 4 +
            // 3 = 7.
            drawSprite(g, 3, (objectStates[idx * 16 + 6] - 1) * 4 + (gameVars[9] & 3), ax, ay);
        }

    }
}
