/*
 * Plays the whole MIDlet through the Game driver, one test per job a player meets. Each test
 * starts with Game.fresh, Game.atTitle or Game.reached, steers with key taps timed to drawn
 * frames, and checks the result in druaga.stage and in the screen's gameVars and objectStates
 * arrays. Game.restart reuses the running emulator and keeps the record store, so a test can play,
 * restart and then check what the store brought back. continueAt, clearFloor, faceDownAt and
 * lastFloorAtTheFifthStep bundle moves that several tests share, and every wait fails the test
 * when its time limit runs out.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** One test for each job of the game, played through the MIDlet as the phone runs it. */
public class JobsTest {

    /** On continue's floor choice, picks the floor (up to the highest reached). */
    private static void continueAt(Game game, int floor) {
        // RIGHT adds ten floors and UP adds one, so from index 0 a target of 59 takes five RIGHT
        // taps (50) and then nine UP taps. The choice never goes past the highest floor reached,
        // so a larger target would keep this loop tapping without end.
        while (game.vars[7] < floor) {
            game.tap(floor - game.vars[7] >= 10 ? Game.RIGHT : Game.UP);
        }
        // The floor loads through earlier stages before play begins in stage 12, hence the long
        // wait.
        game.tap(Game.SELECT);
        game.awaitStage(12, 20000);
    }

    /** Takes the key, then the door; floor 1's slime goes first, so that it cannot land on the hero. */
    private static void clearFloor(Game game) {
        game.remove(7);
        // Each object takes 16 ints in objects, and offsets 1 and 2 hold the y and x that walkTo
        // steers to.
        int key = game.find(25), door = game.find(26);
        game.walkTo(game.objects[key * 16 + 1], game.objects[key * 16 + 2]);
        // Checking vars[23] here makes a missed key fail at once rather than as a timeout later at
        // the door.
        assertEquals("key taken", 1, game.vars[23]);
        // Reaching the door leaves the floor; callers then wait for vars[7] to become 1.
        game.walkTo(game.objects[door * 16 + 1], game.objects[door * 16 + 2]);
    }

    @Test
    public void startShowsSplashThenLoadsToTheTitle() throws Exception {
        Game game = Game.fresh();
        // Game.fresh deleted the record store, so the splash runs from its start, and screen.frame
        // moves to 1 and then 2 while resources load.
        Game.await("splash 1", 3000, () -> game.screen.frame == 1);
        Game.await("splash 2", 5000, () -> game.screen.frame == 2);
        game.awaitStage(5, 20000);
        // These lengths come from the game's resource files, so a file read short or split
        // differently changes the counts.
        assertEquals(1117, game.screen.configData.length);
        assertEquals(159, game.screen.textTable.length);
        assertEquals(145, game.screen.enemyTables.length);
        assertNotNull("maze sheet", game.screen.images[5]);
    }

    @Test
    public void titleSlidesItsPicturesAndSelectOpensTheMenu() throws Exception {
        Game game = Game.atTitle();
        // vars[11] stays 0 until the title's pictures start moving.
        Game.await("the pictures to slide", 20000, () -> game.vars[11] != 0);
        game.tap(Game.SELECT);
        game.awaitStage(6, 5000);
    }

    @Test
    public void mainMenuOffersContinueOnlyOnceASaveExists() throws Exception {
        Game game = Game.atTitle();
        game.tap(Game.SELECT);
        game.awaitStage(6, 5000);
        // vars[1] holds the highlighted entry's id: 1 new game, 0 continue, -1 about, -2 help.
        // With no save, DOWN jumps from 1 straight past 0 to -1.
        assertEquals("new game", 1, game.vars[1]);
        game.tap(Game.DOWN);
        assertEquals("continue skipped: about", -1, game.vars[1]);
        game.tap(Game.DOWN);
        game.tap(Game.DOWN);
        assertEquals("help, the last item", -2, game.vars[1]);

        // The first run left a record store behind, so on this start DOWN from new game stops on
        // continue.
        Game again = Game.restart().skipSplash();
        again.tap(Game.SELECT);
        again.awaitStage(6, 5000);
        again.tap(Game.DOWN);
        assertEquals("continue", 0, again.vars[1]);
        // SOFT_RIGHT on the main menu ends the MIDlet, which the screen's destroyed flag shows.
        again.press(Game.SOFT_RIGHT);
        Game.await("the MIDlet to end", 5000, () -> again.screen.destroyed);
    }

