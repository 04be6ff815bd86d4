/*
 * Maps the vendor-config section of a server XML configuration object onto named entries in the
 * system property manager, as one ConfigListener of a PhoneConfigManager. createProperties
 * registers each entry with its default, and when isRegistered is true it overwrites several
 * existing values with defaults. It also caches handles to a few properties in fields.
 * applyVendorConfig then converts each XML field (many 0/1 flags are inverted, and out-of-range
 * numbers are dropped or defaulted) and commits the results, partly through the cached handles, so
 * it relies on createProperties having run first. resetDefaults and applyServerSettings commit
 * smaller subsets. Switch and PC port remote-config values are staged as provisional values and
 * committed at once only when no call is active.
 */
package cip.cfg;

import cip.core.StringUtil;
import cip.l10n.TonesProperty;
import cip.logger.LogLevel;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.DetectCMConnectionFailureProperty;
import cip.setg.DisplayRefreshRateProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.SystemManager;
import elrovio.xml.XmlConfigObject;

class VendorConfig implements ConfigListener {
    /**
     * Computed once at class load as the negation of FeatureFlags.isFeatureEnabled(). It is used
     * only as the creation default for handsetwidebanduicontrol, which matches
     * applyWideBandSettings forcing that flag to false when the feature is enabled.
     */
    private static final boolean handsetWideBandUiControl = !FeatureFlags.isFeatureEnabled();

    protected PhoneConfigManager manager;

    /**
     * Handles looked up by createProperties. Each one stays null if its lookup throws before it is
     * reached.
     */
    private BooleanProperty voiceVlanAccess;
    private BooleanProperty garpEnable;
    private BooleanProperty pcPortDisabled;
    private BooleanProperty spanToPcPort;

    /**
     * Holds a packed value: the high nibble comes from loggingDisplayHigh and the low nibble from
     * settingsRestriction (see applyVendorConfig).
     */
    private IntegerProperty loggingDisplay;

    // Configurable logging
    private BooleanProperty peerFirmwareSharing;
    private StringProperty logServer;
    private StringProperty ipv6LogServer;

    // RPC native
    private boolean portAutoLinkSyncEnabled;
    /**
     * applyVendorConfig fills these fields just before calling commitRpcNativeProperties, which
     * reads them. They carry values between the two methods and are not otherwise read.
     */
    private int swRemoteConfig;
    private int pcRemoteConfig;

    public VendorConfig() {
        super();
    }

    @Override
    public void setManager(PhoneConfigManager m) {
        manager = m;
    }

