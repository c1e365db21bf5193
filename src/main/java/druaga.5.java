import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

////////////////////////////////////////////////////////////////////////////////
public class druaga extends MIDlet {

    public GameScreen screen;	// Game screen
    public long tref;

    public static int frames = 0;

////////////////////////////////////////////////////////////////////////////////
// Screen class for MIDlet screen info
    class GameScreen extends TileScreen implements Runnable {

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
        /**
         * Layout: 512..516 are name-entry character indices, 517..521 ranking scores (highest
         * first), 522..526 their levels, 527..2473 a 59x33 tile grid stored column-major,
         * 2474..2609 the 8x17 maze cells, and from 2610 the chain visited list. Each region ends
         * where the next begins, e.g. 527 + 59 * 33 = 2474.
         */
        public int[] m_WorkData;	// Ranking table, maze grid and maze generation work area
        public int[] variables;
        public int screenWidth;
        public int screenHeight;


////////////////////////////////////////////////////////////////////////////////
// Resource loading
        public void loadResources() {
            // variables and m_Sprite must be allocated before this runs. Any failure, including a
            // missing resource, ends loading silently and leaves later tables null.
            try {
                int bytes_loaded = 0;

                DataInputStream input = new DataInputStream(getClass().getResourceAsStream("/d0_1.bin"));

                // Read all tile images
                int m_Tiles = input.readShort();
                bytes_loaded += 2;
                m_TileData = new byte[m_Tiles][];
                int offsets[] = new int[m_Tiles + 1];
                int oidx = 0;

                // Load all offsets
                for (oidx = 0; oidx <= m_Tiles; oidx++) {
                    // Offsets are unsigned 16-bit. A block crossing 65535 gives a negative
                    // difference that is fixed by adding 65536, e.g. 65000 then 500 gives -64500 +
                    // 65536 = 1036 bytes.
                    offsets[oidx] = input.readShort() & 65535;
                    bytes_loaded += 2;
                }

                // Load tile images
                for (oidx = 0; oidx < m_Tiles; oidx++) {
                    int size = offsets[oidx + 1] - offsets[oidx];
                    if (size < 0) {
                        size += 65536;
                    }
                    m_TileData[oidx] = new byte[size];
                    input.readFully(m_TileData[oidx]);
                    bytes_loaded += size;
                }

                input.close();
                input = null;

                // Prepare to play
                variables[87] = 3;
                variables[0] = 0;		// Loading progress
                variables[79] = -1;

                // Decodes tile data 0..13 into m_Sprite[3..16]. The end index is exclusive.
                loadTileRange(0, 14);
                // Remove some tiles
                for (oidx = 0; oidx < 9; oidx++) {
                    // Raw bytes for tiles 0..8 are dropped once decoded, except 1 and 4. loadTile
                    // on a dropped entry fails silently and leaves the sprite slot unchanged.
                    if (oidx != 1 && oidx != 4) {
                        m_TileData[oidx] = null;
                    }
                }

                System.gc();

                input = new DataInputStream(getClass().getResourceAsStream("/d4.bin"));

                m_Tiles = input.readShort();
                m_TileMapData = new byte[m_Tiles][];
                short[] offsets2 = new short[m_Tiles + 1];

                // Load all offsets
                for (oidx = 0; oidx <= m_Tiles; oidx++) {
                    offsets2[oidx] = input.readShort();
                }
                // The header is the count short plus m_Tiles + 1 offsets, i.e. (m_Tiles + 2)
                // shorts. Ten blocks count 24 bytes.
                bytes_loaded += (m_Tiles + 2) * 2;

                // Load data blocks
                for (oidx = 0; oidx < m_Tiles; oidx++) {
                    int size = offsets2[oidx + 1] - offsets2[oidx];
                    m_TileMapData[oidx] = new byte[size];
                    input.readFully(m_TileMapData[oidx]);
                    variables[0]++;
                    bytes_loaded += size;
                    repaint();
                }

                input.close();
                input = null;
                offsets2 = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d5.bin"));

                int m_MiscSize = input.readShort();
                m_Tiles = input.readShort();
                m_MiscData = new int[m_MiscSize];
                short[] offsets3 = new short[m_Tiles + 1];

                // Load all offsets
                for (oidx = 0; oidx <= m_Tiles; oidx++) {
                    offsets3[oidx] = input.readShort();
                }
                // Two count shorts plus m_Tiles + 1 offsets give (m_Tiles + 3) shorts.
                bytes_loaded += (m_Tiles + 3) * 2;

                // Load data
                int bidx = 0;
                for (oidx = 0; oidx < m_Tiles; oidx++) {
                    // Each block starts with a skipped short and an element width byte. Its
                    // payload is the offset difference minus these 3 bytes, read in steps of that
                    // width. Only widths 1, 2 and 4 store values.
                    input.readShort();
                    int m_Bytes = input.readByte() & 255;
                    bytes_loaded += 3;
                    for (int i = 0; i < offsets3[oidx + 1] - offsets3[oidx] - 3; i += m_Bytes) {
                        // Read data
                        switch (m_Bytes) {
                            case 1:
                                // readByte and readShort sign-extend, so 0xFF is stored as -1.
                                m_MiscData[bidx++] = input.readByte();
                                break;
                            case 2:
                                m_MiscData[bidx++] = input.readShort();
                                break;
                            case 4:
                                m_MiscData[bidx++] = input.readInt();
                                break;
                        }
                        bytes_loaded += m_Bytes;
                    }
                    variables[0]++;
                    repaint();
                }

                input.close();
                input = null;

                // Text read loop
                input = new DataInputStream(getClass().getResourceAsStream("/d6.bin"));

                // Exactly 159 strings are expected. Each readUTF reads a 2-byte length prefix
                // followed by modified UTF-8 data.
                m_StringData = new String[159];
                for (bidx = 0; bidx < 159; bidx++) {
                    m_StringData[bidx] = input.readUTF();
                    variables[0]++;
                    int len = m_StringData[bidx].getBytes().length;  // Add 2 bytes for the length prefix
                    bytes_loaded = 2 + len;
                    repaint();
                }
                input.close();
                input = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d7.bin"));

                bidx = 0;
                // bidx runs across all groups, so the item counts of every group must add up to no
                // more than m_SpriteCount. Each item is a length short followed by that many
                // signed bytes.
                int m_SpriteCount = input.readShort();
                m_Tiles = input.readShort();
                m_SpriteData = new int[m_SpriteCount][];
                offsets3 = new short[m_Tiles + 1];

                // Load all offsets
                for (oidx = 0; oidx <= m_Tiles; oidx++) {
                    offsets3[oidx] = input.readShort();
                }
                bytes_loaded += (m_Tiles + 3) * 2;

                // Load data
                for (oidx = 0; oidx < m_Tiles; oidx++) {
                    int items = input.readShort();
                    input.readByte();
                    bytes_loaded += 3;
                    for (int i = 0; i < items; i++) {
                        int len = input.readShort();
                        m_SpriteData[bidx] = new int[len];
                        for (int j = 0; j < len; j++) {
                            m_SpriteData[bidx][j] = input.readByte();
                        }
                        bidx++;
                        variables[0]++;
                        bytes_loaded += 2 + len;
                        repaint();
                    }
                }

                input.close();
                input = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d8.bin"));

                m_Tiles = input.readShort();
                input.readByte();
                bytes_loaded += 3;

                // Create Arena
                m_Arena = new int[m_Tiles][][];

                // Loop through entries
                for (oidx = 0; oidx < m_Tiles; oidx++) {
                    // Read number of tiles
                    int m_ArenaTiles = input.readShort() & 255;
                    // Only the low 8 bits of each count are kept, so an arena holds at most 255
                    // tiles and each tile at most 255 entries.
                    m_Arena[oidx] = new int[m_ArenaTiles][];

                    // Loop through tiles
                    for (bidx = 0; bidx < m_ArenaTiles; bidx++) {
                        int m_ArenaTileEntries = input.readShort() & 255;
                        m_Arena[oidx][bidx] = new int[m_ArenaTileEntries];

                        // Loop through entries
                        for (int k = 0; k < m_ArenaTileEntries; k++) {
                            m_Arena[oidx][bidx][k] = input.readByte();
                        }

                        variables[0]++;
                        bytes_loaded += 4 + m_ArenaTileEntries;
                        repaint();
                    }
                }
                input.close();
                input = null;

                input = new DataInputStream(getClass().getResourceAsStream("/d1.bin"));

                int file_n = input.readShort();
                System.out.println("file_n = " + file_n);
                short[] file_off = new short[file_n + 1];

                // Read all offsets
                for (int offs = 0; offs <= file_n; offs++) {
                    file_off[offs] = input.readShort();
                }

                // Read all files
                for (int file = 0; file < file_n; file++) {
                    // Allocate memory for file
                    byte[] f = new byte[file_off[file + 1] - file_off[file]];

                    // Read file into array
                    for (int b = 0; b < file_off[file + 1] - file_off[file]; b++) {
                        f[b] = input.readByte();
                    }

                    f = null;

                    variables[0]++;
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
            // The stage's tile list must hold ascending values in 8..63. k advances only on a
            // match, so an out-of-order entry and all later ones are never loaded.
            byte m_TilesToLoad = (byte) m_SpriteData[0 + stage * 2 + 1].length;

            // Load required blocks
            variables[0] = 0;
            variables[79] = m_TilesToLoad;
            for (i = 8; i < 64; i++) {
                if (k < m_TilesToLoad && i == m_SpriteData[0 + stage * 2 + 1][k]) {
                    // Load tile
                    j = i;
                    repaint();
                    variables[0]++;
                    // Tile i loads from m_TileData[i + 6] into m_Sprite[i + 9], e.g. 8 -> data 14
                    // -> slot 17. These are the same slots cleared below and in releaseTiles.
                    loadTile(j + 6);
                    k++;
                } else if (i == 8 + variables[58]
                        || i == 23 + variables[59]) {
                    // Load tile
                    loadTile(i + 6);
                } else {
                    // Slots not needed by this stage are released so their images can be
                    // collected.
                    if (m_Sprite[9 + i] != null) {
                        m_Sprite[9 + i] = null;
                        System.gc();
                    }
                }
            }
            // Progress is shown as complete even when the two extra tiles were loaded outside the
            // count.
            variables[0] = variables[79];
            repaint();
        }  // end loadstage

////////////////////////////////////////////////////////////////////////////////
// Tile loading
        public void loadTileRange(int start, int end) {
            variables[0] = 0;
            for (int i = start; i < end; i++) {
                variables[0]++;
                repaint();
                loadTile(i);
            }
        }  // end loadTileRange

////////////////////////////////////////////////////////////////////////////////
// Tile loading
        public void loadTile(int target) {

            try {
                // Extract saved image
                m_Sprite[3 + target] = Image.createImage(m_TileData[target], 0, m_TileData[target].length);
            } catch (Exception e) {
            }

        }  // end loadTile

////////////////////////////////////////////////////////////////////////////////
// Tile unloading
        public void releaseTiles() {
            for (int i = 8; i < 64; i++) {
                if (m_Sprite[9 + i] != null) {
                    m_Sprite[9 + i] = null;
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
            // Scores are kept highest first. An equal score stops the scan, so a new entry goes
            // above older ties. 5 means not ranked.
            while (idx < 5 && variables[16] < m_WorkData[517 + idx]) {
                idx++;
            }

            //------------------------------------------------------------------
            // No higher score found
            if (idx == 5) {
                return idx;
            }
            // Shift lower entries down, if needed
            if (idx < 4) {
                // Moves 4 - idx entries down one place, dropping the last. Example: idx 1 copies
                // 518..520 to 519..521, and the levels the same way.
                System.arraycopy(m_WorkData, 517 + idx, m_WorkData, 517 + idx + 1, 4 - idx);
                System.arraycopy(m_WorkData, 5 + 517 + idx, m_WorkData, 5 + 517 + idx + 1, 4 - idx);
                for (int i = 4; i > idx; i--) {
                    scoreboard[i] = scoreboard[i - 1];
                }
            }
            m_WorkData[517 + idx] = variables[16];
            // The level is stored one-based.
            m_WorkData[522 + idx] = variables[7] + 1;
            scoreboard[idx] = new String(m_StringData[25]);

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
            g.drawString("\u9ad8\u5206\u699c",
                    x + 80, y - 30, ScaledGraphics.sizeTiny | ScaledGraphics.modeRepeat);
            g.setColorRgb(255, 255, 255);

            //------------------------------------------------------------------
            // Ranking headers
            g.drawString("\u6392\u540d \u5f97\u5206 \u5173\u6570 \u540d\u5b57",
                    x + 20, y, ScaledGraphics.sizeTiny | ScaledGraphics.modeRepeat);
            // Rows start 56 below the header and are 16 apart. drawSlotHighlights uses the same 56
            // offset so the entry row lines up.
            y += 7 * 8;

            //------------------------------------------------------------------
            // Five ranking entries
            for (int i = 0; i < 5; i++) {
                int color = 16777215;
                // The row just inserted is drawn yellow (0xFFFF00) and the others white.
                if (i == index) {
                    color = 16776960;
                }
                // drawNumber right-aligns at x, so scores take up to 7 digits with leading zeros
                // dropped.
                drawNumber(g, i + 1, 1, 1, x + 24, y + 16 * i, color, dy, push);
                drawNumber(g, m_WorkData[517 + i], 7, 1, x + 88, y + 16 * i, color, dy, push);
                drawNumber(g, m_WorkData[522 + i], 2, 1, x + 128, y + 16 * i, color, dy, push);
                drawText(g, scoreboard[i],
                        x + 160, y + 16 * i, color, dy, push);
            }

        }  // end drawRankingBoard

////////////////////////////////////////////////////////////////////////////////
// Draw the name entry characters, highlighting the selected one
        private void drawSlotHighlights(ScaledGraphics g, int x, int y) {

            // Only rows 0..4 are editable. Each character is looked up through m_CharSet, and - 32
            // turns a character code into a font glyph index. The selected slot is drawn red.
            y += 56;
            if (variables[18] < 5) {
                for (int i = 0; i < 5; i++) {
                    int color = 16776960;
                    if (i == variables[19]) {
                        color = 16711680;
                    }
                    drawGlyph(g, m_CharSet[m_WorkData[512 + i]] - 32,
                            x + 160 + 8 * i, y + 16 * variables[18], color, true);
                }
            }
        }

////////////////////////////////////////////////////////////////////////////////
        private void drawCenteredImage(ScaledGraphics g, Image image, int x, int y) {
            if (image != null) {
                // (screenWidth - 224) / 2 centres a 224x252 play area. The clip scales image size
                // by 240/180, e.g. 90 px -> 120. The clip is then reset to the play area.
                g.setClip(((screenWidth - 224) / 2) + x, ((screenHeight - 252) / 2) + y, image.getWidth() * 240 / 180, image.getHeight() * 240 / 180);
                g.drawImage(image, ((screenWidth - 224) / 2) + x, ((screenHeight - 252) / 2) + y,
                        ScaledGraphics.sizeTiny | ScaledGraphics.modeRepeat);
                g.setClip((screenWidth - 224) / 2, (screenHeight - 252) / 2, 224, 252);
            }
        }

////////////////////////////////////////////////////////////////////////////////
// Draw text at a specific location for a specific color
        private void drawText(ScaledGraphics g, String s, int x, int y, int color, int m_ViewportX, boolean zoom) {

            // Center at x position if X = -1
            int deltaX = x;
            if (x == -1) {
                // -1 centres the text within 224 px, e.g. 10 characters start at (224 - 80) / 2 =
                // 72.
                deltaX = (224 - s.length() * 8) / 2;
            }

            // Extract and draw characters
            for (int n = 0; n < s.length(); n++) {
                drawGlyph(g, s.charAt(n) - 32, deltaX + m_ViewportX, y, color, zoom);
                deltaX += 8;
            }
        }  // end drawText

////////////////////////////////////////////////////////////////////////////////
// Draw number using the standard font
        private void drawNumber(ScaledGraphics g, int number, int digits, int dmin, int x, int y, int color, int m_ViewportX, boolean zoom) {
            // Digits are drawn right to left, and glyph 16 + d is digit d. Once the remaining
            // value is 0 and dmin digits are drawn, it stops; higher digits beyond the digits
            // limit are dropped. Example: 305 with dmin 1 draws 5, 0, 3.
            for (int j = 1; j <= digits; j++) {
                // Draw digits
                drawGlyph(g, 16 + number % 10, x + m_ViewportX, y, color, zoom);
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
            int old_x = 0,
            old_y = 0;
            if (zoom) {
                old_x = (screenWidth - 224) / 2;
                old_y = (screenHeight - 252) / 2;
            }
            // Draw glyph
            g.setClip(x + old_x, y + old_y, CELL_SIZE, CELL_SIZE);
            // Glyph 0 is always a black cell. A color of -1 skips the background fill.
            if (glyph == 0) {
                g.setColor(0);
                g.fillRect(x + old_x, y + old_y, CELL_SIZE, CELL_SIZE);
            } else {
                // Draw solid fill (if needed)
                if (color != -1) {
                    g.setColor(color);
                    g.fillRect(x + old_x, y + old_y, CELL_SIZE, CELL_SIZE);
                }
                // The font sheet has 16 glyphs of 8x8 per row, e.g. glyph 37 is column 5, row 2,
                // shifted by 40 and 16.
                g.drawImage(m_Sprite[6], x + old_x - ((glyph % 16)) * 8, y + old_y - ((glyph / 16)) * 8, ScaledGraphics.sizeTiny | ScaledGraphics.modeRepeat);
            }
            g.setClip((screenWidth - 224) / 2, (screenHeight - 252) / 2, 224, 252);
        }  // end drawGlyph

////////////////////////////////////////////////////////////////////////////////
// Update the scroll layout variables
        public void updateScrollLayout() {

            // Three bands: up to 84 and from 328 the offset is fixed and variables[36] tracks the
            // value; between them variables[36] is fixed at 102. Example: 200 gives variables[46]
            // = 128.
            if (variables[34] <= 84) {
                variables[46] = 240;
                variables[36] = 190 - variables[34];
            } else if (variables[34] >= 328) {
                variables[46] = 0;
                variables[36] = 430 - variables[34];
            } else {
                variables[46] = 328 - variables[34];
                variables[36] = 102;
            }

            variables[37] = variables[33] * 1 + 17;
        }

////////////////////////////////////////////////////////////////////////////////
// Build the tile map from the generated maze
        public void buildTileMap(int clear) {
            // Generate the maze
            clearGrid((byte)clear);
            int x, y;

            // Copy the template rows
            for (y = 0; y < 33; y++) {
                // Grid index is 527 + column * 33 + row. Columns 0..2 and 56..58 come from
                // template columns 0..2 and 6..8. Columns 3..55 repeat template columns 3, 4, 5
                // via x % 3 (x = 6 -> template 3).
                for (x = 0; x < 3; x++) {
                    m_WorkData[527 + x * 33 + y] = m_MiscData[74 + x * 33 + y];
                }
                for (x = 3; x < 56; x++) {
                    m_WorkData[527 + x * 33 + y] = m_MiscData[74 + (3 + x % 3) * 33 + y];
                }
                for (x = 56; x < 59; x++) {
                    m_WorkData[527 + x * 33 + y] = m_MiscData[74 + (x - 50) * 33 + y];
                }
            }

            // Add walls from the maze cells
            for (y = 0; y < 8; y++) {
                for (x = 0; x < 17; x++) {
                    // Each maze cell spans 3x3 tiles, offset by 3. Example: cell (0,0) with bit 1
                    // writes 2 at grid indices 695 and 696.
                    if ((m_WorkData[2474 + y + x * 8] & 1) != 0) {
                        m_WorkData[527 + (5 + x * 3) * 33 + 3 + y * 3] = 2;
                        m_WorkData[527 + (5 + x * 3) * 33 + 4 + y * 3] = 2;
                    }

                    if ((m_WorkData[2474 + y + x * 8] & 2) != 0) {
                        m_WorkData[527 + (4 + x * 3) * 33 + 5 + y * 3] = 1;
                        m_WorkData[527 + (3 + x * 3) * 33 + 5 + y * 3] = 1;
                    }

                    // The bottom edge (bit 4) is drawn only for the last row and the right edge
                    // (bit 8) only for the last column. Inner cells get those walls from their
                    // neighbour's bits 1 and 2.
                    if (y == 7 && (m_WorkData[2474 + y + x * 8] & 4) != 0) {
                        m_WorkData[527 + (5 + x * 3) * 33 + 6 + y * 3] = 2;
                        m_WorkData[527 + (5 + x * 3) * 33 + 7 + y * 3] = 2;
                    }

                    if (x == 16 && (m_WorkData[2474 + y + x * 8] & 8) != 0) {
                        m_WorkData[527 + (7 + x * 3) * 33 + 5 + y * 3] = 1;
                        m_WorkData[527 + (6 + x * 3) * 33 + 5 + y * 3] = 1;
                    }
                }
            } // For (y)
        }  // end buildTileMap

////////////////////////////////////////////////////////////////////////////////
// Check if block fits
        public boolean canPlace(int px, int py, int ntype) {

            // Calculate grid position
            int x = px / 8 + 3 + (m_MiscData[0 + ntype * 2] + 1) * 3 / 2 - 1;
            // Half-cell offsets scale by 3/2 with truncating division: offset 0 gives +0, offset 1
            // gives +2 and offset -1 gives -1, plus px / 8 + 3. Here x is the grid row (0..32) and
            // y the column (0..58), matching the column-major layout.
            int y = py / 8 + 3 + (m_MiscData[0 + ntype * 2 + 1] + 1) * 3 / 2 - 1;

            // Check if position is valid
            if (x < 0 || y < 0 || x >= 33 || y >= 59) {
                return false;
            }

            // Check if block may be placed
            if (m_WorkData[527 + x + y * 33] != 0) {
                return false;
            }

            // Block may be placed
            return true;
        }  // end canPlace

////////////////////////////////////////////////////////////////////////////////
// Place a piece on the grid
        public boolean placePiece(int px, int py, int ntype) {

            // Calculate grid position
            int x = px / 8 + 3 + (m_MiscData[0 + ntype * 2] + 1) * 3 / 2 - 1;
            int y = py / 8 + 3 + (m_MiscData[0 + ntype * 2 + 1] + 1) * 3 / 2 - 1;

            // Check if position is valid
            if (y >= 55 || y < 3) {
                // These bounds are narrower than canPlace's so the second cell at y + 1 or x + 1
                // stays inside the grid. No occupancy check is made here.
                return false;
            }
            if (x >= 28 || x < 3) {
                return false;
            }

            // Mark the piece on the grid; even types are vertical, odd ones horizontal
            if ((ntype & 1) == 0) {
                // Pieces are marked -1. drawCursorCell inverts negative cells with ^ -1, so -1 is
                // drawn as cell 0.
                m_WorkData[527 + x + y * 33] = -1;
                m_WorkData[527 + x + (y + 1) * 33] = -1;
            } else {
                m_WorkData[527 + x + y * 33] = -1;
                m_WorkData[527 + x + 1 + y * 33] = -1;
            }

            variables[77] = -1;
            queueAction(4);
            return true;
        }  // end placePiece

////////////////////////////////////////////////////////////////////////////////
// Draw a single 8x8 cell
        private void drawCursorCell(ScaledGraphics g, int cell, int cx, int cy) {

            if (cell < 0) {
                // ^ -1 is bitwise NOT, so -1 -> 0 and -5 -> 4.
                cell ^= -1;
            }

            // cx and cy are used as given, with no centring offset. A nonzero variables[31] draws
            // a black cell instead.
            if (variables[31] == 0) {
                g.setClip(cx, cy, 8, 8);
                g.drawImage(m_Sprite[5], cx - (cell % 8) * 8, cy - (cell / 8) * 8, ScaledGraphics.sizeTiny | ScaledGraphics.modeRepeat);
                g.setClip((screenWidth - 224) / 2, (screenHeight - 252) / 2, 224, 252);
            } else {
                g.setColor(0);
                g.fillRect(cx, cy, 8, 8);
            }
        }  // end drawCursorCell

////////////////////////////////////////////////////////////////////////////////
// Clear the maze cells and generate the maze from the level seed
        private void clearGrid(byte level) {
            // Clear grid
            int i;
            for (i = 0; i < 8 * 17; i++) {
                m_WorkData[2474 + i] = 0;
            }
            // Levels from 59 up share the seed 255. Lower levels seed the generator with the level
            // itself, so a level always yields the same maze.
            if (level >= 59) {
                variables[50] = 255;
            } else {
                variables[50] = level;
            }

            // Grow chains from every empty cell until all cells are linked
            variables[52] = 0;
            while (true) {
                // solveChain always sets a bit on its start cell, because the visited list is
                // empty on the first pass. Each rescan therefore finds one fewer empty cell, and
                // the loop ends once all 136 cells hold a link.
                if (m_WorkData[2474 + variables[52]] == 0) {
                    solveChain();
                    variables[52] = 0;
                    continue;
                }
                if (++variables[52] >= 8 * 17) {
                    return;
                }
            }
        }  // end clearGrid

////////////////////////////////////////////////////////////////////////////////
// Grow one chain of links from the current cell
        private int solveChain() {
            int i;

            // Create a list of pointers to links
            for (i = 0; i < 8 * 17; i++) {
                m_WorkData[2610 + i] = 0;
            }

            // Set first link
            variables[53] = 0;
            // variables[53] collects the direction bits tried from the current cell. It is reset
            // to just the back link after each move.
            nextLink:
            while (true) {
                // Advance the pseudo-random generator
                variables[48] = 0xff & ~(variables[50] << 3 ^ variables[50]);
                variables[50] <<= 1;
                if ((variables[48] & 128) != 0) {
                    variables[50] |= 1;
                }

                variables[51] = variables[50] & 3;

                variables[48] = m_MiscData[66 + variables[51]];
                variables[54] = variables[48];
                variables[53] |= variables[48];

                // Get target link
                variables[55] = variables[52] + m_MiscData[70 + variables[51]];

                // Even directions step within a block of 8 indices, which is one grid column. A
                // change in bit 3 (e.g. 7 -> 8 or 8 -> 7) means the step left the column, so the
                // chain ends at the edge with only the outward link bit set.
                if ((variables[51] & 1) == 0) { // Horizontal spread
                    // Check if crossing edge
                    if (((variables[55] ^ variables[52]) & 8) != 0) {
                        m_WorkData[2474 + variables[52]] |= variables[54];
                        return -1;
                    }
                } // Vertical spread
                else if (variables[55] >= 8 * 17 || variables[55] < 0) {
                    m_WorkData[2474 + variables[52]] |= variables[54];
                    return -1;
                }

                // Look for link in pointer list
                variables[49] = 0;
                while (true) {
                    // Bail if list end is reached
                    if (m_WorkData[2610 + variables[49]] == 0) {
                        break;
                    }

                    // Retry with another direction if the target is already linked
                    if (m_WorkData[2610 + variables[49]] == variables[55] + 1) {
                        // Once the tried mask reaches 15 and the target is already in this chain,
                        // the chain stops here rather than loop forever.
                        if (variables[53] == 15) {
                            return -1;
                        }
                        continue nextLink;
                    }

                    // Look at next node
                    variables[49]++;
                }

                // Enter node
                m_WorkData[2610 + variables[49]] = variables[52] + 1;
                // Visited entries are stored as cell index + 1, so a zero in the list always marks
                // its end.
                m_WorkData[2474 + variables[52]] |= variables[54];

                // Move to next cell
                variables[52] = variables[55];

                // Invert direction
                variables[51] = (variables[51] + 2) & 3;

                // Mark the link back on the new cell
                variables[48] = m_MiscData[66 + variables[51]];
                // (d + 2) & 3 is the opposite direction, so the new cell gets the matching back
                // link.
                variables[54] = variables[48];
                variables[53] = variables[48];
                m_WorkData[2474 + variables[52]] |= variables[54];

                // Count links of the new cell
                variables[48] = 0;
                if ((m_WorkData[2474 + variables[52]] & 1) != 0) {
                    variables[48]++;
                }
                if ((m_WorkData[2474 + variables[52]] & 2) != 0) {
                    variables[48]++;
                }
                if ((m_WorkData[2474 + variables[52]] & 4) != 0) {
                    variables[48]++;
                }
                if ((m_WorkData[2474 + variables[52]] & 8) != 0) {
                    variables[48]++;
                }

                // A count of exactly one means the cell was empty before the back link and the
                // chain keeps growing. More than one means it joined cells already linked, so the
                // chain stops.
                if (variables[48] != 1) {
                    return 0;
                }
            }
        }  // end solveChain

////////////////////////////////////////////////////////////////////////////////
// Draw cell graphics at specific location
        public void drawSprite(ScaledGraphics g, int img, int cell, int deltax, int deltay) {
            int w, h, x, y;

            // An unloaded image or an out-of-range cell draws nothing.
            try {
                int i = m_MiscData[1015 + img];

                // Element 0 is the cell size, used for both width and height.
                int m_SpriteWidth = m_SpriteData[144 + i][0];
                int m_SpriteHeight = m_SpriteData[144 + i][0];
                // The sheet width is scaled by 240/180 before dividing, giving cells per row.
                int m_ImagesPerRow = m_Sprite[9 + img].getWidth() * 240 / 180 / m_SpriteWidth;
                int dx = 0,
                    dy = 0,
                    m_PixelPacking = cell;

                // Determine sprite cell
                dx = (screenWidth - 224) / 2;
                dy = (screenHeight - 252) / 2;
                // When element 1 is -1, cell is a plain frame index. Otherwise each cell has 4
                // entries from cell * 4 + 1: frame, an unread value, and x and y offsets.
                if (m_SpriteData[144 + i][1] != -1) {
                    m_PixelPacking = m_SpriteData[144 + i][cell * 4 + 1];
                    int m_Tiles = m_SpriteData[144 + i][cell * 4 + 2];
                    dx = (screenWidth - 224) / 2 + m_SpriteData[144 + i][cell * 4 + 3];
                    dy = (screenHeight - 252) / 2 + m_SpriteData[144 + i][cell * 4 + 4];
                    
                    // Image 63 shifts frames by 112 for cells 84..167 and 252..335.
                    if (img == 63) {
                        if ((84 <= cell && cell <= 167) || (252 <= cell && cell <= 335)) {
                            m_PixelPacking += 112;
                        }
                    }
                }

                // Calculate sprite position
                x = m_PixelPacking % m_ImagesPerRow * m_SpriteWidth;
                // Example: 10 frames per row and frame 23 give column 3, row 2.
                y = m_PixelPacking / m_ImagesPerRow * m_SpriteHeight;

                // Clip area
                w = m_SpriteWidth;
                h = m_SpriteHeight;

                deltax += dx;
                deltay += dy;

                // Clip area
                g.setClip(deltax, deltay, w, h);

                // Draw area
                g.drawImage(m_Sprite[9 + img],
                        deltax - x, deltay - y,
                        ScaledGraphics.sizeTiny | ScaledGraphics.modeRepeat);

                // Clip area
                g.setClip((screenWidth - 224) / 2, (screenHeight - 252) / 2, 224, 252);
            } catch (Exception e) {
            }
        }  // end drawSprite
    }
}
