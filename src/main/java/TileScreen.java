import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps a byte tile map and int color buffer of tileArea*rows entries, plus a one-row int buffer.
 */
public class TileScreen extends FullCanvas {

    // data for design and panel sizes
    public static int designWidth = 240, designHeight = 240,
	panelWidth = 208, panelHeight = 176;

    // data for tilemap display
    private int tileWidth = 8, tileHeight = 8, tileArea = tileWidth*tileHeight;

    // data arrays for tilemap display
    private byte[] tileMap;
    private int[] rowBuffer, colorBuffer; //not All arrays are same size

    private static int frameCount = 0, cursor = 0;
    private int columns, rows;

    public TileScreen (int initialColumns, int initialRows) {
	columns = initialColumns;
	rows = initialRows;
	// frameCount and cursor are static, so creating any screen resets them for every instance.
	frameCount = 0;
	cursor = 0;
	// 8x8 tiles give tileArea 64, so 10 rows need 640 entries.
	tileMap = new byte[tileArea*rows];
	colorBuffer = new int[tileArea*rows];
	rowBuffer = new int[columns];
    }


    public void paint(Graphics g) { 
    }

    public void drawCell(int column, int row, int color, int tile, int xOffset, int yOffset) {
    }

    public void moveCursor(int column, int row) {
    }

    public void selectCell(int column, int row) {
    }

}
