/*
 * Supplies this display task's default settings. Viewing-angle and brightness properties are
 * registered with the system property manager when they are absent and removed again on request,
 * and push-channel start and stop calls are passed on to R2d.
 */
package cip.display;

import cip.props.PropertyException;
import cip.setg.AngleProperty;
import cip.setg.BrightnessProperty;
import cip.sys.SystemManager;

/**
 * Display task that registers the viewing angle and brightness settings.
 */

final public class TDDisplayTask extends DisplayTask {
    @Override
    protected void addDefaultProperties() {
        // add default properties
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.viewingangle")) {
            // The property is added only when none of that name exists, so a value already present
            // is kept; a failed add is logged at ERROR level and the brightness step still runs.
            try {
                SystemManager.getPropertyManager().addProperty(new AngleProperty(4),
                  "device.settings.viewingangle", true);
            } catch (cip.props.PropertyException ex) {
                if (GraphicsLog.isLoggable(cip.logger.LogLevel.ERROR))
                    GraphicsLog.debugLog.error(TDDisplayTask.class.getName(),
                      "?", ex.toString());
            }
        }
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.brightness")) {
            try {
                // Brightness is handled the same way, with an initial argument of 10.
                SystemManager.getPropertyManager().addProperty(new BrightnessProperty(10),
                  "device.settings.brightness", true);
            } catch (cip.props.PropertyException ex) {
                if (GraphicsLog.isLoggable(cip.logger.LogLevel.ERROR))
                    GraphicsLog.debugLog.error(TDDisplayTask.class.getName(),
                      "?", ex.toString());
            }
        }
    }
    @Override
    void removeDefaultProperties() {
        // Each removal has its own try block, so a failure removing the angle still lets
        // brightness be removed; failures are printed to standard output.
        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.viewingangle");
        } catch (PropertyException x) {
            System.out.println(x);
        }
        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.brightness");
        } catch (PropertyException x) {
            System.out.println(x);
        }
    }
    @Override
    boolean usesPushChannel() {
        return false;
    }
    @Override
    void startPushChannel() {
        // Start and stop both act on R2d's single shared push channel.
        R2d.startPush();
    }
    @Override
    void stopPushChannel() {
        R2d.stopPush();
    }
}
