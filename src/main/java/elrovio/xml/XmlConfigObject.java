/*
 * Holds a device configuration as public fields and setter-built records: URLs, locale, vendor,
 * SRST, CAPF, date and time, sidecar, call agent and TVS entries. Most setters just store or wrap
 * their arguments. The only logic is a check on sidecar ids and fixed-capacity arrays for call
 * agents and TVS servers, which fill in order through running counters. The EMCC values are
 * static, so every instance shares the last values set through any of them.
 */
package elrovio.xml;

import cip.cfg.XmlServicesObject;
import cip.cfg.XmlVpnGroupObject;
import cip.logger.LogLevel;

public class XmlConfigObject
		extends
		XmlMessage {
	public String versionStamp;
	public String url1;
	public String url2;
	public String url3;
	public String url4;
	public String url5;
	public String url6;
	public String url7;
	public String url8;
	public String url9;
	public String url10;
	public String url11;
	public String url12;
	public String url13;
	public int idleTimer;
	public int capfAuthMode;
	public String loadId;
	public LocaleInfo localeInfo;
	/**
	 * Two slots filled with default entries from the start; index 0 holds sidecar id 1 and index 1
	 * holds id 2.
	 */
	public XmlConfigEntry[] sidecarInfos = new XmlConfigEntry[]{
			new XmlConfigEntry(), new XmlConfigEntry(),};
	public VendorConfig vendorConfig;
	public String sshUser;
	public String sshPassword;
	/**
	 * Starts as an empty string, so the getter returns empty rather than null until the setter is
	 * called.
	 */
	private String missedCallLoggingOption = "";  //recent call logging
	//EMCC Config Paramters
	public static String emccTftp1V4 = "";
	public static String emccTftp1V6 = "";
	public static String emccTftp2V4 = "";
	public static String emccTftp2V6 = "";
	public static String emccLogoutUri = "";
	/**
	 * Fixed capacity of five; setCallAgentInfo fills the slots in order and drops extras, and
	 * callAgentCount says how many are real, the rest being default-built entries.
	 */
	public CallAgentEntry[] callAgentInfos = new CallAgentEntry[]{
			new CallAgentEntry(),
			new CallAgentEntry(),
			new CallAgentEntry(),
			new CallAgentEntry(),
			new CallAgentEntry(),};
	/**
	 * Three slots for TVS servers, filled in order by setTvsConfigInfo; entries at or past
	 * tvsConfigCount are placeholders.
	 */
	public XmlTvsInfo[] tvsConfigs = new XmlTvsInfo[]{
			new XmlTvsInfo(),
			new XmlTvsInfo(),
			new XmlTvsInfo(),};
	public SrstInfo srstInfo;
	public CapfInfo capfInfo;
	/**
	 * Number of agents stored, which is also the index of the next free slot; no method here
	 * lowers it.
	 */
	public int callAgentCount = 0;
	/**
	 * Plays the same role for tvsConfigs; clearTvsConfig sets it back to 0.
	 */
	public int tvsConfigCount = 0;
	private String dateTemplate = "";
	private String timeZone = "";
	private String olsonTimeZone = "";
	private int connectionMonitorDuration;
	private String tzOlsonVersion = "";
	private String tzUpdater = "";
	public int displayWidth;
	/**
	 * These 256 defaults are overwritten by the constructor, which assigns every display field.
	 */
	public int displayHeight = 256;
	public int displayDepth = 256;
	public int displayColors = 256;
	/**
	 * Final, so the display mode is fixed when the object is constructed and no setter can change
	 * it.
	 */
	public final int displayMode;
	public boolean cfgFlag1;
	public boolean cfgFlag2;
	public String certHash;
	public String commonProfileFirst;
	public String commonProfileSecond;
	public boolean commonProfileFlag;
	public byte commonProfileByte;
	/**
	 * These defaults, such as -1 for revert priority and personalization and 1 for G.722
	 * advertisement, stand until the matching setters run.
	 */
	public int revertPriority = -1;
	public int systemG722Advertisement = 1;
	public int personalization = -1;
	public int singleButtonBarge = 0;
	public int ipAddressingMode = 0;
	public int ipPreferenceMode = 0;
	public boolean autoIpConfig = true;
	public String userId;
	public XmlServicesObject phoneServices;
	public XmlVpnGroupObject vpnGroup;

	public XmlConfigObject(int width, int height, int depth, int colors,
						   int mode) {
		this.displayWidth = width;
		this.displayHeight = height;
		this.displayDepth = depth;
		this.displayColors = colors;
		this.displayMode = mode;
	}

	public void setVersionStamp(String value) {
		versionStamp = value;
	}

	public void setCommonProfile(String first, String second, boolean flag, byte value) {
		this.commonProfileFirst = first;
		this.commonProfileSecond = second;
		commonProfileFlag = flag;
		commonProfileByte = value;
	}

	public void setConfigInfo(String tempCFG1, String tempCFG2) {
		// Only a case-insensitive match of true sets a flag; any other text, including empty,
		// gives false, and a null argument throws NullPointerException.
		cfgFlag1 = tempCFG1.toLowerCase().equals("true") ? true : false;
		cfgFlag2 = tempCFG2.toLowerCase().equals("true") ? true : false;
	}

	public void setCertHash(String tempCertHash) {
		certHash = tempCertHash;
	}

	public void setSshUserInfo(String _sshUser, String _sshPassword) {
		sshUser = _sshUser;
		sshPassword = _sshPassword;
	}

	/**
	 * Assigns all thirteen URL fields by position; a null argument leaves that field null.
	 */
	public void setUrls(String vUrl1, String vUrl2, String vUrl3, String vUrl4,
						String vUrl5, String vUrl6, String vUrl7, String vUrl8,
						String vUrl9, String vUrl10, String vUrl11,
						String vUrl12, String vUrl13) {
		url1 = vUrl1;
		url2 = vUrl2;
		url3 = vUrl3;
		url4 = vUrl4;
		url5 = vUrl5;
		url6 = vUrl6;
		url7 = vUrl7;
		url8 = vUrl8;
		url9 = vUrl9;
		url10 = vUrl10;
		url11 = vUrl11;
		url12 = vUrl12;
		url13 = vUrl13;
	}

	/**
	 * Logs the incoming values at INFO before storing them; because the fields are static, the new
	 * values replace those seen by every instance.
	 */
	public void setEMCC(String tempTFTP1V4, String tempTFTP1V6,
						String tempTFTP2V4, String tempTFTP2V6, String vLogoutURI) {
		if (DebugLog.isEnabled(LogLevel.INFO)) {
			DebugLog.output.log(getClass().getName(), "?", "setEMCC()|"
					+ "tempTFTP1V4=" + tempTFTP1V4 + ", tempTFTP1V6="
					+ tempTFTP1V6 + "\n tempTFTP2V4=" + tempTFTP2V4
					+ ",tempTFTP2V6=" + tempTFTP2V6 + "\n vLogoutURI="
					+ vLogoutURI);
		}

		emccTftp1V4 = tempTFTP1V4;
		emccTftp1V6 = tempTFTP1V6;
		emccTftp2V4 = tempTFTP2V4;
		emccTftp2V6 = tempTFTP2V6;
		emccLogoutUri = vLogoutURI;
	}

	public void setCapfAuthMode(int cfgCapfAuthMode) {
		capfAuthMode = cfgCapfAuthMode;
	}

	public void setIdleTimer(int iTimer) {
		idleTimer = iTimer;
	}

	public void setLoadId(String cfgLoadId) {
		loadId = cfgLoadId;
	}

	public void setLocaleInfo(String userLocaleName, String userLanguageCode, String userLocaleVersion,
							  String userCharset, int userLocaleId, String networkLocaleName,
							  String networkLocaleVersion) {
		// Each call replaces the whole LocaleInfo, so all seven values must be supplied together.
		localeInfo = new LocaleInfo(userLocaleName, userLanguageCode, userLocaleVersion, userCharset,
				userLocaleId, networkLocaleName, networkLocaleVersion);
	}

	public void setSidecarInfo(int SideCarID, String SideCarID_Data,
							   String State, int Index, String URL) {
		// Only ids 1 and 2 are accepted, mapped to slots 0 and 1; e.g. id 2 writes
		// sidecarInfos[1], while id 0 or 3 is ignored without any error.
		if ((SideCarID == 1) || (SideCarID == 2)) {
			sidecarInfos[SideCarID - 1] = new XmlConfigEntry(SideCarID_Data,
					State, Index, URL);
		}
	}

	/**
	 * Takes a zero-based slot index, unlike setSidecarInfo which takes the one-based id, so id 1
	 * is read with index 0; any index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
	 */
	public XmlConfigEntry getSidecarInfo(int _sidecarId) {
		return sidecarInfos[_sidecarId];
	}

	public void setVendorConfig(String cmFQDNWithPort,
								String networkLocatorWithPort, String primaryCM,
								String secondaryCM, byte buttonsValue,
								byte settingsValue, byte vcValue,
								byte directoryValue, int messagesValue,
								String applicationsValue, byte cniValue,
								byte voiceVlanValue, byte pcVoiceVlanValue,
								String webAccessValue, String recentsValue,
								String preferencesValue,
								String securityBlockModeIfNoCTL,
								byte doNotDisturbValue, byte displayLdapTypeValue,
								String serverCertificateValue,
								byte messagingValue, byte MlppDomainIDValue,
								String wpaKeyString, byte wpaEncryptionValue,
								int tvsDatabaseMode, int tvsFQDNs, int wlanMode,
								byte trustedListValue, int numberOfDigits,
								byte barToneValue, byte bottomCaptureAfterFirstDigitValue,
								byte webExportValue, byte touchValue,
								String environmentValue, byte ringValue,
								byte reversionAlertValue, byte phoneBackButtonValue,
								byte onlyDialEmergencyBackButtonValue,
								byte showAllGroupsValue, byte newEnglishTerminalsDGsValue,
								byte agentGreetingValue, byte switchVlanAgentValue,
								byte zeroTouchEnabledValue,
								String zeroTouchServerUrl, byte secureConfigPushValue,
								byte settingsAccValue, byte setDmm,
								int ccmCallsToConserv, int connTimeMForConservMode,
								String certCTLEntry, String softKeyCallFilterValue,
								byte softkeyAndBackButtonValue, int iDialerIdle,
								int iCallFail, int iRemotePhone,
								int iConnectMonitorDuration, byte extraFlagValue) {
		// Wraps every setting into one new VendorConfig, passing the arguments in parameter order,
		// so earlier vendor settings are replaced as a whole.
		vendorConfig = new VendorConfig(cmFQDNWithPort, networkLocatorWithPort,
				primaryCM, secondaryCM, buttonsValue, settingsValue, vcValue,
				directoryValue, messagesValue, applicationsValue, cniValue,
				voiceVlanValue, pcVoiceVlanValue, webAccessValue,
				recentsValue, preferencesValue, securityBlockModeIfNoCTL,
				doNotDisturbValue, displayLdapTypeValue,
				serverCertificateValue, messagingValue, MlppDomainIDValue,
				wpaKeyString, wpaEncryptionValue, tvsDatabaseMode, tvsFQDNs,
				wlanMode, trustedListValue, numberOfDigits, barToneValue,
				bottomCaptureAfterFirstDigitValue, webExportValue,
				touchValue, environmentValue, ringValue, reversionAlertValue,
				phoneBackButtonValue, onlyDialEmergencyBackButtonValue,
				showAllGroupsValue, newEnglishTerminalsDGsValue,
				agentGreetingValue, switchVlanAgentValue,
				zeroTouchEnabledValue, zeroTouchServerUrl, secureConfigPushValue,
				settingsAccValue, setDmm, ccmCallsToConserv,
				connTimeMForConservMode, certCTLEntry,
				softKeyCallFilterValue, softkeyAndBackButtonValue, iDialerIdle,
				iCallFail, iRemotePhone, iConnectMonitorDuration, extraFlagValue);
	}

	public void setCallAgentInfo(int Priority, int Port, int Flags,
								 String HostName, String SysCallAgentID) {
		// Once all five slots are full the entry is logged and dropped; e.g. a sixth call leaves
		// the array unchanged and the count at 5.
		if (callAgentCount >= callAgentInfos.length) {
			if (DebugLog.isEnabled(LogLevel.INFO)) {
				DebugLog.output.log(getClass().getName(), "?",
						"Too Many CallManagerInfo objects! Shedding= "
								+ HostName);
			}
			return;
		}
		// The post-increment stores into the current free slot, then advances the count;
		// CallAgentEntry takes Flags last, unlike this method's parameter order.
		callAgentInfos[callAgentCount++] = new CallAgentEntry(Priority, Port,
				HostName, SysCallAgentID, Flags);
	}

	public void setTvsConfigInfo(int Port, int Priority, String HostName,
								 String SysCallAgentID) {
		// The same capacity guard with three slots: a fourth server is logged and discarded.
		if (tvsConfigCount >= tvsConfigs.length) {
			if (DebugLog.isEnabled(LogLevel.INFO)) {
				DebugLog.output.log(getClass().getName(), "?",
						"Too Many TvsServerobjects! Shedding= " + HostName);
			}
			return;
		}
		// The arguments are reordered for XmlTvsInfo: port, host, id, then priority last.
		tvsConfigs[tvsConfigCount++] = new XmlTvsInfo(Port, HostName,
				SysCallAgentID, Priority);
	}

	/**
	 * Every slot is replaced with a placeholder built from its index, empty strings and 0.
	 * tvsConfigCount is reset to 0, so later setTvsConfigInfo calls fill the slots from the
	 * start.
	 */
	public void clearTvsConfig() {
		// Logs unconditionally, whereas the other logging methods check the INFO level first.
		DebugLog.output.log(getClass().getName(), "?",
				"Clearing tvsconfig information");
		for (int index = 0; index < tvsConfigs.length; index++) {
			tvsConfigs[index] = new XmlTvsInfo(index, "", "", 0);
		}
		tvsConfigCount = 0;

	}

	public void setSrstInfo(String srstOption, String ipAddress1, String ipAddress2,
							String ipAddress3, int port1,
							int port2, int port3, String certEnabled,
							byte[] certificate) {
		// Replaces any earlier SRST record with one built from all three addresses and ports and
		// the certificate fields.
		srstInfo = new SrstInfo(srstOption, ipAddress1, ipAddress2, ipAddress3,
				port1, port2, port3, certEnabled, certificate);
	}

	public void setCapfInfo(int Port, String IpType, String HostName,
							int capfProtCapability) {
		// Replaces any earlier CAPF record with a new one.
		capfInfo = new CapfInfo(Port, IpType, HostName, capfProtCapability);
	}

	/**
	 * Stores the three date and time values as given for their own getters; the fields start
	 * empty, so the getters return empty strings until this is called.
	 */
	public void setDateTimeInfo(String DateTemplate, String TimeZone,
								String OlsonTimeZone) {
		this.dateTemplate = DateTemplate;
		this.timeZone = TimeZone;
		this.olsonTimeZone = OlsonTimeZone;
	}

	/**
	 * Stores the time-zone data version and updater values; both start empty, so their getters
	 * return empty strings until this runs.
	 */
	public void setTzDataInfo(String tzOlsonVersion, String tzUpdater) {
		this.tzOlsonVersion = tzOlsonVersion;
		this.tzUpdater = tzUpdater;
	}

	public void setConnectionMonitorDuration(int ConnectionMonitorDuration) {
		this.connectionMonitorDuration = ConnectionMonitorDuration;
	}

	public int getConnectionMonitorDuration() {
		return connectionMonitorDuration;
	}

	public void setMissedCallLoggingOption(String MissedCallLoggingOption) {
		this.missedCallLoggingOption = MissedCallLoggingOption;
	}

	public String getMissedCallLoggingOption() {
		return missedCallLoggingOption;
	}

	public String getDateTemplate() {
		return dateTemplate;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getOlsonTimeZone() {
		return olsonTimeZone;
	}

	public String getTzOlsonVersion() {
		return tzOlsonVersion;
	}

	public String getTzUpdater() {
		return tzUpdater;
	}

	public void setRevertPriority(int r) {
		this.revertPriority = r;
	}

	public void setSystemG722Advertisement(int _systemG722Advertisement) {
		systemG722Advertisement = _systemG722Advertisement;
	}

	public void setPersonalization(int _personalization) {
		personalization = _personalization;
	}

	public void setSingleButtonBarge(int _sbb) {
		singleButtonBarge = _sbb;
	}

	/**
	 * Stored as given; no range check is done on the mode values.
	 */
	public void setIPAddressingMode(int IPAddressingMode) {
		this.ipAddressingMode = IPAddressingMode;
	}

	public void setIPPreferenceMode(int IPPreferenceMode) {
		this.ipPreferenceMode = IPPreferenceMode;
	}

	public void setAutoIPConfig(boolean AutoIPConfig) {
		this.autoIpConfig = AutoIPConfig;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPhoneServices(XmlServicesObject phoneServices) {
		this.phoneServices = phoneServices;
	}

	public void setVpnGroup(XmlVpnGroupObject vpnGroup) {
		this.vpnGroup = vpnGroup;
	}

}