    @Test
    public void aboutAndHelpPagesOpenScrollAndGoBack() throws Exception {
        Game game = Game.atTitle();
        game.tap(Game.SELECT);
        game.awaitStage(6, 5000);
        game.tap(Game.DOWN);
        game.tap(Game.SELECT);
        assertEquals("about", -1, game.screen.titleView);
        game.tap(Game.SOFT_RIGHT);
        assertEquals(0, game.screen.titleView);
        game.tap(Game.DOWN);
        game.tap(Game.SELECT);
        assertEquals("help", -2, game.screen.titleView);
        // helpTopLine is the first line shown, and the last page starts 8 lines before the end of
        // helpLines.
        int last = game.screen.helpLines.length - 8;
        game.press(Game.DOWN);
        // With DOWN held, scrolling runs on key repeat through the whole text, so the limit is
        // generous.
        Game.await("the help text to scroll to its end", 60000, () -> game.screen.helpTopLine == last);
        // Holding DOWN three frames longer shows that the top line stays at the last page instead
        // of running on.
        game.frames(3);
        game.release(Game.DOWN);
        assertEquals("stops at the last page", last, game.screen.helpTopLine);
        game.press(Game.UP);
        Game.await("the help text to scroll back", 60000, () -> game.screen.helpTopLine == 0);
        game.release(Game.UP);
        game.tap(Game.SOFT_RIGHT);
        assertEquals(0, game.screen.titleView);
    }

    @Test
    public void newGameOnNormalLoadsFloorOne() throws Exception {
        Game game = Game.atTitle();
        game.tap(Game.SELECT);
        game.awaitStage(6, 5000);
        game.tap(Game.SELECT);
        game.awaitStage(7, 5000);
        game.tap(Game.DOWN);
        game.tap(Game.SELECT);
        // After the difficulty is chosen, the game passes through stages 10 and 11 while the floor
        // loads, and play begins in stage 12.
        game.awaitStage(10, 5000);
        game.awaitStage(11, 10000);
        game.awaitStage(12, 10000);
        // vars[78] is the difficulty and vars[7] the zero-based floor. On normal, floor 1 starts
        // with a key (type 25) and a door (type 26) but no treasure (type 31).
        assertEquals("normal", 0, game.vars[78]);
        assertEquals("floor 1", 0, game.vars[7]);
        assertNotEquals("key", -1, game.find(25));
        assertNotEquals("door", -1, game.find(26));
        assertEquals("no treasure yet", -1, game.find(31));
    }

    @Test
    public void continueChoosesAReachedFloor() throws Exception {
        Game game = Game.reached(25, 0);
        // Each RIGHT adds ten, giving 10 and then 20. The third RIGHT would give 30 but stops at
        // 25.
        game.tap(Game.RIGHT);
        game.tap(Game.RIGHT);
        assertEquals(20, game.vars[7]);
        game.tap(Game.RIGHT);
        assertEquals("never past the highest reached", 25, game.vars[7]);
        // DOWN takes one floor off (24) and LEFT takes ten (14). The next two LEFT taps give 4 and
        // then stop at 0.
        game.tap(Game.DOWN);
        game.tap(Game.LEFT);
        assertEquals(14, game.vars[7]);
        game.tap(Game.LEFT);
        game.tap(Game.LEFT);
        assertEquals(0, game.vars[7]);
        // UP adds one, so play starts at index 1.
        game.tap(Game.UP);
        game.tap(Game.SELECT);
        game.awaitStage(12, 20000);
        assertEquals("floor 2", 1, game.vars[7]);
    }

