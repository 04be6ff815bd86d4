/*
 * Exposes the phone's device identity (model, serial number and UDI version string) through a
 * single lazily created instance. The constructor looks up the model and serial properties through
 * the SystemManager property manager. It also derives the version string once from the
 * udiversionidentifier property. The getters then read the cached properties, and toString
 * assembles them into a multi-line report.
 */
package cip.cfg;

import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

/**
 * This class is for accessing the UDI.
 */
public final class UdiInfo {

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static UdiInfo instance = null;
    Property modelProperty = null;
    Property serialProperty = null;

    /**
     * Static, so the values computed when the instance is built are shared by all readers. The
     * string stays empty unless the identifier is between 1 and 99.
     */
    private static int udiVersion = 0;
    private static String udiVersionString = "";

    private static final PropertyManagerServices propertyServices = SystemManager.getPropertyManager();

    private UdiInfo() {
        loadProperties();
    }

    public static final UdiInfo getInstance() {
        if (instance == null) {
            instance = new UdiInfo();
        }

        return instance;
    }

    public final String getClassOfDevice() {
        return "phone";
    }

    public final String getDeviceDescription() {
        return UdiHelper.resolveString(getDeviceModel());
    }

    /**
     * If the lookup at construction failed, findProperty left this field null.
     */
    public final String getDeviceModel() {
        return modelProperty.toString();
    }

    public final String getUdiVersionString() {
        return udiVersionString;
    }

    public final String getSerialNumber() {
        return serialProperty.toString();
    }

    /**
     * Returns null instead of throwing when the property manager raises PropertyException. The
     * exception is logged only at DEBUG level.
     */
    private final Property findProperty(final String name) {
        Property p = null;
        try {
            p = propertyServices.getProperty(name);
        } catch (PropertyException e) {
            if (ConfigLog.isLoggable(LogLevel.DEBUG)) {
                ConfigLog.debugLog.logException(e);
            }
        }

        return p;
    }//findProperty

    private final void updateVersionString() {
        udiVersion = ((IntegerProperty) findProperty("device.settings.udiversionidentifier")).getValue();

        // Pads to two digits: 7 gives V07 and 42 gives V42. A value of 0 or one above 99 leaves
        // the previous string, which is initially empty.
        if (udiVersion >= 1 && udiVersion < 10) {
            udiVersionString = "V0" + udiVersion;
        } else if (udiVersion >= 10 && udiVersion <= 99) {
            udiVersionString = "V" + udiVersion;
        }

        if (ConfigLog.isLoggable(LogLevel.INFO)) {
            ConfigLog.debugLog.info(getClass().getName(), "?", new StringBuilder().append("****UDI::setUDIVersionString::(").append("udiVersion:").append(udiVersion).append(", udiVersionString:").append(udiVersionString).append(")").toString());
        }
    }//updateVersionString

    private final void loadProperties() {
        modelProperty = findProperty("device.settings.modelnumber");
        serialProperty = findProperty("device.settings.serialnumber");
        updateVersionString();
    }//loadProperties

    @Override
    public final String toString() {
        // The header line appears at both the start and the end of the report. super.toString
        // supplies Object's class name and hash code.
        String s = "";

        s = new StringBuilder().append(s).append("\n").toString();
        s = new StringBuilder().append(s).append("****UDI INFORMATION***\n").toString();
        s = new StringBuilder().append(s).append(super.toString()).append('\n').toString();
        s = new StringBuilder().append(s).append("classOfDevice         :").append(getClassOfDevice()).append('\n').toString();
        s = new StringBuilder().append(s).append("deviceModel           :").append(getDeviceModel()).append('\n').toString();
        s = new StringBuilder().append(s).append("deviceDescription     :").append(getDeviceDescription()).append('\n').toString();
        s = new StringBuilder().append(s).append("udiVersion            :").append(udiVersion).append('\n').toString();
        s = new StringBuilder().append(s).append("udiVersionString      :").append(udiVersionString).append('\n').toString();
        s = new StringBuilder().append(s).append("serialNumber          :").append(getSerialNumber()).append('\n').toString();
        s = new StringBuilder().append(s).append("\n").toString();
        s = new StringBuilder().append(s).append("****UDI INFORMATION***\n").toString();

        return s;
    }//toString
}//class
