/*
 * Checks the game's rules one at a time by calling GameScreen's methods directly on an instance
 * parked at the title. Hero position, score, strength and object slots are written straight into
 * gameVars and objectStates instead of being played up to. canvas gives drawing methods an
 * off-screen target, place puts a single object in slot 0, and hero sets the hero's place, facing
 * and swing frame. Each test starts from a fresh store. Some also start play or open continue when
 * a rule needs the running loop, and a private method is reached by reflection.
 */
import java.lang.reflect.Method;
import java.util.ArrayDeque;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on, called on the running game's screen while it shows the title. */
public class RulesTest {

    /**
     * Drawing calls need a Graphics, and a 240 by 240 image gives one without touching the
     * emulated screen.
     */
    private static ScaledGraphics canvas() {
        ScaledGraphics g = new ScaledGraphics();
        g.setGraphics(Image.createImage(240, 240).getGraphics());
        return g;
    }

    /** Puts an object of this type at (y, x) facing dir in slot 0, as initObject sets it up. */
    private static int place(Game game, int type, int y, int x, int dir) {
        // Clearing every slot first makes spawn return slot 0, which callers index by.
        game.screen.clearObjects();
        int slot = game.screen.spawn(type, y, x, dir);
        assertEquals(0, slot);
        return slot;
    }

    private static void hero(Game game, int y, int x, int facing, int swingFrame) {
        // vars[33] and vars[34] are the hero's y and x, vars[35] its facing, and objects[509] the
        // swing frame, from -1 (sheathed) to 6 (fully out).
        game.vars[33] = y;
        game.vars[34] = x;
        game.vars[35] = facing;
        game.objects[509] = swingFrame;
    }

    @Test
    public void mazeOfEveryFloorLinksEveryRoomIsRepeatableAndClosed() throws Exception {
        Game game = Game.atTitle();
        druaga.GameScreen screen = game.screen;
        for (int floor = 0; floor < 60; floor++) {
            // buildTileMap writes the floor's maze into objects from index 527. The copy is
            // compared later with a rebuild.
            screen.buildTileMap(floor);
            int[] grid = java.util.Arrays.copyOfRange(game.objects, 527, 2746);
            // Each of the 8 by 17 pillars between the 9 by 18 rooms must be set.
            for (int pillar = 0; pillar < 8 * 17; pillar++) {
                assertNotEquals("pillar " + pillar + " of floor " + floor, 0, game.objects[2474 + pillar]);
            }
            // This is a breadth-first search from room (0, 0). Rooms are 24 apart, y runs 0 to 192
            // and x 0 to 408, and the cell y/24*18 + x/24 marks each room only once.
            boolean[] seen = new boolean[9 * 18];
            ArrayDeque<int[]> queue = new ArrayDeque<>();
            queue.add(new int[] {0, 0});
            seen[0] = true;
            int rooms = 1;
            while (!queue.isEmpty()) {
                int[] at = queue.poll();
                for (int d = 0; d < 4; d++) {
                    int y = at[0] + screen.configData[d * 2] * 24, x = at[1] + screen.configData[d * 2 + 1] * 24;
                    boolean inside = y >= 0 && y <= 192 && x >= 0 && x <= 408;
                    if (!inside) {
                        assertFalse("edge open on floor " + floor, screen.isPassable(at[0], at[1], d));
                    } else if (screen.isPassable(at[0], at[1], d) && !seen[y / 24 * 18 + x / 24]) {
                        seen[y / 24 * 18 + x / 24] = true;
                        rooms++;
                        queue.add(new int[] {y, x});
                    }
                }
            }
            // All 162 rooms must be reached, so no part of a maze is cut off.
            assertEquals("rooms reached on floor " + floor, 9 * 18, rooms);
            // Building another floor first checks that rebuilding gives the same maze regardless
            // of what was built just before.
            screen.buildTileMap((floor + 1) % 60);
            screen.buildTileMap(floor);
            assertArrayEquals("same floor, same maze", grid, java.util.Arrays.copyOfRange(game.objects, 527, 2746));
        }
    }

