package cip.cfg;

import app.KeyedValue;
import app.PromptListener;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.io.DscpProperty;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.io.PathResolver;
import cip.l10n.LocaleId;
import cip.l10n.LocaleProperty;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.FirmwareUpgrade;
import cip.props.IPropertyListener;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.UriRegistry;
import cip.sec.CapfProperty;
import cip.sec.SecurityModeProperty;
import cip.sec.SecurityService;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.StatusProperty;
import cip.service.ParameterizedUrl;
import cip.sys.DhcpOption;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSource;
import cip.sys.ModuleControl;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;
import cip.tftp.TftpClient;
import cip.tftp.TransferListener;
import cip.tftp.TransferHandle;
import cip.tftp.TransferMessageSink;
import elrovio.xml.CallAgentEntry;
import elrovio.xml.XmlConfigObject;
import elrovio.xml.XmlDefaultConfigObject;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlObjectRegistry;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParser;
import elrovio.xml.XmlTvsInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Subclasses supply the default SRST port and the hooks declared abstract at the end. This class
 * creates the transfer queue, the property-listener queue and the timer queue, and shutdown
 * destroys all three.
 */
abstract class PhoneConfigManager
    implements IPropertyListener, TimerEvents, TransferListener
{

    /**
     * Looked up in initServices; every request method goes through it, so no request can be made
     * before initServices.
     */
    private TftpClient tftpClient;
    protected PropertyManagerServices propertyManager;
    /**
     * Built in initServices as the hostname plus ".cnf.xml", so hostname "phone1" gives
     * "phone1.cnf.xml". It falls back to "XMLDefault.cnf.xml" when the hostname property cannot be
     * read, and it is reused by every retry path.
     */
    protected String configFileName = "";
    /**
     * Queue that wraps this object as an IPropertyListener; it is registered for the two TFTP
     * address properties and the hostname property.
     */
    protected MessageSource listenerDispatcher;
    protected PromptListener uiManager = null;
    private SecurityService securityService;
    /**
     * Queue whose TransferMessageSink hands each completed transfer back to onTransferComplete; it
     * is passed to every requestFile call.
     */
    private TransferHandle tftpListener;
    private MessageQueueManager queueManager;
    /**
     * Assigned in every branch of initCapfProperty, which initManagers reaches through
     * createConfigProperties, so the response handlers can call resolveAndSendCapf on it.
     */
    protected CapfProperty capfProperty;
    /**
     * Assigned in every branch of initTvsProperty; setTvsProperty fills its three server slots
     * from each full config.
     */
    protected TvsProperty tvsProperty;
    protected SecurityModeProperty securityModeProperty;
    protected IpStacksStateProperty ipStacksStateProperty;
    protected ConfigListener configListener;
    protected VpnGroupConfig vpnGroupHandler;
    final String EMPTY_STRING = "";
    /**
     * Assigned by initSrstProperties; commitSrstProperties binds the SRST certificate to the first
     * SRST address through it.
     */
    private SrstCertificateProperty srstCertificateProperty;
    /**
     * Created or reset to empty in initConfigProperties; processLoadInfo stores the raw server
     * text here before validation, and handleLoadResult logs it for result 100.
     */
    private StringProperty ipv4LoadServer;
    private StringProperty ipv6LoadServer;
    /**
     * Set once by the static block at the end to java.home/lib/zi; updater archives are unpacked
     * here and tz.version sits beside them.
     */
    private static String zoneInfoDir;
    /**
     * Version that the last full config asked for. extractTzUpdater writes it to tzVersionFile
     * after a successful unpack.
     */
    private String tzOlsonVersion;
    /**
     * File name of the updater archive from the config. onTransferComplete matches the remote name
     * against it to route a response.
     */
    private String tzUpdater;
    /**
     * Path of the file whose first line holds the installed time-zone version; processTimeZoneData
     * compares that line with tzOlsonVersion.
     */
    private String tzVersionFile;
    /**
     * Counts updater responses since processTimeZoneData last reset it to 0; retryTzUpdate stops
     * asking again at 2.
     */
    private int tzUpdateAttempts;
    /**
     * Zone chosen by processTimeZoneData, either the legacy name or the Olson name, and applied by
     * commitConfigProperties and refreshTimeZone.
     */
    private String olsonTimeZone;
    private ScheduledTask timerService;
    /**
     * Started only by scheduleRetftpLater; when it fires, timerFired requests a fast DHCP.
     */
    private PollTimer confRetryTimer;
    /**
     * Started only by logoutEmcc with a 5000 ms delay; when it fires, timerFired requests a
     * cold-boot DHCP.
     */
    private PollTimer logoutTimer;
    /**
     * Set by handleVclusterFailure when it restarts the download once; no line in this class sets
     * it back to false, so that restart happens at most once per instance.
     */
    private boolean retriedFromVcluster;
    /**
     * Set before asking for a fallback or authenticated file, so getSignedFileName leaves off
     * ".enc" in the next response's name. handleConfigTftpResponse clears it only after that name
     * has been computed.
     */
    private boolean authRequested;

    /**
     * Stores only the queue manager; the TFTP client, the properties and the timers are obtained
     * later by initManagers and initServices.
     */
    protected PhoneConfigManager(MessageQueueManager messagequeuemanager)
    {
        tzOlsonVersion = null;
        tzUpdater = null;
        tzVersionFile = null;
        tzUpdateAttempts = 0;
        olsonTimeZone = null;
        retriedFromVcluster = false;
        authRequested = false;
        queueManager = messagequeuemanager;
    }

    /**
     * Port that commitSrstProperties and initSrstProperties write into the three SRST port
     * properties whenever the config gives no user-specific ports.
     */
    abstract int getDefaultPort();

    /**
     * propertyManager and configListener must be set before initConfigProperties, which uses both.
     * It passes false, so securityService, set only in initServices, is not needed yet.
     * vpnGroupHandler exists only when FeatureFlags.hasVpnClient() is true, and every use checks
     * the same flag.
     */
    void initManagers()
    {
        propertyManager = SystemManager.getPropertyManager();
        configListener = ConfigObjectFactory.createConfigListener();
        configListener.setManager(this);
        if(FeatureFlags.hasVpnClient())
            vpnGroupHandler = new VpnGroupConfig();
        initConfigProperties();
    }

    /**
     * Order matters. The message queues must exist before the listeners that refer to them are
     * registered, and securityService must be set before any config response arrives, because
     * processLoadInfo and commitSrstProperties call it.
     */
    void initServices()
    {
        tftpClient = (TftpClient)SystemManager.getRegisteredInterface(TftpClient.class).getInterface(TftpClient.class);
        uiManager = (PromptListener)SystemManager.getRegisteredInterface(PromptListener.class).getInterface(PromptListener.class);
        tftpListener = (TransferHandle)queueManager.createMessageQueue(new TransferMessageSink(this), TransferListener.FAMILY);
        listenerDispatcher = queueManager.createMessageQueue(new cip.props.IPropertyListener.Dispatcher(this), IPropertyListener.LISTENER_KEY);
        try
        {
            // Reading the hostname can throw a PropertyException; the catch below then picks the
            // default file name rather than leaving configFileName empty.
            String s = ((StringProperty)propertyManager.getProperty("device.settings.network.hostname")).getValue();
            configFileName = s + ".cnf.xml";
        }
        catch(PropertyException propertyexception)
        {
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "Get hostname failed: " + propertyexception.toString());
            configFileName = "XMLDefault.cnf.xml";
        }
        // shutdown removes these same three registrations.
        propertyManager.addListener((IPropertyListener)listenerDispatcher, "device.settings.network.tftpaddress1");
        propertyManager.addListener((IPropertyListener)listenerDispatcher, "device.settings.network.tftpaddress2");
        propertyManager.addListener((IPropertyListener)listenerDispatcher, "device.settings.network.hostname");
        securityModeProperty = (SecurityModeProperty)propertyManager.getProperty("device.settings.security.securityMode2");
        securityService = (SecurityService)SystemManager.getRegisteredInterface(SecurityService.class).getInterface(SecurityService.class);
        ipStacksStateProperty = (IpStacksStateProperty)propertyManager.getProperty("device.settings.network.ipstacksstate");
        // Both PollTimers post through this queue, so they must be built after it.
        timerService = (ScheduledTask)queueManager.createMessageQueue(new TimerMessageSink(this), TimerEvents.TIMER_FAMILY);
        confRetryTimer = new PollTimer(timerService, "confRetryTimer");
        logoutTimer = new PollTimer(timerService, "logoutTimer");
        // Built here rather than statically, although zoneInfoDir is already set by the static
        // block.
        tzVersionFile = zoneInfoDir + PathResolver.getSeparator() + "tz.version";
    }

    /**
     * Picks a delay of 600000 ms plus a random 0 to 299999 ms, so between 10 minutes and just
     * under 15. A draw of 120000 gives 720000 ms, 12 minutes. The random part keeps many phones
     * from asking again at the same moment.
     */
    private void scheduleRetftpLater()
    {
        long l = 600000L + (long)(new Random()).nextInt(300000);
        if(ConfigLog.isLoggable(LogLevel.DEBUG))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "start retftp_later timer (ms)" + l);
        confRetryTimer.start(l, 1);
    }

    /**
     * Timers are cancelled before their queue is destroyed, and the property listeners are removed
     * before their dispatcher queue is destroyed, so no timer event and no property change is
     * posted into a queue that no longer exists.
     */
    void shutdown()
    {
        confRetryTimer.cancel();
        logoutTimer.cancel();
        queueManager.destroyQueue(timerService);
        propertyManager.removeListener((IPropertyListener)listenerDispatcher, "device.settings.network.tftpaddress1");
        propertyManager.removeListener((IPropertyListener)listenerDispatcher, "device.settings.network.tftpaddress2");
        propertyManager.removeListener((IPropertyListener)listenerDispatcher, "device.settings.network.hostname");
        queueManager.destroyQueue(listenerDispatcher);
        queueManager.destroyQueue(tftpListener);
    }

    /**
     * The factory builds the object, then the subclass hook applyParsedDefaultConfig fills
     * whatever else it needs from the parsed document; the same object is returned.
     */
    protected XmlDefaultConfigObject createDefaultConfig(XmlDefaultConfigParmObject xmldefaultconfigparmobject)
    {
        Object obj = null;
        XmlDefaultConfigObject xmldefaultconfigobject = ConfigObjectFactory.buildDefaultConfigObject(xmldefaultconfigparmobject);
        applyParsedDefaultConfig(xmldefaultconfigobject, xmldefaultconfigparmobject);
        return xmldefaultconfigobject;
    }

    /**
     * Mirrors the EMCC state into properties. isEmccActive reads the static temp TFTP fields on
     * XmlConfigObject; inactive clears both EMCC flags, active sets emccmode and derives
     * emccupdatecfg from cfgFlag1.
     */
    protected void commitEmccProperties(XmlConfigObject xmlconfigobject)
    {
        int i = 0;
        boolean flag = isEmccActive();
        BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        BooleanProperty booleanproperty1 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
        // Outside EMCC, a leftover logout URI means the phone is still logged in to a visited
        // cluster, so logoutEmcc is called, which acts only when that URI is non-empty.
        if(!flag)
        {
            PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", false);
            PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
            if(!XmlConfigObject.emccLogoutUri.equals(EMPTY_STRING))
            {
                ConfigLog.debugLog.error(getClass().getName(), "?", "Can't resolve tempTFTP XML tags, logout via URI");
                logoutEmcc();
            }
        } else
        {
            // cfgFlag1 false is the small-config case in processConfigFile; only then is
            // emccupdatecfg set true, which later makes handleConfigTftpResponse restart the
            // download instead of registering.
            if(xmlconfigobject.cfgFlag1)
                PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
            else
                PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", true);
            PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", true);
            if(!XmlConfigObject.emccLogoutUri.equals(EMPTY_STRING))
            {
                // Splits the logout URI into host and port for vemip and vemport. For a URI with
                // host "vem1" and port 8080 those two properties become "vem1" and 8080.
                String s = (new ParameterizedUrl(EMPTY_STRING)).parseHostName(XmlConfigObject.emccLogoutUri);
                i = Integer.valueOf((new ParameterizedUrl(EMPTY_STRING)).parsePort(XmlConfigObject.emccLogoutUri)).intValue();
                PropertyHelper.commitStringProperty("device.settings.config.vemip", s);
                PropertyHelper.commitIntegerProperty("device.settings.config.vemport", i);
            }
        }
        // Committed in both branches so the four temp TFTP properties and the logout URI always
        // match the static fields, including when those are empty.
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1", XmlConfigObject.emccTftp1V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2", XmlConfigObject.emccTftp1V6);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3", XmlConfigObject.emccTftp2V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4", XmlConfigObject.emccTftp2V6);
        PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi", XmlConfigObject.emccLogoutUri);
        // Runs after the commits because setEmccMode reads emccmode and the four temp addresses
        // back from the property manager.
        setEmccMode(1);
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "commitEMCCProperties, curState=" + flag + "emccMode=" + booleanproperty.getValue() + "emccUpdateCfg=" + booleanproperty1.getValue());
    }

    /**
     * Pushes the EMCC state to the security service and the TFTP client. Mode 0 forces both off,
     * mode 1 passes the current emccmode with a false second flag, and mode 2 passes it with a
     * true second flag. Any other mode logs an error and returns 0 without calling either. The
     * result is whatever applyEmccMode returns.
     */
    protected int setEmccMode(int i)
    {
        int j = 0;
        boolean flag = false;
        boolean flag1 = false;
        BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        StringProperty stringproperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress1");
        StringProperty stringproperty1 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress2");
        StringProperty stringproperty2 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress3");
        StringProperty stringproperty3 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress4");
        flag = booleanproperty.getValue();
        int k = flag ? 1 : 0;
        int l;
        // Mode 0 only changes what is passed on; the emccmode property itself is left as it is.
        // Example: mode 2 with emccmode true gives status 1 to the security service and
        // applyEmccMode(true, true, the four addresses).
        if(i == 0)
        {
            flag = false;
            k = 0;
            l = 0;
        } else
        if(i == 1)
            l = 0;
        else
        if(i == 2)
            l = 1;
        else
        {
            ConfigLog.debugLog.error(getClass().getName(), "?", "Set EMCC Mode to tftpClient & Secd incorrect");
            return 0;
        }
        // i is reused from here on to hold the return value of applyEmccMode.
        securityService.setSecurityEMCCStatus(k);
        i = ((TftpClient)SystemManager.getRegisteredInterface(TftpClient.class)).applyEmccMode(flag, l != 0, stringproperty.getValue(), stringproperty1.getValue(), stringproperty2.getValue(), stringproperty3.getValue());
        if(ConfigLog.isLoggable(LogLevel.INFO) && booleanproperty.getValue())
            ConfigLog.debugLog.info(getClass().getName(), "?", "set EMCC Mode(" + booleanproperty.getValue() + ")to SecD & tftpClient!," + "Secd(ret = " + i + ")");
        return i;
    }

    /**
     * Builds the runtime config from the parsed document. Each section that is missing gets a
     * literal default instead of failing, and the subclass hook applyParsedConfig runs after every
     * common field is set. A null from the factory is returned at once, and processConfigFile
     * turns that into code 5.
     */
    protected XmlConfigObject createConfigObject(XmlConfigParmObject xmlconfigparmobject)
    {
        Object obj = null;
        XmlCommonProfileObject xmlcommonprofileobject = xmlconfigparmobject.getCommonProfileObject();
        XmlTzDataObject xmltzdataobject = xmlconfigparmobject.getTzDataObject();
        XmlDevicePoolObject xmldevicepoolobject = xmlconfigparmobject.getDevicePool();
        XmlConfigObject xmlconfigobject = ConfigObjectFactory.buildConfigObject(xmlconfigparmobject);
        if(xmlconfigobject == null)
        {
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "Failed to create XMLConfig Object");
            return xmlconfigobject;
        }
        if(ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "Update common parameters - STARTS ");
        xmlconfigobject.setVersionStamp(xmlconfigparmobject.getVersionStamp());
        if(xmlcommonprofileobject == null && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "Common Profile Missing");
        // With no common profile: empty password and background, background image true, and call
        // log BLF value 2.
        xmlconfigobject.setCommonProfile(xmlcommonprofileobject == null ? "" : xmlcommonprofileobject.getPhonePasswd(), xmlcommonprofileobject == null ? "" : xmlcommonprofileobject.getDefBackground(), xmlcommonprofileobject == null ? true : xmlcommonprofileobject.getBackGroundImage(), xmlcommonprofileobject == null ? (byte)2 : (byte)xmlcommonprofileobject.getCallLogBlfEn());
        xmlconfigobject.setConfigInfo(xmlconfigparmobject.getFullConfig(), xmlconfigparmobject.getEncrConfig());
        xmlconfigobject.setCertHash(xmlconfigparmobject.getCertHash());
        xmlconfigobject.setSshUserInfo(xmlconfigparmobject.getSshUserid(), xmlconfigparmobject.getSshPassword());
        ConfigLog.debugLog.error(getClass().getName(), "?", "DirectoryUrl " + xmlconfigparmobject.getDirectoryUrl() + "securedirectoryUrl " + xmlconfigparmobject.getSecureDirectoryUrl());
        xmlconfigobject.setUrls(xmlconfigparmobject.getDirectoryUrl(), xmlconfigparmobject.getSecureDirectoryUrl(), xmlconfigparmobject.getMessagesUrl(), xmlconfigparmobject.getSecureMessagesUrl(), xmlconfigparmobject.getInformationUrl(), xmlconfigparmobject.getSecureInformationUrl(), xmlconfigparmobject.getServicesUrl(), xmlconfigparmobject.getSecureServicesUrl(), xmlconfigparmobject.getIdleUrl(), xmlconfigparmobject.getSecureIdleUrl(), xmlconfigparmobject.getAuthenticationUrl(), xmlconfigparmobject.getSecureAuthenticationUrl(), xmlconfigparmobject.getProxyServerUrl());
        xmlconfigobject.setEMCC(processIPv4Address(xmlconfigparmobject.getTempTFTP1V4()), processIPv6Address(xmlconfigparmobject.getTempTFTP1V6()), processIPv4Address(xmlconfigparmobject.getTempTFTP2V4()), processIPv6Address(xmlconfigparmobject.getTempTFTP2V6()), xmlconfigparmobject.getVLogoutURI());
        xmlconfigobject.setCapfAuthMode(xmlconfigparmobject.getCapfAuthmode());
        xmlconfigobject.setIdleTimer(xmlconfigparmobject.getIdleTimeout());
        xmlconfigobject.setLoadId(xmlconfigparmobject.getLoadInformation());
        xmlconfigobject.setMissedCallLoggingOption(xmlconfigparmobject.getMissedCallLoggingOption());
        XmlUserLocaleObject xmluserlocaleobject = xmlconfigparmobject.getUserLocaleObject();
        XmlNetworkLocaleObject xmlnetworklocaleobject = xmlconfigparmobject.getNetworkLocaleObject();
        // A missing user or network locale gives empty names and versions and locale id 0; the
        // check below only logs it.
        xmlconfigobject.setLocaleInfo(xmluserlocaleobject == null ? "" : xmluserlocaleobject.getName(), xmluserlocaleobject == null ? "" : xmluserlocaleobject.getlangCode(), xmluserlocaleobject == null ? "" : xmluserlocaleobject.getVersion(), xmluserlocaleobject == null ? "" : xmluserlocaleobject.getWinCharSet(), xmluserlocaleobject == null ? 0 : xmluserlocaleobject.getlocaleId(), xmlnetworklocaleobject == null ? "" : xmlnetworklocaleobject.getName(), xmlnetworklocaleobject == null ? "" : xmlnetworklocaleobject.getVersion());
        if((xmluserlocaleobject == null || xmlnetworklocaleobject == null) && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "Missing Either User or Network Locale Info");
        XmlAddOnModulesObject xmladdonmodulesobject = xmlconfigparmobject.getAddOnMod();
        if(xmladdonmodulesobject != null)
        {
            // Each add-on module entry is stored by its own index through setSidecarInfo;
            // commitConfigProperties later reads slots 0 and 1.
            for(Iterator iterator = xmladdonmodulesobject.getAddOnModuleIter(); iterator.hasNext();)
            {
                XmlAddOnModuleObject xmladdonmoduleobject = (XmlAddOnModuleObject)iterator.next();
                xmlconfigobject.setSidecarInfo(xmladdonmoduleobject.getIdx(), xmladdonmoduleobject.getUuid(), xmladdonmoduleobject.getDeviceType(), xmladdonmoduleobject.getDeviceLine(), xmladdonmoduleobject.getLoadInfo());
            }

        } else
        if(ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "No SideCar Module configured");
        XmlVendorConfigObject xmlvendorconfigobject = xmlconfigparmobject.getVendorConfig();
        if(xmlvendorconfigobject == null && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "No Vendor info configured");
        XmlVendorConfigObject xmlvendorconfigobject1 = xmlconfigparmobject.getCommonConfig();
        XmlVendorConfigObject xmlvendorconfigobject2 = xmlconfigparmobject.getEnterpriseConfig();
        if(xmlvendorconfigobject1 == null && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "No Common info configured");
        if(xmlvendorconfigobject2 == null && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "No Enterprise info configured");
        // Protocol "SIP", in any letter case, sets i to 0, and that forces the value resolved by
        // VendorConfigMapper.resolveIntSetting(3, ...) to 0 in the call below.
        int i = 1;
        if(xmlconfigparmobject.getDeviceProt().compareToIgnoreCase("SIP") == 0)
            i = 0;
        // Each value comes either straight from the vendor section, with the literal default when
        // that section is null, or from VendorConfigMapper, which receives the vendor, common and
        // enterprise sections together. Most integers are narrowed to byte, so values outside
        // -128..127 wrap.
        xmlconfigobject.setVendorConfig(xmlvendorconfigobject == null ? "" : xmlvendorconfigobject.getDisSpeaker(), xmlvendorconfigobject == null ? "" : xmlvendorconfigobject.getEnGroupListen(), xmlvendorconfigobject == null ? "" : xmlvendorconfigobject.getDisSpeakerAndHeadset(), VendorConfigMapper.resolveStringSetting(18, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? 1 : (byte)xmlvendorconfigobject.getFwdDelay(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getPcPort(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getAutoSelectLineEnable(), (byte)VendorConfigMapper.resolveIntSetting(2, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? 0 : xmlvendorconfigobject.getDeviceType(), xmlvendorconfigobject == null ? "" : xmlvendorconfigobject.getLdapServer(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getGarp(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getVoiceVlanAccess(), i == 0 ? 0 : (byte)VendorConfigMapper.resolveIntSetting(3, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), VendorConfigMapper.resolveStringSetting(14, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), VendorConfigMapper.resolveStringSetting(13, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), VendorConfigMapper.resolveStringSetting(15, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), VendorConfigMapper.resolveStringSetting(12, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), (byte)VendorConfigMapper.resolveIntSetting(4, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), (byte)VendorConfigMapper.resolveIntSetting(17, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? "false" : xmlvendorconfigobject.getSupressCallInfo(), xmlvendorconfigobject == null ? 1 : (byte)xmlvendorconfigobject.getSpanToPcPort(), xmlvendorconfigobject == null ? 1 : (byte)xmlvendorconfigobject.getLoggingDisplay(), VendorConfigMapper.resolveStringSetting(6, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getRecordingTone(), xmlvendorconfigobject == null ? 100 : xmlvendorconfigobject.getRecordingToneLocalVolume(), xmlvendorconfigobject == null ? 50 : xmlvendorconfigobject.getRecordingToneRemoteVolume(), xmlvendorconfigobject == null ? 0 : xmlvendorconfigobject.getRecordingToneDuration(), (byte)VendorConfigMapper.resolveIntSetting(1, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? 5 : xmlvendorconfigobject.getMoreKeyReversionTimer(), xmlvendorconfigobject == null ? 1 : (byte)xmlvendorconfigobject.getAutoCallSelect(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getDisplayOnWhenIncomingCall(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getG722CodecSupport(), (byte)VendorConfigMapper.resolveIntSetting(5, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? "" : xmlvendorconfigobject.getLogServer(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getHeadsetWidebandUiControl(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getHandsetWidebandUiControl(), xmlvendorconfigobject == null ? 1 : (byte)xmlvendorconfigobject.getHeadsetWidebandEnable(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getHandsetWidebandEnable(), (byte)VendorConfigMapper.resolveIntSetting(8, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), (byte)VendorConfigMapper.resolveIntSetting(9, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), (byte)VendorConfigMapper.resolveIntSetting(10, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), (byte)VendorConfigMapper.resolveIntSetting(11, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getPowerPriority(), xmlvendorconfigobject == null ? "" : xmlvendorconfigobject.getAssetId(), (byte)VendorConfigMapper.resolveIntSetting(19, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), (byte)VendorConfigMapper.resolveIntSetting(20, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), (byte)VendorConfigMapper.resolveIntSetting(21, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getEHookEnable(), xmlvendorconfigobject == null ? 78 : (byte)xmlvendorconfigobject.getDisplayRefreshRate(), VendorConfigMapper.resolveStringSetting(7, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? "" : xmlvendorconfigobject.getIPv6LogServer(), xmlvendorconfigobject == null ? 0 : (byte)xmlvendorconfigobject.getCMConnectionFailureDetection(), xmlvendorconfigobject == null ? 0 : xmlvendorconfigobject.getMinimumRingVolume(), xmlvendorconfigobject == null ? 0 : xmlvendorconfigobject.getSideToneLevel(), xmlvendorconfigobject == null ? 1 : xmlvendorconfigobject.getUseEnblocDialing(), (byte)VendorConfigMapper.resolveIntSetting(16, xmlvendorconfigobject, xmlvendorconfigobject1, xmlvendorconfigobject2), xmlvendorconfigobject == null ? 1 : (byte)xmlvendorconfigobject.getHandsetHeadsetMonitor());
        XmlCapfListObject xmlcapflistobject = xmlconfigparmobject.getCapfListObject();
        // Starts from empty CAPF info with port 0, so a config without a CAPF entry leaves these
        // defaults on the new object.
        xmlconfigobject.setCapfInfo(0, EMPTY_STRING, EMPTY_STRING, 0);
        if(xmlcapflistobject != null)
        {
            XmlCapInfoObject xmlcapinfoobject = xmlcapflistobject.getCapf();
            if(xmlcapinfoobject != null)
                xmlconfigobject.setCapfInfo(xmlcapinfoobject.getPhonePort(), xmlcapinfoobject.getProcessNodeName(), xmlcapinfoobject.getIPv6Addr(), xmlconfigparmobject.getIPAddressingModeValue());
        } else
        if(ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "NO CAPF configured");
        // The date template and zone come from the device pool; with no pool or no setting the
        // defaults are "M/D/YA", "Greenwich Standard Time" and "GMT".
        XmlDateTimeSettingObject xmldatetimesettingobject = null;
        if(xmldevicepoolobject != null)
            xmldatetimesettingobject = xmldevicepoolobject.getDateTimeSetting();
        if(xmldatetimesettingobject != null)
            xmlconfigobject.setDateTimeInfo(xmldatetimesettingobject.getDateTemplate(), xmldatetimesettingobject.getTimezone(), xmldatetimesettingobject.getOlsonTimeZone());
        else
        {
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "Missing Date Template and TimeZone configuration");
            xmlconfigobject.setDateTimeInfo("M/D/YA", "Greenwich Standard Time", "GMT");
        }
        // Without a device pool, revert priority is 0 and the connection monitor duration is 120.
        xmlconfigobject.setRevertPriority(xmldevicepoolobject == null ? 0 : xmldevicepoolobject.getRevertPriority());
        xmlconfigobject.setConnectionMonitorDuration(xmldevicepoolobject == null ? 120 : xmldevicepoolobject.getConnMonDuration());
        xmlconfigobject.setSystemG722Advertisement(xmlconfigparmobject.getAdvtsG722Codec());
        xmlconfigobject.setPersonalization(xmlconfigparmobject.getPersonalizationValue());
        xmlconfigobject.setSingleButtonBarge(xmlconfigparmobject.getSBBValue());
        xmlconfigobject.setIPAddressingMode(xmlconfigparmobject.getIPAddressingModeValue());
        xmlconfigobject.setIPPreferenceMode(xmlconfigparmobject.getIPPreferenceModeValue());
        xmlconfigobject.setAutoIPConfig(xmlconfigparmobject.getAutoIPConfigValue());
        xmlconfigobject.setUserId(xmlconfigparmobject.getUserid());
        xmlconfigobject.setPhoneServices(xmlconfigparmobject.getServicesObject());
        if(xmltzdataobject == null && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "TZ data Missing");
        xmlconfigobject.setTzDataInfo(xmltzdataobject == null ? "" : xmltzdataobject.getTzOlsonVersion(), xmltzdataobject == null ? "" : xmltzdataobject.getTzUpdater());
        if(ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "Update common parameters - ENDS ");
        // Runs after every common field is set, so the subclass can read or override any of them;
        // the VPN group is attached after it only when the feature flag is on.
        applyParsedConfig(xmlconfigobject, xmlconfigparmobject);
        if(FeatureFlags.hasVpnClient())
            xmlconfigobject.setVpnGroup(xmlconfigparmobject.getVpnGroupObject());
        return xmlconfigobject;
    }

    /**
     * Resolves the path and parses the file with the registered bindings. It returns null for a
     * missing file or a parse error, and processConfigFile turns null into code 5.
     */
    protected XmlDocument readConfigFile(String s)
    {
        XmlDocument xmldocument = null;
        XmlParser xmlparser = new XmlParser(XmlObjectRegistry.BINDINGS);
        FileInputStream fileinputstream = null;
        try
        {
            fileinputstream = new FileInputStream(PathResolver.resolvePath(s));
            if(fileinputstream != null)
                xmldocument = xmlparser.parse(fileinputstream, true);
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            ConfigLog.debugLog.error(getClass().getName(), "?", "File not found");
        }
        catch(XmlParseException xmlparseexception)
        {
            closeStream(fileinputstream);
            ConfigLog.debugLog.error(getClass().getName(), "?", "ERROR PARSING CONFIG file:" + s);
        }
        // Both the parser and the stream are closed on every path; closeStream tolerates null, as
        // left by a missing file.
        xmlparser.close();
        closeStream(fileinputstream);
        return xmldocument;
    }

    /**
     * Ignores null, and only logs a failed close.
     */
    private void closeStream(InputStream inputstream)
    {
        if(inputstream != null)
            try
            {
                inputstream.close();
            }
            catch(IOException ioexception)
            {
                if(ConfigLog.isLoggable(LogLevel.CRIT))
                    ConfigLog.debugLog.error(getClass().getName(), "?", "Config File Close exception!");
            }
    }

    /**
     * An existing property is updated and committed. A missing one is created with the value
     * through setDscpProperty, then committed. The result is true in both branches, and callers
     * ignore it.
     */
    boolean commitDscpProperty(String s, int i)
    {
        boolean flag = false;
        int j = 0;
        if(propertyManager.propertyExists(s))
        {
            DscpProperty dscpproperty = (DscpProperty)propertyManager.getProperty(s);
            dscpproperty.setValue(i);
            dscpproperty.commit();
            flag = true;
        } else
        {
            setDscpProperty(s, i, true);
            flag = true;
            ((DscpProperty)propertyManager.getProperty(s)).commit();
        }
        return flag;
    }

    /**
     * Pattern shared by the set*Property helpers below: with flag true an existing property is
     * overwritten, with false it keeps its value, and a missing property is created with the given
     * value whatever flag is.
     */
    void setDscpProperty(String s, int i, boolean flag)
    {
        if(propertyManager.propertyExists(s))
        {
            if(flag)
                ((DscpProperty)propertyManager.getProperty(s)).setValue(i);
        } else
        {
            DscpProperty dscpproperty = new DscpProperty(i);
            propertyManager.addProperty(dscpproperty, s, true);
        }
    }

    /**
     * Three cases: no property yet, so one is created; reset (flag true), so the stored CAPF
     * addresses are cleared; otherwise the stored one is adopted unchanged. Every case assigns
     * capfProperty.
     */
    void initCapfProperty(boolean flag)
    {
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.capf"))
        {
            capfProperty = new CapfProperty();
            SystemManager.getPropertyManager().addProperty(capfProperty, "device.settings.capf", true);
        } else
        if(flag)
        {
            capfProperty = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
            capfProperty.setCapfAddresses(EMPTY_STRING, EMPTY_STRING, 0);
        } else
        {
            capfProperty = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
        }
        // Created here so that commitCapfProperties can later commit an IPv6 CAPF server into it.
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.network.ipv6capfserver"))
            PropertyHelper.createStringProperty("device.settings.network.ipv6capfserver", EMPTY_STRING, flag);
    }

    /**
     * Same three cases as initCapfProperty; a reset clears all three server slots and their ports.
     */
    void initTvsProperty(boolean flag)
    {
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.tvs"))
        {
            tvsProperty = new TvsProperty();
            SystemManager.getPropertyManager().addProperty(tvsProperty, "device.settings.tvs", true);
        } else
        if(flag)
        {
            tvsProperty = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
            tvsProperty.setServers(EMPTY_STRING, EMPTY_STRING, 0, EMPTY_STRING, EMPTY_STRING, 0, EMPTY_STRING, EMPTY_STRING, 0, 0);
        } else
        {
            tvsProperty = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
        }
    }

    /**
     * Same create-or-overwrite rule as setDscpProperty.
     */
    void setHoldReversionPriorityProperty(String s, int i, boolean flag)
    {
        if(propertyManager.propertyExists(s))
        {
            if(flag)
                ((HoldReversionPriorityProperty)propertyManager.getProperty(s)).setValue(i);
        } else
        {
            HoldReversionPriorityProperty holdreversionpriorityproperty = new HoldReversionPriorityProperty(i);
            propertyManager.addProperty(holdreversionpriorityproperty, s, true);
        }
    }

    void setSingleButtonBargeProperty(String s, int i, boolean flag)
    {
        if(propertyManager.propertyExists(s))
        {
            if(flag)
                ((SingleButtonBargeProperty)propertyManager.getProperty(s)).setValue(i);
        } else
        {
            SingleButtonBargeProperty singlebuttonbargeproperty = new SingleButtonBargeProperty(i);
            propertyManager.addProperty(singlebuttonbargeproperty, s, true);
        }
    }

    /**
     * Values outside 0..2 become 0, so 5 is stored as 0. The value is committed only when it
     * differs, which avoids change notifications for an unchanged value.
     */
    void commitHoldReversionPriority(String s, int i)
    {
        if(i < 0 || i > 2)
            i = 0;
        if(propertyManager.propertyExists(s))
        {
            HoldReversionPriorityProperty holdreversionpriorityproperty = (HoldReversionPriorityProperty)propertyManager.getProperty(s);
            if(holdreversionpriorityproperty.getValue() != i)
            {
                holdreversionpriorityproperty.setValue(i);
                holdreversionpriorityproperty.commit();
            }
        } else
        {
            setHoldReversionPriorityProperty(s, i, true);
            ((HoldReversionPriorityProperty)propertyManager.getProperty(s)).commit();
        }
    }

    /**
     * Same clamping to 0..2 and commit-only-on-change as commitHoldReversionPriority.
     */
    void commitSingleButtonBarge(String s, int i)
    {
        if(i < 0 || i > 2)
            i = 0;
        if(propertyManager.propertyExists(s))
        {
            SingleButtonBargeProperty singlebuttonbargeproperty = (SingleButtonBargeProperty)propertyManager.getProperty(s);
            if(singlebuttonbargeproperty.getValue() != i)
            {
                singlebuttonbargeproperty.setValue(i);
                singlebuttonbargeproperty.commit();
            }
        } else
        {
            setSingleButtonBargeProperty(s, i, true);
            ((SingleButtonBargeProperty)propertyManager.getProperty(s)).commit();
        }
    }

    void setPersonalizationProperty(String s, int i, boolean flag)
    {
        if(propertyManager.propertyExists(s))
        {
            if(flag)
                ((PersonalizationProperty)propertyManager.getProperty(s)).setValue(i);
        } else
        {
            PersonalizationProperty personalizationproperty = new PersonalizationProperty(i);
            propertyManager.addProperty(personalizationproperty, s, true);
        }
    }

    /**
     * Here the range is 0..1; 2 becomes 0. It commits only on change.
     */
    void commitPersonalization(String s, int i)
    {
        if(i < 0 || i > 1)
            i = 0;
        if(propertyManager.propertyExists(s))
        {
            PersonalizationProperty personalizationproperty = (PersonalizationProperty)propertyManager.getProperty(s);
            if(personalizationproperty.getValue() != i)
            {
                personalizationproperty.setValue(i);
                personalizationproperty.commit();
            }
        } else
        {
            setPersonalizationProperty(s, i, true);
            ((PersonalizationProperty)propertyManager.getProperty(s)).commit();
        }
    }

    void setIPAddressingModeProperty(String s, int i, boolean flag)
    {
        if(propertyManager.propertyExists(s))
        {
            if(flag)
                ((IPAddressingModeProperty)propertyManager.getProperty(s)).setValue(i);
        } else
        {
            IPAddressingModeProperty ipaddressingmodeproperty = new IPAddressingModeProperty(i);
            propertyManager.addProperty(ipaddressingmodeproperty, s, true);
        }
    }

    /**
     * Clamps to 0..2 and, unlike the helpers above, commits even when the value is unchanged.
     */
    void commitIPAddressingMode(String s, int i)
    {
        if(i < 0 || i > 2)
            i = 0;
        if(propertyManager.propertyExists(s))
        {
            IPAddressingModeProperty ipaddressingmodeproperty = (IPAddressingModeProperty)propertyManager.getProperty(s);
            ipaddressingmodeproperty.setValue(i);
            ipaddressingmodeproperty.commit();
        } else
        {
            setIPAddressingModeProperty(s, i, true);
            ((IPAddressingModeProperty)propertyManager.getProperty(s)).commit();
        }
        // Keeps a copy in lastipaddressingmode; syncIPAddressingMode restores the main property
        // from this copy.
        if(propertyManager.propertyExists("device.settings.config.lastipaddressingmode"))
        {
            IPAddressingModeProperty ipaddressingmodeproperty1 = (IPAddressingModeProperty)propertyManager.getProperty("device.settings.config.lastipaddressingmode");
            ipaddressingmodeproperty1.setValue(i);
            ipaddressingmodeproperty1.commit();
        } else
        {
            setIPAddressingModeProperty("device.settings.config.lastipaddressingmode", i, true);
            ((IPAddressingModeProperty)propertyManager.getProperty("device.settings.config.lastipaddressingmode")).commit();
        }
    }

    /**
     * When the main addressing mode differs from the saved copy, the copy wins. The recommit also
     * rewrites the copy with the same value.
     */
    void syncIPAddressingMode()
    {
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.lastipaddressingmode"))
        {
            IPAddressingModeProperty ipaddressingmodeproperty = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
            IPAddressingModeProperty ipaddressingmodeproperty1 = (IPAddressingModeProperty)Property.getProperty("device.settings.config.lastipaddressingmode");
            if(ipaddressingmodeproperty.getValue() != ipaddressingmodeproperty1.getValue())
                commitIPAddressingMode("device.settings.config.ipaddressingmode", ipaddressingmodeproperty1.getValue());
        }
    }

    void setIPPreferenceModeProperty(String s, int i, boolean flag)
    {
        if(propertyManager.propertyExists(s))
        {
            if(flag)
                ((IPPreferenceModeProperty)propertyManager.getProperty(s)).setValue(i);
        } else
        {
            IPPreferenceModeProperty ippreferencemodeproperty = new IPPreferenceModeProperty(i);
            propertyManager.addProperty(ippreferencemodeproperty, s, true);
        }
    }

    /**
     * Clamps to 0..1. It returns true when a new value was committed or the property was created,
     * and commitAddressingProperties uses that to report a change.
     */
    boolean commitIPPreferenceMode(String s, int i)
    {
        boolean flag = false;
        if(i < 0 || i > 1)
            i = 0;
        if(propertyManager.propertyExists(s))
        {
            IPPreferenceModeProperty ippreferencemodeproperty = (IPPreferenceModeProperty)propertyManager.getProperty(s);
            if(ippreferencemodeproperty.getValue() != i)
            {
                ippreferencemodeproperty.setValue(i);
                ippreferencemodeproperty.commit();
                flag = true;
            }
        } else
        {
            setIPPreferenceModeProperty(s, i, true);
            ((IPPreferenceModeProperty)propertyManager.getProperty(s)).commit();
            flag = true;
        }
        return flag;
    }

    /**
     * An existing property is set and committed; a new one is only added.
     */
    private final void setXmlProperty(String s, XmlDocument xmldocument)
    {
        if(propertyManager.propertyExists(s))
        {
            XmlProperty xmlproperty = (XmlProperty)propertyManager.getProperty(s);
            xmlproperty.setValue(xmldocument);
            xmlproperty.commit();
        } else
        {
            XmlProperty xmlproperty1 = new XmlProperty(xmldocument);
            propertyManager.addProperty(xmlproperty1, s, true);
        }
    }

    /**
     * Saves the download to basePath plus the same name. The last argument is 2 when encrConfig is
     * true and 1 otherwise; after a decryption failure encrConfig is set false, so later calls use
     * 1.
     */
    synchronized void requestConfigFile(String s)
    {
        String s1 = PathResolver.basePath + s;
        BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
        if(ConfigLog.isLoggable(LogLevel.NOTICE))
            ConfigLog.debugLog.notice(getClass().getName(), "?", "Requesting CONFIG file from TFTP Service(1)");
        tftpClient.requestFile(s, s1, tftpListener, false, booleanproperty.getValue() ? 2 : 1);
    }

    /**
     * Lets handleConfigTftpResponse choose the mode explicitly: 1 where its logs say it is asking
     * for an authenticated file, and 0 after it has set security mode 1 for the default file.
     */
    synchronized void requestConfigFileByMode(String s, int i)
    {
        String s1 = PathResolver.basePath + s;
        if(ConfigLog.isLoggable(LogLevel.NOTICE))
            ConfigLog.debugLog.notice(getClass().getName(), "?", "Requesting CONFIG file from TFTP Service(2)");
        tftpClient.requestFile(s, s1, tftpListener, false, i);
    }

    /**
     * Always uses mode 1. Its response is recognised in onTransferComplete only because the remote
     * name equals tzUpdater.
     */
    synchronized void requestTzUpdater()
    {
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "Requesting tzupdater file from TFTP Service");
        tftpClient.requestFile(tzUpdater, PathResolver.basePath + tzUpdater, tftpListener, false, 1);
    }

    @Override
    public void propertyRemoved(Property property)
    {
    }

    @Override
    public void propertyAdded(Property property)
    {
    }

    /**
     * Asks again for the same file; the mode still follows encrConfig through requestConfigFile.
     */
    protected void retryConfigRequest()
    {
        requestConfigFile(configFileName);
    }

    /**
     * s is the remote name, s1 the local path and i the status. The local copy is deleted right
     * after handling, so each handler must finish reading it before returning; extractTzUpdater
     * does.
     */
    @Override
    public void onTransferComplete(String s, String s1, int i)
    {
        // When no updater name is set, tzUpdater is null, equals returns false, and every response
        // goes down the config path.
        if(s.equals(tzUpdater))
        {
            handleTzUpdaterResponse(s, s1, i);
            FileUtil.deleteFile(s1);
        } else
        {
            handleConfigTftpResponse(s, s1, i);
            deleteConfigFile(s1);
        }
    }

    /**
     * Shows a delayed notice first. Each known result dismisses it and shows its own message,
     * mostly with a status-log entry, and onFileStatus is called for every result. Only 31 returns
     * false, after flushing properties and asking for a reset; processConfigFile turns that false
     * into code -1.
     */
    public boolean handleLoadResult(int i, String s)
    {
        // Shown with a 5000 ms delay so that a quick result can dismiss it before it appears.
        KeyedValue keyedvalue = new KeyedValue(LocalizedStrings.getString(447), 1, 0);
        uiManager.showNotificationDelayed(keyedvalue, 5000L);
        boolean flag = true;
        switch(i)
        {
        default:
            uiManager.dismissNotification(keyedvalue);
            break;

        // Properties are flushed before the reset request so committed values survive it.
        case 31: // '\037'
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "Need to issue a load Reset Request!!!!");
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue1 = new KeyedValue(LocalizedStrings.getString(461), 1, 0);
            uiManager.showNotificationDelayed(keyedvalue1, 5000L);
            propertyManager.flushProperties();
            ((ModuleControl)SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class)).loadUpdateResetRequest();
            flag = false;
            break;

        // Unlike the other cases, shown immediately and with no status-log entry.
        case 22: // '\026'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue2 = new KeyedValue(LocalizedStrings.getString(461), 1, 0);
            uiManager.showNotification(keyedvalue2);
            break;

        case 26: // '\032'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue3 = new KeyedValue(LocalizedStrings.getString(467) + " " + s, 0, 0);
            uiManager.showNotificationDelayed(keyedvalue3, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(467) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " File Not Found " + s);
            break;

        case 27: // '\033'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue4 = new KeyedValue(LocalizedStrings.getString(409), 0, 0);
            uiManager.showNotificationDelayed(keyedvalue4, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(427) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " Incorrect Load Name " + s);
            break;

        case 25: // '\031'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue5 = new KeyedValue(LocalizedStrings.getString(413) + " " + s, 0, 0);
            uiManager.showNotificationDelayed(keyedvalue5, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(413) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " Programming Error " + s);
            break;

        case 21: // '\025'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue6 = new KeyedValue(LocalizedStrings.getString(668) + " " + s, 0, 0);
            uiManager.showNotificationDelayed(keyedvalue6, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(668) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " No Files Changed " + s);
            break;

        case 20: // '\024'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue7 = new KeyedValue(LocalizedStrings.getString(669) + " " + s, 0, 0);
            uiManager.showNotificationDelayed(keyedvalue7, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(669) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " Load Authentication failed" + s);
            break;

        case 30: // '\036'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue8 = new KeyedValue(LocalizedStrings.getString(403) + " " + s, 0, 0);
            uiManager.showNotificationDelayed(keyedvalue8, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(403) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " TFTP Timeout " + s);
            break;

        case 33: // '!'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue9 = new KeyedValue(LocalizedStrings.getString(524), 0, 0);
            uiManager.showNotificationDelayed(keyedvalue9, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(524) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " Load Rejected due to HW compatibility Failure " + s);
            break;

        // Adds only a status-log entry and shows no notice.
        case 32: // ' '
            uiManager.dismissNotification(keyedvalue);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(469) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " TFTP Error " + s);
            break;

        // 100 is the value processLoadInfo passes when a load server fails validation; the log
        // shows both stored server texts.
        case 100: // 'd'
            uiManager.dismissNotification(keyedvalue);
            KeyedValue keyedvalue10 = new KeyedValue(LocalizedStrings.getString(860), 0, 0);
            uiManager.showNotificationDelayed(keyedvalue10, 5000L);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(860) + " " + s);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", " Load Server(s) Invalid. IPv4 server=" + ipv4LoadServer.getValue() + " IPv6 server=" + ipv6LoadServer.getValue());
            break;
        }
        // Runs for every result, including the default case.
        onFileStatus(i, s);
        return flag;
    }

    /**
     * Validates the load servers for the addressing mode i, then upgrades firmware only when the
     * config names a different, non-empty load. It returns handleLoadResult's answer after an
     * upgrade attempt and true otherwise. Both raw servers are stored before validation, so
     * handleLoadResult can log them.
     */
    boolean processLoadInfo(String s, int i, String s1, String s2)
    {
        String s3 = ((StringProperty)propertyManager.getProperty("device.settings.loadid")).getValue();
        ipv4LoadServer.setValue(s1);
        ipv6LoadServer.setValue(s2);
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "IPv4 LOAD_SERVER property set to: [" + s1 + "] IPv6 LOAD_SERVER property set to: [" + s2 + "]");
        securityService.removeTftpEntities();
        String s6 = EMPTY_STRING;
        // Mode 0 checks only IPv4, mode 1 only IPv6, mode 2 both. A side that is not checked stays
        // "", which counts as valid.
        if(i != 1)
            s6 = validateIPv4LoadServer2(s1);
        String s7 = EMPTY_STRING;
        if(i != 0)
            s7 = validateIPv6LoadServer2(s2);
        if(i == 2 && (s6 != null || s7 != null))
        {
            if(s6 == null)
                s6 = EMPTY_STRING;
            if(s7 == null)
                s7 = EMPTY_STRING;
        }
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "CurrentLoad: " + s3 + " LoadId from Config: " + s);
        // Example: current load "A" and config load "B" attempts an upgrade; a config load of ""
        // or "A" returns true with no upgrade.
        if(!s3.equals(s) && !s.equals(EMPTY_STRING))
        {
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "Calling FirmwareUpgrade.upgradeFirmware()");
            int j;
            // A null server on either side skips the upgrade and reports 100 instead.
            if(s6 != null && s7 != null)
                j = FirmwareUpgrade.upgradeFirmware(s, s6, s7);
            else
                j = 100;
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "FirmwareUpgrade.upgradeFirmware() result: " + j);
            return handleLoadResult(j, s);
        } else
        {
            return true;
        }
    }

    /**
     * Returns "" for an empty server, null for a multicast or reserved address, and otherwise the
     * address to use. A parse result of -1 sends the text through getIPv4Address; any other result
     * keeps the text unchanged.
     */
    private String validateIPv4LoadServer2(String s)
    {
        Object obj = null;
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "validateIPv4LoadServer() - server= [" + s + "]");
        switch(NetUtil.parseIPv4Address(s))
        {
        case 0: // '\0'
            if(s.equals(EMPTY_STRING))
                return s;
            // falls through

        default:
            obj = s;
            break;

        case -1: 
            obj = NetUtil.getIPv4Address(s, true);
            break;
        }
        // A DNS name that resolves to a reserved address is rejected here the same way as a
        // literal one.
        if(NetUtil.isMulticastOrReserved(((String) (obj))))
        {
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "IPv4 load server is a reserved address");
            return null;
        } else
        {
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "IPv4 load server is valid - " + ((String) (obj)));
            return ((String) (obj));
        }
    }

    /**
     * Returns "" for empty input, null when resolution gives "::", and otherwise the resolved
     * address.
     */
    private String validateIPv6LoadServer2(String s)
    {
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "validateIPv6LoadServer() - server= [" + s + "]");
        if(s.equals(EMPTY_STRING))
            return EMPTY_STRING;
        String s1 = NetUtil.getIPv6Address(s, true);
        if(s1.equals("::"))
            return null;
        else
            return s1;
    }

    /**
     * Gives the name the TFTP client is expected to have fetched. With CTL lookup result 3 it
     * appends ".enc.sgn" when encrConfig is on and no fallback is pending, otherwise ".sgn"; any
     * other result leaves the name unchanged. Example: "phone1.cnf.xml" becomes
     * "phone1.cnf.xml.enc.sgn".
     */
    private String getSignedFileName(String s)
    {
        int i = ((SecurityService)SystemManager.getRegisteredInterface(SecurityService.class).getInterface(SecurityService.class)).lookupCTL(1);
        BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
        if(i == 3)
            if(booleanproperty.getValue() && !authRequested)
                return s + ".enc.sgn";
            else
                return s + ".sgn";
        else
            return s;
    }

    /**
     * Used only to make log lines readable; an unknown code is printed as its decimal text.
     */
    private String getConfigStatusName(int i)
    {
        switch(i)
        {
        case -1: 
            return "CONFIG_NEED_LOAD_UPDATE";

        case 0: // '\0'
            return "CONFIG_FILE_NO_CHANGE";

        case 1: // '\001'
            return "CONFIG_FILE_CHANGED";

        case 2: // '\002'
            return "CONFIG_FILE_RETFTP";

        case 3: // '\003'
            return "CONFIG_FILE_CERT_MISMATCH";

        case 4: // '\004'
            return "CONFIG_FILE_RETFTP_LATER";

        case 5: // '\005'
            return "CONFIG_FILE_BAD_FORMAT";
        }
        return Integer.toString(i);
    }

    /**
     * The addressing mode is restored first so a retry uses the saved mode. One retry is made when
     * the emccmode property is still true but no temp TFTP address remains; otherwise, with flag
     * true, the subclass reloads. Callers pass false for a certificate mismatch and a bad format.
     */
    private void handleVclusterFailure(boolean flag)
    {
        syncIPAddressingMode();
        BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        boolean flag1 = isEmccActive();
        // retriedFromVcluster is set before the restart so a second failure reaches the reload
        // branch instead of looping.
        if(!retriedFromVcluster && !flag1 && booleanproperty.getValue())
        {
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.info(getClass().getName(), "?", "Download from vcluster failed, retry to download files from hcluster");
            retriedFromVcluster = true;
            restartConfigDownload();
        } else
        if(flag)
            reloadConfig();
    }

    /**
     * Runs before the status switch and returns true when it has taken over. In EMCC update mode
     * any non-zero status logs out. In EMCC mode with status 2 the EMCC state and config
     * properties are reset and the download restarts. Example: emccmode true, emccupdatecfg false,
     * status 7 returns false and the switch continues.
     */
    private boolean handleFileNotFound(int i)
    {
        boolean flag = false;
        BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        BooleanProperty booleanproperty1 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
        if(booleanproperty.getValue() && booleanproperty1.getValue() && i != 0)
        {
            logoutEmcc();
            flag = true;
        } else
        if(booleanproperty.getValue() && i == 2)
        {
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "File Not Found in hCluster, reset EMCC properties and download from vCluster");
            resetEmccProperties();
            createConfigProperties(true);
            restartConfigDownload();
            flag = true;
        }
        return flag;
    }

    /**
     * Restarting the download is left entirely to ConfigService.stopSession.
     */
    private void restartConfigDownload()
    {
        ((ConfigService)SystemManager.getRegisteredInterface(ConfigService.class).getInterface(ConfigService.class)).stopSession();
    }

    /**
     * Does nothing when no logout URI is stored. Otherwise it shows a notice, turns EMCC off in
     * the security service and TFTP client, registers the logout URI with UriRegistry and arms a 5
     * s timer whose firing requests a cold-boot DHCP.
     */
    protected synchronized void logoutEmcc()
    {
        if(!XmlConfigObject.emccLogoutUri.equals(EMPTY_STRING))
        {
            ConfigLog.debugLog.info(getClass().getName(), "?", "Logout and do resetting during EMCC Mode !,vLogoutURI=" + XmlConfigObject.emccLogoutUri);
            KeyedValue keyedvalue = new KeyedValue(LocalizedStrings.getString(1152), 0, 3);
            uiManager.showNotificationDelayed(keyedvalue, 5000L);
            setEmccMode(0);
            UriRegistry.registerDefault(XmlConfigObject.emccLogoutUri);
            logoutTimer.start(5000L, 1);
        }
    }

    /**
     * The static fields are cleared first because the temp-address commits below read from them,
     * so those properties end up empty too. vemport becomes 0, while createConfigProperties uses
     * 8080 as its default.
     */
    protected synchronized void resetEmccProperties()
    {
        XmlConfigObject.emccTftp1V4 = EMPTY_STRING;
        XmlConfigObject.emccTftp1V6 = EMPTY_STRING;
        XmlConfigObject.emccTftp2V4 = EMPTY_STRING;
        XmlConfigObject.emccTftp2V6 = EMPTY_STRING;
        XmlConfigObject.emccLogoutUri = EMPTY_STRING;
        PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", false);
        PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
        PropertyHelper.commitStringProperty("device.settings.config.vemip", EMPTY_STRING);
        PropertyHelper.commitIntegerProperty("device.settings.config.vemport", 0);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1", XmlConfigObject.emccTftp1V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2", XmlConfigObject.emccTftp1V6);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3", XmlConfigObject.emccTftp2V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4", XmlConfigObject.emccTftp2V6);
        PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi", XmlConfigObject.emccLogoutUri);
        // emccmode was committed false just above, so this call passes status 0 to the security
        // service and false plus four empty addresses to the TFTP client.
        setEmccMode(1);
    }

    /**
     * Central handler for a config download. It reports the raw status, stores it in the alarm
     * info, lets handleFileNotFound take over for EMCC cases, then switches on the status. Status
     * 0 parses and processes the file; the failure statuses add a status message, resolve CAPF and
     * fall back through handleVclusterFailure.
     */
    private void handleConfigTftpResponse(String s, String s1, int i)
    {
        // Computed before authRequested is cleared, so the name matches the request that produced
        // this response.
        String s2 = getSignedFileName(s);
        authRequested = false;
        if(ConfigLog.isLoggable(LogLevel.NOTICE))
            ConfigLog.debugLog.notice(getClass().getName(), "?", "Config handleTftpResponse, status=" + i + " for file=" + s1);
        notifyTftpStatus(i, s1);
        ((EnhancedAlarmInfo)propertyManager.getProperty("device.deregistration.alarm.info.0")).setTFTPConfigFileStatus(i);
        // When EMCC handling has taken over, nothing else runs for this response, not even
        // notifyConfigStatus.
        if(handleFileNotFound(i))
            return;
        switch(i)
        {
        // notifyConfigStatus is told of the transfer success before processing, so a later
        // processing failure does not change what it received.
        case 0: // '\0'
            notifyConfigStatus(i);
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(s2);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", s2);
            XmlDocument xmldocument = readConfigFile(s1);
            int j = processConfigFile(xmldocument);
            if(ConfigLog.isLoggable(LogLevel.NOTICE))
                ConfigLog.debugLog.notice(getClass().getName(), "?", "Config processConfigNoError() result code=" + getConfigStatusName(j));
            // Code 2 follows a small config whose hash matched. encrConfig has just been committed
            // by processConfigFile, so the re-request picks the matching mode.
            if(j == 2)
            {
                if(ConfigLog.isLoggable(LogLevel.DEBUG))
                    ConfigLog.debugLog.debug(getClass().getName(), "?", "Config file requesting re-TFTP");
                SystemManager.getPropertyManager().flushProperties();
                requestConfigFile(configFileName);
                return;
            }
            // A certificate mismatch falls back without a reload and resolves CAPF with 3. Like
            // -1, it then matches none of the later checks and ends at the final flush.
            if(j == 3)
            {
                if(ConfigLog.isLoggable(LogLevel.DEBUG))
                    ConfigLog.debugLog.debug(getClass().getName(), "?", "Config file Certificate Mismatch");
                handleVclusterFailure(false);
                capfProperty.resolveAndSendCapf(3);
            } else
            if(j == -1)
            {
                if(ConfigLog.isLoggable(LogLevel.DEBUG))
                    ConfigLog.debugLog.debug(getClass().getName(), "?", "Needing to Reset for a load update... ");
            } else
            if(j == 4)
            {
                // Code 4 comes from a default config with autoregistration disabled; it waits 10
                // to 15 minutes and returns without the final flush.
                SystemManager.getPropertyManager().flushProperties();
                scheduleRetftpLater();
                return;
            }
            // A bad format logs out in EMCC update mode; otherwise it falls back without a reload
            // and still registers if not registered.
            if(j == 5)
            {
                BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
                if(booleanproperty.getValue())
                {
                    if(ConfigLog.isLoggable(LogLevel.INFO))
                        ConfigLog.debugLog.info(getClass().getName(), "?", "Configuration file is bad, phone logout from EMCC\n");
                    logoutEmcc();
                } else
                {
                    handleVclusterFailure(false);
                    if(!isRegistered())
                        register();
                }
            }
            // No change registers only when not yet registered; a change always calls register,
            // except in EMCC update mode, where the download restarts.
            if(j == 0)
            {
                if(!isRegistered())
                    register();
            } else
            if(j == 1)
            {
                BooleanProperty booleanproperty1 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
                if(ConfigLog.isLoggable(LogLevel.INFO))
                    ConfigLog.debugLog.info(getClass().getName(), "?", "Don't register and request config file from hCUCM in EMCC mode?:" + booleanproperty1.getValue());
                if(booleanproperty1.getValue())
                    restartConfigDownload();
                else
                    register();
            }
            // A single flush covers every property committed while processing this file.
            SystemManager.getPropertyManager().flushProperties();
            break;

        // Like most failure statuses: a status message, CAPF resolved with 2, fallback with a
        // reload, then the raw status to the subclass.
        case 9: // '\t'
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(467));
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(467));
            capfProperty.resolveAndSendCapf(2);
            handleVclusterFailure(true);
            notifyConfigStatus(i);
            break;

        case 4: // '\004'
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(468) + " : " + s2);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(468) + " : " + s2);
            capfProperty.resolveAndSendCapf(2);
            handleVclusterFailure(true);
            notifyConfigStatus(i);
            break;

        case 7: // '\007'
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(403) + " : " + s2);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(403) + " : " + s2);
            capfProperty.resolveAndSendCapf(2);
            handleVclusterFailure(true);
            notifyConfigStatus(i);
            break;

        // File not found (its log lines say so). With CTL result 3, an encrypted file retries the
        // same name as authenticated, then a missing signed file falls back to the signed default,
        // and a missing default gives up. Without it, the unsigned default is fetched in mode 0.
        // Example: "phone1…enc.sgn" missing, then "phone1…sgn", then "XMLDefault.cnf.xml.sgn".
        case 2: // '\002'
            BooleanProperty booleanproperty2 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
            int k = ((SecurityService)SystemManager.getRegisteredInterface(SecurityService.class).getInterface(SecurityService.class)).lookupCTL(1);
            if(k == 3)
            {
                // authRequested makes the next response's name end in ".sgn", so a second miss
                // reaches the checks below instead of repeating this branch.
                if(booleanproperty2.getValue() && s2.endsWith(".enc.sgn"))
                {
                    if(ConfigLog.isLoggable(LogLevel.WARN))
                        ConfigLog.debugLog.warn(getClass().getName(), "?", "Encrypted file: " + s2 + " not found - asking for authenticated");
                    authRequested = true;
                    requestConfigFileByMode(configFileName, 1);
                    break;
                }
                if(ConfigLog.isLoggable(LogLevel.WARN))
                    ConfigLog.debugLog.warn(getClass().getName(), "?", "Signed file:" + s2 + " not found - asking for authenticated");
                // A second CTL lookup, with argument 7, returning 3 stops the fallback to the
                // default file.
                if(((SecurityService)SystemManager.getRegisteredInterface(SecurityService.class).getInterface(SecurityService.class)).lookupCTL(7) == 3)
                {
                    authRequested = false;
                    handleVclusterFailure(true);
                    notifyConfigStatus(i);
                    break;
                }
                // The default file itself was missing, so there is nothing left to fall back to.
                if(s.endsWith("XMLDefault.cnf.xml.sgn") || s2.endsWith("XMLDefault.cnf.xml.sgn"))
                {
                    authRequested = false;
                    handleVclusterFailure(true);
                    notifyConfigStatus(i);
                } else
                {
                    authRequested = true;
                    requestConfigFileByMode("XMLDefault.cnf.xml", 1);
                }
            } else
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(467) + " : " + s2);
                if(ConfigLog.isLoggable(LogLevel.INFO))
                    ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(467) + " : " + s2);
                // The unsigned default itself was missing; CAPF is resolved and the fallback with
                // a reload runs.
                if(s.endsWith("XMLDefault.cnf.xml"))
                {
                    capfProperty.resolveAndSendCapf(2);
                    handleVclusterFailure(true);
                } else
                {
                    // The security mode is lowered to 1 before fetching the default in mode 0.
                    // authRequested is set only when the mode actually changes.
                    if(securityModeProperty.getMode() != 1)
                    {
                        authRequested = true;
                        if(ConfigLog.isLoggable(LogLevel.INFO))
                            ConfigLog.debugLog.info(getClass().getName(), "?", "Changing Security mode to non secure before getting the default XML file");
                        securityModeProperty.setMode(1);
                        securityModeProperty.commit();
                    }
                    requestConfigFileByMode("XMLDefault.cnf.xml", 0);
                }
                break;
            }
            break;

        case 10: // '\n'
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(669) + " : " + s2);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(669) + " : " + s2);
            handleVclusterFailure(true);
            notifyConfigStatus(i);
            break;

        // After a decryption failure encrConfig is switched off before the retry, so later
        // requests through requestConfigFile use mode 1 as well.
        case 15: 
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.warn(getClass().getName(), "?", "Encrypted file: " + s2 + " decrypt failure detected - asking for authenticated file");
            setEncrConfig(false);
            requestConfigFileByMode(configFileName, 1);
            break;

        // Handled like a certificate mismatch: CAPF is resolved with 3, but here the fallback
        // reloads.
        case 14: // '\016'
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "TFTPError - public key mismatch");
            capfProperty.resolveAndSendCapf(3);
            handleVclusterFailure(true);
            notifyConfigStatus(i);
            break;

        // Both statuses resolve CAPF with 2 and fall back with a reload, without adding a status
        // message.
        case 12: // '\f'
        case 13: // '\r'
            capfProperty.resolveAndSendCapf(2);
            handleVclusterFailure(true);
            notifyConfigStatus(i);
            break;

        // Any status not listed above gets the generic TFTP error message and the full fallback.
        default:
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(469) + " : " + s2);
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(469) + " : " + s2);
            capfProperty.resolveAndSendCapf(2);
            handleVclusterFailure(true);
            notifyConfigStatus(i);
            break;
        }
    }

    /**
     * Resets the three config flags and the two load-server properties to empty, then creates the
     * rest through createConfigProperties(false), which keeps values already stored.
     */
    private void initConfigProperties()
    {
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", false, false);
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", false);
        PropertyHelper.commitBooleanProperty("device.settings.config.configretry", false);
        // Each load-server property is created if missing and otherwise adopted and emptied, so
        // processLoadInfo always has both fields.
        if(!propertyManager.propertyExists("device.settings.config.vendorconfig.loadserver"))
        {
            ipv4LoadServer = new StringProperty(EMPTY_STRING);
            propertyManager.addProperty(ipv4LoadServer, "device.settings.config.vendorconfig.loadserver", false);
        } else
        {
            ipv4LoadServer = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.loadserver");
            ipv4LoadServer.setValue(EMPTY_STRING);
        }
        if(!propertyManager.propertyExists("device.settings.config.vendorconfig.ipv6loadserver"))
        {
            ipv6LoadServer = new StringProperty(EMPTY_STRING);
            propertyManager.addProperty(ipv6LoadServer, "device.settings.config.vendorconfig.ipv6loadserver", false);
        } else
        {
            ipv6LoadServer = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ipv6loadserver");
            ipv6LoadServer.setValue(EMPTY_STRING);
        }
        createConfigProperties(false);
    }

    /**
     * Ensures every config property exists. flag is passed to each helper; the local set* helpers
     * show its meaning: true resets an existing property to its default, false keeps it. It is
     * called with false at start-up and with true for a default config or an EMCC reset.
     */
    void createConfigProperties(boolean flag)
    {
        // A reset also deletes the stored SSH user file; a result of 1 is logged as a failure.
        if(flag)
        {
            int i = securityService.secureFileOp(3, "sshUserInfo.txt", null);
            if(i == 1 && ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.error(getClass().getName(), "?", "Delete of sshUserInfo file failed ");
        }
        PropertyHelper.createStringProperty("device.settings.config.directoriesurl", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.servicesurl", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.messagesurl", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.informationurl", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.authenticationurl", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.proxyserverurl", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.idleurl", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.password", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", EMPTY_STRING, flag);
        PropertyHelper.createBooleanProperty("device.settings.config.emccmode", false, flag);
        PropertyHelper.createBooleanProperty("device.settings.config.emccupdatecfg", false, flag);
        PropertyHelper.createStringProperty("device.settings.config.vemip", EMPTY_STRING, flag);
        PropertyHelper.createIntegerProperty("device.settings.config.vemport", 8080, flag);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress1", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress2", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress3", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress4", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.visitinglogouturi", EMPTY_STRING, flag);
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "Creating LOADID properties with empty values");
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.devicetype", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.devicetype", EMPTY_STRING, flag);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline", 0, flag);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline", 0, flag);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.loadId", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.loadId", EMPTY_STRING, flag);
        PropertyHelper.createIntegerProperty("device.settings.config.idletimer", 0, flag);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1", flag);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.languagecode", "en", flag);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", EMPTY_STRING, flag);
        // These defaults, 0, 96 and 0, are the same values commitConfigProperties falls back to
        // for an out-of-range input.
        setDscpProperty("device.config.io.dscp.services", 0, flag);
        setDscpProperty("device.config.io.dscp.connections", 96, flag);
        setDscpProperty("device.config.io.dscp.config", 0, flag);
        initSrstProperties(flag);
        initCapfProperty(flag);
        createCallManagerProperties(flag);
        initTvsProperty(flag);
        setSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722", SystemG722AdvertiseProperty.getDefaultValue(), flag);
        configListener.createProperties(flag);
        onConfigLoaded(flag);
        setHoldReversionPriorityProperty("device.settings.config.revertpriority", 0, flag);
        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration", 120, flag);
        setPersonalizationProperty("device.settings.config.personalization", 0, flag);
        setSingleButtonBargeProperty("device.settings.config.sbb", 0, flag);
        setIPPreferenceModeProperty("device.settings.config.ippreferencemode", 0, flag);
        Object obj = null;
        // An existing user id is emptied whatever flag is, so a value from an earlier config does
        // not survive until the next full config.
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.userid"))
        {
            if(!((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.userid")).getValue().equals(EMPTY_STRING))
                PropertyHelper.commitStringProperty("device.settings.config.userid", EMPTY_STRING);
        } else
        {
            PropertyHelper.createStringProperty("device.settings.config.userid", EMPTY_STRING, flag);
        }
        PropertyHelper.createStringProperty("device.settings.config.missedcallloggingoption", XmlConfigParmObject.getDefaultMissedCallLoggingOption(), flag);
        if(FeatureFlags.hasVpnClient())
            vpnGroupHandler.applyVpnConfig(flag);
    }

    /**
     * Only adds the localized error to the status log; the caller returns code 5 itself.
     */
    void reportConfigError()
    {
        ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(511));
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(511));
    }

    /**
     * The two timers are told apart by equality with the fields. Both act through
     * ModuleControl.dhcpRequest.
     */
    @Override
    public void timerFired(PollTimer polltimer)
    {
        if(polltimer.equals(confRetryTimer))
        {
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "confRetryTimer has been fired. Requesting DHCP_FAST...");
            ((ModuleControl)SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class)).dhcpRequest(DhcpOption.FAST);
        } else
        if(polltimer.equals(logoutTimer))
        {
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "EMCC|logoutTimer has been fired. Requesting DHCP restart...");
            ((ModuleControl)SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class)).dhcpRequest(DhcpOption.COLDBOOT);
        }
    }

    @Override
    public void timerCanceled(PollTimer polltimer)
    {
    }

    /**
     * Commits the addressing and preference modes even when unregistered. The result is true when
     * a registered phone gets mode 0 while IPv6 is enabled, or mode 1 while IPv4 is enabled, or
     * when the preference mode changed. Example: registered, mode 0, IPv6 on gives true.
     */
    private boolean commitAddressingProperties(XmlConfigObject xmlconfigobject)
    {
        boolean flag = false;
        if(isRegistered())
        {
            boolean flag1 = false;
            if(xmlconfigobject.ipAddressingMode == 0)
                flag1 = ipStacksStateProperty.isIpv6Enabled();
            else
            if(xmlconfigobject.ipAddressingMode == 1)
                flag1 = ipStacksStateProperty.isIpv4Enabled();
            if(flag1)
                flag = true;
        }
        // Runs regardless of the registration check above, so the properties always follow the
        // config.
        commitIPAddressingMode("device.settings.config.ipaddressingmode", xmlconfigobject.ipAddressingMode);
        PropertyHelper.commitBooleanProperty("device.settings.config.autoipconfig", xmlconfigobject.autoIpConfig);
        if(commitIPPreferenceMode("device.settings.config.ippreferencemode", xmlconfigobject.ipPreferenceMode))
            flag = true;
        return flag;
    }

    /**
     * Returns -1 for a load update, 0 for no change, 1 for a change, 2 to fetch again, 3 for a
     * certificate mismatch, 4 to retry later and 5 for a bad format. The four flags collect
     * whether the config, SRST, call-manager or addressing commits changed anything.
     */
    int processConfigFile(XmlDocument xmldocument)
    {
        boolean flag = false;
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        if(xmldocument == null)
        {
            ConfigLog.debugLog.debug(getClass().getName(), "?", "processConfigNoError: null parsed XML object");
            reportConfigError();
            return 5;
        }
        // Classes are compared exactly, so a subclass of either parm type matches neither branch.
        // A document of any other class reaches the end with every flag false and returns 0.
        if(xmldocument.getClass() == XmlConfigParmObject.class)
        {
            XmlConfigParmObject xmlconfigparmobject = (XmlConfigParmObject)xmldocument;
            XmlConfigObject xmlconfigobject = createConfigObject(xmlconfigparmobject);
            if(xmlconfigobject == null)
            {
                ConfigLog.debugLog.debug(getClass().getName(), "?", "processConfigNoError: error copying info");
                reportConfigError();
                return 5;
            }
            // TVS and EMCC are committed before the load check, so the emccmode read just after
            // reflects this file.
            setTvsProperty(xmlconfigobject.tvsConfigs);
            commitEmccProperties(xmlconfigobject);
            BooleanProperty booleanproperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
            BooleanProperty booleanproperty1 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
            Property property = propertyManager.getProperty("device.settings.loadid");
            String s = ((StringProperty)property).getValue();
            if(ConfigLog.isLoggable(LogLevel.INFO) && booleanproperty.getValue())
                ConfigLog.debugLog.info(getClass().getName(), "?", "upgrade or not in EMCC mode. emccMode=" + booleanproperty.getValue() + "emccUpdateProperty=" + booleanproperty1.getValue() + "CurrentLoad=" + s + "Load in cfg=" + xmlconfigobject.loadId);
            // The load check runs only outside EMCC mode. When it wants a reset, the addressing
            // and server settings are still committed before returning -1.
            if(!booleanproperty.getValue() && !processLoadInfo(xmlconfigobject.loadId, xmlconfigobject.ipAddressingMode, xmlconfigobject.vendorConfig.loadServer, xmlconfigobject.vendorConfig.ipv6LoadServer))
            {
                commitAddressingProperties(xmlconfigobject);
                configListener.applyServerSettings(xmlconfigobject);
                return -1;
            }
            // A true result only means an updater download was requested; that transfer completes
            // later in onTransferComplete.
            if(processTimeZoneData(xmlconfigobject))
                ConfigLog.debugLog.info(getClass().getName(), "?", "The phone need to update the time zone data...");
            // cfgFlag1 false marks a small config. A hash matching one of the phone's certificates
            // stores the encryption flag and asks for a re-fetch (2); otherwise CAPF is committed
            // without resolving and the result is 3, or 1 in EMCC mode.
            if(!xmlconfigobject.cfgFlag1)
            {
                if(ConfigLog.isLoggable(LogLevel.DEBUG))
                    ConfigLog.debugLog.debug(getClass().getName(), "?", "Small config file recieved");
                if(verifyConfigHash(xmlconfigobject.certHash))
                {
                    if(!xmlconfigobject.cfgFlag2 && ConfigLog.isLoggable(LogLevel.WARN))
                        ConfigLog.debugLog.warn(getClass().getName(), "?", "Small config file with encrConfig == false!!!!");
                    setEncrConfig(xmlconfigobject.cfgFlag2);
                    return 2;
                }
                commitCapfProperties(xmlconfigobject, false);
                if(!booleanproperty.getValue())
                    return 3;
                ConfigLog.debugLog.info(getClass().getName(), "?", "EMCC|Received Mini-config file.");
                return 1;
            }
            // A full config in which every call agent entry has an empty hostName goes to
            // handleNoCallManager and yields code 5. An entry with only hostSuffix set still counts
            // as no call manager.
            if(hasNoCallManager(xmlconfigobject.callAgentInfos))
            {
                handleNoCallManager();
                return 5;
            }
            // Each commit runs even when an earlier one already reported a change, so every group
            // is written.
            flag2 = commitAddressingProperties(xmlconfigobject);
            flag = commitConfigProperties(xmlconfigobject);
            flag1 = commitSrstProperties(xmlconfigobject);
            flag3 = setCallManagerProperties(xmlconfigobject.callAgentInfos);
            commitCapfProperties(xmlconfigobject, true);
            setEncrConfig(xmlconfigobject.cfgFlag2);
            // Both locales are applied with the names and versions collected in
            // createConfigObject, which are empty when the config lacks them.
            LocaleId localeid = new LocaleId(xmlconfigobject.localeInfo.userLocaleName, xmlconfigobject.localeInfo.userLocaleVersion);
            LocaleProperty localeproperty = (LocaleProperty)LocaleProperty.getProperty("device.settings.config.localization.userlocale");
            localeproperty.setLocale(localeid);
            LocaleId localeid1 = new LocaleId(xmlconfigobject.localeInfo.networkLocaleName, xmlconfigobject.localeInfo.networkLocaleVersion);
            LocaleProperty localeproperty1 = (LocaleProperty)LocaleProperty.getProperty("device.settings.config.localization.networklocale");
            localeproperty1.setLocale(localeid1);
        } else
        if(xmldocument.getClass() == XmlDefaultConfigParmObject.class)
        {
            // A default config checks the load with mode 2 and empty servers; both validators
            // return "", so an upgrade can still be attempted with no server.
            XmlDefaultConfigParmObject xmldefaultconfigparmobject = (XmlDefaultConfigParmObject)xmldocument;
            XmlDefaultConfigObject xmldefaultconfigobject = createDefaultConfig(xmldefaultconfigparmobject);
            if(!processLoadInfo(LoadIdResolver.getLoadId(xmldefaultconfigobject), 2, EMPTY_STRING, EMPTY_STRING))
                return -1;
            // Resets every config property before applying the default call agents and settings.
            createConfigProperties(true);
            flag3 = setCallManagerProperties(xmldefaultconfigobject.getCallAgentInfo());
            flag = applyDefaultConfig(xmldefaultconfigobject);
            // Checked after the commits, so code 4 still leaves the default config applied.
            if(xmldefaultconfigparmobject.getAutoregConf().equals("disabled"))
                return 4;
        } else
        if(xmldocument == null)
        {
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(511));
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(511));
        }
        // Example: only the call-manager commit changed something, so flag3 is true and the result
        // is 1.
        if(!flag && !flag1 && !flag3 && !flag2)
            return 0;
        else
            return 1;
    }

    /**
     * Either value null or empty deletes the secure copy and stops. Otherwise only the user name
     * and a newline are written to a local file, which is then copied to the secure store; the
     * password is only checked for emptiness. writeBytes keeps just the low eight bits of each
     * char.
     */
    private void storeSshUserInfo(String s, String s1)
    {
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "Ssh user info is " + s + " Password is *****");
        if(s == null || s1 == null || s.equals(EMPTY_STRING) || s1.equals(EMPTY_STRING))
        {
            int i = securityService.secureFileOp(3, "sshUserInfo.txt", null);
            if(i == 1 && ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.error(getClass().getName(), "?", "Delete of sshUserInfo file failed ");
            return;
        }
        String s2 = PathResolver.resolvePath(FileUtil.buildLocalPath("SshUserInfo"));
        DataOutputStream dataoutputstream = null;
        try
        {
            dataoutputstream = new DataOutputStream(new FileOutputStream(s2));
            dataoutputstream.writeBytes(s);
            dataoutputstream.writeBytes("\n");
        }
        catch(IOException ioexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(ioexception);
        }
        finally
        {
            try
            {
                if(dataoutputstream != null)
                    dataoutputstream.close();
            }
            catch(Exception exception)
            {
                if(ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.logException(exception);
            }
        }
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "Ssh User info file is " + s2);
        // A result of 1 from the copy is logged as a failure; nothing else changes.
        int j = securityService.secureFileOp(1, "sshUserInfo.txt", s2);
        if(j == 1 && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.warn(getClass().getName(), "?", "SSH File " + s2 + " copy to secure location failed ");
    }

    /**
     * Only reads and logs; a URL with a literal IPv6 host gets a warning and the property is left
     * as it is.
     */
    private void validateSystemUrl(String urlName, String propertyName)
    {
        String url = ((StringProperty)propertyManager.getProperty(propertyName)).getValue();
        ParameterizedUrl parameterizedurl = new ParameterizedUrl(url);
        if(ConfigLog.isLoggable(LogLevel.DEBUG))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "validateSystemUrl() " + urlName + " " + url);
        if(parameterizedurl.isIpv6Host() && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.warn(getClass().getName(), "?", "The " + urlName + " will be ignored because it contains a literal IPv6 address.. " + url);
    }

    /**
     * Commits the URLs, password, call-feature settings, locale, DSCP values, security mode,
     * services and date/time, then calls the subclass hook. The result is true when the hook
     * reports a change or the security mode changed; flag is never set, so otherwise it is false.
     */
    private boolean commitConfigProperties(XmlConfigObject xmlconfigobject)
    {
        boolean flag = false;
        storeSshUserInfo(xmlconfigobject.sshUser, xmlconfigobject.sshPassword);
        PropertyHelper.commitStringProperty("device.settings.config.proxyserverurl", xmlconfigobject.url13);
        ConfigLog.debugLog.error(getClass().getName(), "?", "informationUrl is " + xmlconfigobject.url5);
        PropertyHelper.commitStringProperty("device.settings.config.informationurl", xmlconfigobject.url5);
        ConfigLog.debugLog.error(getClass().getName(), "?", "directoriesUrl is " + xmlconfigobject.url1);
        PropertyHelper.commitStringProperty("device.settings.config.directoriesurl", xmlconfigobject.url1);
        ConfigLog.debugLog.error(getClass().getName(), "?", "messagesUrl is " + xmlconfigobject.url3);
        PropertyHelper.commitStringProperty("device.settings.config.messagesurl", xmlconfigobject.url3);
        ConfigLog.debugLog.error(getClass().getName(), "?", "servicesUrl is " + xmlconfigobject.url7);
        PropertyHelper.commitStringProperty("device.settings.config.servicesurl", xmlconfigobject.url7);
        ConfigLog.debugLog.error(getClass().getName(), "?", "authenticationUrl is " + xmlconfigobject.url11);
        PropertyHelper.commitStringProperty("device.settings.config.authenticationurl", xmlconfigobject.url11);
        ConfigLog.debugLog.error(getClass().getName(), "?", "idleUrl is " + xmlconfigobject.url9);
        PropertyHelper.commitStringProperty("device.settings.config.idleurl", xmlconfigobject.url9);
        Property property = SystemManager.getPropertyManager().getProperty("device.settings.config.messagesurl");
        if(property == null || ((StringProperty)property).getValue().equals(EMPTY_STRING))
            ConfigLog.debugLog.error(getClass().getName(), "?", "messagesUrl is null ");
        else
            ConfigLog.debugLog.error(getClass().getName(), "?", "After set messagesUrl " + property.getName() + " value " + ((StringProperty)property).getValue());
        Property property1 = SystemManager.getPropertyManager().getProperty("device.settings.config.servicesurl");
        if(property1 == null || ((StringProperty)property1).getValue().equals(EMPTY_STRING))
            ConfigLog.debugLog.error(getClass().getName(), "?", "servicesUrl of null ");
        else
            ConfigLog.debugLog.error(getClass().getName(), "?", "After set servicesUrl " + property1.getName() + " value " + ((StringProperty)property1).getValue());
        Property property2 = SystemManager.getPropertyManager().getProperty("device.settings.config.informationurl");
        if(property2 == null || ((StringProperty)property2).getValue().equals(EMPTY_STRING))
            ConfigLog.debugLog.error(getClass().getName(), "?", "info url of null ");
        else
            ConfigLog.debugLog.error(getClass().getName(), "?", "After set info url " + property2.getName() + " value " + ((StringProperty)property2).getValue());
        Property property3 = SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl");
        if(property3 == null || ((StringProperty)property3).getValue().equals(EMPTY_STRING))
            ConfigLog.debugLog.error(getClass().getName(), "?", " dir Url of null ");
        else
            ConfigLog.debugLog.error(getClass().getName(), "?", "After set  dir Url " + property3.getName() + " value " + ((StringProperty)property3).getValue());
        Property property4 = SystemManager.getPropertyManager().getProperty("device.settings.config.idleurl");
        if(property4 == null || ((StringProperty)property4).getValue().equals(EMPTY_STRING))
            ConfigLog.debugLog.error(getClass().getName(), "?", " idle Url of null ");
        else
            ConfigLog.debugLog.error(getClass().getName(), "?", "After set  idle Url " + property4.getName() + " value " + ((StringProperty)property4).getValue());
        Property property5 = SystemManager.getPropertyManager().getProperty("device.settings.config.authenticationurl");
        if(property5 == null || ((StringProperty)property5).getValue().equals(EMPTY_STRING))
            ConfigLog.debugLog.error(getClass().getName(), "?", " auth Url of null ");
        else
            ConfigLog.debugLog.error(getClass().getName(), "?", "After set  sec auth Url " + property5.getName() + " value " + ((StringProperty)property5).getValue());
        validateSystemUrl("DIRECTORIES URL", "device.settings.config.directoriesurl");
        validateSystemUrl("SERVICES URL", "device.settings.config.servicesurl");
        validateSystemUrl("MESSAGES URL", "device.settings.config.messagesurl");
        validateSystemUrl("INFORMATION URL", "device.settings.config.informationurl");
        validateSystemUrl("IDLE URL", "device.settings.config.idleurl");
        PropertyHelper.commitStringProperty("device.settings.password", xmlconfigobject.commonProfileFirst);
        commitHoldReversionPriority("device.settings.config.revertpriority", xmlconfigobject.revertPriority);
        commitSingleButtonBarge("device.settings.config.sbb", xmlconfigobject.singleButtonBarge);
        PropertyHelper.commitIntegerProperty("device.settings.config.connmonitorduration", xmlconfigobject.getConnectionMonitorDuration());
        PropertyHelper.commitStringProperty("device.settings.config.versionstamp", xmlconfigobject.versionStamp);
        if(ConfigLog.isLoggable(LogLevel.DEBUG))
            ConfigLog.debugLog.debug(getClass().getName(), "?", "HELD CALL REVERSION PRIORITY IS " + xmlconfigobject.revertPriority);
        setSystemG722AdvertiseProperty2("device.settings.mediamanager.systemg722", xmlconfigobject.systemG722Advertisement);
        commitPersonalization("device.settings.config.personalization", xmlconfigobject.personalization);
        boolean flag1 = false;
        // Only a display mode of exactly 3 turns BLF on; any other value commits false.
        if(xmlconfigobject.displayMode == 3)
            flag1 = true;
        PropertyHelper.commitBooleanProperty("device.config.blfenabled", flag1);
        configListener.applyVendorConfig(xmlconfigobject);
        if(xmlconfigobject.ipAddressingMode == 1 && xmlconfigobject.vendorConfig.videoCapability != 0)
            ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage("VideoCap with IPv6 Only");
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "Setting LOADIDs module1=" + xmlconfigobject.getSidecarInfo(0).loadId + " module2=" + xmlconfigobject.getSidecarInfo(1).loadId);
        // A blank device type for module slot 0 turns auto-adapting on; slot 1 is not checked.
        if(xmlconfigobject.getSidecarInfo(0).deviceType.trim().length() == 0)
            PropertyHelper.commitBooleanProperty("device.settings.sidecar.autoadapting", true);
        else
            PropertyHelper.commitBooleanProperty("device.settings.sidecar.autoadapting", false);
        PropertyHelper.commitStringProperty("device.settings.config.sidecar.addonmodule1.devicetype", xmlconfigobject.getSidecarInfo(0).deviceType);
        PropertyHelper.commitStringProperty("device.settings.config.sidecar.addonmodule2.devicetype", xmlconfigobject.getSidecarInfo(1).deviceType);
        PropertyHelper.commitIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline", xmlconfigobject.getSidecarInfo(0).deviceLine);
        PropertyHelper.commitIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline", xmlconfigobject.getSidecarInfo(1).deviceLine);
        PropertyHelper.commitStringProperty("device.settings.config.sidecar.addonmodule1.loadId", xmlconfigobject.getSidecarInfo(0).loadId);
        PropertyHelper.commitStringProperty("device.settings.config.sidecar.addonmodule2.loadId", xmlconfigobject.getSidecarInfo(1).loadId);
        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer", xmlconfigobject.idleTimer);
        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.name", xmlconfigobject.localeInfo.userLocaleName);
        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.version", xmlconfigobject.localeInfo.userLocaleVersion);
        PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.name", xmlconfigobject.localeInfo.networkLocaleName);
        PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.version", xmlconfigobject.localeInfo.networkLocaleVersion);
        // getBytes throws UnsupportedEncodingException for a charset name the runtime does not
        // know, and then "ISO-8859-1" is stored instead. Example: "UTF-8" is kept.
        try
        {
            xmlconfigobject.localeInfo.userCharset.getBytes(xmlconfigobject.localeInfo.userCharset);
            PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset", xmlconfigobject.localeInfo.userCharset);
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1");
        }
        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.languagecode", xmlconfigobject.localeInfo.userLanguageCode);
        // Values of 256 or more fall back to the defaults from createConfigProperties, 0, 0 and
        // 96; only the upper bound is checked.
        commitDscpProperty("device.config.io.dscp.config", xmlconfigobject.displayDepth >= 256 ? 0 : xmlconfigobject.displayDepth);
        commitDscpProperty("device.config.io.dscp.services", xmlconfigobject.displayColors >= 256 ? 0 : xmlconfigobject.displayColors);
        commitDscpProperty("device.config.io.dscp.connections", xmlconfigobject.displayHeight >= 256 ? 96 : xmlconfigobject.displayHeight);
        boolean flag2 = false;
        // The change is noted before setMode so the method can report it; the mode is committed
        // whether or not it changed.
        if(!securityModeProperty.isMode(xmlconfigobject.displayWidth))
            flag2 = true;
        securityModeProperty.setMode(xmlconfigobject.displayWidth);
        securityModeProperty.commit();
        // A null user id leaves the property as createConfigProperties set it, which is empty.
        if(xmlconfigobject.userId != null)
            PropertyHelper.commitStringProperty("device.settings.config.userid", xmlconfigobject.userId);
        PropertyHelper.commitStringProperty("device.settings.config.missedcallloggingoption", xmlconfigobject.getMissedCallLoggingOption());
        // Services present are stored as an XML property; absent ones remove the property, and a
        // failed removal is ignored.
        if(xmlconfigobject.phoneServices != null)
        {
            setXmlProperty("device.settings.config.phoneservices", xmlconfigobject.phoneServices);
            XmlServicesObject xmlservicesobject = (XmlServicesObject)((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices")).getParsedItem();
        } else
        {
            try
            {
                propertyManager.removeProperty("device.settings.config.phoneservices");
            }
            catch(PropertyException propertyexception) { }
        }
        // A bad date template or zone falls back to the defaults instead of aborting.
        // olsonTimeZone was chosen earlier by processTimeZoneData.
        try
        {
            TimeDateProperty timedateproperty = (TimeDateProperty)SystemManager.getPropertyManager().getProperty("device.config.timedate");
            try
            {
                timedateproperty.setDateFormat(xmlconfigobject.getDateTemplate());
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                if(ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.error(getClass().getName(), "?", configFileName + " <dateTemplate> is incorrectly formatted. Defaulting.");
                timedateproperty.setDefaultDateFormat();
            }
            try
            {
                timedateproperty.setTimeZone(olsonTimeZone);
            }
            catch(IllegalArgumentException illegalargumentexception1)
            {
                timedateproperty.setDefaultTimeZone();
            }
            timedateproperty.commit();
        }
        catch(InvalidPropertyNameException invalidpropertynameexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(invalidpropertynameexception);
        }
        catch(NoSuchPropertyException nosuchpropertyexception)
        {
            // When the property does not exist yet it is created here. In this branch
            // setDateFormat and setTimeZone are not wrapped, so an IllegalArgumentException from
            // them leaves the method.
            TimeDateProperty timedateproperty1 = new TimeDateProperty();
            timedateproperty1.setDateFormat(xmlconfigobject.getDateTemplate());
            timedateproperty1.setTimeZone(olsonTimeZone);
            try
            {
                propertyManager.addProperty(timedateproperty1, "device.config.timedate", true);
                timedateproperty1.commit();
            }
            catch(InvalidPropertyNameException invalidpropertynameexception1) { }
        }
        // Without a VPN group a status message is added and the VPN settings are reset with
        // applyVpnConfig(true).
        if(FeatureFlags.hasVpnClient())
            if(xmlconfigobject.vpnGroup != null)
            {
                vpnGroupHandler.loadVpnConfig(xmlconfigobject);
            } else
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).addMessage(LocalizedStrings.getString(1166));
                vpnGroupHandler.applyVpnConfig(true);
            }
        // applyConfigChanges is on the left of || so the hook runs on every call, not only when
        // the security mode is unchanged.
        if(applyConfigChanges(xmlconfigobject) || flag2)
            return true;
        else
            return flag;
    }

    /**
     * Maps the SRST option text to 0 Disable, 1 default gateway, 2 legacy or 3 user specific, and
     * unknown text to -1. Only 3 and 1 store addresses; 0, 2 and -1 clear them. The result is true
     * when any address or port commit reported a change; the option commit is not counted.
     */
    private boolean commitSrstProperties(XmlConfigObject xmlconfigobject)
    {
        String s = xmlconfigobject.srstInfo.srstOption;
        boolean flag = false;
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;
        boolean flag5 = false;
        securityService.removeSrstEntities();
        byte byte0 = -1;
        if(s.equals("Disable"))
            byte0 = 0;
        else
        if(s.equals("Legacy Configuration"))
            byte0 = 2;
        else
        if(s.equals("Use Default Gateway"))
            byte0 = 1;
        else
        if(s.equals("User Specific"))
            byte0 = 3;
        // User specific stores the three addresses and ports from the config and binds the
        // certificate to the first address.
        if(byte0 == 3)
        {
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption", byte0);
            flag = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", xmlconfigobject.srstInfo.ipAddress1);
            flag1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2", xmlconfigobject.srstInfo.ipAddress2);
            flag2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3", xmlconfigobject.srstInfo.ipAddress3);
            flag3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1", xmlconfigobject.srstInfo.port1);
            flag4 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2", xmlconfigobject.srstInfo.port2);
            flag5 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3", xmlconfigobject.srstInfo.port3);
            // A certificate with no non-zero byte, an empty or a missing one, is stored as an empty array.
            if(isNonZero(xmlconfigobject.srstInfo.certificate))
                srstCertificateProperty.setEntry(xmlconfigobject.srstInfo.ipAddress1, xmlconfigobject.srstInfo.certificate, xmlconfigobject.srstInfo.certEnabled);
            else
                srstCertificateProperty.setEntry(xmlconfigobject.srstInfo.ipAddress1, new byte[0], xmlconfigobject.srstInfo.certEnabled);
            srstCertificateProperty.commit();
        } else
        if(byte0 == 1)
        {
            // The first address comes from the phone's default gateway; the other two are cleared
            // and the ports get getDefaultPort.
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption", byte0);
            try
            {
                StringProperty stringproperty = (StringProperty)propertyManager.getProperty("device.settings.network.defaultgateway1");
                flag = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", stringproperty.getValue());
                if(isNonZero(xmlconfigobject.srstInfo.certificate))
                    srstCertificateProperty.setEntry(stringproperty.getValue(), xmlconfigobject.srstInfo.certificate, xmlconfigobject.srstInfo.certEnabled);
                else
                    srstCertificateProperty.setEntry(stringproperty.getValue(), new byte[0], xmlconfigobject.srstInfo.certEnabled);
            }
            catch(PropertyException propertyexception)
            {
                // Without a gateway property the address and certificate are cleared.
                flag = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", "");
                srstCertificateProperty.setEntry("", new byte[0], false);
            }
            flag1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2", "");
            flag2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3", "");
            flag3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1", getDefaultPort());
            flag4 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2", getDefaultPort());
            flag5 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3", getDefaultPort());
            srstCertificateProperty.commit();
        } else
        {
            // Covers Disable, legacy, and any unrecognised text, which commits option -1.
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption", byte0);
            flag = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", "");
            flag1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2", "");
            flag2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3", "");
            flag3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1", getDefaultPort());
            flag4 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2", getDefaultPort());
            flag5 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3", getDefaultPort());
            srstCertificateProperty.setEntry("", new byte[0], false);
            srstCertificateProperty.commit();
        }
        return flag || flag1 || flag2 || flag3 || flag4 || flag5;
    }

    /**
     * True if any byte is non-zero; false for an empty or a missing (null) array.
     */
    private boolean isNonZero(byte abyte0[])
    {
        boolean flag = false;
        for(int i = 0; abyte0 != null && i < abyte0.length; i++)
            if(abyte0[i] != 0)
            {
                flag = true;
                break;
            }

        return flag;
    }

    /**
     * Returns a sorted copy, leaving the caller's array as it was. It is a bubble sort by
     * ascending priority; the strict > keeps equal priorities in input order.
     */
    protected CallAgentEntry[] sortCallManagers(CallAgentEntry acallagententry[])
    {
        CallAgentEntry acallagententry1[] = new CallAgentEntry[acallagententry.length];
        System.arraycopy(acallagententry, 0, acallagententry1, 0, acallagententry.length);
        int i = acallagententry1.length;
        do
        {
            // Each pass shrinks the range by one; a pass with no swap sets i to 0, so the next
            // decrement ends the loop. Example: priorities 2,0,1 become 0,1,2 after one pass, and
            // the second pass makes no swap.
            if(--i < 0)
                break;
            boolean flag = false;
            for(int j = 0; j < i; j++)
                if(acallagententry1[j].priority > acallagententry1[j + 1].priority)
                {
                    CallAgentEntry callagententry = acallagententry1[j];
                    acallagententry1[j] = acallagententry1[j + 1];
                    acallagententry1[j + 1] = callagententry;
                    flag = true;
                }

            if(!flag)
                i = 0;
        } while(true);
        return acallagententry1;
    }

    /**
     * Same copy-and-bubble-sort as sortCallManagers, keyed on TVS priority.
     */
    protected XmlTvsInfo[] sortTvsEntries(XmlTvsInfo axmltvsinfo[])
    {
        XmlTvsInfo axmltvsinfo1[] = new XmlTvsInfo[axmltvsinfo.length];
        System.arraycopy(axmltvsinfo, 0, axmltvsinfo1, 0, axmltvsinfo.length);
        int i = axmltvsinfo1.length;
        do
        {
            if(--i < 0)
                break;
            boolean flag = false;
            for(int j = 0; j < i; j++)
                if(axmltvsinfo1[j].priority > axmltvsinfo1[j + 1].priority)
                {
                    XmlTvsInfo xmltvsinfo = axmltvsinfo1[j];
                    axmltvsinfo1[j] = axmltvsinfo1[j + 1];
                    axmltvsinfo1[j + 1] = xmltvsinfo;
                    flag = true;
                }

            if(!flag)
                i = 0;
        } while(true);
        return axmltvsinfo1;
    }

    /**
     * Always returns true; callers ignore the result.
     */
    private boolean setEncrConfig(boolean flag)
    {
        PropertyHelper.commitBooleanProperty("device.settings.config.encrConfig", flag);
        return true;
    }

    /**
     * Returns false for a null or empty hash, and true when the hash equals the LSC hash or,
     * failing that, the MIC hash, as the log labels call them. A null certificate hash never
     * matches.
     */
    private boolean verifyConfigHash(String s)
    {
        Object obj = null;
        if(s == null || s.equals(EMPTY_STRING))
        {
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
            {
                ConfigLog.debugLog.debug(getClass().getName(), "?", "******* CONFIG FILE HASH ********");
                ConfigLog.debugLog.debug(getClass().getName(), "?", "empty or null - returning false");
            }
            return false;
        }
        if(ConfigLog.isLoggable(LogLevel.DEBUG))
        {
            ConfigLog.debugLog.debug(getClass().getName(), "?", "******* CONFIG FILE HASH ********");
            ConfigLog.debugLog.debug(getClass().getName(), "?", s);
        }
        String s1 = securityService.getCertHash(1);
        if(ConfigLog.isLoggable(LogLevel.DEBUG))
        {
            ConfigLog.debugLog.debug(getClass().getName(), "?", "******* LSC HASH ********");
            ConfigLog.debugLog.debug(getClass().getName(), "?", s1);
        }
        if(s1 != null && s.equals(s1))
            return true;
        String s2 = securityService.getCertHash(0);
        if(ConfigLog.isLoggable(LogLevel.DEBUG))
        {
            ConfigLog.debugLog.debug(getClass().getName(), "?", "******* MIC HASH ********");
            ConfigLog.debugLog.debug(getClass().getName(), "?", s2);
        }
        if(s2 != null && s.equals(s2))
            return true;
        else
            return false;
    }

    /**
     * Applies and commits the CAPF settings, and stores a non-empty IPv6 CAPF address. The result
     * is always false, and callers ignore it.
     */
    private boolean commitCapfProperties(XmlConfigObject xmlconfigobject, boolean flag)
    {
        boolean flag1 = false;
        capfProperty.applyCapfSettings(xmlconfigobject.capfInfo.processNodeName, xmlconfigobject.capfInfo.ipv6Address, xmlconfigobject.capfInfo.phonePort, xmlconfigobject.capfAuthMode, xmlconfigobject.capfInfo.addressingMode);
        capfProperty.commit();
        if(xmlconfigobject.capfInfo.ipv6Address != null && !xmlconfigobject.capfInfo.ipv6Address.equals(EMPTY_STRING))
            PropertyHelper.commitStringProperty("device.settings.network.ipv6capfserver", xmlconfigobject.capfInfo.ipv6Address);
        // The small-config path passes false, so CAPF is resolved only after a full config.
        if(flag)
            capfProperty.resolveAndSendCapf(2);
        return flag1;
    }

    /**
     * Reads indexes 0, 1 and 2 of the sorted copy, so the array needs at least three entries or an
     * ArrayIndexOutOfBoundsException is thrown. The lowest priority fills the first slot.
     */
    boolean setTvsProperty(XmlTvsInfo axmltvsinfo[])
    {
        ConfigLog.debugLog.notice(getClass().getName(), "?", "setConfigTvsProperty");
        XmlTvsInfo axmltvsinfo1[] = sortTvsEntries(axmltvsinfo);
        tvsProperty.setServers(axmltvsinfo1[0].ipv4Name, axmltvsinfo1[0].ipv6Name, axmltvsinfo1[0].port, axmltvsinfo1[1].ipv4Name, axmltvsinfo1[1].ipv6Name, axmltvsinfo1[1].port, axmltvsinfo1[2].ipv4Name, axmltvsinfo1[2].ipv6Name, axmltvsinfo1[2].port, 0);
        return true;
    }

    /**
     * Writes entry k of the sorted copy into callmanager(k+1) name, port, IPv4 address and IPv6
     * address, and returns true when any of those commits reports a change. Properties for numbers
     * beyond the array length are not touched here.
     */
    boolean setCallManagerProperties(CallAgentEntry acallagententry[])
    {
        boolean flag = false;
        String s = null;
        String s1 = null;
        int i = 0;
        int j = 0;
        CallAgentEntry acallagententry1[] = sortCallManagers(acallagententry);
        EnhancedAlarmInfo enhancedalarminfo = (EnhancedAlarmInfo)propertyManager.getProperty("device.deregistration.alarm.info.0");
        for(int k = 0; k < acallagententry1.length; k++)
        {
            if(ConfigLog.isLoggable(LogLevel.NOTICE))
                ConfigLog.debugLog.notice(getClass().getName(), "?", "CUCM in config file: #" + k + " " + acallagententry1[k].toString());
            s = acallagententry1[k].hostName.length() <= 0 ? EMPTY_STRING : NetUtil.getIPv4Address(acallagententry1[k].hostName, true);
            i = "0.0.0.0".equals(s) ? NetUtil.getLastDnsError() : 0;
            s1 = acallagententry1[k].hostSuffix.length() <= 0 ? EMPTY_STRING : NetUtil.getIPv6Address(acallagententry1[k].hostSuffix, true);
            j = "::".equals(s1) ? NetUtil.getLastDnsError() : 0;
            if(acallagententry1[k].hostName.length() > 0 || acallagententry1[k].hostSuffix.length() > 0)
                enhancedalarminfo.setDNSCUCMStatus(acallagententry1[k].hostName, s, i, acallagententry1[k].hostSuffix, s1, j, k);
            // On a failed lookup the raw name is stored as the address, so "cm1" failing to
            // resolve is committed as "cm1".
            if(s.equals("0.0.0.0"))
                s = acallagententry1[k].hostName;
            if(s1.equals("::"))
                s1 = acallagententry1[k].hostSuffix;
            boolean flag1 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" + (k + 1) + ".name", acallagententry1[k].hostName);
            boolean flag2 = PropertyHelper.commitIntegerProperty("device.settings.config.callmanager.callmanager" + (k + 1) + ".port", acallagententry1[k].port);
            boolean flag3 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" + (k + 1) + ".address", s);
            boolean flag4 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" + (k + 1) + ".addressipv6", s1);
            if(flag1 || flag2 || flag3 || flag4)
                flag = true;
        }

        return flag;
    }

    /**
     * True when no entry has a non-empty hostName, including for an empty array.
     */
    private boolean hasNoCallManager(CallAgentEntry acallagententry[])
    {
        for(int i = 0; i < acallagententry.length; i++)
            if(acallagententry[i].hostName.length() > 0)
                return false;

        return true;
    }

    /**
     * Same three cases as initCapfProperty for the SRST certificate, then creates the SRST option
     * with default 1 and the first address taken from the default gateway when that property
     * exists.
     */
    private void initSrstProperties(boolean flag)
    {
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.srst.cert"))
        {
            srstCertificateProperty = new SrstCertificateProperty();
            SystemManager.getPropertyManager().addProperty(srstCertificateProperty, "device.settings.srst.cert", true);
        } else
        if(flag)
        {
            srstCertificateProperty = (SrstCertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");
            srstCertificateProperty.setEntry("", new byte[0], false);
        } else
        {
            srstCertificateProperty = (SrstCertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");
        }
        PropertyHelper.createByteProperty("device.settings.config.srstinfo.srstoption", (byte)1, flag);
        try
        {
            PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress1", ((StringProperty)propertyManager.getProperty("device.settings.network.defaultgateway1")).getValue(), flag);
        }
        catch(PropertyException propertyexception)
        {
            PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress1", EMPTY_STRING, flag);
        }
        PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress2", EMPTY_STRING, flag);
        PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress3", EMPTY_STRING, flag);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port1", getDefaultPort(), flag);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port2", getDefaultPort(), flag);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port3", getDefaultPort(), flag);
    }

    /**
     * Always makes five call-manager slots, numbered 1 to 5, each with empty names and addresses
     * and port 2000.
     */
    private void createCallManagerProperties(boolean flag)
    {
        for(int i = 0; i < 5; i++)
        {
            int j = i + 1;
            PropertyHelper.createStringProperty("device.settings.config.callmanager.callmanager" + j + ".name", EMPTY_STRING, flag);
            PropertyHelper.createStringProperty("device.settings.config.callmanager.callmanager" + j + ".address", EMPTY_STRING, flag);
            PropertyHelper.createStringProperty("device.settings.config.callmanager.callmanager" + j + ".addressipv6", EMPTY_STRING, flag);
            PropertyHelper.createIntegerProperty("device.settings.config.callmanager.callmanager" + j + ".port", 2000, flag);
        }

    }

    /**
     * Lets the listener and the VPN handler reset first, then removes every property matching
     * "device.settings.config.*" and deletes the stored SSH user file; failures are only logged.
     */
    protected void resetConfig()
    {
        configListener.resetDefaults();
        if(FeatureFlags.hasVpnClient())
            vpnGroupHandler.clearVpnConfig();
        try
        {
            SystemManager.getPropertyManager().removeProperties("device.settings.config.*");
        }
        catch(PropertyException propertyexception)
        {
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.warn(getClass().getName(), "?", propertyexception.toString());
        }
        int i = securityService.secureFileOp(3, "sshUserInfo.txt", null);
        if(i == 1 && ConfigLog.isLoggable(LogLevel.WARN))
            ConfigLog.debugLog.warn(getClass().getName(), "?", "Delete of sshUserInfo file failed ");
    }

    /**
     * A missing property is created with the no-argument constructor, so i is applied only to one
     * that already exists, and then only when flag is true.
     */
    private final void setSystemG722AdvertiseProperty(String s, int i, boolean flag)
    {
        try
        {
            if(propertyManager.propertyExists(s))
            {
                if(flag)
                    ((SystemG722AdvertiseProperty)propertyManager.getProperty(s)).setAdvertise(i);
            } else
            {
                SystemG722AdvertiseProperty systemg722advertiseproperty = new SystemG722AdvertiseProperty();
                SystemManager.getPropertyManager().addProperty(systemg722advertiseproperty, s, true);
            }
        }
        catch(PropertyException propertyexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(propertyexception);
        }
    }

    /**
     * An existing property gets the new value without a commit; a missing one is created with its
     * constructor's default and committed.
     */
    private final void setSystemG722AdvertiseProperty2(String s, int i)
    {
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "commitSystemG722AdvertiseProperty--(advertiseG722Codec READ FROM XML:" + i + ")\n");
        try
        {
            if(propertyManager.propertyExists(s))
            {
                ((SystemG722AdvertiseProperty)propertyManager.getProperty(s)).setAdvertise(i);
            } else
            {
                setSystemG722AdvertiseProperty(s, i, true);
                ((SystemG722AdvertiseProperty)propertyManager.getProperty(s)).commit();
            }
        }
        catch(PropertyException propertyexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(propertyexception);
        }
    }

    /**
     * A null path only logs a warning; the delete result is logged as SUCCESSFUL or UNSUCCESSFUL
     * and nothing else.
     */
    private final void deleteConfigFile(String s)
    {
        if(s == null)
        {
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.warn(getClass().getName(), "?", "fileNameIn Parameter is NULL");
        } else
        {
            boolean flag = FileUtil.deleteFile(s);
            if(ConfigLog.isLoggable(LogLevel.NOTICE))
                ConfigLog.debugLog.notice(getClass().getName(), "?", "DELETE ConfigFile:(" + s + ")" + "WAS " + (flag ? "SUCCESSFUL" : "UNSUCCESSFUL"));
        }
    }

    /**
     * True when any of the four static temp TFTP addresses on XmlConfigObject is non-empty.
     */
    public boolean isEmccActive()
    {
        boolean flag = false;
        if(!XmlConfigObject.emccTftp1V4.equals(EMPTY_STRING) || !XmlConfigObject.emccTftp1V6.equals(EMPTY_STRING) || !XmlConfigObject.emccTftp2V4.equals(EMPTY_STRING) || !XmlConfigObject.emccTftp2V6.equals(EMPTY_STRING))
            flag = true;
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "getEMCCState(), return:" + flag);
        return flag;
    }

    private String processIPv4Address(String s)
    {
        String s1 = s;
        String s2 = EMPTY_STRING;
        int i = 0;
        if(!s1.equals(EMPTY_STRING))
        {
            if(NetUtil.parseIPv4Address(s1) > 0)
            {
                s2 = s1;
                i = 1;
            } else
            {
                s2 = NetUtil.getIPv4Address(s1, true);
                if(!s2.equals("0.0.0.0"))
                    i = 1;
            }
        } else
        {
            i = 0;
        }
        if(ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.info(getClass().getName(), "?", "processIPV4Adress() | ipv4=" + s + ",DNS return ipV4=" + (i != 0 ? s2 : ""));
        return i != 0 ? s2 : EMPTY_STRING;
    }

    /**
     * Empty input and a lookup that gives "::" both return "".
     */
    private String processIPv6Address(String s)
    {
        if(s.equals(EMPTY_STRING))
            return EMPTY_STRING;
        String s1 = NetUtil.getIPv6Address(s, true);
        if(s1.equals("::"))
            return EMPTY_STRING;
        else
            return s1;
    }

    /**
     * Chooses the zone name and legacy mode for the time/date property, and asks for the updater
     * archive when the installed version differs. The result is true only when that request was
     * made.
     */
    private boolean processTimeZoneData(XmlConfigObject xmlconfigobject)
    {
        boolean flag = false;
        tzOlsonVersion = xmlconfigobject.getTzOlsonVersion();
        tzUpdater = xmlconfigobject.getTzUpdater();
        // If either the version or the updater name is missing or blank, no download is attempted
        // and the plain time zone from the config is used.
        if(tzOlsonVersion == null || tzOlsonVersion.trim().length() <= 0 || tzUpdater == null || tzUpdater.trim().length() <= 0)
        {
            TimeDateProperty.setLegacyMode(false);
            olsonTimeZone = xmlconfigobject.getTimeZone();
        } else
        {
            // A missing tz.version file, null, counts as a different version. Example: file "v1"
            // and config "v2" starts the download.
            String s = readFirstLine(tzVersionFile);
            if(s == null || s != null && !s.equals(tzOlsonVersion))
            {
                requestTzUpdater();
                flag = true;
            }
            // The attempt counter is reset here, so each config that carries updater data allows
            // the two tries in retryTzUpdate again.
            TimeDateProperty.setLegacyMode(true);
            olsonTimeZone = xmlconfigobject.getOlsonTimeZone();
            tzUpdateAttempts = 0;
        }
        return flag;
    }

    /**
     * After a successful unzip, the version is written so the next config with the same version
     * does not fetch again. The zone cache is cleared through its property when that exists;
     * otherwise ModuleControl.hardResetRequest is called.
     */
    private void extractTzUpdater(String s)
    {
        JarFile jarfile = null;
        try
        {
            jarfile = new JarFile(PathResolver.resolvePath(s));
            File file = new File(zoneInfoDir);
            // mkdir creates only the last directory level, so lib under java.home must already
            // exist.
            if(!file.exists())
                file.mkdir();
            if(unzipEntries(jarfile, zoneInfoDir))
            {
                writeFileContent(tzVersionFile, tzOlsonVersion);
                BooleanProperty booleanproperty = (BooleanProperty)Property.getProperty("device.config.timedate.cache.clear");
                if(booleanproperty != null)
                {
                    booleanproperty.setValue(true);
                    booleanproperty.commit();
                    ConfigLog.debugLog.info(getClass().getName(), "?", "Clear the zone info cache successfully.");
                } else
                {
                    ((ModuleControl)SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class)).hardResetRequest();
                    ConfigLog.debugLog.info(getClass().getName(), "?", "Reset the phone for tzupdater changed.");
                }
                refreshTimeZone();
            }
        }
        catch(IOException ioexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(ioexception);
        }
        catch(Throwable throwable)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(throwable);
        }
        finally
        {
            if(jarfile != null)
                try
                {
                    jarfile.close();
                }
                catch(IOException ioexception1) { }
        }
    }

    /**
     * Re-applies olsonTimeZone after new zone data arrives; same fallbacks as the time/date block
     * in commitConfigProperties, but without touching the date format.
     */
    private void refreshTimeZone()
    {
        try
        {
            TimeDateProperty timedateproperty = (TimeDateProperty)SystemManager.getPropertyManager().getProperty("device.config.timedate");
            try
            {
                timedateproperty.setTimeZone(olsonTimeZone);
            }
            catch(IllegalArgumentException illegalargumentexception)
            {
                timedateproperty.setDefaultTimeZone();
            }
            timedateproperty.commit();
        }
        catch(InvalidPropertyNameException invalidpropertynameexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(invalidpropertynameexception);
        }
        catch(NoSuchPropertyException nosuchpropertyexception)
        {
            TimeDateProperty timedateproperty1 = new TimeDateProperty();
            timedateproperty1.setTimeZone(olsonTimeZone);
            try
            {
                propertyManager.addProperty(timedateproperty1, "device.config.timedate", true);
                timedateproperty1.commit();
            }
            catch(InvalidPropertyNameException invalidpropertynameexception1)
            {
                ConfigLog.debugLog.logException(invalidpropertynameexception1);
            }
        }
    }

    // Extracts the first .zip entry of the jar into the given directory.
    private boolean unzipEntries(JarFile jarfile, String s)
        throws IOException
    {
        // Skips to the first entry ending in ".zip"; when the jar has none the method returns true
        // without extracting anything, and the caller still writes the version file.
        Enumeration enumeration = jarfile.entries();
        InputStream inputstream = null;
        ZipInputStream zipinputstream = null;
        try
        {
            JarEntry jarentry;
            do
            {
                if(!enumeration.hasMoreElements())
                    return true;
                jarentry = (JarEntry)enumeration.nextElement();
            } while(!jarentry.getName().endsWith(".zip"));
            inputstream = jarfile.getInputStream(jarentry);
            zipinputstream = new ZipInputStream(inputstream);
            // Walks every entry of the inner zip in order; each read below consumes only the
            // current entry.
            for(ZipEntry zipentry = zipinputstream.getNextEntry(); zipentry != null; zipentry = zipinputstream.getNextEntry())
            {
                // Entries whose canonical path falls outside the target directory are skipped with
                // a warning, so a name like "../x" writes nothing.
                if(!isInsideDirectory(s, new File(s, zipentry.getName())))
                {
                    if(ConfigLog.isLoggable(LogLevel.WARN))
                        ConfigLog.debugLog.warn(getClass().getName(), "?", "Skipping zip entry outside " + s + ": " + zipentry.getName());
                    continue;
                }
                // Builds the target path one segment at a time; each missing segment is made with
                // mkdir for a directory entry and with createNewFile for any other entry.
                StringBuffer stringbuffer = new StringBuffer(s);
                StringTokenizer stringtokenizer = new StringTokenizer(zipentry.getName(), "/");
                while(stringtokenizer.hasMoreTokens()) 
                {
                    String s1 = stringtokenizer.nextToken();
                    File file = new File(stringbuffer.toString(), s1);
                    if(!file.exists())
                    {
                        if(zipentry.isDirectory())
                            file.mkdir();
                        else
                            file.createNewFile();
                    }
                    stringbuffer.append(PathResolver.getSeparator() + s1);
                }
                // Only a regular file at the final path gets content; a directory entry goes on to
                // the next entry.
                if(!(new File(stringbuffer.toString())).isFile())
                    continue;
                BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(stringbuffer.toString()));
                try
                {
                    // Copies in 128-byte blocks until read returns 0 or less, which marks the end
                    // of the current entry.
                    int i = 0;
                    byte abyte0[] = new byte[128];
                    while((i = zipinputstream.read(abyte0)) > 0) 
                        bufferedoutputstream.write(abyte0, 0, i);
                }
                finally
                {
                    bufferedoutputstream.close();
                }
            }

        }
        catch(FileNotFoundException filenotfoundexception)
        {
            throw filenotfoundexception;
        }
        catch(IOException ioexception)
        {
            throw ioexception;
        }
        finally
        {
            // Both streams are closed on every path, including when an IOException is rethrown to
            // the caller.
            if(inputstream != null)
                inputstream.close();
            if(zipinputstream != null)
                zipinputstream.close();
        }
        return true;
    }

    /**
     * Canonical paths remove ".." segments, so the check is done on the real location. The
     * separator is added so a sibling such as "/jre/lib/zi2/x" is not taken as inside
     * "/jre/lib/zi".
     */
    private boolean isInsideDirectory(String s, File file)
        throws IOException
    {
        String s1 = (new File(s)).getCanonicalPath();
        String s2 = file.getCanonicalPath();
        return s2.equals(s1) || s2.startsWith(s1.endsWith(File.separator) ? s1 : s1 + File.separator);
    }

    /**
     * Success unpacks the archive. Statuses 2, 4 and 7 and any unlisted status call retryTzUpdate;
     * statuses 9, 10 and 12 to 15 are only logged.
     */
    private void handleTzUpdaterResponse(String s, String s1, int i)
    {
        ConfigLog.debugLog.info(getClass().getName(), "?", "tzupdater TFTP response, status=" + i);
        // Counted before the switch, so a success also uses up one attempt.
        tzUpdateAttempts++;
        switch(i)
        {
        case 0: // '\0'
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", "The latest " + tzUpdater + " has been downloaded successfully.");
            extractTzUpdater(s1);
            break;

        case 9: // '\t'
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(467));
            break;

        case 2: // '\002'
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(467) + " : " + s);
            retryTzUpdate();
            break;

        case 4: // '\004'
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(468) + " : " + s);
            retryTzUpdate();
            break;

        case 7: // '\007'
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(403) + " : " + s);
            retryTzUpdate();
            break;

        case 10: // '\n'
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(669) + " : " + s);
            break;

        case 12: // '\f'
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "file authentication failed");
            break;

        case 13: // '\r'
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "file is not encrypted");
            break;

        case 14: // '\016'
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "TFTPError - public key mismatch");
            break;

        case 15: // '\017'
            if(ConfigLog.isLoggable(LogLevel.DEBUG))
                ConfigLog.debugLog.debug(getClass().getName(), "?", "TFTPError - decription failed");
            break;

        default:
            if(ConfigLog.isLoggable(LogLevel.INFO))
                ConfigLog.debugLog.info(getClass().getName(), "?", LocalizedStrings.getString(469));
            retryTzUpdate();
            break;
        }
    }

    /**
     * Example: the first failure leaves the counter at 1 and asks again; a second failure reaches
     * 2 and only adds a status message.
     */
    private void retryTzUpdate()
    {
        if(tzUpdateAttempts < 2)
        {
            requestTzUpdater();
        } else
        {
            Property property = SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
            ((StatusProperty)property).addMessage(LocalizedStrings.getString(1155));
        }
    }

    /**
     * Returns null for a missing file, a read error or an empty file, and processTimeZoneData
     * treats each as a version change.
     */
    private String readFirstLine(String s)
    {
        String s1 = null;
        try
        {
            FileInputStream fileinputstream = new FileInputStream(s);
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(fileinputstream));
            s1 = bufferedreader.readLine();
            bufferedreader.close();
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.warn(getClass().getName(), "?", s + " does not exist.");
        }
        catch(IOException ioexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(ioexception);
        }
        return s1;
    }

    /**
     * Overwrites the whole file with s1 and no newline, so readFirstLine reads back exactly s1.
     */
    private void writeFileContent(String s, String s1)
    {
        try
        {
            File file = new File(s);
            if(!file.exists())
                file.createNewFile();
            BufferedWriter bufferedwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            bufferedwriter.write(s1);
            bufferedwriter.close();
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            if(ConfigLog.isLoggable(LogLevel.WARN))
                ConfigLog.debugLog.warn(getClass().getName(), "?", s + " does not exist.");
        }
        catch(IOException ioexception)
        {
            if(ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(ioexception);
        }
    }

    /**
     * Receives the raw TFTP status; for status 0 it is called before the file is processed.
     */
    abstract void notifyConfigStatus(int i);

    /**
     * Called with every config transfer status and the local path, before any EMCC handling.
     */
    abstract void notifyTftpStatus(int i, String s);

    abstract void onFileStatus(int i, String s);

    /**
     * Called for a full config whose call agents all have an empty hostName, just before
     * processConfigFile returns 5.
     */
    abstract void handleNoCallManager();

    /**
     * Called by handleVclusterFailure when its flag is true and no hcluster retry is made.
     */
    abstract void reloadConfig();

    /**
     * Called from createConfigProperties with the same reset flag.
     */
    abstract void onConfigLoaded(boolean flag);

    /**
     * A true result makes commitConfigProperties report a change, so processConfigFile returns 1.
     */
    abstract boolean applyConfigChanges(XmlConfigObject xmlconfigobject);

    /**
     * Runs at the end of createConfigObject, after all common fields are set.
     */
    abstract void applyParsedConfig(XmlConfigObject xmlconfigobject, XmlConfigParmObject xmlconfigparmobject);

    abstract void applyParsedDefaultConfig(XmlDefaultConfigObject xmldefaultconfigobject, XmlDefaultConfigParmObject xmldefaultconfigparmobject);

    /**
     * Used after processing to decide whether to register, and by commitAddressingProperties to
     * decide whether a mode change counts as a change.
     */
    abstract boolean isRegistered();

    abstract void register();

    /**
     * The result becomes the config-change flag for a default config.
     */
    abstract boolean applyDefaultConfig(XmlDefaultConfigObject xmldefaultconfigobject);

    abstract void onDefaultConfigReady();

    /**
     * Example: a java.home of "/opt/jre" with separator "/" gives "/opt/jre/lib/zi".
     */
    static 
    {
        zoneInfoDir = System.getProperty("java.home") + PathResolver.getSeparator() + "lib" + PathResolver.getSeparator() + "zi";
    }
}
