import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that owns the game screen. stage and level are static, so every instance shares them, and
 * paint reads stage directly to pick what to draw.
 */
public class druaga extends MIDlet {
  public GameScreen gameScreen;
  public static int stage;
  public static int level;
  public int idleFrames;
  public long lastFrameTime;
  public long frameStartTime;
  public long elapsedTime;
  public static boolean exitRequested = false;

  /**
   * Game canvas. paint is synchronized and frame picks what it shows: 1 and 2 are the two splash
   * images, 3 is the game, driven by stage.
   */
  class GameScreen extends TileScreen implements Runnable {

    public Image logoImage;
    public Image backgroundImage;
    public int frame;
    public int count;
    public int frameIndex;
    public boolean destroyed;
    public boolean paused;
    public boolean paused2;
    public boolean gameOver;
    public boolean needsRedraw;

    public String menuItems[];

    public String difficultyLabels[];

    public String labels[];

    public String messages[];

    public int menuCursor;

    public int cursorY;
    public int flagBits;

    public int timer;

    public int lineHeight;

    public String help[];

    public MidiPlayer resources;

    public Font font;

    public int configData[];
    public int enemyTables[][];

    public String textTable[];

    public Image images[];

    public Graphics graphics;

    public String labels2[];
    public String currentText;

    public int objectStates[], gameVars[];

    public int screenWidth;
    public int height;

    public ScaledGraphics screenGraphics;

