/*
 * Callback set for receiving a manager, creating properties, applying server or vendor config, and
 * resetting defaults.
 */
package cip.cfg;

import elrovio.xml.XmlConfigObject;

interface ConfigListener {

    void setManager(PhoneConfigManager mgr);
    void createProperties(boolean isRegistered);
    void applyServerSettings(XmlConfigObject validConfig);
    void applyVendorConfig(XmlConfigObject validConfig);
    void resetDefaults();
}
