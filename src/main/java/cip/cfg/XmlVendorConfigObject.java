/*
 * Reads a block of phone settings from an XML configuration tree and returns them as typed values.
 * getXmlNodeMap adds this class's keys to the parent Element's map. Each public getter looks up
 * one key through the inherited getStringElement or getIntegerElement. Every getter catches
 * IllegalArgumentException from that lookup and returns a fixed fallback instead, so callers
 * always get a value and never see that exception. The class keeps no instance fields, so every
 * value comes from the element bound to the NodePath given to the constructor.
 */
package cip.cfg;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

public final class XmlVendorConfigObject extends Element {
  /**
   * Public marker for an integer that was not received. Many getters below return the same 255 on
   * a failed lookup, but they write it as a literal, so changing this constant would not change
   * them.
   */
  public static final int INT_NOT_RCVD = 255;
  /**
   * Public marker for a string that was not received. Getters such as getEnableMuteFeature and
   * getLoadServer return the same text as a literal, so they would not follow a change made here.
   */
  public static final String STR_NOT_RCVD = "NOT_RCVD";
  /**
   * These element names serve both as keys in getXmlNodeMap and as lookup keys in the matching
   * getter. Changing a constant's text changes the XML name read in both places at once.
   */
  private final static String DIS_SPEAKER = "disableSpeaker";
  private final static String EN_GROUP_LISTEN = "enableGroupListen";
  private final static String DIS_SPEAKER_AND_HEADSET = "disableSpeakerAndHeadset";
  private final static String EN_MUTE_FEATURE = "enableMuteFeature";
  private final static String FWD_DELAY = "forwardingDelay";
  private final static String PC_PORT = "pcPort";
  private final static String AUTO_SELECT_LINE_ENABLE = "autoSelectLineEnable";
  private final static String SETTING_ACCESS = "settingsAccess";
  private final static String DEVICE_TYPE = "deviceType";
  private final static String LDAP_SERVER = "ldapServers";
  private final static String GARP = "garp";
  private final static String VOICE_VLAN_ACCESS = "voiceVlanAccess";
  private final static String VIDEO_CAP = "videoCapability";
  private final static String DISPLAY_IDLE_TIMEOUT = "displayIdleTimeout";
  private final static String DAYS_DISPLAY_NOT_ACTIVE = "daysDisplayNotActive";
  private final static String DISPLAY_ON_DURATION = "displayOnDuration";
  private final static String DISPLAY_ON_TIME = "displayOnTime";
  private final static String WEB_ACCESS = "webAccess";
  private final static String WEB_PROTOCOL = "webProtocol";
  private final static String SUPRESS_CALL_INFO = "suppressCallInfoDisplay";
  private final static String SPAN_TO_PC_PORT = "spanToPCPort";
  private final static String LOGGING_DISPLAY = "loggingDisplay";
  private final static String LOAD_SERVER = "loadServer";
  private final static String RECORDING_TONE = "recordingTone";
  private final static String RECORDING_TONE_LOCAL_VOLUME = "recordingToneLocalVolume";
  private final static String RECORDING_TONE_REMOTE_VOLUME = "recordingToneRemoteVolume";
  private final static String RECORDING_TONE_DURATION = "recordingToneDuration";
  private final static String RTCP = "rtcp";
  private final static String MORE_KEY_REVERSION_TIMER = "moreKeyReversionTimer";
  private final static String HEADSET_WIDEBAND_UICONTROL = "headsetWidebandUIControl";
  private final static String HANDSET_WIDEBAND_UICONTROL = "handsetWidebandUIControl";
  private final static String HEADSET_WIDEBAND_ENABLE = "headsetWidebandEnable";
  private final static String HANDSET_WIDEBAND_ENABLE = "handsetWidebandEnable";
  private final static String AUTO_CALL_SELECT = "autoCallSelect";
  private final static String DISPLAY_ON_WHEN_INCOMING_CALL = "displayOnWhenIncomingCall";
  private final static String G722CODEC_SUPPORT = "g722CodecSupport";
  private final static String PEER_FIRMWARE_SHARING = "peerFirmwareSharing";
  private final static String LOG_SERVER = "logServer";
  private final static String EHOOK_ENABLE = "ehookEnable";
  private final static String ENABLE_CDP_PC_PORT = "enableCdpPcPort";
  private final static String ENABLE_CDP_SW_PORT = "enableCdpSwPort";
  private final static String ASSET_ID = "lldpAssetId";
  private final static String ENABLE_LLDP_PC_PORT = "enableLldpPcPort";
  private final static String ENABLE_LLDP_SW_PORT = "enableLldpSwPort";
  private final static String LLDP_POWER_PRIORITY = "powerPriority";
  private final static String PORT_AUTO_LINK_SYNC = "PortAutoLinkSync";
  private final static String SW_REMOTE_CONFIG = "SWRemoteConfig";
  private final static String PC_REMOTE_CONFIG = "PCRemoteConfig";
  private final static String DETECT_CM_CONNECTION_FAILURE = "detectCMConnectionFailure";
  private final static String DIS_REFRESH_RATE = "displayRefreshRate";
  private final static String IPV6_LOAD_SERVER = "ipv6LoadServer";
  private final static String IPV6_LOG_SERVER = "ipv6LogServer";
  private final static String MINIMUM_RING_VOLUME = "minimumRingVolume";
  private final static String SIDETONE_LEVEL = "sideToneLevel";
  private final static String USE_ENBLOC_DIALING = "useEnblocDialing";
  private final static String EAP_AUTHENTICATION = "eapAuthentication";
  private final static String HANDSET_HEADSET_MONITOR = "handsetHeadsetMonitor";