    @Test
    public void placementStaysInsideTheGridAndOnlyInnerWallsBreak() throws Exception {
        Game game = Game.atTitle();
        druaga.GameScreen screen = game.screen;
        screen.buildTileMap(0);
        assertFalse("past the top", screen.isPassable(-48, 0, 0));
        assertFalse("past the far side", screen.isPassable(0, 480, 3));
        // hitWall returns false for each of the four outer walls, so none of them can break.
        assertFalse("outer wall up", screen.hitWall(0, 0, 0));
        assertFalse("outer wall right", screen.hitWall(0, 0, 1));
        assertFalse("outer wall down", screen.hitWall(192, 0, 2));
        assertFalse("outer wall left", screen.hitWall(0, 408, 3));
        // vars[77] is cleared first so that the -1 written on a break shows. The tile map is 33
        // wide, and the two tiles of the inner wall turn -1.
        game.vars[77] = 0;
        assertTrue(screen.hitWall(0, 0, 3));
        assertEquals("broken, to be redrawn as floor", -1, game.objects[527 + 3 + 5 * 33]);
        assertEquals(-1, game.objects[527 + 4 + 5 * 33]);
        assertEquals("marked for redrawing", -1, game.vars[77]);
    }

    @Test
    public void rankingInsertsAboveTiesAndLeavesLowScoresOut() throws Exception {
        Game game = Game.atTitle();
        // insertRankEntry is private, so it is called by reflection. It returns the rank where it
        // placed the score, or 5 when the score is too low for the board.
        Method insert = druaga.GameScreen.class.getDeclaredMethod("insertRankEntry");
        insert.setAccessible(true);
        // 30000 on floor index 4 ties the stored entry at rank 2 and goes above it, moving that
        // entry to rank 3. Scores sit at objects[517 + rank] and floors at objects[522 + rank],
        // and the name is the default from textTable[25].
        game.vars[16] = 30000;
        game.vars[7] = 4;
        assertEquals("a tie goes above the older entry", 2, insert.invoke(game.screen));
        assertEquals(30000, game.objects[519]);
        assertEquals(30000, game.objects[520]);
        assertEquals("floor, one-based", 5, game.objects[524]);
        assertEquals("DELTA", game.screen.rankingNames[3]);
        assertEquals(game.screen.textTable[25], game.screen.rankingNames[2]);
        game.vars[16] = 100;
        assertEquals("not ranked", 5, insert.invoke(game.screen));
        // 60000 beats every entry and lands at rank 0, pushing ALPHA down to rank 1.
        game.vars[16] = 60000;
        assertEquals(0, insert.invoke(game.screen));
        assertEquals("ALPHA", game.screen.rankingNames[1]);
    }

    @Test
    public void saveAndLoadTouchOnlyTheChosenGroups() throws Exception {
        Game game = Game.atTitle();
        druaga.GameScreen screen = game.screen;
        // Group 1 carries the sound mode vars[73]. Group 4 carries objects[2806] and the reached
        // floor vars[8].
        game.vars[73] = 3;
        screen.saveState(1);
        game.vars[73] = 0;
        game.objects[2806] = 2;
        game.vars[8] = 7;
        screen.saveState(4);
        // The values are changed after saving, so each load shows which groups it puts back.
        game.vars[73] = 1;
        game.objects[2806] = 0;
        game.vars[8] = 0;
        screen.loadState(4);
        assertEquals(2, game.objects[2806]);
        assertEquals(7, game.vars[8]);
        assertEquals("sound not in group 4", 1, game.vars[73]);
        screen.loadState(1);
        assertEquals(3, game.vars[73]);
        // Group 8 reloads the board names from the store, undoing the change in memory.
        screen.rankingNames[0] = "ZZZZZ";
        screen.loadState(8);
        assertEquals("ALPHA", screen.rankingNames[0]);
    }