    @Test
    public void playingAFloorWalksTheMazeAndTheDoorClearsIt() throws Exception {
        Game game = Game.atTitle();
        game.newGame(1);
        // The slime's slot and place and the timer vars[15] are noted now, to compare with after
        // some play.
        int slime = game.find(7);
        int sy = game.objects[slime * 16 + 1], sx = game.objects[slime * 16 + 2], time = game.vars[15];
        int dir = 0;
        // configData holds a (dy, dx) pair for each direction. Multiplied by 24 it is one grid
        // step, so (ty, tx) is the first neighbouring room the maze leaves open.
        while (!game.screen.isPassable(game.y(), game.x(), dir)) {
            dir++;
        }
        int ty = game.y() + game.screen.configData[dir * 2] * 24;
        int tx = game.x() + game.screen.configData[dir * 2 + 1] * 24;
        game.walkTo(ty, tx);
        assertEquals("facing", dir, game.vars[35]);
        game.press(Game.SELECT);
        // objects[509] is the hero's swing frame, and 6 is the sword fully out.
        Game.await("the sword drawn", 5000, () -> game.objects[509] == 6);
        game.release(Game.SELECT);
        assertTrue("timer runs down", game.vars[15] < time);
        assertTrue("the slime moved or died", game.objects[slime * 16] != 7
                || game.objects[slime * 16 + 1] != sy || game.objects[slime * 16 + 2] != sx);
        // The wait below allows for the clearing scene and the load of floor 2.
        clearFloor(game);
        Game.await("floor 2", 30000, () -> game.vars[7] == 1 && druaga.stage == 12);
    }

    @Test
    public void treasureIsThereOnEasyAndTakingItEquipsTheHero() throws Exception {
        Game game = Game.atTitle();
        game.newGame(1);
        // The slimes are removed first so that nothing hurts the hero on the way to the treasure.
        game.remove(7);
        int treasure = game.find(31);
        assertNotEquals("treasure at the start", -1, treasure);
        // A taken object's slot gets type 0, the same way Game.remove drops one.
        assertEquals(0, game.objects[2806]);
        game.walkTo(game.objects[treasure * 16 + 1], game.objects[treasure * 16 + 2]);
        assertEquals("taken", 0, game.objects[treasure * 16]);
        assertEquals("item 0 of floor 1, stepped up to 2", 2, game.objects[2806]);
        assertEquals("shown first in the item bar", 0, game.vars[67]);
    }

    @Test
    public void clearingAFloorAddsTheTimeAndAnExtraLifeAndSaves() throws Exception {
        Game game = Game.atTitle();
        game.newGame(1);
        // The score vars[16] is set to 45000 so that the time added on clearing carries it past
        // 50000.
        int lives = game.vars[42];
        game.vars[16] = 45000;
        clearFloor(game);
        // By stage 15 the remaining time vars[15] has gone into the score, leaving 0.
        game.awaitStage(15, 10000);
        assertTrue("time added: " + game.vars[16], game.vars[16] > 50000 && game.vars[15] == 0);
        assertEquals("extra life at 50,000", lives + 1, game.vars[42]);
        Game.await("floor 2", 30000, () -> game.vars[7] == 1 && druaga.stage == 12);
        // Record 2 of the store carries the reached floor at byte 83.
        RecordStore store = RecordStore.openRecordStore(druaga.RECORDSTORE_NAME, false);
        byte[] saved = store.getRecord(2);
        store.closeRecordStore();
        assertEquals("reached floor saved", 1, saved[83]);
    }