    /**
     * Any exception thrown inside the frame-3 state code is caught and dropped. Execution then
     * continues to the border masking at the end, so a failing stage still gets its side bars
     * blacked out.
     */
    public synchronized void paint(Graphics graphics) {
      if(frame == 1){
        try {
          // Loaded only while logoImage is null, so repaints of frame 1 reuse the decoded image.
          if(logoImage == null){
            logoImage = Image.createImage("/cmcc_60_namco_kingcourage.png");
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0,0,getWidth(), getHeight());
        graphics.drawImage(logoImage,getWidth()/2-logoImage.getWidth()/2,getHeight()/2-logoImage.getHeight()/2,ScaledGraphics.modeRepeat|ScaledGraphics.sizeTiny);
      } else if(frame==2){
    	  try {
              // This branch reloads the image on every paint. The result replaces whatever
              // logoImage held before.
              logoImage = Image.createImage("/namco-logo150p1.png");
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0,0,getWidth(), getHeight());
            graphics.setColor(0xffffff);
            // White band one row taller than the logo. The two ways of centring can round
            // differently: with getHeight 320 and a 51-high logo, the band starts at 134 and the
            // logo at 135. The extra row keeps the logo inside the band.
            graphics.fillRect(0, (getHeight()-logoImage.getHeight())/2, getWidth(), logoImage.getHeight()+1);
            graphics.drawImage(logoImage,getWidth()/2-logoImage.getWidth()/2,getHeight()/2-logoImage.getHeight()/2,ScaledGraphics.modeRepeat|ScaledGraphics.sizeTiny);
    	  
      }else if (frame == 3) {
        screenGraphics.setGraphics(graphics);
        try {
          int k,m;
          int xpos;
          // Frame counter used for blinking and the title timeline. + binds tighter than &, so
          // this is (n + 1) & 0xffff, and 65535 wraps to 0.
          gameVars[9] = gameVars[9] + 1 & 0xffff;
          lastFrameTime = System.currentTimeMillis();
          screenGraphics.setFont(font);
          screenGraphics.setColor(0);
          // One-shot stage request: it is applied before the switch and cleared to -1, so it takes
          // effect once, at the start of the next game frame.
          if (gameVars[87] != -1) {
            stage = gameVars[87];
            gameVars[87] = -1;
          }

          switch (stage) {

          // message box: ';'-terminated lines, a leading '%', '&' or '$' picks the colour,
          // '#' or '!' draws an icon in front of the line
          case 1: {
            String text = currentText;
            // The box is built only when gameVars[90] is 0 and then marks itself drawn. Setting
            // gameVars[90] back to 0 is what forces a rebuild, for example after scrolling.
            if (text != null && gameVars[90] == 0) {
              int pos = 0;
              int end = -1;
              int row = 0;
              int line = 0;
              // color is not reset per line, so a line without a prefix keeps the colour of the
              // line above it.
              int color = 0x666699;
              gameVars[90] = 1;
              gameVars[81] = -1;
              // Counts ';' terminators into gameVars[81]. The count starts at -1 because the final
              // indexOf miss (-1 + 1 = 0) still runs the body once. "A;B;" gives 3 passes and a
              // count of 2. Text after the last ';' is neither counted nor drawn.
              do {
                gameVars[81]++;
                pos = text.indexOf(';', pos) + 1;
              } while (pos != 0);
              // At most 8 rows are shown. gameVars[83] is the visible row count that sizes and
              // centres the box.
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
                // Stops at the last ';' or after 8 drawn rows, whichever comes first.
                if (end == -1 || row >= 8) {
                  break;
                }
                if (text.charAt(start) == '%') {
                  color = 0x663333;
                  start++;
                  // A '%' line is centred within 192 pixels: a 100-pixel-wide string gets an
                  // indent of 46.
                  indent = (192 - font.stringWidth(text.substring(start, end))) / 2;
                }
                // The prefixes are tested in this order and each strips one character, so "%&"
                // stacks. The last one matched sets the colour.
                if (text.charAt(start) == '&') {
                  color = 0x6666cc;
                  start++;
                }
                if (text.charAt(start) == '$') {
                  color = 0x666699;
                  start++;
                }
                // '#' and '!' only set the colour here. They are stripped below, and only when the
                // line is actually drawn.
                if (text.charAt(start) == '#' || text.charAt(start) == '!') {
                  color = 0x6666cc;
                }
                screenGraphics.setColor(color);
                // Line 0 is always drawn. Lines 1 to gameVars[82] are skipped, so gameVars[82] is
                // the scroll offset and the first line stays pinned as a heading.
                if (line == 0 || line > gameVars[82]) {
                  // Centres the box vertically around y 126: 8 rows give top 126 - 96 = 30, and 3
                  // rows give 126 - 36 = 90.
                  int top = 126 - gameVars[83] * 24 / 2;
                  // (screenWidth - 224) / 2 and (height - 252) / 2 centre a 224x252 play area on
                  // any screen size. Every fixed coordinate in this method is relative to that
                  // area.
                  screenGraphics.fillRect((screenWidth - 224) / 2 + 13,
                                          (height - 252) / 2 + (top - 1) + row * 24, 198, 24);
                  if (text.charAt(start) == '#') {
                    // The icon is skipped when gameVars[79] is -1, 55 or 59. Both sprite lookups
                    // use the 4-entry row at configData[648 + gameVars[79] * 4]. The second sprite
                    // is drawn one pixel up and left of the first.
                    if (gameVars[79] != -1 && gameVars[79] != 55 && gameVars[79] != 59) {
                      drawSprite(screenGraphics, 4, enemyTables[120 + configData[648 + gameVars[79] * 4]][0], 16,
                                 top + row * 24 + 4);
                      drawSprite(screenGraphics, 4,
                                 enemyTables[120 + configData[648 + gameVars[79] * 4]][Math.abs(configData[648
                                 + gameVars[79] * 4 + 1])], 15,
                                 top + row * 24 + 4 - 1);
                      indent = 20;
                    }
                    // The '#' is stripped even when no icon was drawn, in which case the indent
                    // stays at its earlier value.
                    start++;
                  }
                  if (text.charAt(start) == '!') {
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
                                          ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                  screenGraphics.setColor(0xffff);
                  screenGraphics.drawText(text.substring(start, end),
                                          (screenWidth - 224) / 2 + 16 + indent,
                                          (height - 252) / 2 + top + row * 24,
                                          ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                  row++;
                }
                line++;
              }
              // A 2-pixel strip closes the box under the last drawn row, in the colour of the last
              // line.
              screenGraphics.setColor(color);
              screenGraphics.fillRect((screenWidth - 224) / 2 + 13,
                                      (height - 252) / 2 + (126 - gameVars[83] * 24 / 2 - 1) + row * 24, 198, 2);
              screenGraphics.setColor(0x404040);
              // The frame is drawn twice, the second one a pixel up and left and in a different
              // colour, giving a two-tone edge.
              screenGraphics.drawRect((screenWidth - 224) / 2 + 13, (height - 252) / 2 + (126 - gameVars[83] * 24 / 2 - 1), 198,
                                      gameVars[83] * 24 + 2);
              screenGraphics.setColor(0xffff);
              screenGraphics.drawRect((screenWidth - 224) / 2 + 13 - 1,
                                      (height - 252) / 2 + (126 - gameVars[83] * 24 / 2 - 1) - 1, 198, gameVars[83] * 24 + 2);
              // Arrow bitmask, rebuilt on each box draw and only filled when gameVars[3] is 12 or
              // 13. Bit 1 draws the glyph at x 4 and bit 2 the one at x 212. Bits 4 and 8 draw
              // glyphs above and below the box: bit 4 is set when scrolled (gameVars[82] != 0) and
              // bit 8 while more than 8 lines remain past the offset.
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
                if (gameVars[82] < gameVars[81] - 8) {
                  gameVars[80] |= 8;
                }
              }
              if ((gameVars[80] & 1) != 0) {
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
            // Runs every frame, even when the box itself was not rebuilt.
            paint2(screenGraphics,0);
            System.gc();
            // The soft-key strip sits below the play area at height + 10 and is 30 high. The clip
            // keeps the label inside it.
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
            // Scales gameVars[0], over 0 to 440, to a bar 0 to 200 pixels wide: 220 gives 100.
            int progress = 200 * gameVars[0] / 440;
            // gameVars[79] holds the last drawn width, and nothing is redrawn until the bar grows.
            // This return leaves paint entirely and skips the border masking and drawCell at the
            // end. gameVars[79] must be below the first progress value for the bar to appear.
            if (progress <= gameVars[79]) {
              return;
            }
            screenGraphics.setClip(0, 0, screenWidth, height + 38);
            screenGraphics.fillRect(0, 0, screenWidth, height + 38);
            // When images[3] is present it replaces the caption and frame. The caption is drawn
            // only for stage 2.
            if (images[3] != null) {
              drawCenteredImage(screenGraphics, images[3], -8, 6);
            } else if (stage == 2) {
              screenGraphics.setColor(0xffffff);
              screenGraphics.drawText("\u8d44\u6599\u8bfb\u53d6\u4e2d",
                                      (screenWidth - 224) / 2
                                      + (224 - font.stringWidth("\u8d44\u6599\u8bfb\u53d6\u4e2d")) / 2,
                                      227 + (height - 252) / 2 - 15,
                                      ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
              screenGraphics.drawRect(12 + (screenWidth - 224) / 2 - 2, 227 + (height - 252) / 2 - 2, 203, 19);
            }
            gameVars[79] = progress;
            if (progress > 0) {
              // Eight line pairs mirrored about the middle make a 16-row gradient. Red and green
              // run from 127 at the edges (m 0) to 239 at the centre (m 7), with blue fixed at
              // 255.
              for (m = 0; m < 8; ++m) {
                screenGraphics.setColorRgb(0xff - 16 * (8 - m), 0xff - 16 * (8 - m), 0xff);
                screenGraphics.drawLine(12 + (screenWidth - 224) / 2, 227 + (height - 252) / 2 + m,
                                        12 + (screenWidth - 224) / 2 + progress - 1, 227 + (height - 252) / 2 + m);
                screenGraphics.drawLine(12 + (screenWidth - 224) / 2, 227 + (height - 252) / 2 + 16 - m - 1,
                                        12 + (screenWidth - 224) / 2 + progress - 1, 227 + (height - 252) / 2 + 16 - m - 1);
              }
            }
            paint2(screenGraphics,0);
            break;
          }

          // title screen with scrolling pictures
          case 5:

            if (needsRedraw) {
              screenGraphics.setColor(0);
              screenGraphics.fillRect( -2, 0, screenWidth, height + 38);
              drawNumber(screenGraphics, gameVars[16], 7, 48, 11, 0);
              drawNumber(screenGraphics, gameVars[17], 7, 152, 9, 2);
              needsRedraw = false;
            }
            // Title timeline keyed on the frame counter. At 1 the screen is redrawn. Until 134 one
            // picture is held. From 135 to 190 it scrolls 4 pixels a frame, and 56 frames × 4 =
            // 224 is exactly one play-area width. It holds until 314, then scrolls back over 315
            // to 370. At 371 gameVars[12] flips the picture pair. From 450 the counter jumps back
            // to 134, so only the first still frame is skipped on later loops.
            if (gameVars[9] == 1) {
              screenGraphics.setColor(0);
              screenGraphics.fillRect( -2, 0, screenWidth, height + 38);
              drawNumber(screenGraphics, gameVars[16], 7, 48, 11, 0);
              drawNumber(screenGraphics, gameVars[17], 7, 152, 9, 2);
              drawCenteredImage(screenGraphics, images[0], 0, 28);
              gameVars[11] = 0;
              gameVars[13] = 0;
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
              // Alternates gameVars[12] between 0 and 1, which switches images[1 + gameVars[12]]
              // between the two title pictures.
              gameVars[12] ^= 1;

            } else if (gameVars[9] < 450) {
              gameVars[11] = 0;
              gameVars[13] = 1 + gameVars[12];
              gameVars[14] = gameVars[10] - 224;

            } else {
              gameVars[9] = 134;
            }
            // Two clipped draws make the sliding pair: the outgoing picture is cut at the moving
            // edge and the incoming one is drawn directly beside it.
            if (gameVars[11] > 0) {
              screenGraphics.setClip((screenWidth - 224) / 2,
                                       (height - 252) / 2 + 28, 224 - gameVars[14],
                                       252);
              // "- -" is subtraction of a negative, so this adds gameVars[14].
              screenGraphics.drawImage(images[gameVars[13]],
                                        (screenWidth - 224) / 2 - - gameVars[14],
                                        (height - 252) / 2 + 28,
                                        ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
              screenGraphics.setClip((screenWidth - 224) / 2 + gameVars[14] +
                                       224, (height - 252) / 2 + 28, 224,
                                       252);
              screenGraphics.drawImage(images[gameVars[91]],
                                       (screenWidth - 224) / 2 + gameVars[14] +
                                       224, (height - 252) / 2 + 28,
                                       ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

            } else if (gameVars[11] < 0) {
              screenGraphics.setClip((screenWidth - 224) / 2 + gameVars[14],
                                       (height - 252) / 2 + 28, 224, 252);
              screenGraphics.drawImage(images[gameVars[13]],
                                        (screenWidth - 224) / 2 + gameVars[14],
                                        (height - 252) / 2 + 28,
                                        ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
              screenGraphics.setClip((screenWidth - 224) / 2,
                                       (height - 252) / 2 + 28, gameVars[14],
                                       252);
              screenGraphics.drawImage(images[gameVars[91]],
                                       (screenWidth - 224) / 2 -
                                       (224 - gameVars[14]),
                                       (height - 252) / 2 + 28,
                                       ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

            }
            screenGraphics.setClip((screenWidth - 224) / 2, (height - 252) / 2,
                                     224,
                                     252);
            screenGraphics.setColor(0);
            // Blacks out a 20x20 square at the top-right corner of the play area before the
            // overlay is drawn.
            screenGraphics.fillRect((screenWidth - 224) / 2 +
                                    204, (height - 252) / 2 + 1, 20, 20);
            paint2(screenGraphics,1024);
            screenGraphics.setColorRgb(255, 255, 255);
            screenGraphics.setClip(0, height + 10, screenWidth, 30);
            screenGraphics.drawText("\u6309\u4e2d\u95f4\u952e\u5f00\u59cb", screenWidth / 2,
                                     height + 10, 17);

            break;

          // main menu, about page and help page
          case 6:

            if (frameIndex == 0) {
              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              drawCenteredImage(screenGraphics, images[4], 24, 20);
              drawCenteredImage(screenGraphics, images[7], 51, 232);
              screenGraphics.setColor(0xffffff);
              screenGraphics.setColor(0xffff);
              // The shown item is 1 - gameVars[1], so gameVars[1] = 1 selects item 0 and lower
              // values move down the list. The triangle above (rows 178–181) appears when an
              // earlier item exists, and the one below (211–214) when a later one does.
              if (1 - gameVars[1] > 0) {
            	// Each triangle is four lines widening by one pixel per side.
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
            		  ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
              paint2(screenGraphics,1536);
              screenGraphics.setColorRgb(255, 255, 255);
              screenGraphics.setClip(0, height + 10, screenWidth, 30);
              screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);
              screenGraphics.drawText("\u9000\u51fa", screenWidth - 48, height + 10, 20);

            } else if (frameIndex == -1) {

              screenGraphics.setColor(0);
              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              screenGraphics.setColorRgb(255, 255, 255);
              screenGraphics.drawText("\u5173\u4e8e", screenWidth / 2, 10, 17);
              screenGraphics.drawText("\u5ba2\u670d\u7535\u8bdd\uff1a", screenWidth / 2, 74, 17);
              screenGraphics.drawText("000-000-0000", screenWidth / 2, 98, 17);
              screenGraphics.drawText("\u5ba2\u670d\u90ae\u7bb1\uff1a", screenWidth / 2, 122, 17);
              screenGraphics.drawText("support@service.example", screenWidth / 2, 146, 17);
              screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);

            } else if (frameIndex == -2) {

              screenGraphics.setColor(0);
              screenGraphics.fillRect(0, 0, screenWidth, height + 38);
              screenGraphics.setColorRgb(255, 255, 255);

              if (timer > 0) {
                screenGraphics.drawLine(screenWidth / 2, 35, screenWidth / 2, 35);
                screenGraphics.drawLine(screenWidth / 2 - 1, 36, screenWidth / 2 + 1, 36);
                screenGraphics.drawLine(screenWidth / 2 - 2, 37, screenWidth / 2 + 2, 37);
                screenGraphics.drawLine(screenWidth / 2 - 3, 38, screenWidth / 2 + 3, 38);
              }

              // Eight lines from help[timer] are drawn, so timer must stay between 0 and
              // help.length - 8. Outside that, the array access throws and the outer catch ends
              // this frame's drawing. The lower arrow shows while lines remain below the window.
              if (timer + 7  < help.length - 1) {
                screenGraphics.drawLine(screenWidth / 2, height + 8, screenWidth / 2, height + 8);
                screenGraphics.drawLine(screenWidth / 2 - 1, height + 7, screenWidth / 2 + 1, height + 7);
                screenGraphics.drawLine(screenWidth / 2 - 2, height + 6, screenWidth / 2 + 2, height + 6);
                screenGraphics.drawLine(screenWidth / 2 - 3, height + 5, screenWidth / 2 + 3, height + 5);
              }
              screenGraphics.drawText("\u5e2e\u52a9", screenWidth / 2, 10, 17);
              screenGraphics.drawText(help[timer+0], screenWidth / 2, 40 + lineHeight *0, 17);
              screenGraphics.drawText(help[timer+1], screenWidth / 2, 40 + lineHeight *1, 17);
              screenGraphics.drawText(help[timer+2], screenWidth / 2, 40 + lineHeight *2, 17);
              screenGraphics.drawText(help[timer+3], screenWidth / 2, 40 + lineHeight *3, 17);
              screenGraphics.drawText(help[timer+4], screenWidth / 2, 40 + lineHeight *4, 17);
              screenGraphics.drawText(help[timer+5], screenWidth / 2, 40 + lineHeight *5, 17);
              screenGraphics.drawText(help[timer+6], screenWidth / 2, 40 + lineHeight *6, 17);
              screenGraphics.drawText(help[timer+7], screenWidth / 2, 40 + lineHeight *7, 17);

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

              // Same arrow scheme as the main menu, ten pixels lower, bounded by difficultyLabels.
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
                                      ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

              screenGraphics.setColor(0xffff);

              screenGraphics.drawText(difficultyLabels[1-gameVars[1]], 102, 194,
                                      ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

              paint2(screenGraphics,1536);

              screenGraphics.setColorRgb(255, 255, 255);

              screenGraphics.setClip(0, height + 10, screenWidth, 30);

              screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);

              screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);

              break;

              // level selection
              case 8:
                screenGraphics.fillRect(0, 0, screenWidth, height + 38);
                // The heading and level number are left out when gameVars[3] is 6.
                if (gameVars[3] != 6) {

                  drawCenteredImage(screenGraphics, images[4], 24, 20);

                  drawCenteredImage(screenGraphics, images[7], 51, 232);

                  screenGraphics.setColor(0xffffff);

                  screenGraphics.drawText("\u9009\u62e9\u5173\u5361", 82, 164,
                                          ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

                  drawGlyph(screenGraphics, 30,
                                       96, 210, 0xffff, true);

                  // gameVars[7] is zero-based, so the level shown is one higher.
                  drawDigits(screenGraphics, gameVars[7] + 1,
                             2, 1, 112, 210, 0xffff, 0, true);

                }

                paint2(screenGraphics,1536);

                screenGraphics.setColorRgb(255, 255, 255);

                screenGraphics.setClip(0, height + 10, screenWidth, 30);

                screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);

                screenGraphics.drawText("\u8fd4\u56de", screenWidth - 48, height + 10, 20);

                break;

                // level intro and loading bar
                case 10:

                  idleFrames = 0;

                  screenGraphics.fillRect(0, 0, screenWidth, height + 38);

                  screenGraphics.setColor(0x00ff00);

                  screenGraphics.drawText("\u51c6\u5907", 102, 85,
                                          ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

                  screenGraphics.setColor(0x00ff00);

                  screenGraphics.drawText("\u5173\u5361" + (gameVars[7] + 1), 88,
                                          125,
                                          ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

                  screenGraphics.setColor(0x00ffff );

                  screenGraphics.drawText("\u8bf7\u7a0d\u5019...", 86, 176,
                                          ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);

                  screenGraphics.setColor(0xffffff);

                  screenGraphics.drawRect(52 + (screenWidth - 224) / 2 - 2,
                                           212 + (height - 252) / 2 - 2, 123, 13);

                  if (gameVars[0] > 0) {

                    // Bar width of 120 pixels for gameVars[0] out of gameVars[79]: 30 of 60 gives
                    // 60. gameVars[79] must be nonzero whenever gameVars[0] > 0, or the division
                    // throws and the stage change below is skipped for that frame.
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

                  paint2(screenGraphics,3584);

                  // frameStartTime is not reset here, so the 4500 and 6500 ms checks in stage 11
                  // count from the same start as this 3000 ms one. gameVars[15] starts at 20000;
                  // stage 12 counts it down and stage 14 adds it to gameVars[16].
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

                    if(System.currentTimeMillis() - frameStartTime>6500 &&
                       gameVars[3] == 0){
                      beginDrag(gameVars[76], 0);
                      objectStates[508] = 1;
                      stage = 12;
                      gameVars[2] = 180;
                      gameVars[77] = 0;
                    }

                    // 3977 | 32 = 4009. After 4.5 s the extra bit is set on even frames only, so
                    // whatever it enables blinks.
                    int flags = 3977;
                    if(System.currentTimeMillis() - frameStartTime > 4500 &&
                       (gameVars[9] & 1) == 0)
                       flags = flags | 32;
                    paint2(screenGraphics,flags);


                    break;

                    // game running
                    case 12:

                      // redraw changed tiles (marked negative) into the two background images
                      if(gameVars[77] != 0 ){
                        ScaledGraphics tileCanvas=new ScaledGraphics();
                        // Rows 0–29 are drawn into images[0] and rows 30–58 into images[1] at (row
                        // - 30) * 8, splitting the 59-row map across two images.
                        this.graphics=images[0].getGraphics();
                        tileCanvas.setGraphics(this.graphics);
                          for (int row = 0; row < 30; ++row) {

                                for (int col = 0; col < 33; ++col) {
                                  // The map is 59 rows of 33 cells stored bottom row first. Row 0
                                  // starts at 527 + 58 × 33 = 2441, and the last cell of row 58 is
                                  // 559. A negative entry marks a changed tile. ~ recovers it (~-5
                                  // = 4) and is stored back, so each tile is drawn once.
                                  xpos = objectStates[527 + (59 - row - 1) * 33 + col];
                                  if (xpos < 0) {
                                    objectStates[527 + (59 - row - 1) * 33 + col] = ~xpos;
                                    drawCursorCell(tileCanvas, ~xpos, row * 8,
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
                                            drawCursorCell(tileCanvas, ~xpos, (row - 30) * 8,
                                                             col * 8 - 4);
                                          }

                                        }
                                      }
                        // Cleared only after both halves are redrawn, so any new mark set later
                        // triggers the next pass.
                        gameVars[77] = 0;
                      }

                      // Pause overlay, drawn over the last game frame without clearing it.
                      // gameOver selects the two-choice prompt built from messages. Otherwise the
                      // labels list is shown with the menuCursor entry in red. Rows are 24 pixels
                      // apart inside a 112x120 box.
                      if (paused2 && needsRedraw == false) {

                          if (gameOver) {
                            screenGraphics.setClip(0, 0, getWidth(), getHeight());
                            screenGraphics.setColor(0xC5C2FF);
                            screenGraphics.fillRect(screenWidth/2-56,(height+38)/2-80,112,120);
                            screenGraphics.setColorRgb(255, 0, 255);
                            screenGraphics.drawRect(screenWidth/2-56-1,(height+38)/2-80-1,113,121);

                      	  screenGraphics.setColorRgb(255, 255, 255);

                      	  for (int l = 0; l<messages.length; ++l) {
                      		screenGraphics.drawText(messages[l],screenWidth/2,(height+38)/2-70+24*l,17);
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

                    	  for (int j = 0; j<labels.length; ++j) {
                    		  if(menuCursor==j)screenGraphics.setColorRgb(0xff, 0, 0);
                    		  else screenGraphics.setColorRgb(255, 255, 255);
                    		screenGraphics.drawText(labels[j], screenWidth/2,(height+38)/2-70+24*j,17);
                    	  }

                       	 screenGraphics.setClip(0, height + 10, screenWidth, 30);
                       	 screenGraphics.setColorRgb(0, 0, 0);
                           screenGraphics.fillRect(0, height + 10, screenWidth, 30);

                           screenGraphics.setColorRgb(255, 255, 255);


                           screenGraphics.drawText("\u9009\u62e9", 4, height + 10, 20);


                      }


                      }
                      else {
                      // A pending redraw clears the whole screen once. The pause overlay is also
                      // held back while this flag is set.
                      if (needsRedraw) {
                          screenGraphics.setColor(0);
                          screenGraphics.fillRect( -2, 0, screenWidth, height + 38);
                          needsRedraw = false;
                        }

                      moveCharacter(screenGraphics);
                      paint2(screenGraphics,4073);
                      checkTriggers();

                      // Life lost. frameStartTime is taken before the 2 s sleep, so stage 13's
                      // elapsed time already includes it. The sleep runs inside this synchronized
                      // paint, holding the screen's lock for the whole pause.
                      if (gameVars[43] <= 0) {

                        frameStartTime = System.currentTimeMillis();
                        gameVars[5] = 3000;
                        objectStates[508] = 999;
                        gameVars[2] = 60;
                        stage = 13;
                        gameVars[71] = -1;
                        moveTo(16, 1);
                        try{
                          Thread.sleep(2000);
                        }catch(Exception e){}
                      }
                      else {
                        // gameVars[15] drops 40 per frame, or 240 when gameVars[26] != 0: 20000
                        // lasts 500 frames at 40. Once it is at or below 0, it drops 2 or 20 per
                        // frame. At -900 gameVars[43] is forced to 0, so the next frame takes the
                        // life-lost path.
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
                            // Leaves the switch directly, so the soft-key label is not drawn this
                            // frame.
                            break;
                          } else {

                            ++gameVars[20];
                            // Counts frames after the timer ran out. Spawns happen at 64, 128, 192
                            // and 256, where (gameVars[20] >> 6) & 3 gives 1, 2, 3 and 0, reading
                            // configData 584, 585, 586 and 583. Nothing spawns after 256.
                            if ( (gameVars[20] & 63) == 0 && gameVars[20] <= 256) {
                              spawnFlagged(configData[583 + (gameVars[20] >> 6 & 3)]);
                            }
                          }
                        }
                        // gameVars[25] picks the exit: 1 goes to stage 14 and 2 to stage 20. Each
                        // path sleeps 4 s in paint before taking a new frameStartTime.
                        if (gameVars[25] == 1) {
                          objectStates[508] = 999;
                          moveTo(21, 1);
                          try{
                            Thread.sleep(4000);
                          }catch(Exception e){}
                          frameStartTime = System.currentTimeMillis();
                          stage = 14;
                          gameVars[5] = 99999;
                          frameStartTime = System.currentTimeMillis();
                        } else if (gameVars[25] == 2) {
                          clearOthers(52);
                          objectStates[509] = 0;
                          moveTo(23, 1);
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
                      // 4041 plus bit 16 for the first second, then on even frames until 2 s.
                      flags = 4041;
                      if (System.currentTimeMillis() - frameStartTime <
                          1000 ||
                          (System.currentTimeMillis() - frameStartTime <
                           2000 && (gameVars[9] & 1) == 0)) {
                        flags |= 16;
                      }
                      paint2(screenGraphics,flags);
                      if (System.currentTimeMillis() - frameStartTime >
                          3000) {
                        stage = 0;

                        releaseTiles();
                        // The one-time bonus life is granted before the decrement, so it can keep
                        // the count from reaching 0. gameVars[89] ensures it is added only once.
                        if (objectStates[2820] == 1) {
                          objectStates[2820] = 0;
                          if (gameVars[89] == 0) {
                            gameVars[89] = 1;
                            ++gameVars[42];
                          }
                        }
                        --gameVars[42];
                        // Level index 59 always goes to stage 17, whatever the remaining count.
                        if (gameVars[7] == 59) {
                          resetFlags();
                          updateHud();
                          frameStartTime = System.currentTimeMillis();
                          stage = 17;
                          moveTo(25, 1);
                          gameVars[2] = 180;
                        } else if (gameVars[42] == 0) {

                          gameVars[18] = insertRankEntry();
                          moveTo(32, 1);
                          try{
                        	  Thread.sleep(4000);
                          } catch (Exception e) {

                          }
                          stage = 16;
                          frameStartTime = System.currentTimeMillis();

                        }
                        else {
                          // Retrying the level resets the loading counter so stage 10's bar starts
                          // empty.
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
                        paint2(screenGraphics,3993);
                        // && binds tighter than ||: the stage proceeds when canSkip(0) is false
                        // and gameVars[73] is not 3, or after 3 s when gameVars[73] is 3.
                        if ( (!canSkip(0) && gameVars[73] != 3) ||
                            System.currentTimeMillis() - frameStartTime >
                            3000 && gameVars[73] == 3) {

                          // Tested before gameVars[15] is added. A bonus that carries gameVars[16]
                          // from below 50000 to 50000 or more grants one life, except on level
                          // index 59: 45000 + 6000 qualifies. gameVars[5] is the wait in ms that
                          // stage 15 uses before advancing.
                          if (gameVars[16] < 50000 &&
                              gameVars[16] + gameVars[15] >= 50000 &&
                              gameVars[7] != 59) {
                            ++gameVars[42];
                            queueAction(17);
                            gameVars[5] = 2000;
                          } else {
                            gameVars[5] = 0;
                          }
                          frameStartTime = System.currentTimeMillis();
                          // Only a positive remainder is added, and the best score in gameVars[17]
                          // follows gameVars[16] upward.
                          if (gameVars[15] > 0) {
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
                          paint2(screenGraphics,3993);
                          // Waits gameVars[5] ms, as set by stage 14, from the frameStartTime
                          // taken there.
                          if (gameVars[5] <
                              System.currentTimeMillis() - frameStartTime) {

                            ++gameVars[7];
                            gameVars[1] = 1;
                            // objectStates[2818] and [2820] are cleared at fixed level indexes.
                            // [2820] values 2 and 3 are cleared on every advance, and 5 only on
                            // levels 18, 31, 49 and 58.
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

                            gameVars[40] = gameVars[33];
                            gameVars[41] = gameVars[34];
                            // -1 in gameVars[32] sends the game to stage 17 once, and it is set to
                            // 0 first. Otherwise gameVars[8] keeps the highest level index
                            // reached.
                            if (gameVars[32] == -1) {
                              gameVars[32] = 0;
                              frameStartTime = System.currentTimeMillis();
                              stage = 17;
                              moveTo(25, 1);

                            }
                            else {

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
                            // gameVars[18] from insertRankEntry picks the colour and the next
                            // step: 5 or more returns through gameVars[86] = 4. Lower values go to
                            // the ranking board and free images[0] and images[1].
                            if (gameVars[18] >= 5) color = 0xff0000;

                            screenGraphics.setColor(color);
                            screenGraphics.drawText("\u6e38\u620f\u7ed3\u675f", 80, 123,
                                                    ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                            paint2(screenGraphics,3584);
                            if ( (!canSkip(0) && gameVars[73] != 3) ||
                                System.currentTimeMillis() - frameStartTime >
                                5000 && gameVars[73] == 3) {
                              if (gameVars[18] >= 5) {
                                gameVars[86] = 4;
                                stage = 0;
                              } else {
                                moveTo(34, 0);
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
                              screenGraphics.drawText(textTable[24], 10, 123,
                                                      ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                              paint2(screenGraphics,3584);
                              if ( (!canSkip(0) && gameVars[73] != 3) ||
                                  System.currentTimeMillis() - frameStartTime >
                                  5000 && gameVars[73] == 3) {

                                if (gameVars[42] == 0) {
                                  gameVars[18] = insertRankEntry();
                                  moveTo(32, 1);
                                  try{
                                	  Thread.sleep(4000);
                                  }catch(Exception e){}
                                  frameStartTime = System.currentTimeMillis();
                                  stage = 16;
                                } else {
                                  // With lives left, play resumes at a level from randomRange(9,
                                  // 16), with gameVars[8] set to 59 and gameVars[25] to 1.
                                  gameVars[7] = randomRange(9, 16);
                                  gameVars[8] = 59;
                                  gameVars[25] = 1;
                                  gameVars[86] = 10;
                                  stage = 0;
                                  gameVars[2] = 180;
                                }
                              }
                              break;

                              // list of collected items
                              case 18:
                                paint2(screenGraphics,3713);
                                screenGraphics.setColor(0);
                                screenGraphics.fillRect((screenWidth - 224) / 2,
                                                        (height - 252) / 2 + 98,
                                                        224, 64);
                                if (gameVars[23] == 1) {
                                  drawSprite(screenGraphics, 2, 6, 13, 114);
                                } else {
                                  drawSprite(screenGraphics, 2, 7, 13, 114);
                                }

                                // 17 entries from objectStates[2806] to [2822], which includes
                                // [2818] and [2820] used above. (k * 22) % 198 wraps at k = 9, and
                                // k / 9 moves to the second row: k = 1 is at x 35 in row 0, and k
                                // = 9 is at x 13 in row 1.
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
                                  // frameStartTime is moved forward by the time since elapsedTime,
                                  // so stage timers exclude the paused span. elapsedTime is
                                  // treated as the moment the pause began.
                                  togglePause();
                                  stage = gameVars[4];
                                  gameVars[4] = -1;
                                  frameStartTime = frameStartTime + (System.currentTimeMillis() - elapsedTime);

                                  break;

                                  case 20:

                                    if ( (!canSkip(0) && gameVars[73] != 3) ||
                                        System.currentTimeMillis() - frameStartTime >
                                        3000 && gameVars[73] == 3) {

                                      moveTo(34, 0);
                                      frameStartTime = System.currentTimeMillis();
                                      stage = 21;
                                      // -1 marks that no level is current while the ending plays.
                                      gameVars[7] = -1;

                                    }

                                    paint2(screenGraphics,4057);

                                    break;

                                    // ending
                                    case 21:

                                      screenGraphics.fillRect(0, 0, screenWidth, height + 38);
                                      screenGraphics.setColor(0x00ff00);
                                      screenGraphics.drawText("\u795d\u8d3a\u4f60\uff01", 96,
                                                              24 +0*lineHeight,
                                                              ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                                      screenGraphics.drawText("\u4f60\u62ef\u6551\u4e86\u5c11\u5973\u5361\u4f0a", 48,
                                  		  24+1*lineHeight,
                                          ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                                      screenGraphics.drawText("\u5192\u9669\u7ed3\u675f", 72,
                                    		  24+2*lineHeight,
                                              ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                                      screenGraphics.drawText("\u8c22\u8c22\uff01", 96,
                                    		  24+3*lineHeight,
                                              ScaledGraphics.modeRepeat | ScaledGraphics.sizeTiny);
                                      paint2(screenGraphics,1536);

                                      if ( (!canSkip(0) && gameVars[73] != 3) ||
                                          System.currentTimeMillis() - frameStartTime >
                                          5000 && gameVars[73] == 3) {
                                        gameVars[8] = 0;
                                        clearFlags();
                                        // gameVars[8] and the flags are cleared before saveState,
                                        // so the saved state starts over from the first level.
                                        saveState(7);
                                        gameVars[18] = insertRankEntry();
                                        moveTo(32, 1);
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

                                        drawRankingBoard(screenGraphics, gameVars[18],
                                                           0, 64, 0, true);
                                        drawBoardOverlay(screenGraphics,0, 64);
                                        paint2(screenGraphics,3584);
                                        break;

                                      default:
                                        break;

          }
        }

        catch (Exception e) {}
        // Blacks out the columns left and right of the 224-wide play area, for example 8 pixels on
        // each side when screenWidth is 240. The clip stops at height + 10 so the soft-key strip
        // is left alone.
        screenGraphics.setClip(0, 0, screenWidth, height + 10);
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, (screenWidth - 224) / 2, height + 38);
        screenGraphics.fillRect((screenWidth - 224) / 2 + 224, 0,
                         screenWidth - ((screenWidth - 224) / 2 + 224), height + 38);
        drawCell(0, 0, screenWidth, height, 0, 0);
        selectCell(0, 0);
      }
    }
  }
}
