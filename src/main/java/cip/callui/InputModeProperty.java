package cip.callui;

import cip.props.BooleanProperty;

/**
 * The dial input mode of the call screens (device.system.modules.callui.dialinputmode):
 * whether dialling input is taken by the edit field as typed.
 */
public class InputModeProperty extends BooleanProperty {
    public InputModeProperty() {
        super();
    }

    public InputModeProperty(boolean value) {
        super(value);
    }

    /** Whether the dial input mode is on. */
    public boolean isActive() {
        return getValue();
    }
}
