package cip.callagent;

import app.AppEvent;
import app.InputMode;
import app.WindowListener;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Listener for call agent entries, input modes and digits. FAMILY is the component family used to
 * address it.
 */
public interface CallAgentListener extends WindowListener, ConfigSubsystem {
    public static final ComponentFamily FAMILY = new NullCallAgentListener();

    void onEntry(CallAgentEntry callAgentEntry);

    void onEntryRemoved(CallAgentEntry callAgentEntry);

    @Override // app.WindowListener
    void onEvent(AppEvent appEvent, int i);

    void onInputMode(InputMode inputMode);

    void onInputModeRemoved(InputMode inputMode);

    void onDigit(char c);
}
