package cip.midp.ui;

/**
 * The state of a Canvas. WindowApp casts event data to this type.
 */
public class CanvasData extends DisplayableState {
	/** set by Canvas.setFullScreenMode */
	public boolean fullScreen;
}
