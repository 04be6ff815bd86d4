/*
 * Gives the display layer a Paintable view of a Display. Size queries read the Display's window
 * bounds, getSprite returns that window, and paint copies a canvas's offscreen image onto the
 * display surface.
 */
package javax.microedition.lcdui;

import cip.display.RenderCanvas;
import cip.display.Rect;
import cip.display.Window;
import cip.midp.ui.Paintable;
import cip.midp.ui.LcduiLog;
import javax.microedition.lcdui.game.GameCanvas;

class DisplayCallbacks implements Paintable {

	final Display display;

	DisplayCallbacks(Display display) {
		this.display = display;
	}

	@Override
	public void paint(GameCanvas canvas, Image image, Rect dirty) {
		// Nothing is drawn unless the canvas data marks the canvas shown. A null dirty rectangle
		// means the whole window; any other rectangle is intersected with the window area, and an
		// empty result skips the copy.
		if (((Canvas) canvas).getData().shown) {
			if (dirty == null) {
				dirty = new Rect(0, 0, getWidth(), getHeight());
			} else {
				dirty.intersectWith(new Rect(0, 0, getWidth(), getHeight()));
			}
			if ((dirty.getWidth() > 0) && (dirty.getHeight() > 0)) {
				((RenderCanvas) image.theImage).copyRegion(dirty,
						display.theSurface, dirty.getOrigin(), 0);
				display.theWindow.update(dirty);
				try {
					// Each copy is followed by a 50 ms pause of the painting thread; an interrupt
					// only ends the pause early.
					Thread.sleep(50);
				} catch (InterruptedException iex) {
				}
			}
		}
	}

	@Override
	public int getWidth() {
		return display.theWindow.getBounds().getWidth();
	}

	@Override
	public int getHeight() {
		return display.theWindow.getBounds().getHeight();
	}

	@Override
	public void show() {
		LcduiLog.loggerService.debug(getClass().getName(), "hideDisplay", "this=" + this);
		display.hideDisplay();
	}

	@Override
	public void hide() {
		LcduiLog.loggerService.debug(getClass().getName(), "showDisplay", "this=" + this);
		display.showDisplay();
	}

	@Override
	public void dispose() {
		LcduiLog.loggerService.debug(getClass().getName(), "closeDisplay", "this=" + this);
		display.closeDisplay();
	}

	@Override
	public Window getSprite() {
		return display.theWindow;
	}
}
