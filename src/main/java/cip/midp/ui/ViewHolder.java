/*
 * A single shared CallItem of type 3 that creates one MIDlet window on the root window the first
 * time it is needed and hands out holders covering it.
 */
package cip.midp.ui;

import cip.comp.CallItem;
import cip.comp.ComponentHolder;
import cip.display.ModeView;
import cip.display.R2d;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.SoftKeyView;

public final class ViewHolder implements CallItem {
    public static final CallItem instance = new ViewHolder();
    private static RootWindow window;

    private ViewHolder() {
    }

    @Override
    public Object createHolder() {
        // Each call builds a new holder over the full window bounds, while the window itself is
        // created once and reused.
        return new ComponentHolder(getWindow().getBounds(), getWindow());
    }

    @Override
    public Object getModeView() {
        return Skin.getView(ModeView.class, 3);
    }

    @Override
    public Object getSoftKeyView() {
        return (SoftKeyView) Skin.getView(SoftKeyView.class, 3);
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * Synchronized so that concurrent first calls create only one window.
     */
    private synchronized RootWindow getWindow() {
        if (window == null) {
            window = new RootWindow("MIDletWindow", R2d.getRootWindow(), R2d.getRootWindow().getBounds(), 0);
        }
        return window;
    }
}
