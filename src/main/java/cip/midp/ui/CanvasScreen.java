package cip.midp.ui;

import app.AppEvent;

/**
 * Event data must be a CanvasData, or the constructor's cast throws.
 */
public class CanvasScreen extends CommandScreen {
    CanvasData data;

    public CanvasScreen(String title, AppEvent evt) {
        super(title, evt);
        data = (CanvasData) evt.getData();
    }

    /** The canvas's key node (the view of its node), or null. */
    public KeyEventRouter keys;

    /**
     * The keypad and navigation keys offered to the canvas's screen go to its key node (pressed 2,
     * released 4, repeated 8), its soft keys are the screen's.
     */
    @Override
    public boolean offerFeature(AppEvent feature, int reason) {
        if (keys != null && isActive() && (feature instanceof app.KeyPressEvent || feature instanceof app.NavigationEvent)) {
            if (feature instanceof app.NavigationEvent) {
                keys.navigationKey(feature, reason);
            } else {
                keys.keyPressed(feature, reason);
            }
            return true;
        }
        return super.offerFeature(feature, reason);
    }

    /**
     * A canvas draws itself on the mode window (the MIDlet's window): the window is shown and the
     * canvas asked to paint it again; no list is drawn over it.
     */
    @Override
    public void refresh() {
        if (isShown() && data.displayable instanceof javax.microedition.lcdui.Canvas) {
            if (cip.display.Skin.modeWindow != null) {
                cip.display.Skin.modeWindow.show();
            }
            ((javax.microedition.lcdui.Canvas) data.displayable).repaint();
        }
    }

    @Override
    protected void onClose() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Rebuilds the commands from data.commands on every call.
     */
    @Override
    public void updateStatus() {
        setupCommands(null, data.commands, null);
    }
}
