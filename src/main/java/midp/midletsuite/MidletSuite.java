package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.midp.midlet.MidletInfo;
import cip.midp.rms.FileStoreManager;
import cip.midp.rms.SuiteFileName;
import cip.midp.rms.SuiteId;
import cip.core.UrlUtil;
import cip.props.XmlProperty;
import cip.service.EncodedNameValue;
import cip.service.ParameterizedUrl;
import cip.sys.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Vector;

/**
 * A MidletSuite encapsulates information about the installation status
 * of a designate mid suite, including but not limited to its installation
 * path, installed time, and attribute collections.
 */
public class MidletSuite  implements SuiteDescriptor {
    /**
     * The descriptors are loaded on the first attribute access. suiteInfo is cached after the
     * first successful getInfo.
     */
    private PolicyEntry suiteInfo;
    private AttributeReader jadAttributes;
    private ManifestReader manifest;
    private SuiteId location;
    private int index;
    private int cachedMidletIndex = -1;

    /**
     * Creates a midlet suite object from the given location. Caller is
     * assumed to be responsible for validity of the suite.
     *
     * @param location the location to create the midlet suite
     * @param index index of the suite
     */
    public MidletSuite(final SuiteId location, final int index) {
        this.location = location;
        this.index = index;
    }

    /**
     * Creates a MidletSuite object from the given location. Caller is
     * assumed to be responsible for validity of the suite. Equivalent
     * to MidletSuite(location, 0).
     *
     * @param location the location to create the midlet suite
     */
    public MidletSuite(final SuiteId location) {
        this(location, 0);
    }

    /**
     * Gets an attribute value from the given id.
     *
     * @param id name of the attribute
     * @return the value of the attribute, or null if not existing
     */
    @Override
    public String getAttribute(String id) {
        String value = null;

        // loadDescriptors always assigns a reader, even when suite.jad is missing, so the
        // descriptors are read at most once per object.
        if (jadAttributes == null) {
            loadDescriptors();
            if (jadAttributes == null) {
                return null;
            }
        }

        // A JAD value wins over a manifest value with the same name.
        if ((value = jadAttributes.get(id)) != null) {
            return value;
        } else if (manifest == null) {
            return null;
        } else {
            return manifest.get(id);
        }
    }

    /**
     * Sets/saves an attribute
     *
     * @param id name of the attribute
     * @param value value of the attribute to be saved.
     */
    public void setAttribute(String id, String value) {
        // Values are stored only in the JAD reader; the manifest is never written.
        if (jadAttributes == null) {
            loadDescriptors();
        }

        if (jadAttributes != null) {
            jadAttributes.storeAttribute(id, value);
        }
    }

    /**
     * Retrieves the ordinal of midlet index matching the
     * given class name.
     *
     * @param midletClassName name of the class
     * @return index of the designate MIDlet if it exists; 0 otherwise
     */
    @Override
    public int getIntAttribute(String midletClassName) {
        String midletData;
        MidletInfo info;

        // MIDlet-n attributes are scanned from 1 up to the first missing number. With MIDlet-1 and
        // MIDlet-3 only, MIDlet-3 is never reached and the result is 0.
        for (int i = 1;; i++) {
            midletData = getAttribute("MIDlet-" + i);
            if (midletData != null) {
                info = new MidletInfo(midletData);
                if (info.classname.equals(midletClassName)) {
                    return i;
                }
            } else {
                return 0;
            }
        }

    }

    @Override
    public SuiteId getSuite() {
        return location;
    }

