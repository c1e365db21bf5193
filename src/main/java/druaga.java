import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class druaga extends MIDlet
{

    public void startApp()
    {
        paused = true;
        count = 0;
        // screen is null only before the first start, so the screen, its display binding and its
        // thread are created once; later calls take the resume path.
        if(screen == null)
        {
            screen = new GameScreen(this, 256, 256);
            Display.getDisplay(this).setCurrent(screen);
            (new Thread(screen)).start();
        } else
        {
            // level is static, so every resume puts the shared level back to 1.
            level = 1;
            // skip the time spent paused
            frameStartTime += System.currentTimeMillis() - elapsedTime;
        }
    }

    public void pauseApp()
    {
        // Records when the pause began; on resume startApp adds the time since then to
        // frameStartTime, so pausing at 10000 ms and resuming at 13000 ms shifts it by 3000.
        elapsedTime = System.currentTimeMillis();
    }

    public void destroyApp(boolean destroyed)
    {
        // Ends the MIDlet whatever the unconditional argument says.
        notifyDestroyed();
    }

    class GameScreen extends TileScreen
        implements Runnable
    {

        private final druaga owner;

        public Image logoImage;

        public Image tileImage;

        public Image backgroundImage;

        public GameScreen(MIDlet midlet, int width, int height)
        {
            // The base is sized 256 by 256, while screenWidth and height below are set to 240.
            super(width, height);
            owner = druaga.this;
            // GameScreen declares its own paused field, so this sets the screen's flag and not the
            // MIDlet's one that startApp sets.
            paused = true;
            menuItems = new String[] {
                "  新游戏", "\u7EE7\u7EED\u6E38\u620F", "     \u5173\u4E8E", "     \u5E2E\u52A9"
            };
            difficultyLabels = new String[] {
                "简单", "\u666E\u901A"
            };
            labels = (new String[] {
                "返回", "\u9053\u5177", "介绍", "\u83DC\u5355"
            });
            messages = (new String[] {
                "你想返", "\u56DE\u4E3B\u83DC", "\u5355\u5417\uFF1F"
            });
            cursorX = -1;
            cursorY = -1;
            lineHeight = 24;
            bonus = -100;
            helpLines = (new String[] {
                "游戏介绍", "", "游戏模式", "", "*\u7B80\u5355", "\u9002\u7528\u4E8E\u65B0\u624B\u73A9\u5BB6\u3002", "\u4F60\u5DF2\u7ECF\u88C5\u5907\u4E86'\u55B7\u6C14\u9774'", "\u548C'\u8D85\u7EA7\u62A4\u624B'\u3002", "\u800C\u5B9D\u7269\u5C06\u4F1A\u5728\u6BCF\u5173", "\u5F00\u59CB\u5C31\u51FA\u73B0\u3002\u5176\u4E2D", 
                "\u4E00\u4E9B\u662F\u8FC7\u5173\u7684\u5FC5\u8981", "\u6761\u4EF6\uFF0C\u800C\u53E6\u5916\u4E00\u4E9B", "\u91CC\u9762\u5B58\u653E\u7740\u80FD\u4F24\u5BB3", "\u4F60\u7684\u9053\u5177\u3002", "", "*\u666E\u901A", "\u5B9D\u7269\u5C06\u53EA\u5728\u4F60\u5B8C\u6210", "\u4E86\u6BCF\u5173\u7684\u8FC7\u5173\u6761\u4EF6", "\u4E4B\u540E\u624D\u4F1A\u51FA\u73B0", "", 
                "新游戏/继续游戏", "", "*新游戏", "你可以重新选择游", "戏模式并且开始一", "个新游戏。注意：", "所有的数据都会被", "重写。", "", 
                "*继续游戏", "每次过关，你所获", "得的道具和所过关", "卡的数据都会被自", "动保留。你可以选", "择你已经通过的关", "卡继续游戏。", "", 
                "如何操作", "", "*方向键和2468键", "按方向键或2468", "键来移动吉尔，如", "果你想转弯，最好", "提早一点按键。", "*中间键和5键", "按中间键或5键出", "剑。你能够通过在", "出剑状态下穿过敌", "人的方法来杀掉它", "们。", "*[＊]键", "按 [＊] 键开关声音。", "*信息", "你可以在暂停页面", "的选项里查看已经", "通过的关卡里的宝", "物信息。", "", 
                "游戏小提示", "", "*抵挡咒语！", "你可以用盾牌抵挡", "魔法师的咒语。当", "你把宝剑插入鞘中", "时，盾牌就会放在", "你胸前。而当你拔", "出宝剑后，你就会", "把盾牌换到左手。", "*状态不可见", "你的力量是有限的", "，如果你耗尽了力", "量就会死亡。但是", "你不能确定你的力", "量还剩多少。同样", "防御和进攻的能量", "也是不可见的。所", "以你只有锻炼你估", "计自己还有多少剩", "余力量的能力。", "*了解你的敌人", "你要面对各种各样", "的敌人。对于软泥", "怪，一共有6种具", "有不同能力的软泥", "怪；黑色的软泥怪", "移动比绿色的软泥", "怪快，深黄色的软", "泥怪能使用各种魔", "法。你还将碰到能", "穿墙的幽灵和当你", "触碰它们时会吸光", "你所有力量的鬼怪", "。了解你的敌人所", "具有的能力来打败", "它们。", "*探索宝物奥秘！", 
                "这里藏着许多能帮", "你找到每关宝物的", "奥秘，比如在特殊", "的区域晃动你的宝", "剑，以特别的顺序", "击败你的敌人，等", "等。如果你不需任", "何提示就能探索出", "60关的全部奥秘，", "你就是专家！", "在开始页面等一会", "可以看见故事提要", "和高分榜。第一次", "游戏后必须退出游", "戏重新开始才能看", "见‘继续游戏’。"
            });
            font = Font.getFont(0, 0, 0);
            random = new Random();
            images = new Image[73];
            flags = new byte[153];
            labels2 = new String[5];
            timers = new long[4];
            lastTick = 0L;
            objectStates = new int[2839];
            gameVars = new int[92];
            screenWidth = 240;
            height = 240;
            // screenGraphics stays null while moveCursor runs and is only built afterwards.
            screenGraphics = null;
            moveCursor(screenWidth, height);
            screenGraphics = new ScaledGraphics();
            resources = new MidiPlayer();
            gameVars[1] = 1;
            gameVars[3] = 0;
            // stage is static on the MIDlet, so this resets the value shared by all instances.
            stage = 0;
            gameVars[86] = -1;
            gameVars[87] = -1;
            // frameStartTime is the MIDlet's field, not the screen's; this seeds the clock that
            // startApp later shifts forward past each pause.
            frameStartTime = System.currentTimeMillis();
            gameVars[2] = 180;
            gameVars[67] = -1;
            gameVars[65] = -1;
            gameVars[66] = -1;
            gameVars[85] = 1;
            gameVars[90] = 0;
            currentText = "%\ufffdN\ufffd\ufffd\ufffd\ufffd\ufffdc;";
            // Asks for a collection once the large arrays above are allocated.
            System.gc();
        }


        public Random random;

        public MidiPlayer resources;

        public Image[] images;

        public int menuCursor;

        public byte[][] chunkData;

        public byte[] flags;

        public byte[][] chunkBlocks;

        /**
         * This count hides the MIDlet's count; startApp resets only the MIDlet's one.
         */
        public int count;

        public String[] messages;

        public int[] configData;

        public String[] helpLines;

        public int[][] enemyTables;

        public String[] textTable;

        public long[] timers;

        public long lastTick;

        public int frame;

        public int[][][] animationFrames;

        public char[] alphabet;

        public String[] labels2;

        public String[] labels;

        public int timer;

        public int cursorX;

        public int cursorY;

        public String[] menuItems;

        public String[] difficultyLabels;

        public int[] objectStates;

        public int lineHeight;

        public boolean destroyed;

        public int bonus;

        public int[] gameVars;

        public int flagBits;

        public int frameIndex;

        public boolean paused;

        public int screenWidth;

        public int height;

        public Graphics graphics;

        public ScaledGraphics screenGraphics;

        public Font font;

        public String currentText;

        public boolean paused2;

        public boolean needsRedraw;

        public boolean gameOver;
    }


    public GameScreen screen;

    public static int stage;

    public static int level;

    public int count;

    public boolean paused;

    public long nextFrameTime;

    public long frameStartTime;

    public long elapsedTime;

    public long currentTime;

    public static int frameCounter = 0;

    public static boolean exitRequested = false;
}
