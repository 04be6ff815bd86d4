package cip.callagent;

import app.AppEvent;
import app.InputMode;
import app.WindowListener;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Listener of one call: the displays that show it, its features, keys and digits. FAMILY is the component family used to
 * address it.
 */
public interface CallAgentListener extends WindowListener, ConfigSubsystem {
    public static final ComponentFamily FAMILY = new CallAgentListenerFamily();

    void addDisplayListener(CallDisplayListener listener);

    void removeDisplayListener(CallDisplayListener listener);

    @Override // app.WindowListener
    void featureInvoked(AppEvent appEvent, int i);

    void keyPressed(InputMode inputMode);

    void keyReleased(InputMode inputMode);

    void sendChar(char c);
}
