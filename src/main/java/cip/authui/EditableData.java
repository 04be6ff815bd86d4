package cip.authui;

import cip.core.EnumValue;

/**
 * A value shown and edited in a row of a screen: its text, its status text, whether it is
 * masked and the input mode the keypad types it in. Events of the row's editor reach
 * {@link #onEvent(int, Object, Object)}.
 */
public interface EditableData {
    String getValueText();

    String getStatusText();

    boolean isMasked();

    EnumValue getInputMode();

    void onEvent(int event, Object data, Object key);
}