    /**
     * Commits only the configurable-logging and load-server entries. peerFirmwareSharing becomes
     * true only for exactly 1, and any other number gives false.
     */
    @Override
    public void applyServerSettings(XmlConfigObject obj) {
        // Configurable logging
        PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing",
                obj.vendorConfig.peerFirmwareSharing == 1);
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver", obj.vendorConfig.logServer);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver", obj.vendorConfig.ipv6LogServer);

        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.loadserver", obj.vendorConfig.loadServer);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6loadserver", obj.vendorConfig.ipv6LoadServer);
    }

    @Override
    public void resetDefaults() {
        PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing", false);
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver", "");
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver", "");

        // set CDP/LLDP to default values (True and True)
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledpcport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledswport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledpcport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledswport", true);

        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.assetid", "");

        // 16 is the same value applyVendorConfig commits when powerPriority is not 1, 2 or 3.
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.powerpriority", 16);

        // Put the PAL RPC parameters in their default modes...
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false);   //port auto link sync
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.swremoteconfig", 0);   // Switch port remote configuration
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.pcremoteconfig", 0);   // PC port remote configuration
    }

    /**
     * Each create call receives isRegistered except where a literal is passed instead. In the code
     * shown here, a true isRegistered also makes this method reset the logging, recording-tone and
     * handset wide-band values to defaults. Display refresh rate, load id, cached handles,
     * recording tone, G.722, wide band and CM-failure detection follow, in that order.
     */
    @Override
    public void createProperties(boolean isRegistered) {
        // These two pass fixed flags instead of isRegistered, so they are created the same way on
        // every call.
        PropertyHelper.createStringProperty("device.settings.config.vendorconfig.loadserver", "", true, false);
        PropertyHelper.createStringProperty("device.settings.config.vendorconfig.ipv6loadserver", "", true, false);

        PropertyHelper.createBooleanProperty("device.settings.config.forwardingdelay", false, isRegistered);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.settingsrestriction", 1, isRegistered);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autoselectline", false, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autocallselect", true, isRegistered);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.morekeytimer", 5, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.useenblocdialing", true, isRegistered);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.speakerenable", true, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enablegrouplisten", false, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetenable", true, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoenable", false, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webaccess", true, isRegistered);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.webprotocol", 0, isRegistered);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.suppresscallerid", false, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.rtpcontrolprotocol", false, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.ehookenable", false, isRegistered);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.minimumringvolume", 0, isRegistered);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.sidetonelevel", 0, isRegistered);

        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.eapauthentication", 0, isRegistered);

        // Passes true in place of isRegistered, so this entry is created the same way whatever the
        // registration state.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.handsetheadsetmonitor", true, true);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.muteenable", false, isRegistered);

        // Back Ground Display refresh Rate
        createDisplayRefreshRate("device.settings.config.displayrefreshrate", 78, isRegistered);

        // Derives the load id from the version id. StringUtil.replace maps "." to "-" and "CIPC-"
        // is prefixed, so a version id of "1.2.3" would give "CIPC-1-2-3" if every dot is
        // replaced. A null or empty version id takes the "CIPC-Default" branch.
        String fullLbl = null;
        try {
            String data = ((StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.versionid")).getValue();
            if ((data != null) && (!data.equals(""))) {
                fullLbl = data;
                fullLbl = "CIPC-" + StringUtil.replace(fullLbl, ".", "-");
                PropertyHelper.createStringProperty("device.settings.loadid", fullLbl, isRegistered, false);
            }
            else
                PropertyHelper.createStringProperty("device.settings.loadid", "CIPC-Default", isRegistered,
                        false);
        }
        catch (PropertyException e) {
            System.out.println("Getting Load Id failed: " + e.toString());
        }
        // fullLbl is still null when the version-id lookup threw before either branch ran, so this
        // line still creates loadid with the default in that case.
        if (fullLbl == null)
            PropertyHelper.createStringProperty("device.settings.loadid", "CIPC-Default", isRegistered, false);

        // All lookups share one try block. If one throws, every field after it keeps its previous
        // value (null on first use), and applyVendorConfig later dereferences these fields.
        try {
            voiceVlanAccess = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.voicevlanaccess2");
            garpEnable = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.garpenable2");
            pcPortDisabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.pcportdisabled2");

            spanToPcPort = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.spantopcport");
            loggingDisplay = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.loggingdisplay");

            // Configurable logging
            peerFirmwareSharing = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.setting.config.vendorconfig.peerfirmwaresharing");
            logServer = (StringProperty) SystemManager.getPropertyManager().getProperty("device.setting.config.vendorconfig.logserver");
            ipv6LogServer = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ipv6logserver");

            // Registration wipes the logging settings to the same values that resetDefaults
            // commits.
            if (isRegistered) {
                peerFirmwareSharing.setValue(false);
                peerFirmwareSharing.commit();
                logServer.setValue("");
                logServer.commit();
                ipv6LogServer.setValue("");
                ipv6LogServer.commit();
            }

        }
        catch (PropertyException e) {
            if (ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(e);
        }

        createRecordingToneProperties(isRegistered);

        setG722Advertise("device.settings.mediamanager.deviceg722", DeviceG722AdvertiseProperty.getDefaultValue(),
                isRegistered);

        createWideBandProperties(isRegistered);

        // Passes the value 0. When the property already exists, this only sets the value and does
        // not commit it.
        createDetectCmConnectionFailure("device.settings.config.vendorconfig.detectCMConnectionFailure", 0);
    }

    /**
     * Reads obj.vendorConfig field by field and commits each mapped property. Most flags are
     * converted with ==0 or ==1 tests, so the sense of each conversion matters when adding fields.
     * Several fields are range-checked and simply skipped when out of range, which leaves the
     * previous value in place.
     */
    @Override
    public void applyVendorConfig(XmlConfigObject obj) {

        ConfigLog.debugLog.log("VendorConfig", "?", "vendorconfig : setConfigProperties\n");

        boolean myForwardingDelay;
        boolean mySpanToPcPort;
        boolean myPcPortDisabled;
        boolean myVoiceVlanAccess;
        boolean Video;

        // When FeatureFlags.isEnabled() is false, the five XML fields are ignored and fixed values
        // are used: forwarding delay, span, voice VLAN and video off, and PC port disabled. When
        // it is true, forwardingDelay, spanToPcPortSetting and voiceVlanDisabled are inverted (0
        // means true), pcPortDisabledSetting must be exactly 1, and any non-zero videoCapability
        // enables video.
        if (FeatureFlags.isEnabled()) {
            myForwardingDelay = (obj.vendorConfig.forwardingDelay == 0) ? true : false;
            mySpanToPcPort = (obj.vendorConfig.spanToPcPortSetting == 0) ? true : false;
            myPcPortDisabled = (obj.vendorConfig.pcPortDisabledSetting == 1) ? true : false;
            myVoiceVlanAccess = (obj.vendorConfig.voiceVlanDisabled == 0) ? true : false;
            Video = (obj.vendorConfig.videoCapability != 0) ? true : false;
        }
        else {
            myForwardingDelay = false;
            mySpanToPcPort = false;
            myPcPortDisabled = true;
            myVoiceVlanAccess = false;
            Video = false;
        }
        // set the forwardingdelay_enable /physical property
        PropertyHelper.commitBooleanProperty("device.settings.config.forwardingdelay", myForwardingDelay);
        // Uses the handle cached by createProperties rather than a lookup by name.
        spanToPcPort.setValue(mySpanToPcPort);
        spanToPcPort.commit();

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.ehookenable",
                (obj.vendorConfig.ehookEnable == 1) ? true : false);

        // Configurable logging
        boolean peerFs = (obj.vendorConfig.peerFirmwareSharing == 1) ? true : false;
        peerFirmwareSharing.setValue(peerFs);
        peerFirmwareSharing.commit();
        logServer.setValue(obj.vendorConfig.logServer);
        logServer.commit();
        ipv6LogServer.setValue(obj.vendorConfig.ipv6LogServer);
        ipv6LogServer.commit();

         // A disabled PC port is committed directly. An enabled request never writes
         // pcPortDisabled. Instead, if the property currently reads true, pcportconfig is
         // committed as 0 and pcPortDisabled keeps its old value.
         if (myPcPortDisabled)
        {
            pcPortDisabled.setValue(myPcPortDisabled);
            pcPortDisabled.commit();
        }
        else
        {
            if (pcPortDisabled.getValue())
            {
                try
                {
                    IntegerProperty pcPortConfig = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.network.pcportconfig");
                    pcPortConfig.setValue(0);
                    pcPortConfig.commit();
                }
                catch (PropertyException e)
                {
                    if (ConfigLog.isLoggable(LogLevel.DEBUG))
                        ConfigLog.debugLog.logException(e);
                }
            }
        }

        {
            // settingsRestriction is committed as-is and also feeds the low nibble of
            // loggingDisplay. For example, loggingDisplayHigh 2 and settingsRestriction 13 give
            // (2<<4)|(13&15) = 32|13 = 45. Only the low four bits of settingsRestriction survive
            // (17 contributes 1), but the high value is shifted without masking.
            int myThreeControl = obj.vendorConfig.settingsRestriction;
            PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.settingsrestriction", myThreeControl);

            int myHighNibble = obj.vendorConfig.loggingDisplayHigh;
            System.out.println("VendorConfig - logging display == " + myHighNibble);
            myHighNibble = myHighNibble << 4;
            int myLoggingDisplay = myHighNibble | (myThreeControl & 15);
            System.out.println("VendorConfig - logging display, theValue == " + myLoggingDisplay);

            loggingDisplay.setValue(myLoggingDisplay);
            loggingDisplay.commit();
        }

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.autoselectline",
                (obj.vendorConfig.autoLineSelect == 0) ? false : true);
        // Despite their names, speakerDisabled and myHeadsetDisabled hold the values committed to
        // the speakerenable and headsetenable properties. Both start true and become false when
        // the matching XML string equals "true" exactly, so "TRUE" or "1" leave them enabled. A
        // headset string of "true" also turns the speaker off.
        boolean speakerDisabled = true;
        boolean enableGroupListen = false;

        boolean myHeadsetDisabled = true;

        // a disabled headset also disables the speaker
        if (obj.vendorConfig.headsetDisabled.equals("true")) {
            myHeadsetDisabled = false;
            speakerDisabled = false;

        }

        if (obj.vendorConfig.speakerDisabled.equals("true")) {
            speakerDisabled = false;
        }
        if (obj.vendorConfig.groupListenEnable.equals("true")) {
            enableGroupListen = true;
        }

        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.loadserver", obj.vendorConfig.loadServer);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6loadserver", obj.vendorConfig.ipv6LoadServer);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.speakerenable", speakerDisabled);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.enablegrouplisten", enableGroupListen);

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.headsetenable", myHeadsetDisabled);
        boolean muteAllow = false;

        // Calling equals on the literal lets a null muteEnable string fall through to false.
        if("true".equals(obj.vendorConfig.muteEnable))
        {
            muteAllow = true;
        }

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.muteenable", muteAllow);

        // garpDisabled of 0 enables GARP, and any other value disables it.
        garpEnable.setValue((obj.vendorConfig.garpDisabled == 0) ? true : false);
        garpEnable.commit();

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.videoenable", Video);

        voiceVlanAccess.setValue(myVoiceVlanAccess);
        voiceVlanAccess.commit();

        ConfigLog.debugLog.log("VendorConfig", "?", "\nAbout to set WebAccess \n");

        // Inverted as well: webAccessDisabled 0 means web access is on. The byte webProtocol is
        // widened to int when committed below.
        boolean mywebAccess = obj.vendorConfig.webAccessDisabled == 0 ? true : false;
        byte myWebProtocol = obj.vendorConfig.webProtocol;

        boolean suppressCallerId = (obj.vendorConfig.suppressCallerId.equals("true")) ? true : false;
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.suppresscallerid", suppressCallerId);
        String displayOnDuration = obj.vendorConfig.displayOnDuration;
        String displayOnTime = obj.vendorConfig.displayOnTime;
        String idleTimeOutText = obj.vendorConfig.idleTimeoutText;
        String idleTimeOutValue = obj.vendorConfig.idleTimeoutValue;
        boolean powerSave;
        if (obj.vendorConfig.powerSave == 1) {
            powerSave = true;
        }
        else {
            powerSave = false;
        }

        // saving the properies on the property manager
        if (SystemManager.getPropertyManager().propertyExists("device.settings.powersave")) {
            try {
                ((ScreenSaveProperty) SystemManager.getPropertyManager().getProperty("device.settings.powersave"))
                        .configure(displayOnTime, displayOnDuration, idleTimeOutValue, idleTimeOutText, powerSave);
                ((ScreenSaveProperty) SystemManager.getPropertyManager().getProperty("device.settings.powersave"))
                        .commit();
            }
            catch (PropertyException e) {
                if (ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.logException(e);
            }
        }
        ConfigLog.debugLog.log("VendorConfig", "?", "WebAccess " + mywebAccess);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.webaccess", mywebAccess);

        ConfigLog.debugLog.log("VendorConfig", "?", "WebProtocol " + myWebProtocol);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.webprotocol", myWebProtocol);

        // A deviceType of 0 leaves the existing network device type untouched.
        if (obj.vendorConfig.deviceType != 0) {
            PropertyHelper.commitIntegerProperty(("device.settings.network.devicetype"), obj.vendorConfig.deviceType);
        }

        applyRecordingToneSettings(obj);

        applyWideBandSettings(obj);

        // autoCallSelect and useEnBlocDialing are true for any non-zero value, while
        // rtpControlProtocol must be exactly 1. moreKeyTimer is committed without range checking.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.autocallselect", (obj.vendorConfig.autoCallSelect == 0) ? false : true);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.morekeytimer", obj.vendorConfig.moreKeyTimer);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.useenblocdialing", obj.vendorConfig.useEnBlocDialing == 0 ? false
                : true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.rtpcontrolprotocol",
                obj.vendorConfig.rtpControlProtocol == 1);

        // sets CDP and LLDP properties for PC and SW ports to enabled or not based on XML
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledpcport", obj.vendorConfig.cdpPcPort == 1);
        // For all four discovery flags, only exactly 1 enables. Any other value, including 2,
        // disables.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledswport", obj.vendorConfig.cdpSwPort == 1);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledpcport", obj.vendorConfig.lldpPcPort == 1);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledswport", obj.vendorConfig.lldpSwPort == 1);

        // Sets the value and commits it through the refresh-rate property that createProperties
        // converted.
        updateDisplayRefreshRate("device.settings.config.displayrefreshrate", obj.vendorConfig.displayRefreshRate);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication", obj.vendorConfig.eapAuthentication);

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication", obj.vendorConfig.eapAuthentication);

        // configure the device authentication mode
        if (obj.vendorConfig.eapAuthentication != 0) {
            // Reached only for non-zero eapAuthentication. A value of 1 sets devauth.mode false,
            // any other non-zero value sets it true, and 0 leaves the mode as it was.
            try {
                BooleanProperty dma = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.devauth.mode");

                if (obj.vendorConfig.eapAuthentication == 1) {
                    dma.setValue(false);
                }
                else {
                    dma.setValue(true);
                }
                dma.commit();
            }
            catch (PropertyException e) {
                if (ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.logException(e);
            }
        }

        // Maps 1, 2 and 3 to 17, 18 and 19. Everything else (0, negatives, 4 and above) falls to
        // 16, the value resetDefaults uses.
        byte switchPriority = obj.vendorConfig.powerPriority;
        int vc_powerPriorityValue;
        switch (switchPriority) {
            case 1:
                vc_powerPriorityValue = 17;
                break;
            case 2:
                vc_powerPriorityValue = 18;
                break;
            case 3:
                vc_powerPriorityValue = 19;
                break;
            default:
                vc_powerPriorityValue = 16;
        }

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.powerpriority", vc_powerPriorityValue);
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.assetid", obj.vendorConfig.assetId);

        // PAL related parameters (RPC native)
        portAutoLinkSyncEnabled = obj.vendorConfig.portAutoLinkSync == 1;
        // Drops the first three characters when the model number is longer than three, so "ABC123"
        // becomes "123". A value of exactly three characters is kept whole for the suffix check.
        String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        if (modelNumber.length() > 3) {
         modelNumber = modelNumber.substring(3, modelNumber.length());

        }
        swRemoteConfig = obj.vendorConfig.swRemoteConfig;
        pcRemoteConfig = obj.vendorConfig.pcRemoteConfig;
        // models without GE support map remote config 6 to 5
        if (!FeatureFlags.hasVariantSuffix(modelNumber)) {
            // Each port is checked on its own, and values other than 6 pass through unchanged.
            if (swRemoteConfig == 6) {
                swRemoteConfig = 5;
            }
            if (pcRemoteConfig == 6) {
                pcRemoteConfig = 5;
            }
        }

        // Provisional values are set here and committed when no call is active
        commitRpcNativeProperties();

        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver", obj.vendorConfig.ipv6LogServer);

        int g722Advertise = obj.vendorConfig.g722Advertise;
        updateG722Advertise("device.settings.mediamanager.deviceg722", g722Advertise);

        setDetectCmConnectionFailure(obj.vendorConfig.detectCmConnectionFailure);

        // Out-of-range volumes (below 0 or above 15) are ignored, so the previously committed
        // minimum stays.
        int minimumRingVolume = obj.vendorConfig.minimumRingVolume;
        if (minimumRingVolume >= 0 && minimumRingVolume <= 15)
        {
            PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.minimumringvolume", minimumRingVolume);

        }

        final int sidetoneLevel = obj.vendorConfig.sidetoneLevel;

        // Only 0 and 1 are written. Any other sidetone level leaves the current value.
        if (sidetoneLevel == 1 || sidetoneLevel == 0) {
            if (ConfigLog.isLoggable(LogLevel.DEBUG)) {
                ConfigLog.debugLog.logDebug(this.getClass().getName(),"?","SetValue PropertyNames.SIDETONE_LEVEL: " +
                        sidetoneLevel);
            }
            final IntegerProperty p = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.sidetonelevel");

            p.setValue(sidetoneLevel);
            p.commit();
        }
        
        // Only exactly 1 enables the monitor.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.handsetheadsetmonitor", 
        		obj.vendorConfig.handsetHeadsetMonitor == 1 ?  true : false);
    }

    /**
     * Gets or creates the admin handset wide-band property. If addProperty fails, p still refers
     * to the new, unregistered object, and later calls use that object. Registration resets its
     * value to 0 without committing it. The two headset and handset UI-control booleans are then
     * created with their defaults.
     */
    private final void createWideBandProperties(boolean isRegistered) {
        WideBandAdminHandsetProperty p;
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.handsetwidebandenable")) {
            p = new WideBandAdminHandsetProperty();
            try {
                SystemManager.getPropertyManager().addProperty(p, "device.settings.config.vendorconfig.handsetwidebandenable", true);
            }
            catch (PropertyException e) {
                if (ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.logException(e);
            }
        }
        else
            p = (WideBandAdminHandsetProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.handsetwidebandenable");

        if (isRegistered)
            p.setValue(0);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetwidebandenable", false, isRegistered);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol", true, isRegistered);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol", handsetWideBandUiControl, isRegistered);
    }

    /**
     * Headset UI control and enable are both inverted (0 means true). When
     * FeatureFlags.isFeatureEnabled() is true, the handset UI control is forced off and the level
     * forced to 1 whatever the XML says. Otherwise both come from the XML. The level is passed to
     * setLevel only if the handset property exists.
     */
    private final void applyWideBandSettings(XmlConfigObject obj) {
        boolean admHdstUIC;
        byte admHdstLevel;

        boolean hdstUIC = (obj.vendorConfig.headsetWideBandUi == 0) ? true : false;
        boolean hdstEnable = (obj.vendorConfig.headsetWideBandEnable == 0) ? true : false;

        if (FeatureFlags.isFeatureEnabled()) {
            admHdstUIC = false;
            admHdstLevel = 1;
        }
        else {
            admHdstUIC = (obj.vendorConfig.handsetWideBandUi == 0) ? true : false;
            admHdstLevel = obj.vendorConfig.handsetWideBandLevel;
        }
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol", hdstUIC);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol", admHdstUIC);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.headsetwidebandenable", hdstEnable);

        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.handsetwidebandenable")) {
            try {
                WideBandAdminHandsetProperty p = (WideBandAdminHandsetProperty) (SystemManager.getPropertyManager())
                        .getProperty("device.settings.config.vendorconfig.handsetwidebandenable");
                p.setLevel(admHdstLevel);
            }
            catch (PropertyException e) {
                if (ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.logException(e);
            }
        }
    }

    /**
     * Detects a missing property through NoSuchPropertyException rather than propertyExists, then
     * creates and adds it. The volume defaults of 100 and 50 match the fallbacks used in
     * applyRecordingToneSettings.
     */
    private final void createRecordingToneProperties(boolean isRegistered) {
        RecordingToneProperty p;
        try {
            p = (RecordingToneProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.recordingtone");
        }
        catch (NoSuchPropertyException noex) {
            p = new RecordingToneProperty();
            try {
                SystemManager.getPropertyManager().addProperty(p, "device.settings.config.vendorconfig.recordingtone", true);
            }
            catch (PropertyException e) {
                if (ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.logException(e);
            }
        }
        if (isRegistered) {
            p.setValue(RecordingToneProperty.getDefault());
        }
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.recordingtonelocalvolume", 100, isRegistered);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.recordingtoneremotevolume", 50, isRegistered);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.recordingtoneduration", defaultToneDuration(), isRegistered);
    }

    /**
     * The tone is handed to setTone only when the property exists. The numbers are replaced, not
     * clamped, when out of range: local volume outside 0..100 becomes 100, remote becomes 50, and
     * a duration outside 1..3000 becomes defaultToneDuration(). For example, remote 150 gives 50
     * and duration 0 gives the default.
     */
    private final void applyRecordingToneSettings(XmlConfigObject obj) {
        byte recordingTone = obj.vendorConfig.recordingTone;

        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.recordingtone")) {
            try {
                RecordingToneProperty p = (RecordingToneProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.recordingtone");
                p.setTone(recordingTone);
            }
            catch (PropertyException e) {
                if (ConfigLog.isLoggable(LogLevel.ERROR))
                    ConfigLog.debugLog.logException(e);
            }
        }

        int localVol = obj.vendorConfig.recordingToneLocalVolume;
        if (localVol < 0 || localVol > 100)
            localVol = 100;
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtonelocalvolume", localVol);
        int remoteVol = obj.vendorConfig.recordingToneRemoteVolume;
        if (remoteVol < 0 || remoteVol > 100)
            remoteVol = 50;
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtoneremotevolume", remoteVol);

        int recordingToneDuration = obj.vendorConfig.recordingToneDuration;

        if (ConfigLog.isLoggable(LogLevel.DEBUG))
            ConfigLog.debugLog.logDebug("VendorConfig", "?",
                    "setRecordingToneConfigProperties--(recordingToneDuration READ FROM XML:" + recordingToneDuration
                            + ")\n");

        if ((recordingToneDuration < 1) || (recordingToneDuration > 3000)) {
            recordingToneDuration = defaultToneDuration();
        }

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtoneduration", recordingToneDuration);

        if (ConfigLog.isLoggable(LogLevel.DEBUG))
            ConfigLog.debugLog.logDebug("VendorConfig", "?", "setRecordingToneConfigProperties--(recordingTone:"
                    + recordingTone + ",recordingToneLocalVolume:" + localVol + ",recordingToneRemoteVolume:"
                    + remoteVol + ",recordingToneDuration:" + recordingToneDuration + ")\n");

    }

    /**
     * Returns the first recording duration from the localized tones property. Any exception while
     * fetching it (a missing property, the wrong type, a null result) falls back to the first
     * entry of TonesProperty.DEFAULT_RECORDING_DURATIONS.
     */
    private final static int defaultToneDuration() {
        short[] duration;
        try {
            duration = ((TonesProperty) TonesProperty
                    .getProperty("device.localization.tones")).getDurations(TonesProperty.RECORDING);
        }
        catch (Exception ex) {
            return TonesProperty.DEFAULT_RECORDING_DURATIONS[0];
        }
        return duration[0];
    }

    /**
     * ival is applied only to an existing property. When the name is missing, a property built by
     * the no-arg constructor is added instead. Nothing here commits.
     */
    private final void setG722Advertise(String propertyName, int ival, boolean replaceValue) {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        try {
            DeviceG722AdvertiseProperty prop;
            if (manager.propertyExists(propertyName)) {
                prop = (DeviceG722AdvertiseProperty) manager.getProperty(propertyName);
                prop.setAdvertiseValue(ival);
            }
            else {
                prop = new DeviceG722AdvertiseProperty();
                SystemManager.getPropertyManager().addProperty(prop, propertyName, true);
            }
        }
        catch (PropertyException pex) {
            if (ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(pex);
        }
    }

    /**
     * Makes sure the named entry is a DisplayRefreshRateProperty. An entry of another type is
     * removed and re-added as one: it keeps its old integer value only when it is an
     * IntegerProperty and replaceValue is false. For example, an existing IntegerProperty of 60
     * becomes 60 when not replacing, and ival (78 from createProperties) when replacing. An entry
     * already of the right type is overwritten only when replaceValue is true.
     */
    private final void createDisplayRefreshRate(String propertyName, int ival, boolean replaceValue) {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        if (manager.propertyExists(propertyName)) {
            Property prop = manager.getProperty(propertyName);
            if (!(prop instanceof DisplayRefreshRateProperty)) {
                int value = ival;
                if (prop instanceof IntegerProperty) {
                    if (!replaceValue) {
                        value = ((IntegerProperty) prop).getValue();
                    }
                }
                manager.removeProperty(prop);
                manager.addProperty(new DisplayRefreshRateProperty(value), propertyName, true);
            }
            else {
                if (replaceValue) {
                    ((DisplayRefreshRateProperty) prop).setValue(ival);
                }
            }
        }
        else {
            manager.addProperty(new DisplayRefreshRateProperty(ival), propertyName, true);
        }
    }

    /**
     * The cast assumes createDisplayRefreshRate has already converted the entry. A missing entry
     * is created with the new rate. Both branches end in one commit.
     */
    private final void updateDisplayRefreshRate(String propertyName, int new_refresh_rate) {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        if (manager.propertyExists(propertyName)) {
            DisplayRefreshRateProperty prop = (DisplayRefreshRateProperty) manager.getProperty(propertyName);
            prop.setValue(new_refresh_rate);

        }
        else {
            createDisplayRefreshRate(propertyName, new_refresh_rate, true);
        }
        manager.getProperty(propertyName).commit();
    }

    /**
     * An existing property only gets setAdvertiseValue, with no commit here. A missing one is
     * created through setG722Advertise and then committed.
     */
    private final void updateG722Advertise(String propertyName, int value) {
        if (ConfigLog.isLoggable(LogLevel.INFO))
            ConfigLog.debugLog.logInfo("VendorConfig", "?",
                    "setDeviceG722AdvertiseProperty--(g722CodecSupport READ FROM XML:" + value + ")\n");

        PropertyManagerServices manager = SystemManager.getPropertyManager();
        DeviceG722AdvertiseProperty prop;
        try {
            if (manager.propertyExists(propertyName)) {
                prop = (DeviceG722AdvertiseProperty) manager.getProperty(propertyName);
                prop.setAdvertiseValue(value);
            }
            else {
                setG722Advertise(propertyName, value, true);
                prop = (DeviceG722AdvertiseProperty) manager.getProperty(propertyName);
                prop.commit();
            }
        }
        catch (PropertyException pex) {
            if (ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(pex);
        }
    }

    /**
     * Sets or creates the value, then fetches the property again so that one commit covers both
     * paths.
     */
    private final void setDetectCmConnectionFailure(int value) {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        String propertyName = "device.settings.config.vendorconfig.detectCMConnectionFailure";
        try {
            if (manager.propertyExists(propertyName)) {
                DetectCMConnectionFailureProperty prop = (DetectCMConnectionFailureProperty) manager
                        .getProperty(propertyName);
                prop.setValue(value);
            }
            else {
                createDetectCmConnectionFailure(propertyName, value);
            }
            DetectCMConnectionFailureProperty prop = (DetectCMConnectionFailureProperty) manager
                    .getProperty(propertyName);
            prop.commit();
        }
        catch (PropertyException pex) {
            if (ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(pex);
        }
    }

    /**
     * Passes false as the third addProperty argument, unlike the other adds in this class. An
     * existing property gets the value but is not committed.
     */
    private final void createDetectCmConnectionFailure(String propertyName, int value) {
        PropertyManagerServices manager = SystemManager.getPropertyManager();
        try {
            if (manager.propertyExists(propertyName)) {
                DetectCMConnectionFailureProperty prop = (DetectCMConnectionFailureProperty) manager
                        .getProperty(propertyName);
                prop.setValue(value);

            }
            else {
                manager.addProperty(new DetectCMConnectionFailureProperty(value), propertyName, false);
            }
        }
        catch (PropertyException pex) {
            if (ConfigLog.isLoggable(LogLevel.ERROR))
                ConfigLog.debugLog.logException(pex);
        }
    }

    /*
     * RPC / native PAL properties.
     */
    private void commitRpcNativeProperties() {

        // The call count read here decides below whether the remote-config values are committed
        // now.
        IntegerProperty callCount = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount");

        logDebug("Setting - processing PALS parameteres");

        //      - PortAutoLinkSync
        logDebug("device.settings.config.vendorconfig.portautolinksync=" + ((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.portautolinksync")).getValue());
        logDebug("Setting device.settings.config.vendorconfig.portautolinksync=" + portAutoLinkSyncEnabled);
        // Port auto link sync is committed immediately, even during a call, unlike the two
        // remote-config values.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.portautolinksync", this.portAutoLinkSyncEnabled);

        //      - SwitchPortRemoteConfig
        IntegerProperty swPort = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.swremoteconfig");
        logDebug("device.settings.config.vendorconfig.swremoteconfig=" + swPort.getValue());
        logDebug("device.settings.config.vendorconfig.swremoteconfig: Setting to " + this.swRemoteConfig);
        // Only the provisional value is set here, and the current committed value is logged just
        // before it is replaced.
        swPort.getProvisionalIF().setProvisionalValue(new Integer(this.swRemoteConfig));

        //      - PcPortRemoteComfig
        IntegerProperty pcPort = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.pcremoteconfig");
        logDebug("device.settings.config.vendorconfig.pcremoteconfig=" + pcPort.getValue());
        logDebug("device.settings.config.vendorconfig.pcremoteconfig Setting to " + this.pcRemoteConfig);
        pcPort.getProvisionalIF().setProvisionalValue(new Integer(this.pcRemoteConfig));

        // If in call, we delay setting the property ....
        if (callCount.getValue() == 0) {
            logDebug("Committing RPC Native properties");
            // When a call is active, this method leaves both values provisional.
            swPort.getProvisionalIF().commitProvisionalValue();
            pcPort.getProvisionalIF().commitProvisionalValue();
        }
    }

    /**
     * Checks the debug level first so that the message is logged only when debug logging is
     * enabled.
     */
    private void logDebug(String msg) {
        if (ConfigLog.isLoggable(LogLevel.DEBUG))
            ConfigLog.debugLog.logDebug("VendorConfig", "?", msg);
    }

}
