package cip.authui;

import app.AppEvent;
import cip.comp.Feature;

/**
 * The standard soft key actions of the screens. Each action is a constant of this class;
 * {@link #create(SoftKeyActions, int)} makes the soft key feature for it, whose data is the
 * action, so that a screen can tell which soft key was invoked by comparing
 * <code>feature.getData()</code> with the constants.
 */
public final class SoftKeyActions {
    public static final SoftKeyActions SELECT = new SoftKeyActions("Select");
    public static final SoftKeyActions BACK = new SoftKeyActions("Back");
    public static final SoftKeyActions EXIT = new SoftKeyActions("Exit");
    public static final SoftKeyActions CANCEL = new SoftKeyActions("Cancel");
    public static final SoftKeyActions SUBMIT = new SoftKeyActions("Submit");
    public static final SoftKeyActions REFRESH = new SoftKeyActions("Refresh");
    public static final SoftKeyActions RELOAD = new SoftKeyActions("Reload");
    public static final SoftKeyActions APPLY = new SoftKeyActions("Apply");
    public static final SoftKeyActions SAVE = new SoftKeyActions("Save");
    public static final SoftKeyActions OK = new SoftKeyActions("OK");
    public static final SoftKeyActions DONE = new SoftKeyActions("Done");
    public static final SoftKeyActions CLOSE = new SoftKeyActions("Close");
    public static final SoftKeyActions OPEN = new SoftKeyActions("Open");
    public static final SoftKeyActions EDIT = new SoftKeyActions("Edit");
    public static final SoftKeyActions EDIT_DIAL = new SoftKeyActions("EditDial");
    public static final SoftKeyActions DIAL = new SoftKeyActions("Dial");
    public static final SoftKeyActions DETAILS = new SoftKeyActions("Details");
    public static final SoftKeyActions BACKSPACE = new SoftKeyActions("<<");
    public static final SoftKeyActions CANCEL_CALL = new SoftKeyActions("CancelCall");
    public static final SoftKeyActions DEFAULTS = new SoftKeyActions("Defaults");
    public static final SoftKeyActions RESET = new SoftKeyActions("Reset");
    public static final SoftKeyActions SETTINGS = new SoftKeyActions("Settings");
    public static final SoftKeyActions SUBMENU = new SoftKeyActions("Submenu");
    public static final SoftKeyActions START = new SoftKeyActions("Start");
    public static final SoftKeyActions PRIMARY = new SoftKeyActions("Primary");
    public static final SoftKeyActions LOCK_ON = new SoftKeyActions("Lock");
    public static final SoftKeyActions LOCK_OFF = new SoftKeyActions("Unlock");
    public static final SoftKeyActions CAPF_CANCEL = new SoftKeyActions("Stop");
    public static final SoftKeyActions VPN_ENABLE = new SoftKeyActions("Enable");
    public static final SoftKeyActions VPN_DISABLE = new SoftKeyActions("Disable");
    public static final SoftKeyActions DOT = new SoftKeyActions(".");
    public static final SoftKeyActions COLON = new SoftKeyActions(":");
    public static final SoftKeyActions CALL = new SoftKeyActions("Call");
    public static final SoftKeyActions DELETE = new SoftKeyActions("Delete");
    public static final SoftKeyActions CLEAR_HISTORY = new SoftKeyActions("Clear");
    public static final SoftKeyActions RETRY = new SoftKeyActions("Retry");
    public static final SoftKeyActions CLEAR = new SoftKeyActions("Clear");
    public static final SoftKeyActions FORWARD = new SoftKeyActions(">>");
    public static final SoftKeyActions CONNECT = new SoftKeyActions("Connect");
    /** The action of a soft key made without one. */
    public static final SoftKeyActions DEFAULT_TYPE = new SoftKeyActions("");

    private final String label;

    private SoftKeyActions(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A new soft key feature for the action.
     *
     * @param action the action
     * @param helpIndex the help index of the soft key
     */
    public static AppEvent create(SoftKeyActions action, int helpIndex) {
        final Feature feature = new Feature(action.label, true, 0, action);
        feature.setHelpIndex(helpIndex);
        return feature;
    }

    /**
     * A new soft key feature for the action, without a help index.
     */
    public static AppEvent create(SoftKeyActions action) {
        return create(action, 0);
    }

    public String toString() {
        return label;
    }
}