    @Test
    public void aHeldKeyRepeatsAfterHalfASecond() throws Exception {
        // Continue's floor choice serves as the repeat target, since each UP step adds one floor.
        Game game = Game.reached(59, 0);
        long start = System.currentTimeMillis();
        game.press(Game.UP);
        Game.await("the first step", 2000, () -> game.vars[7] == 1);
        // Checking for only 350 ms, short of the 500 ms delay, leaves slack for scheduling while
        // still catching an early repeat.
        while (System.currentTimeMillis() - start < 350) {
            assertEquals("no repeat before 500 ms", 1, game.vars[7]);
        }
        Game.await("repeated steps", 3000, () -> game.vars[7] >= 4);
        game.release(Game.UP);
    }

    @Test
    public void everyArrowCodeIsLetGoOnRelease() throws Exception {
        Game game = Game.atTitle();
        // Each code sets a bit within 0x70000 of keyStates on press, and release must clear it
        // again.
        for (int key : new int[] {-65, -55, -75}) {
            game.press(key);
            assertNotEquals(0, game.midlet.keyStates & 0x70000);
            game.release(key);
            assertEquals("key " + key + " let go", 0, game.midlet.keyStates & 0x70000);
        }
    }

    @Test
    public void swordSwingsOutHoldsAndSwingsBack() throws Exception {
        Game game = Game.atTitle();
        ScaledGraphics g = canvas();
        // sword[11] is the swing speed and sword[13] the frame, starting at -1. Passing 4 swings
        // the sword out and 0 swings it back.
        for (int speed = 2; speed >= 1; speed--) {
            int[] sword = new int[16];
            sword[11] = speed;
            sword[13] = -1;
            StringBuilder frames = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                game.screen.drawAnimated(g, 0, sword, 0, 4, 0, 0, 1);
                frames.append(sword[13]).append(' ');
            }
            frames.append("| ");
            for (int i = 0; i < 7; i++) {
                game.screen.drawAnimated(g, 0, sword, 0, 0, 0, 0, 1);
                frames.append(sword[13]).append(' ');
            }
            // At speed 2 the frame steps by one, jumps from 4 to 6 and holds. At speed 1 it steps
            // by two. On the way back both count down to 0 and then -1.
            assertEquals(speed == 2 ? "0 1 2 3 4 6 6 6 | 4 3 2 1 0 -1 -1 "
                    : "0 2 4 6 6 6 6 6 | 4 2 0 -1 -1 -1 -1 ", frames.toString());
        }
    }

    @Test
    public void swordKillsAheadAndTheShieldBlocksSpellsOnlyFromTheFront() throws Exception {
        Game game = Game.atTitle();
        druaga.GameScreen screen = game.screen;
        ScaledGraphics g = canvas();
        // The score starts at 0 so that the slime's 100 points can be checked exactly.
        game.vars[16] = 0;
        // The hero at (48, 48) faces direction 1 with the slime 8 pixels away. The kill happens
        // only once the swing frame is set to 6.
        hero(game, 48, 48, 1, 2);
        int slime = place(game, 7, 48, 40, 0);
        assertFalse("sheathed", screen.updateTimer(slime, screen.checkAheadHit(slime)));
        game.objects[509] = 6;
        assertTrue("the sword through it", screen.updateTimer(slime, screen.checkAheadHit(slime)));
        assertEquals(0, game.objects[slime * 16]);
        assertEquals(100, game.vars[16]);

        // With strength 48, a type 10 spell moving in direction 3 toward the hero facing 1 is
        // stopped by the shield and removed.
        game.vars[43] = 48;
        hero(game, 48, 48, 1, -1);
        int spell = place(game, 10, 48, 44, 3);
        screen.updateSpell(g, spell, 0, 0);
        assertEquals("blocked from the front", 0, game.objects[spell * 16]);
        assertEquals(48, game.vars[43]);

        // A spell moving in direction 1, the same way the hero faces, comes from behind and takes
        // all strength.
        spell = place(game, 10, 48, 49, 1);
        screen.updateSpell(g, spell, 0, 0);
        assertEquals("hit from behind", 0, game.vars[43]);
    }

    @Test
    public void spellsMeetAWallEachInTheirOwnWay() throws Exception {
        Game game = Game.atTitle();
        druaga.GameScreen screen = game.screen;
        ScaledGraphics g = canvas();
        screen.buildTileMap(0);
        int y = 0, x = 0, d = 0;
        // The labelled break leaves y, x and d at the first inner room found with a closed side,
        // scanning from 24.
        search:
        for (y = 24; y < 192; y += 24) {
            for (x = 24; x < 408; x += 24) {
                for (d = 0; d < 4; d++) {
                    if (!screen.isPassable(y, x, d)) {
                        break search;
                    }
                }
            }
        }
        // The hero is moved to the far corner so that no spell meets it.
        hero(game, 192, 408, 0, -1);
        // This is the wall tile beside the room in direction d. (v+1)*3/2-1 maps a step of -1, 0
        // or 1 to a tile offset of -1, 0 or 2. For y = x = 24 and a pair (0, 1), the index is 527
        // + 6 + 8*33 = 797.
        int wall = 527 + y / 8 + 3 + (screen.configData[d * 2] + 1) * 3 / 2 - 1
                + (x / 8 + 3 + (screen.configData[d * 2 + 1] + 1) * 3 / 2 - 1) * 33;

        // Types 10, 15, 11 and 18 are the four spell variants, each started toward the closed
        // side.
        int spell = place(game, 10, y, x, d);
        screen.updateSpell(g, spell, 0, 0);
        assertEquals("variant 0 stops", 0, game.objects[spell * 16]);

        spell = place(game, 15, y, x, d);
        screen.updateSpell(g, spell, 0, 0);
        // Variant 1 passes the wall, moving half a step (12 pixels) in one update.
        assertEquals("variant 1 goes on", 15, game.objects[spell * 16]);
        assertEquals(y + screen.configData[d * 2] * 12, game.objects[spell * 16 + 1]);
        assertEquals(x + screen.configData[d * 2 + 1] * 12, game.objects[spell * 16 + 2]);

        spell = place(game, 11, y, x, d);
        screen.updateSpell(g, spell, 0, 0);
        // Variant 3 ends at the wall and leaves fire (type 12) in the room it started from.
        int fire = game.find(12);
        assertEquals(0, game.objects[spell * 16]);
        assertNotEquals("variant 3 leaves fire", -1, fire);
        assertEquals(y, game.objects[fire * 16 + 1]);
        assertEquals(x, game.objects[fire * 16 + 2]);

        spell = place(game, 18, y, x, d);
        screen.updateSpell(g, spell, 0, 0);
        assertEquals(0, game.objects[spell * 16]);
        assertEquals("variant 2 breaks the wall", -1, game.objects[wall]);
    }

    @Test
    public void treasureAppearsWhenTheFloorsConditionIsMet() throws Exception {
        Game game = Game.atTitle();
        druaga.GameScreen screen = game.screen;
        game.vars[78] = 0;
        // The treasure is expected at y 96, matching the 96 set in vars[62] and vars[63].
        game.vars[62] = 96;
        game.vars[63] = 96;
        int[][] floors = {{6}, {22}, {25}};
        for (int[] floor : floors) {
            // Each round clears the slots and the ranges 2746 to 2805, 480 to 495 and 2806 to
            // 2822, so no earlier round leaves a trace.
            screen.clearObjects();
            java.util.Arrays.fill(game.objects, 2746, 2806, 0);
            java.util.Arrays.fill(game.objects, 480, 496, 0);
            java.util.Arrays.fill(game.objects, 2806, 2823, 0);
            game.vars[7] = floor[0] - 1;
            hero(game, 48, 48, 0, -1);
            screen.checkStageQuest();
            // On floor 6 the hero at y 48 or y 0 brings nothing, and only y 24 makes the treasure
            // appear.
            if (floor[0] == 6) {
                assertEquals("not yet on floor 6", -1, game.find(31));
                game.vars[33] = 0;
                screen.checkStageQuest();
                assertEquals("at the edge only", -1, game.find(31));
                game.vars[33] = 24;
                screen.checkStageQuest();
            } else if (floor[0] == 22) {
                assertEquals("not yet on floor 22", -1, game.find(31));
                // Floor 22 needs 15 entries from objects[480] filled in this alternating pattern.
                // Floor 25's treasure appears on the first check.
                for (int k = 0; k < 15; k++) {
                    game.objects[480 + k] = k % 2 == 0 ? 0x20004 : 0x80100;
                }
                screen.checkStageQuest();
            }
            int treasure = game.find(31);
            assertNotEquals("treasure on floor " + floor[0], -1, treasure);
            assertEquals(96, game.objects[treasure * 16 + 1]);
            assertEquals(1, game.objects[2746]);
        }
    }

    @Test
    public void scoreGivesOneExtraLifeOnPassing50000ButNotOnTheLastFloor() throws Exception {
        Game game = Game.atTitle();
        druaga.GameScreen screen = game.screen;
        // A slime is worth 100 points, so 49950 becomes 50050 and lives go from 3 to 4.
        int slime = place(game, 7, 0, 0, 0);
        game.vars[42] = 3;
        game.vars[7] = 10;
        game.vars[16] = 49950;
        screen.addScore(slime);
        assertEquals(4, game.vars[42]);
        screen.addScore(slime);
        assertEquals("only once", 4, game.vars[42]);
        // On index 59 the same crossing of 50000 gives no life.
        game.vars[7] = 59;
        game.vars[16] = 49950;
        screen.addScore(slime);
        assertEquals("not on the last floor", 4, game.vars[42]);
        assertEquals(50050, game.vars[16]);
    }

    @Test
    public void whenTheTimeRunsOutEnemiesComeThenStrengthIsLost() throws Exception {
        Game game = Game.atTitle();
        game.newGame(1);
        assertEquals("no wisp on floor 1", -1, game.find(1));
        // vars[15] is set to -860 and vars[20] to 60. As the time falls further, a wisp (type 1)
        // comes, then the hero loses all strength and falls (stage 13).
        game.vars[20] = 60;
        game.vars[15] = -860;
        Game.await("a wisp after the time ran out", 5000, () -> game.find(1) != -1);
        game.awaitStage(13, 10000);
        assertTrue(game.vars[15] <= -900);
        assertEquals(0, game.vars[43]);
    }

    @Test
    public void floorInformationWrapsLongLinesToTheBox() throws Exception {
        Game game = Game.atTitle();
        game.newGame(1);
        // Glyph widths differ with the fonts a machine has, so the line is built past two rows.
        String line = "";
        while (game.screen.font.stringWidth(line) <= 2 * 192) {
            line += "这一行比消息框宽得多";
        }
        // The long line ends with ';' like the table's own lines, and the pause menu then opens
        // the floor information.
        game.screen.textTable[39] = line + ";";
        game.tap(Game.SOFT_RIGHT);
        game.tap(Game.DOWN);
        game.tap(Game.DOWN);
        game.tap(Game.SELECT);
        Game.await("the floor information", 5000, () -> game.vars[87] == -1 && game.vars[81] > 0);
        // currentText splits on ';' into a header and body lines, and the '#' marks are dropped
        // before measuring. The first body line may take 172 pixels and the rest 192, and joined
        // they must give back the whole line.
        String[] lines = game.screen.currentText.split(";");
        StringBuilder body = new StringBuilder();
        for (int i = 1; i < lines.length; i++) {
            String text = lines[i].replace("#", "");
            assertTrue("line " + i + " fits", game.screen.font.stringWidth(text) <= (i == 1 ? 172 : 192));
            body.append(text);
        }
        assertTrue("wrapped", lines.length > 2);
        assertEquals(line, body.toString());
    }
}
