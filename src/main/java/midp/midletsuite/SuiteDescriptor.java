/*
 * Declares queries for one MIDlet suite: install state, name, vendor, version, descriptor
 * attributes and its SuiteId.
 */
package midp.midletsuite;

import cip.midp.rms.SuiteId;

public interface SuiteDescriptor {
    boolean isInstalled();

    String getSuiteName();

    String getVendor();

    String getVersion();

    boolean hasAttribute(String name);

    String getAttribute(String name);

    int getIntAttribute(String name);

    SuiteId getSuite();
}
