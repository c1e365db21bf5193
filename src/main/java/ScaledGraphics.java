/*
 * Wraps a Graphics so callers draw in a 240 by 240 design space while output lands on a 180 by 180
 * target, each coordinate and size multiplied by the target size and then integer-divided by the
 * source size. Colour and font calls pass through unchanged, and setGraphics must be called before
 * any draw or clip call.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScaledGraphics {
	
	public Graphics graphics;
	/**
	 * Static, so changing a size rescales every instance. Multiplying first keeps precision: x 100
	 * gives 18000/240 = 75, while x 10 gives 1800/240 = 7, the fraction dropped.
	 */
	public static int sourceWidth = 240, targetWidth = 180, sourceHeight = 240, targetHeight = 180;
	public int pointX[] = new int[4], pointY[] = new int[4];
	// anchors, with the values of the Graphics constants of the same names
	public static int BASELINE = 64, BOTTOM = 32,
	HCENTER = 1, LEFT = 4,
	RIGHT = 8, modeNone = 0, 
	TOP = 16, VCENTER = 2;

	public void setGraphics(Graphics g) {
		graphics = g;
	}

	public void setClip(int x, int y, int w, int h) {
		graphics.setClip(x*targetWidth/sourceWidth,
		y*targetHeight/sourceHeight,
		w*targetWidth/sourceWidth,
		h*targetHeight/sourceHeight);
	}
	
	/**
	 * Only the anchor point is scaled; the image, like drawText's string, keeps its own size.
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		graphics.drawImage(img, x*targetWidth/sourceWidth, y*targetHeight/sourceHeight, anchor);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1*targetWidth/sourceWidth, y1*targetHeight/sourceHeight,
		x2*targetWidth/sourceWidth, y2*targetHeight/sourceHeight);
	}

	public void drawRect(int x, int y, int w, int h) {
		graphics.drawRect(
		x*targetWidth/sourceWidth, y*targetHeight/sourceHeight,
		w*targetWidth/sourceWidth, h*targetHeight/sourceHeight);
	}

	public void drawText(String str, int x, int y, int anchor) {
		graphics.drawString(str, x*targetWidth/sourceWidth, y*targetHeight/sourceHeight, anchor);
	}
	
	public void fillRect(int x, int y, int w, int h) {
		graphics.fillRect(
		x*targetWidth/sourceWidth, y*targetHeight/sourceHeight,
		w*targetWidth/sourceWidth, h*targetHeight/sourceHeight);
	}

	public void setColor(int rgb) {
		graphics.setColor(rgb);
	}

	public void setColorRgb(int r, int g, int b) {
		graphics.setColor(r, g, b);
	}
	
	public void setFont(Font font) {
		graphics.setFont(font);
	}
	
}