    @Test
    public void losingAllLivesEndsInTheBoardWithTheTypedName() throws Exception {
        Game game = Game.atTitle();
        game.newGame(0);
        int lives = game.vars[42];
        // vars[43] is the hero's strength, and setting it to 0 makes the hero fall (stage 13). On
        // normal the same floor then starts again with one life fewer.
        game.vars[43] = 0;
        game.awaitStage(13, 5000);
        Game.await("the floor retried", 20000, () -> druaga.stage == 12);
        assertEquals(lives - 1, game.vars[42]);
        assertEquals(0, game.vars[7]);

        // With one life left and 35000 points, the next fall ends the game and sends the score to
        // the board (stage 22), where vars[18] is its rank counted from 0.
        game.vars[42] = 1;
        game.vars[16] = 35000;
        game.vars[43] = 0;
        game.awaitStage(22, 30000);
        assertEquals("third on the board", 2, game.vars[18]);
        Game.await("name entry", 5000, () -> game.vars[3] == 11);
        // Each UP moves the first letter one step, so two give C, and five SELECTs confirm all
        // five letters.
        game.tap(Game.UP);
        game.tap(Game.UP);
        for (int i = 0; i < 5; i++) {
            game.tap(Game.SELECT);
        }
        game.awaitStage(5, 10000);
        assertEquals("CAAAA", game.screen.rankingNames[2]);
        // objects[519] holds the score at rank 2, the same place the ranking rule test reads.
        assertEquals(35000, game.objects[519]);
    }

    /** Faces the hero down at (y, x), against the wall there, where the last floor's script waits. */
    private static void faceDownAt(Game game, int y, int x) {
        // The DOWN tap against the wall below can only turn the hero, not move it.
        assertTrue(game.walkTo(y, x, false));
        assertFalse("wall below", game.screen.isPassable(y, x, 2));
        game.tap(Game.DOWN);
        assertEquals(2, game.vars[35]);
    }

    /** Continues at the last floor and follows its script up to its fifth step (state 5). */
    private static Game lastFloorAtTheFifthStep() throws Exception {
        // Game.reached(59, 1) opens continue with every floor up to the last (index 59) on easy.
        Game game = Game.reached(59, 1);
        continueAt(game, 59);
        // Type 30 is the floor's quest object, and its field 7 counts the steps of its script.
        int quest = game.find(30);
        assertNotEquals("quest object", -1, quest);
        // The waypoints are taken in this order: the middle of the left edge, facing down at (168,
        // 192), facing down at (24, 192), then the middle of the right edge.
        assertTrue(game.walkTo(96, 0, false));
        faceDownAt(game, 168, 192);
        faceDownAt(game, 24, 192);
        assertTrue(game.walkTo(96, 336, false));
        assertEquals(5, game.objects[quest * 16 + 7]);
        return game;
    }

    @Test
    public void lastFloorScriptEndsTheGameWithTheEnding() throws Exception {
        Game game = lastFloorAtTheFifthStep();
        // From state 5, the right edge again, then (96, 216), then facing down at (96, 192) finish
        // the script. Stage 21 shows the ending and the score then tops the board.
        assertTrue(game.walkTo(96, 408, false));
        assertTrue(game.walkTo(96, 216, false));
        faceDownAt(game, 96, 192);
        game.awaitStage(21, 20000);
        assertTrue(game.vars[16] >= 500000);
        game.awaitStage(22, 20000);
        assertEquals("top of the board", 0, game.vars[18]);
    }

    @Test
    public void lastFloorSwordAtTheDoorSpotSendsTheHeroToALowerFloor() throws Exception {
        Game game = lastFloorAtTheFifthStep();
        int lives = game.vars[42];
        // With the sword out at state 5, heading for the right edge changes the scene before the
        // hero arrives, so walkTo returns false.
        game.press(Game.SELECT);
        Game.await("the sword drawn", 5000, () -> game.objects[509] == 6);
        assertFalse("the scene changes", game.walkTo(96, 408, true));
        Game.await("a lower floor", 30000, () -> druaga.stage == 12);
        // The hero lands on a floor index from 9 to 16.
        assertTrue(game.vars[7] >= 9 && game.vars[7] <= 16);
        assertEquals("no life lost", lives, game.vars[42]);
    }

