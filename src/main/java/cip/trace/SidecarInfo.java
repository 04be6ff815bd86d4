/*
 * Fills an accessory record for sidecar module 1 or 2 from that module's device properties at
 * construction time. The constructor reads the load id, model number, online flag and device line.
 * Any of these that cannot be read is replaced by an empty string, false or 0, and a warning is
 * logged. The values are then stored through the inherited setters: modelCode turns the model
 * number into the status, the online flag becomes the flags, and formatStatus turns the device
 * line into the long text.
 */
package cip.trace;

import cip.callui.CallUiLog;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

public class SidecarInfo extends AccessoryInfo
{
    private String loadId;
    private String modelNumber;
    private boolean online;
    private int deviceLine;



    /**
     * These build the long text; the chain count is fixed at 2 whichever module number is used.
     */
    private static String maxChainedPrefix = "max-chained=";
    private static String deviceLinePrefix = "deviceLine=";
    private static String maxChainedValue = maxChainedPrefix + String.valueOf(2);
    



    /**
     *    Constructor for SidecarInfo.
     *    @param code int
     */
    public SidecarInfo(int code)
    {
        // Codes 0 and above 2 give an entry with code 0 and read no properties. A negative code
        // matches neither branch below, so the object keeps the inherited defaults: code 0, status
        // 0, flags 0 and empty names.
        if ((code == 0) || (code > 2)) {
            setCode(0); // no valid entry
            return;
        }

        if (code == 1) {
            try {
                loadId = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule1.loadId")).getValue();
            } catch (PropertyException e) {
                loadId = "";
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            try {
                modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.modelnumber.1")).getValue();
                // A blank or whitespace-only model number becomes empty. Other values are kept
                // untrimmed, so modelCode must match them exactly.
                if (modelNumber == null || modelNumber.trim().length() == 0)
                    modelNumber = "";
            } catch (PropertyException e) {
                modelNumber = "";
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            try {
                online = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.1")).getValue();
            } catch (PropertyException e) {
                online = false;
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            try {
                deviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule1.deviceline")).getValue();
            } catch (PropertyException e) {
                deviceLine = 0;
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            setCode(code);
            setStatus(modelCode(modelNumber));
            // Flags are 2 when the module reports online and 1 otherwise. A built entry for module
            // 1 or 2 therefore never keeps the flags value 0 that the invalid path leaves.
            setFlags(online?2:1);
            // The inherited setter keeps at most the first 24 characters of the load id.
            setShortName(loadId);
            setLongText(formatStatus(deviceLine));
        }
        else if (code == 2) {
            try {
                loadId = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule2.loadId")).getValue();
            } catch (PropertyException e) {
                loadId = "";
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            try {
                modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.modelnumber.2")).getValue();
                if (modelNumber == null || modelNumber.trim().length() == 0)
                    modelNumber = "";
            } catch (PropertyException e) {
                modelNumber = "";
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            try {
                online = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.online.2")).getValue();
            } catch (PropertyException e) {
                online = false;
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            try {
                deviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.addonmodule2.deviceline")).getValue();
            } catch (PropertyException e) {
                deviceLine = 0;
                CallUiLog.debugService.warn(getClass().getName(), "?", e.getMessage());
            }
            setCode(code);
            setStatus(modelCode(modelNumber));
            setFlags(online?2:1);
            setShortName(loadId);
            setLongText(formatStatus(deviceLine));
        }
    }

    private String formatStatus(int deviceLine)
    {
        StringBuffer buf = new StringBuffer(maxChainedValue);
        buf.append(" ").append(deviceLinePrefix);
        buf.append(deviceLine);
        return buf.toString();
    }

    /**
     * Maps the exact strings 7914, 7915 and 7916 to 1, 2 and 3. Null, empty and any other string,
     * including one with surrounding spaces, give 0.
     */
    private int modelCode(String name)
    {
        if (name == null)
            return 0;
        else if (name.equals(""))
            return 0;
        else if (name.equals("7914"))
            return 1;
        else if (name.equals("7915"))
            return 2;
        else if (name.equals("7916"))
            return 3;
        else
            return 0;
    }

}
