package cip.callui;

import cip.comp.CallItem;
import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

/**
 * The call-UI module ("callui"): the call screens' skin context, the dial input mode setting
 * (device.system.modules.callui.dialinputmode, read by the dial fields and the call bubble) and
 * the phone's lines as the reservable resource "resource.line" that a dial screen holds while
 * it dials.
 */
public final class CallUi extends SystemModule {
    /** The module's name in device.system.modules. */
    public static final String NAME = "callui";
    /** The dial input mode setting: true while digits typed on the idle screen dial. */
    public static final String DIAL_INPUT_MODE = "device.system.modules.callui.dialinputmode";

    /** The skin context of the call screens. */
    public static final CallItem context = CallItemFactory.INSTANCE;

    private LineResource lines = null;

    protected boolean onPreload() {
        final PropertyManagerServices properties = SystemManager.getPropertyManager();
        if (!properties.propertyExists(DIAL_INPUT_MODE)) {
            try {
                properties.addProperty(new InputModeProperty(false), DIAL_INPUT_MODE, false);
            } catch (PropertyException e) {
                if (CallUiLog.isLevelEnabled(LogLevel.ERROR)) {
                    CallUiLog.debugService.error(getClass().getName(), "onPreload", e.toString());
                }
                return false;
            }
        }
        if (SystemManager.getService(LineResource.NAME) == null) {
            lines = new LineResource();
            SystemManager.registerService(lines);
        }
        return super.onPreload();
    }

    protected void onUnload() {
        if (lines != null) {
            SystemManager.unregisterService(lines);
            lines = null;
        }
        super.onUnload();
    }

    /** The lines resource this module registered, or null. */
    public LineResource getLines() {
        return lines;
    }
}