  /**
   * Places this class's entries after the parent's entries through XmlNodeMapEntry.concat. Text
   * keys use StringElement and numeric keys use IntegerParameter. For some keys the last argument
   * equals the getter's fallback, for example forwardingDelay with 1 and recordingToneLocalVolume
   * with 100. For others the two differ, for example settingsAccess lists 1 but getSettingAccess
   * returns 255. The map entry and the getter fallback are therefore edited separately.
   */
  @Override
  protected final XmlNodeMapEntry[] getXmlNodeMap() {
    return XmlNodeMapEntry.concat(super.getXmlNodeMap(), new XmlNodeMapEntry[] {
        new StringElement(DIS_SPEAKER, false, 0, 10, ""),
        new StringElement(EN_GROUP_LISTEN, false, 0, 10, ""),
        new StringElement(DIS_SPEAKER_AND_HEADSET, false, 0, 10, ""),
        new StringElement(EN_MUTE_FEATURE, false, 0, 10, ""),
        new IntegerParameter(FWD_DELAY, false, 0, 255, 1),
        new IntegerParameter(PC_PORT, false, 0, 255, 0),
        new IntegerParameter(AUTO_SELECT_LINE_ENABLE, false, 0, 255, 0),
        new IntegerParameter(SETTING_ACCESS, false, 0, 255, 1),
        new IntegerParameter(DEVICE_TYPE, false, 0, 2147483647, 0),
        new StringElement(LDAP_SERVER, false, 0, 128, ""),
        new IntegerParameter(GARP, false, 0, 255, 0),
        new IntegerParameter(VOICE_VLAN_ACCESS, false, 0, 255, 0),
        new IntegerParameter(VIDEO_CAP, false, 0, 255, 0),
        new StringElement(DISPLAY_IDLE_TIMEOUT, false, 0, 6, "1:00"),
        new StringElement(DAYS_DISPLAY_NOT_ACTIVE, false, 0, 20, ""),
        new StringElement(DISPLAY_ON_DURATION, false, 0, 6, "10:30"),
        new StringElement(DISPLAY_ON_TIME, false, 0, 6, "07:30"),
        new IntegerParameter(WEB_ACCESS, false, 0, 255, 255),
        new IntegerParameter(WEB_PROTOCOL, false, 0, 255, 255),
        new StringElement(SUPRESS_CALL_INFO, false, 0, 6, "false"),
        new IntegerParameter(SPAN_TO_PC_PORT, false, 0, 255, 1),
        new IntegerParameter(LOGGING_DISPLAY, false, 0, 255, 1),
        new StringElement(LOAD_SERVER, false, 0, 257, ""),
        new IntegerParameter(RECORDING_TONE, false, 0, 255, 0),
        new IntegerParameter(RECORDING_TONE_LOCAL_VOLUME, false, 0, 2147483647, 100),
        new IntegerParameter(RECORDING_TONE_REMOTE_VOLUME, false, 0, 2147483647, 50),
        new IntegerParameter(RECORDING_TONE_DURATION, false, 0, 2147483647, 0),
        new IntegerParameter(RTCP, false, 0, 255, 0),
        new IntegerParameter(MORE_KEY_REVERSION_TIMER, false, 0, 2147483647, 5),
        new IntegerParameter(HEADSET_WIDEBAND_UICONTROL, false, 0, 2147483647, 0),
        new IntegerParameter(HANDSET_WIDEBAND_UICONTROL, false, 0, 2147483647, 0),
        new IntegerParameter(HEADSET_WIDEBAND_ENABLE, false, 0, 2147483647, 1),
        new IntegerParameter(HANDSET_WIDEBAND_ENABLE, false, 0, 2147483647, 0),
        new IntegerParameter(AUTO_CALL_SELECT, false, 0, 2147483647, 1),
        new IntegerParameter(DISPLAY_ON_WHEN_INCOMING_CALL, false, 0, 2147483647, 0),
        new IntegerParameter(G722CODEC_SUPPORT, false, 0, 255, 0),
        new IntegerParameter(PEER_FIRMWARE_SHARING, false, 0, 2147483647, 0),
        new StringElement(LOG_SERVER, false, 0, 33, ""),
        new IntegerParameter(ENABLE_CDP_PC_PORT, false, 0, 255, 1),
        new IntegerParameter(ENABLE_CDP_SW_PORT, false, 0, 255, 1),
        new IntegerParameter(ENABLE_LLDP_PC_PORT, false, 0, 255, 1),
        new IntegerParameter(ENABLE_LLDP_SW_PORT, false, 0, 255, 1),
        new StringElement(ASSET_ID, false, 0, 33, ""),
        new IntegerParameter(LLDP_POWER_PRIORITY, false, 0, 255, 0),
        new IntegerParameter(EHOOK_ENABLE, false, 0, 255, 0),
        new IntegerParameter(PORT_AUTO_LINK_SYNC, false, 0, 255, 0),
        new IntegerParameter(SW_REMOTE_CONFIG, false, 0, 255, 0),
        new IntegerParameter(PC_REMOTE_CONFIG, false, 0, 255, 0),
        new IntegerParameter(DIS_REFRESH_RATE, false, 0, 255, 78),
        new StringElement(IPV6_LOAD_SERVER, false, 0, 257, ""),
        new StringElement(IPV6_LOG_SERVER, false, 0, 257, ""),
        new IntegerParameter(DETECT_CM_CONNECTION_FAILURE, false, 0, 255, 0),
        new IntegerParameter(MINIMUM_RING_VOLUME, false, 0, 255, 0),
        new IntegerParameter(SIDETONE_LEVEL, false, 0, 255, 0),
        new IntegerParameter(USE_ENBLOC_DIALING, false, 0, 255, 1),
        new IntegerParameter(EAP_AUTHENTICATION, false, 0, 255, 0),
        new IntegerParameter(HANDSET_HEADSET_MONITOR, false, 0, 255, 1) });
  }

