/*
 * Runs a tile-maze action game as a MIDlet. The lifecycle methods create one GameScreen and start
 * its thread, which shows two splash phases, loads the binary resource tables and the saved
 * record, and then loops until destroyed. Each loop pass applies a pending state from
 * gameVars[86], handles input in update, runs the setup step chosen by gameVars[3], repaints,
 * services sound and sleeps gameVars[2] ms. paint draws the screen given by the static stage,
 * which takes any value queued in gameVars[87] at the start of a frame, and most in-play logic
 * (movement, object handlers, collisions, quests) runs from paint through drawLayers. Key events
 * only set and clear bits in keyStates, and nearly all state lives in the int arrays gameVars,
 * objectStates and configData.
 */
import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class druaga extends MIDlet
{

    /**
     * Called on the first start and on every resume after pauseApp. The first call builds the
     * screen and starts its loop thread; later calls only raise the static resume flag and move
     * the stage clock forward past the paused span.
     */
    public void startApp()
    {
        paused = true;
        // Drops key bits left from before a pause, so no direction or fire bit stays set after a
        // resume.
        keyStates = 0;
        // screen is null only before the first call, so exactly one loop thread is started for the
        // MIDlet's life.
        if(screen == null)
        {
            // The 256 by 256 size goes to the TileScreen constructor; the thread then runs
            // GameScreen.run for the splash, loading and game loop.
            screen = new GameScreen(this, 256, 256);
            Display.getDisplay(this).setCurrent(screen);
            (new Thread(screen)).start();
        } else
        {
            // level is a static flag that drawLayers reads on its next call: it clears it, then
            // redraws or reopens the item list according to the current stage.
            level = 1;
            // skip the time spent paused
            frameStartTime += System.currentTimeMillis() - pauseStartTime;
        }
    }

    /**
     * Only the time is recorded; startApp adds the span since then to frameStartTime, and stage 19
     * in paint uses pauseStartTime the same way for the in-game pause.
     */
    public void pauseApp()
    {
        pauseStartTime = System.currentTimeMillis();
    }

    public void destroyApp(boolean destroyed)
    {
        // Also reached from update when the back key is pressed on the main menu (stage 6); either
        // way the MIDlet ends at once.
        notifyDestroyed();
    }

    /**
     * Game canvas. paint is synchronized and frame picks what it shows: 1 and 2 are the two splash
     * images, 3 is the game, driven by stage. After the splash, run loops dispatching on
     * gameVars[3] each frame.
     *
     * Object slots as the handlers use them: 0 is the kind, and writing 0 there is how every
     * handler drops an object; 1 and 2 are x and y; the low two bits of 3 are a direction indexing
     * the (dx, dy) pairs at configData[0..7]; 6 picks sprite, spell and speed variants; 7 is the
     * state; 8 is a timer or animation phase. Tiles are 24 units apart.
     */
    class GameScreen extends TileScreen
        implements Runnable
    {

        /**
         * The enclosing MIDlet. Key bits, the stage clock, the pause time and the key-repeat clock
         * are read and written through it, both from the event thread and from the loop thread.
         */
        private final druaga owner;

        /**
         * Splash picture of the current phase: phase 1 loads it once, phase 2 replaces it.
         */
        public Image logoImage;

        /**
         * Loaded by drawTimer on the first call that draws the timer, then reused.
         */
        public Image timerImage;

        /**
         * Loaded by run state 4 the first time it runs and kept across later title rebuilds.
         */
        public Image backgroundImage;

        /**
         * Sets the labels, tables, arrays and starting values that run and paint read before the
         * loop starts. owner is bound to the enclosing MIDlet instance.
         */
        public GameScreen(MIDlet midlet, int width, int height)
        {
            super(width, height);
            owner = druaga.this;
            // Stays set until initStore finds a store from an earlier run.
            noSavedGame = true;
            // Indexed by 1 - gameVars[1], so menu value 1 shows entry 0 and value -2 shows entry
            // 3. update keeps gameVars[1] between -2 and 1.
            menuItems = new String[] {
                "  新游戏", "\u7EE7\u7EED\u6E38\u620F", "     \u5173\u4E8E", "     \u5E2E\u52A9"
            };
            // Indexed by 1 - gameVars[1] on stage 7, where update keeps gameVars[1] at 0 or 1; the
            // value chosen is stored in gameVars[78] as the difficulty.
            difficultyLabels = new String[] {
                "简单", "\u666E\u901A"
            };
            // Four entries, one for each menuCursor value 0 to 3. update acts on the cursor
            // position and paint draws the current entry in red.
            pauseMenuLabels = (new String[] {
                "返回", "\u9053\u5177", "介绍", "\u83DC\u5355"
            });
            quitQuestion = (new String[] {
                "你想返", "\u56DE\u4E3B\u83DC", "\u5355\u5417\uFF1F"
            });
            // -1 means no track has been played yet. playTune and playMusic store each track and
            // loop count here so drawSoundIcon can restart the music when sound is switched back
            // on.
            lastTrack = -1;
            lastLoops = -1;
            // Row spacing in pixels for the help page and the ending text.
            lineHeight = 24;
            // -100 stands for no key held; keyPressed stores the raw key code only while the help
            // view is open, and keyReleased puts -100 back.
            heldKey = -100;
            // Shown eight lines at a time from helpTopLine on the help view; update scrolls it by
            // one line per loop pass while the up or down code stays held.
            helpLines = (new String[] {
                "游戏介绍", "", "游戏模式", "", "*\u7B80\u5355", "\u9002\u7528\u4E8E\u65B0\u624B\u73A9\u5BB6\u3002", "\u4F60\u5DF2\u7ECF\u88C5\u5907\u4E86'\u55B7\u6C14\u9774'", "\u548C'\u8D85\u7EA7\u62A4\u624B'\u3002", "\u800C\u5B9D\u7269\u5C06\u4F1A\u5728\u6BCF\u5173", "\u5F00\u59CB\u5C31\u51FA\u73B0\u3002\u5176\u4E2D", 
                "\u4E00\u4E9B\u662F\u8FC7\u5173\u7684\u5FC5\u8981", "\u6761\u4EF6\uFF0C\u800C\u53E6\u5916\u4E00\u4E9B", "\u91CC\u9762\u5B58\u653E\u7740\u80FD\u4F24\u5BB3", "\u4F60\u7684\u9053\u5177\u3002", "", "*\u666E\u901A", "\u5B9D\u7269\u5C06\u53EA\u5728\u4F60\u5B8C\u6210", "\u4E86\u6BCF\u5173\u7684\u8FC7\u5173\u6761\u4EF6", "\u4E4B\u540E\u624D\u4F1A\u51FA\u73B0", "", 
                "新游戏/继续游戏", "", "*新游戏", "你可以重新选择游", "戏模式并且开始一", "个新游戏。注意：", "所有的数据都会被", "重写。", "", 
                "*继续游戏", "每次过关，你所获", "得的道具和所过关", "卡的数据都会被自", "动保留。你可以选", "择你已经通过的关", "卡继续游戏。", "", 
                "如何操作", "", "*方向键和2468键", "按方向键或2468", "键来移动吉尔，如", "果你想转弯，最好", "提早一点按键。", "*中间键和5键", "按中间键或5键出", "剑。你能够通过在", "出剑状态下穿过敌", "人的方法来杀掉它", "们。", "*[＊]键", "按 [＊] 键开关声音。", "*信息", "你可以在暂停页面", "的选项里查看已经", "通过的关卡里的宝", "物信息。", "", 
                "游戏小提示", "", "*抵挡咒语！", "你可以用盾牌抵挡", "魔法师的咒语。当", "你把宝剑插入鞘中", "时，盾牌就会放在", "你胸前。而当你拔", "出宝剑后，你就会", "把盾牌换到左手。", "*状态不可见", "你的力量是有限的", "，如果你耗尽了力", "量就会死亡。但是", "你不能确定你的力", "量还剩多少。同样", "防御和进攻的能量", "也是不可见的。所", "以你只有锻炼你估", "计自己还有多少剩", "余力量的能力。", "*了解你的敌人", "你要面对各种各样", "的敌人。对于软泥", "怪，一共有6种具", "有不同能力的软泥", "怪；黑色的软泥怪", "移动比绿色的软泥", "怪快，深黄色的软", "泥怪能使用各种魔", "法。你还将碰到能", "穿墙的幽灵和当你", "触碰它们时会吸光", "你所有力量的鬼怪", "。了解你的敌人所", "具有的能力来打败", "它们。", "*探索宝物奥秘！", 
                "这里藏着许多能帮", "你找到每关宝物的", "奥秘，比如在特殊", "的区域晃动你的宝", "剑，以特别的顺序", "击败你的敌人，等", "等。如果你不需任", "何提示就能探索出", "60关的全部奥秘，", "你就是专家！", "在开始页面等一会", "可以看见故事提要", "和高分榜。第一次", "游戏后必须退出游", "戏重新开始才能看", "见‘继续游戏’。"
            });
            // Face, style and size 0 are the platform's system face, plain style and medium size.
            // The same font measures message text when run wraps it.
            font = Font.getFont(0, 0, 0);
            // Shared by randomRange, so every random roll in the game comes from this one
            // generator.
            random = new Random();
            // Slots 0 to 2 hold the title pictures or the two halves of the floor map, 3 to 16 the
            // images loadTileRange decodes, and 17 to 72 the floor tiles loadStage places at 9 +
            // tile number. drawSprite reads bank b from slot 9 + b.
            images = new Image[73];
            // Same 153-byte size as record 2; loadState replaces it with the stored bytes and
            // saveState writes it back whole.
            saveRecord = new byte[GAME_RECORD_SIZE2];
            // Five names in the same row order as the ranking scores and levels in
            // objectStates[517..526].
            rankingNames = new String[5];
            timers = new long[4];
            lastTick = 0L;
            // Layout by index: 0..479 are 30 object records of 16 ints; 480..495 the recent input
            // history; 496..511 the player's own record, of which drawAnimated uses fields 11..15;
            // 512..516 the name-entry letters; 517..521 ranking scores and 522..526 their levels;
            // 527..2473 the 59 by 33 map; 2474..2609 the 136 maze cells; 2610..2745 the maze chain
            // list; 2746..2805 quest progress per level; 2806..2822 the 17 item states; 2823 on
            // the sound request slots.
            objectStates = new int[2839];
            // Scalar game state, among others: [3] loop state, [7] current level index, [8]
            // highest level reached, [15] time left, [16] score, [17] high score, [35] facing,
            // [42] lives, [43] the life value whose drop to 0 costs a life, [46] map scroll, and
            // [86] and [87] the queued loop state and queued stage.
            gameVars = new int[92];
            screenWidth = designWidth;
            this.height = designHeight;
            screenGraphics = null;
            moveCursor(screenWidth, height);
            screenGraphics = new ScaledGraphics();
            midiPlayer = new MidiPlayer();
            // Menu value 1 is the top entry of the main menu.
            gameVars[1] = 1;
            // State 0 means the loop has no setup step to run on this pass.
            gameVars[3] = 0;
            stage = 0;
            // -1 in [86] and [87] means no loop state and no stage are queued.
            gameVars[86] = -1;
            gameVars[87] = -1;
            frameStartTime = System.currentTimeMillis();
            // Sleep per loop pass in ms. The title and name-entry paths lower it to 60, and play
            // sets it back to 180.
            gameVars[2] = 180;
            // -1 means no newly taken item is blinking in the item bar.
            gameVars[67] = -1;
            gameVars[65] = -1;
            gameVars[66] = -1;
            // With 1, moveCharacter lets the select key draw the sword as key 0 does.
            gameVars[85] = 1;
            // 0 tells the message box to draw its text on the next stage 1 frame.
            gameVars[90] = 0;
            // Replaced in run before any message box is drawn.
            currentText = "%\ufffdN\ufffd\ufffd\ufffd\ufffd\ufffdc;";
            System.gc();
        }

        /**
         * Runs on its own thread for the MIDlet's life: the splash countdown, one-time loading and
         * then the state loop until destroyed is set. An exception from loading or the loop ends
         * the thread after its stack trace is printed.
         */
        public void run()
        {
            // two splash phases of 40 frames each
            frame = 1;
            // 40 frames of 50 ms give two seconds per splash phase.
            count = 40;
            // keyPressed sets frame to 3 and count to 0 during the splash, which ends the current
            // wait early and skips the second phase through the check below.
            while(frame < 3)
            {
                while(count > 0)
                {
                    try
                    {
                        Thread.sleep(50L);
                    }
                    catch(Exception exception) { }
                    count--;
                    repaint();
                }
                // Reached after a key press in the first phase, so the second splash is not shown.
                if(frame >= 3)
                    break;
                frame = 2;
                count = 40;
                while(count > 0)
                {
                    try
                    {
                        Thread.sleep(50L);
                    }
                    catch(Exception exception1) { }
                    count--;
                    repaint();
                }
                frame = 3;
                // Stage 3 is the loading bar, which loadResources advances as it repaints.
                druaga.stage = 3;
            }
            int i = 0;
            try
            {
                System.out.println("run start");
                // gameVars[9] is the frame counter that paint advances on every game frame.
                gameVars[9] = 0;
                loadResources();
                // With -1 in every slot, any sound request's priority passes the comparison in
                // requestSound.
                clearSoundQueue();
                if(initStore())
                {
                    // 15 sets bits 1, 4 and 8, so the sound mode, the items with the highest
                    // level, and the ranking table are all read.
                    loadState(15);
                } else
                {
                    // First run: no items, highest level 0 and the default ranking from the data
                    // tables, after which the whole record is written with saveState(15).
                    clearFlags();
                    gameVars[8] = 0;
                    // Ten config values fill objectStates[517..526], just below the map at 527.
                    // gameVars[17] takes the first of them.
                    System.arraycopy(configData, 56, objectStates, 517, 10);
                    // The first five strings of textTable are the default ranking names.
                    for(int k = 0; k < 5; k++)
                        rankingNames[k] = new String(textTable[k]);

                    saveState(15);
                }
                // Name entry cycles through these characters by index; each entry slot keeps its
                // index at objectStates[512..516].
                alphabet = textTable[5].toCharArray();
                // The high score shown in play starts as the top ranking score.
                gameVars[17] = objectStates[517];
                // mode is fixed at 2, so currentText becomes "%3;" and the loop below makes one
                // pass.
                int mode = 2;
                if(mode == -1)
                    currentText = "%1;";
                else
                if(mode == 0)
                    currentText = "%2;";
                else
                if(mode == 2)
                    currentText = "%3;";
                if(mode != 1)
                {
                    gameVars[90] = 0;
                    repaint();
                    do
                    {
                        int value = owner.keyStates;
                    } while(mode != 2);
                }
                // The stage clock starts here for the first timed stage.
                owner.frameStartTime = System.currentTimeMillis();
                // Stage 4 has no drawing case in paint's switch, so frames show only the side fill
                // until state 3 queues stage 0.
                gameVars[87] = 4;
                // State 3 waits for that stage change before the title pictures are built.
                gameVars[3] = 3;
                repaint();
                // main state machine, gameVars[3] holds the current state
                while(!destroyed)
                {
                    // A pending state in gameVars[86] replaces the current one before update(). The
                    // value -1 means none.
                    if(gameVars[86] != -1)
                    {
                        gameVars[3] = gameVars[86];
                        gameVars[86] = -1;
                    }
                    // Input is handled before the state step, so a menu choice made this pass can
                    // set gameVars[3] and run its setup in the same pass.
                    update();
                    switch(gameVars[3])
                    {
                    // Each pass queues stage 0; once paint has applied it, the loading picture and
                    // slot 8 are freed and the title build in state 4 runs next.
                    case 3:
                        gameVars[87] = 0;
                        if(druaga.stage == 0)
                        {
                            // images[3] is the picture the loading bar draws over.
                            images[3] = null;
                            images[8] = null;
                            System.gc();
                            gameVars[3] = 4;
                        }
                        break;

                    // Builds the three 168 by 168 title pictures once paint is on stage 0:
                    // images[0] the logo screen, images[1] the story text and images[2] the
                    // ranking board. Stage 5 in paint then scrolls between them.
                    case 4:
                    {
                        if(druaga.stage != 0)
                            break;
                        // Floor tiles are freed first so memory is available for the three
                        // pictures.
                        releaseTiles();
                        try
                        {
                            if(backgroundImage == null)
                                backgroundImage = Image.createImage("/namco_c.png");
                        }
                        catch(Exception exception3) { }
                        ScaledGraphics scaledgraphics = new ScaledGraphics();
                        images[0] = Image.createImage(168, 168);
                        graphics = images[0].getGraphics();
                        scaledgraphics.setGraphics(graphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 224, 278);
                        // loadResources keeps chunkData[1] and chunkData[4] for this call; they
                        // decode into images[4] and images[7], which the menus on stages 6 to 8
                        // also draw.
                        loadTile(1);
                        loadTile(4);
                        System.gc();
                        scaledgraphics.drawImage(images[4], 24, 8, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawImage(images[7], 51, 204, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.setColor(0xffffff);
                        scaledgraphics.drawImage(backgroundImage, 35, 155, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("1982-2008 ExampleSoft", 50, 152, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u7248\u6743\u6240\u6709.", 70, 176, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        images[1] = Image.createImage(168, 168);
                        graphics = images[1].getGraphics();
                        scaledgraphics.setGraphics(graphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 224, 278);
                        // A local with the same name and value as the field, used for the nine
                        // story lines.
                        int lineHeight = 24;
                        scaledgraphics.setColorRgb(255, 255, 255);
                        scaledgraphics.drawText("\u5728\u53e6\u4e00\u4e2a\u65f6\u95f4\uff0c\u53e6\u4e00\u4e2a", 0, 8, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u4e16\u754c\u3002\u84dd\u8272\u6c34\u6676\u68d2\u5b88\u62a4", 0, 8 + 1 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u7740\u738b\u56fd\u7684\u5b89\u5b81\u3002\u4f46\u662f\u6076", 0, 8 + 2 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u9b54\u5fb7\u9c81\u963f\u4f3d\u628a\u6c34\u6676\u68d2\u8fde", 0, 8 + 3 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u540c\u5c11\u5973\u5361\u4f0a\u6293\u5230\u4e86\u6076\u9b54", 0, 8 + 4 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u5854\u91cc\u3002\u52c7\u6562\u7684\u738b\u5b50\u5409\u5c14", 0, 8 + 5 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u4f3d\u7f8e\u4ec0\u4e3a\u4e86\u62ef\u6551\u5c11\u5973\u5361", 0, 8 + 6 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u4f0a\uff0c\u62ab\u4e0a\u4e86\u9ec4\u91d1\u6218\u7532\uff0c", 0, 8 + 7 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u5411\u6076\u9b54\u53d1\u8d77\u4e86\u6311\u6218...", 0, 8 + 8 * lineHeight, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        images[2] = Image.createImage(168, 168);
                        graphics = images[2].getGraphics();
                        scaledgraphics.setGraphics(graphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 224, 278);
                        scaledgraphics.setColorRgb(255, 255, 255);
                        scaledgraphics.drawText("\u6076\u9b54\u5854\u4e4b\u5931\u843d\u8ff7\u5bab", 30, 16, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        // Index -1 highlights no row, and false draws without the play-area offset
                        // because the target is an off-screen picture.
                        drawRankingBoard(scaledgraphics, -1, 0, 72, 0, false);
                        scaledgraphics = null;
                        // Resetting the scroll offset, scroll step and frame counter starts
                        // paint's title timeline from frame 1.
                        gameVars[10] = 0;
                        gameVars[11] = 0;
                        gameVars[9] = 0;
                        // gameVars[2] is the frame sleep in ms used at the end of each loop pass.
                        gameVars[2] = 60;
                        // State 0 from here; key handling on stage 5 takes over.
                        gameVars[3] = 0;
                        gameVars[87] = 5;
                        break;
                    }

                    // New game from the difficulty screen: items, highest level, current level and
                    // the one-life guard gameVars[89] are cleared, then the setup continues as
                    // state 6 does.
                    case 5:
                        clearFlags();
                        gameVars[8] = 0;
                        gameVars[7] = 0;
                        gameVars[89] = 0;
                        // fall through

                    case 6:
                        // Score restarts and lives are set to five. The start cell is random: y
                        // from 0 to 408 and x from 0 to 192, both in 24-unit steps.
                        gameVars[16] = 0;
                        gameVars[42] = 5;
                        gameVars[41] = randomRange(0, 17) * 24;
                        // When gameVars[7] is 59, the value 96 is rolled again. Both coordinates are
                        // multiples of 24.
                        do
                            gameVars[40] = randomRange(0, 8) * 24;
                        while(gameVars[7] == 59 && gameVars[40] == 96);
                        // This flag makes state 9 clear objects and spawn types 26 and 25, except
                        // when gameVars[7] is 59. State 9 then resets it.
                        gameVars[25] = 1;
                        gameVars[16] = 0;
                        gameVars[26] = 0;
                        // Difficulty value 1 starts with items 2 and 4 at states 1 and 2;
                        // applyItems turns item 2 state 1 into walking speed 8.
                        if(gameVars[78] == 1)
                        {
                            objectStates[2808] = 1;
                            objectStates[2810] = 2;
                        }
                        // fall through

                    case 7:
                    {
                        // Frees the logo images and resets the progress count. gameVars[79] is the
                        // divisor of stage 10's bar, so it is set to 1 until loadStage gives the
                        // tile count.
                        images[4] = null;
                        images[7] = null;
                        System.gc();
                        gameVars[0] = 0;
                        gameVars[79] = 1;
                        // The intro tune plays once while the floor loads.
                        playTune(19, 1);
                        gameVars[87] = 10;
                        // Default floor track; initObject sets 26, 28 or 30 when certain kinds
                        // spawn, and stage 11 plays the value.
                        gameVars[76] = 27;
                        // Keeps kinds 26 and 25 so a restarted floor reuses their cells.
                        clearUnlocked();
                        images[0] = null;
                        images[1] = null;
                        images[2] = null;
                        System.gc();
                        // Clears the input history that key-sequence quests compare against.
                        for(int k = 0; k < 16; k++)
                            objectStates[480 + k] = 0;

                        gameVars[3] = 8;
                        // Stage 10 waits 3000 ms from this time before starting the floor.
                        owner.frameStartTime = System.currentTimeMillis();
                        break;
                    }

                    // Places the player at the start cell, then derives the scroll, item banks,
                    // starting life value, facing 2 and the map for level gameVars[7].
                    case 8:
                        gameVars[33] = gameVars[40];
                        gameVars[34] = gameVars[41];
                        updateScrollLayout();
                        applyItems();
                        changeSprite();
                        gameVars[35] = 2;
                        gameVars[39] = 0;
                        buildTileMap(gameVars[7]);
                        // Either branch leaves gameVars[31] at 0, so drawMapCell draws tiles
                        // rather than black cells.
                        if(gameVars[7] >= 19 && (gameVars[7] >= 23 || objectStates[2817] != 1) && objectStates[2817] < 2)
                        {
                            gameVars[31] = 0;
                        } else
                        {
                            gameVars[31] = 0;
                        }
                        gameVars[3] = 9;
                        break;

                    case 9:
                    {
                        if(gameVars[25] == 1)
                        {
                            clearObjects();
                            if(gameVars[7] != 59)
                            {
                                // Kind 26 spawns first because the placement of kinds 25 and 37
                                // reads its slot from gameVars[44].
                                spawnFlagged(26);
                                spawnFlagged(25);
                            }
                        }
                        // objectStates[2746..2805] is cleared before the spawn below can set
                        // objectStates[2746] to 1.
                        for(int k = 0; k < 60; k++)
                            objectStates[2746 + k] = 0;

                        gameVars[64] = 0;
                        if(gameVars[78] == 1)
                        {
                            // Difficulty 1 shows the floor's treasure at once. initObject frees
                            // kind 31 when the floor has no treasure or the item is already in the
                            // state it gives, and then spawnFlagged returns -1.
                            int index = spawnFlagged(31);
                            if(index != -1)
                            {
                                do
                                    randomizePosition(index);
                                while(isOverlapping(index));
                                // A nonzero objectStates[2746] makes checkStageQuest return at
                                // once, so the quest cannot spawn a second treasure.
                                objectStates[2746] = 1;
                            }
                        } else
                        {
                            // Otherwise the treasure appears later at the start cell, where
                            // checkStageQuest spawns kind 31 once the floor's condition is met.
                            gameVars[62] = gameVars[33];
                            gameVars[63] = gameVars[34];
                        }
                        // Code 6 also sets gameVars[26]. Codes 6, 2 and 3 are all cleared here.
                        if(objectStates[2820] == 6)
                        {
                            gameVars[26] = 1;
                            objectStates[2820] = 0;
                        }
                        if(objectStates[2820] == 2)
                            objectStates[2820] = 0;
                        if(objectStates[2820] == 3)
                            objectStates[2820] = 0;
                        // Spawns this level's object list; each object's slot 5 is its index in
                        // that list.
                        loadFrames();
                        // Resets key taken, door open, floor cleared and the overtime spawn
                        // counter.
                        gameVars[23] = 0;
                        gameVars[24] = 0;
                        gameVars[25] = 0;
                        gameVars[20] = 0;
                        // Loads only the tile images this level lists, plus the two weapon banks
                        // the items select.
                        loadStage(gameVars[7]);
                        // The left half holds 30 map columns of 8 pixels (240) and the right half
                        // 29 (232); both have 33 rows of 8 pixels (264).
                        images[0] = Image.createImage(240, 264);
                        images[1] = Image.createImage(232, 264);
                        ScaledGraphics scaledgraphics = new ScaledGraphics();
                        graphics = images[0].getGraphics();
                        scaledgraphics.setGraphics(graphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 240, 264);
                        // map columns are stored in reverse order
                        for(int col = 0; col < 30; col++)
                        {
                            for(int row = 0; row < 33; row++)
                            {
                                int cell = 527;
                                // Column col is read from stored column 58 - col, 33 cells per
                                // column after offset 527. For example, col 0, row 0 reads
                                // objectStates[2441] and col 58 reads from objectStates[527]. The grid
                                // therefore spans objectStates[527..2473].
                                cell += (59 - col - 1) * 33;
                                cell += row;
                                int tile = objectStates[cell];
                                // Every cell is drawn 4 pixels higher than its row position.
                                drawMapCell(scaledgraphics, tile, col * 8, row * 8 - 4);
                            }

                        }

                        graphics = images[1].getGraphics();
                        scaledgraphics.setGraphics(graphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 232, 264);
                        for(int col = 30; col < 59; col++)
                        {
                            for(int row = 0; row < 33; row++)
                            {
                                int cell = 527;
                                cell += (59 - col - 1) * 33;
                                cell += row;
                                int tile = objectStates[cell];
                                drawMapCell(scaledgraphics, tile, (col - 30) * 8, row * 8 - 4);
                            }

                        }

                        scaledgraphics = null;
                        // Values 0..3 pick the count, and case 2 adds a random part. Any other
                        // value keeps the previous gameVars[21].
                        switch(objectStates[2821])
                        {
                        case 0:
                            gameVars[21] = 0;
                            break;

                        case 1:
                            gameVars[21] = 2;
                            break;

                        case 2:
                            gameVars[21] = 2 + randomRange(0, 2);
                            break;

                        case 3:
                            gameVars[21] = 255;
                            break;

                        default:
                            break;
                        }
                        // updateQuestObject treats any later difference between gameVars[21] and
                        // this copy as a cue to end its script.
                        gameVars[22] = gameVars[21];
                        // With state 0, stage 10 can start the floor once its 3000 ms have passed.
                        gameVars[3] = 0;
                        System.gc();
                        break;
                    }

                    // Reached after a floor is cleared: tiles are dropped, 7 (bits 1, 2 and 4)
                    // saves the sound mode, items and highest level, and state 7 loads the next
                    // floor.
                    case 10:
                        releaseTiles();
                        saveState(7);
                        gameVars[3] = 7;
                        break;

                    // The first phase waits until checkOption(0) is false and 8000 ms have passed,
                    // then sets gameVars[19] to 5 and restarts the timer.
                    case 11:
                        if(gameVars[19] < 5)
                        {
                            if(!checkOption(0) && System.currentTimeMillis() - owner.frameStartTime >= 8000L)
                            {
                                gameVars[19] = 5;
                                owner.frameStartTime = System.currentTimeMillis();
                            }
                            break;
                        }
                        // The state is left when checkOption(0) is false, unless gameVars[73] is 3, in
                        // which case it ends 3000 ms after the timer reset. An exit request also
                        // ends it.
                        if(!checkOption(0) && gameVars[73] != 3
                                || System.currentTimeMillis() - owner.frameStartTime > 3000L && gameVars[73] == 3 || druaga.exitRequested)
                        {
                            druaga.exitRequested = false;
                            // Ends key repeat now that name entry is over.
                            gameVars[61] = 0;
                            // 11 is bits 1, 2 and 8: the sound mode and the ranking with the new
                            // name.
                            saveState(11);
                            if(gameVars[18] == 0) { }
                            // Back to the title build, with stage 0 queued and gameVars[18] at 5
                            // so no ranking row is highlighted.
                            gameVars[3] = 4;
                            gameVars[87] = 0;
                            gameVars[18] = 5;
                            // Letter indices go back to 0 so the next entry starts from the first
                            // character.
                            for(int k = 0; k < 5; k++)
                                objectStates[512 + k] = 0;

                            // gameVars[12] chooses which of the two side pictures the title
                            // scrolls to next.
                            gameVars[12] = 1;
                            // -1 in both sound flags makes updateSound reset the player and stop
                            // the channels on its next calls.
                            gameVars[71] = -1;
                            gameVars[70] = -1;
                            reset();
                            gameVars[2] = 60;
                        }
                        break;

                    case 12:
                    case 13:
                    {
                        // While stage 1 still shows a text, nothing is rebuilt; update sets
                        // currentText to null when it wants a new one.
                        if(druaga.stage == 1 && currentText != null)
                            break;
                        String s;
                        // The text index is 37 + gameVars[79] * 2 + 2. For example, gameVars[79] = 0
                        // gives textTable[39], and when gameVars[78] is 0 it joins textTable[40] after '&'.
                        // gameVars[79] = -1 gives textTable[37] and textTable[38].
                        if(gameVars[78] != 0)
                            s = textTable[37 + gameVars[79] * 2 + 2];
                        else
                            s = textTable[37 + gameVars[79] * 2 + 2] + "&" + textTable[37 + gameVars[79] * 2 + 3];
                        StringBuffer stringbuffer;
                        // The header is "%", a fixed label, gameVars[79] + 1 and ";". For example,
                        // gameVars[79] = 4 shows 5.
                        if(gameVars[79] != -1)
                        {
                            stringbuffer = new StringBuffer("%");
                            stringbuffer.append("\u5173\u5361");
                            stringbuffer.append(gameVars[79] + 1);
                            stringbuffer.append(";");
                        } else
                        {
                            stringbuffer = new StringBuffer(textTable[29]);
                        }
                        // The flag index is 648 + gameVars[79] * 4 + gameVars[78] * 2 + 1. For example,
                        // gameVars[79] = 2 and gameVars[78] = 1 read configData[659]. Without the flag,
                        // the fixed textTable[30] replaces the whole body.
                        if(gameVars[79] == -1 || configData[648 + gameVars[79] * 4 + gameVars[78] * 2 + 1] != 0 || gameVars[79] == 59)
                        {
                            // split the text into lines that fit the screen width
                            stringbuffer.append("#");
                            // start is where the next source line begins and end where the piece
                            // to emit ends. A line wider than the limit is cut after the last
                            // character that fits, and its remainder is emitted as a further line.
                            int start = 0;
                            int end = 0;
                            while(true)
                            {
                                int lineEnd = s.indexOf(';', start);
                                if(lineEnd == -1)
                                    break;
                                if(s.charAt(start) != '$' && s.charAt(start) != '&')
                                {
                                    if(start == 0)
                                    {
                                        // The first body line follows the '#' appended above,
                                        // which paint draws with a 20-pixel icon in front, so its
                                        // limit is 192 - 20 = 172 pixels.
                                        if(172 < font.substringWidth(s, start, lineEnd - start))
                                        {
                                            int width = 0;
                                            for(int pos = start; pos < lineEnd; pos++)
                                            {
                                                width += font.substringWidth(s, pos, 1);
                                                if(width > 172)
                                                    break;
                                                end = pos + 1;
                                            }

                                        } else
                                        {
                                            end = start + (lineEnd - start);
                                        }
                                    } else
                                    if(192 < font.substringWidth(s, start, lineEnd - start))
                                    {
                                        int width = 0;
                                        for(int pos = start; pos < lineEnd; pos++)
                                        {
                                            width += font.substringWidth(s, pos, 1);
                                            if(width > 192)
                                                break;
                                            end = pos + 1;
                                        }

                                    } else
                                    {
                                        end = start + (lineEnd - start);
                                    }
                                } else
                                if(192 < font.substringWidth(s, start + 1, lineEnd - start))
                                {
                                    int width = 0;
                                    for(int pos = start + 1; pos < lineEnd; pos++)
                                    {
                                        width += font.substringWidth(s, pos, 1);
                                        if(width > 192)
                                            break;
                                        end = pos + 1;
                                    }

                                } else
                                {
                                    // end here is lineEnd + 1, so the piece already carries its
                                    // ';' and start then moves past it.
                                    end = start + 1 + (lineEnd - start);
                                }
                                stringbuffer.append(s.substring(start, end));
                                // A cut piece has no ';' of its own, so one is added to keep every
                                // emitted line terminated.
                                if(s.charAt(end - 1) != ';')
                                    stringbuffer.append(";");
                                // The whole line was emitted, so scanning continues after its ';'.
                                // Otherwise the remainder of the same line is wrapped next, now
                                // against the 192-pixel limit.
                                if(end == lineEnd)
                                {
                                    start = lineEnd + 1;
                                    continue;
                                }
                                start = end;
                            }
                        } else
                        {
                            stringbuffer.append(textTable[30]);
                        }
                        // gameVars[90] = 0 makes paint draw the box anew, and stage 1 shows it.
                        currentText = stringbuffer.toString();
                        gameVars[90] = 0;
                        System.gc();
                        gameVars[87] = 1;
                        break;
                    }

                    default:
                        break;
                    }
                    // Each pass asks for one frame; the in-play logic runs inside paint.
                    repaint();
                    updateSound();
                    try
                    {
                        // The sleep follows the pass's work, so a frame takes gameVars[2] ms plus
                        // the time of update, the state step and sound.
                        Thread.sleep(gameVars[2]);
                        // Collection also runs whenever gameVars[9] is a multiple of 10.
                        if(gameVars[9] % 10 == 0)
                            System.gc();
                    }
                    catch(Exception exception2) { }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                // break the error text into 16-character lines
                String message = exception.toString();
                String lines = "";
                int from = 0;
                int to = 16;
                do
                {
                    if(to > message.length())
                        to = message.length();
                    lines = lines + message.substring(from, to) + ";";
                    from += 16;
                    to += 16;
                } while(from < message.length());
            }
        }

    /**
     * Draws the splash for frame 1 or 2, and for frame 3 the screen of the static stage. The game
     * frame's drawing sits in a try whose empty catch drops the rest of that frame on any
     * exception, after which the side margins are still filled.
     */
    public synchronized void paint(Graphics graphics) {
      if(frame == 1){
        try {
          if(logoImage == null){
            // Loaded on the first phase-1 frame only.
            logoImage = Image.createImage("/cmcc_60_namco_kingcourage.png");
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0,0,getWidth(), getHeight());
        graphics.drawImage(logoImage,getWidth()/2-logoImage.getWidth()/2,getHeight()/2-logoImage.getHeight()/2,ScaledGraphics.LEFT|ScaledGraphics.TOP);
      } else if(frame==2){
    	  try {
              logoImage = Image.createImage("/namco-logo150p1.png");
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0,0,getWidth(), getHeight());
            graphics.setColor(0xffffff);
            // A white band one pixel taller than the logo sits behind it across the full width.
            graphics.fillRect(0, (getHeight()-logoImage.getHeight())/2, getWidth(), logoImage.getHeight()+1);
            graphics.drawImage(logoImage,getWidth()/2-logoImage.getWidth()/2,getHeight()/2-logoImage.getHeight()/2,ScaledGraphics.LEFT|ScaledGraphics.TOP);
    	  
      }else if (frame == 3) {
        // Every frame points the shared scaler at the graphics passed to this call.
        screenGraphics.setGraphics(graphics);
        try {
          int k,m;
          int xpos;
          // Wraps at 16 bits: 65535 + 1 gives 0. Animations read its low bits.
          gameVars[9] = gameVars[9] + 1 & 0xffff;
          lastFrameTime = System.currentTimeMillis();
          screenGraphics.setFont(font);
          screenGraphics.setColor(0);
          // A stage queued from the loop thread takes effect here, once per frame, before anything
          // is drawn.
          if (gameVars[87] != -1) {
            stage = gameVars[87];
            gameVars[87] = -1;
          }

          switch (stage) {

          // message box: ';'-terminated lines, a leading '%', '&' or '$' picks the colour,
          // '#' or '!' draws an icon in front of the line
          case 1: {
            String text = currentText;
            // The box is drawn only once per text: gameVars[90] stays 1 until the text or its
            // scroll position changes.
            if (text != null && gameVars[90] == 0) {
              int pos = 0;
              int end = -1;
              int row = 0;
              int line = 0;
              int color = 0x666699;
              gameVars[90] = 1;
              gameVars[81] = -1;
              // Counts the ';' terminators. For "a;b;" the loop runs three times and leaves
              // gameVars[81] at 2.
              do {
                gameVars[81]++;
                pos = text.indexOf(';', pos) + 1;
              } while (pos != 0);
              // At most 8 rows are shown; longer texts scroll through gameVars[82].
              if (gameVars[81] > 8) {
                gameVars[83] = 8;
              } else {
                gameVars[83] = gameVars[81];
              }
              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              while (true) {
                int indent = 0;
                int start = end + 1;
                end = text.indexOf(';', start);
                if (end == -1 || row >= 8) {
                  break;
                }
                // A '%' header is centred within the 192-pixel text width.
                if (text.charAt(start) == '%') {
                  color = 0x663333;
                  start++;
                  indent = (192 - font.stringWidth(text.substring(start, end))) / 2;
                }
                if (text.charAt(start) == '&') {
                  color = 0x6666cc;
                  start++;
                }
                if (text.charAt(start) == '$') {
                  color = 0x666699;
                  start++;
                }
                if (text.charAt(start) == '#' || text.charAt(start) == '!') {
                  color = 0x6666cc;
                }
                screenGraphics.setColor(color);
                if (line == 0 || line > gameVars[82]) {
                  // Centres the box on y 126: 8 rows give top = 126 - 8 * 24 / 2 = 30.
                  int top = 126 - gameVars[83] * 24 / 2;
                  screenGraphics.fillRect((screenWidth - 224) / 2 + 13,
                                          (height - 252) / 2 + (top - 1) + row * 24, 198, 24);
                  if (text.charAt(start) == '#') {
                    // The icon is the item this level's treasure gives, read from configData[648 +
                    // level * 4] and its state; level values -1, 55 and 59 get no icon.
                    if (gameVars[79] != -1 && gameVars[79] != 55 && gameVars[79] != 59) {
                      drawSprite(screenGraphics, 4, enemyTables[120 + configData[648 + gameVars[79] * 4]][0], 16,
                                 top + row * 24 + 4);
                      drawSprite(screenGraphics, 4,
                                 enemyTables[120 + configData[648 + gameVars[79] * 4]][Math.abs(configData[648
                                 + gameVars[79] * 4 + 1])], 15,
                                 top + row * 24 + 4 - 1);
                      indent = 20;
                    }
                    start++;
                  }
                  if (text.charAt(start) == '!') {
                    // '!' draws a fixed pair of bank 4 sprites and the same 20-pixel indent.
                    drawSprite(screenGraphics, 4, 7, 16, top + row * 24 + 4);
                    drawSprite(screenGraphics, 4, 10, 15, top + row * 24 + 4 - 1);
                    start++;
                    indent = 20;
                  }
                  // shadow first, then the text itself
                  screenGraphics.setColor(0);
                  screenGraphics.drawText(text.substring(start, end),
                                          (screenWidth - 224) / 2 + 16 + indent + 1,
                                          (height - 252) / 2 + top + row * 24 + 1,
                                          ScaledGraphics.LEFT | ScaledGraphics.TOP);
                  screenGraphics.setColor(0xffff);
                  screenGraphics.drawText(text.substring(start, end),
                                          (screenWidth - 224) / 2 + 16 + indent,
                                          (height - 252) / 2 + top + row * 24,
                                          ScaledGraphics.LEFT | ScaledGraphics.TOP);
                  row++;
                }
                line++;
              }
              // The box is closed by a 2-pixel band below the last row and two outlines one pixel
              // apart.
              screenGraphics.setColor(color);
              screenGraphics.fillRect((screenWidth - 224) / 2 + 13,
                                      (height - 252) / 2 + (126 - gameVars[83] * 24 / 2 - 1) + row * 24, 198, 2);
              screenGraphics.setColor(0x404040);
              screenGraphics.drawRect((screenWidth - 224) / 2 + 13, (height - 252) / 2 + (126 - gameVars[83] * 24 / 2 - 1), 198,
                                      gameVars[83] * 24 + 2);
              screenGraphics.setColor(0xffff);
              screenGraphics.drawRect((screenWidth - 224) / 2 + 13 - 1,
                                      (height - 252) / 2 + (126 - gameVars[83] * 24 / 2 - 1) - 1, 198, gameVars[83] * 24 + 2);
              // Navigation bits for update: 1 earlier level, 2 later level up to gameVars[8], 4
              // scroll up, 8 scroll down. Only the level-text states 12 and 13 set them.
              gameVars[80] = 0;
              if (gameVars[3] == 12 || gameVars[3] == 13) {
                if (gameVars[79] != -1) {
                  gameVars[80] |= 1;
                }
                if (gameVars[79] < gameVars[8]) {
                  gameVars[80] |= 2;
                }
                if (gameVars[82] != 0) {
                  gameVars[80] |= 4;
                }
                // With 12 lines and gameVars[82] = 3, 3 < 12 - 8 holds, so more lines remain below
                // and bit 8 is set.
                if (gameVars[82] < gameVars[81] - 8) {
                  gameVars[80] |= 8;
                }
              }
              if ((gameVars[80] & 1) != 0) {
                // Glyphs 28 and 30 are the side arrows and 62 and 63 the up and down marks, all
                // yellow.
                drawGlyph(screenGraphics, 28, 4, 122, 0xffff00, true);
              }
              if ((gameVars[80] & 2) != 0) {
                drawGlyph(screenGraphics, 30, 212, 122, 0xffff00, true);
              }
              if ((gameVars[80] & 4) != 0) {
                drawGlyph(screenGraphics, 62, 108, 122 - gameVars[83] * 24 / 2 - 6, 0xffff00, true);
              }
              if ((gameVars[80] & 8) != 0) {
                drawGlyph(screenGraphics, 63, 108, 122 + gameVars[83] * 24 / 2 + 6, 0xffff00, true);
              }
            }
            // Flag 0 draws no layer; the call still handles a pending resume.
            drawLayers(screenGraphics,0);
            System.gc();
            // The softkey strip is the 30 pixels from height + 10.
            screenGraphics.setClip(0, height + 10, screenWidth, 30);
            screenGraphics.setColorRgb(0, 0, 0);
            screenGraphics.fillRect(0, height + 10, screenWidth, 30);
            screenGraphics.setColorRgb(255, 255, 255);
            screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);
            break;
          }

          // loading progress bar
          case 2:
          case 3: {
            // Maps the load counter to a bar of up to 200 pixels: 220 steps give 200 * 220 / 440 =
            // 100.
            int progress = 200 * gameVars[0] / 440;
            // gameVars[79] holds the width drawn last, so only growth repaints; loadResources sets
            // it to -1 so the empty bar is drawn once.
            if (progress <= gameVars[79]) {
              return;
            }
            screenGraphics.setClip(0, 0, screenWidth, height + 38);
            screenGraphics.fillRect(0, 0, screenWidth, height + 38);
            if (images[3] != null) {
              drawCenteredImage(screenGraphics, images[3], -8, 6);
            } else if (stage == 2) {
              screenGraphics.setColor(0xffffff);
              screenGraphics.drawText("\u8d44\u6599\u8bfb\u53d6\u4e2d",
                                      (screenWidth - 224) / 2
                                      + (224 - font.stringWidth("\u8d44\u6599\u8bfb\u53d6\u4e2d")) / 2,
                                      227 + (height - 252) / 2 - 15,
                                      ScaledGraphics.LEFT | ScaledGraphics.TOP);
              screenGraphics.drawRect(12 + (screenWidth - 224) / 2 - 2, 227 + (height - 252) / 2 - 2, 203, 19);
            }
            gameVars[79] = progress;
            if (progress > 0) {
              // Each of 8 rows is drawn twice, mirrored about the bar's middle, giving a 16-pixel
              // bar that is lighter toward its centre.
              for (m = 0; m < 8; ++m) {
                screenGraphics.setColorRgb(0xff - 16 * (8 - m), 0xff - 16 * (8 - m), 0xff);
                screenGraphics.drawLine(12 + (screenWidth - 224) / 2, 227 + (height - 252) / 2 + m,
                                        12 + (screenWidth - 224) / 2 + progress - 1, 227 + (height - 252) / 2 + m);
                screenGraphics.drawLine(12 + (screenWidth - 224) / 2, 227 + (height - 252) / 2 + 16 - m - 1,
                                        12 + (screenWidth - 224) / 2 + progress - 1, 227 + (height - 252) / 2 + 16 - m - 1);
              }
            }
            drawLayers(screenGraphics,0);
            break;
          }

          // title screen with scrolling pictures
          case 5:

            // needsRedraw comes from showNotify and clears any overlay before the timeline
            // continues.
            if (needsRedraw) {
              screenGraphics.setColor(0);
              screenGraphics.fillRect( -2, 0, screenWidth, height + 38);
              drawNumber(screenGraphics, gameVars[16], 7, 48, 11, 0);
              drawNumber(screenGraphics, gameVars[17], 7, 152, 9, 2);
              needsRedraw = false;
            }
            // Timeline by frame: 1 draws the logo picture; 2..134 hold; 135..190 scroll 56 frames
            // of 4 pixels, 224 in all; 191..314 hold; 315..370 scroll back; 371 swaps the side
            // picture; 372..449 hold; 450 jumps back to 134.
            if (gameVars[9] == 1) {
              screenGraphics.setColor(0);
              screenGraphics.fillRect( -2, 0, screenWidth, height + 38);
              drawNumber(screenGraphics, gameVars[16], 7, 48, 11, 0);
              drawNumber(screenGraphics, gameVars[17], 7, 152, 9, 2);
              drawCenteredImage(screenGraphics, images[0], 0, 28);
              gameVars[11] = 0;
              gameVars[13] = 0;
              // gameVars[14] is the drawing offset of the picture pair, and gameVars[13] and
              // gameVars[91] pick which images take part.
              gameVars[14] = gameVars[10];
            } else if (gameVars[9] < 135) {
              gameVars[11] = 0;
              gameVars[13] = 1 + gameVars[12];
              gameVars[14] = gameVars[10] - 224;

            } else if (gameVars[9] < 191) {
              gameVars[11] = 4;
              gameVars[10] += 4;
              gameVars[13] = 1 + gameVars[12];
              gameVars[91] = 0;
              gameVars[14] = gameVars[10] - 224;

            } else if (gameVars[9] < 315) {
              gameVars[11] = 0;
              gameVars[13] = 0;
              gameVars[14] = gameVars[10];

            } else if (gameVars[9] < 371) {
              gameVars[11] = -4;
              gameVars[10] -= 4;
              gameVars[13] = 0;
              gameVars[91] = 1 + gameVars[12];
              gameVars[14] = gameVars[10];

            } else if (gameVars[9] == 371) {
              gameVars[12] ^= 1;

            } else if (gameVars[9] < 450) {
              gameVars[11] = 0;
              gameVars[13] = 1 + gameVars[12];
              gameVars[14] = gameVars[10] - 224;

            } else {
              gameVars[9] = 134;
            }
            // Both pictures move with gameVars[10], kept 224 pixels apart, each clipped to the
            // part of the panel it covers.
            if (gameVars[11] > 0) {
              screenGraphics.setClip((screenWidth - 224) / 2,
                                       (height - 252) / 2 + 28, 224 - gameVars[14],
                                       252);
              screenGraphics.drawImage(images[gameVars[13]],
                                        (screenWidth - 224) / 2 - - gameVars[14],
                                        (height - 252) / 2 + 28,
                                        ScaledGraphics.LEFT | ScaledGraphics.TOP);
              screenGraphics.setClip((screenWidth - 224) / 2 + gameVars[14] +
                                       224, (height - 252) / 2 + 28, 224,
                                       252);
              screenGraphics.drawImage(images[gameVars[91]],
                                       (screenWidth - 224) / 2 + gameVars[14] +
                                       224, (height - 252) / 2 + 28,
                                       ScaledGraphics.LEFT | ScaledGraphics.TOP);

            } else if (gameVars[11] < 0) {
              screenGraphics.setClip((screenWidth - 224) / 2 + gameVars[14],
                                       (height - 252) / 2 + 28, 224, 252);
              screenGraphics.drawImage(images[gameVars[13]],
                                        (screenWidth - 224) / 2 + gameVars[14],
                                        (height - 252) / 2 + 28,
                                        ScaledGraphics.LEFT | ScaledGraphics.TOP);
              screenGraphics.setClip((screenWidth - 224) / 2,
                                       (height - 252) / 2 + 28, gameVars[14],
                                       252);
              screenGraphics.drawImage(images[gameVars[91]],
                                       (screenWidth - 224) / 2 -
                                       (224 - gameVars[14]),
                                       (height - 252) / 2 + 28,
                                       ScaledGraphics.LEFT | ScaledGraphics.TOP);

            }
            screenGraphics.setClip((screenWidth - 224) / 2, (height - 252) / 2,
                                     224,
                                     252);
            screenGraphics.setColor(0);
            // Clears the corner behind the sound icon, which drawSoundIcon draws at (204, 6).
            screenGraphics.fillRect((screenWidth - 224) / 2 +
                                    204, (height - 252) / 2 + 1, 20, 20);
            // 1024 draws only the sound icon.
            drawLayers(screenGraphics,1024);
            screenGraphics.setColorRgb(255, 255, 255);
            screenGraphics.setClip(0, height + 10, screenWidth, 30);
            // Anchor 17 is horizontal centre with top, and 20 elsewhere is top with left.
            screenGraphics.drawText("\u6309\u4e2d\u95f4\u952e\u5f00\u59cb", screenWidth / 2,
                                     height + 10, 17);

            break;

          // main menu, about page and help page
          case 6:

            // titleView picks the menu (0), the about page (-1) or the help page (-2); update
            // switches between them.
            if (titleView == 0) {
              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              drawCenteredImage(screenGraphics, images[4], 24, 20);
              drawCenteredImage(screenGraphics, images[7], 51, 232);
              screenGraphics.setColor(0xffffff);
              screenGraphics.setColor(0xffff);
              // The upper mark shows while a higher entry exists and the lower one while a lower
              // entry exists; each is a 7-pixel triangle of four lines.
              if (1 - gameVars[1] > 0) {
            	screenGraphics.drawLine(screenWidth / 2, 178, screenWidth / 2, 178);
            	screenGraphics.drawLine(screenWidth / 2 - 1, 179, screenWidth / 2 + 1, 179);
            	screenGraphics.drawLine(screenWidth / 2 - 2, 180, screenWidth / 2 + 2, 180);
            	screenGraphics.drawLine(screenWidth / 2 - 3, 181, screenWidth / 2 + 3, 181);
              }
              if (1 - gameVars[1] < menuItems.length - 1) {
                screenGraphics.drawLine(screenWidth / 2, 214, screenWidth / 2, 214);
                screenGraphics.drawLine(screenWidth / 2 - 1, 213, screenWidth / 2 + 1, 213);
                screenGraphics.drawLine(screenWidth / 2 - 2, 212, screenWidth / 2 + 2, 212);
                screenGraphics.drawLine(screenWidth / 2 - 3, 211, screenWidth / 2 + 3, 211);
              }
              screenGraphics.drawText(menuItems[1 - gameVars[1]], 80, 184,
            		  ScaledGraphics.LEFT | ScaledGraphics.TOP);
              // 1536 draws the counters and the sound icon.
              drawLayers(screenGraphics,1536);
              screenGraphics.setColorRgb(255, 255, 255);
              screenGraphics.setClip(0, height + 10, screenWidth, 30);
              screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);
              screenGraphics.drawText("\u9000\u51fa", screenWidth - 48, height + 10, 20);

            } else if (titleView == -1) {

              screenGraphics.setColor(0);
              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              screenGraphics.setColorRgb(255, 255, 255);
              screenGraphics.drawText("\u5173\u4e8e", screenWidth / 2, 10, 17);
              screenGraphics.drawText("\u5ba2\u670d\u7535\u8bdd\uff1a", screenWidth / 2, 74, 17);
              screenGraphics.drawText("000-000-0000", screenWidth / 2, 98, 17);
              screenGraphics.drawText("\u5ba2\u670d\u90ae\u7bb1\uff1a", screenWidth / 2, 122, 17);
              screenGraphics.drawText("support@service.example", screenWidth / 2, 146, 17);
              screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);

            } else if (titleView == -2) {

              screenGraphics.setColor(0);
              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              screenGraphics.setColorRgb(255, 255, 255);

              // Upper mark while earlier help lines exist.
              if (helpTopLine > 0) {
                screenGraphics.drawLine(screenWidth / 2, 35, screenWidth / 2, 35);
                screenGraphics.drawLine(screenWidth / 2 - 1, 36, screenWidth / 2 + 1, 36);
                screenGraphics.drawLine(screenWidth / 2 - 2, 37, screenWidth / 2 + 2, 37);
                screenGraphics.drawLine(screenWidth / 2 - 3, 38, screenWidth / 2 + 3, 38);
              }

              // Eight lines from helpLines[helpTopLine] are drawn, so helpTopLine must stay between 0
              // and helpLines.length - 8. Outside that, the array access throws and the outer catch
              // ends this frame's drawing. The lower arrow shows while lines remain below the window.
              if (helpTopLine + 7  < helpLines.length - 1) {
                screenGraphics.drawLine(screenWidth / 2, height + 8, screenWidth / 2, height + 8);
                screenGraphics.drawLine(screenWidth / 2 - 1, height + 7, screenWidth / 2 + 1, height + 7);
                screenGraphics.drawLine(screenWidth / 2 - 2, height + 6, screenWidth / 2 + 2, height + 6);
                screenGraphics.drawLine(screenWidth / 2 - 3, height + 5, screenWidth / 2 + 3, height + 5);
              }
              screenGraphics.drawText("\u5e2e\u52a9", screenWidth / 2, 10, 17);
              screenGraphics.drawText(helpLines[helpTopLine+0], screenWidth / 2, 40 + lineHeight *0, 17);
              screenGraphics.drawText(helpLines[helpTopLine+1], screenWidth / 2, 40 + lineHeight *1, 17);
              screenGraphics.drawText(helpLines[helpTopLine+2], screenWidth / 2, 40 + lineHeight *2, 17);
              screenGraphics.drawText(helpLines[helpTopLine+3], screenWidth / 2, 40 + lineHeight *3, 17);
              screenGraphics.drawText(helpLines[helpTopLine+4], screenWidth / 2, 40 + lineHeight *4, 17);
              screenGraphics.drawText(helpLines[helpTopLine+5], screenWidth / 2, 40 + lineHeight *5, 17);
              screenGraphics.drawText(helpLines[helpTopLine+6], screenWidth / 2, 40 + lineHeight *6, 17);
              screenGraphics.drawText(helpLines[helpTopLine+7], screenWidth / 2, 40 + lineHeight *7, 17);

              screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);

            }

            break;

            // difficulty selection
            case 7:

              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              drawCenteredImage(screenGraphics, images[4], 24, 20);

              drawCenteredImage(screenGraphics, images[7], 51, 232);

              screenGraphics.setColor(0xffffff);

              int inactiveColor = 0xa0a0a0;

              screenGraphics.setColor(0xffff);

              // Same marks as the menu; with two labels, only one of them shows at a time.
              if(1-gameVars[1]>0){

                screenGraphics.drawLine(screenWidth / 2, 188, screenWidth / 2, 188);

                screenGraphics.drawLine(screenWidth / 2 - 1, 189, screenWidth / 2 + 1, 189);

                screenGraphics.drawLine(screenWidth / 2 - 2, 190, screenWidth / 2 + 2, 190);

                screenGraphics.drawLine(screenWidth / 2 - 3, 191, screenWidth / 2 + 3, 191);

              }

              if(1-gameVars[1]<difficultyLabels.length-1){

                screenGraphics.drawLine(screenWidth / 2, 224, screenWidth / 2, 224);

                screenGraphics.drawLine(screenWidth / 2 - 1, 223, screenWidth / 2 + 1, 223);

                screenGraphics.drawLine(screenWidth / 2 - 2, 222, screenWidth / 2 + 2, 222);

                screenGraphics.drawLine(screenWidth / 2 - 3, 221, screenWidth / 2 + 3, 221);

              }

              screenGraphics.setColor(0xffffff);

              screenGraphics.drawText("\u9009\u62e9\u96be\u5ea6", 82, 164,
                                      ScaledGraphics.LEFT | ScaledGraphics.TOP);

              screenGraphics.setColor(0xffff);

              screenGraphics.drawText(difficultyLabels[1-gameVars[1]], 102, 194,
                                      ScaledGraphics.LEFT | ScaledGraphics.TOP);

              drawLayers(screenGraphics,1536);

              screenGraphics.setColorRgb(255, 255, 255);

              screenGraphics.setClip(0, height + 10, screenWidth, 30);

              screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);

              screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);

              break;

              // level selection
              case 8:
                screenGraphics.fillRect(0, 0, screenWidth, height + 38);
                // Once select has queued state 6, the picture is left blank while the floor loads.
                if (gameVars[3] != 6) {

                  drawCenteredImage(screenGraphics, images[4], 24, 20);

                  drawCenteredImage(screenGraphics, images[7], 51, 232);

                  screenGraphics.setColor(0xffffff);

                  screenGraphics.drawText("\u9009\u62e9\u5173\u5361", 82, 164,
                                          ScaledGraphics.LEFT | ScaledGraphics.TOP);

                  // Glyph 30, then the level number with up to two digits, right-aligned at x 112:
                  // level index 9 shows 10.
                  drawGlyph(screenGraphics, 30,
                                       96, 210, 0xffff, true);

                  drawNumber(screenGraphics, gameVars[7] + 1,
                             2, 1, 112, 210, 0xffff, 0, true);

                }

                drawLayers(screenGraphics,1536);

                screenGraphics.setColorRgb(255, 255, 255);

                screenGraphics.setClip(0, height + 10, screenWidth, 30);

                screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);

                screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);

                break;

                // level intro and loading bar
                case 10:

                  // Input is discarded on every frame while the floor loads.
                  keyStates = 0;

                  screenGraphics.fillRect(0, 0, screenWidth, height + 38);

                  screenGraphics.setColor(0x00ff00);

                  screenGraphics.drawText("\u51c6\u5907", 102, 85,
                                          ScaledGraphics.LEFT | ScaledGraphics.TOP);

                  screenGraphics.setColor(0x00ff00);

                  screenGraphics.drawText("\u5173\u5361" + (gameVars[7] + 1), 88,
                                          125,
                                          ScaledGraphics.LEFT | ScaledGraphics.TOP);

                  screenGraphics.setColor(0x00ffff );

                  screenGraphics.drawText("\u8bf7\u7a0d\u5019...", 86, 176,
                                          ScaledGraphics.LEFT | ScaledGraphics.TOP);

                  screenGraphics.setColor(0xffffff);

                  screenGraphics.drawRect(52 + (screenWidth - 224) / 2 - 2,
                                           212 + (height - 252) / 2 - 2, 123, 13);

                  // The guard keeps the bar from being computed before any tile counts. With 3 of
                  // 6 tiles loaded, xpos = 120 * 3 / 6 = 60.
                  if (gameVars[0] > 0) {

                    xpos = 120 * gameVars[0] / gameVars[79];

                    for (m = 0; m < 5; ++m) {

                      screenGraphics.setColorRgb(0xff - 16 * (5 - m), 0xff - 16 *
                                                  (5 - m), 0xff);

                      screenGraphics.drawLine(52 + (screenWidth - 224) / 2 - 1,
                                               212 + (height - 252) / 2 + m,
                                               52 + (screenWidth - 224) / 2 + xpos -
                                               1, 212 + (height - 252) / 2 + m);

                      screenGraphics.drawLine(52 + (screenWidth - 224) / 2 -
                                               1,
                                               212 + (height - 252) / 2 +
                                               10 - m - 1,
                                               52 + (screenWidth - 224) / 2 + xpos -
                                               1,
                                               212 + (height - 252) / 2 +
                                               10 - m - 1);

                    }

                  }

                  // 3584 draws the lives, the sound icon and the counters.
                  drawLayers(screenGraphics,3584);

                  // Starts the floor once 3 s have passed and the loop is idle. objectStates[508]
                  // = 999 delays the player's swing stepping, while 509 = 3 and 510 = -1 set its
                  // swing frame and step; the timer starts at 20000.
                  if (System.currentTimeMillis() - frameStartTime > 3000 &&
                      gameVars[3] == 0) {

                    objectStates[508] = 999;
                    objectStates[509] = 3;
                    objectStates[510] = -1;
                    gameVars[2] = 60;
                    gameVars[15] = 20000;
                    stage = 11;
                    System.gc();

                  }
                  break;

                  // start of the level
                  case 11:

                    // After 6.5 s on the stage clock the floor track starts, objectStates[508] = 1
                    // releases the delay so the raised sword steps back down, and the loop returns
                    // to 180 ms.
                    if(System.currentTimeMillis() - frameStartTime>6500 &&
                       gameVars[3] == 0){
                      playMusic(gameVars[76], 0);
                      objectStates[508] = 1;
                      stage = 12;
                      gameVars[2] = 180;
                      gameVars[77] = 0;
                    }

                    // 3977 is 2048 + 1024 + 512 + 256 + 128 + 8 + 1: lives, sound, counters,
                    // items, timer, objects and map. After 4.5 s the player is added on even
                    // frames, so it blinks in.
                    int flags = 3977;
                    if(System.currentTimeMillis() - frameStartTime > 4500 &&
                       (gameVars[9] & 1) == 0)
                       flags = flags | 32;
                    drawLayers(screenGraphics,flags);


                    break;

                    // game running
                    case 12:

                      // redraw changed tiles (marked negative) into the two background images
                      if(gameVars[77] != 0 ){
                        // The loop names are swapped: row walks map columns 0..29 and col walks
                        // the 33 cells, addressed as in run's state 9. ~(-1) is 0, so a broken
                        // wall comes back as an open cell.
                        ScaledGraphics tileCanvas=new ScaledGraphics();
                        this.graphics=images[0].getGraphics();
                        tileCanvas.setGraphics(this.graphics);
                          for (int row = 0; row < 30; ++row) {

                                for (int col = 0; col < 33; ++col) {
                                  xpos = objectStates[527 + (59 - row - 1) * 33 + col];
                                  if (xpos < 0) {
                                    objectStates[527 + (59 - row - 1) * 33 + col] = ~xpos;
                                    drawMapCell(tileCanvas, ~xpos, row * 8,
                                                     col * 8 - 4);
                                  }

                                }
                              }
                        this.graphics=images[1].getGraphics();
                            tileCanvas.setGraphics(this.graphics);
                            for (int row = 30; row < 59; ++row) {

                                        for (int col = 0; col < 33; ++col) {
                                          xpos = objectStates[527 + (59 - row - 1) * 33 + col];
                                          if (xpos < 0) {
                                            objectStates[527 + (59 - row - 1) * 33 + col] = ~xpos;
                                            drawMapCell(tileCanvas, ~xpos, (row - 30) * 8,
                                                             col * 8 - 4);
                                          }

                                        }
                                      }
                        // Cleared so frames without changes skip the scan.
                        gameVars[77] = 0;
                      }

                      // Pause overlay, drawn over the last game frame without clearing it.
                      // confirmingQuit selects the two-choice prompt built from quitQuestion.
                      // Otherwise the pauseMenuLabels list is shown with the menuCursor entry in
                      // red. Rows are 24 pixels apart inside a 112x120 box.
                      if (pauseMenuOpen && needsRedraw == false) {

                          if (confirmingQuit) {
                            screenGraphics.setClip(0, 0, getWidth(), getHeight());
                            screenGraphics.setColor(0xC5C2FF);
                            screenGraphics.fillRect(screenWidth/2-56,(height+38)/2-80,112,120);
                            screenGraphics.setColorRgb(255, 0, 255);
                            screenGraphics.drawRect(screenWidth/2-56-1,(height+38)/2-80-1,113,121);

                      	  screenGraphics.setColorRgb(255, 255, 255);

                      	  for (int l = 0; l<quitQuestion.length; ++l) {
                      		screenGraphics.drawText(quitQuestion[l],screenWidth/2,(height+38)/2-70+24*l,17);
                      	  }
                      	 screenGraphics.setClip(0, height + 10, screenWidth, 30);
                      	 screenGraphics.setColorRgb(0, 0, 0);
                         screenGraphics.fillRect(0, height + 10, screenWidth, 30);
                         screenGraphics.setColorRgb(255, 255, 255);
                         screenGraphics.drawText("\u662f", 10, height + 10, 20);
                         screenGraphics.drawText("\u5426", screenWidth - 30, height + 10, 20);
                      }
                      else {
                        screenGraphics.setClip(0, 0, getWidth(), getHeight());
                        screenGraphics.setColor(0xC5C2FF);
                        screenGraphics.fillRect(screenWidth/2-56,(height+38)/2-80,112,120);

                        screenGraphics.setColorRgb(255, 0, 255);

                        screenGraphics.drawRect(screenWidth/2-56-1,(height+38)/2-80-1,113,121);

                    	  screenGraphics.setColorRgb(255, 255, 255);

                    	  for (int j = 0; j<pauseMenuLabels.length; ++j) {
                    		  if(menuCursor==j)screenGraphics.setColorRgb(0xff, 0, 0);
                    		  else screenGraphics.setColorRgb(255, 255, 255);
                    		screenGraphics.drawText(pauseMenuLabels[j], screenWidth/2,(height+38)/2-70+24*j,17);
                    	  }

                       	 screenGraphics.setClip(0, height + 10, screenWidth, 30);
                       	 screenGraphics.setColorRgb(0, 0, 0);
                           screenGraphics.fillRect(0, height + 10, screenWidth, 30);

                           screenGraphics.setColorRgb(255, 255, 255);


                           screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);


                      }


                      }
                      else {
                      // After a resume the screen is cleared once before play drawing continues.
                      if (needsRedraw) {
                          screenGraphics.setColor(0);
                          screenGraphics.fillRect( -2, 0, screenWidth, height + 38);
                          needsRedraw = false;
                        }

                      // Movement runs before drawing, so the player layer and every object handler
                      // see this frame's position.
                      moveCharacter(screenGraphics);
                      // 4073 adds sprites (64) and the player with action bits (32) to the in-play
                      // layers; the object handlers run inside this call.
                      drawLayers(screenGraphics,4073);
                      // Quest checks follow drawing so they see flags the handlers set this frame.
                      checkStageQuest();

                      // Life value gone: stage 13 for 3 s, the music reset flag and the loss tune;
                      // the 2 s sleep holds this frame before the next.
                      if (gameVars[43] <= 0) {

                        frameStartTime = System.currentTimeMillis();
                        gameVars[5] = 3000;
                        objectStates[508] = 999;
                        gameVars[2] = 60;
                        stage = 13;
                        gameVars[71] = -1;
                        playTune(16, 1);
                        try{
                          Thread.sleep(2000);
                        }catch(Exception e){}
                      }
                      else {
                        // Time left drops 40 a frame, or 240 once gameVars[26] is set, so 20000
                        // lasts 500 frames at the normal rate. At zero or below it drops 2 (or 20)
                        // a frame, and at -900 the life value is set to 0.
                        if (gameVars[15] > 0) {

                          if (gameVars[26] == 0) {
                            gameVars[15] -= 40;
                          } else {
                            gameVars[15] -= 240;
                          }

                        } else {

                          if (gameVars[26] == 0) {
                            gameVars[15] -= 2;
                          } else {
                            gameVars[15] -= 20;
                          }
                          if (gameVars[15] <= -900) {
                            gameVars[43] = 0;
                            clearUnlocked();
                            break;
                          } else {

                            // Overtime frames: on counts 64, 128, 192 and 256 one object spawns,
                            // its kind read from configData[584], [585], [586] and [583] in that
                            // order.
                            ++gameVars[20];
                            if ( (gameVars[20] & 63) == 0 && gameVars[20] <= 256) {
                              spawnFlagged(configData[583 + (gameVars[20] >> 6 & 3)]);
                            }
                          }
                        }
                        // Set by the door handler when the player stands on the open door.
                        if (gameVars[25] == 1) {
                          objectStates[508] = 999;
                          playTune(21, 1);
                          try{
                            Thread.sleep(4000);
                          }catch(Exception e){}
                          frameStartTime = System.currentTimeMillis();
                          stage = 14;
                          // 99999 keeps stage 15 from advancing on time alone; stage 14 sets the
                          // real wait before stage 15 reads it.
                          gameVars[5] = 99999;
                          frameStartTime = System.currentTimeMillis();
                        } else if (gameVars[25] == 2) {
                          // The final scene keeps only kind 52 objects.
                          clearOthers(52);
                          objectStates[509] = 0;
                          playTune(23, 1);
                          try{
                            Thread.sleep(4000);
                          }catch(Exception e){}
                          frameStartTime = System.currentTimeMillis();
                          stage = 20;
                        }
                        else {
                          screenGraphics.setClip(0, height + 10, screenWidth, 30);
                          screenGraphics.setColorRgb(0, 0, 0);
                          screenGraphics.fillRect(0, height + 10, screenWidth, 30);
                          screenGraphics.setColorRgb(255, 255, 255);
                          screenGraphics.drawText("\u6682\u505c", screenWidth - 48,
                                                   height + 10, 20);
                        }
                      }

                    }

                    break;

                    // player lost a life
                    case 13:
                      // 4041 draws all in-play layers but the player; layer 16 adds the player for
                      // the first second and on every other frame until 2 s.
                      flags = 4041;
                      if (System.currentTimeMillis() - frameStartTime <
                          1000 ||
                          (System.currentTimeMillis() - frameStartTime <
                           2000 && (gameVars[9] & 1) == 0)) {
                        flags |= 16;
                      }
                      drawLayers(screenGraphics,flags);
                      if (System.currentTimeMillis() - frameStartTime >
                          3000) {
                        stage = 0;

                        releaseTiles();
                        // Item code 1 in objectStates[2820] saves one life per game: the extra
                        // life cancels the loss below, and gameVars[89] stops it from working
                        // twice.
                        if (objectStates[2820] == 1) {
                          objectStates[2820] = 0;
                          if (gameVars[89] == 0) {
                            gameVars[89] = 1;
                            ++gameVars[42];
                          }
                        }
                        --gameVars[42];
                        // A loss on level index 59 resets some items and shows the stage 17
                        // message instead of restarting the floor.
                        if (gameVars[7] == 59) {
                          resetFlags();
                          applyItems();
                          frameStartTime = System.currentTimeMillis();
                          stage = 17;
                          playTune(25, 1);
                          gameVars[2] = 180;
                        } else if (gameVars[42] == 0) {

                          // No lives left: the score is inserted into the ranking; index 5 means
                          // it did not rank.
                          gameVars[18] = insertRankEntry();
                          playTune(32, 1);
                          try{
                        	  Thread.sleep(4000);
                          } catch (Exception e) {

                          }
                          stage = 16;
                          frameStartTime = System.currentTimeMillis();

                        }
                        else {
                          // Otherwise the same level restarts through state 7 with the normal
                          // timer rate.
                          gameVars[0] = 0;
                          gameVars[26] = 0;
                          frameStartTime = System.currentTimeMillis();
                          stage = 10;
                          gameVars[86] = 7;
                          gameVars[2] = 180;
                        }
                      }

                      break;

                      // level cleared, score is added
                      case 14:
                        drawLayers(screenGraphics,3993);
                        // && binds tighter than ||: the stage proceeds when checkOption(0) is false
                        // and gameVars[73] is not 3, or after 3 s when gameVars[73] is 3.
                        if ( (!checkOption(0) && gameVars[73] != 3) ||
                            System.currentTimeMillis() - frameStartTime >
                            3000 && gameVars[73] == 3) {

                          // Crossing 50000 with the time bonus gives one extra life, the jingle
                          // and a 2000 ms wait. 49000 + 2000 crosses; 51000 + 2000 does not.
                          if (gameVars[16] < 50000 &&
                              gameVars[16] + gameVars[15] >= 50000 &&
                              gameVars[7] != 59) {
                            ++gameVars[42];
                            requestSound(17);
                            gameVars[5] = 2000;
                          } else {
                            gameVars[5] = 0;
                          }
                          frameStartTime = System.currentTimeMillis();
                          if (gameVars[15] > 0) {
                            // Time left becomes score, and the high score follows it.
                            gameVars[16] += gameVars[15];
                            if (gameVars[16] >= gameVars[17]) {
                              gameVars[17] = gameVars[16];
                            }
                            gameVars[15] = 0;
                          }
                          stage = 15;
                        }
                        break;

                        // advance to the next level
                        case 15:
                          drawLayers(screenGraphics,3993);
                          // Waits gameVars[5] ms, which stage 14 set to 0 or 2000.
                          if (gameVars[5] <
                              System.currentTimeMillis() - frameStartTime) {

                            ++gameVars[7];
                            // The menu value returns to the top item.
                            gameVars[1] = 1;
                            // Reaching certain levels resets some items and item codes.
                            if (gameVars[7] == 10 || gameVars[7] == 15) {
                              objectStates[2818] = 0;
                            }

                            if (gameVars[7] == 41) {
                              objectStates[2820] = 0;

                            }

                            if ( (gameVars[7] == 18 || gameVars[7] == 31 ||
                                  gameVars[7] == 49 ||
                                  gameVars[7] == 58) && objectStates[2820] == 5) {
                              objectStates[2820] = 0;
                            }

                            if (objectStates[2820] == 2) {
                              objectStates[2820] = 0;
                            }
                            if (objectStates[2820] == 3) {
                              objectStates[2820] = 0;
                            }

                            // The next floor starts where this one ended.
                            gameVars[40] = gameVars[33];
                            gameVars[41] = gameVars[34];
                            // gameVars[32] = -1 comes from the boss handler; the path then goes to
                            // the stage 17 message instead of the next floor.
                            if (gameVars[32] == -1) {
                              gameVars[32] = 0;
                              frameStartTime = System.currentTimeMillis();
                              stage = 17;
                              playTune(25, 1);

                            }
                            else {

                              // Records the highest level reached, which level select and the save
                              // use; state 10 saves and loads the next floor.
                              if (gameVars[8] < gameVars[7]) {
                                gameVars[8] = gameVars[7];
                              }

                              stage = 0;

                              gameVars[86] = 10;
                            }

                            gameVars[2] = 180;
                          }
                          break;

                          // game over
                          case 16:

                            screenGraphics.fillRect(0, 0, screenWidth, height + 38);
                            int color = 0x00ff00;
                            // Red when the score did not rank.
                            if (gameVars[18] >= 5) color = 0xff0000;

                            screenGraphics.setColor(color);
                            screenGraphics.drawText("\u6e38\u620f\u7ed3\u675f", 80, 123,
                                                    ScaledGraphics.LEFT | ScaledGraphics.TOP);
                            drawLayers(screenGraphics,3584);
                            if ( (!checkOption(0) && gameVars[73] != 3) ||
                                System.currentTimeMillis() - frameStartTime >
                                5000 && gameVars[73] == 3) {
                              // An unranked score goes back to the title build; a ranked one opens
                              // the ranking board with name entry in state 11.
                              if (gameVars[18] >= 5) {
                                gameVars[86] = 4;
                                stage = 0;
                              } else {
                                playTune(34, 0);
                                gameVars[19] = 0;
                                gameVars[61] = 1;
                                images[0] = null;
                                images[1] = null;
                                stage = 22;
                                frameStartTime = System.currentTimeMillis();
                                gameVars[86] = 11;

                              }
                            }

                            break;

                            // final level message
                            case 17:

                              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
                              screenGraphics.setColor(0xff0000);
                              // textTable[24] is the message shown on this stage.
                              screenGraphics.drawText(textTable[24], 10, 123,
                                                      ScaledGraphics.LEFT | ScaledGraphics.TOP);
                              drawLayers(screenGraphics,3584);
                              if ( (!checkOption(0) && gameVars[73] != 3) ||
                                  System.currentTimeMillis() - frameStartTime >
                                  5000 && gameVars[73] == 3) {

                                if (gameVars[42] == 0) {
                                  gameVars[18] = insertRankEntry();
                                  playTune(32, 1);
                                  try{
                                	  Thread.sleep(4000);
                                  }catch(Exception e){}
                                  frameStartTime = System.currentTimeMillis();
                                  stage = 16;
                                } else {
                                  // With lives left, play goes on at a random level index from 9
                                  // to 16, and the highest level is set to 59.
                                  gameVars[7] = randomRange(9, 16);
                                  gameVars[8] = 59;
                                  // gameVars[25] = 1 makes state 9 clear the objects and spawn
                                  // kinds 26 and 25 again.
                                  gameVars[25] = 1;
                                  gameVars[86] = 10;
                                  stage = 0;
                                  gameVars[2] = 180;
                                }
                              }
                              break;

                              // list of collected items
                              case 18:
                                // 3713 draws lives, sound, counters, timer and map, without
                                // objects or player.
                                drawLayers(screenGraphics,3713);
                                screenGraphics.setColor(0);
                                screenGraphics.fillRect((screenWidth - 224) / 2,
                                                        (height - 252) / 2 + 98,
                                                        224, 64);
                                // The key icon uses frame 6 when the key is taken and 7 otherwise.
                                if (gameVars[23] == 1) {
                                  drawSprite(screenGraphics, 2, 6, 13, 114);
                                } else {
                                  drawSprite(screenGraphics, 2, 7, 13, 114);
                                }

                                // Items at x = 13 + k * 22 mod 198, row k / 9: k 1..8 fill the
                                // first row from x 35 to 189, and k 9..17 the second from x 13.
                                for (k = 1; k <= 17; ++k) {
                                  xpos = 120 + k - 1;
                                  drawSprite(screenGraphics, 4, enemyTables[xpos][
                                                       objectStates[2806 +
                                                       k - 1]],
                                                   13 + k * 22 % 198,
                                                   114 + (k / 9) * 22);
                                }
                                screenGraphics.setClip(0, height + 10, screenWidth, 30);
                                screenGraphics.setColorRgb(0, 0, 0);
                                screenGraphics.fillRect(0, height + 10, screenWidth, 30);
                                screenGraphics.setColorRgb(255, 255, 255);
                                screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48,
                                                        height + 10, 20);
                                break;

                                // resume after a pause, shifting the timer by the paused time
                                case 19:
                                  // Returns to the stage saved in gameVars[4] and clears it.
                                  // frameStartTime is moved forward by the time since
                                  // pauseStartTime, so stage timers exclude the paused span.
                                  clearPauseFlags();
                                  stage = gameVars[4];
                                  gameVars[4] = -1;
                                  frameStartTime = frameStartTime + (System.currentTimeMillis() - pauseStartTime);

                                  break;

                                  case 20:

                                    // After the final scene the ending stage follows, with the
                                    // level set to -1.
                                    if ( (!checkOption(0) && gameVars[73] != 3) ||
                                        System.currentTimeMillis() - frameStartTime >
                                        3000 && gameVars[73] == 3) {

                                      playTune(34, 0);
                                      frameStartTime = System.currentTimeMillis();
                                      stage = 21;
                                      gameVars[7] = -1;

                                    }

                                    // 4057 draws every in-play layer including the player's base
                                    // layer.
                                    drawLayers(screenGraphics,4057);

                                    break;

                                    // ending
                                    case 21:

                                      screenGraphics.fillRect(0, 0, screenWidth, height + 38);
                                      screenGraphics.setColor(0x00ff00);
                                      screenGraphics.drawText("\u795d\u8d3a\u4f60\uff01", 96,
                                                              24 +0*lineHeight,
                                                              ScaledGraphics.LEFT | ScaledGraphics.TOP);
                                      screenGraphics.drawText("\u4f60\u62ef\u6551\u4e86\u5c11\u5973\u5361\u4f0a", 48,
                                  		  24+1*lineHeight,
                                          ScaledGraphics.LEFT | ScaledGraphics.TOP);
                                      screenGraphics.drawText("\u5192\u9669\u7ed3\u675f", 72,
                                    		  24+2*lineHeight,
                                              ScaledGraphics.LEFT | ScaledGraphics.TOP);
                                      screenGraphics.drawText("\u8c22\u8c22\uff01", 96,
                                    		  24+3*lineHeight,
                                              ScaledGraphics.LEFT | ScaledGraphics.TOP);
                                      drawLayers(screenGraphics,1536);

                                      if ( (!checkOption(0) && gameVars[73] != 3) ||
                                          System.currentTimeMillis() - frameStartTime >
                                          5000 && gameVars[73] == 3) {
                                        // Game complete: highest level and items are cleared and
                                        // saved before the score is ranked.
                                        gameVars[8] = 0;
                                        clearFlags();
                                        saveState(7);
                                        gameVars[18] = insertRankEntry();
                                        playTune(32, 1);
                                        try {
                                          Thread.sleep(4000);
                                        }
                                        catch (Exception e) {
                                          ;
                                        }
                                        frameStartTime = System.currentTimeMillis();
                                        stage = 16;
                                      }
                                      break;

                                      // ranking board
                                      case 22:
                                        screenGraphics.fillRect(0, 0, screenWidth, height + 38);

                                        // gameVars[18] highlights the new row; true draws with the
                                        // play-area offset.
                                        drawRankingBoard(screenGraphics, gameVars[18],
                                                           0, 64, 0, true);
                                        // Overlays the letters being entered on that row.
                                        drawSlotHighlights(screenGraphics,0, 64);
                                        drawLayers(screenGraphics,3584);
                                        break;

                                      default:
                                        break;

          }
        }

        catch (Exception e) {}
        // After any stage, the 224-pixel play column is kept and the margins on both sides are
        // painted black.
        screenGraphics.setClip(0, 0, screenWidth, height + 10);
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, (screenWidth - 224) / 2, height + 38);
        screenGraphics.fillRect((screenWidth - 224) / 2 + 224, 0,
                         screenWidth - ((screenWidth - 224) / 2 + 224), height + 38);
        drawCell(0, 0, screenWidth, height, 0, 0);
        selectCell(0, 0);
      }
    }

        /**
         * Draws the layers whose bit is set in flags, in fixed order: 1 map, 8 key, door and
         * treasure, 16 player, 32 player with action bits, 64 other objects, 128 timer, 256 items,
         * 512 counters, 1024 sound icon, 2048 lives. It then handles a resume flag once. An
         * exception drops the remaining work of that call.
         */
        public void drawLayers(ScaledGraphics gfx, int flags) {
            try {
                if ((flags & 1) != 0) {
                    gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                    gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                    // gameVars[46] scrolls the 472-pixel map through the 224-pixel view. At 0 only
                    // images[0] is seen; at 100 images[0] starts 104 pixels left and images[1] is
                    // drawn from x 136 with a 100-pixel clip.
                    gfx.drawImage(images[0], (screenWidth - 224) / 2 - (gameVars[46] + 4), (height - 252) / 2, ScaledGraphics.TOP | ScaledGraphics.LEFT);
                    if (gameVars[46] >= 16) {
                        gfx.setClip((screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, gameVars[46], 252);
                        gfx.drawImage(images[1], (screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, ScaledGraphics.TOP | ScaledGraphics.LEFT);
                    }
                }

                if ((flags & 8) != 0) {
                    // The key, door and treasure handlers also run their pickup checks here.
                    drawObjects(gfx);
                }
                if ((flags & 16) != 0) {
                    // The bare facing draws the standing player; bit 32 passes gameVars[39] too,
                    // which starts and animates the swing.
                    drawPlayer(gfx, gameVars[35], gameVars[36], gameVars[37]);
                }
                if ((flags & 32) != 0) {
                    drawPlayer(gfx, gameVars[35] | gameVars[39], gameVars[36], gameVars[37]);
                }
                if ((flags & 64) != 0) {
                    // Runs the handler of every other object kind, which moves, tests and draws
                    // it.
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
                    drawSoundIcon(gfx);
                }
                if ((flags & 2048) != 0) {
                    drawLives(gfx);
                }
                // gameVars[88] = 1 asks for the same one-time handling as a resume.
                if (druaga.level == 1 || gameVars[88] == 1) {
                    druaga.level = 0;
                    gameVars[90] = 0;
                    gfx.setClip(0, 0, screenWidth, height);
                    gfx.setColor(0);
                    // Stage 5 restarts the title timeline and, like stages 6 to 8, clears the
                    // screen.
                    switch (druaga.stage) {
                      case 5:
                          gameVars[10] = 0;
                          gameVars[11] = 0;
                          gameVars[9] = 0;
                      case 6:
                      case 7:
                      case 8:
                          gameVars[88] = 0;
                          gfx.fillRect(0, 0, screenWidth, height + 38);
                          break;
                      // A resume during play opens the item list as the pause menu does, so
                      // that its back key returns to the floor.
                      case 12:
                          gameVars[4] = druaga.stage;
                          gameVars[87] = 18;
                          pauseMenuOpen = true;
                          gfx.fillRect(0, 0, screenWidth, height + 38);
                          setPauseFlags();
                          owner.pauseStartTime = System.currentTimeMillis();
                          break;
                      case 22:
                          owner.frameStartTime = System.currentTimeMillis();
                          break;
                      case 11:
                      case 13:
                      case 14:
                      case 15:
                      case 20:
                          // In-play stages clear the screen and redraw both map halves.
                          gfx.fillRect(0, 0, screenWidth, height + 38);
                          gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                          gfx.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
                          gfx.drawImage(images[0], (screenWidth - 224) / 2 - (gameVars[46] + 4), (height - 252) / 2, ScaledGraphics.TOP | ScaledGraphics.LEFT);
                          if (gameVars[46] >= 16) {
                              gfx.setClip((screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, gameVars[46], 252);
                              gfx.drawImage(images[1], (screenWidth - 224) / 2 + (224 - gameVars[46]) + 16 - 4, (height - 252) / 2, ScaledGraphics.TOP | ScaledGraphics.LEFT);
                          }
                    }
                }
            }
            catch (Exception err) {
            }
        }

        /**
         * Returns min..max inclusive. The unsigned shift drops the sign so the remainder is never
         * negative: (0, 8) gives one of 9 values, 0 to 8.
         */
        public int randomRange(int min, int max) {
            return (random.nextInt() >>> 1) % (max - min + 1) + min;
        }

        /**
         * True only when each of the count pairs shares at least one bit. checkStageQuest compares
         * a key sequence from configData with the input history, newest first, so every recorded
         * input must include a key of its step.
         */
        public boolean masksOverlap(int[] maskA, int offA, int count, int[] maskB, int offB) {
            for (int k = 0; k < count; k++) {
                if ((maskA[offA + k] & maskB[offB + k]) == 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Runs on the event thread and only sets bits in owner.keyStates, most keys setting two: a
         * low bit and a high bit from 0x10000 up. update and moveCharacter read the bits, and
         * keyReleased or update clears them.
         */
        public void keyPressed(int keyCode) {
            // Any key during the splash jumps straight to the loading stage.
            if (frame < 3) {
                this.count = 0;
                this.frame = 3;
                druaga.stage = 3;
                return;
            }
            // In the scrolling help view (titleView -2) the raw key code is kept, so update() can
            // scroll for as long as it is held. keyReleased ends it with -100.
            if (this.titleView == -2) {
                this.heldKey = keyCode;
            }
            // Code -11 is handled as -7.
            keyCode = (keyCode == -11) ? -7 : keyCode;
            switch (keyCode) {
                // Code -1 and digit 2 set 4 and 0x20000.
                case -1:
                case 50: {
                    owner.keyStates |= 4;
                    owner.keyStates |= 0x20000;
                    break;
                }
                // Code -2 and digit 8 set 256 and 0x80000.
                case -2:
                case 56: {
                    owner.keyStates |= 256;
                    owner.keyStates |= 0x80000;
                    break;
                }
                // Code -6 sets 0x200000, which most menus accept as select.
                case -6: {
                    owner.keyStates |= 0x200000;
                    break;
                }
                // Code -3 and digit 4 set 16 and 0x10000.
                case -3:
                case 52: {
                    owner.keyStates |= 16;
                    owner.keyStates |= 65536;
                    break;
                }
                // Code -4 and digit 6 set 64 and 0x40000.
                case -4:
                case 54: {
                    owner.keyStates |= 64;
                    owner.keyStates |= 262144;
                    break;
                }
                // Code -5 and digit 5 set the select bit 0x100000.
                case -5:
                case 53: {
                    owner.keyStates |= 0x100000;
                    break;
                }
                // Code -7 sets 0x400000, the back and pause bit.
                case -7: {
                    owner.keyStates |= 0x400000;
                    break;
                }
                // Codes -65, -55 and -75 set only the high bits 0x20000, 0x10000 and 0x40000.
                case -65: {
                    owner.keyStates |= 131072;
                    break;
                }
                case -55: {
                    owner.keyStates |= 65536;
                    break;
                }
                case -75: {
                    owner.keyStates |= 262144;
                    break;
                }
                case 55: {
                    owner.keyStates |= 128;
                    break;
                }
                case 49: {
                    owner.keyStates |= 2;
                    break;
                }
                case 51: {
                    owner.keyStates |= 8;
                    break;
                }
                case 57: {
                    owner.keyStates |= 512;
                    break;
                }
                case 48: {
                    owner.keyStates |= 1;
                    break;
                }
                case 35: {
                    owner.keyStates |= 2048;
                    break;
                }
                case 42: {
                    owner.keyStates |= 1024;
                    break;
                }
            }
        }

        public void keyReleased(int keyCode) {
            if (this.titleView == -2) {
                this.heldKey = -100; // end holding
            }
            try {
                Thread.sleep(100L);
            }
            catch (Exception ex) {}
            // Codes 1, 2, 5, 6 and 8 match the MIDP game-action values for up, left, right, down
            // and fire. They clear only the direction or select bit, not the matching digit-key
            // bit, as do -65, -55 and -75, which set only those bits.
            switch (keyCode) {
                case -65:
                case 1: {
                    owner.keyStates &= 0xFFFDFFFF;
                    break;
                }
                case -55:
                case 2: {
                    owner.keyStates &= 0xFFFEFFFF;
                    break;
                }
                case -1:
                case 50: {
                    owner.keyStates &= 0xFFFFFFFB;
                    owner.keyStates &= 0xFFFDFFFF;
                    break;
                }
                case -2:
                case 56: {
                    owner.keyStates &= 0xFFFFFEFF;
                    owner.keyStates &= 0xFFF7FFFF;
                    break;
                }
                case -6: {
                    owner.keyStates &= 0xFFDFFFFF;
                    break;
                }
                case 6: {
                    owner.keyStates &= 0xFFF7FFFF;
                    break;
                }
                case -75:
                case 5: {
                    owner.keyStates &= 0xFFFBFFFF;
                    break;
                }
                case -3:
                case 52: {
                    owner.keyStates &= 0xFFFFFFEF;
                    owner.keyStates &= 0xFFFEFFFF;
                    break;
                }
                case -4:
                case 54: {
                    owner.keyStates &= 0xFFFFFFBF;
                    owner.keyStates &= 0xFFFBFFFF;
                    break;
                }
                case -5:
                case 53: {
                    owner.keyStates &= 0xFFEFFFFF;
                    break;
                }
                case 8: {
                    owner.keyStates &= 0xFFEFFFFF;
                    break;
                }
                case -7: {
                    owner.keyStates &= 0xFFBFFFFF;
                    break;
                }
                case 55: {
                    owner.keyStates &= 0xFFFFFF7F;
                    break;
                }
                case 49: {
                    owner.keyStates &= 0xFFFFFFFD;
                    break;
                }
                case 51: {
                    owner.keyStates &= 0xFFFFFFF7;
                    break;
                }
                case 57: {
                    owner.keyStates &= 0xFFFFFDFF;
                    break;
                }
                case 48: {
                    owner.keyStates &= 0xFFFFFFFE;
                    break;
                }
                case 35: {
                    owner.keyStates &= 0xFFFFF7FF;
                    break;
                }
                case 42: {
                    owner.keyStates &= 0xFFFFFBFF;
                    break;
                }
            }
        }

        public void update() {
            // Help scroll: while -1 or -2 is held, helpTopLine moves one step per update. The upper
            // limit keeps helpTopLine at most helpLines.length - 8; with 20 lines it stops at 12.
            if (this.heldKey == -1 && this.titleView == -2) {
                if (this.helpTopLine > 0) {
                    --this.helpTopLine;
                }
            }
            if (this.heldKey == -2 && this.titleView == -2) {
                if (this.helpTopLine + 7 < this.helpLines.length - 1) {
                    ++this.helpTopLine;
                }
            }
            final int input = owner.keyStates;

            if ((input & 983040) != 0) {
                if (this.gameVars[61] == 1 && System.currentTimeMillis() - owner.repeatStartTime > 500L) {
                    this.gameVars[60] = 0;
                    this.gameVars[61] = 2;
                }
                if (this.gameVars[61] == 2 && System.currentTimeMillis() - owner.repeatStartTime > 100L) {
                    this.gameVars[60] = 0;
                }
            }

            // pauseMenuOpen is a modal overlay. Every branch inside returns, so none of the handling
            // below runs while it is up.
            if (this.pauseMenuOpen) {
                if (druaga.stage == 12) {
                    // confirmingQuit is a confirm step entered from menu item 3. Select or -6
                    // returns to stage 0 with a reset; -7 backs out to the menu.
                    if (this.confirmingQuit) {
                        if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                            this.confirmingQuit = false;
                            this.pauseMenuOpen = false;
                            this.gameVars[3] = 4;
                            this.gameVars[16] = 0;
                            druaga.stage = 0;
                            this.reset();
                            this.keyReleased(-5);
                            this.keyReleased(-6);
                        }
                        else if ((input & 0x400000) != 0) {
                            this.confirmingQuit = false;
                            this.keyReleased(-7);
                        }
                        return;
                    }
                    if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                        if (this.menuCursor == 0) {
                            this.pauseMenuOpen = false;
                        }
                        else if (this.menuCursor == 1) {
                            if (druaga.stage == 12) {
                                this.clearSoundQueue();
                                this.gameVars[4] = druaga.stage;
                                this.gameVars[87] = 18;
                                owner.pauseStartTime = System.currentTimeMillis();
                            }
                            this.gameVars[60] = 0;
                            System.gc();
                        }
                        else if (this.menuCursor == 2) {
                            this.clearSoundQueue();
                            this.gameVars[4] = druaga.stage;
                            this.setPauseFlags();
                            owner.pauseStartTime = System.currentTimeMillis();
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
                            this.confirmingQuit = true;
                        }
                        this.keyReleased(-5);
                        this.keyReleased(-6);
                        return;
                    }
                    // menuCursor runs 0 to 3 and wraps both ways, one step a press.
                    if ((input & 0x20000) != 0) {
                        if (--this.menuCursor < 0) {
                            this.menuCursor = 3;
                        }
                        this.keyReleased(-1);
                    }
                    else if ((input & 0x80000) != 0) {
                        if (++this.menuCursor > 3) {
                            this.menuCursor = 0;
                        }
                        this.keyReleased(-2);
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
                        this.pauseMenuOpen = false;
                        this.keyReleased(-7);
                    }
                    return;
                }
                if ((input & 0x400000) != 0) {
                    this.gameVars[3] = 0;
                    druaga.stage = 12;
                    this.pauseMenuOpen = false;
                    this.keyReleased(-7);
                }
                else if ((input & 0x20000) != 0 && (this.gameVars[80] & 0x4) != 0) {
                    --this.gameVars[82];
                }
                else if ((input & 0x80000) != 0 && (this.gameVars[80] & 0x8) != 0) {
                    ++this.gameVars[82];
                }
                else if ((input & 0x40000) != 0 && (this.gameVars[80] & 0x2) != 0) {
                    ++this.gameVars[79];
                    this.gameVars[82] = 0;
                }
                else if ((input & 0x10000) != 0 && (this.gameVars[80] & 0x1) != 0) {
                    --this.gameVars[79];
                    this.gameVars[82] = 0;
                }
                else {
                    return;
                }
                this.currentText = null;
                this.gameVars[80] = 0;
                System.gc();
                return;
            }
            if (input == 0) {
                owner.repeatStartTime = System.currentTimeMillis();
                if (this.gameVars[61] == 2) {
                    this.gameVars[61] = 1;
                }
            }
            if (input != this.gameVars[60]) {
                owner.repeatStartTime = System.currentTimeMillis();
                this.gameVars[60] = input;
                // Key * runs onInput, cycleSoundMode and saveState(1). A failure in any of them skips
                // the rest without notice.
                if ((input & 0x400) != 0) {
                    try {
                        onInput();
                        cycleSoundMode();
                        this.saveState(1);
                    }
                    catch (Exception ex) {}
                }
                if ((input & 0x800) != 0) {
                    if (owner.paused) {
                        owner.paused = false;
                    }
                    else {
                        owner.paused = true;
                    }
                }
                // Key -7 opens the pause menu at stage 12 with the cursor on the first item. On
                // stages 6 to 8 at titleView 0 it steps back: stage 6 ends the app, and 7 and 8
                // return to 6. From titleView -1 or -2 it returns to 0.
                if ((input & 0x400000) != 0) {
                    if (!this.pauseMenuOpen && druaga.stage == 12) {
                        this.pauseMenuOpen = true;
                        this.menuCursor = 0;
                        this.keyReleased(-7);
                    }
                    if (druaga.stage != 18 && (druaga.stage == 5 || druaga.stage == 6 || druaga.stage == 7 || druaga.stage == 8)) {
                        if (this.titleView == 0 && druaga.stage != 5) {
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
                        else if (this.titleView == -1) {
                            this.titleView = 0;
                        }
                        else if (this.titleView == -2) {
                            this.titleView = 0;
                        }
                    }
                    this.keyReleased(-7);
                }
                switch (this.gameVars[3]) {
                    case 0: {
                        switch (druaga.stage) {
                            case 5: {
                                if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                                    this.requestSound(18);
                                    this.gameVars[87] = 6;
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
                                if ((input & 0x20000) != 0) {
                                    ++this.gameVars[7];
                                }
                                else if ((input & 0x40000) != 0) {
                                    this.gameVars[7] += 10;
                                }
                                else if ((input & 0x10000) != 0) {
                                    this.gameVars[7] -= 10;
                                }
                                else if ((input & 0x80000) != 0) {
                                    --this.gameVars[7];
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
                                // gameVars[1] is the menu item, ranging -2 to 1. While
                                // this.noSavedGame is set, item 0 is skipped in both directions,
                                // so moving down from 1 lands on -1.
                                if (druaga.stage == 6 && this.titleView == 0) {
                                    if ((input & 0x100000) != 0 || (input & 0x200000) != 0) {
                                        // On select, 0 arms key repeat (gameVars[61] = 1) for the
                                        // next screen. -1 and -2 switch titleView, and -2 also
                                        // starts the help scroll at the top.
                                        this.requestSound(0xC);
                                        if (this.gameVars[1] == 0) {
                                            this.gameVars[87] = 8;
                                            this.gameVars[61] = 1;
                                        }
                                        else if (this.gameVars[1] == 1) {
                                            this.gameVars[1] = 1;
                                            this.gameVars[87] = 7;
                                        }
                                        else if (this.gameVars[1] == -1) {
                                            this.titleView = -1;
                                        }
                                        else if (this.gameVars[1] == -2) {
                                            this.helpTopLine = 0;
                                            this.titleView = -2;
                                        }
                                    }
                                    else if ((input & 0x20000) != 0) {
                                        if (++this.gameVars[1] > 1) {
                                            this.gameVars[1] = 1;
                                        }
                                        if (this.noSavedGame && this.gameVars[1] == 0) {
                                            ++this.gameVars[1];
                                        }
                                    }
                                    else if ((input & 0x80000) != 0) {
                                        if (--this.gameVars[1] < -2) {
                                            this.gameVars[1] = -2;
                                        }
                                        if (this.noSavedGame && this.gameVars[1] == 0) {
                                            --this.gameVars[1];
                                        }
                                    }
                                }
                                else if (druaga.stage == 7) {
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
                        // character into rankingNames[gameVars[18]] and advances. That label must be
                        // longer than the position, or deleteCharAt throws. After the fifth
                        // character, select sets exitRequested.
                        if (this.gameVars[19] < 5) {
                            if ((input & 0x100000) != 0) {
                                final StringBuffer sb = new StringBuffer(this.rankingNames[this.gameVars[18]]);
                                sb.deleteCharAt(this.gameVars[19]);
                                sb.insert(this.gameVars[19], this.alphabet[this.objectStates[512 + this.gameVars[19]]]);
                                this.rankingNames[this.gameVars[18]] = sb.toString();
                                ++this.gameVars[19];
                            }
                            else if ((input & 0x20000) != 0 || (input & 0x40000) != 0) {
                                this.objectStates[512 + this.gameVars[19]] = (this.objectStates[512 + this.gameVars[19]] + 1) % this.alphabet.length;
                            }
                            else if ((input & 0x10000) != 0 || (input & 0x80000) != 0) {
                                --this.objectStates[512 + this.gameVars[19]];
                                if (this.objectStates[512 + this.gameVars[19]] < 0) {
                                    this.objectStates[512 + this.gameVars[19]] = this.alphabet.length - 1;
                                }
                            }
                            else {
                                break;
                            }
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

        public void moveCharacter(ScaledGraphics gfx) {
            int input = owner.keyStates;
            if (input != this.objectStates[480]) {
                if (this.objectStates[480] != 0) {
                    System.arraycopy(this.objectStates, 480, this.objectStates, 480 + 1, 15);
                }
                this.objectStates[480] = input;
            }
            if ((input & 0x2) != 0x0) {
                this.objectStates[2777] = 1;
            }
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
            if (((input & 0x1) == 0x0) && ((input & 0x100000) == 0x0 || this.gameVars[85] != 1)) {
                this.gameVars[39] = 0;
            }
            else {
                // Tries hitWall only on the first frame of a press (gameVars[39] still 0), on a
                // grid point in both axes, with isPassable false and objectStates[2821] nonzero. A
                // failed hitWall, or gameVars[21] running out after a success, clears 2821 and
                // sets objectStates[2753].
                if (this.gameVars[39] == 0 && this.gameVars[33] % 24 == 0 && this.gameVars[34] % 24 == 0 && !this.isPassable(this.gameVars[33], this.gameVars[34], this.gameVars[35]) && this.objectStates[2778 + 43] != 0) {
                    if (!this.hitWall(this.gameVars[33], this.gameVars[34], this.gameVars[35])) {
                        this.objectStates[2778 + 43] = 0;
                        this.objectStates[2778 - 25] = 1;
                    }
                    else {
                        ++this.objectStates[2778 + 20];
                        if (--this.gameVars[21] == 0) {
                            this.objectStates[2778 + 43] = 0;
                            this.objectStates[2778 - 25] = 1;
                        }
                    }
                }
                this.gameVars[39] = 4;
            }
            // 0xF0154 covers all four direction bits and the digit keys 2, 4, 6 and 8. Wherever
            // isPassable is false, even facings are blocked on a gameVars[33] grid point and odd
            // facings on a gameVars[34] grid point.
            if ((input & 0xF0154) != 0x0) {
                this.gameVars[39] |= 0x8;
                if ((this.gameVars[35] & 0x1) == 0x0) {
                    if (this.gameVars[33] % 24 == 0 && !this.isPassable(this.gameVars[33], this.gameVars[34], this.gameVars[35])) {
                        return;
                    }
                }
                else if (this.gameVars[34] % 24 == 0 && !this.isPassable(this.gameVars[33], this.gameVars[34], this.gameVars[35])) {
                    return;
                }
                if (this.configData[0 + this.gameVars[35] * 2 + 1] != 0) {
                    if (this.configData[0 + this.gameVars[35] * 2 + 1] < 0) {
                        this.gameVars[34] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                        if (this.gameVars[34] < 0) {
                            this.gameVars[34] = 0;
                        }
                        else {
                            this.gameVars[36] -= this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            if (this.gameVars[36] >= 103 && this.gameVars[46] < 240) {
                                this.gameVars[46] += this.gameVars[38];
                                this.gameVars[36] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            }
                        }
                    }
                    if (this.configData[0 + this.gameVars[35] * 2 + 1] > 0) {
                        this.gameVars[34] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                        if (this.gameVars[34] > 408) {
                            this.gameVars[34] = 408;
                        }
                        else {
                            this.gameVars[36] -= this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            if (this.gameVars[36] <= 101 && this.gameVars[46] > 0) {
                                this.gameVars[46] -= this.gameVars[38];
                                this.gameVars[36] += this.configData[0 + this.gameVars[35] * 2 + 1] * this.gameVars[38];
                            }
                        }
                    }
                }
                this.gameVars[33] += this.configData[0 + this.gameVars[35] * 2] * this.gameVars[38];
                if (this.gameVars[33] < 0) {
                    this.gameVars[33] = 0;
                }
                if (this.gameVars[33] > 198) {
                    this.gameVars[33] = 198;
                }
                this.gameVars[37] = this.gameVars[33] + 17;
            }
        }

////////////////////////////////////////////////////////////////////////////////
// Resource loading
        public void loadResources() {
            // gameVars and images must be allocated before this runs. Any failure, including a
            // missing resource, ends loading silently and leaves later tables null.
            try {
                int bytesLoaded = 0;

                DataInputStream input = new DataInputStream(getClass().getResourceAsStream("/d0_1.bin"));

                // Read all tile images
                int blockCount = input.readShort();
                bytesLoaded += 2;
                chunkData = new byte[blockCount][];
                int offsets[] = new int[blockCount + 1];
                int oidx = 0;

                // Load all offsets
                for (oidx = 0; oidx <= blockCount; oidx++) {
                    offsets[oidx] = input.readShort() & 65535;
                    bytesLoaded += 2;
                }

                // Load tile images
                for (oidx = 0; oidx < blockCount; oidx++) {
                    int size = offsets[oidx + 1] - offsets[oidx];
                    if (size < 0) {
                        size += 65536;
                    }
                    chunkData[oidx] = new byte[size];
                    input.readFully(chunkData[oidx]);
                    bytesLoaded += size;
                }

                input.close();
                input = null;

                // Prepare to play
                gameVars[87] = 3;
                gameVars[0] = 0;		// Loading progress
                gameVars[79] = -1;

                // Decodes tile data 0..13 into images[3..16]. The end index is exclusive.
                loadTileRange(0, 14);
                // Remove some tiles
                for (oidx = 0; oidx < 9; oidx++) {
                    if (oidx != 1 && oidx != 4) {
                        chunkData[oidx] = null;
                    }
                }

                System.gc();

                input = new DataInputStream(getClass().getResourceAsStream("/d4.bin"));

                blockCount = input.readShort();
                chunkBlocks = new byte[blockCount][];
                short[] offsets2 = new short[blockCount + 1];

                // Load all offsets
                for (oidx = 0; oidx <= blockCount; oidx++) {
                    offsets2[oidx] = input.readShort();
                }
                // The header is the count short plus blockCount + 1 offsets, i.e. (blockCount + 2)
                // shorts. Ten blocks count 24 bytes.
                bytesLoaded += (blockCount + 2) * 2;

                // Load data blocks
                for (oidx = 0; oidx < blockCount; oidx++) {
                    int size = offsets2[oidx + 1] - offsets2[oidx];
                    chunkBlocks[oidx] = new byte[size];
                    input.readFully(chunkBlocks[oidx]);
                    gameVars[0]++;
                    bytesLoaded += size;
                    repaint();
                }

                input.close();
                input = null;
                offsets2 = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d5.bin"));

                int miscSize = input.readShort();
                blockCount = input.readShort();
                configData = new int[miscSize];
                short[] offsets3 = new short[blockCount + 1];

                // Load all offsets
                for (oidx = 0; oidx <= blockCount; oidx++) {
                    offsets3[oidx] = input.readShort();
                }
                // Two count shorts plus blockCount + 1 offsets give (blockCount + 3) shorts.
                bytesLoaded += (blockCount + 3) * 2;

                // Load data
                int bidx = 0;
                for (oidx = 0; oidx < blockCount; oidx++) {
                    input.readShort();
                    int elementWidth = input.readByte() & 255;
                    bytesLoaded += 3;
                    for (int i = 0; i < offsets3[oidx + 1] - offsets3[oidx] - 3; i += elementWidth) {
                        // Read data
                        switch (elementWidth) {
                            case 1:
                                configData[bidx++] = input.readByte();
                                break;
                            case 2:
                                configData[bidx++] = input.readShort();
                                break;
                            case 4:
                                configData[bidx++] = input.readInt();
                                break;
                        }
                        bytesLoaded += elementWidth;
                    }
                    gameVars[0]++;
                    repaint();
                }

                input.close();
                input = null;

                // Text read loop
                input = new DataInputStream(getClass().getResourceAsStream("/d6.bin"));

                textTable = new String[159];
                for (bidx = 0; bidx < 159; bidx++) {
                    textTable[bidx] = input.readUTF();
                    gameVars[0]++;
                    int len = textTable[bidx].getBytes().length;  // Add 2 bytes for the length prefix
                    bytesLoaded = 2 + len;
                    repaint();
                }
                input.close();
                input = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d7.bin"));

                bidx = 0;
                // bidx runs across all groups, so the item counts of every group must add up to no
                // more than spriteCount. Each item is a length short followed by that many
                // signed bytes.
                int spriteCount = input.readShort();
                blockCount = input.readShort();
                enemyTables = new int[spriteCount][];
                offsets3 = new short[blockCount + 1];

                // Load all offsets
                for (oidx = 0; oidx <= blockCount; oidx++) {
                    offsets3[oidx] = input.readShort();
                }
                bytesLoaded += (blockCount + 3) * 2;

                // Load data
                for (oidx = 0; oidx < blockCount; oidx++) {
                    int items = input.readShort();
                    input.readByte();
                    bytesLoaded += 3;
                    for (int i = 0; i < items; i++) {
                        int len = input.readShort();
                        enemyTables[bidx] = new int[len];
                        for (int j = 0; j < len; j++) {
                            enemyTables[bidx][j] = input.readByte();
                        }
                        bidx++;
                        gameVars[0]++;
                        bytesLoaded += 2 + len;
                        repaint();
                    }
                }

                input.close();
                input = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d8.bin"));

                blockCount = input.readShort();
                input.readByte();
                bytesLoaded += 3;

                // Create Arena
                animationFrames = new int[blockCount][][];

                // Loop through entries
                for (oidx = 0; oidx < blockCount; oidx++) {
                    // Read number of tiles
                    int entryFrames = input.readShort() & 255;
                    animationFrames[oidx] = new int[entryFrames][];

                    // Loop through tiles
                    for (bidx = 0; bidx < entryFrames; bidx++) {
                        int frameValues = input.readShort() & 255;
                        animationFrames[oidx][bidx] = new int[frameValues];

                        // Loop through entries
                        for (int k = 0; k < frameValues; k++) {
                            animationFrames[oidx][bidx][k] = input.readByte();
                        }

                        gameVars[0]++;
                        bytesLoaded += 4 + frameValues;
                        repaint();
                    }
                }
                input.close();
                input = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d1.bin"));

                int fileCount = input.readShort();
                System.out.println("file_n = " + fileCount);
                short[] fileOffsets = new short[fileCount + 1];

                // Read all offsets
                for (int offs = 0; offs <= fileCount; offs++) {
                    fileOffsets[offs] = input.readShort();
                }

                // Read all files
                for (int file = 0; file < fileCount; file++) {
                    // Allocate memory for file
                    byte[] f = new byte[fileOffsets[file + 1] - fileOffsets[file]];

                    // Read file into array
                    for (int b = 0; b < fileOffsets[file + 1] - fileOffsets[file]; b++) {
                        f[b] = input.readByte();
                    }

                    f = null;

                    gameVars[0]++;
                    System.gc();
                    repaint();
                }

                input.close();
                input = null;
            } catch (Exception e) {
            }
        }  // end loadResources

////////////////////////////////////////////////////////////////////////////////
// LOAD STAGE
        public void loadStage(int stage) {
            int i, j;

            // Match stage with list and load blocks
            int k = 0;
            byte tilesToLoad = (byte) enemyTables[0 + stage * 2 + 1].length;

            // Load required blocks
            gameVars[0] = 0;
            gameVars[79] = tilesToLoad;
            for (i = 8; i < 64; i++) {
                if (k < tilesToLoad && i == enemyTables[0 + stage * 2 + 1][k]) {
                    // Load tile
                    j = i;
                    repaint();
                    gameVars[0]++;
                    // Tile i loads from chunkData[i + 6] into images[i + 9], e.g. 8 -> data 14
                    // -> slot 17. These are the same slots cleared below and in releaseTiles.
                    loadTile(j + 6);
                    k++;
                } else if (i == 8 + gameVars[58]
                        || i == 23 + gameVars[59]) {
                    // Load tile
                    loadTile(i + 6);
                } else {
                    if (images[9 + i] != null) {
                        images[9 + i] = null;
                        System.gc();
                    }
                }
            }
            gameVars[0] = gameVars[79];
            repaint();
        }  // end loadstage

////////////////////////////////////////////////////////////////////////////////
// Tile loading
        public void loadTileRange(int start, int end) {
            gameVars[0] = 0;
            for (int i = start; i < end; i++) {
                gameVars[0]++;
                repaint();
                loadTile(i);
            }
        }  // end loadTileRange

////////////////////////////////////////////////////////////////////////////////
// Tile loading
        public void loadTile(int target) {

            try {
                // Extract saved image
                images[3 + target] = Image.createImage(chunkData[target], 0, chunkData[target].length);
            } catch (Exception e) {
            }

        }  // end loadTile

////////////////////////////////////////////////////////////////////////////////
// Tile unloading
        public void releaseTiles() {
            for (int i = 8; i < 64; i++) {
                if (images[9 + i] != null) {
                    images[9 + i] = null;
                }
            }
            System.gc();
        }  // end releaseTiles

////////////////////////////////////////////////////////////////////////////////
// Insert the player score into the ranking
        private int insertRankEntry() {

            //------------------------------------------------------------------
            // Identify highest level entry above player score
            int idx = 0;
            while (idx < 5 && gameVars[16] < objectStates[517 + idx]) {
                idx++;
            }

            //------------------------------------------------------------------
            // No higher score found
            if (idx == 5) {
                return idx;
            }
            // Shift lower entries down, if needed
            if (idx < 4) {
                System.arraycopy(objectStates, 517 + idx, objectStates, 517 + idx + 1, 4 - idx);
                System.arraycopy(objectStates, 5 + 517 + idx, objectStates, 5 + 517 + idx + 1, 4 - idx);
                for (int i = 4; i > idx; i--) {
                    rankingNames[i] = rankingNames[i - 1];
                }
            }
            objectStates[517 + idx] = gameVars[16];
            objectStates[522 + idx] = gameVars[7] + 1;
            rankingNames[idx] = new String(textTable[25]);

            //------------------------------------------------------------------
            // Return index
            return idx;
        }  // end insertRankEntry

////////////////////////////////////////////////////////////////////////////////
// Draw ranking board
        private void drawRankingBoard(ScaledGraphics g, int index, int x, int y, int dy, boolean push) {

            //------------------------------------------------------------------
            // Ranking label
            g.setColorRgb(255, 0, 0);
            g.drawText("\u9ad8\u5206\u699c",
                    x + 80, y - 30, ScaledGraphics.TOP | ScaledGraphics.LEFT);
            g.setColorRgb(255, 255, 255);

            //------------------------------------------------------------------
            // Ranking headers
            g.drawText("\u6392\u540d \u5f97\u5206 \u5173\u6570 \u540d\u5b57",
                    x + 20, y, ScaledGraphics.TOP | ScaledGraphics.LEFT);
            y += 7 * 8;

            //------------------------------------------------------------------
            // Five ranking entries
            for (int i = 0; i < 5; i++) {
                int color = 16777215;
                if (i == index) {
                    color = 16776960;
                }
                drawNumber(g, i + 1, 1, 1, x + 24, y + 16 * i, color, dy, push);
                drawNumber(g, objectStates[517 + i], 7, 1, x + 88, y + 16 * i, color, dy, push);
                drawNumber(g, objectStates[522 + i], 2, 1, x + 128, y + 16 * i, color, dy, push);
                drawText(g, rankingNames[i],
                        x + 160, y + 16 * i, color, dy, push);
            }

        }  // end drawRankingBoard

////////////////////////////////////////////////////////////////////////////////
// Draw the name entry characters, highlighting the selected one
        private void drawSlotHighlights(ScaledGraphics g, int x, int y) {

            // Only rows 0..4 are editable. Each character is looked up through alphabet, and - 32
            // turns a character code into a font glyph index. The selected slot is drawn red.
            y += 56;
            if (gameVars[18] < 5) {
                for (int i = 0; i < 5; i++) {
                    int color = 16776960;
                    if (i == gameVars[19]) {
                        color = 16711680;
                    }
                    drawGlyph(g, alphabet[objectStates[512 + i]] - 32,
                            x + 160 + 8 * i, y + 16 * gameVars[18], color, true);
                }
            }
        }

////////////////////////////////////////////////////////////////////////////////
        private void drawCenteredImage(ScaledGraphics g, Image image, int x, int y) {
            if (image != null) {
                g.setClip(((screenWidth - 224) / 2) + x, ((height - 252) / 2) + y, image.getWidth() * ScaledGraphics.sourceWidth / ScaledGraphics.targetWidth,
                        image.getHeight() * ScaledGraphics.sourceHeight / ScaledGraphics.targetHeight);
                g.drawImage(image, ((screenWidth - 224) / 2) + x, ((height - 252) / 2) + y,
                        ScaledGraphics.TOP | ScaledGraphics.LEFT);
                g.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
            }
        }

////////////////////////////////////////////////////////////////////////////////
// Draw text at a specific location for a specific color
        private void drawText(ScaledGraphics g, String s, int x, int y, int color, int xOffset, boolean zoom) {

            // Center at x position if X = -1
            int deltaX = x;
            if (x == -1) {
                deltaX = (224 - s.length() * 8) / 2;
            }

            // Extract and draw characters
            for (int n = 0; n < s.length(); n++) {
                drawGlyph(g, s.charAt(n) - 32, deltaX + xOffset, y, color, zoom);
                deltaX += 8;
            }
        }  // end drawText

////////////////////////////////////////////////////////////////////////////////
// Draw number using the standard font
        private void drawNumber(ScaledGraphics g, int number, int digits, int dmin, int x, int y, int color, int xOffset, boolean zoom) {
            for (int j = 1; j <= digits; j++) {
                // Draw digits
                drawGlyph(g, 16 + number % 10, x + xOffset, y, color, zoom);
                x -= 8;
                number /= 10;
                if (number == 0 && j > dmin - 1) {
                    return;
                }

            }

        }  // end drawNumber

////////////////////////////////////////////////////////////////////////////////
// Draw a standard font glyph at a specific location
        private void drawGlyph(ScaledGraphics g, int glyph, int x, int y, int color, boolean zoom) {
            int CELL_SIZE = 8;
            int originX = 0,
            originY = 0;
            if (zoom) {
                originX = (screenWidth - 224) / 2;
                originY = (height - 252) / 2;
            }
            // Draw glyph
            g.setClip(x + originX, y + originY, CELL_SIZE, CELL_SIZE);
            if (glyph == 0) {
                g.setColor(0);
                g.fillRect(x + originX, y + originY, CELL_SIZE, CELL_SIZE);
            } else {
                // Draw solid fill (if needed)
                if (color != -1) {
                    g.setColor(color);
                    g.fillRect(x + originX, y + originY, CELL_SIZE, CELL_SIZE);
                }
                g.drawImage(images[6], x + originX - ((glyph % 16)) * 8, y + originY - ((glyph / 16)) * 8, ScaledGraphics.TOP | ScaledGraphics.LEFT);
            }
            g.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
        }  // end drawGlyph

////////////////////////////////////////////////////////////////////////////////
// Update the scroll layout gameVars
        public void updateScrollLayout() {

            // Three bands: up to 84 and from 328 the offset is fixed and gameVars[36] tracks the
            // value; between them gameVars[36] is fixed at 102. Example: 200 gives gameVars[46]
            // = 128.
            if (gameVars[34] <= 84) {
                gameVars[46] = 240;
                gameVars[36] = 190 - gameVars[34];
            } else if (gameVars[34] >= 328) {
                gameVars[46] = 0;
                gameVars[36] = 430 - gameVars[34];
            } else {
                gameVars[46] = 328 - gameVars[34];
                gameVars[36] = 102;
            }

            gameVars[37] = gameVars[33] * 1 + 17;
        }

////////////////////////////////////////////////////////////////////////////////
// Build the tile map from the generated maze
        public void buildTileMap(int floor) {
            // Generate the maze
            generateMaze((byte)floor);
            int x, y;

            // Copy the template rows
            for (y = 0; y < 33; y++) {
                for (x = 0; x < 3; x++) {
                    objectStates[527 + x * 33 + y] = configData[74 + x * 33 + y];
                }
                for (x = 3; x < 56; x++) {
                    objectStates[527 + x * 33 + y] = configData[74 + (3 + x % 3) * 33 + y];
                }
                for (x = 56; x < 59; x++) {
                    objectStates[527 + x * 33 + y] = configData[74 + (x - 50) * 33 + y];
                }
            }

            // Add walls from the maze cells
            for (y = 0; y < 8; y++) {
                for (x = 0; x < 17; x++) {
                    if ((objectStates[2474 + y + x * 8] & 1) != 0) {
                        objectStates[527 + (5 + x * 3) * 33 + 3 + y * 3] = 2;
                        objectStates[527 + (5 + x * 3) * 33 + 4 + y * 3] = 2;
                    }

                    if ((objectStates[2474 + y + x * 8] & 2) != 0) {
                        objectStates[527 + (4 + x * 3) * 33 + 5 + y * 3] = 1;
                        objectStates[527 + (3 + x * 3) * 33 + 5 + y * 3] = 1;
                    }

                    if (y == 7 && (objectStates[2474 + y + x * 8] & 4) != 0) {
                        objectStates[527 + (5 + x * 3) * 33 + 6 + y * 3] = 2;
                        objectStates[527 + (5 + x * 3) * 33 + 7 + y * 3] = 2;
                    }

                    if (x == 16 && (objectStates[2474 + y + x * 8] & 8) != 0) {
                        objectStates[527 + (7 + x * 3) * 33 + 5 + y * 3] = 1;
                        objectStates[527 + (6 + x * 3) * 33 + 5 + y * 3] = 1;
                    }
                }
            } // For (y)
        }  // end buildTileMap

////////////////////////////////////////////////////////////////////////////////
// Check if the cell ahead is open
        public boolean isPassable(int px, int py, int ntype) {

            // Calculate grid position
            int x = px / 8 + 3 + (configData[0 + ntype * 2] + 1) * 3 / 2 - 1;
            int y = py / 8 + 3 + (configData[0 + ntype * 2 + 1] + 1) * 3 / 2 - 1;

            // Check if position is valid
            if (x < 0 || y < 0 || x >= 33 || y >= 59) {
                return false;
            }

            // Check if the cell is taken
            if (objectStates[527 + x + y * 33] != 0) {
                return false;
            }

            // The cell is open
            return true;
        }  // end isPassable

////////////////////////////////////////////////////////////////////////////////
// Mark the two wall cells ahead as hit
        public boolean hitWall(int px, int py, int ntype) {

            // Calculate grid position
            int x = px / 8 + 3 + (configData[0 + ntype * 2] + 1) * 3 / 2 - 1;
            int y = py / 8 + 3 + (configData[0 + ntype * 2 + 1] + 1) * 3 / 2 - 1;

            // Check if position is valid
            if (y >= 55 || y < 3) {
                // These bounds are narrower than isPassable's so the second cell at y + 1 or x + 1
                // stays inside the grid. No occupancy check is made here.
                return false;
            }
            if (x >= 28 || x < 3) {
                return false;
            }

            // Mark the wall on the grid; even facings mark a vertical pair, odd ones horizontal
            if ((ntype & 1) == 0) {
                // Hit walls are marked -1. drawMapCell inverts negative cells with ^ -1, so -1
                // is drawn as cell 0.
                objectStates[527 + x + y * 33] = -1;
                objectStates[527 + x + (y + 1) * 33] = -1;
            } else {
                objectStates[527 + x + y * 33] = -1;
                objectStates[527 + x + 1 + y * 33] = -1;
            }

            gameVars[77] = -1;
            requestSound(4);
            return true;
        }  // end hitWall

////////////////////////////////////////////////////////////////////////////////
// Draw a single 8x8 cell
        private void drawMapCell(ScaledGraphics g, int cell, int cx, int cy) {

            if (cell < 0) {
                cell ^= -1;
            }

            // cx and cy are used as given, with no centring offset. A nonzero gameVars[31] draws
            // a black cell instead.
            if (gameVars[31] == 0) {
                g.setClip(cx, cy, 8, 8);
                g.drawImage(images[5], cx - (cell % 8) * 8, cy - (cell / 8) * 8, ScaledGraphics.TOP | ScaledGraphics.LEFT);
                g.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
            } else {
                g.setColor(0);
                g.fillRect(cx, cy, 8, 8);
            }
        }  // end drawMapCell

////////////////////////////////////////////////////////////////////////////////
// Clear the maze cells and generate the maze from the level seed
        private void generateMaze(byte level) {
            // Clear grid
            int i;
            for (i = 0; i < 8 * 17; i++) {
                objectStates[2474 + i] = 0;
            }
            if (level >= 59) {
                gameVars[50] = 255;
            } else {
                gameVars[50] = level;
            }

            // Grow chains from every empty cell until all cells are linked
            gameVars[52] = 0;
            while (true) {
                if (objectStates[2474 + gameVars[52]] == 0) {
                    solveChain();
                    gameVars[52] = 0;
                    continue;
                }
                if (++gameVars[52] >= 8 * 17) {
                    return;
                }
            }
        }  // end generateMaze

////////////////////////////////////////////////////////////////////////////////
// Grow one chain of links from the current cell
        private int solveChain() {
            int i;

            // Create a list of pointers to links
            for (i = 0; i < 8 * 17; i++) {
                objectStates[2610 + i] = 0;
            }

            // Set first link
            gameVars[53] = 0;
            // gameVars[53] collects the direction bits tried from the current cell. It is reset
            // to just the back link after each move.
            nextLink:
            while (true) {
                // Advance the pseudo-random generator
                gameVars[48] = 0xff & ~(gameVars[50] << 3 ^ gameVars[50]);
                gameVars[50] <<= 1;
                if ((gameVars[48] & 128) != 0) {
                    gameVars[50] |= 1;
                }

                gameVars[51] = gameVars[50] & 3;

                gameVars[48] = configData[66 + gameVars[51]];
                gameVars[54] = gameVars[48];
                gameVars[53] |= gameVars[48];

                // Get target link
                gameVars[55] = gameVars[52] + configData[70 + gameVars[51]];

                if ((gameVars[51] & 1) == 0) { // Horizontal spread
                    // Check if crossing edge
                    if (((gameVars[55] ^ gameVars[52]) & 8) != 0) {
                        objectStates[2474 + gameVars[52]] |= gameVars[54];
                        return -1;
                    }
                } // Vertical spread
                else if (gameVars[55] >= 8 * 17 || gameVars[55] < 0) {
                    objectStates[2474 + gameVars[52]] |= gameVars[54];
                    return -1;
                }

                // Look for link in pointer list
                gameVars[49] = 0;
                while (true) {
                    // Bail if list end is reached
                    if (objectStates[2610 + gameVars[49]] == 0) {
                        break;
                    }

                    // Retry with another direction if the target is already linked
                    if (objectStates[2610 + gameVars[49]] == gameVars[55] + 1) {
                        if (gameVars[53] == 15) {
                            return -1;
                        }
                        continue nextLink;
                    }

                    // Look at next node
                    gameVars[49]++;
                }

                // Enter node
                objectStates[2610 + gameVars[49]] = gameVars[52] + 1;
                objectStates[2474 + gameVars[52]] |= gameVars[54];

                // Move to next cell
                gameVars[52] = gameVars[55];

                // Invert direction
                gameVars[51] = (gameVars[51] + 2) & 3;

                // Mark the link back on the new cell
                gameVars[48] = configData[66 + gameVars[51]];
                gameVars[54] = gameVars[48];
                gameVars[53] = gameVars[48];
                objectStates[2474 + gameVars[52]] |= gameVars[54];

                // Count links of the new cell
                gameVars[48] = 0;
                if ((objectStates[2474 + gameVars[52]] & 1) != 0) {
                    gameVars[48]++;
                }
                if ((objectStates[2474 + gameVars[52]] & 2) != 0) {
                    gameVars[48]++;
                }
                if ((objectStates[2474 + gameVars[52]] & 4) != 0) {
                    gameVars[48]++;
                }
                if ((objectStates[2474 + gameVars[52]] & 8) != 0) {
                    gameVars[48]++;
                }

                if (gameVars[48] != 1) {
                    return 0;
                }
            }
        }  // end solveChain

////////////////////////////////////////////////////////////////////////////////
// Draw cell graphics at specific location
        public void drawSprite(ScaledGraphics g, int img, int cell, int deltax, int deltay) {
            int w, h, x, y;

            try {
                int i = configData[1015 + img];

                int spriteWidth = enemyTables[144 + i][0];
                int spriteHeight = enemyTables[144 + i][0];
                int framesPerRow = images[9 + img].getWidth() * ScaledGraphics.sourceWidth / ScaledGraphics.targetWidth / spriteWidth;
                int dx = 0,
                    dy = 0,
                    sheetFrame = cell;

                // Determine sprite cell
                dx = (screenWidth - 224) / 2;
                dy = (height - 252) / 2;
                if (enemyTables[144 + i][1] != -1) {
                    sheetFrame = enemyTables[144 + i][cell * 4 + 1];
                    int m_Tiles = enemyTables[144 + i][cell * 4 + 2];
                    dx = (screenWidth - 224) / 2 + enemyTables[144 + i][cell * 4 + 3];
                    dy = (height - 252) / 2 + enemyTables[144 + i][cell * 4 + 4];
                    
                    if (img == 63) {
                        if ((84 <= cell && cell <= 167) || (252 <= cell && cell <= 335)) {
                            sheetFrame += 112;
                        }
                    }
                }

                // Calculate sprite position
                x = sheetFrame % framesPerRow * spriteWidth;
                y = sheetFrame / framesPerRow * spriteHeight;

                // Clip area
                w = spriteWidth;
                h = spriteHeight;

                deltax += dx;
                deltay += dy;

                // Clip area
                g.setClip(deltax, deltay, w, h);

                // Draw area
                g.drawImage(images[9 + img],
                        deltax - x, deltay - y,
                        ScaledGraphics.TOP | ScaledGraphics.LEFT);

                // Clip area
                g.setClip((screenWidth - 224) / 2, (height - 252) / 2, 224, 252);
            } catch (Exception e) {
            }
        }  // end drawSprite

        /** Set the player's sprite banks from the equipped items. */
        public void applyItems() {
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
            if (objectStates[2806]!=0) {
                gameVars[56]=(num+2)*4;
            }
            else {
                gameVars[56]=num*4;
            }
            if (objectStates[2810] == 2) {
                objectStates[507]=1;
            }
            else {
                objectStates[507]=2;
            }
            objectStates[511]=0;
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
            if (gameVars[73] != 3) {
                drawSprite(canvas, 2, 8 + gameVars[73], 204, 6);
            }
            // lastSoundMode holds the setting from the previous call, so only a change acts. A change
            // from 3 to 0 starts music except on stages 5 and 6, and changes from 0 to 1 and from
            // 1 to 3 call updateSound.
            if (lastSoundMode == 3 && gameVars[73] == 0 && druaga.stage != 5 && druaga.stage != 6) {
                midiPlayer.queueTrack(lastTrack, lastLoops);
            }
            else if (lastSoundMode == 0 && gameVars[73] == 1) {
                updateSound();
            }
            else if (lastSoundMode == 1 && gameVars[73] == 3) {
                updateSound();
            }
            lastSoundMode = gameVars[73];
        }
        /** Print remaining lives. */
        public void drawLives(ScaledGraphics canvas) {
            for (int i = 0; i < (gameVars[42]-1) && i != 4; i++) { // Draw only four lives
                drawSprite(canvas, 2, 1, 192 - (i * 8), 6);
            }
        }
        /** Game timer graphic. */
        public void drawTimer(ScaledGraphics canvas) {
            try {
                // The image is loaded on the first call and reused after that. If loading fails,
                // timerImage is left null.
                if (timerImage == null) {
                    timerImage = Image.createImage("/timer.png");
                }
            } catch (Exception exc) { }
            canvas.drawImage( timerImage, 172, 224, ScaledGraphics.TOP | ScaledGraphics.LEFT);
            if (gameVars[15] >= 0) {
                drawNumber(canvas, gameVars[15], 5, 216, 240, 0);
            }
            else if (gameVars[15] < 0) {
                drawNumber(canvas, (915 + gameVars[15] - 1) / 15, 5, 216, 240, 1);
            }
        }
        /** Set newly equipped item. */
        public void selectItem(int index) {
			if (objectStates[2806 + index] != 0) {
                gameVars[67] = index;
                gameVars[68] = 15;
            }
        }
        /** Clear all item flags. */
        public void clearFlags() {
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
            x = x - 3;
            if ((direction & 8) != 0) {
                ac = gameVars[9] & 1; // Sprite animation
            }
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
                // sprite variant. objectStates[507] is always 1 or 2 after applyItems, so this adds
                // 2 or 1 per call.
                objectStates[2778] = objectStates[2778] + (2 / objectStates[507]);
            }
            if (objectStates[509] == 0) {
                objectStates[2778] = 0;
            }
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
                    requestSound(6);
                }
            }
            else {
                if (localObjects[idx + 12] == 0) {
                    localObjects[idx + 13] = localObjects[idx + 13]
                            + localObjects[idx + 14];
                    if ((objectStates[509] == 1) && (objectStates[510] == -1)) {
                        requestSound(9);
                    }
                    if (localObjects[idx + 13] == 5) {
                        if ((direction & 4) != 0) {
                            localObjects[idx + 13] = localObjects[idx + 13]
                                    + localObjects[idx + 14];
                        }
                        else {
                            requestSound(7);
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
                            requestSound(9);
                        }
                        if (localObjects[idx + 13] < -1) {
                            localObjects[idx + 13] = -1;
                        }
                    }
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
                num2 = (facing * 4) + gn;
            }
            else {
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
                num2 = num2 + configData[995 + localObjects[idx + 13]];
            }
            drawSprite(canvas, 23 + bank, num2, x, y);
        }

        /** Spawn the initial objects of the current level. */
        public void loadFrames() {
			gameVars[27] = (byte) enemyTables[0 + gameVars[7] * 2].length;
            for (int i = 0; i < gameVars[27]; i++) {
                spawnWithValue(enemyTables[0 + gameVars[7] * 2][i], i);
                repaint();
            }
        }
        /** Get empty object slot. */
        public int findFreeSlot() {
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
            objectStates[so * 16 + 5] = -1;
            if (initObject(newType, so) == false) {
                return -1;
            }
            return so;
        }
        /** Setup object; returns false if the slot was freed again. */
        public boolean initObject(int newType, int so) {
            objectStates[so * 16 + 0] = newType;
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
                    objectStates[so * 16 + 8] = (12 + randomRange(32, 64)) / 2;
                    requestSound(3);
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
                    gameVars[45] = so;
                    break;

                case 26:
                    gameVars[44] = so;
                    do {
                        randomizePosition(so);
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
                    do {
                        randomizePosition(so);
                        if (((objectStates[so * 16 + 1] != objectStates[gameVars[44] * 16 + 1]) || (objectStates[so * 16 + 2] != objectStates[gameVars[44] * 16 + 2]))
                                && ((objectStates[so * 16 + 1] != objectStates[gameVars[45] * 16 + 1]) || (objectStates[so * 16 + 2] != objectStates[gameVars[45] * 16 + 2]))) {
                            break;
                        }
                    } while (true);
                    break;

                case 24: // Only kept when spawned at a given position
                    if (objectStates[so * 16 + 5] == -1) {
                        return true;
                    }
                    objectStates[so * 16 + 0] = 0;
                    return false;

                case 23:
                    objectStates[so * 16 + 9] = 0;
                    objectStates[so * 16 + 6] = 0;
                    if (gameVars[7] != 58) {
                        gameVars[76] = 28;
                    }
                    break;

                case 31: // Only spawned while the item is not yet in the state it gives
                    // The level and gameVars[78] select a pair from configData: an item index,
                    // then a required state. For example, level 3 with gameVars[78] = 1 reads
                    // configData[662] and configData[663]. The object is kept only when that pair
                    // is non-zero and the item's state is not yet the absolute value of the second
                    // entry, which taking it sets.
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
                dy = 424 - gameVars[46]
                        - objectStates[num * 16 + 2];
                dx = 16 + objectStates[num * 16 + 1];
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

        public void renderSprites(ScaledGraphics g) {
            int i, cmd;

            for (i = 0; i < 30; i++) {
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
                        updateSlime(g, i, sx + 2, sy + 2);
                        break;
                    case 10:
                    case 11:
                    case 15:
                    case 18:
                        updateSpell(g, i, sx + 2, sy + 3);
                        break;
                    case 12:
                        updateFlame(g, i, sx + 2, sy + 1);
                        break;
                    case 13:
                    case 14:
                    case 16:
                    case 17:
                        updateMage(g, i, sx + 3, sy + 1);
                        break;
                    case 19:
                    case 41:
                    case 42:
                        updateChaser(g, i, sx + 2, sy + 1);
                        break;
                    case 21:
                    case 22:
                    case 27:
                    case 28:
                    case 32:
                    case 39:
                        updateLargeMonster(g, i, sx + 2, sy + 1);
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
                        updateQuestObject(g, i, sx + 2, sy);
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
                        drawQuestObject(g, i, sx + 2, sy);
                        break;
                    default:
                        break;
                }
            }
        }

        // Turns the object toward the player when both share a row or a column.
        public boolean alignDirection(int idx) {
            if (objectStates[idx * 16 + 1] == gameVars[33]) {
                final int index = ((objectStates[idx * 16 + 2] - gameVars[34] & 511) >>> 8) * 2 + 1;
                objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 252) + index;
                return true;
            } else if (objectStates[idx * 16 + 2] == gameVars[34]) {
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
            if (isPassable(x, y, d + mode & 3)) d = d + mode & 3;
            else if (!isPassable(x, y, d)) {
                d = d - mode & 3;
                if (!isPassable(x, y, d)) d = d - mode & 3;
            }
            objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 252) + d;
        }

        // Bit 1: ahead is open, bit 2: one turn is open, bit 4: the other turn is open.
        public int openDirections(int x, int y, int d) {
            int r = 0;
            if (isPassable(x, y, d & 3)) r |= 1;
            if (isPassable(x, y, d + 1 & 3)) r |= 2;
            if (isPassable(x, y, d - 1 & 3)) r |= 4;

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
                    if (openDirections(sx, sy, d) != 0) return;
                }
                if ((i & 6) == 2) d = d + 1 & 3;
                if ((i & 6) == 4) d = d - 1 & 3;
                if ((i & 6) == 6) d = d + randomRange(0, 1) * 2 - 1 & 3;
                if ((i & 6) == 0) d = d + 2 & 3;
            } else d = d + 1 & 3;

            objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 252) + d;
        }

        public boolean isOnGrid(final int idx) {
            return (objectStates[idx * 16 + 1] % 24 == 0 && objectStates[idx * 16 + 2] % 24 == 0);
        }

        public boolean isOutOfBounds(final int idx) {
            return ((objectStates[idx * 16 + 1]) > 192 || objectStates[idx * 16 + 1] < 0
                    || objectStates[idx * 16 + 2] > 408 || objectStates[idx * 16 + 2] < 0);
        }

        public void deactivateSprite(final int idx) {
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
                if (objectStates[509] < 0x03) gameVars[43] = 0;
                deactivateSprite(idx);
            }
            return r * 4;
        }

        public int checkHitBody(final int idx) {
            int r = 0;
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1])
                    <= configData[625 + objectStates[2811]] &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2])
                            <= configData[625 + objectStates[2811]] &&

                    (objectStates[idx * 16 + 3] == (gameVars[35] + 2 & 3) && objectStates[509] <= 2
                    || objectStates[idx * 16 + 3] == (gameVars[35] + 1 & 3) && objectStates[509] > 2)
                    ) {
                r = 1;
                requestSound(11);
            } else {
                if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1] + configData[0 + (gameVars[35] + 2 & 3) * 2])
                        <= 3 + (gameVars[35] + 1 & 1) &&
                        Math.abs(gameVars[34] - objectStates[idx * 16 + 2] + configData[0 + (gameVars[35] + 2 & 3) * 2 + 1])
                                <= 3 + (gameVars[35] & 1)) {
                    if (objectStates[2807] == 2) {
                        if (gameVars[43] > 1) {
                            gameVars[43] = 1;
                            r = 1;
                            requestSound(11);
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
                    if (objectStates[2820] == 4) {
                        objectStates[2820] = 0;
                        requestSound(10);
                        return 255;
                    } else if ((objectStates[509] == 6
                            && (gameVars[39] & 8) != 0) &&
                            objectStates[idx * 16 + 3] != (gameVars[35] + 2 & 3)
                            && (objectStates[2809] == 2 || objectStates[2809] == 3)) {
                        r = 1;
                        requestSound(10);
                    }
                } else {
                    if (objectStates[2820] == 4) objectStates[2820] = 0;
                    if (objectStates[2813] == 2) {
                        requestSound(10);
                        return 255;
                    }
                    gameVars[43]--;
                    deactivateSprite(idx);
                }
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
                r = objectStates[2809];
                if (objectStates[2809] == 0) r = 1;
                requestSound(10);
            }
            return r * 4;
        }

        public int checkTouchItem(final int idx) {
            int r = 0;
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 8 &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 8) {
                {
                    requestSound(10);
                    if (objectStates[509] >= 4) {
                        gameVars[43]--;
                        deactivateSprite(idx);
                        if ((objectStates[2809] == 2 || objectStates[2809] == 3) &&
                                (gameVars[39] & 8) != 0) {
                            r = 1;
                        }
                    } else if (gameVars[43] > 1) gameVars[43] = 1;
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
            return r * 6;
        }

        public boolean tickDamage(final int idx, final int value) {
            if (Math.abs(gameVars[33] - objectStates[idx * 16 + 1]) <= 8 &&
                    Math.abs(gameVars[34] - objectStates[idx * 16 + 2]) <= 8) {
                if (gameVars[43] >= 2) {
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
                    requestSound(8);
                    if ((gameVars[39] & 8) != 0) {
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
                requestSound(10);
            }
            return r;
        }

        // Subtracts from the object's counter; once it runs out the object is removed and scored.
        public boolean updateTimer(final int idx, final int mode) {
            objectStates[idx * 16 + 4] = objectStates[idx * 16 + 4] - mode;
            if (objectStates[idx * 16 + 4] <= 0) {
                addScore(idx);
                if (objectStates[2809] < 0x02) gameVars[43] += configData[371 + objectStates[idx * 16 + 0] * 4 + 2];
                else gameVars[43] += configData[371 + objectStates[idx * 16 + 0] * 4 + 3];
                if (objectStates[idx * 16 + 5] != -1) gameVars[27]--;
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
                objectStates[idx * 16 + 0] = 0;
                return true;
            }
            return false;
        }

        public void addScore(final int idx) {
            if (gameVars[16] < 50000 &&
                    gameVars[16] + configData[371 + objectStates[idx * 16 + 0] * 4] >= 50000)
                if (gameVars[7] != 59) {
                    gameVars[42]++;
                    requestSound(17);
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
                requestSound(13);
                objectStates[2772] |= 1;
            }
            if (objectStates[2819] != 0) {
                x = ax;
                if (x < 0 || x > 240) {
                    // requestSound(0) fires only while the sprite's screen x lies outside 0..240 on
                    // the side the player faces, and only on ticks where gameVars[15] is a
                    // multiple of 160 from 19360 on (19360 = 121 * 160).
                    if ((gameVars[36] - x) * configData[0 + gameVars[35] * 2 + 1] > 0
                            && gameVars[15] >= 19360
                            && gameVars[15] % 160 == 0) requestSound(0);
                }
            }
            if (gameVars[7] < 34 || objectStates[2817] == 4) drawSprite(g, 2, 2, ax, ay);
        }

        public void drawPhase(ScaledGraphics g, int idx, final int ax, final int ay) {
            if (gameVars[23] == 1 && gameVars[24] == 0
                    && (objectStates[idx * 16 + 1]) < gameVars[33] + 24
                    && (objectStates[idx * 16 + 1]) > gameVars[33] - 24
                    && (objectStates[idx * 16 + 2]) < gameVars[34] + 24
                    && (objectStates[idx * 16 + 2]) > gameVars[34] - 24) {
                gameVars[24] = 1;
                requestSound(0x0e);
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
                a = configData[648 + gameVars[7] * 4 + gameVars[78] * 2];
                b = configData[648 + gameVars[7] * 4 + gameVars[78] * 2 + 1];
                if (b >= 0 || objectStates[2820] == 5) {
                    requestSound(0x0c);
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
                        if (a != 16 && !(a == 14 && objectStates[2806 + a] == 0x07)) {
                            objectStates[2822] = 0;
                        }
                    }
                    if (gameVars[26] == 1 && objectStates[2820] == 0x07) {
                        objectStates[2820] = 0;
                        gameVars[26] = 0;
                    } else {
                        selectItem(a);
                        if (a <= 5) applyItems();
                    }
                    switch (objectStates[2821]) {
                        case 0x00:
                            gameVars[21] = 0x00;
                            break;
                        case 0x01:
                            gameVars[21] = 0x02;
                            break;
                        case 0x02:
                            gameVars[21] = 0x03 + randomRange(0, 2);
                            break;
                        case 0x03:
                            gameVars[21] = 0xff;
                            break;
                    }
                    if (a == 14) changeSprite();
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
                        applyItems();
                    }
                } else gameVars[26] = 1;
                requestSound(0x0c);
                objectStates[idx * 16 + 0] = 0;
            }
            drawSprite(g, 2, 3, ax, ay);
        }

        public void drawMoving(ScaledGraphics g, int idx, final int ax, final int ay) {
            switch (objectStates[idx * 16 + 7]) {
                case 0:
                    randomizePosition(idx);
                    objectStates[idx * 16 + 3] = 0x02;
                    objectStates[idx * 16 + 7]++;
                    return;
                case 1:
                    if (((objectStates[2816]
                            & objectStates[idx * 16 + 6]) == 0 && tickDamage(idx, 256))) {
                        break;
                    }
                    if (isOnGrid(idx)) {
                        if (objectStates[idx * 16 + 6] == 0x01) {
                            turnSprite(idx, -1);
                        } else {
                            turnSprite(idx, +1);
                        }
                    }

                    objectStates[idx * 16 + 1] += configData[0 + objectStates[idx * 16 + 3] * 2] * objectStates[idx * 16 + 8];
                    objectStates[idx * 16 + 2] += configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * objectStates[idx * 16 + 8];

                    if (objectStates[idx * 16 + 1] == gameVars[33]
                            && objectStates[idx * 16 + 2] == gameVars[34]) {
                        if (objectStates[idx * 16 + 0] == 0x03) objectStates[2773] = 0x01;
                        if (objectStates[idx * 16 + 0] == 0x06) {
                            if (objectStates[2788] == 0 && gameVars[23] == 0)
                                objectStates[2788] = 1;
                            if (objectStates[2788] == 1 && gameVars[23] == 1)
                                objectStates[2788] = 2;
                        }
                    }
            }
            drawSprite(g, 3, (objectStates[idx * 16 + 6] - 1) * 4 + (gameVars[9] & 3), ax, ay);
        }

        public void updateSlime(ScaledGraphics g, int obj, int x, int y) {
            int frame = 0;
            switch (this.objectStates[obj * 16 + 7]) {
                case -1:
                    frame = gameVars[9] & 1;
                    break;
                case 0:
                    randomizePosition(obj);
                    this.objectStates[obj * 16 + 3] = 0;
                    this.objectStates[obj * 16 + 8] = randomRange(1, 32);
                    this.objectStates[obj * 16 + 7] = 1;
                    return;
                case 1:
                    {
                        if (updateTimer(obj, checkAheadHit(obj))) {
                            if (this.objectStates[obj * 16 + 6] == 0) {
                                this.objectStates[2747]++;
                            }
                            if (this.objectStates[obj * 16 + 6] == 2) {
                                this.objectStates[2748]++;
                            }
                            return;
                        }
                        checkContact(obj);
                        if (--this.objectStates[obj * 16 + 8] == 0) {
                            this.objectStates[obj * 16 + 7] = 2;
                            do {
                                this.objectStates[obj * 16 + 3] = randomRange(0, 3);
                            } while (!isPassable(this.objectStates[obj * 16 + 1], this.objectStates[obj * 16 + 2], this.objectStates[obj * 16 + 3]));
                        }
                        break;
                    }
                case 2:
                    {
                        // The timer runs 0..8 here, because it hit 0 to enter this state, so the
                        // hop reads configData[612..620].
                        frame = configData[612 + this.objectStates[obj * 16 + 8]];
                        if (++this.objectStates[obj * 16 + 8] == 9) {
                            this.objectStates[obj * 16 + 7] = 1;
                            // The next crawl lasts half of a roll within the variant's pair at
                            // configData[587 + 2 * variant].
                            this.objectStates[obj * 16 + 8] = randomRange(configData[587 + this.objectStates[obj * 16 + 6] * 2],
                                    configData[587 + this.objectStates[obj * 16 + 6] * 2 + 1]) / 2;
                            if (randomRange(0, 64) <= 8) {
                                switch (this.objectStates[obj * 16 + 6]) {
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
                        // units, a third of a tile, and skips contact and checkContact for that
                        // frame.
                        if (configData[612 + this.objectStates[obj * 16 + 8]] == 2) {
                            this.objectStates[obj * 16 + 1] += configData[0 + this.objectStates[obj * 16 + 3] * 2] * 8;
                            this.objectStates[obj * 16 + 2] += configData[0 + this.objectStates[obj * 16 + 3] * 2 + 1] * 8;
                            // + binds tighter than &, so this is (gameVars[35] + 2) & 3, the direction
                            // opposite gameVars[35]. Because this test runs first, its coin flip wins
                            // even for directions 2 and 3.
                            if (this.objectStates[obj * 16 + 3] == (gameVars[35] + 2 & 3)) {
                                if (randomRange(0, 1) == 0) {
                                    tickDamage(obj, 256);
                                }
                                break;
                            }
                            if (this.objectStates[obj * 16 + 3] == (gameVars[35] & 3)) {
                                tickDamage(obj, 256);
                                break;
                            }
                            if (this.objectStates[obj * 16 + 3] != 2 && this.objectStates[obj * 16 + 3] != 3) {
                                break;
                            }
                            tickDamage(obj, 256);
                            break;
                        }
                        if (updateTimer(obj, checkAheadHit(obj))) {
                            if (this.objectStates[obj * 16 + 6] == 0) {
                                this.objectStates[2747]++;
                            }
                            if (this.objectStates[obj * 16 + 6] == 2) {
                                this.objectStates[2748]++;
                            }
                            return;
                        }
                        checkContact(obj);
                        break;
                    }
                default:
                    break;
            }
            drawSprite(g, 34 + this.objectStates[obj * 16 + 6], frame, x, y);
        }

        public void castSpell(int obj, int spellIndex) {
            spawn(configData[621 + spellIndex], objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3]);
            requestSound(2);
        }

        /**
         * A hit ends the update without drawing or moving. 2784 is set only when the spell travels
         * in (gameVars[35] + 1) & 3.
         */
        public void updateSpell(ScaledGraphics g, int obj, int x, int y) {
            if (updateTimer(obj, checkHitBody(obj))) {
                objectStates[2756] = 1;
                if (gameVars[39] != 0) {
                    objectStates[2751]++;
                }
                if (objectStates[obj * 16 + 3] == (gameVars[35] + 1 & 3)) {
                    objectStates[2784] = 1;
                }
                return;
            }
            if (objectStates[obj * 16 + 7] != 0) {
                // There are eight frames per variant, two per direction, alternating on gameVars[9]
                // parity.
                drawSprite(g, 44, objectStates[obj * 16 + 6] * 8 + objectStates[obj * 16 + 3] * 2 + (gameVars[9] & 1), x, y - 1);
            }
            if (objectStates[obj * 16 + 7] == -1) {
                return;
            }
            // on a tile corner: check the wall ahead
            if (objectStates[obj * 16 + 1] % 24 == 0 && objectStates[obj * 16 + 2] % 24 == 0) {
                if (!isPassable(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3])) {
                    // Variant 0 vanishes, 2 also calls hitWall, and 3 leaves kind 12 behind. Other
                    // variants keep going and are removed by isOutOfBounds after the move.
                    switch (objectStates[obj * 16 + 6]) {
                        case 0:
                            objectStates[obj * 16 + 0] = 0;
                            return;
                        case 2:
                            {
                                hitWall(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3]);
                                objectStates[obj * 16 + 0] = 0;
                                return;
                            }
                        case 3:
                            {
                                spawn(12, objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3]);
                                objectStates[obj * 16 + 0] = 0;
                                return;
                            }
                        default:
                            break;
                    }
                } else if (objectStates[obj * 16 + 6] == 3 && objectStates[obj * 16 + 7] != 0 && (isPassable(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2],
                        objectStates[obj * 16 + 3] + 1 & 3) || isPassable(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3] - 1 & 3))) {
                    spawn(12, objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3]);
                    objectStates[obj * 16 + 0] = 0;
                    return;
                }
            }
            if (objectStates[obj * 16 + 7] != -1) {
                objectStates[obj * 16 + 1] += configData[0 + objectStates[obj * 16 + 3] * 2] * 12;
                objectStates[obj * 16 + 2] += configData[0 + objectStates[obj * 16 + 3] * 2 + 1] * 12;
                if (isOutOfBounds(obj)) {
                    objectStates[obj * 16 + 0] = 0;
                }
            }
            if (objectStates[obj * 16 + 7] == 0) {
                objectStates[obj * 16 + 7] = 1;
            }
        }

        public void updateFlame(ScaledGraphics g, int obj, int x, int y) {
            if (objectStates[obj * 16 + 8]-- == 0) {
                objectStates[obj * 16 + 0] = 0;
                return;
            }
            if (objectStates[2815] < 2) {
                tickDamage(obj, 256);
            }
            int flameSize = objectStates[obj * 16 + 8] / 4;
            if (flameSize > 2) {
                if (checkSpecial(obj) != 0) {
                    objectStates[obj * 16 + 8] = 12;
                }
                flameSize = 3;
            }
            if (gameVars[33] == objectStates[obj * 16 + 1] && gameVars[34] == objectStates[obj * 16 + 2]) {
                objectStates[2782] = 1;
            }
            // Size 3 uses frames 0..3 and size 0 uses frames 12..15, cycling on the low two bits
            // of gameVars[9].
            drawSprite(g, 45, (3 - flameSize) * 4 + (gameVars[9] & 3), x, y);
        }

        public void updateMage(ScaledGraphics g, int obj, int x, int y) {
            int frame = 0;
            switch (this.objectStates[obj * 16 + 7]) {
                case -1:
                    frame = 1;
                    break;
                case 0:
                    this.objectStates[obj * 16 + 8] = randomRange(12, 40) / 2;
                    this.objectStates[obj * 16 + 7] = 1;
                    return;
                case 1:
                    if (this.objectStates[obj * 16 + 8]-- == 0) {
                        this.objectStates[obj * 16 + 7] = 2;
                    }
                    break;
                case 2:
                    // appear only while the player is near a tile center
                    if ((gameVars[33] + 4) % 24 <= 8 && (gameVars[34] + 4) % 24 <= 8) {
                        int spot;
                        do {
                            spot = randomRange(0, 15);
                            // gameVars - ((gameVars + 12) % 24 - 12) rounds to the nearest multiple of 24:
                            // 46 gives 46 - (10 - 12) = 48. Spots are 16 (dx, dy, dir) triples at
                            // configData[8..55] around that point. This assumes non-negative
                            // coordinates, since Java % keeps the sign.
                            this.objectStates[obj * 16 + 1] = configData[8 + spot * 3] + (gameVars[33] - ((gameVars[33] + 12) % 24 - 12));
                            this.objectStates[obj * 16 + 2] = configData[8 + spot * 3 + 1] + (gameVars[34] - ((gameVars[34] + 12) % 24 - 12));
                            this.objectStates[obj * 16 + 3] = configData[8 + spot * 3 + 2];
                        } while (isOutOfBounds(obj));
                        if (this.objectStates[obj * 16 + 0] == 13 || this.objectStates[obj * 16 + 0] == 14) {
                            while (!isPassable(this.objectStates[obj * 16 + 1], this.objectStates[obj * 16 + 2], this.objectStates[obj * 16 + 3])) {
                                this.objectStates[obj * 16 + 3] = randomRange(0, 3);
                            }
                        }
                        if (this.objectStates[obj * 16 + 6] == 5) {
                            for (int copy = 1; copy < 4; copy++) {
                                int clone = spawnFlagged(16);
                                this.objectStates[clone * 16 + 1] = configData[8 + (spot + copy * 4 & 0xf) * 3]
                                        + (gameVars[33] - ((gameVars[33] + 12) % 24 - 12));
                                this.objectStates[clone * 16 + 2] = configData[8 + (spot + copy * 4 & 0xf) * 3 + 1]
                                        + (gameVars[34] - ((gameVars[34] + 12) % 24 - 12));
                                this.objectStates[clone * 16 + 3] = configData[8 + (spot + copy * 4 & 0xf) * 3 + 2];
                                if (isOutOfBounds(clone)) {
                                    this.objectStates[clone * 16 + 0] = 0;
                                } else {
                                    this.objectStates[clone * 16 + 6] = 9;
                                    this.objectStates[clone * 16 + 7] = 3;
                                    this.objectStates[clone * 16 + 8] = 6;
                                }
                            }
                        }
                        this.objectStates[obj * 16 + 7] = 3;
                        this.objectStates[obj * 16 + 8] = 6;
                        if (this.objectStates[obj * 16 + 1] == 192) {
                            this.objectStates[2758] = 1;
                        }
                    }
                    break;
                case 3:
                    // Timer 6 down to 1 reads configData[647] down to [642]. Only zero versus nonzero
                    // matters, because the drawn frame is the direction.
                    frame = configData[641 + this.objectStates[obj * 16 + 8]];
                    if (--this.objectStates[obj * 16 + 8] == 0) {
                        this.objectStates[obj * 16 + 7] = 4;
                        this.objectStates[obj * 16 + 8] = 8;
                        castSpell(obj, this.objectStates[obj * 16 + 6] & 3);
                    }
                    if (this.objectStates[obj * 16 + 6] != 9 && updateTimer(obj, checkAheadHit(obj))) {
                        if (this.objectStates[obj * 16 + 5] == 0 && this.objectStates[2795] == 1) {
                            this.objectStates[2795] = 2;
                        }
                        return;
                    }
                    break;
                case 4:
                    if (this.objectStates[obj * 16 + 6] != 9 && updateTimer(obj, checkAheadHit(obj))) {
                        if (this.objectStates[obj * 16 + 5] == 0 && this.objectStates[2795] == 1) {
                            this.objectStates[2795] = 2;
                        }
                        return;
                    }
                    frame = 1;
                    // Timers 8 and 7 move with frame 1. Timers 6..1 read configData[641..646], the
                    // appear steps in reverse.
                    if (this.objectStates[obj * 16 + 8] < 7) {
                        frame = configData[648 - this.objectStates[obj * 16 + 8] - 1];
                    } else {
                        checkContact(obj);
                    }
                    if (--this.objectStates[obj * 16 + 8] == 0) {
                        if (this.objectStates[obj * 16 + 6] == 9) {
                            this.objectStates[obj * 16 + 0] = 0;
                            break;
                        }
                        this.objectStates[obj * 16 + 7] = 0;
                    }
                    break;
                default:
                    break;
            }
            if (frame != 0) {
                drawSprite(g, 40 + (this.objectStates[obj * 16 + 6] & 3), this.objectStates[obj * 16 + 3], x, y);
            }
        }

        public void updateChaser(ScaledGraphics g, int obj, int x, int y) {
            int visible = objectStates[2818];
            switch (objectStates[obj * 16 + 7]) {
                case 0:
                    randomizePosition(obj);
                    objectStates[obj * 16 + 3] = 2;
                    objectStates[obj * 16 + 8] = randomRange(12, 40) / 2;
                    objectStates[obj * 16 + 7] = 1;
                    return;
                case 1:
                    if (objectStates[obj * 16 + 8]-- == 0) {
                        objectStates[obj * 16 + 7] = 2;
                    }
                    visible = 0;
                    break;
                case 2:
                    if (!isPassable(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3])) {
                        // turn towards the player along the longer axis
                        if (Math.abs(objectStates[obj * 16 + 1] - gameVars[33]) > Math.abs(objectStates[obj * 16 + 2] - gameVars[34])) {
                            objectStates[obj * 16 + 3] = ((objectStates[obj * 16 + 1] - gameVars[33] & 0x3ff) >>> 9) * 2;
                        } else {
                            objectStates[obj * 16 + 3] = -((gameVars[34] - objectStates[obj * 16 + 2] & 0x3ff) >>> 9) * 2 + 3;
                        }
                    } else if (randomRange(0, 1) == 0 && (gameVars[9] & 1) == 0) {
                        castSpell(obj, objectStates[obj * 16 + 6]);
                    }
                    if (!isPassable(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3])) {
                        objectStates[obj * 16 + 8] = 4;
                        objectStates[obj * 16 + 7] = 3;
                        break;
                    }
                    objectStates[obj * 16 + 7] = 4;
                case 4:
                    if (updateTimer(obj, checkAheadHit(obj))) {
                        objectStates[2783]++;
                        return;
                    }
                    objectStates[obj * 16 + 1] += configData[0 + objectStates[obj * 16 + 3] * 2] * 4 * 2;
                    objectStates[obj * 16 + 2] += configData[0 + objectStates[obj * 16 + 3] * 2 + 1] * 4 * 2;
                    if (isOnGrid(obj)) {
                        objectStates[obj * 16 + 7] = 2;
                    }
                    break;
                case 3:
                    visible = 1;
                    if (objectStates[obj * 16 + 8]-- < 0) {
                        objectStates[2763]++;
                        objectStates[obj * 16 + 7] = 2;
                    } else {
                        objectStates[obj * 16 + 1] += configData[0 + objectStates[obj * 16 + 3] * 2] * (48 * (objectStates[obj * 16 + 8] & 1) - 24);
                        objectStates[obj * 16 + 2] += configData[0 + objectStates[obj * 16 + 3] * 2 + 1] * (48 * (objectStates[obj * 16 + 8] & 1) - 24);
                    }
                    if (updateTimer(obj, checkAheadHit(obj))) {
                        objectStates[2783]++;
                        return;
                    }
                    break;
                default:
                    break;
            }
            if (visible != 0) {
                drawSprite(g, 55 + objectStates[obj * 16 + 6], objectStates[obj * 16 + 3], x, y);
            }
        }

        public void updateLargeMonster(ScaledGraphics g, int obj, int x, int y) {
            int dir = objectStates[obj * 16 + 3] & 3;
            int speed = 4;
            switch (objectStates[obj * 16 + 7]) {
                case 0:
                    randomizePosition(obj);
                    objectStates[obj * 16 + 3] = 10;
                    objectStates[obj * 16 + 11] = 2;
                    objectStates[obj * 16 + 12] = 0;
                    objectStates[obj * 16 + 13] = -1;
                    objectStates[obj * 16 + 14] = 0;
                    if (objectStates[obj * 16 + 6] == 0) {
                        objectStates[obj * 16 + 8] = objectStates[obj * 16 + 5] * 4 / 2;
                    } else {
                        objectStates[obj * 16 + 8] = objectStates[obj * 16 + 5] / 2;
                    }
                    objectStates[obj * 16 + 7] = 1;
                    return;
                case 1:
                    if (objectStates[obj * 16 + 8]-- == 0) {
                        objectStates[obj * 16 + 7] = 2;
                        objectStates[obj * 16 + 8] = 0;
                    }
                    return;
                case 2:
                    {
                        if (Math.abs(objectStates[obj * 16 + 1] - gameVars[33]) <= 2 && Math.abs(objectStates[obj * 16 + 2] - gameVars[34]) <= 2
                                && objectStates[509] >= 1 && objectStates[509] <= 5 && objectStates[obj * 16 + 5] == 3) {
                            objectStates[2761] = 1;
                        }
                        if (updateTimer(obj, checkAheadHit(obj) * 5)) {
                            requestSound(10);
                            if (objectStates[obj * 16 + 5] == 4) {
                                objectStates[2749] = 1;
                            }
                            if (objectStates[obj * 16 + 5] == 2) {
                                objectStates[2780] = 1;
                            }
                            if (objectStates[obj * 16 + 5] == 4) {
                                objectStates[2803] |= 4;
                            }
                            return;
                        }
                        int power = 5;
                        if (objectStates[obj * 16 + 0] == 39) {
                            power *= 2;
                        }
                        tickDamage(obj, power);
                        if (isOnGrid(obj)) {
                            if (alignDirection(obj)) {
                                if (!isPassable(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3] & 3)) {
                                    if (objectStates[obj * 16 + 6] != 2) {
                                        objectStates[obj * 16 + 3] = (objectStates[obj * 16 + 3] & 0xfc) + randomRange(0, 3);
                                        turnSprite(obj, 1);
                                    } else if ((openDirections(objectStates[obj * 16 + 1], objectStates[obj * 16 + 2], objectStates[obj * 16 + 3] & 3) & 1) == 0) {
                                        speed = 0;
                                    }
                                }
                            } else {
                                steerSprite(obj);
                            }
                        }
                        dir = objectStates[obj * 16 + 3] & 3;
                        if (objectStates[obj * 16 + 0] == 22 && objectStates[2808] != 0) {
                            speed = 8;
                        }
                        if (objectStates[obj * 16 + 0] == 28 && objectStates[obj * 16 + 6] == 2) {
                            speed *= 2;
                        }
                        objectStates[obj * 16 + 1] += configData[0 + dir * 2] * speed;
                        objectStates[obj * 16 + 2] += configData[0 + dir * 2 + 1] * speed;
                        objectStates[obj * 16 + 8] = objectStates[obj * 16 + 8] + 1 & 1;
                        // bit 2 of the direction marks the player as close by
                        if (Math.abs(gameVars[33] - objectStates[obj * 16 + 1]) <= 36 && Math.abs(gameVars[34] - objectStates[obj * 16 + 2]) <= 36) {
                            objectStates[obj * 16 + 3] |= 4;
                            break;
                        }
                        objectStates[obj * 16 + 3] &= 0xfb;
                        break;
                    }
                default:
                    break;
            }
            // gameVars[69] is -1 only across these draw calls and is set to 0 after.
            gameVars[69] = -1;
            switch (objectStates[obj * 16 + 6]) {
                case 0:
                    switch (dir - 1 + objectStates[obj * 16 + 15] * 2 & 2) {
                        case 0:
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8], x, y);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8] + 8, x, y);
                            drawAnimated(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 1);
                            break;
                        case 2:
                            drawAnimated(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 1);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8], x, y);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8] + 8, x, y);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                case 2:
                    switch (dir) {
                        case 0:
                            drawAnimated(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 1);
                            drawEffect(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 2);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8] + 4, x, y);
                            break;
                        case 1:
                            drawEffect(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 2);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8] + 4, x, y);
                            drawAnimated(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 1);
                            break;
                        case 2:
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8] + 4, x, y);
                            drawAnimated(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 1);
                            drawEffect(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 2);
                            break;
                        case 3:
                            drawAnimated(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 1);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir, x, y);
                            drawSprite(g, objectStates[obj * 16 + 9] + 46, dir * 2 + objectStates[obj * 16 + 8] + 4, x, y);
                            drawEffect(g, objectStates[obj * 16 + 9] + 9, objectStates, obj * 16, objectStates[obj * 16 + 3], x, y, 2);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            gameVars[69] = 0;
        }

      //-------------------------------------------------------------------------
      public void updateEnemy( ScaledGraphics sg,int idx,int x,int y )
      {
         switch (objectStates[idx * 16 + 7])  {
         case 0:
            randomizePosition( idx );
            objectStates[idx * 16 + 3] = 2;
            objectStates[idx * 16 + 8] = (objectStates[idx * 16 + 5] * 4) / 2;
            objectStates[idx * 16 + 7] = 1;
            return;

         case 1:
            if (objectStates[idx * 16 + 8]-- == 0) {
               objectStates[idx * 16 + 7] = 2;
            }
            return;

         case 2:
            if (updateTimer( idx,checkTouchItem( idx ) )) {
               objectStates[0xae9] = 1;
               return;
            }
            if (isOnGrid( idx )) {
               if (alignDirection( idx )) {
                  if (!isPassable(objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] & 3)) {
                     objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 0xFC) + randomRange( 0,3 );
                     turnSprite( idx,1 );
                  }
               }
               else {
                  steerSprite( idx );
               }
            }
            objectStates[idx * 16 + 1] += (((configData[0 + objectStates[idx * 16 + 3] * 2] * 2) * 2));
            objectStates[idx * 16 + 2] += (((configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * 2) * 2));
            break;
         }
         drawSprite( sg,58 + objectStates[idx * 16 + 6],(objectStates[idx * 16 + 8]++ >> 1) & 3,x,y );
      }

      //-------------------------------------------------------------------------
      private void drawEnemySprite( ScaledGraphics sg,int baseIdx,int offset,int idx,int x,int y )
      {
         int idx2 = objectStates[idx * 16 + 3] * 84 + (baseIdx + offset * 12);
         if (baseIdx < 4)  {
            drawSprite( sg,63,idx2,x,y );
         }
         else  {
            drawSprite( sg,63,idx2 + objectStates[idx * 16 + 9] * 2,x,y );
            drawSprite( sg,63,idx2 + objectStates[idx * 16 + 9] * 2 + 1,x,y );
         }
      }

      //-------------------------------------------------------------------------
      public void updateMonster( ScaledGraphics sg,int idx,int x,int y )
      {
         int i;
         int offs = 0;

         switch (objectStates[idx * 16 + 7])  {
         case 0:
            int limit;
            int r;
            int i1 = 0;
            if ((objectStates[idx * 16 + 3] & 1) != 0)  {
               limit = 6;
            }
            else  {
               limit = 3;
            }
            do {
               r = openDirections( objectStates[idx * 16 + 1] + configData[0 + objectStates[idx * 16 + 3] * 2] * (i1 + 1) * 3 * 8,objectStates[idx * 16 + 2] + configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * (i1 + 1) * 3 * 8,objectStates[idx * 16 + 3] );
               i1++;
            }
            while ((r & 1) != 0 && i1 < limit);
            if (limit == 3 && i1 == 3)  {
               objectStates[idx * 16 + 6] = 6;
            }
            else  {
               objectStates[idx * 16 + 6] = i1 - 1;
            }
            objectStates[idx * 16 + 9] = r >> 1;
            objectStates[idx * 16 + 8] = 4;
            objectStates[idx * 16 + 7] = 1;
            break;

         case 1:
            if (--objectStates[idx * 16 + 8] == 0)  {
               requestSound( 5 );
               objectStates[idx * 16 + 7] = 2;
            }
            break;

         case 2:
            if (objectStates[idx * 16 + 8] < 2 * animationFrames[objectStates[idx * 16 + 6]].length - 1)  {
               i1 = objectStates[idx * 16 + 6];
               i = animationFrames[objectStates[idx * 16 + 6]].length - 1 - Math.abs( objectStates[idx * 16 + 8] - (animationFrames[i1].length - 1) );
               for (int idx2 = 0;idx2 < animationFrames[objectStates[idx * 16 + 6]][i].length;idx2 += 3)  {
                  drawEnemySprite( sg,animationFrames[objectStates[idx * 16 + 6]][i][idx2],animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 1],idx,x - configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 2 * 8),y + configData[0 + objectStates[idx * 16 + 3] * 2] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 2 * 8) );
               }
               int xStart = 0;
               int xEnd = 0;
               int yStart = 0;
               int yEnd = 0;
               if ((objectStates[idx * 16 + 3] & 1) != 0)  {
                  xStart = objectStates[idx * 16 + 1] - 4;
                  xEnd = objectStates[idx * 16 + 1] + 4;
                  yStart = objectStates[idx * 16 + 2];
                  yEnd = objectStates[idx * 16 + 2] + configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * enemyTables[0x89 + objectStates[idx * 16 + 6]][i];
                  if (yStart > yEnd)  {
                     int temp = yStart;
                     yStart = yEnd;
                     yEnd = temp;
                  }
               }
               else  {
                  yStart = objectStates[idx * 16 + 2] - 4;
                  yEnd = objectStates[idx * 16 + 2] + 4;
                  xStart = objectStates[idx * 16 + 1];
                  xEnd = objectStates[idx * 16 + 1] + configData[0 + objectStates[idx * 16 + 3] * 2] * enemyTables[0x89 + objectStates[idx * 16 + 6]][i];
                  if (xStart > xEnd)  {
                     int temp = xStart;
                     xStart = xEnd;
                     xEnd = temp;
                  }
               }
               if (xStart <= gameVars[33] && xEnd >= gameVars[33] && (yStart <= gameVars[34] && yEnd >= gameVars[34]) && objectStates[0xaff] != 3)  {
                  gameVars[43] = 0;
                  clearExceptTwo( idx,objectStates[idx * 16 + 10] );
                  objectStates[idx * 16 + 7] = -1;
               }
               else  {
                  objectStates[idx * 16 + 8] += 2;
               }
            }
            else  {
               objectStates[idx * 16 + 8] = 4;
               objectStates[idx * 16 + 7] = 3;
            }
            break;

         case 3:
            if (--objectStates[idx * 16 + 8] == 0)  {
               objectStates[idx * 16 + 0] = 0;
            }
            break;

         case -1:
            i = animationFrames[objectStates[idx * 16 + 6]].length - 1 - Math.abs( objectStates[idx * 16 + 8] - (animationFrames[objectStates[idx * 16 + 6]].length - 1) );
            for (int idx2 = 0;idx2 < animationFrames[objectStates[idx * 16 + 6]][i].length;idx2 += 3)  {
               drawEnemySprite( sg,animationFrames[objectStates[idx * 16 + 6]][i][idx2],animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 1],idx,x - configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 1 * 8),y + configData[0 + objectStates[idx * 16 + 3] * 2] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 1 * 8) );
            }
            break;
         }
      }

      //-------------------------------------------------------------------------
      // Bit 0: current direction open, bit 1: direction + 1 open, bit 2: direction - 1 open
      public int getOpenDirections( int idx )
      {
         int result = 0;
         int x = objectStates[idx * 16 + 1];
         int y = objectStates[idx * 16 + 2];
         int dir = objectStates[idx * 16 + 3];
         if (isPassable( x,y,dir & 3 ))  {
            if (openDirections( objectStates[idx * 16 + 1] + configData[0 + dir * 2] * (1 * 3) * 8,objectStates[idx * 16 + 2] + configData[0 + dir * 2 + 1] * (1 * 3) * 8,dir ) != 0)  {
               result |= (1 << 0);
            }
         }
         dir = (objectStates[idx * 16 + 3] + 1) & 3;
         if (isPassable( x,y,dir ))  {
            if (openDirections( objectStates[idx * 16 + 1] + configData[0 + dir * 2] * (1 * 3) * 8,objectStates[idx * 16 + 2] + configData[0 + dir * 2 + 1] * (1 * 3) * 8,dir ) != 0)  {
               result |= (1 << 1);
            }
         }
         dir = (objectStates[idx * 16 + 3] - 1) & 3;
         if (isPassable( x,y,dir ))  {
            if (openDirections( objectStates[idx * 16 + 1] + configData[0 + dir * 2] * (1 * 3) * 8,objectStates[idx * 16 + 2] + configData[0 + dir * 2 + 1] * (1 * 3) * 8,dir ) != 0)  {
               result |= (1 << 2);
            }
         }
         return result;
      }

      //-------------------------------------------------------------------------
      public void updatePlayer( ScaledGraphics sg,int idx,int x,int y )
      {
         int idx2 = 0;
         int idx3 = 0;
         int phase = 0;
         int idx4 = 1;
         int dir = objectStates[idx * 16 + 3];
         int psIdx = objectStates[idx * 16 + 9];
         boolean terminate = false;
         if (Math.abs( gameVars[33] - objectStates[idx * 16 + 1] ) <= 72 && Math.abs( gameVars[34] - objectStates[idx * 16 + 2] ) <= 72 && objectStates[idx * 16 + 6] == 0 && objectStates[0xafe] != 0)  {
            terminate = true;
         }

         switch (objectStates[idx * 16 + 7])  {
         case 0:
            randomizePosition( idx );
            objectStates[idx * 16 + 3] = 2;
            objectStates[idx * 16 + 10] = ((randomRange( 7,14 ) * 4 + 2 * 2 * 4) / 2);
            objectStates[idx * 16 + 8] = 0;
            objectStates[idx * 16 + 7] = 2;
            objectStates[idx * 16 + 13] = 0;
            return;

         case 1:
            if (terminate)  {
               break;
            }
            idx4 = objectStates[idx * 16 + 8] = objectStates[idx * 16 + 8] + 2;
            idx4 = idx4 >> 3;
            if (objectStates[idx * 16 + 8] == (4 * 7))  {
               if (objectStates[idx * 16 + 13] == 1)  {
                  if (alignDirection( idx ))  {
                     hitWall( objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                  }
                  else  {
                     objectStates[idx * 16 + 13] = 0;
                  }
               }
               if (objectStates[idx * 16 + 13] == 0)  {
                  int r = getOpenDirections( idx );
                  if ((r & 2) == 2)  {
                     objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] + 1) & 3;
                  }
                  else  {
                     if ((r & 1) == 1)  {
                        if (objectStates[idx * 16 + 10] <= 0)  {
                           objectStates[idx * 16 + 15] = spawn( 24,objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                           objectStates[objectStates[idx * 16 + 15] * 16 + 10] = idx;
                           objectStates[idx * 16 + 10] = ((randomRange( 7,14 ) * 4 + 2 * 2 * 4) / 2);
                           objectStates[idx * 16 + 7] = 3;
                           break;
                        }
                     }
                     else  {
                        if ((r & 4) == 4)  {
                           objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] - 1) & 3;
                        }
                        else  {
                           objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] + 2) & 3;
                        }
                     }
                  }
                  if (objectStates[idx * 16 + 10] <= 0)  {
                     objectStates[idx * 16 + 15] = spawn( 24,objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                     objectStates[objectStates[idx * 16 + 15] * 16 + 10] = idx;
                     objectStates[idx * 16 + 10] = 44;
                     objectStates[idx * 16 + 7] = 3;
                     break;
                  }
               }
               objectStates[idx * 16 + 8] = 0;
               objectStates[idx * 16 + 7] = 4;
            }
            break;

         case 2:
            if (terminate)  {
               break;
            }
            if (objectStates[idx * 16 + 1] != gameVars[33] && objectStates[idx * 16 + 2] != gameVars[34])  {
               objectStates[idx * 16 + 13] = 0;
            }
            else  {
               objectStates[idx * 16 + 13] = 1;
            }
            objectStates[idx * 16 + 7] = 1;
            objectStates[idx * 16 + 8] = 0;
            break;

         case 3:  // Wait until the spawned object is gone
            if (terminate)  {
               break;
            }
            if (objectStates[objectStates[idx * 16 + 15] * 16 + 0] == 0)  {
               objectStates[idx * 16 + 8] = 0;
               objectStates[idx * 16 + 7] = 4;
            }
            break;

         case 4:
            idx3 = objectStates[idx * 16 + 8] & 3;
            idx2 = idx3 & 1;
            if ((gameVars[9] & 1) != 0)  {
               objectStates[idx * 16 + 8]++;
               if (terminate)  {
                  break;
               }
               objectStates[idx * 16 + 1] += (((configData[0 + dir * 2] * 2) * 2));
               objectStates[idx * 16 + 2] += (((configData[0 + dir * 2 + 1] * 2) * 2));
               if (objectStates[idx * 16 + 1] < 0 || objectStates[idx * 16 + 2] < 0)  {
                  if (objectStates[idx * 16 + 1] < 0)  {
                     objectStates[idx * 16 + 1] = 0;
                  }
                  else if (objectStates[idx * 16 + 2] < 0)  {
                     objectStates[idx * 16 + 2] = 0;
                  }
                  objectStates[idx * 16 + 13] = 0;
                  objectStates[idx * 16 + 7] = 2;
               }
               if (isOnGrid( idx ))  {
                  if (objectStates[idx * 16 + 13] == 1)  {
                     // Direction pointing towards the target on the same row or column
                     int facing = -1;
                     if (objectStates[idx * 16 + 1] == gameVars[33])  {
                        facing = (((objectStates[idx * 16 + 2] - gameVars[34]) & 0x1FF) >>> 8) * 2 + 1;
                     }
                     if (objectStates[idx * 16 + 2] == gameVars[34])  {
                        facing = (((objectStates[idx * 16 + 1] - gameVars[33]) & 0x1FF) >>> 8) * 2;
                     }
                     if (objectStates[idx * 16 + 3] == facing)  {
                        hitWall( objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                        break;
                     }
                     objectStates[idx * 16 + 13] = 0;
                     objectStates[idx * 16 + 7] = 2;
                     break;
                  }
                  if (objectStates[idx * 16 + 1] != gameVars[33] && objectStates[idx * 16 + 2] != gameVars[34])  {
                     int r = getOpenDirections( idx );
                     if ((r & 2) == 2)  {
                        objectStates[idx * 16 + 7] = 2;
                     }
                     else if ((r & 1) != 1)  {
                        objectStates[idx * 16 + 7] = 2;
                     }
                  }
                  else  {
                     objectStates[idx * 16 + 7] = 2;
                  }
               }
            }
            objectStates[idx * 16 + 10]--;
            if ((objectStates[idx * 16 + 8] / 24 & 1) != 0)  {
               phase = idx2;
            }
            break;
         }
         if (updateTimer( idx,checkBump( idx ) ))  {
            objectStates[0xae3] = 1;
            return;
         }
         // The direction may have changed above
         dir = objectStates[idx * 16 + 3];
         int offs = idx4 + dir * 14;
         if (objectStates[idx * 16 + 7] == 3)  {
            if ((objectStates[idx * 16 + 3] & 1) == 0)  {
               drawSprite( sg,52 + psIdx,dir * 14 + 8 + ((objectStates[idx * 16 + 8] >> 2) & 1),x,y );
               return;
            }
            offs = (dir * 14 + 8);
            phase = 0;
            idx3 = 0;
            idx2 = 1;
         }
         int idx5 = idx3 + (dir * 14 + 10);
         int idx6 = phase + (dir * 14 + 4);
         int idx7 = idx2 + (dir * 14 + 6);
         switch (dir)  {
         case 0:
            drawSprite( sg,52 + psIdx,offs,x,y );
            drawSprite( sg,52 + psIdx,idx5,x,y );
            drawSprite( sg,52 + psIdx,idx6,x,y );
            drawSprite( sg,52 + psIdx,idx7,x,y );
            break;

         default:
            drawSprite( sg,52 + psIdx,idx7,x,y );
            drawSprite( sg,52 + psIdx,idx6,x,y );
            drawSprite( sg,52 + psIdx,idx5,x,y );
            drawSprite( sg,52 + psIdx,offs,x,y );
            break;
         }
      }

      //-------------------------------------------------------------------------
      public void updateExit( ScaledGraphics sg,int idx,int x,int y )
      {
         switch (objectStates[idx * 16 + 7])  {
         case 0:
            drawSprite( sg,62,0,x,y );
            if ((objectStates[0xaf3] & (1 << 0)) != 0)  {
               objectStates[idx * 16 + 7] = 1;
            }
            break;

         case 1:
            if (updateTimer( idx,checkItemPickup( idx ) ))  {
               objectStates[0xaf3] |= (1 << 1);
               break;
            }
            if (objectStates[idx * 16 + 1] == gameVars[33] && objectStates[idx * 16 + 2] == gameVars[34])  {
               objectStates[idx * 16 + 7] = 2;
               requestSound( 12 );
               objectStates[0xafc] = 4;
               selectItem( 6 );
            }
            drawSprite( sg,62,1,x,y );
            break;

         case 2:
            gameVars[43] -= 4;
            if (gameVars[43] <= 0)  {
               gameVars[43] = 0;
               objectStates[0xaf3] |= (1 << 1);
               objectStates[0xafc] = 0;
               objectStates[idx * 16 + 7] = 3;
            }
            break;
         }
      }

      //-------------------------------------------------------------------------
      public void updateBoss( ScaledGraphics sg,int idx,int x,int y )
      {
         int idx2 = (gameVars[9] >> 1) & 1;
         if (gameVars[25] == 1)  {
            gameVars[32] = -1;
            clearUnlocked();
            resetFlags();
            applyItems();
         }
         else  {
            switch (objectStates[idx * 16 + 7])  {
            case 0:
               objectStates[idx * 16 + 6] = spawnFlagged( 28 );
               objectStates[objectStates[idx * 16 + 6] * 16 + 6] = 2;
               objectStates[idx * 16 + 7] = 1;
               return;

            case 1:
               if (objectStates[objectStates[idx * 16 + 6] * 16 + 0] == 0)  {
                  objectStates[idx * 16 + 7] = 2;
               }
               return;

            case 2:
               objectStates[idx * 16 + 6] = spawnFlagged( 16 );
               objectStates[objectStates[idx * 16 + 6] * 16 + 6] = 5;
               objectStates[idx * 16 + 7] = 3;
               return;

            case 3:
               if (objectStates[objectStates[idx * 16 + 6] * 16 + 0] == 0)  {
                  objectStates[idx * 16 + 7] = 4;
               }
               return;

            case 4:
               objectStates[idx * 16 + 6] = spawnFlagged( 23 );
               objectStates[objectStates[idx * 16 + 6] * 16 + 6] = 1;
               objectStates[idx * 16 + 7] = 5;
               return;

            case 5:
               if (objectStates[objectStates[idx * 16 + 6] * 16 + 0] == 0)  {
                  objectStates[idx * 16 + 7] = 6;
               }
               return;

            case 6:
               randomizePosition( idx );
               objectStates[idx * 16 + 3] = 2;
               objectStates[idx * 16 + 7] = 8;
               return;

            case 8:
               if (alignDirection( idx ))  {
                  if (!isPassable(objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] & 3))  {
                     if ((openDirections( objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] & 3 ) & 1) == 0)  {
                        objectStates[idx * 16 + 8] = 4;
                        objectStates[idx * 16 + 7] = 10;
                        break;
                     }
                  }
               }
               else  {
                  steerSprite( idx );
               }
               objectStates[idx * 16 + 7] = 9;
               break;

            case 9:
               if (updateTimer( idx,checkAttack( idx ) ))  {
                  requestSound( 10 );
                  return;
               }
               objectStates[idx * 16 + 1] += (((configData[0 + objectStates[idx * 16 + 3] * 2] * 4) * 2));
               objectStates[idx * 16 + 2] += (((configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * 4) * 2));
               if (isOnGrid( idx ))  {
                  objectStates[idx * 16 + 7] = 8;
                  if (randomRange( 0,1 ) == 0)  {
                     castSpell( idx,1 );
                  }
               }
               break;

            case 10:
               idx2 = 0;
               if (updateTimer( idx,checkAttack( idx ) ))  {
                  requestSound( 10 );
                  return;
               }
               if (objectStates[idx * 16 + 8]-- < 0)  {
                  objectStates[idx * 16 + 7] = 8;
                  break;
               }
               objectStates[idx * 16 + 1] += ((configData[0 + objectStates[idx * 16 + 3] * 2] * ((48 * (objectStates[idx * 16 + 8] & 1)) - 24)));
               objectStates[idx * 16 + 2] += ((configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * ((48 * (objectStates[idx * 16 + 8] & 1)) - 24)));
               break;
            }
            drawSprite( sg,61,objectStates[idx * 16 + 3] * 2 + idx2,x,y );
         }
      }

        public void updateQuestObject(ScaledGraphics g, int slot, int x, int y) {
            switch (objectStates[slot * 16 + 7]) {
                case 0:
                    objectStates[slot * 16 + 1] = 96;
                    objectStates[slot * 16 + 2] = 0;
                    objectStates[slot * 16 + 7] = 1;
                    objectStates[slot * 16 + 9] = spawn(52, 96, 408, 0);
                    objectStates[objectStates[slot * 16 + 9] * 16 + 7] = 0;
                    break;
                case 1:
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
                    if (gameVars[33] == 168 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[slot * 16 + 8] = spawn(52, 168, 216, 0);
                        objectStates[objectStates[slot * 16 + 8] * 16 + 7] = 2;
                        objectStates[slot * 16 + 7] = 3;
                    }
                    break;
                case 3:
                    if (gameVars[33] == 24 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[slot * 16 + 8] = spawn(52, 24, 216, 0);
                        objectStates[objectStates[slot * 16 + 8] * 16 + 7] = 3;
                        objectStates[slot * 16 + 7] = 4;
                    }
                    break;
                case 4:
                    if (gameVars[33] == 96 && gameVars[34] == 336) {
                        objectStates[objectStates[slot * 16 + 9] * 16 + 0] = 0;
                        objectStates[slot * 16 + 9] = spawn(52, 96, 408, 0);
                        objectStates[objectStates[slot * 16 + 9] * 16 + 7] = 1;
                        objectStates[slot * 16 + 7] = 5;
                    }
                    break;
                case 5:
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
                        objectStates[slot * 16 + 8] = spawn(52, 96, 216, 0);
                        objectStates[objectStates[slot * 16 + 8] * 16 + 7] = 4;
                        objectStates[2812] = 0;
                        objectStates[slot * 16 + 7] = 7;
                    }
                    break;
                case 7:
                    if (gameVars[33] == 96 && gameVars[34] == 192 && gameVars[35] == 2) {
                        objectStates[slot * 16 + 9] = spawn(52, 96, 240, 0);
                        objectStates[objectStates[slot * 16 + 9] * 16 + 7] = 1;
                        objectStates[slot * 16 + 7] = 8;
                    }
                    break;
                case 8:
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
            if (gameVars[21] != gameVars[22]) {
                objectStates[slot * 16 + 7] = 9;
            }
        }

        public void drawQuestObject(ScaledGraphics g, int slot, int x, int y) {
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

        // Stops the hero's action: the sword swing freezes, as at the other stop points.
        public void stopAction() {
            objectStates[508] = 999;
        }

        // Leaves the last floor for the message of stage 17, which sends the hero to a lower floor.
        public void changeScene() {
            owner.frameStartTime = System.currentTimeMillis();
            druaga.stage = 17;
            playTune(25, 1);
        }

        // Tracks the per-stage quest condition; progress is kept at objectStates[2746 + stage]
        public void checkStageQuest() {
            int stageNo = gameVars[7] + 1;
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
                    if (masksOverlap(configData, 946, 15, objectStates, 480)) {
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
                    if (masksOverlap(configData, 961, 12, objectStates, 480)) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 30:
                    if (gameVars[33] == 24 && (gameVars[34] & 0xff) == 96 && objectStates[2776] >= 0) {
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
                    if (masksOverlap(configData, 973, 7, objectStates, 480)) {
                        objectStates[2746 + stageNo] = 1;
                    }
                    break;
                case 46:
                    if (objectStates[2815] < 2) {
                        return;
                    }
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
                        // The static lastFacing holds the previous gameVars[35]. The count rises
                        // only while that value stays the same from call to call and restarts when
                        // it changes.
                        if (druaga.lastFacing == gameVars[35]) {
                            if (45 <= objectStates[2746 + stageNo]++) {
                                objectStates[2746 + stageNo] = 255;
                            }
                        } else {
                            objectStates[2746 + stageNo] = 0;
                        }
                        druaga.lastFacing = gameVars[35];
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
            if (objectStates[2746 + stageNo] >= (configData[888 + stageNo - 1] & 0xff)) {
                spawn(31, gameVars[62], gameVars[63], 0);
                objectStates[2746] = 1;
            }
        }

        public boolean checkOption(int id) {
            return false;
        }

        // Sound mode cycles 0 -> 1 -> 3 -> 0
        public void cycleSoundMode() {
            gameVars[73] = gameVars[73] + 1 & 3;
            if (gameVars[73] == 2) {
                gameVars[73] = 3;
            }
        }

        public void requestSound(int id) {
            if (objectStates[2823 + configData[1079 + id * 2] * 2 + 1] <= configData[1079 + id * 2 + 1] && gameVars[69] == 0) {
                objectStates[2823 + configData[1079 + id * 2] * 2] = id;
                objectStates[2823 + configData[1079 + id * 2] * 2 + 1] = configData[1079 + id * 2 + 1];
            }
            try {
                if (id == 18) {
                    if (gameVars[73] == 0 || gameVars[73] == 1) {
                        stopSound(0);
                        queueTune(id, 1);
                    }
                } else if (gameVars[73] == 1) {
                    stopSound(0);
                    queueTune(id, 1);
                }
            } catch (Exception e) {}
        }

        public void clearSoundQueue() {
            for (int i = 0; i < 4; i++) {
                objectStates[2823 + i] = -1;
            }
        }

        public void updateSound() {
            try {
                if (gameVars[71] == -1) {
                    if (midiPlayer.currentTrack != 16) {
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

        public void playMusic(int track, int loops)
        {
            try {
                // Floor music plays only in mode 0 and playTune plays in every mode except 3, and
                // queueTune itself is silent in mode 3.
                if (0 == gameVars[73]) {
                    stopSound(0);
                    queueTune(track, loops);
                }
                lastTrack = track;
                lastLoops = loops;
                onInput();
            } catch (Exception e) {
            }
            gameVars[74] = 0x01;
            gameVars[75] = 0x00;
            if (1 == gameVars[6]) {
                setPauseFlags();
            }
        }

        public void playTune(int track, int loops)
        {
            try {
                if (3 != gameVars[73]) {
                    stopSound(0);
                    queueTune(track, loops);
                }
                lastTrack = track;
                lastLoops = loops;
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

        public void setPauseFlags() {
            for (int t = 0; 4 > t; t++) {
                try {
                    gameVars[75] |= 1 << t;
                } catch (Exception e) {
                }
                gameVars[6] = 1;
            }
        }

        public void clearPauseFlags()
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

        public void queueTune(int track, int loops)
        {
            try {
                if (3 != gameVars[73]) {
                    midiPlayer.queueTrack(track, loops);
                }
            } catch (Exception e) {}
        }

        public void stopSound(int id)
        {
            try {
                midiPlayer.stopQuietly();
            } catch (Exception e) {
            }
        }

        private void writeRecord(int id, byte[] data)
        {
            RecordStore file = null;
            try
            {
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
                    file.closeRecordStore();
                    System.gc();
                }
                catch (Exception e) {}
            }
        }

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
                // and 4 bytes in that order, sets noSavedGame and returns false. Any exception
                // also returns false.
                if (0 < num)
                {
                    noSavedGame = false;
                    result = true;
                } else {
                    byte[] data0 = new byte[GAME_RECORD_SIZE1];
                    file.addRecord(data0, 0, data0.length);
                    byte[] data1 = new byte[GAME_RECORD_SIZE2];
                    file.addRecord(data1, 0, data1.length);
                    byte[] data2 = new byte[GAME_RECORD_SIZE3];
                    file.addRecord(data2, 0, data2.length);
                    noSavedGame = true;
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
                // If the read fails, saveRecord is null and the first index throws. The catch then
                // leaves every field unchanged. A failure part way through leaves the groups read
                // so far updated.
                saveRecord = readRecord(2);

                gameVars[78] = 0;
                for(int i=0;4>i;i++)
                    gameVars[78] += (0xff&saveRecord[(4*21)+(3-i)]) << (8*i);

                if (1 == (index&1)) {
                    gameVars[73] = 0;
                    for(int i=0;4>i;i++)
                        gameVars[73] += (0xff&saveRecord[4+(3-i)]) << (8*i);
                }
                if (4 == (index&4)) {
                    for(int t=0;17>t;t++) {
                        objectStates[2806 + t] = 0;
                        for(int i=0;4>i;i++)
                            objectStates[2806 + t] += (0xff&saveRecord[(4*3)+(t*4+3-i)]) << (8*i);
                    }
                    gameVars[8] = 0;
                    for(int i=0;4>i;i++)
                        gameVars[8] += (0xff&saveRecord[(4*20)+(3-i)]) << (8*i);
                }
                if (8 == (index&8)) {
                    for (int t = 0; 5 > t; t++) {
                        objectStates[517 + t] = 0;
                        for (int i = 0; 4 > i; i++)
                            objectStates[517 + t] += (0xff & saveRecord[((4*22)+t*4)+(3-i)]) <<
                                                    (8 * i);

                        objectStates[522 + t] = 0;
                        for (int i = 0; 4 > i; i++)
                            objectStates[522 + t] += (0xff & saveRecord[((4*22)+(5+t)*4)+(3-i)]) <<
                                                      (8 * i);

                        rankingNames[t] = new String(saveRecord, (4*32)+t*5, 5);
                    }
                }

            }catch(Exception e){}

        }

        /**
         * Writes only the selected groups into the saveRecord buffer and then saves the whole buffer.
         * Unselected groups keep whatever loadState last read, so saveRecord must already hold a full
         * record. The tag, gameVars[78] and gameVars[8] are written on every call, but gameVars[8]
         * is read back only with bit 4.
         */
        public void saveState(int index)
        {
            System.gc();
            try
            {
                System.arraycopy((RECORDSTORE_NAME).getBytes(), 0, saveRecord, 0, 4);
                for(int i=0;4>i;i++)
                    saveRecord[(4*21)+(3-i)] = (byte)( (gameVars[78]>>(8*i))&0xff);
                for(int i=0;4>i;i++)
                    saveRecord[(4*20)+(3-i)] = (byte)( (gameVars[8]>>(8*i))&0xff);
                if (1 == (index&1)) {
                    for(int i=0;4>i;i++)
                        saveRecord[4+(3-i)] = (byte)( (gameVars[73]>>(8*i))&0xff);
                }
                if (4 == (index&4)) {
                    for(int t=0;17>t;t++) {
                        for(int i=0;4>i;i++)
                            saveRecord[(4*3)+(t*4+3-i)] = (byte)( (objectStates[2806 + t]>>(8*i))&0xff );
                    }
                }
                if (8 == (index&8)) {
                    for (int t = 0; 5 > t; t++) {
                        for (int i = 0; 4 > i; i++)
                            saveRecord[((4 * 22) + t * 4) + (3 - i)] = (byte) ((objectStates[517 + t] >> (8 * i)) & 0xff);
                        for (int i = 0; 4 > i; i++)
                            saveRecord[((4 * 22) + (5 + t) * 4) + (3 - i)] = (byte) ((objectStates[522 + t] >> (8 * i)) & 0xff);

                        System.arraycopy(rankingNames[t].getBytes(), 0, saveRecord, (4*32)+t*5, 5);
                    }
                }

                writeRecord(2, saveRecord);

            }catch(Exception e){}

        }


//******************************************************************************************************
// iApplication
//******************************************************************************************************

        public void hideNotify()
        {
            if(0==gameVars[73])
                midiPlayer.stopPlayer();
        }

        public void showNotify()
        {
            keyReleased(-1);
            keyReleased(-2);
            keyReleased(-3);
            keyReleased(-4);
            if (12 == druaga.stage || 5 == druaga.stage) {
                needsRedraw = true;
            }
            if(0==gameVars[73])
                midiPlayer.restartTrack();
        }


        public Random random;

        public MidiPlayer midiPlayer;

        public Image[] images;

        public int menuCursor;

        public byte[][] chunkData;

        public byte[] saveRecord;

        public byte[][] chunkBlocks;

        public int count;

        public String[] quitQuestion;

        public int[] configData;

        public String[] helpLines;

        public int[][] enemyTables;

        public String[] textTable;

        public long[] timers;

        public long lastTick;

        public int frame;

        public int[][][] animationFrames;

        public char[] alphabet;

        public String[] rankingNames;

        public String[] pauseMenuLabels;

        public int helpTopLine;

        public int lastTrack;

        public int lastLoops;

        public String[] menuItems;

        public String[] difficultyLabels;

        /**
         * Holds records of 16 ints, with object idx at idx*16. Slot 0 is nonzero while the object
         * exists, 1 and 2 are its position, 3 its direction (low two bits), 4 hit points, 7 its
         * state and 8 a counter. Fixed indices such as 0xae3 and 0xaf3 are used directly as flags.
         */
        public int[] objectStates;

        public int lineHeight;

        public boolean destroyed;

        public int bonus;

        // game variables; [33] and [34] hold the player position
        public int[] gameVars;

        public int lastSoundMode;

        public int titleView;

        public boolean noSavedGame;

        public int screenWidth;

        public int height;

        public Graphics graphics;

        public ScaledGraphics screenGraphics;

        public Font font;

        public String currentText;

        public boolean pauseMenuOpen;

        public boolean needsRedraw;

        public boolean confirmingQuit;

        // Names that other parts of the class used for the fields above; the code reads the
        // canonical fields.
        public Image numImage;
        public int splashPhase;
        public int splashTimer;
        public int gCurScreenHeight;
        public boolean finished;
        public boolean gPause;
        public boolean gPause2;
        public boolean bUpdate;
        public String menuLabels[];
        public String optionLabels[];
        public int savedLevel;
        public int saveTimer;
        public int savedStage;
        public Font smallFont;
        public String texts[];
        public int pixLen[][][];
        public Image tileImages[];
        public Graphics offGraphics;
        public char digitBuffer[];
        public String helpText[];
        public String messageText;
        public int stateData[];
        public int elems[];
        private druaga midlet;

        public String help[];

        public int screenIdx;
        public int heldKey;

        public Image m_Map;
        public Image m_Backdrop;
        public int m_Animation;
        public int scrolly;

        // Data tables
        public byte[][] m_TileData;		// Tile image data
        public byte[][] m_TileMapData;
        public int[] m_MiscData;	// Miscellaneous data
        public int[][] m_SpriteData;		// Sprite descriptions
        public String[] m_StringData;		// Strings
        public int[][][] m_Arena;		// Arena
        public Image[] m_Sprite;		// Blocks and sprites
        public char[] m_CharSet;		// Character set

        // Variables
        public String[] scoreboard;
        public int[] m_WorkData;	// Ranking table, maze grid and maze generation work area
        public int[] variables;
        public int screenHeight;

        public int dbf;
        public int collideMessageTimer;
        public int spriteTimer;

        public Image bgImage;
        public int drawState;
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
    }


    public GameScreen screen;

    public static int stage;

    public static int level;

    public int count;

    public boolean paused;

    public long nextFrameTime;

    public long frameStartTime;

    public long pauseStartTime;

    public long currentTime;

    public static int lastFacing = 0;

    public static boolean exitRequested = false;

    public static final String RECORDSTORE_NAME = "DR01";
    public static final int GAME_RECORD_SIZE1 = 28;
    public static final int GAME_RECORD_SIZE2 = 153;
    public static final int GAME_RECORD_SIZE3 = 4;

    public int keyStates;

    public long lastFrameTime;

    public long repeatStartTime;

    // Names that other parts of the class used for the fields above.
    public GameScreen top;
    public GameScreen gameScreen;
    public int syncState;
    public long gameTimer;
    public long lastTime;
    public long tref;
    public static int frames = 0;
}
