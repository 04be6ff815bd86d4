package cip.midp.ui;

import app.AppEvent;

/**
 * Event data must be a WindowData, or the constructor's cast throws.
 */
public class WindowApp extends CommandScreen {
    WindowData data;

    public WindowApp(String title, AppEvent evt) {
        super(title, evt);
        data = (WindowData) evt.getData();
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