  /**
   * Returns the stored text for disableSpeaker. If the lookup throws IllegalArgumentException it
   * returns an empty string, as the next two getters also do.
   */
  public final String getDisSpeaker() {
    try {
      return getStringElement(DIS_SPEAKER);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  public final String getEnGroupListen() {
    try {
      return getStringElement(EN_GROUP_LISTEN);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  public final String getDisSpeakerAndHeadset() {
    try {
      return getStringElement(DIS_SPEAKER_AND_HEADSET);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Unlike the three speaker getters above, this falls back to the STR_NOT_RCVD text rather than
   * an empty string. A caller comparing the result against that constant gets a match only on the
   * failure path.
   */
  public final String getEnableMuteFeature() {
    try {
      return getStringElement(EN_MUTE_FEATURE);
    } catch (IllegalArgumentException e) {
      return "NOT_RCVD";
    }
  }

  /**
   * Falls back to 1. This is the same number getXmlNodeMap lists last for forwardingDelay.
   */
  public final int getFwdDelay() {
    try {
      return getIntegerElement(FWD_DELAY);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  /**
   * Together with getAutoSelectLineEnable below, this falls back to 0.
   */
  public final int getPcPort() {
    try {
      return getIntegerElement(PC_PORT);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  public final int getAutoSelectLineEnable() {
    try {
      return getIntegerElement(AUTO_SELECT_LINE_ENABLE);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Falls back to 255, the INT_NOT_RCVD value, not to 0 as the two getters above do.
   */
  public final int getSettingAccess() {
    try {
      return getIntegerElement(SETTING_ACCESS);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * The map entry for deviceType uses 2147483647 (Integer.MAX_VALUE) where most early entries use
   * 255. This getter falls back to 0.
   */
  public final int getDeviceType() {
    try {
      return getIntegerElement(DEVICE_TYPE);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Returns the ldapServers text, or an empty string on a failed lookup.
   */
  public final String getLdapServer() {
    try {
      return getStringElement(LDAP_SERVER);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Together with getVoiceVlanAccess, this falls back to 0.
   */
  public final int getGarp() {
    try {
      return getIntegerElement(GARP);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  public final int getVoiceVlanAccess() {
    try {
      return getIntegerElement(VOICE_VLAN_ACCESS);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Falls back to 255, not to the 0 of the neighbouring garp and voiceVlanAccess getters.
   */
  public final int getVideoCap() {
    try {
      return getIntegerElement(VIDEO_CAP);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * The four display schedule getters return the stored string without parsing it, in the style of
   * the "1:00" shown in the map. On failure each returns the STR_NOT_RCVD text, so callers parsing
   * a time must handle that text as well.
   */
  public final String getDisplayIdleTimeout() {
    try {
      return getStringElement(DISPLAY_IDLE_TIMEOUT);
    } catch (IllegalArgumentException e) {
      return "NOT_RCVD";
    }
  }

  public final String getDaysDisplayNotActive() {
    try {
      return getStringElement(DAYS_DISPLAY_NOT_ACTIVE);
    } catch (IllegalArgumentException e) {
      return "NOT_RCVD";
    }
  }

  public final String getDisplayOnDuration() {
    try {
      return getStringElement(DISPLAY_ON_DURATION);
    } catch (IllegalArgumentException e) {
      return "NOT_RCVD";
    }
  }

  public final String getDisplayOnTime() {
    try {
      return getStringElement(DISPLAY_ON_TIME);
    } catch (IllegalArgumentException e) {
      return "NOT_RCVD";
    }
  }

  /**
   * Together with getWebProtocol, this falls back to 255.
   */
  public final int getWebAccess() {
    try {
      return getIntegerElement(WEB_ACCESS);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  public final int getWebProtocol() {
    try {
      return getIntegerElement(WEB_PROTOCOL);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * Returns text, not a boolean. On failure the result is the string "false", which the caller has
   * to interpret itself.
   */
  public final String getSupressCallInfo() {
    try {
      return getStringElement(SUPRESS_CALL_INFO);
    } catch (IllegalArgumentException e) {
      return "false";
    }
  }

  /**
   * Together with getLoggingDisplay, this falls back to 1.
   */
  public final int getSpanToPcPort() {
    try {
      return getIntegerElement(SPAN_TO_PC_PORT);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  public final int getLoggingDisplay() {
    try {
      return getIntegerElement(LOGGING_DISPLAY);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  /**
   * Falls back to the STR_NOT_RCVD text, while getLogServer falls back to an empty string.
   * getIPv6LoadServer and getIPv6LogServer follow the same split.
   */
  public final String getLoadServer() {
    try {
      return getStringElement(LOAD_SERVER);
    } catch (IllegalArgumentException e) {
      return "NOT_RCVD";
    }
  }

  public final int getRecordingTone() {
    try {
      return getIntegerElement(RECORDING_TONE);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * The two recording tone volume getters fall back to 100 for the local volume and 50 for the
   * remote volume. These equal the last arguments of their map entries.
   */
  public final int getRecordingToneLocalVolume() {
    try {
      return getIntegerElement(RECORDING_TONE_LOCAL_VOLUME);
    } catch (IllegalArgumentException e) {
      return 100;
    }
  }

  public final int getRecordingToneRemoteVolume() {
    try {
      return getIntegerElement(RECORDING_TONE_REMOTE_VOLUME);
    } catch (IllegalArgumentException e) {
      return 50;
    }
  }

  /**
   * Falls back to 0, as getRecordingTone does.
   */
  public final int getRecordingToneDuration() {
    try {
      return getIntegerElement(RECORDING_TONE_DURATION);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Falls back to 255.
   */
  public final int getRtcp() {
    try {
      return getIntegerElement(RTCP);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * Falls back to 5.
   */
  public final int getMoreKeyReversionTimer() {
    try {
      return getIntegerElement(MORE_KEY_REVERSION_TIMER);
    } catch (IllegalArgumentException e) {
      return 5;
    }
  }

  /**
   * Falls back to 1. Its key sits near the end of the map, so this getter is out of map order.
   */
  public final int getUseEnblocDialing() {
    try {
      return getIntegerElement(USE_ENBLOC_DIALING);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  /**
   * The two UI control getters each fall back to 0.
   */
  public final int getHeadsetWidebandUiControl() {
    try {
      return getIntegerElement(HEADSET_WIDEBAND_UICONTROL);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  public final int getHandsetWidebandUiControl() {
    try {
      return getIntegerElement(HANDSET_WIDEBAND_UICONTROL);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Headset wideband falls back to 1 while handset wideband below falls back to 0, so the two are
   * not symmetric on failure.
   */
  public final int getHeadsetWidebandEnable() {
    try {
      return getIntegerElement(HEADSET_WIDEBAND_ENABLE);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  public final int getHandsetWidebandEnable() {
    try {
      return getIntegerElement(HANDSET_WIDEBAND_ENABLE);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Falls back to 1.
   */
  public final int getAutoCallSelect() {
    try {
      return getIntegerElement(AUTO_CALL_SELECT);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  public final int getDisplayOnWhenIncomingCall() {
    try {
      return getIntegerElement(DISPLAY_ON_WHEN_INCOMING_CALL);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Its map entry uses 255 as the upper number rather than 2147483647 like the entries around it.
   * The getter falls back to 0.
   */
  public final int getG722CodecSupport() {
    try {
      return getIntegerElement(G722CODEC_SUPPORT);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Falls back to 255, unlike the 0 listed last for peerFirmwareSharing in the map.
   */
  public final int getPeerFirmwareSharing() {
    try {
      return getIntegerElement(PEER_FIRMWARE_SHARING);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * Returns an empty string on failure, not STR_NOT_RCVD.
   */
  public final String getLogServer() {
    try {
      return getStringElement(LOG_SERVER);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Reads the ehookEnable key and falls back to 0.
   */
  public final int getEHookEnable() {
    try {
      return getIntegerElement(EHOOK_ENABLE);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Each of the four CDP and LLDP port getters falls back to 255. Their map entries all list 1
   * last.
   */
  public final int getEnableCdpPcPort() {
    try {
      return getIntegerElement(ENABLE_CDP_PC_PORT);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  public final int getEnableCdpSwPort() {
    try {
      return getIntegerElement(ENABLE_CDP_SW_PORT);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  public final int getEnableLldpSwPort() {
    try {
      return getIntegerElement(ENABLE_LLDP_SW_PORT);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  public final int getEnableLldpPcPort() {
    try {
      return getIntegerElement(ENABLE_LLDP_PC_PORT);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * Reads the key powerPriority through LLDP_POWER_PRIORITY and falls back to 0.
   */
  public final int getPowerPriority() {
    try {
      return getIntegerElement(LLDP_POWER_PRIORITY);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * The keys PortAutoLinkSync, SWRemoteConfig and PCRemoteConfig begin with a capital letter,
   * unlike the other keys. Each of their three getters falls back to 255.
   */
  public final int getPortAutoLinkSync() {
    try {
      return getIntegerElement(PORT_AUTO_LINK_SYNC);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  public final int getSWRemoteConfig() {
    try {
      return getIntegerElement(SW_REMOTE_CONFIG);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  public final int getPCRemoteConfig() {
    try {
      return getIntegerElement(PC_REMOTE_CONFIG);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * Reads the detectCMConnectionFailure key even though the getter is named differently. It falls
   * back to 0.
   */
  public final int getCMConnectionFailureDetection() {
    try {
      return getIntegerElement(DETECT_CM_CONNECTION_FAILURE);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * Reads the lldpAssetId key and returns an empty string on failure.
   */
  public final String getAssetId() {
    try {
      return getStringElement(ASSET_ID);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Maps the stored refresh code to a rate: a stored 0 gives 78, and a stored 1 gives 68.
   */
  public final int getDisplayRefreshRate() {
    try {
      int val = getIntegerElement(DIS_REFRESH_RATE);
      // Only the codes 0 and 1 are translated. Any other stored number, for example 60, falls
      // through the default branch and is returned unchanged.
      switch (val) {
        case 0:
          val = 78;
          break;
        case 1:
          val = 68;
          break;
        default:
          break;
      }
      return val;
    } catch (IllegalArgumentException e) {
      // A failed lookup yields 78, the same result as a stored 0.
      return 78;
    }
  }

  public final String getIPv6LoadServer() {
    try {
      return getStringElement(IPV6_LOAD_SERVER);
    } catch (IllegalArgumentException e) {
      return "NOT_RCVD";
    }
  }

  public final String getIPv6LogServer() {
    try {
      return getStringElement(IPV6_LOG_SERVER);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Both this getter and getSideToneLevel fall back to 0.
   */
  public final int getMinimumRingVolume() {
    try {
      return getIntegerElement(MINIMUM_RING_VOLUME);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  public final int getSideToneLevel() {
    try {
      return getIntegerElement(SIDETONE_LEVEL);
    } catch (IllegalArgumentException e) {
      return 0;
    }

  }

  /**
   * Reads the eapAuthentication key and falls back to 255.
   */
  public final int getEapAuth() {
    try {
      return getIntegerElement(EAP_AUTHENTICATION);
    } catch (IllegalArgumentException e) {
      return 255;
    }
  }

  /**
   * Falls back to 1.
   */
  public final int getHandsetHeadsetMonitor() {
    try {
      return getIntegerElement(HANDSET_HEADSET_MONITOR);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  /**
   * Only hands the NodePath to Element. Because this class declares no instance fields, every
   * getter result comes from the inherited lookups on that element.
   */
  public XmlVendorConfigObject(NodePath path) {
    super(path);
  }
}
