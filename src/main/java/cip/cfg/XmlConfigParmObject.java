/*
 * Wraps one configParmObject XML node as a typed reader. getXmlNodeMap adds its attributes and
 * child elements to the inherited map, with a length or value range and a default for each. The
 * getters look values up by the same name constants. Scalar getters catch IllegalArgumentException
 * from the XmlDocument lookup and return a literal default that matches the node map entry, so
 * callers get a value instead of an exception. Nested structures come back as the XmlDocument
 * subclasses named in the factory entries, cast from getElement, and the missed call logging
 * option is the only value whose default is computed, from ConfigLimits.getTableSize().
 */
package cip.cfg;

import elrovio.xml.BooleanElement;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * The wrapper class for the XML configParmObject.
 */
public final class XmlConfigParmObject extends XmlDocument {

    //
    // XML attribute names
    //

    private static final String XSI_TYPE  = "xsi:type";
    /**
     * The ctiid attribute is capped at 16 characters and uuid at 64 in the node map, and both
     * getters fall back to an empty string, as the map declares.
     */
    private static final String CTIID     = "ctiid";
    private static final String UUID      = "uuid";


    //
    // XML element names
    //

    private static final String DEVICE_PROT              = "deviceProtocol";
    /**
     * Each element name constant is used twice, as the key in getXmlNodeMap and as the lookup key
     * in a getter, so editing one string rebinds both to a different XML element.
     */
    private static final String DEVICE_POOL              = "devicePool";
    private static final String SIP_PROFILE              = "sipProfile";
    /**
     * vendorConfig, commonConfig and enterpriseConfig are three separate elements built by the
     * same XmlVendorConfigObject class, each allowed at most once.
     */
    private static final String VENDOR_CONFIG            = "vendorConfig";
    
    /**
     * addOnModules is a nested element read through getAddOnMod, and its factory entry allows zero
     * or one occurrence.
     */
    private static final String ADDON_MOD                = "addOnModules";
    
    /**
     * Each URL comes as a plain and a secure element with its own name, and the node map caps
     * every one of them, and the proxy server URL, at 256 characters with an empty default.
     */
    private static final String DIR_URL                  = "directoryURL";
    private static final String SEC_DIR_URL              = "secureDirectoryURL";
    private static final String MSG_URL                  = "messagesURL";
    private static final String SEC_MSG_URL              = "secureMessagesURL";
    private static final String SVC_URL                  = "servicesURL";
    private static final String SEC_SVC_URL              = "secureServicesURL";
    private static final String INFO_URL                 = "informationURL";
    private static final String SEC_INFO_URL             = "secureInformationURL";
    private static final String IDLE_URL                 = "idleURL";
    private static final String SEC_IDLE_URL             = "secureIdleURL";
    private static final String AUTH_URL                 = "authenticationURL";
    private static final String SEC_AUTH_URL             = "secureAuthenticationURL";
    private static final String PROXY_URL                = "proxyServerURL";
    /**
     * idleTimeout accepts any non-negative int and defaults to 0, while loadInformation is limited
     * to 65 characters.
     */
    private static final String IDLE_TIMEOUT             = "idleTimeout";
    private static final String LOAD_INFO                = "loadInformation";

    /**
     * userLocale and networkLocaleInfo are nested objects, while networkLocale is a plain string
     * of at most 50 characters, and versionStamp shares the 65-character cap of loadInformation.
     */
    private static final String USER_LOCALE              = "userLocale";
    private static final String NETWORK_LOCALE           = "networkLocale";
    private static final String NETWORK_LOCALE_INFO      = "networkLocaleInfo";
    private static final String VER_STAMP                = "versionStamp";

    /**
     * deviceSecurityMode is a non-negative integer defaulting to 0.
     */
    private static final String DEV_SECURITY_MODE        = "deviceSecurityMode";
    
    /**
     * The three DSCP elements all default to 256, both in the node map and in their getters' catch
     * branches, and their range runs from 0 up to Integer.MAX_VALUE.
     */
    private static final String DSCP_FOR_CM2DVCE         = "dscpForCm2Dvce";
    private static final String DSCP_FOR_SCCP_PH_CONFIG  = "dscpForSCCPPhoneConfig";
    private static final String DSCP_FOR_SCCP_PH_SVC        = "dscpForSCCPPhoneServices";
    
