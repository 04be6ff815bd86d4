/*
 * Maintains the VPN group settings in the property store in three ways. clearVpnConfig commits
 * fixed defaults. applyVpnConfig either resets the settings to those defaults or creates them, and
 * then looks up handles to the MTU, fail-connect time, ten certificate hash and host-id-check
 * properties. loadVpnConfig writes the values received in an XmlConfigObject through those cached
 * handles, so applyVpnConfig must have completed its lookups on the same instance first. The auth
 * method is a VpnAuthMethodProperty handled by two private helpers, and certificate hashes are
 * stored as upper-case hex text built by toHexString.
 */
package cip.cfg;

import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.vpn.VpnAuthMethodProperty;
import elrovio.xml.XmlConfigObject;

class VpnGroupConfig {

  /**
   * Handles cached by applyVpnConfig and written by loadVpnConfig; they stay null until
   * applyVpnConfig's lookups succeed.
   */
  private IntegerProperty mtu;
  private IntegerProperty failConnectTime;
  /**
   * Ten hash slots, mapped in order to device.settings.config.vpngroup.hash1 through hash10.
   */
  private StringProperty certHash1;
  private StringProperty certHash2;
  private StringProperty certHash3;
  private StringProperty certHash4;
  private StringProperty certHash5;
  private StringProperty certHash6;
  private StringProperty certHash7;
  private StringProperty certHash8;
  private StringProperty certHash9;
  private StringProperty certHash10;
  private IntegerProperty hostIdCheck;

  public VpnGroupConfig() {}

