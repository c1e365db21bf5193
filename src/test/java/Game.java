import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the druaga MIDlet in MicroEmulator without a display, as the phone runs it, and drives
 * it through the key codes that GameScreen reads.
 */
final class Game {
    /**
     * Negative codes are the phone's arrow, fire and soft keys as GameScreen reads them; 42 is the
     * character code of '*'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_RIGHT = -7,
            STAR = 42;
    /** The arrow key of each direction the game uses: 0 up, 1 right, 2 down, 3 left. */
    static final int[] ARROW = {UP, RIGHT, DOWN, LEFT};

    final druaga midlet;
    final druaga.GameScreen screen;
    final int[] vars;
    final int[] objects;

    private Game(druaga midlet) {
        this.midlet = midlet;
        this.screen = midlet.screen;
        this.vars = screen.gameVars;
        this.objects = screen.objectStates;
    }

    /** Starts a new instance of the MIDlet, with the record store as it was left. */
    static Game restart() throws Exception {
        // Common keeps its running emulator in a private static field; it is null until
        // Headless.main has run once in this JVM, which decides between starting the emulator and
        // starting a new instance in it.
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Common emulator = (Common) instance.get(null);
        // Taken before starting, so the wait below can tell the new instance from the one it
        // replaces.
        Object old = MIDletBridge.getCurrentMIDlet();
        if (emulator == null) {
            // Set before Headless.main so that AWT never tries to open a window.
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--usesystemclassloader", "druaga"});
        } else {
            // Flags the old instance as ended, as its own exit does, before a new one is started
            // beside it.
            if (old instanceof druaga) {
                ((druaga) old).screen.destroyed = true;
            }
            emulator.initMIDlet(true);
        }
        // A one-element array, because the lambda cannot assign a local.
        final Object[] found = new Object[1];
        await("the MIDlet to start", 10000, () -> {
            Object m = MIDletBridge.getCurrentMIDlet();
            found[0] = m;
            // The constructor reads midlet.screen, so the new instance must have built its screen
            // too.
            return m != old && m instanceof druaga && ((druaga) m).screen != null;
        });
        return new Game((druaga) found[0]);
    }

    /** Starts the MIDlet as on a phone that never ran it: no record store. */
    static Game fresh() throws Exception {
        try {
            // Throws when there is no store yet; that is the state wanted, so it is ignored.
            RecordStore.deleteRecordStore(druaga.RECORDSTORE_NAME);
        } catch (Exception noStoreYet) {
        }
        return restart();
    }

    /** Starts the MIDlet with no record store and skips the splash to the title. */
    static Game atTitle() throws Exception {
        return fresh().skipSplash();
    }

    /** Skips the splash with a key, then waits for the title (stage 5). */
    Game skipSplash() {
        press(SELECT);
        release(SELECT);
        awaitStage(5, 15000);
        return this;
    }

    /**
     * Seeds the record store with a game that reached floor (reached + 1), restarts, and opens
     * continue's floor choice (stage 8).
     */
    static Game reached(int reached, int difficulty) throws Exception {
        Game seed = Game.atTitle();
        seed.vars[8] = reached;
        seed.vars[78] = difficulty;
        // Writes the seeded values to the record store, so the restarted instance reads them back.
        seed.screen.saveState(7);
        Game game = Game.restart().skipSplash();
        game.tap(SELECT);
        game.awaitStage(6, 5000);
        // Continue is only offered once a save exists; it sits just below new game.
        game.tap(DOWN);
        game.tap(SELECT);
        game.awaitStage(8, 5000);
        return game;
    }