    /**
     * capfAuthMode has no upper bound below Integer.MAX_VALUE, while transportLayerProtocol is
     * kept to 0 through 255, and both default to 0.
     */
    private static final String CAPF_AUTHMODE             = "capfAuthMode";
    private static final String TRANSPORT_LAY_PROT        = "transportLayerProtocol";
    private static final String CAPF_LIST                = "capfList";
    /**
     * Unlike the other element names this one is upper case, and because XML names are
     * case-sensitive the string must match the document exactly.
     */
    private static final String TVS_LIST                 = "TVS";
    /**
     * commonProfile is the only factory entry here that allows up to 10 occurrences.
     */
    private static final String COMMON_PROF              = "commonProfile";
    /**
     * fullConfig and encrConfig are stored as strings of at most 6 characters with defaults "true"
     * and "false", not as BooleanElement entries, so callers receive text.
     */
    private static final String FULL_CONFIG              = "fullConfig";
    
    /**
     * The SSH user id and password are each capped at 50 characters, and certHash is capped at 33.
     */
    private static final String SSH_USERID               = "sshUserId";
    private static final String SSH_PASSWORD             = "sshPassword";
    private static final String CERT_HASH                = "certHash";
    private static final String ENCR_CONFIG              = "encrConfig";
    /**
     * advertiseG722Codec, dndCallAlert and singleButtonBarge are limited to 0 through 255, and the
     * first two default to 1 while the last defaults to 0.
     */
    private static final String ADVTS_G722_CODEC         = "advertiseG722Codec";
    private static final String DND_CALL_ALERT            = "dndCallAlert";
    private static final String DND_REMINDER_TIMER        = "dndReminderTimer";
    /**
     * The two BLF alert settings are the only integer entries whose upper limit is 1.
     */
    private static final String BLF_ALERT_TONE_IDLE        = "blfAudibleAlertSettingOfIdleStation";
    private static final String BLF_ALERT_TONE_BUSY        = "blfAudibleAlertSettingOfBusyStation";
    /**
     * autoCallPickupEnable and allowAutoConfig are the two BooleanElement entries, defaulting to
     * false and true respectively.
     */
    private static final String AUTO_PICKUP_ENABLED        = "autoCallPickupEnable";
    private static final String SINGLE_BUTTON_BARGE        = "singleButtonBarge";
    /**
     * rollover defaults to 2 and joinAcrossLines to 0, and both accept any non-negative int.
     */
    private static final String ROLLOVER                    = "rollover";
    private static final String JOIN_ACROSS_LINES          = "joinAcrossLines";
    
    /**
     * phonePersonalization, ipAddressMode and ipPreferenceModeControl are non-negative integers
     * defaulting to 0.
     */
    private static final String PERSONALIZATION          = "phonePersonalization";
    private static final String IP_ADDRESSING_MODE          = "ipAddressMode";
    private static final String IP_PREFERENCE_MODE          = "ipPreferenceModeControl";
    private static final String AUTO_IP_CONFIG              = "allowAutoConfig";
    
    /**
     * phoneServices is a nested element read through getServicesObject.
     */
    private static final String SERVICES            = "phoneServices";

    /**
     * userId is a string of at most 256 characters.
     */
    private static final String USER_ID            = "userId";
    
/**
 * This element name starts with an upper-case letter, and its length limit comes from
 * ConfigLimits.getTableSize() rather than a fixed number.
 */
private static final String MISSED_CALL_LOGGING_OPTION = "MissedCallLoggingOption";
/**
 * The character appended once per table position to build the default missed call logging string.
 */
private static final char MISSED_CALL_LOGGING_ENABLED = '1';

    /**
     * vpnGroup is a nested element read through getVpnGroupObject.
     */
    private static final String VPN = "vpnGroup";
    
    // temporary TFTP servers
    private static final String TEMPTFTP1V4        = "tempTFTP1v4";
    /**
     * Each of the two temporary TFTP servers has an IPv4 and an IPv6 element, and all four are
     * capped at 256 characters with an empty default.
     */
    private static final String TEMPTFTP1V6        = "tempTFTP1v6";
    private static final String TEMPTFTP2V4        = "tempTFTP2v4";
    private static final String TEMPTFTP2V6        = "tempTFTP2v6";
    
