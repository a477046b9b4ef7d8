/*
 * Draws single frames cut from a rectangular region of an image. create derives the frame grid
 * from the region and frame sizes, and the frame chosen by setFrame or nextFrame picks the cell
 * that drawRegion copies.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A region of an image cut into equal frames, numbered row by row.
 */
public class Sprite {

	private Image image;
	private int regionX;
	private int regionY;
	private int columns;
	private int frameCount;
	private int frameWidth;
	private int frameHeight;
	private int frame;

	public static Sprite create(Image image, int x, int y, int width, int height, int frameWidth,
			int frameHeight) {
		Sprite sprite = new Sprite();
		sprite.image = image;
		sprite.regionX = x;
		sprite.regionY = y;
		// Frames run across, then down. In a region 64 pixels wide with 16-pixel frames, columns
		// is 4, so frame 5 sits at column 1, row 1, offset (16, 16) from the region's corner.
		sprite.columns = width / frameWidth;
		sprite.frameCount = sprite.columns * (height / frameHeight);
		sprite.frameWidth = frameWidth;
		sprite.frameHeight = frameHeight;
		return sprite;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	// 下一帧，最后一帧之后回到第一帧
	public void nextFrame() {
		frame = (frame + 1) % frameCount;
	}

	public void draw(Graphics g, int x, int y, int anchor) {
		draw(g, frame, x, y, anchor);
	}

	public void draw(Graphics g, int frame, int x, int y, int anchor) {
		g.drawRegion(image, regionX + (frame % columns) * frameWidth, regionY + (frame / columns) * frameHeight,
				frameWidth, frameHeight, javax.microedition.lcdui.game.Sprite.TRANS_NONE, x, y, anchor);
	}
}
