/*
 * Reacts to device property changes by name and forwards the result to HttpTask.instance: locale
 * charset and language, proxy and authentication URLs, web server mode, and a reset once the
 * device is fully registered. It keeps the last UTF-8 flag and charset, so a change to either one
 * rebuilds the same Accept-Charset value. Names not matched earlier are cast to StringProperty in
 * the last branch and otherwise ignored.
 */
package device.http;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;

class HttpPropertyListener implements IPropertyListener {
    /**
     * Starts true, so the UTF-8 prefix is added until the unicodesupported property reports false.
     */
    private boolean utf8Enabled;
    private String charset;
    final HttpTask task;

    HttpPropertyListener(HttpTask task) {
        this.task = task;
        this.charset = "";
        this.utf8Enabled = true;
    }

    @Override
    public void propertyChanged(Property property) {
        String name = property.getName();
        if (name.equals("device.callagent.unicodesupported")) {
            this.utf8Enabled = ((BooleanProperty) property).getValue();
            HttpTask.instance.updateUserLocaleCharSet(buildAcceptCharset());
        } else if (name.equals("device.settings.config.vendorconfig.webaccess")) {
            HttpLog.debugLogger.log("HttpTask", "?", "Web Access property changed");
            HttpTask.instance.updateServerMode();
        } else if (name.equals("device.settings.config.vendorconfig.webprotocol")) {
            HttpLog.debugLogger.log("HttpTask", "?", "Web Protocol property changed");
            HttpTask.instance.updateServerMode();
        } else if (name.equals("device.settings.fullyregistered")) {
            // Only a change to true triggers the reset; a change to false does nothing.
            if (((BooleanProperty) property).getValue()) {
                if (HttpLog.isLoggable(LogLevel.INFO)) {
                    HttpLog.debugLogger.info("HttpTask", "?", "FullyRegistered [TRUE], Calling NativeHttpTask.onFullyRegistered()");
                }
                HttpTask.instance.reset();
            }
        } else if (name.equals("device.settings.network.ipstacksstate") || name.equals("device.system.systemstate")) {
            // Replays the proxy and auth URL properties through the task's listener so both host
            // addresses are checked again after a network or system state change. onLoad leaves
            // either one null when the setting did not exist, and then there is nothing to replay.
            if (!HttpTask.hostnameIgnored) {
                if (HttpTask.proxyServerUrlProperty != null)
                    this.task.propertyListener.propertyChanged(HttpTask.proxyServerUrlProperty);
                if (HttpTask.authUrlProperty != null)
                    this.task.propertyListener.propertyChanged(HttpTask.authUrlProperty);
            }
        } else {
            // Every name that reaches this branch must belong to a StringProperty, or this cast
            // throws.
            StringProperty stringProperty = (StringProperty) property;
            if (name.equals("device.settings.config.authenticationurl")) {
                HttpTask.instance.refreshAuthUrl();
            } else if (name.equals("device.settings.config.proxyserverurl")) {
                // The result of checkHostAddress, not the raw property value, sets the validity
                // flag and is what the task receives.
                String proxyUrl = this.task.checkHostAddress("PROXY URL", stringProperty.getValue());
                this.task.setProxyServerUrlValidity(proxyUrl);
                HttpTask.instance.updateProxyServerURL(proxyUrl);
            } else if (name.equals("device.settings.config.localization.userlocale.charset")) {
                // Stored so that a later unicodesupported change can rebuild the header with this
                // charset.
                this.charset = stringProperty.getValue();
                HttpTask.instance.updateUserLocaleCharSet(buildAcceptCharset());
            } else if (name.equals("device.settings.config.localization.userlocale.languagecode")) {
                HttpTask.instance.updateUserLocaleLangCode(stringProperty.getValue());
            }
        }
    }

    /**
     * With UTF-8 enabled and charset "iso-8859-1" this returns "utf-8,iso-8859-1;q=0.8"; with it
     * disabled it returns the charset alone.
     */
    private String buildAcceptCharset() {
        return this.utf8Enabled ? new StringBuffer().append("utf-8").append(",").append(this.charset).append(";").append("q=0.8").toString() : this.charset;
    }

    /**
     * Removal and addition are ignored; only changes are handled.
     */
    @Override
    public void propertyRemoved(Property property) {
    }

    @Override
    public void propertyAdded(Property property) {
    }
}
