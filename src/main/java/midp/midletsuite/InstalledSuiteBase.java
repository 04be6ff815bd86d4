/*
 * Holds the state of one MIDlet suite inside the installer, mostly in fields set directly by
 * package code. Attribute lookups search the JAD attributes first and then the manifest. MIDlet
 * lookups walk the numbered "MIDlet-n" attributes. Equality and hashing rest only on the suite's
 * SuiteId, so two descriptor classes that share an id compare equal.
 */
package midp.midletsuite;

import cip.midp.midlet.MidletInfo;
import cip.midp.rms.FileStoreManager;
import cip.midp.rms.SuiteFileName;
import cip.midp.rms.SuiteId;
import cip.core.Signal;
import cip.service.ServiceUrl;

import java.io.IOException;

public class InstalledSuiteBase implements SuiteDescriptor, StatusListener {
    final MidletInstaller owner;
    protected SuiteService sink;
    protected long installTime;
    protected int status;
    protected boolean trusted;
    protected boolean enabled;
    protected InstallException installException;
    protected ServiceUrl service;
    protected String description;
    protected int midletCount;
    protected boolean installed;
    protected boolean upgrade;
    protected String vendor;
    protected AttributeReader jadAttributes;
    protected ManifestReader manifest;
    protected String name;
    protected String version;
    protected String jarUrl;
    protected String jadUrl;
    protected String keyFile;
    protected String rootPath;
    protected String iconPath;
    protected String storagePath;
    protected String updateUrl;
    protected String certificate;
    protected SuiteId location;
    protected String midletClassName;
    protected int midletIndex;
    protected ServiceUrl installerInfo;
    boolean active;
    Permissions permissions;
    protected byte[] keyBytes;
    protected String provider;
    protected boolean locked;
    protected SuiteDescriptor parent;
    protected String previousJadUrl;
    protected String previousJarUrl;
    protected String previousSuiteName;
    String id;
    protected Signal attributes;

    /**
     * Only the owner is set here, and every other field keeps its Java default (null, 0 or false).
     */
    protected InstalledSuiteBase(final MidletInstaller owner) {
        this.owner = owner;
    }

    /**
     * Return JAD|manifest attribute value.
     *
     * @param name the attribute name
     * @return the attribute value, or null if not found
     */
    public String getAttributeValue(final String name) {
        String value = null;

        // The JAD wins over the manifest, so a name present in both returns the JAD value. Either
        // reader may be null, and the lookup then skips it.
        if (jadAttributes != null) {
            if ((value = jadAttributes.get(name)) != null) {
                return value;
            }
        }

        if (manifest != null) {
            if ((value = manifest.get(name)) != null) {
                return value;
            }
        }

        return null;
    }

    @Override
    public String getVersion() {
        return installerInfo.getUrl();
    }

    @Override
    public boolean hasAttribute(final String id) {
        String midletData;
        MidletInfo info;

        // The scan goes MIDlet-1, MIDlet-2 and so on, and stops at the first missing number. If
        // MIDlet-2 is absent, MIDlet-3 is never examined. Class names must match exactly.
        for (int i = 1;; i++) {
            midletData = getAttributeValue("MIDlet-" + i);
            if (midletData != null) {
                info = new MidletInfo(midletData);
                if (info.classname.equals(id)) {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public String getAttribute(final String id) {
        return getAttributeValue(id);
    }

    @Override
    public String getSuiteName() {
        // Uses the service URL when a service is set, and otherwise falls back to the
        // installerInfo URL.
        if (service != null) {
            return service.getUrl();
        } else {
            return installerInfo.getUrl();
        }
    }

    @Override
    public boolean isInstalled() {
        // Reports the package-visible active flag.
        return this.active;
    }

    @Override
    public String getVendor() {
        return service.getUrl();
    }

    @Override
    public SuiteId getSuite() {
        return this.location;
    }

    public String getJarPath() {
        try {
            // Builds the path of "suite.jar" under this suite's SuiteId, and returns null when the
            // name conversion throws IOException.
            return FileStoreManager.toFileName(new SuiteFileName(getSuite(), "suite.jar"));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean equals(final Object object) {
        // Any SuiteDescriptor with an equal SuiteId matches, whatever its class. This keeps equals
        // consistent with hashCode below.
        if (object instanceof SuiteDescriptor && ((SuiteDescriptor) object).getSuite().equals(getSuite())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getSuite().hashCode();
    }

    @Override
    public int getIntAttribute(final String id) {
        String midletData;
        MidletInfo info;

        // Returns the 1-based MIDlet number, e.g. 2 when the class is listed in MIDlet-2.
        // Numbering starts at 1, so 0 can only mean the class was not found.
        for (int i = 1;; i++) {
            midletData = getAttribute("MIDlet-" + i);
            if (midletData != null) {
                info = new MidletInfo(midletData);
                if (info.classname.equals(id)) {
                    return i;
                }
            } else {
                return 0;
            }
        }
    }
}
