package cip.midp.ui;

import cip.display.Rect;
import cip.display.Window;

/**
 * The calls a form view makes on a CustomItem: each forwards to the CustomItem method of the same
 * name.
 */
public interface CustomItemAccessor {
	
	boolean traverse(int direction, int viewportWidth, int viewportHeight, int[] visible);
	
	void traverseOut();
	
	void keyPressed(int keyCode);
	
	void keyReleased(int keyCode);
	
	void keyRepeated(int keyCode);
	
	void pointerPressed(int x, int y);
	
	void pointerReleased(int x, int y);
	
	void pointerDragged(int x, int y);
	
	int getMinContentWidth();
	
	int getMinContentHeight();
	
	int getPrefContentWidth(int height);
	
	int getPrefContentHeight(int width);

	void hideNotify();
	
	void showNotify();
	
	void sizeChanged(int width, int height);
	
	void paint(Rect bounds, Rect clip, Rect screen, Window window);
	
}
