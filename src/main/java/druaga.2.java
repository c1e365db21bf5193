import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class druaga extends MIDlet
{

    public GameScreen top;
    /**
     * State 11 reads this and clears it after one use.
     */
    public static boolean exitRequested = false;
    public static int level;
    /**
     * The splash sets this to 3, states 3 and 4 wait for 0, and states 12 and 13 check for 1.
     */
    public static int stage;
    public int syncState;
    /**
     * This holds a millisecond timestamp that is reset on state entry and used for the timeouts in
     * state 11.
     */
    public long gameTimer;
    public long lastTime;

    /**
     * This screen runs the splash, then a loop that dispatches on elems[3] each frame.
     */
    class GameScreen extends TileScreen implements Runnable
    {

        public Image numImage;
        public Image logoImage;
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
        public int configData[];
        public String texts[];
        public int pixLen[][][];
        public Image tileImages[];
        public Graphics offGraphics;
        public char digitBuffer[];
        public String helpText[];
        public String messageText;
        public int stateData[];
        public int elems[];
        private final druaga midlet;

        public void run()
        {
            // two splash phases of 40 frames each
            splashPhase = 1;
            splashTimer = 40;
            while(splashPhase < 3)
            {
                while(splashTimer > 0)
                {
                    try
                    {
                        Thread.sleep(50L);
                    }
                    catch(Exception exception) { }
                    splashTimer--;
                    repaint();
                }
                if(splashPhase >= 3)
                    break;
                splashPhase = 2;
                splashTimer = 40;
                while(splashTimer > 0)
                {
                    try
                    {
                        Thread.sleep(50L);
                    }
                    catch(Exception exception1) { }
                    splashTimer--;
                    repaint();
                }
                splashPhase = 3;
                druaga.stage = 3;
            }
            int i = 0;
            try
            {
                System.out.println("run start");
                elems[9] = 0;
                loadResources();
                clearSlots();
                // When initStore() returns false, defaults are built and saved to slot 15 so later
                // starts load them.
                if(initStore())
                {
                    loadState(15);
                } else
                {
                    clearFlags();
                    elems[8] = 0;
                    // Ten config values fill stateData[517..526], just below the map at 527.
                    // elems[17] takes the first of them.
                    System.arraycopy(configData, 56, stateData, 517, 10);
                    for(int k = 0; k < 5; k++)
                        helpText[k] = new String(texts[k]);

                    saveState(15);
                }
                digitBuffer = texts[5].toCharArray();
                elems[17] = stateData[517];
                // mode is fixed at 2, so messageText becomes "%3;" and the loop below makes one
                // pass.
                int mode = 2;
                if(mode == -1)
                    messageText = "%1;";
                else
                if(mode == 0)
                    messageText = "%2;";
                else
                if(mode == 2)
                    messageText = "%3;";
                if(mode != 1)
                {
                    elems[90] = 0;
                    repaint();
                    do
                    {
                        int value = midlet.syncState;
                    } while(mode != 2);
                }
                midlet.gameTimer = System.currentTimeMillis();
                elems[87] = 4;
                elems[3] = 3;
                repaint();
                // main state machine, elems[3] holds the current state
                while(!finished)
                {
                    // A pending state in elems[86] replaces the current one before update(). The
                    // value -1 means none.
                    if(elems[86] != -1)
                    {
                        elems[3] = elems[86];
                        elems[86] = -1;
                    }
                    update();
                    switch(elems[3])
                    {
                    case 3:
                        elems[87] = 0;
                        // States 3 and 4 wait until stage is 0. The splash loop left it at 3.
                        if(druaga.stage == 0)
                        {
                            tileImages[3] = null;
                            tileImages[8] = null;
                            System.gc();
                            elems[3] = 4;
                        }
                        break;

                    case 4:
                    {
                        if(druaga.stage != 0)
                            break;
                        releaseTiles();
                        try
                        {
                            if(logoImage == null)
                                logoImage = Image.createImage("/namco_c.png");
                        }
                        catch(Exception exception3) { }
                        ScaledGraphics scaledgraphics = new ScaledGraphics();
                        tileImages[0] = Image.createImage(168, 168);
                        offGraphics = tileImages[0].getGraphics();
                        scaledgraphics.setGraphics(offGraphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 224, 278);
                        loadTile(1);
                        loadTile(4);
                        System.gc();
                        scaledgraphics.drawImage(tileImages[4], 24, 8, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawImage(tileImages[7], 51, 204, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.setColor(0xffffff);
                        scaledgraphics.drawImage(logoImage, 35, 155, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("1982-2008 ExampleSoft", 50, 152, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        scaledgraphics.drawText("\u7248\u6743\u6240\u6709.", 70, 176, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        tileImages[1] = Image.createImage(168, 168);
                        offGraphics = tileImages[1].getGraphics();
                        scaledgraphics.setGraphics(offGraphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 224, 278);
                        // Story lines sit 24 px apart, at y = 8, 32, ... 200.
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
                        tileImages[2] = Image.createImage(168, 168);
                        offGraphics = tileImages[2].getGraphics();
                        scaledgraphics.setGraphics(offGraphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 224, 278);
                        scaledgraphics.setColorRgb(255, 255, 255);
                        scaledgraphics.drawText("\u6076\u9b54\u5854\u4e4b\u5931\u843d\u8ff7\u5bab", 30, 16, ScaledGraphics.LEFT | ScaledGraphics.BASELINE);
                        drawRankingBoard(scaledgraphics, -1, 0, 72, 0, false);
                        scaledgraphics = null;
                        elems[10] = 0;
                        elems[11] = 0;
                        elems[9] = 0;
                        // elems[2] is the frame sleep in ms used at the end of each loop pass.
                        elems[2] = 60;
                        elems[3] = 0;
                        elems[87] = 5;
                        break;
                    }

                    // A new game clears progress, then falls through 6 and 7. State 6 keeps
                    // progress and only re-rolls the start position.
                    case 5:
                        clearFlags();
                        elems[8] = 0;
                        elems[7] = 0;
                        elems[89] = 0;
                        // fall through

                    case 6:
                        elems[16] = 0;
                        elems[42] = 5;
                        elems[41] = randomQuery(0, 17) * 24;
                        // When elems[7] is 59, the value 96 is rolled again. Both coordinates are
                        // multiples of 24.
                        do
                            elems[40] = randomQuery(0, 8) * 24;
                        while(elems[7] == 59 && elems[40] == 96);
                        // This flag makes state 9 clear objects and spawn types 26 and 25, except
                        // when elems[7] is 59. State 9 then resets it.
                        elems[25] = 1;
                        elems[16] = 0;
                        elems[26] = 0;
                        if(elems[78] == 1)
                        {
                            stateData[2808] = 1;
                            stateData[2810] = 2;
                        }
                        // fall through

                    case 7:
                    {
                        tileImages[4] = null;
                        tileImages[7] = null;
                        System.gc();
                        elems[0] = 0;
                        elems[79] = 1;
                        startMove(19, 1);
                        elems[87] = 10;
                        elems[76] = 27;
                        clearUnlocked();
                        tileImages[0] = null;
                        tileImages[1] = null;
                        tileImages[2] = null;
                        System.gc();
                        for(int k = 0; k < 16; k++)
                            stateData[480 + k] = 0;

                        // Setup always runs 7, then 8, then 9, then 0.
                        elems[3] = 8;
                        midlet.gameTimer = System.currentTimeMillis();
                        break;
                    }

                    case 8:
                        elems[33] = elems[40];
                        elems[34] = elems[41];
                        updateScrollLayout();
                        updateHud();
                        updateMenuOffset();
                        elems[35] = 2;
                        elems[39] = 0;
                        buildTileMap(elems[7]);
                        if(elems[7] >= 19 && (elems[7] >= 23 || stateData[2817] != 1) && stateData[2817] < 2)
                        {
                            elems[31] = 0;
                        } else
                        {
                            elems[31] = 0;
                        }
                        elems[3] = 9;
                        break;

                    case 9:
                    {
                        if(elems[25] == 1)
                        {
                            clearObjects();
                            if(elems[7] != 59)
                            {
                                spawnFlagged(26);
                                spawnFlagged(25);
                            }
                        }
                        // stateData[2746..2805] is cleared before the spawn below can set
                        // stateData[2746] to 1.
                        for(int k = 0; k < 60; k++)
                            stateData[2746 + k] = 0;

                        elems[64] = 0;
                        if(elems[78] == 1)
                        {
                            int index = spawnFlagged(31);
                            if(index != -1)
                            {
                                // The spot is picked again until it no longer overlaps. If no free
                                // spot exists, this never ends.
                                do
                                    randomizePosition(index);
                                while(isOverlapping(index));
                                stateData[2746] = 1;
                            }
                        } else
                        {
                            elems[62] = elems[33];
                            elems[63] = elems[34];
                        }
                        // Code 6 also sets elems[26]. Codes 6, 2 and 3 are all cleared here.
                        if(stateData[2820] == 6)
                        {
                            elems[26] = 1;
                            stateData[2820] = 0;
                        }
                        if(stateData[2820] == 2)
                            stateData[2820] = 0;
                        if(stateData[2820] == 3)
                            stateData[2820] = 0;
                        loadFrames();
                        elems[23] = 0;
                        elems[24] = 0;
                        elems[25] = 0;
                        elems[20] = 0;
                        loadStage(elems[7]);
                        tileImages[0] = Image.createImage(240, 264);
                        tileImages[1] = Image.createImage(232, 264);
                        ScaledGraphics scaledgraphics = new ScaledGraphics();
                        offGraphics = tileImages[0].getGraphics();
                        scaledgraphics.setGraphics(offGraphics);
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
                                // stateData[2441] and col 58 reads from stateData[527]. The grid
                                // therefore spans stateData[527..2473].
                                cell += (59 - col - 1) * 33;
                                cell += row;
                                int tile = stateData[cell];
                                drawCursorCell(scaledgraphics, tile, col * 8, row * 8 - 4);
                            }

                        }

                        offGraphics = tileImages[1].getGraphics();
                        scaledgraphics.setGraphics(offGraphics);
                        scaledgraphics.setColor(0);
                        scaledgraphics.fillRect(0, 0, 232, 264);
                        // The second image holds columns 30..58. That is 29 columns at 8 px, which
                        // is the 232 px width, drawn from x = 0.
                        for(int col = 30; col < 59; col++)
                        {
                            for(int row = 0; row < 33; row++)
                            {
                                int cell = 527;
                                cell += (59 - col - 1) * 33;
                                cell += row;
                                int tile = stateData[cell];
                                drawCursorCell(scaledgraphics, tile, (col - 30) * 8, row * 8 - 4);
                            }

                        }

                        scaledgraphics = null;
                        // Values 0..3 pick the count, and case 2 adds a random part. Any other
                        // value keeps the previous elems[21].
                        switch(stateData[2821])
                        {
                        case 0:
                            elems[21] = 0;
                            break;

                        case 1:
                            elems[21] = 2;
                            break;

                        case 2:
                            elems[21] = 2 + randomQuery(0, 2);
                            break;

                        case 3:
                            elems[21] = 255;
                            break;

                        default:
                            break;
                        }
                        elems[22] = elems[21];
                        elems[3] = 0;
                        System.gc();
                        break;
                    }

                    // Slot 7 is saved before state 7 frees and rebuilds the stage.
                    case 10:
                        releaseTiles();
                        saveState(7);
                        elems[3] = 7;
                        break;

                    // The first phase waits until canSkip(0) is false and 8000 ms have passed,
                    // then sets elems[19] to 5 and restarts the timer.
                    case 11:
                        if(elems[19] < 5)
                        {
                            if(!canSkip(0) && System.currentTimeMillis() - midlet.gameTimer >= 8000L)
                            {
                                elems[19] = 5;
                                midlet.gameTimer = System.currentTimeMillis();
                            }
                            break;
                        }
                        // The state is left when canSkip(0) is false, unless elems[73] is 3, in
                        // which case it ends 3000 ms after the timer reset. An exit request also
                        // ends it.
                        if(!canSkip(0) && elems[73] != 3
                                || System.currentTimeMillis() - midlet.gameTimer > 3000L && elems[73] == 3 || druaga.exitRequested)
                        {
                            // The request is cleared first so it ends only one pass. Slot 11 is
                            // saved before the session reset, and play then returns to title state
                            // 4.
                            druaga.exitRequested = false;
                            elems[61] = 0;
                            saveState(11);
                            if(elems[18] == 0) { }
                            elems[3] = 4;
                            elems[87] = 0;
                            elems[18] = 5;
                            for(int k = 0; k < 5; k++)
                                stateData[512 + k] = 0;

                            elems[12] = 1;
                            elems[71] = -1;
                            elems[70] = -1;
                            resetSession();
                            elems[2] = 60;
                        }
                        break;

                    case 12:
                    case 13:
                    {
                        // While stage is 1, the message is built only once.
                        if(druaga.stage == 1 && messageText != null)
                            break;
                        String s;
                        // The text index is 37 + elems[79] * 2 + 2. For example, elems[79] = 0
                        // gives texts[39], and when elems[78] is 0 it joins texts[40] after '&'.
                        // elems[79] = -1 gives texts[37] and texts[38].
                        if(elems[78] != 0)
                            s = texts[37 + elems[79] * 2 + 2];
                        else
                            s = texts[37 + elems[79] * 2 + 2] + "&" + texts[37 + elems[79] * 2 + 3];
                        StringBuffer stringbuffer;
                        // The header is "%", a fixed label, elems[79] + 1 and ";". For example,
                        // elems[79] = 4 shows 5.
                        if(elems[79] != -1)
                        {
                            stringbuffer = new StringBuffer("%");
                            stringbuffer.append("\u5173\u5361");
                            stringbuffer.append(elems[79] + 1);
                            stringbuffer.append(";");
                        } else
                        {
                            stringbuffer = new StringBuffer(texts[29]);
                        }
                        // The flag index is 648 + elems[79] * 4 + elems[78] * 2 + 1. For example,
                        // elems[79] = 2 and elems[78] = 1 read configData[659]. Without the flag,
                        // the fixed texts[30] replaces the whole body.
                        if(elems[79] == -1 || configData[648 + elems[79] * 4 + elems[78] * 2 + 1] != 0 || elems[79] == 59)
                        {
                            // split the text into lines that fit the screen width
                            stringbuffer.append("#");
                            int start = 0;
                            int end = 0;
                            while(true)
                            {
                                // Text is a run of ';'-terminated lines, and anything after the
                                // last ';' is dropped. When a line is too wide, end stops at the
                                // last character that still fits and the rest becomes the next
                                // line. Only a full line moves start past its ';'.
                                int lineEnd = s.indexOf(';', start);
                                if(lineEnd == -1)
                                    break;
                                if(s.charAt(start) != '$' && s.charAt(start) != '&')
                                {
                                    if(start == 0)
                                    {
                                        // The first line gets 172 px and later lines get 192 px.
                                        // Widths are added one character at a time, so end stops
                                        // just before the character that would pass the limit.
                                        if(172 < smallFont.substringWidth(s, start, lineEnd - start))
                                        {
                                            int width = 0;
                                            for(int pos = start; pos < lineEnd; pos++)
                                            {
                                                width += smallFont.substringWidth(s, pos, 1);
                                                if(width > 172)
                                                    break;
                                                end = pos + 1;
                                            }

                                        } else
                                        {
                                            end = start + (lineEnd - start);
                                        }
                                    } else
                                    if(192 < smallFont.substringWidth(s, start, lineEnd - start))
                                    {
                                        int width = 0;
                                        for(int pos = start; pos < lineEnd; pos++)
                                        {
                                            width += smallFont.substringWidth(s, pos, 1);
                                            if(width > 192)
                                                break;
                                            end = pos + 1;
                                        }

                                    } else
                                    {
                                        end = start + (lineEnd - start);
                                    }
                                } else
                                if(192 < smallFont.substringWidth(s, start + 1, lineEnd - start))
                                {
                                    int width = 0;
                                    for(int pos = start + 1; pos < lineEnd; pos++)
                                    {
                                        width += smallFont.substringWidth(s, pos, 1);
                                        if(width > 192)
                                            break;
                                        end = pos + 1;
                                    }

                                } else
                                {
                                    // For a line starting with '$' or '&', end is lineEnd + 1, so
                                    // the substring keeps its ';' and the check below adds no
                                    // second one. Start then moves to lineEnd + 1 as in the other
                                    // case.
                                    end = start + 1 + (lineEnd - start);
                                }
                                stringbuffer.append(s.substring(start, end));
                                if(s.charAt(end - 1) != ';')
                                    stringbuffer.append(";");
                                if(end == lineEnd)
                                {
                                    start = lineEnd + 1;
                                    continue;
                                }
                                start = end;
                            }
                        } else
                        {
                            stringbuffer.append(texts[30]);
                        }
                        messageText = stringbuffer.toString();
                        elems[90] = 0;
                        System.gc();
                        elems[87] = 1;
                        break;
                    }

                    default:
                        break;
                    }
                    repaint();
                    processPending();
                    try
                    {
                        Thread.sleep(elems[2]);
                        // Collection also runs whenever elems[9] is a multiple of 10.
                        if(elems[9] % 10 == 0)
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

    }
}