    /**
     * Removes all database files associated with this suite
     */
    public void deleteDatabases() {
        // Only .db and .dbk files are removed. A store that fails to delete is skipped so the rest
        // are still attempted.
        Vector recordstores = FileStoreManager.listRecordStores(getSuite());
        for (int i = 0; i < recordstores.size(); i++) {
            //  check for .db or .dbk extensions
            SuiteFileName dbName = (SuiteFileName)(recordstores.elementAt(i));
            if (dbName.getExtension().equals(".db")
                    ||
                    dbName.getExtension().equals(".dbk")) {
                try {
                    FileStoreManager.deleteRecordStore(dbName);
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Retrieve MID Suite friendly name
     *
     * @return the stored JAD URL, if available; the stored JAR URL otherwise
     */
    @Override
    public String getSuiteName() {
        // getVendor and getVersion return the stored JAD and JAR URLs here. The result is never
        // null, because getVersion falls back to "unknown".
        String ret = getVendor();
        if (ret != null) {
            return ret;
        } else {
            return getVersion();
        }
    }

    /**
     * Load the suite descriptor (JAD) file
     */
    private void loadDescriptors() {
        // read in jad component first
        byte jadBuffer[];
        byte manifestBuffer[];
        String encoding = null;

        /* Use the default encoding for the JAD file that does not
         * have the encoding stored in the jadEncoding.utf file.
         */
        try {
            // Any read failure leaves encoding null, and that null is what the JAD parser
            // receives.
            String fileName = FileStoreManager.toFileName(
                    new SuiteFileName(getSuite(),
                            "jadEncoding.utf"));
            DataInputStream dis = new DataInputStream(
                    new FileInputStream(fileName));
            try {
                encoding = dis.readUTF();
            } finally {
                dis.close();
            }
        } catch (IOException e) {
            // Use default encoding
        }

        // Created before the file is read, so a missing or unreadable suite.jad still leaves a
        // non-null reader.
        jadAttributes = new AttributeReader();
        try {
            String fileName = FileStoreManager.toFileName(
                    new SuiteFileName(getSuite(),
                            "suite.jad"));
            // The buffer is sized from the file length. readFully throws EOFException if fewer
            // bytes are available than that.
            jadBuffer = new byte[(int)((new File(fileName)).length())];
            DataInputStream dis = new DataInputStream(
                    new FileInputStream(fileName));
            try {
                dis.readFully(jadBuffer);
                ByteArrayInputStream jadStream =
                        new ByteArrayInputStream(jadBuffer);
                jadAttributes.parse(jadStream, encoding);
                jadBuffer = null;
                jadStream = null;
            } finally {
                dis.close();
            }
        } catch (IOException e) {
        }

        try {
            String fileName = FileStoreManager.toFileName(
                    new SuiteFileName(getSuite(),
                            "suite.mf"));
            // read in the manifest
            manifestBuffer =
                    new byte[(int)((new File(fileName)).length())];
            DataInputStream dis = new DataInputStream(
                    new FileInputStream(fileName));
            try {
                dis.readFully(manifestBuffer);
                ByteArrayInputStream mfStream =
                        new ByteArrayInputStream(manifestBuffer);
                // manifest is assigned only after the whole file has been read, so it stays null
                // when suite.mf is absent or short.
                manifest = new ManifestReader();
                manifest.parse(mfStream);
                manifestBuffer = null;
                mfStream = null;
            } finally {
                dis.close();
            }
        } catch (IOException e) {
        }

        // apply attributes configured through the phone services property
        installPhoneService();
    }

    /**
     * Finds the first category "1" service whose vendor and name equal this suite's location. Its
     * URL parameters are added as JAD attributes after the JAD has been parsed.
     */
    private void installPhoneService() {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            return;
        }

        XmlProperty servicesProp = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        XmlServicesObject servicesConfig = (XmlServicesObject)servicesProp.getParsedItem();
        if (servicesConfig == null) {
            return;
        }

        Iterator iter = servicesConfig.getServiceIter();
        while (iter.hasNext()) {
            XmlServiceObject serviceConfig = (XmlServiceObject)iter.next();

            if (!serviceConfig.getCategory().equals("1")) {
                continue;
            }

            String suiteVendor = location.getVendor();
            String suiteName = location.getName();
            String serviceVendor = serviceConfig.getVendor();
            String serviceName = serviceConfig.getName();
            String serviceUrl = serviceConfig.getUrl();

            // if not vendor or suite name, we won't know which is which
            if ((serviceVendor != null) &&
                    (suiteVendor != null) &&
                    (serviceName != null) &&
                    (suiteName != null) &&
                    (serviceVendor.equals(suiteVendor)) &&
                    (serviceName.equals(suiteName))) {
                String decodedServiceUrl = UrlUtil.normalize(serviceUrl);
                ParameterizedUrl pUrl = new ParameterizedUrl(decodedServiceUrl);
                EncodedNameValue[] params = pUrl.getParameters();
                applyDescriptorEntries(params);
                // Stops at the first match, so a later service entry for the same suite is never
                // applied.
                break;
            }
        }
    }

    private void applyDescriptorEntries(final EncodedNameValue[] attributes) {
        // Nothing is applied when the URL has no parameters or there is no JAD reader.
        if ((attributes == null) || (jadAttributes == null)) {
            return;
        }

        String name = null;
        String value = null;
        for (int i = 0; i < attributes.length; i++) {
            // attribute names and values are URL encoded; fall back to the raw values if decoding fails
            String rawName = attributes[i].getName();
            String rawValue = attributes[i].getValue();

            // Both values are decoded in one try, so a failure on either reverts both to their raw
            // form.
            try {
                name = rawName != null ? URLDecoder.decode(rawName, "utf-8") : null;
                value = rawValue != null ? URLDecoder.decode(rawValue, "utf-8") : null;
            } catch (Exception e) {
                Log.diagnostics.logException(e);
                name = rawName;
                value = rawValue;
            }

            // A null name or value is passed through unchanged.
            jadAttributes.storeAttribute(name, value);
        }
    }

    /**
     * Query the meta information from the midlet suite settings.
     *
     * @return a PolicyEntry object holding information about this midlet suite
     * @throws IOException if error occurred in the management of the suite
     */
    public PolicyEntry getInfo() throws IOException {
        // A failed load throws and leaves the cache empty, so the next call tries again.
        if (suiteInfo == null) {
            suiteInfo = MidletInstaller.getInstance().getSuiteState(this);
        }
        return suiteInfo;
    }

    /**
     * Queries if this midlet suite has been installed.
     *
     * @return true if this midlet suite has been installed; false otherwise
     */
    @Override
    public boolean isInstalled() {
        try {
            // Any failure to load the suite config reports the suite as not installed.
            return getInfo().enabled;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queries if the designate class name is a MIDlet of the suite.
     *
     * @param midletClassName the class name
     * @return true if the suite has a MIDlet class with given name, false otherwise
     */
    @Override
    public boolean hasAttribute(String midletClassName) {
        MidletInfo info;
        String midletData;

        for (int i = 1;; i++) {
            midletData = getAttribute("MIDlet-" + i);
            if (midletData != null) {
                info = new MidletInfo(midletData);
                if (info.classname.equals(midletClassName)) {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the JAD URL stored with the suite.
     * @return the JAD URL, or null if it is not available
     */
    @Override
    public String getVendor() {
        // Any exception yields null, not just a missing file. The finally block closes the stream
        // again, which is harmless for a stream already closed.
        DataInputStream is = null;
        try {
            String fileName = FileStoreManager.toFileName(
                    new SuiteFileName(getSuite(),
                            "jadUrl.utf"));
            is = new DataInputStream(new FileInputStream(fileName));
            String jadUrl = is.readUTF();
            is.close();
            return jadUrl;
        } catch (Exception e) {
            // no info in the deployment path
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
            }
        }

        return null;
    }

    /**
     * Reads the JAR URL stored with the suite.
     * @return the JAR URL, or "unknown" if it is not available
     */
    @Override
    public String getVersion() {
        // Same pattern as getVendor, except that it falls back to "unknown" so callers always get
        // a non-null string.
        DataInputStream is = null;
        try {
            String fileName = FileStoreManager.toFileName(
                    new SuiteFileName(getSuite(),
                            "jarUrl.utf"));
            is = new DataInputStream(new FileInputStream(fileName));
            String jarUrl = is.readUTF();
            is.close();
            return jarUrl;
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
            }
        }

        return "unknown";
    }

    /**
     * Gets a list of permission for the midlet suite.
     *
     * @return a Permissions object
     */
    public Permissions getPermissions() throws IOException {
        return getInfo().policy;
    }

    /**
     * Queries the approved permission level for the midlet suite.
     *
     * @param name the name of the permission
     * @return the level of the permission, or 0 if the suite has no
     * access rights in the permission
     */
    public int getPermission(String name) {
        try {
            // An I/O failure while loading the suite config counts as having no permission.
            return getPermissions().getPermissionValue(name);
        } catch (IOException e) {
            return 0;   // permission denied
        }
    }

    /**
     * Checks if the midlet suite has a certain permission.
     *
     * @param permission the name of the permission
     * @return false if the suite has no access rights in the permission
     */
    public boolean hasPermission(String permission) {
        if (getPermission(permission) != 0) {
            return true;
        } else {
            return false; // permission denied
        }
    }

    @Override
    public boolean equals(Object object) {
        // Equality depends only on the suite location, so any SuiteDescriptor for the same
        // location compares equal. hashCode uses the same key.
        if (object instanceof SuiteDescriptor &&
                ((SuiteDescriptor)object).getSuite().equals(getSuite())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getSuite().hashCode();
    }
}