  /**
   * Commits the same values that applyVpnConfig(true) ends with, but neither looks up nor touches
   * the cached handles, so it does not prepare the instance for loadVpnConfig.
   */
  public void clearVpnConfig() {
    PropertyHelper.commitBooleanProperty("device.settings.vpn.configured", false);
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address2", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address3", "");
    PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.hashalg", 0);
    // The auth method goes through commitAuthMethod because its property is a
    // VpnAuthMethodProperty rather than a plain integer.
    commitAuthMethod("device.settings.config.vpngroup.authmethod", 0);
    PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false);
    PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", false);
    // The MTU resets to 1290 and the fail-connect time to 30, the same defaults applyVpnConfig
    // uses.
    PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.mtu", 1290);
    PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.failconnecttime", 30);
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash1", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash2", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash3", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash4", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash5", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash6", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash7", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash8", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash9", "");
    PropertyHelper.commitStringProperty("device.settings.config.vpngroup.hash10", "");
    // Host id check resets to 1, so it is on after clearing while the boolean flags above are
    // false.
    PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.enablehostidcheck", 1);
    }


  /**
   * Apply default settings, or create the settings if they do not exist yet.
   **/
  public void applyVpnConfig(boolean default_flag) {

    // With the flag set, the first eight settings are committed to their defaults; without it, the
    // same eight settings are passed to the create calls instead, with the flag false.
    if (default_flag) {
      PropertyHelper.commitBooleanProperty("device.settings.vpn.configured", false);
      PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "");
      PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address2", "");
      PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address3", "");
      PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.hashalg", 0);
      commitAuthMethod("device.settings.config.vpngroup.authmethod", 0);
      PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false);
      PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", false);
    } else {
      PropertyHelper.createBooleanProperty("device.settings.vpn.configured", false, default_flag);
      PropertyHelper.createStringProperty("device.settings.config.vpngroup.address1", "", default_flag);
      PropertyHelper.createStringProperty("device.settings.config.vpngroup.address2", "", default_flag);
      PropertyHelper.createStringProperty("device.settings.config.vpngroup.address3", "", default_flag);
      PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.hashalg", 0, default_flag);
      // The third argument is default_flag, which is false in this branch, so an existing auth
      // method property is left unchanged and a missing one is added with the flag true.
      setAuthMethod("device.settings.config.vpngroup.authmethod", 0, default_flag, true);
      PropertyHelper.createBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false, default_flag);
      PropertyHelper.createBooleanProperty("device.settings.config.vpngroup.autonetdetect", false, default_flag);
    }

    // Missing ones are created like the settings above; the defaults below overwrite them when
    // default_flag is set.
    PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.mtu", 1290, default_flag);
    PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.failconnecttime", 30, default_flag);
    // Builds the names hash1 through hash10, the same ten names that the lookups below fetch one
    // by one.
    for (int i = 1; i <= 10; i++) {
      PropertyHelper.createStringProperty("device.settings.config.vpngroup.hash" + i, "", default_flag);
    }
    PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.enablehostidcheck", 1, default_flag);

    // If a lookup throws, the handles not yet assigned keep their earlier values, no defaults are
    // written, and the error is only logged.
    try {
      // The lookups follow the create calls so that each name has been created before it is
      // fetched and cast to the type used to create it.
      mtu = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.mtu");
      failConnectTime = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.failconnecttime");
      certHash1 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash1");
      certHash2 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash2");
      certHash3 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash3");
      certHash4 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash4");
      certHash5 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash5");
      certHash6 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash6");
      certHash7 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash7");
      certHash8 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash8");
      certHash9 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash9");
      certHash10 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash10");
      hostIdCheck = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.enablehostidcheck");

      // With the flag set, each handle is given its default and committed one at a time, matching
      // the values passed to the create calls above.
      if (default_flag) {
        mtu.setValue(1290);
        mtu.commit();
        failConnectTime.setValue(30);
        failConnectTime.commit();
        certHash1.setValue("");
        certHash1.commit();
        certHash2.setValue("");
        certHash2.commit();
        certHash3.setValue("");
        certHash3.commit();
        certHash4.setValue("");
        certHash4.commit();
        certHash5.setValue("");
        certHash5.commit();
        certHash6.setValue("");
        certHash6.commit();
        certHash7.setValue("");
        certHash7.commit();
        certHash8.setValue("");
        certHash8.commit();
        certHash9.setValue("");
        certHash9.commit();
        certHash10.setValue("");
        certHash10.commit();
        hostIdCheck.setValue(1);
        hostIdCheck.commit();
      }

    } catch (PropertyException pe) {
      // Logging is gated on the ERROR level, so with that level disabled the exception is dropped
      // without a trace.
      if (ConfigLog.isLoggable(LogLevel.ERROR)) {
        ConfigLog.debugLog.logException(pe);
      }
    }
  }

  /**
   * Apply XML configuration.
   **/
  public void loadVpnConfig(XmlConfigObject device) {

    // Loading any XML VPN group marks the VPN as configured before the individual values are
    // written.
    PropertyHelper.commitBooleanProperty("device.settings.vpn.configured", true);

    // With no addresses block, the three address settings are passed to createStringProperty with
    // an empty value and the flag true instead of being committed.
    if (device.vpnGroup.getAddresses() != null) {
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", device.vpnGroup.getAddresses().getUrl1());
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address2", device.vpnGroup.getAddresses().getUrl2());
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address3", device.vpnGroup.getAddresses().getUrl3());
    } else {
        PropertyHelper.createStringProperty("device.settings.config.vpngroup.address1", "", true);
        PropertyHelper.createStringProperty("device.settings.config.vpngroup.address2", "", true);
        PropertyHelper.createStringProperty("device.settings.config.vpngroup.address3", "", true);
    }

    // Without credentials, the hash algorithm goes to createIntegerProperty with 0 and the flag
    // true, and the certificate hashes below are cleared as well.
    if (device.vpnGroup.getCredentials() != null) {
      PropertyHelper.commitIntegerProperty("device.settings.config.vpngroup.hashalg", device.vpnGroup.getCredentials().getHashAlg());
    } else {
      PropertyHelper.createIntegerProperty("device.settings.config.vpngroup.hashalg", 0, true);
    }
    // The auth method is committed only if it differs from the stored value; commitAuthMethod
    // makes that comparison.
    commitAuthMethod("device.settings.config.vpngroup.authmethod", device.vpnGroup.getAuthMethod());

    // Only 1 means true; 0, 2 or any other number commits false.
    if (device.vpnGroup.getPswdPersistent() == 1) {
      PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", true);
    } else {
      PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", false);
    }

    if (device.vpnGroup.getAutoNetDetect() == 1) {
      PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", true);
    } else {
      PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.autonetdetect", false);
    }
    // These handles come from applyVpnConfig; on an instance whose lookups never ran, they are
    // null and this call throws a NullPointerException.
    mtu.setValue(device.vpnGroup.getMtu());
    mtu.commit();
    failConnectTime.setValue(device.vpnGroup.getFailConnectTime());
    failConnectTime.commit();
    // Each received hash is a byte array turned into upper-case hex; for example, bytes 0x0A and
    // 0xFF become "0AFF".
    if (device.vpnGroup.getCredentials() != null) {
      certHash1.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash1()));
      certHash2.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash2()));
      certHash3.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash3()));
      certHash4.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash4()));
      certHash5.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash5()));
      certHash6.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash6()));
      certHash7.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash7()));
      certHash8.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash8()));
      certHash9.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash9()));
      certHash10.setValue(toHexString(device.vpnGroup.getCredentials().getCertHash10()));
    } else {
      certHash1.setValue("");
      certHash2.setValue("");
      certHash3.setValue("");
      certHash4.setValue("");
      certHash5.setValue("");
      certHash6.setValue("");
      certHash7.setValue("");
      certHash8.setValue("");
      certHash9.setValue("");
      certHash10.setValue("");
    }
    // All ten hashes are committed after being set, whichever branch supplied the values.
    certHash1.commit();
    certHash2.commit();
    certHash3.commit();
    certHash4.commit();
    certHash5.commit();
    certHash6.commit();
    certHash7.commit();
    certHash8.commit();
    certHash9.commit();
    certHash10.commit();
    // The host id check is copied unchanged from the XML value, with no mapping to a boolean as
    // done for the two flags above.
    hostIdCheck.setValue(device.vpnGroup.getEnableHostIDCheck());
    hostIdCheck.commit();
  }


  /** Adds the auth method property if it doesn't exist; otherwise sets its value when asked to.
   * @param propertyName
   * @param authmethod the auth method value
   * @param create true to set the value of an already existing property
   * @param defaultFlag passed to the property manager when the property is added
   */
  private static void setAuthMethod(String propertyName, int authmethod, boolean create, boolean defaultFlag)
  {
    PropertyManagerServices properties = SystemManager.getPropertyManager();

    // Only a missing property is added, built with the given value and registered with
    // defaultFlag.
    if (!(properties.propertyExists(propertyName)))
    {
      properties.addProperty(new VpnAuthMethodProperty(authmethod), propertyName, defaultFlag);
    }
    else if (create == true) //update properties if asked to explicitly
    {
      // An existing property is updated only when create is true, and its value is set but not
      // committed here; commitAuthMethod does its own commit.
      VpnAuthMethodProperty aHash = (VpnAuthMethodProperty)properties.getProperty(propertyName);
      aHash.setValue(authmethod);
    }
  }


  /* Create if property doesn't exist and commit.  If it already exists then set value and commits
   * if and only if it has actually changed.  If it is changed, returns true, otherwise false.  Will
   * also return true if the property did not exist in the first place.
   *
   * @param propertyName
   * @param authmethod the auth method value
   *
   */
  private static boolean commitAuthMethod(String propertyName, int authmethod)
  {
    // Returns true when the value changed or the property was created, and false when the stored
    // value already equals authmethod; for example, stored 2 and requested 0 sets, commits and
    // returns true, while requested 2 does nothing.
    PropertyManagerServices properties = SystemManager.getPropertyManager();
    boolean hasChanged = false;

    if (properties.propertyExists(propertyName))
    {
      VpnAuthMethodProperty aMethod = (VpnAuthMethodProperty)properties.getProperty(propertyName);
      if (aMethod.getValue() != authmethod)
      {
        aMethod.setValue(authmethod);
        aMethod.commit();
        hasChanged = true;
      }
    }
    else
    {
      // The property is missing here, so setAuthMethod takes its add path with the flag true, and
      // the fetch-and-commit that follows persists the new property.
      setAuthMethod(propertyName, authmethod, true, true);
      hasChanged = true;
      ((VpnAuthMethodProperty)properties.getProperty(propertyName)).commit();
    }
    return hasChanged;
  }


  /**
   * Produces two hex digits per byte with no separators, so an n-byte array gives a string of 2n
   * characters and an empty array gives the empty string.
   */
  public String toHexString(byte b[]) {
    int ix = 0xFF;
    String s = "";
    for (int i = 0; i < b.length; i++) {
      // Masking with 0xFF turns a signed byte such as -1 into 255, so Integer.toHexString yields
      // "ff" rather than a sign-extended "ffffffff".
      String hx = Integer.toHexString(b[i] & ix);
      // Values below 16 give one digit, so a leading zero is added; byte 10 becomes "0a".
      if (hx.length() == 1) {
        hx = "0" + hx;
      }
      s += hx;
    }
    // Upper-casing happens once at the end, turning "0aff" into "0AFF".
    return s.toUpperCase();
  }

}
