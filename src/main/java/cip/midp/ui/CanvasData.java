package cip.midp.ui;

/**
 * The state of a Canvas. CanvasScreen casts event data to this type.
 */
public class CanvasData extends DisplayableState {
	/** set by Canvas.setFullScreenMode */
	public boolean fullScreen;
}