    @Test
    public void lastFloorSwordByTheQuestObjectCostsALife() throws Exception {
        Game game = Game.reached(59, 1);
        continueAt(game, 59);
        int lives = game.vars[42];
        // Here the sword is out from the start of the floor, before any script step. Walking left
        // makes the hero fall (stage 17) and costs a life.
        game.press(Game.SELECT);
        Game.await("the sword drawn", 5000, () -> game.objects[509] == 6);
        assertFalse("the hero falls", game.walkTo(96, 0, true));
        game.awaitStage(17, 10000);
        Game.await("a lower floor", 30000, () -> druaga.stage == 12);
        assertTrue(game.vars[7] >= 9 && game.vars[7] <= 16);
        assertEquals(lives - 1, game.vars[42]);
    }

    @Test
    public void pauseMenuResumesListsItemsShowsFloorInfoAndQuits() throws Exception {
        Game game = Game.atTitle();
        game.newGame(0);
        // Slimes are removed so that the hero stays unharmed while menus open and close.
        game.remove(7);
        game.tap(Game.SOFT_RIGHT);
        assertTrue("pause menu", game.screen.pauseMenuOpen);
        // The pause menu opens with its cursor on resume.
        game.tap(Game.SELECT);
        assertFalse("resumed", game.screen.pauseMenuOpen);

        game.tap(Game.SOFT_RIGHT);
        // A key held for three frames moves menuCursor one place only. Item 1 opens the item list
        // (stage 18), which SOFT_RIGHT leaves.
        game.press(Game.DOWN);
        game.frames(3);
        game.release(Game.DOWN);
        assertEquals("one step a press", 1, game.screen.menuCursor);
        game.tap(Game.SELECT);
        game.awaitStage(18, 5000);
        game.tap(Game.SOFT_RIGHT);
        game.awaitStage(12, 5000);

        game.tap(Game.SOFT_RIGHT);
        // Item 2 is the floor information. Once it is laid out, vars[87] reads -1, vars[81] is
        // positive and vars[3] reads 13.
        game.tap(Game.DOWN);
        game.tap(Game.DOWN);
        game.tap(Game.SELECT);
        Game.await("the floor information", 5000, () -> game.vars[87] == -1 && game.vars[81] > 0);
        assertEquals(13, game.vars[3]);
        assertTrue(game.screen.currentText.startsWith("%"));
        assertTrue(game.screen.currentText.contains(game.screen.textTable[39].replace(";", "")));
        // LEFT flips to the general page, DOWN scrolls it one line, and SOFT_RIGHT closes the page
        // and the menu together.
        game.tap(Game.LEFT);
        Game.await("the general page", 5000, () -> game.vars[79] == -1 && game.vars[81] > 8);
        game.tap(Game.DOWN);
        assertEquals("scrolled", 1, game.vars[82]);
        game.tap(Game.SOFT_RIGHT);
        assertFalse(game.screen.pauseMenuOpen);

        game.tap(Game.SOFT_RIGHT);
        // One UP from where the menu opens reaches quit. It asks yes or no, and SELECT goes back
        // to the title.
        game.tap(Game.UP);
        game.tap(Game.SELECT);
        assertTrue("yes/no question", game.screen.confirmingQuit);
        game.tap(Game.SELECT);
        game.awaitStage(5, 10000);
    }

