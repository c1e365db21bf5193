import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class druaga extends MIDlet
{
    public static final String RECORDSTORE_NAME = "DR01";
    public static final int GAME_RECURD_SIZE1 = 28;
    public static final int GAME_RECURD_SIZE2 = 153;
    public static final int GAME_RECURD_SIZE3 = 4;

    public GameScreen screen;
    public static int stage;
    public static int level;

    public long lastFrameTime;
    public long elapsedTime;
    public static int frameCounter = 0;


    //******************************************************************************************************
    // core
    //******************************************************************************************************
    class GameScreen extends TileScreen implements Runnable
    {
        public Image logoImage;
        public Image backgroundImage;

        public int frame;
        public int count;
        public boolean destroyed;
        public boolean paused;
        public boolean needsRedraw;
        public String[] menuItems;

        public String[] labels;

        public int menuCursor;
        public int cursorX;
        public int cursorY;

        public int flagBits;

        public int timer;
        public int bonus;

        public MidiPlayer resources;
        public int[]       configData;
        public String[]   textTable;
        public int[][][]   animationFrames;

        public byte[] flags;
        public String[] labels2;

        // 16 ints per object slot: [0] active, [1] x, [2] y, [7] state, [8]/[9] linked object slots
        public int[] objectStates;

        public int[] gameVars;

        /**
         * State machine for a quest object in its 16-int slot. Field 9, and later field 8, hold
         * the slot index of a type 52 object it spawned. The player position is read from
         * gameVars[33] and gameVars[34].
         */
        public void updateQuestObject(ScaledGraphics g, int slot, int x, int y) {
            switch (objectStates[slot * 16 + 7]) {
                case 0:
                    // The first call places the object at (96, 0) and spawns the linked object at
                    // (96, 408) in state 0.
                    objectStates[slot * 16 + 1] = 96;
                    objectStates[slot * 16 + 2] = 0;
                    objectStates[slot * 16 + 7] = 1;
                    objectStates[slot * 16 + 9] = spawnObject(52, 96, 408, 0);
                    objectStates[objectStates[slot * 16 + 9] * 16 + 7] = 0;
                    break;
                case 1:
                    // objectStates[509] is field 13 of slot 31 (31 * 16 + 13). This proximity test
                    // comes before the exact-position test, so a player inside the 8-pixel box
                    // with that field at 6 goes to state 9 and never to state 2.
                    if (Math.abs(gameVars[33] - objectStates[slot * 16 + 1]) <= 8 && Math.abs(gameVars[34] - objectStates[slot * 16 + 2]) <= 8
                            && objectStates[509] == 6) {
                        objectStates[slot * 16 + 7] = 9;
                        break;
                    }
                    if (objectStates[slot * 16 + 1] == gameVars[33] && objectStates[slot * 16 + 2] == gameVars[34]) {
                        objectStates[slot * 16 + 7] = 2;
                    }
                    drawSprite(g, 62, 1, x, y);
                    break;
                case 2:
                    // States 2, 3, 4, 6 and 7 each wait for the player at one exact spot, two of
                    // them also needing gameVars[35] to be 2, before moving to the next state.
                    if (gameVars[33] == 168 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[slot * 16 + 8] = spawnObject(52, 168, 216, 0);
                        objectStates[objectStates[slot * 16 + 8] * 16 + 7] = 2;
                        objectStates[slot * 16 + 7] = 3;
                    }
                    break;
                case 3:
                    if (gameVars[33] == 24 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[slot * 16 + 8] = spawnObject(52, 24, 216, 0);
                        objectStates[objectStates[slot * 16 + 8] * 16 + 7] = 3;
                        objectStates[slot * 16 + 7] = 4;
                    }
                    break;
                case 4:
                    if (gameVars[33] == 96 && gameVars[34] == 336) {
                        // The old linked object must be deactivated before slot 9 is overwritten,
                        // or its index would be lost while it stayed active.
                        objectStates[objectStates[slot * 16 + 9] * 16 + 0] = 0;
                        objectStates[slot * 16 + 9] = spawnObject(52, 96, 408, 0);
                        objectStates[objectStates[slot * 16 + 9] * 16 + 7] = 1;
                        objectStates[slot * 16 + 7] = 5;
                    }
                    break;
                case 5:
                    // Within 8 pixels of (96, 408) with field 13 of slot 31 at 6, this ends the
                    // stage and parks the object in state 10. That state does nothing in the
                    // switch.
                    if (Math.abs(gameVars[33] - 96) <= 8 && Math.abs(gameVars[34] - 408) <= 8 && objectStates[509] == 6) {
                        objectStates[objectStates[slot * 16 + 9] * 16 + 0] = 0;
                        requestSound(10);
                        stopAction();
                        changeScene();
                        objectStates[slot * 16 + 7] = 10;
                        break;
                    }
                    if (gameVars[33] == 96 && gameVars[34] == 408) {
                        objectStates[objectStates[slot * 16 + 9] * 16 + 0] = 0;
                        objectStates[slot * 16 + 7] = 6;
                    }
                    break;
                case 6:
                    if (gameVars[33] == 96 && gameVars[34] == 216) {
                        objectStates[slot * 16 + 8] = spawnObject(52, 96, 216, 0);
                        objectStates[objectStates[slot * 16 + 8] * 16 + 7] = 4;
                        objectStates[2812] = 0;
                        objectStates[slot * 16 + 7] = 7;
                    }
                    break;
                case 7:
                    if (gameVars[33] == 96 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[slot * 16 + 9] = spawnObject(52, 96, 240, 0);
                        objectStates[objectStates[slot * 16 + 9] * 16 + 7] = 1;
                        objectStates[slot * 16 + 7] = 8;
                    }
                    break;
                case 8:
                    // gameVars[17] keeps the running maximum of gameVars[16].
                    gameVars[16] += 500000;
                    if (gameVars[16] >= gameVars[17]) {
                        gameVars[17] = gameVars[16];
                    }
                    gameVars[25] = 2;
                    objectStates[slot * 16 + 0] = 0;
                    break;
                case 9:
                    stopAction();
                    changeScene();
                    gameVars[43] = 0;
                    requestSound(10);
                    objectStates[slot * 16 + 0] = 0;
                    break;
                default:
                    break;
            }
            // Runs after the switch and overrides any state set this frame, including state 10
            // from case 5. State 9 then stops play and clears the slot on the next call.
            if (gameVars[21] != gameVars[22]) {
                objectStates[slot * 16 + 7] = 9;
            }
        }

        public void drawQuestObject(ScaledGraphics g, int slot, int x, int y) {
            // Sprites are drawn one pixel higher than the update position. States above 4 draw
            // nothing.
            y--;
            switch (objectStates[slot * 16 + 7]) {
                case 0:
                    drawSprite(g, 62, 0, x, y);
                    break;
                case 1:
                    drawSprite(g, 62, 2, x, y);
                    break;
                case 2:
                    drawSprite(g, 62, 5, x, y);
                    break;
                case 3:
                    drawSprite(g, 62, 3, x, y);
                    break;
                case 4:
                    drawSprite(g, 62, 4, x, y);
                    break;
                default:
                    break;
            }
        }

        // Tracks the per-stage quest condition; progress is kept at objectStates[2746 + stage]
        public void checkStageQuest() {
            // gameVars[7] is zero-based, so progress for stage N sits at objectStates[2746 + N].
            // The cap at 59 keeps that index at or below 2804. Slot 2746 itself is the shared done
            // flag, not a stage.
            int stageNo = gameVars[7] + 1;
            // A return here or in any case below skips the threshold test at the end for this
            // call.
            if (stageNo >= 59) {
                return;
            }
            if (objectStates[2746] != 0) {
                return;
            }
            switch (stageNo) {
                case 6:
                    if (gameVars[33] == 0 && objectStates[2746 + stageNo] == 0) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    if (objectStates[2746 + stageNo] == 1 && gameVars[33] != 0) {
                        objectStates[2746 + stageNo] = 2;
                    }
                    break;
                case 9:
                    if (gameVars[33] == 0 && gameVars[34] == 192) {
                        objectStates[2746 + stageNo] |= 1;
                    }
                    if (gameVars[33] == 0 && gameVars[34] == 216) {
                        objectStates[2746 + stageNo] |= 2;
                    }
                    break;
                case 11:
                    if (gameVars[33] == 192 && objectStates[2746 + stageNo] == 0) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    if (objectStates[2746 + stageNo] == 1 && gameVars[33] != 192) {
                        objectStates[2746 + stageNo] = 2;
                    }
                    break;
                case 14:
                    if (gameVars[15] == 5000) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 16:
                    if (gameVars[34] == 0) {
                        // 2762 is the same progress slot as 2746 + 16.
                        objectStates[2762] |= 1;
                    }
                    if (gameVars[34] == 408) {
                        objectStates[2762] |= 2;
                    }
                    break;
                case 18:
                    if (objectStates[2809] == 0) {
                        return;
                    }
                    if (gameVars[33] != 0 && gameVars[34] != 0 && gameVars[33] != 192 && gameVars[34] != 408) {
                        // The post-increment counts calls spent off the edges. Once the old value
                        // reaches 45 it is pinned at 255, and returning to an edge resets it to 0.
                        if (45 <= objectStates[2746 + stageNo]++) {
                            objectStates[2746 + stageNo] = 255;
                        }
                        break;
                    }
                    objectStates[2746 + stageNo] = 0;
                    break;
                case 19:
                    if (gameVars[24] == 1 && 15 <= objectStates[2746 + stageNo]++) {
                        objectStates[2746 + stageNo] = 255;
                    }
                    break;
                case 20:
                    if (gameVars[24] == 1 && gameVars[27] == 8) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 21:
                    if (gameVars[39] == 0) {
                        if (30 <= objectStates[2746 + stageNo]++) {
                            objectStates[2746 + stageNo] = 255;
                        }
                        break;
                    }
                    objectStates[2746 + stageNo] = 0;
                    break;
                case 22:
                    if (matchSequence(configData, 946, 15, objectStates, 480)) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 26:
                    if (objectStates[2810] == 0) {
                        return;
                    }
                    break;
                case 27:
                    if (objectStates[2815] == 0) {
                        return;
                    }
                    break;
                case 29:
                    if (matchSequence(configData, 961, 12, objectStates, 480)) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 30:
                    if (gameVars[33] == 24 && (gameVars[34] & 0xff) == 96 && objectStates[2776] >= 0) {
                        // Progress is kept sign-encoded: entering the spot stores -v-1 and leaving
                        // stores -v, so 0 goes to -1 then 1, then -2 then 2, and each full visit
                        // adds one. While the value is negative the threshold test below fails.
                        // The short cast wraps the value at 16 bits.
                        objectStates[2776] = (short) (-objectStates[2776] - 1);
                    }
                    if (gameVars[33] != 24 && (gameVars[34] & 0xff) != 96 && objectStates[2776] < 0) {
                        objectStates[2776] = (short) -objectStates[2776];
                    }
                    break;
                case 33:
                    if (objectStates[2811] == 0) {
                        return;
                    }
                    break;
                case 39:
                    if (objectStates[2816] == 0) {
                        return;
                    }
                    if (matchSequence(configData, 973, 7, objectStates, 480)) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 46:
                    if (objectStates[2815] < 2) {
                        return;
                    }
                    // gameVars[30] keeps the value from before this call, so the first corner
                    // reached is recorded in gameVars[28] and gameVars[29]. Reaching 16 needs all
                    // four corners and then a return to that first corner.
                    gameVars[30] = objectStates[2746 + stageNo];
                    if (gameVars[33] == 0 && gameVars[34] == 0) {
                        objectStates[2746 + stageNo] |= 1;
                    }
                    if (gameVars[33] == 192 && gameVars[34] == 0) {
                        objectStates[2746 + stageNo] |= 2;
                    }
                    if (gameVars[33] == 0 && gameVars[34] == 408) {
                        objectStates[2746 + stageNo] |= 4;
                    }
                    if (gameVars[33] == 192 && gameVars[34] == 408) {
                        objectStates[2746 + stageNo] |= 8;
                    }
                    if (gameVars[30] == 0 && objectStates[2746 + stageNo] != 0) {
                        gameVars[28] = gameVars[33];
                        gameVars[29] = gameVars[34];
                    }
                    if (objectStates[2746 + stageNo] == 15 && gameVars[28] == gameVars[33] && gameVars[29] == gameVars[34]) {
                        objectStates[2746 + stageNo] = 16;
                    }
                    break;
                case 48:
                    if (objectStates[2812] < 1) {
                        return;
                    }
                    if (gameVars[33] == 0 && gameVars[34] == 0) {
                        objectStates[2746 + stageNo] |= 1;
                    }
                    if (gameVars[33] == 192 && gameVars[34] == 0) {
                        objectStates[2746 + stageNo] |= 2;
                    }
                    if (gameVars[33] == 0 && gameVars[34] == 408) {
                        objectStates[2746 + stageNo] |= 4;
                    }
                    if (gameVars[33] == 192 && gameVars[34] == 408) {
                        objectStates[2746 + stageNo] |= 8;
                    }
                    break;
                case 50:
                    // This is an else-if chain, so a corner position sets only its column bit.
                    if (gameVars[33] == 0) {
                        objectStates[2746 + stageNo] |= 1;
                        break;
                    }
                    if (gameVars[33] == 192) {
                        objectStates[2746 + stageNo] |= 4;
                        break;
                    }
                    if (gameVars[34] == 0) {
                        objectStates[2746 + stageNo] |= 2;
                        break;
                    }
                    if (gameVars[34] == 408) {
                        objectStates[2746 + stageNo] |= 8;
                    }
                    break;
                case 51:
                    if ((gameVars[39] & 8) != 0) {
                        // The static frameCounter holds the previous gameVars[35]. The count rises
                        // only while that value stays the same from call to call and restarts when
                        // it changes.
                        if (druaga.frameCounter == gameVars[35]) {
                            if (45 <= objectStates[2746 + stageNo]++) {
                                objectStates[2746 + stageNo] = 255;
                            }
                        } else {
                            objectStates[2746 + stageNo] = 0;
                        }
                        druaga.frameCounter = gameVars[35];
                        break;
                    }
                    objectStates[2746 + stageNo] = 0;
                    break;
                case 53:
                    if (gameVars[33] == 168 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 54:
                    if (gameVars[33] == 24 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 58:
                    if (objectStates[2812] < 2) {
                        return;
                    }
                    if (gameVars[34] == 192) {
                        // The three spots on row 192 must be reached in the order 168, 24, 96 to
                        // reach 3. A spot reached out of order does nothing.
                        if (gameVars[33] == 168 && objectStates[2746 + stageNo] == 0) {
                            objectStates[2746 + stageNo] = 1;
                        }
                        if (gameVars[33] == 24 && objectStates[2746 + stageNo] == 1) {
                            objectStates[2746 + stageNo] = 2;
                        }
                        if (gameVars[33] == 96 && objectStates[2746 + stageNo] == 2) {
                            objectStates[2746 + stageNo] = 3;
                        }
                    }
                    break;
                default:
                    break;
            }
            // The threshold byte is masked to 0..255, and 255 is the value the counting stages
            // jump to, so a finished counter meets any threshold. Setting objectStates[2746] makes
            // the early return above stop all further progress, so the type 31 object is spawned
            // at most once until that flag is cleared.
            if (objectStates[2746 + stageNo] >= (configData[888 + stageNo - 1] & 0xff)) {
                spawnObject(31, gameVars[62], gameVars[63], 0);
                objectStates[2746] = 1;
            }
        }

        public boolean checkOption(int id) {
            return false;
        }

        // Sound mode cycles 0 -> 1 -> 3 -> 0
        public void cycleSoundMode() {
            // Addition binds before the mask, so this is (v + 1) & 3. Mode 2 is skipped, giving 0,
            // 1, 3 and back to 0.
            gameVars[73] = gameVars[73] + 1 & 3;
            if (gameVars[73] == 2) {
                gameVars[73] = 3;
            }
        }

        public void requestSound(int id) {
            int index = id - 0;
            // configData[1079 + id * 2] gives the queue channel and the next entry gives the
            // priority. A request replaces the queued one only when its priority is at least the
            // stored one and gameVars[69] is 0. Sound playback below does not depend on this test.
            if (objectStates[2823 + configData[1079 + index * 2] * 2 + 1] <= configData[1079 + index * 2 + 1] && gameVars[69] == 0) {
                objectStates[2823 + configData[1079 + index * 2] * 2] = id;
                objectStates[2823 + configData[1079 + index * 2] * 2 + 1] = configData[1079 + index * 2 + 1];
            }
            try {
                // Sound 18 plays in modes 0 and 1, and every other sound only in mode 1.
                if (id == 18) {
                    if (gameVars[73] == 0 || gameVars[73] == 1) {
                        stopSound(0);
                        playTone(id, 1);
                    }
                } else if (gameVars[73] == 1) {
                    stopSound(0);
                    playTone(id, 1);
                }
            } catch (Exception e) {}
        }

        public void clearSoundQueue() {
            for (int i = 0; i < 4; i++) {
                // Clears the id and priority pairs of channels 0 and 1 (2823..2826). A priority of
                // -1 lets any request with priority 0 or more take the channel.
                objectStates[2823 + i] = -1;
            }
        }

        public void updateSound() {
            try {
                // gameVars[71] and gameVars[70] at -1 are one-shot requests. Each is reset to 0
                // after it is handled, and the rest of the update is skipped for that call.
                if (gameVars[71] == -1) {
                    if (resources.state != 16) {
                        reset();
                    }
                    gameVars[71] = 0;
                    return;
                }
                if (gameVars[70] == -1) {
                    stopSound(2);
                    stopSound(3);
                    gameVars[70] = 0;
                    return;
                }
                for (int i = 0; i < 2; i++) {
                    int channel = i + 2;
                    int track = objectStates[2823 + i * 2];
                }
            } catch (Exception e) {}
        }

        public void beginDrag(int x, int y)
        {
            try {
                // Drag start plays only in mode 0 and moveTo plays in every mode except 3, and
                // playTone itself is silent in mode 3.
                if (0 == gameVars[73]) {
                    stopSound(0);
                    playTone(x, y);
                }
                cursorX = x;
                cursorY = y;
                onInput();
            } catch (Exception e) {
            }
            gameVars[74] = 0x01;
            gameVars[75] = 0x00;
            if (1 == gameVars[6]) {
                setFlags();
            }
        }

        public void moveTo(int x, int y)
        {
            try {
                if (3 != gameVars[73]) {
                    stopSound(0);
                    playTone(x, y);
                }
                cursorX = x;
                cursorY = y;
                onInput();
            } catch (Exception e) {
            }
        }

        public void reset()
        {
            try {
                stopSound(0);
                stopSound(1);
                if (2 == gameVars[74]) {
                }
            } catch (Exception e) {
            }
            gameVars[74] = 0;
            gameVars[75] = 0;
            gameVars[6] = 0;
        }

        public void setFlags() {
            for (int t = 0; 4 > t; t++) {
                try {
                    // Sets the low four bits, so gameVars[75] becomes 15.
                    gameVars[75] |= 1 << t;
                } catch (Exception e) {
                }
                gameVars[6] = 1;
            }
        }

        public void clearFlags2()
        {
            for (int t = 0; 4 > t; t++) {
                if (0 != (gameVars[75])) {
                    gameVars[75] = 0;
                    gameVars[6] = 0;
                }
            }
        }

        public void onInput() throws Exception
        {
        }

        public void playTone(int note, int duration)
        {
            try {
                if (3 != gameVars[73]) {
                    resources.queueTrack(note, duration);
                }
            } catch (Exception e) {}
        }

        public void stopSound(int id)
        {
            try {
                resources.stopQuietly();
            } catch (Exception e) {
            }
        }

        private void writeRecord(int id, byte[] data)
        {
            RecordStore file = null;
            try
            {
                // Opens without creating, so this only works after initStore has made the store. A
                // failure is silently dropped.
                file = RecordStore.openRecordStore(RECORDSTORE_NAME, false);
                file.setRecord(id, data, 0, data.length);
            }
            catch (Exception e)
            {
            }
            finally
            {
                try
                {
                    // When opening failed, file is null and this call throws into the empty catch.
                    file.closeRecordStore();
                    System.gc();
                }
                catch (Exception e) {}
            }
        }

        /**
         * Returns null when the store or record cannot be read.
         */
        private byte[] readRecord(int id)
        {
            byte[] data = null;
            RecordStore file = null;
            try
            {
                file = RecordStore.openRecordStore(RECORDSTORE_NAME, false);
                data = file.getRecord(id);
            }
            catch (Exception e) {}
            finally
            {
                try
                {
                    file.closeRecordStore();
                    System.gc();
                }
                catch (Exception e) {}
            }
            return data;
        }

        public boolean initStore()
        {
            boolean result = false;
            try
            {
                // Create the record store with three empty records on first run
                RecordStore file = RecordStore.openRecordStore(RECORDSTORE_NAME, true);
                int num = file.getNumRecords();
                // An existing store returns true. The first run adds records 1, 2 and 3 of 28, 153
                // and 4 bytes in that order, sets paused and returns false. Any exception also
                // returns false.
                if (0 < num)
                {
                    paused = false;
                    result = true;
                } else {
                    byte[] data0 = new byte[GAME_RECURD_SIZE1];
                    file.addRecord(data0, 0, data0.length);
                    byte[] data1 = new byte[GAME_RECURD_SIZE2];
                    file.addRecord(data1, 0, data1.length);
                    byte[] data2 = new byte[GAME_RECURD_SIZE3];
                    file.addRecord(data2, 0, data2.length);
                    paused = true;
                    result = false;
                }
                file.closeRecordStore();
            }
            catch (Exception e)
            {
            }
            return result;
        }

        // Record 2 holds big-endian ints; index bits select which groups are read
        public void loadState(int index)
        {
            System.gc();
            try
            {
                // If the read fails, flags is null and the first index throws. The catch then
                // leaves every field unchanged. A failure part way through leaves the groups read
                // so far updated.
                flags = readRecord(2);

                gameVars[78] = 0;
                for(int i=0;4>i;i++)
                    gameVars[78] += (0xff&flags[(4*21)+(3-i)]) << (8*i);

                if (1 == (index&1)) {
                    gameVars[73] = 0;
                    for(int i=0;4>i;i++)
                        gameVars[73] += (0xff&flags[4+(3-i)]) << (8*i);
                }
                if (4 == (index&4)) {
                    // This saved range holds the gates 2809..2816 that checkStageQuest tests, so
                    // they persist across runs.
                    for(int t=0;17>t;t++) {
                        objectStates[2806 + t] = 0;
                        for(int i=0;4>i;i++)
                            objectStates[2806 + t] += (0xff&flags[(4*3)+(t*4+3-i)]) << (8*i);
                    }
                    gameVars[8] = 0;
                    for(int i=0;4>i;i++)
                        gameVars[8] += (0xff&flags[(4*20)+(3-i)]) << (8*i);
                }
                if (8 == (index&8)) {
                    for (int t = 0; 5 > t; t++) {
                        objectStates[517 + t] = 0;
                        for (int i = 0; 4 > i; i++)
                            objectStates[517 + t] += (0xff & flags[((4*22)+t*4)+(3-i)]) <<
                                                    (8 * i);

                        objectStates[522 + t] = 0;
                        for (int i = 0; 4 > i; i++)
                            objectStates[522 + t] += (0xff & flags[((4*22)+(5+t)*4)+(3-i)]) <<
                                                      (8 * i);

                        labels2[t] = new String(flags, (4*32)+t*5, 5);
                    }
                }

            }catch(Exception e){}

        }

        /**
         * Writes only the selected groups into the flags buffer and then saves the whole buffer.
         * Unselected groups keep whatever loadState last read, so flags must already hold a full
         * record. The tag, gameVars[78] and gameVars[8] are written on every call, but gameVars[8]
         * is read back only with bit 4.
         */
        public void saveState(int index)
        {
            System.gc();
            try
            {
                System.arraycopy((RECORDSTORE_NAME).getBytes(), 0, flags, 0, 4);
                for(int i=0;4>i;i++)
                    flags[(4*21)+(3-i)] = (byte)( (gameVars[78]>>(8*i))&0xff);
                for(int i=0;4>i;i++)
                    flags[(4*20)+(3-i)] = (byte)( (gameVars[8]>>(8*i))&0xff);
                if (1 == (index&1)) {
                    for(int i=0;4>i;i++)
                        flags[4+(3-i)] = (byte)( (gameVars[73]>>(8*i))&0xff);
                }
                if (4 == (index&4)) {
                    for(int t=0;17>t;t++) {
                        for(int i=0;4>i;i++)
                            flags[(4*3)+(t*4+3-i)] = (byte)( (objectStates[2806 + t]>>(8*i))&0xff );
                    }
                }
                if (8 == (index&8)) {
                    for (int t = 0; 5 > t; t++) {
                        for (int i = 0; 4 > i; i++)
                            flags[((4 * 22) + t * 4) + (3 - i)] = (byte) ((objectStates[517 + t] >> (8 * i)) & 0xff);
                        for (int i = 0; 4 > i; i++)
                            flags[((4 * 22) + (5 + t) * 4) + (3 - i)] = (byte) ((objectStates[522 + t] >> (8 * i)) & 0xff);

                        // Each label must encode to at least 5 bytes. A shorter one makes
                        // arraycopy throw, and the catch then skips the write.
                        System.arraycopy(labels2[t].getBytes(), 0, flags, (4*32)+t*5, 5);
                    }
                }

                writeRecord(2, flags);

            }catch(Exception e){}

        }


//******************************************************************************************************
// iApplication
//******************************************************************************************************

        public void hideNotify()
        {
            // Music is stopped on hide and restarted on show only in sound mode 0.
            if(0==gameVars[73])
                resources.stopPlayer();
        }

        public void showNotify()
        {
            // Releases codes -1 to -4 so no key stays held after the interruption.
            keyReleased(-1);
            keyReleased(-2);
            keyReleased(-3);
            keyReleased(-4);
            if (12 == druaga.stage || 5 == druaga.stage) {
                needsRedraw = true;
            }
            if(0==gameVars[73])
                resources.restartTrack();
        }
    }
}
