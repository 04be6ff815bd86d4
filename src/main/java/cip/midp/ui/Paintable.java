/*
 * Contract for views painted into a canvas image within a clip, shown, hidden, disposed, sized and
 * backed by a Window.
 */
package cip.midp.ui;

import cip.display.Rect;
import cip.display.Window;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public interface  Paintable  {
	
	void paint(GameCanvas canvas, Image image, Rect clip);
	
	void show();
	
	void hide();
	
	void dispose();
	
	int getWidth();
	
	int getHeight();
	
	Window getSprite();
	
}
