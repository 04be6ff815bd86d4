/*
 * Holds one snapshot of the vendor settings as public final fields, filled once by a single
 * constructor that takes every value by position and stores it unchanged. There are no setters or
 * derived values: readers use the fields directly, and a changed setting needs a new instance. The
 * 57 fields use three Java types (15 String, 11 int and 31 byte), so a name alone does not tell a
 * reader which type to expect.
 */
package elrovio.xml;

/**
 * The vendor settings of a configuration, resolved from its vendor, common and enterprise
 * sections (see cip.cfg.VendorConfigMapper), in the order XmlConfigObject.setVendorConfig takes
 * them.
 */
public final class VendorConfig {
    /**
     * These four are Strings, not bytes, so a reader gets the text as passed in and must parse it
     * itself; a null argument is stored as null.
     */
    public final String speakerDisabled;
    public final String groupListenEnable;
    public final String headsetDisabled;
    public final String muteEnable;
    /**
     * Java bytes are signed, so a caller that narrows a value above 127 gets it back negative
     * unless the reader masks it with 0xFF; 200, for example, reads back as -56.
     */
    public final byte forwardingDelay;
    public final byte pcPortDisabledSetting;
    public final byte autoLineSelect;
    public final byte settingsRestriction;
    /**
     * deviceType is an int, unlike its byte neighbours, so it keeps its full range.
     */
    public final int deviceType;
    public final String ldapServer;
    public final byte garpDisabled;
    public final byte voiceVlanDisabled;
    public final byte videoCapability;
    /**
     * Both display values and both idle timeout values are Strings; nothing here parses them or
     * relates one to the other.
     */
    public final String displayOnDuration;
    public final String displayOnTime;
    public final String idleTimeoutValue;
    public final String idleTimeoutText;
    public final byte webAccessDisabled;
    public final byte webProtocol;
    public final String suppressCallerId;
    public final byte spanToPcPortSetting;
    public final byte loggingDisplayHigh;
    public final String loadServer;
    public final byte recordingTone;
    /**
     * The three recording tone numbers are ints next to the recordingTone byte, and the
     * constructor puts no bounds on them.
     */
    public final int recordingToneLocalVolume;
    public final int recordingToneRemoteVolume;
    public final int recordingToneDuration;
    public final byte rtpControlProtocol;
    public final int moreKeyTimer;
    public final byte autoCallSelect;
    public final byte powerSave;
    public final byte g722Advertise;
    public final byte peerFirmwareSharing;
    public final String logServer;
    /**
     * The nine settings from headsetWideBandUi to powerPriority are consecutive bytes, so the
     * compiler cannot catch two of them passed in swapped order.
     */
    public final byte headsetWideBandUi;
    public final byte handsetWideBandUi;
    public final byte headsetWideBandEnable;
    public final byte handsetWideBandLevel;
    public final byte cdpPcPort;
    public final byte cdpSwPort;
    public final byte lldpPcPort;
    public final byte lldpSwPort;
    public final byte powerPriority;
    public final String assetId;
    public final byte portAutoLinkSync;
    public final byte swRemoteConfig;
    public final byte pcRemoteConfig;
    /**
     * ehookEnable and displayRefreshRate are ints even though the fields around them are bytes.
     */
    public final int ehookEnable;
    public final int displayRefreshRate;
    /**
     * The IPv6 server names are Strings separate from loadServer and logServer; neither pair is
     * filled from the other here.
     */
    public final String ipv6LoadServer;
    public final String ipv6LogServer;
    public final byte detectCmConnectionFailure;
    public final int minimumRingVolume;
    public final int sidetoneLevel;
    public final int useEnBlocDialing;
    public final int eapAuthentication;
    public final byte handsetHeadsetMonitor;

