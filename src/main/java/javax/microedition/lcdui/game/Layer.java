package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;

/**
 * A visual element of a game: a position, a size and a visibility. Sprite and TiledLayer set
 * width and height themselves.
 */
public abstract class Layer {

	int x;

	int y;

	int width;

	int height;

	boolean visible = true;

	Layer() {
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Sprite and TiledLayer set their size from their frames and cells.
	 */
	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final boolean isVisible() {
		return visible;
	}

	public abstract void paint(Graphics g);
}
