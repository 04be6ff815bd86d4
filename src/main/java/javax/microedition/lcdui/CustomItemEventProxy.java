/*
 * Adapts a CustomItem to CustomItemAccessor so that input, traversal, sizing, visibility and paint
 * callbacks reach the item's own methods. Every forwarded call sits inside a catch of Throwable. A
 * failure in the item's code goes to MidletManager.reportError and never reaches the caller, and
 * methods that return a value then return false or 0. Only paint does setup before forwarding: it
 * builds a Graphics over the window, with clipping and a translation to the item's origin.
 */
package javax.microedition.lcdui;

import cip.display.Rect;
import cip.display.Window;
import cip.midp.midlet.MidletManager;
import cip.midp.ui.CustomItemAccessor;

/**
 * Forwards each CustomItemAccessor call to the CustomItem method of the same name.
 */
class CustomItemEventProxy implements CustomItemAccessor {

	/**
	 * The one item every call is forwarded to; it is set once and never replaced.
	 */
	final CustomItem customItem;

	CustomItemEventProxy(CustomItem customItem) {
		this.customItem = customItem;
	}

	@Override
	public void keyPressed(int keyCode) {
		try {
			customItem.keyPressed(keyCode);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		try {
			customItem.keyReleased(keyCode);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void keyRepeated(int keyCode) {
		try {
			customItem.keyRepeated(keyCode);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		try {
			customItem.pointerPressed(x, y);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		try {
			customItem.pointerReleased(x, y);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		try {
			customItem.pointerDragged(x, y);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public boolean traverse(int index, int x, int y, int[] vector) {
		try {
			return customItem.traverse(index, x, y, vector);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
			// After a failure traverse answers false, and the vector array keeps whatever the item
			// wrote into it before throwing.
			return false;
		}
	}

	@Override
	public void traverseOut() {
		try {
			customItem.traverseOut();
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public int getMinContentWidth() {
		try {
			return customItem.getMinContentWidth();
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
			// A failed size query yields 0 instead of propagating; the other three size methods
			// fall back the same way.
			return 0;
		}
	}

	@Override
	public int getMinContentHeight() {
		try {
			return customItem.getMinContentHeight();
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
			return 0;
		}
	}

	@Override
	public int getPrefContentWidth(int index) {
		try {
			return customItem.getPrefContentWidth(index);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
			return 0;
		}
	}

	@Override
	public int getPrefContentHeight(int index) {
		try {
			return customItem.getPrefContentHeight(index);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
			return 0;
		}
	}

	@Override
	public void hideNotify() {
		try {
			customItem.hideNotify();
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void showNotify() {
		try {
			customItem.showNotify();
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void sizeChanged(int width, int height) {
		try {
			customItem.sizeChanged(width, height);
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}

	@Override
	public void paint(Rect bounds, Rect clip, Rect screen, Window window) {
		// Graphics creation and clip setup sit outside the try, so an exception there reaches the
		// caller instead of reportError.
		Graphics graphics = new Graphics(window);

		// Both clips are set before translate, so they are not shifted by the item's origin.
		graphics.setClip(clip.getX(), clip.getY(),
				clip.getWidth(), clip.getHeight());

		graphics.setSystemClipRect(screen);
		// Moves the origin to the item's corner: for bounds at (10, 40) with size 100x30, the
		// item's drawing at its (0, 0) lands on window (10, 40), and paint is told width 100 and
		// height 30.
		graphics.translate(bounds.getX(), bounds.getY());

		try {
			customItem.paint(graphics, bounds.getWidth(), bounds.getHeight());
		} catch (Throwable throwable) {
			MidletManager.reportError(throwable);
		}
	}
}