    /**
     * Polls every 5 ms and fails through JUnit after the time is up; the condition is checked at
     * least once, even with a zero wait.
     */
    static void await(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    void awaitStage(int stage, long millis) {
        // The message is built once, so "now" gives the stage when the wait began, not when it
        // timed out.
        await("stage " + stage + " (now " + druaga.stage + ")", millis, () -> druaga.stage == stage);
    }

    /** Waits until the game has drawn n more frames, so that its loop ran in between. */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            // vars[9] is the frame counter; any change counts, so a wrap does not hang the wait.
            int frame = vars[9];
            await("a frame", 5000, () -> vars[9] != frame);
        }
    }

    void press(int key) {
        // Calls the canvas directly on the test thread, not through the emulator's event queue.
        screen.keyPressed(key);
    }

    void release(int key) {
        screen.keyReleased(key);
    }

    /**
     * Presses a key just after a frame, holds it until the next frame (so the loop's update in
     * between has seen it), then lets it go before the loop comes round again.
     */
    void tap(int key) {
        // Starts just after a frame, so the press falls between two updates.
        frames(1);
        press(key);
        frames(1);
        release(key);
        frames(1);
    }

    /** Selects on the title, then picks new game and the difficulty (1 easy, 0 normal). */
    void newGame(int difficulty) {
        tap(SELECT);
        awaitStage(6, 5000);
        tap(SELECT);
        awaitStage(7, 5000);
        // Easy is the first item and normal the second.
        if (difficulty == 0) {
            tap(DOWN);
        }
        tap(SELECT);
        awaitStage(12, 20000);
    }

    int y() {
        return vars[33];
    }

    int x() {
        return vars[34];
    }

    /** Slot of the first object of this type, or -1. */
    int find(int type) {
        // 30 slots of 16 ints; word 0 is the type (0 for an empty slot), words 1 and 2 its y and
        // x.
        for (int i = 0; i < 30; i++) {
            if (objects[i * 16] == type) {
                return i;
            }
        }
        return -1;
    }

    /** Drops every object of this type, as the game drops one: type 0 in its slot. */
    void remove(int type) {
        for (int i = 0; i < 30; i++) {
            if (objects[i * 16] == type) {
                objects[i * 16] = 0;
            }
        }
    }

    /**
     * Walks the hero along the shortest way through the maze to the grid point (y, x), holding
     * the sword out so that no slime can take the hero's strength from behind.
     */
    void walkTo(int y, int x) {
        assertTrue("still playing", walkTo(y, x, true));
    }

    /** Walks the hero to (y, x), with the sword held out or not; false if play stopped. */
    boolean walkTo(int y, int x, boolean sword) {
        // SELECT stays held for the whole walk and is let go only at the end.
        if (sword) {
            press(SELECT);
        }
        // Stops as soon as play leaves stage 12, for a death or a cleared floor, and then returns
        // false.
        while ((y() != y || x() != x) && druaga.stage == 12) {
            int dir = firstStep(y, x);
            // configData holds a (dy, dx) unit pair for each direction; grid points are 24 pixels
            // apart.
            step(y() + screen.configData[dir * 2] * 24, x() + screen.configData[dir * 2 + 1] * 24);
        }
        if (sword) {
            release(SELECT);
        }
        return druaga.stage == 12;
    }

    /** Holds the arrow towards (ty, tx) until the hero is there, coming back if it went past. */
    private void step(int ty, int tx) {
        while ((y() != ty || x() != tx) && druaga.stage == 12) {
            // The target is always the next grid point along one axis, so exactly one direction
            // matches the two signs.
            int dy = Integer.signum(ty - y()), dx = Integer.signum(tx - x()), dir = 0;
            while (screen.configData[dir * 2] != dy || screen.configData[dir * 2 + 1] != dx) {
                dir++;
            }
            press(ARROW[dir]);
            // Ends when either sign changes, so the hero reached the point or overshot it; after
            // an overshot the outer loop holds the opposite arrow.
            await("the hero to reach " + ty + "," + tx + " (at " + y() + "," + x() + ")", 10000,
                    () -> druaga.stage != 12 || Integer.signum(ty - y()) != dy || Integer.signum(tx - x()) != dx);
            release(ARROW[dir]);
        }
    }

    /** The direction of the first step of a shortest way from the hero to (y, x). */
    private int firstStep(int y, int x) {
        // 9 rows by 18 columns of cells; cell index is y/24*18 + x/24, so (96, 336) is 4*18 + 14 =
        // 86.
        int[] first = new int[9 * 18];
        boolean[] seen = new boolean[9 * 18];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        seen[y() / 24 * 18 + x() / 24] = true;
        // The third value is the direction of the first step on the way here, -1 for the hero's
        // own cell.
        queue.add(new int[] {y(), x(), -1});
        while (!queue.isEmpty()) {
            int[] at = queue.poll();
            for (int d = 0; d < 4; d++) {
                if (!screen.isPassable(at[0], at[1], d)) {
                    continue;
                }
                int ny = at[0] + screen.configData[d * 2] * 24, nx = at[1] + screen.configData[d * 2 + 1] * 24;
                int cell = ny / 24 * 18 + nx / 24;
                if (seen[cell]) {
                    continue;
                }
                seen[cell] = true;
                // Breadth-first order makes the first arrival at the target a shortest way, and
                // each cell carries on the first step that led to it.
                first[cell] = at[2] < 0 ? d : at[2];
                if (ny == y && nx == x) {
                    return first[cell];
                }
                queue.add(new int[] {ny, nx, first[cell]});
            }
        }
        // Reached only when the maze walls the target off from the hero.
        throw new AssertionError("no way to " + y + "," + x);
    }
}
