package cip.cfg;

import elrovio.xml.XmlConfigObject;

/**
 * Callbacks for the owning manager, enable state, config load and store, and reset.
 */
interface ConfigListener {

    void setManager(PhoneConfigManager mgr);
    void setEnabled(boolean enable);
    void loadConfig(XmlConfigObject validConfig);
    void storeConfig(XmlConfigObject validConfig);
    void reset();
}
