/*
 * Static helpers returning a fixed UDI base, a default config's description field, and an empty
 * product string.
 */
package cip.cfg;

import elrovio.xml.XmlDefaultConfigObject;

class UdiHelper {

    private static int udiBase = 30016;

    static final int getUdiBase() {
        return udiBase;
    }

    static final String getDescription(XmlDefaultConfigObject defaultConfig) {

        return defaultConfig.description;
    }

    static final String resolveString(final String product) {
        return "";
    }
}