    /**
     * The parameters follow the field order exactly, and long runs of one type sit side by side,
     * so callers must pass the arguments in this order; no argument is checked, converted or
     * defaulted.
     */
    public VendorConfig(
            String speakerDisabled,
            String groupListenEnable,
            String headsetDisabled,
            String muteEnable,
            byte forwardingDelay,
            byte pcPortDisabledSetting,
            byte autoLineSelect,
            byte settingsRestriction,
            int deviceType,
            String ldapServer,
            byte garpDisabled,
            byte voiceVlanDisabled,
            byte videoCapability,
            String displayOnDuration,
            String displayOnTime,
            String idleTimeoutValue,
            String idleTimeoutText,
            byte webAccessDisabled,
            byte webProtocol,
            String suppressCallerId,
            byte spanToPcPortSetting,
            byte loggingDisplayHigh,
            String loadServer,
            byte recordingTone,
            int recordingToneLocalVolume,
            int recordingToneRemoteVolume,
            int recordingToneDuration,
            byte rtpControlProtocol,
            int moreKeyTimer,
            byte autoCallSelect,
            byte powerSave,
            byte g722Advertise,
            byte peerFirmwareSharing,
            String logServer,
            byte headsetWideBandUi,
            byte handsetWideBandUi,
            byte headsetWideBandEnable,
            byte handsetWideBandLevel,
            byte cdpPcPort,
            byte cdpSwPort,
            byte lldpPcPort,
            byte lldpSwPort,
            byte powerPriority,
            String assetId,
            byte portAutoLinkSync,
            byte swRemoteConfig,
            byte pcRemoteConfig,
            int ehookEnable,
            int displayRefreshRate,
            String ipv6LoadServer,
            String ipv6LogServer,
            byte detectCmConnectionFailure,
            int minimumRingVolume,
            int sidetoneLevel,
            int useEnBlocDialing,
            int eapAuthentication,
            byte handsetHeadsetMonitor) {
        // Each assignment copies its argument as is. String references are shared with the caller,
        // and since Java strings cannot change, readers see the value that was passed in.
        this.speakerDisabled = speakerDisabled;
        this.groupListenEnable = groupListenEnable;
        this.headsetDisabled = headsetDisabled;
        this.muteEnable = muteEnable;
        this.forwardingDelay = forwardingDelay;
        this.pcPortDisabledSetting = pcPortDisabledSetting;
        this.autoLineSelect = autoLineSelect;
        this.settingsRestriction = settingsRestriction;
        this.deviceType = deviceType;
        this.ldapServer = ldapServer;
        this.garpDisabled = garpDisabled;
        this.voiceVlanDisabled = voiceVlanDisabled;
        this.videoCapability = videoCapability;
        this.displayOnDuration = displayOnDuration;
        this.displayOnTime = displayOnTime;
        this.idleTimeoutValue = idleTimeoutValue;
        this.idleTimeoutText = idleTimeoutText;
        this.webAccessDisabled = webAccessDisabled;
        this.webProtocol = webProtocol;
        this.suppressCallerId = suppressCallerId;
        this.spanToPcPortSetting = spanToPcPortSetting;
        this.loggingDisplayHigh = loggingDisplayHigh;
        this.loadServer = loadServer;
        this.recordingTone = recordingTone;
        this.recordingToneLocalVolume = recordingToneLocalVolume;
        this.recordingToneRemoteVolume = recordingToneRemoteVolume;
        this.recordingToneDuration = recordingToneDuration;
        this.rtpControlProtocol = rtpControlProtocol;
        this.moreKeyTimer = moreKeyTimer;
        this.autoCallSelect = autoCallSelect;
        this.powerSave = powerSave;
        this.g722Advertise = g722Advertise;
        this.peerFirmwareSharing = peerFirmwareSharing;
        this.logServer = logServer;
        this.headsetWideBandUi = headsetWideBandUi;
        this.handsetWideBandUi = handsetWideBandUi;
        this.headsetWideBandEnable = headsetWideBandEnable;
        this.handsetWideBandLevel = handsetWideBandLevel;
        this.cdpPcPort = cdpPcPort;
        this.cdpSwPort = cdpSwPort;
        this.lldpPcPort = lldpPcPort;
        this.lldpSwPort = lldpSwPort;
        this.powerPriority = powerPriority;
        this.assetId = assetId;
        this.portAutoLinkSync = portAutoLinkSync;
        this.swRemoteConfig = swRemoteConfig;
        this.pcRemoteConfig = pcRemoteConfig;
        this.ehookEnable = ehookEnable;
        this.displayRefreshRate = displayRefreshRate;
        this.ipv6LoadServer = ipv6LoadServer;
        this.ipv6LogServer = ipv6LogServer;
        this.detectCmConnectionFailure = detectCmConnectionFailure;
        this.minimumRingVolume = minimumRingVolume;
        this.sidetoneLevel = sidetoneLevel;
        this.useEnBlocDialing = useEnBlocDialing;
        this.eapAuthentication = eapAuthentication;
        // This is the last field. A new setting needs a field, a parameter and an assignment, each
        // placed at the same position in the order.
        this.handsetHeadsetMonitor = handsetHeadsetMonitor;
    }
}