    /**
     * logouturi is a 256-character string, and tzdata is a nested element built by
     * XmlTzDataObject.
     */
    private static final String VLOGOUTURI = "logouturi";
    private static final String TZ_DATA = "tzdata";
    private static final String COMMON_CONFIG = "commonConfig";
    private static final String ENTERPRISE_CONFIG = "enterpriseConfig";
   
    
    //
    // Get node map
    //
    
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap() {
       // Appends this document's entries after those of the superclass map, so the inherited
       // entries stay in effect. Each factory entry names the class built for that element, and
       // the casts in the getters below rely on it. VENDOR_CONFIG, COMMON_CONFIG and
       // ENTERPRISE_CONFIG all map to XmlVendorConfigObject. Many getters repeat an entry's
       // default as a literal in their catch branch, so changing a default here means changing
       // that literal as well. MissedCallLoggingOption takes both its upper limit and its default
       // from ConfigLimits.getTableSize(), so the default fits the limit exactly.
       return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                     new XmlNodeMapEntry[] {
                        new XmlStringAttribute(XSI_TYPE, false, 0, Integer.MAX_VALUE,               ""),
                        new XmlStringAttribute(CTIID,    false, 0, 16,         ""),
                        new XmlStringAttribute(UUID,     false, 0, 64,          ""),
                        new StringElement     (DEVICE_PROT,                    false, 0, 6,        "SCCP"),
                        new XmlElementFactory (DEVICE_POOL,  XmlDevicePoolObject.class,   0,   1),
                        new XmlElementFactory (SIP_PROFILE,  XmlSipProfileObject.class,   0,   1),         
                        new XmlElementFactory (VENDOR_CONFIG,  XmlVendorConfigObject.class,   0,   1),              		
                        new XmlElementFactory (ADDON_MOD,  XmlAddOnModulesObject.class,   0,   1),                        
                        new StringElement     (DIR_URL,                    false, 0, 256,           ""),
                        new StringElement     (SEC_DIR_URL,                false, 0, 256,           ""),
                        new StringElement     (MSG_URL,                    false, 0, 256,           ""),
                        new StringElement     (SEC_MSG_URL,                false, 0, 256,           ""),
                        new StringElement     (SVC_URL,                    false, 0, 256,           ""),
                        new StringElement     (SEC_SVC_URL,                false, 0, 256,           ""),
                        new StringElement     (INFO_URL,                   false, 0, 256,           ""),
                        new StringElement     (SEC_INFO_URL,               false, 0, 256,           ""),
                        new StringElement     (IDLE_URL,                   false, 0, 256,           ""),
                        new StringElement     (SEC_IDLE_URL,               false, 0, 256,           ""),
                        new StringElement     (AUTH_URL,                   false, 0, 256,           ""),
                        new StringElement     (SEC_AUTH_URL,               false, 0, 256,           ""),
                        new StringElement     (PROXY_URL,                  false, 0, 256,           ""),
                        new IntegerParameter  (IDLE_TIMEOUT,               false, 0, Integer.MAX_VALUE,               0),
                        new StringElement     (LOAD_INFO,                  false, 0, 65,       ""),
                        new XmlElementFactory (USER_LOCALE,  XmlUserLocaleObject.class,   0,   1),
                        new StringElement     (NETWORK_LOCALE,             false, 0, 50,       ""),
                        new XmlElementFactory (NETWORK_LOCALE_INFO,  XmlNetworkLocaleObject.class,   0,   1),
                        new StringElement     (VER_STAMP,                  false, 0, 65,       ""),
                        new IntegerParameter  (DEV_SECURITY_MODE,          false, 0, Integer.MAX_VALUE,               0),
                        new IntegerParameter  (DSCP_FOR_CM2DVCE,           false, 0, Integer.MAX_VALUE,               256),
                        new IntegerParameter  (DSCP_FOR_SCCP_PH_CONFIG,    false, 0, Integer.MAX_VALUE,               256),
                        new IntegerParameter  (DSCP_FOR_SCCP_PH_SVC,       false, 0, Integer.MAX_VALUE,               256),
                        new IntegerParameter  (CAPF_AUTHMODE,      false, 0, Integer.MAX_VALUE,      0),
new IntegerParameter  (TRANSPORT_LAY_PROT,      false, 0, 255,      0),
                        new XmlElementFactory (CAPF_LIST,   XmlCapfListObject.class,             0,        1),
                        new XmlElementFactory (COMMON_PROF,   XmlCommonProfileObject.class,             0, 10),
new StringElement     (FULL_CONFIG,       false,   0, 6, "true"),                        
new StringElement		(SSH_USERID,			false, 0, 50,	""),
new StringElement		(SSH_PASSWORD,			false, 0, 50,	""),
new StringElement     (CERT_HASH,			 false, 0, 33,   ""),  
new StringElement     (ENCR_CONFIG,			 false, 0, 6,   "false"),
new IntegerParameter  (ADVTS_G722_CODEC,		false, 0, 255,         1),
new IntegerParameter  (DND_CALL_ALERT,		false, 0, 255,         1),
new IntegerParameter  (DND_REMINDER_TIMER,		false, 0, Integer.MAX_VALUE,         0),
new IntegerParameter  (BLF_ALERT_TONE_IDLE,		false, 0, 1,         0),
new IntegerParameter  (BLF_ALERT_TONE_BUSY,		false, 0, 1,         0),
new BooleanElement (AUTO_PICKUP_ENABLED,		false, false),
new IntegerParameter  (SINGLE_BUTTON_BARGE,		false, 0, 255,         0),
new IntegerParameter  (ROLLOVER,		false, 0, Integer.MAX_VALUE,         2),
new IntegerParameter  (JOIN_ACROSS_LINES,		false, 0, Integer.MAX_VALUE,         0),
new IntegerParameter  (PERSONALIZATION,		false, 0, Integer.MAX_VALUE,         0),
new IntegerParameter (IP_ADDRESSING_MODE,		false, 0, Integer.MAX_VALUE,         0),
new IntegerParameter  (IP_PREFERENCE_MODE,		false, 0, Integer.MAX_VALUE,         0),
new BooleanElement (AUTO_IP_CONFIG,		false, true),
new StringElement		(USER_ID,			false, 0,   256,	""),

                        new StringElement     (TEMPTFTP1V4,                 false, 0, 256,   ""),
                        new StringElement     (TEMPTFTP1V6,                 false, 0, 256,   ""),
                        new StringElement     (TEMPTFTP2V4,                 false, 0, 256,   ""),
                        new StringElement     (TEMPTFTP2V6,                 false, 0, 256,   ""),
                        new StringElement     (VLOGOUTURI,                 false, 0, 256,   ""),
new XmlElementFactory (TZ_DATA,   XmlTzDataObject.class,             0,        1), 
new XmlElementFactory (COMMON_CONFIG,   XmlVendorConfigObject.class,             0,        1),  
new XmlElementFactory (ENTERPRISE_CONFIG,   XmlVendorConfigObject.class,             0,        1),
new XmlElementFactory (SERVICES, XmlServicesObject.class, 0,1),
new StringElement  (MISSED_CALL_LOGGING_OPTION, false, 0, ConfigLimits.getTableSize(), getDefaultMissedCallLoggingOption()),  
new XmlElementFactory (TVS_LIST,   XmlTvsListObject.class,             0,        1),  
new XmlElementFactory (VPN,   XmlVpnGroupObject.class,             0,        1)
                     });
    }
    
    /**
     * Gets the default missed call logging option.
     *
     * @return the default missed call logging option
     */
    static final String getDefaultMissedCallLoggingOption()
    {
        // Appends one MISSED_CALL_LOGGING_ENABLED character per position, so the result is as long
        // as ConfigLimits.getTableSize() returns. For example, a size of 4 gives "1111" and a size
        // of 0 gives an empty string. That same size is the element's upper limit in the node map.
        StringBuffer mclo = new StringBuffer(ConfigLimits.getTableSize());
        for(int i=0; i < ConfigLimits.getTableSize(); i++)
            mclo.append(MISSED_CALL_LOGGING_ENABLED);       
        return mclo.toString();        
    }
    
    /**
     * Gets the missed call logging option.
     *
     * @return the missed call logging option
     */
    String getMissedCallLoggingOption()
    {
        // Package-private reader. On IllegalArgumentException it rebuilds the default from
        // ConfigLimits.getTableSize() at the time of the call, so with a table size of 3 it
        // returns "111".
        try
        {
            return getStringElement(MISSED_CALL_LOGGING_OPTION);      
        }
        catch(IllegalArgumentException iae) { }
        return getDefaultMissedCallLoggingOption();
    }

    
    //
    // Get element values
    //
    
    public final String getXsiType() {
       // Every scalar getter in this class follows this shape. It asks the XmlDocument lookup for
       // the named value, and if that lookup throws IllegalArgumentException it returns the
       // default that getXmlNodeMap declares for the entry, here an empty string.
       try {
          return getStringAttribute(XSI_TYPE);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
    /**
     * ctiid is a string attribute, not an element, so it is read through getStringAttribute.
     */
    public final String getCtiid() {
       try {
          return getStringAttribute(CTIID);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
    public final String getUuid() {
       try {
          return getStringAttribute(UUID);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
    /**
     * Falls back to "SCCP", the node map default for deviceProtocol, which allows up to 6
     * characters.
     */
    public final String   getDeviceProt() {
       try {
          return getStringElement(DEVICE_PROT);
       }
       catch(IllegalArgumentException e) {
          return "SCCP";
       }
    }
    
    /**
     * Nested-object getters have no catch branch, so any exception from getElement reaches the
     * caller. The cast holds because the devicePool factory entry builds XmlDevicePoolObject.
     */
    public final XmlDevicePoolObject   getDevicePool() {
       return (XmlDevicePoolObject)getElement(DEVICE_POOL);
    }
    
    public final XmlSipProfileObject   getSipProfile() {
       return (XmlSipProfileObject)getElement(SIP_PROFILE);
    }   
       
   	/**
   	 * Three getters return XmlVendorConfigObject, each for a different element name, so they reach
   	 * separate child nodes of the same type.
   	 */
   	public final XmlVendorConfigObject   getVendorConfig() {
       return (XmlVendorConfigObject)getElement(VENDOR_CONFIG);
    }
public final XmlVendorConfigObject getCommonConfig(){
return (XmlVendorConfigObject) getElement(COMMON_CONFIG);
}

public final XmlVendorConfigObject getEnterpriseConfig(){
return (XmlVendorConfigObject) getElement(ENTERPRISE_CONFIG);
}     
   
   
   	/**
   	 * The cast matches the XmlAddOnModulesObject factory entry for addOnModules.
   	 */
   	public final XmlAddOnModulesObject   getAddOnMod() {
       return (XmlAddOnModulesObject)getElement(ADDON_MOD);
    }         
    
    
    
    /**
     * Returns the directory URL text, or an empty string when the lookup throws
     * IllegalArgumentException, and the secure variant below is a separate element.
     */
    public final String getDirectoryUrl() {
       try {
          return getStringElement(DIR_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    public final String getSecureDirectoryUrl() {
       try {
          return getStringElement(SEC_DIR_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    public final String getMessagesUrl() {
       try {
          return getStringElement(MSG_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    public final String getSecureMessagesUrl() {
       try {
          return getStringElement(SEC_MSG_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }    
    
        public final String getServicesUrl() {
       try {
          return getStringElement(SVC_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    public final String getSecureServicesUrl() {
       try {
          return getStringElement(SEC_SVC_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }  
    
        public final String getInformationUrl() {
       try {
          return getStringElement(INFO_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    public final String getSecureInformationUrl() {
       try {
          return getStringElement(SEC_INFO_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }  
    
        public final String getIdleUrl() {
       try {
          return getStringElement(IDLE_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    public final String getSecureIdleUrl() {
       try {
          return getStringElement(SEC_IDLE_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }  
    
        public final String getAuthenticationUrl() {
       try {
          return getStringElement(AUTH_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    public final String getSecureAuthenticationUrl() {
       try {
          return getStringElement(SEC_AUTH_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }  
    
           /**
            * The proxy server URL is the only URL here without a secure counterpart element.
            */
           public final String getProxyServerUrl() {
       try {
          return getStringElement(PROXY_URL);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }  
    
           /**
            * Integer getters use getIntegerElement and return the node map's int default when the
            * lookup fails, which is 0 for idleTimeout.
            */
           public final int getIdleTimeout() {
       try {
          return getIntegerElement(IDLE_TIMEOUT);
       }
       catch(IllegalArgumentException e) {
          return 0;
       }
    }  
    
           public final String getLoadInformation() {
       try {
          return getStringElement(LOAD_INFO);
       }
       catch(IllegalArgumentException e) {       
          return "";    
         }
    }  
    
   /**
    * The cast matches the XmlUserLocaleObject factory entry for userLocale.
    */
   public final XmlUserLocaleObject getUserLocaleObject() {
       return (XmlUserLocaleObject)getElement(USER_LOCALE);
    }  
    
        public final String getNetworkLocale() {
       try {
          return getStringElement(NETWORK_LOCALE);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
   }
   
   /**
    * Reads the nested networkLocaleInfo element, not the plain networkLocale string returned by
    * getNetworkLocale.
    */
   public final XmlNetworkLocaleObject   getNetworkLocaleObject() {
       return (XmlNetworkLocaleObject)getElement(NETWORK_LOCALE_INFO);
    }
    
    /**
     * The cast matches the XmlServicesObject factory entry for phoneServices.
     */
    public final XmlServicesObject   getServicesObject() {
       return (XmlServicesObject)getElement(SERVICES);
    }
    public final String getVersionStamp() {
       try {
          return getStringElement(VER_STAMP);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
   }
   
   public final int getDeviceSecurityMode() {
       try {
          return getIntegerElement(DEV_SECURITY_MODE);
       }
       catch(IllegalArgumentException e) {
          return 0;
       }
     }
     
   /**
    * Each DSCP getter returns 256 on failure, the same value the node map declares as the default.
    */
   public final int getDscpForCm2Dvce() {
       try {
          return getIntegerElement(DSCP_FOR_CM2DVCE);
       }
       catch(IllegalArgumentException e) {
          return 256;
       }
   }
   
   public final int getDscpForSccpPhoneConfig() {
       try {
          return getIntegerElement(DSCP_FOR_SCCP_PH_CONFIG);
       }
       catch(IllegalArgumentException e) {
          return 256;
       }
   }   
   
   public final int getDscpForSccpPhoneSvc() {
       try {
          return getIntegerElement(DSCP_FOR_SCCP_PH_SVC);
       }
       catch(IllegalArgumentException e) {
          return 256;
       }
 }
  
   public final int getCapfAuthmode() {
                  try {
          return getIntegerElement(CAPF_AUTHMODE);
        }
       catch(IllegalArgumentException e) {
          return 0;
       }
   }
    
 /**
  * The node map bounds this value to 0 through 255, and the fallback is 0.
  */
 public final int getTransportLayerProtocol(){
	try{
	return getIntegerElement(TRANSPORT_LAY_PROT);
}
	catch(IllegalArgumentException e){
	return 0;
}
}
  
   public final XmlCapfListObject   getCapfListObject() {
       return (XmlCapfListObject)getElement(CAPF_LIST);
    }    
    
    /**
     * Reads the upper-case TVS element, cast to the XmlTvsListObject class its factory entry
     * builds.
     */
    public final XmlTvsListObject   getTvsListObject() {
       return (XmlTvsListObject)getElement(TVS_LIST);
    }
    /**
     * Although commonProfile may occur up to 10 times, this returns what a single getElement call
     * yields for the name, cast to XmlCommonProfileObject.
     */
    public final XmlCommonProfileObject   getCommonProfileObject() {
       return (XmlCommonProfileObject)getElement(COMMON_PROF);
    }    
    
    /**
     * Returns text, so callers compare against "true" themselves, and the fallback matches the
     * node map default.
     */
    public final String getFullConfig() {
       try {
          return getStringElement(FULL_CONFIG);
       }
       catch(IllegalArgumentException e) {
          return "true";
       }
    }
    
    public final String getSshUserid() {
       try {
          return getStringElement(SSH_USERID);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
	/**
	 * Returns the SSH password element text, which the node map caps at 50 characters.
	 */
	public final String getSshPassword() {
       try {
          return getStringElement(SSH_PASSWORD);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
	public final String getCertHash() {
       try {
          return getStringElement(CERT_HASH);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
 
    /**
     * Like fullConfig, this is a string flag, and its fallback is "false".
     */
    public final String getEncrConfig() {
       try {
          return getStringElement(ENCR_CONFIG);
       }
       catch(IllegalArgumentException e) {
          return "false";
       }
    }    
    
    /**
     * Falls back to 1, matching the node map default for advertiseG722Codec.
     */
    public final int getAdvtsG722Codec() {
       try {
          return getIntegerElement(ADVTS_G722_CODEC);
       }
       catch(IllegalArgumentException e) {
          return 1;
       }
     }
     
       /**
        * Falls back to 1, matching the node map default for dndCallAlert.
        */
       public final int getDndCallAlert() {
       try {
          return getIntegerElement(DND_CALL_ALERT);
       }
       catch(IllegalArgumentException e) {
          return 1;
       }
     }
     
       public final int getDndReminderTimer() {
       try {
          return getIntegerElement(DND_REMINDER_TIMER);
       }
       catch(IllegalArgumentException e) {
          return 0;
       }
     }

  /**
   * The node map restricts this value to 0 or 1.
   */
  public final int getBLFAlertToneIdle(){
	try{
	return getIntegerElement(BLF_ALERT_TONE_IDLE);
}
	catch(IllegalArgumentException e){
	return 0;
}
}

public final int getBLFAlertToneBusy(){
	try{
	return getIntegerElement(BLF_ALERT_TONE_BUSY);
}
	catch(IllegalArgumentException e){
	return 0;
}
}

/**
 * Boolean getters use getBooleanElement, and this one returns false on failure, matching the
 * BooleanElement default.
 */
public final boolean getAutoPickupEnabled(){
try{
return getBooleanElement(AUTO_PICKUP_ENABLED);
}
catch(IllegalArgumentException e){
return false;
}
}

/**
 * Reads singleButtonBarge, which is limited to 0 through 255.
 */
public final int getSBBValue(){
	try{
	return getIntegerElement(SINGLE_BUTTON_BARGE);
}
	catch(IllegalArgumentException e){
	return 0;
}
}	 

public final int getPersonalizationValue(){
	try{
	return getIntegerElement(PERSONALIZATION);
}
	catch(IllegalArgumentException e){
	return 0;
}
}

	

/**
 * Falls back to 2, matching the rollover default in the node map.
 */
public final int getRolloverValue(){
	try{
	return getIntegerElement(ROLLOVER);
}
	catch(IllegalArgumentException e){
	return 2;
}
}

public final int getjoinAcrossLinesValue(){
	try{
	return getIntegerElement(JOIN_ACROSS_LINES);
}
	catch(IllegalArgumentException e){
	return 0;
}
}


	/**
	 * Reads the userId element, which holds up to 256 characters.
	 */
	public final String getUserid() {
       try {
          return getStringElement(USER_ID);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

   	/**
   	 * Reads ipAddressMode, falling back to 0.
   	 */
   	public final int getIPAddressingModeValue(){
	try{
	return getIntegerElement(IP_ADDRESSING_MODE);
}
	catch(IllegalArgumentException e){
	return 0;
}
}	

	/**
	 * Reads ipPreferenceModeControl, falling back to 0.
	 */
	public final int getIPPreferenceModeValue(){
	try{
	return getIntegerElement(IP_PREFERENCE_MODE);
}
	catch(IllegalArgumentException e){
	return 0;
}
}

/**
 * Unlike the pickup flag, this falls back to true, matching the allowAutoConfig default.
 */
public final boolean getAutoIPConfigValue(){
try{
return getBooleanElement(AUTO_IP_CONFIG);
}
catch(IllegalArgumentException e){
return true;
}
}
	/**
	 * The cast matches the XmlVpnGroupObject factory entry for vpnGroup.
	 */
	public final XmlVpnGroupObject   getVpnGroupObject() {
       return (XmlVpnGroupObject)getElement(VPN);
    }

    /**
     * The four temporary TFTP getters read separate IPv4 and IPv6 elements for the first and
     * second server, and each returns an empty string on failure.
     */
    public final String getTempTFTP1V4() {
       try {
          return getStringElement(TEMPTFTP1V4);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
    public final String getTempTFTP1V6() {
       try {
          return getStringElement(TEMPTFTP1V6);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
    public final String getTempTFTP2V4() {
       try {
          return getStringElement(TEMPTFTP2V4);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
    public final String getTempTFTP2V6() {
       try {
          return getStringElement(TEMPTFTP2V6);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    /**
     * Reads the lower-case logouturi element.
     */
    public final String getVLogoutURI() {
       try {
          return getStringElement(VLOGOUTURI);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }

    /**
     * The cast matches the XmlTzDataObject factory entry for tzdata.
     */
    public final XmlTzDataObject getTzDataObject() {
       return (XmlTzDataObject)getElement(TZ_DATA);    
    }	  
 /**
  * Hands the node path to XmlDocument, and the overridden getXmlNodeMap supplies the entries that
  * the getters above look up.
  */
 public XmlConfigParmObject(NodePath myPath) {
        super(myPath);
    }

}