    @Test
    public void starCyclesTheSoundModeWhichIsSavedAndTunesAreRequested() throws Exception {
        Game game = Game.atTitle();
        // Each STAR steps the sound mode vars[73]; from a fresh store it runs 1, 3, 0, then 1.
        game.tap(Game.STAR);
        assertEquals(1, game.vars[73]);
        game.tap(Game.STAR);
        assertEquals(3, game.vars[73]);

        // Silent, the game asks for nothing: a tune asked for while the worker waits for tune 12
        // to end is still played after the one it was taking.
        MidiPlayer sound = game.screen.midiPlayer;
        // Tune 12 is awaited until its Player is STARTED, so the later requests meet a busy
        // worker.
        sound.queueTrack(12, 0);
        Game.await("tune 12", 5000, () -> sound.currentTrack == 12 && MidiPlayer.player.getState() == Player.STARTED);
        sound.queueTrack(5, 1);
        // The pause lets the worker take tune 5 and wait on tune 12. Stopping the Player then lets
        // tune 5 play and, after it, tune 6.
        Thread.sleep(1000);
        sound.queueTrack(6, 1);
        MidiPlayer.player.stop();
        Game.await("the tune taken", 5000, () -> sound.currentTrack == 5);
        Game.await("the tune asked for meanwhile", 5000, () -> sound.currentTrack == 6);
        game.tap(Game.STAR);
        assertEquals(0, game.vars[73]);
        game.tap(Game.STAR);
        assertEquals(1, game.vars[73]);

        // The mode set by STAR survives the restart, and a new game asks for tune 19 at its start.
        Game again = Game.restart().skipSplash();
        assertEquals("mode kept", 1, again.vars[73]);
        again.newGame(0);
        Game.await("the start tune", 5000, () -> again.screen.midiPlayer.currentTrack == 19);
    }

    @Test
    public void progressComesBackOnTheNextStart() throws Exception {
        Game game = Game.atTitle();
        game.newGame(1);
        // Clearing floor 1 saves the progress before floor 2 starts.
        clearFloor(game);
        Game.await("floor 2", 30000, () -> game.vars[7] == 1 && druaga.stage == 12);

        Game again = Game.restart().skipSplash();
        // The new instance loads what was saved: the reached floor, objects[2808], the easy
        // difficulty and the board. Continue is offered again.
        assertEquals("reached floor", 1, again.vars[8]);
        assertEquals("boots of the easy start", 1, again.objects[2808]);
        assertEquals("easy", 1, again.vars[78]);
        assertEquals("board", "ALPHA", again.screen.rankingNames[0]);
        again.tap(Game.SELECT);
        again.awaitStage(6, 5000);
        again.tap(Game.DOWN);
        assertEquals("continue", 0, again.vars[1]);
    }

    @Test
    public void hostPauseReleasesKeysStopsMusicAndPlayGoesOn() throws Exception {
        Game game = Game.atTitle();
        game.newGame(0);
        game.remove(7);
        // Tune 27 is the floor music; the test waits until it actually plays.
        Game.await("the floor music", 5000, () -> game.screen.midiPlayer.currentTrack == 27
                && MidiPlayer.player.getState() == Player.STARTED);
        Player music = MidiPlayer.player;
        Display display = Display.getDisplay(game.midlet);
        // UP is pressed and never released. pauseApp then runs and a Form covers the canvas, as a
        // host screen would.
        game.press(Game.UP);
        MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
        display.setCurrent(new Form("call"));
        Game.await("the screen hidden", 5000, () -> !game.screen.isShown());
        // The game closes its Player while hidden, so the old Player is kept to watch it reach
        // CLOSED.
        Game.await("the music stopped", 5000, () -> music.getState() == Player.CLOSED);
        int time = game.vars[15];
        Thread.sleep(1000);
        display.setCurrent(game.screen);
        MIDletBridge.getMIDletAccess(game.midlet).startApp();
        // On return, the keyStates bits checked here must be clear although UP was never released,
        // and the item list (stage 18) opens.
        Game.await("held keys released", 5000, () -> (game.midlet.keyStates & 0x20004) == 0);
        game.awaitStage(18, 5000);
        assertTrue("time away not counted, only the frame that opened the list",
                time - game.vars[15] <= 40);
        // MidiPlayer.player is read again after resume because the kept Player is closed.
        Game.await("the music back", 5000,
                () -> MidiPlayer.player != null && MidiPlayer.player.getState() == Player.STARTED);
        game.tap(Game.SOFT_RIGHT);
        game.awaitStage(12, 5000);
        // After the list closes, three frames of play must lower the timer below its value from
        // before the pause.
        game.frames(3);
        assertTrue("play goes on", game.vars[15] < time);
    }
}
