/*
 * Serializes outgoing SCCP messages onto a raw output stream, with one send method per message
 * kind. Each method writes a header through writeHeader, then its fixed-width body fields through
 * the write helpers, then calls flush. The header length counts the four-byte message ID plus the
 * body, but not the length or reserved words. Every send method computes that length by hand, so
 * any change to a body must change its number too. The protocol version is read from the
 * SccpConnection on each write; it selects the header form, the address layout (17 and up) and
 * extra pad bytes in a few messages (19 and up). Strings go out as zero-padded fixed fields in
 * ISO-8859-1 unless a charset is named.
 */
package cip.sccp;

import cip.callagent.NamedId;
import cip.callagent.SoftKeyEvent;
import cip.io.IpAddress;
import cip.mmgr.MediaCapabilityList;
import cip.props.StringProperty;
import cip.logger.LogLevel;
import cip.core.ByteSwapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

final class SccpMessageWriter extends cip.io.MessageOutputStream
{
	/**
	 * Maps message IDs, boxed as Integer, to display names. It is static, filled once by the
	 * initializer below, and only read after that, through messageName.
	 */
	private static final Hashtable messageNames = new Hashtable();

	static
	{
		messageNames.put(new Integer(0x159), "AccessoryInfo");
		messageNames.put(new Integer(0x116), "ActivateCallPlane");
		messageNames.put(new Integer(0x13a), "AddParticipantReq");
		messageNames.put(new Integer(0x38), "AddParticipantRes");
		messageNames.put(new Integer(0x20), "Alarm");
		messageNames.put(new Integer(0x124), "AnnouncementFinish");
		messageNames.put(new Integer(0x13c), "AuditConferenceReq");
		messageNames.put(new Integer(0x39), "AuditConferenceRes");
		messageNames.put(new Integer(0x13d), "AuditParticipantReq");
		messageNames.put(new Integer(0x40), "AuditParticipantRes");
		messageNames.put(new Integer(0x119), "BackSpaceReq");
		messageNames.put(new Integer(0x97), "ButtonTemplate");
		messageNames.put(new Integer(0xe), "ButtonTemplateReq");
		messageNames.put(new Integer(0x156), "CallHistoryInfo");
		messageNames.put(new Integer(0x14a), "CallInfoV2");
		messageNames.put(new Integer(0x130), "CallSelectStat");
		messageNames.put(new Integer(0x111), "CallState");
		messageNames.put(new Integer(0x9b), "CapabilitiesReq");
		messageNames.put(new Integer(0x10), "CapabilitiesRes");
		messageNames.put(new Integer(0x13e), "ChangeParticipantReq");
		messageNames.put(new Integer(0x32), "ClearConference");
		messageNames.put(new Integer(0x9a), "ClearDisplay");
		messageNames.put(new Integer(0x115), "ClearNotify");
		messageNames.put(new Integer(0x121), "ClearPriNotify");
		messageNames.put(new Integer(0x113), "ClearPromptStatus");
		messageNames.put(new Integer(0x136), "CloseMultiMediaReceiveChannel");
		messageNames.put(new Integer(0x106), "CloseReceiveChannel");
		messageNames.put(new Integer(0x142), "ConfigStatV2");
		messageNames.put(new Integer(0xc), "ConfigStatReq");
		messageNames.put(new Integer(0x107), "ConnectionStatisticsReq");
		messageNames.put(new Integer(0x23), "ConnectionStatisticsRes");
		messageNames.put(new Integer(0x137), "CreateConferenceReq");
		messageNames.put(new Integer(0x35), "CreateConferenceRes");
		messageNames.put(new Integer(0x117), "DeactivateCallPlane");
		messageNames.put(new Integer(0x94), "DefineTimeDate");
		messageNames.put(new Integer(0x138), "DeleteConferenceReq");
		messageNames.put(new Integer(0x36), "DeleteConferenceRes");
		messageNames.put(new Integer(0x41), "DeviceToUserData");
		messageNames.put(new Integer(0x42), "DeviceToUserDataResponse");
		messageNames.put(new Integer(0x11d), "DialedNumber");
		messageNames.put(new Integer(0x143), "DisplayNotifyV2");
		messageNames.put(new Integer(0x144), "DisplayPriNotifyV2");
		messageNames.put(new Integer(0x145), "DisplayPromptStatusV2");
		messageNames.put(new Integer(0x99), "DisplayText");
		messageNames.put(new Integer(0x13b), "DropParticipantReq");
		messageNames.put(new Integer(0x4), "EnblocCall");
		messageNames.put(new Integer(0x15a), "EnhancedAlarm");
		messageNames.put(new Integer(0x135), "FlowControlCommand");
		messageNames.put(new Integer(0x141), "FlowControlNotify");
		messageNames.put(new Integer(0x146), "FeatureStatV2");
		messageNames.put(new Integer(0x34), "FeatureStatReq");
		messageNames.put(new Integer(0x90), "ForwardStat");
		messageNames.put(new Integer(0x9), "ForwardStatReq");
		messageNames.put(new Integer(0x2b), "HeadsetStatus");
		messageNames.put(new Integer(0x8), "HookFlash");
		messageNames.put(new Integer(0x100), "KeepAliveAck");
		messageNames.put(new Integer(0x0), "KeepAlive");
		messageNames.put(new Integer(0x3), "KeypadButton");
		messageNames.put(new Integer(0x147), "LineStatV2");
		messageNames.put(new Integer(0xb), "LineStatReq");
		messageNames.put(new Integer(0x157), "LocationInfo");
		messageNames.put(new Integer(0x4a), "MediaPathCapability");
		messageNames.put(new Integer(0x49), "MediaPathEvent");
		messageNames.put(new Integer(0x2c), "MediaResourceNotification");
		messageNames.put(new Integer(0x2a), "MediaTransmissionFailure");
		messageNames.put(new Integer(0x134), "MiscellaneousCommand");
		messageNames.put(new Integer(0x139), "ModifyConferenceReq");
		messageNames.put(new Integer(0x37), "ModifyConferenceRes");
		messageNames.put(new Integer(0x21), "MulticastMediaReceptionAck");
		messageNames.put(new Integer(0x4c), "MwiNotification");
		messageNames.put(new Integer(0x158), "MwiResponse");
		messageNames.put(new Integer(0x153), "Notification");
		messageNames.put(new Integer(0x127), "NotifyDtmfTone");
		messageNames.put(new Integer(0x6), "OffHook");
		messageNames.put(new Integer(0x24), "OffHookWithCgpn");
		messageNames.put(new Integer(0x7), "OnHook");
		messageNames.put(new Integer(0x131), "OpenMultiMediaReceiveChannel");
		messageNames.put(new Integer(0x31), "OpenMultiMediaReceiveChannelAck");
		messageNames.put(new Integer(0x22), "OpenReceiveChannelAck");
		messageNames.put(new Integer(0x105), "OpenReceiveChannel");
		messageNames.put(new Integer(0x14c), "PortClose");
		messageNames.put(new Integer(0x14b), "PortReq");
		messageNames.put(new Integer(0x45), "PortRes");
		messageNames.put(new Integer(0x47), "QoSErrorNotify");
		messageNames.put(new Integer(0x14d), "QoSListen");
		messageNames.put(new Integer(0x151), "QoSModify");
		messageNames.put(new Integer(0x14e), "QoSPath");
		messageNames.put(new Integer(0x46), "QoSResvNotify");
		messageNames.put(new Integer(0x14f), "QoSTeardown");
		messageNames.put(new Integer(0x81), "RegisterAck");
		messageNames.put(new Integer(0x2d), "RegisterAvailableLines");
		messageNames.put(new Integer(0x1), "Register");
		messageNames.put(new Integer(0x9d), "RegisterReject");
		messageNames.put(new Integer(0x11a), "RegisterTokenAck");
		messageNames.put(new Integer(0x11b), "RegisterTokenReject");
		messageNames.put(new Integer(0x29), "RegisterTokenReq");
		messageNames.put(new Integer(0x9f), "Reset");
		messageNames.put(new Integer(0x110), "SelectSoftKeys");
		messageNames.put(new Integer(0x128), "SendDtmfTone");
		messageNames.put(new Integer(0x12), "ServerReq");
		messageNames.put(new Integer(0x9e), "ServerRes");
		messageNames.put(new Integer(0x148), "ServiceURLStatV2");
		messageNames.put(new Integer(0x33), "ServiceURLStatReq");
		messageNames.put(new Integer(0x86), "SetLamp");
		messageNames.put(new Integer(0x89), "SetMicroMode");
		messageNames.put(new Integer(0x85), "SetRinger");
		messageNames.put(new Integer(0x88), "SetSpeakerMode");
		messageNames.put(new Integer(0x26), "SoftKeyEvent");
		messageNames.put(new Integer(0x25), "SoftKeySetReq");
		messageNames.put(new Integer(0x109), "SoftKeySetRes");
		messageNames.put(new Integer(0x28), "SoftKeyTemplateReq");
		messageNames.put(new Integer(0x108), "SoftKeyTemplateRes");
		messageNames.put(new Integer(0x149), "SpeedDialStatV2");
		messageNames.put(new Integer(0xa), "SpeedDialStatReq");
		messageNames.put(new Integer(0x122), "StartAnnouncement");
		messageNames.put(new Integer(0x11c), "StartMediaFailureDetection");
		messageNames.put(new Integer(0x8a), "StartMediaTransmission");
		messageNames.put(new Integer(0x154), "StartMediaTransmissionAck");
		messageNames.put(new Integer(0x101), "StartMulticastMediaReception");
		messageNames.put(new Integer(0x102), "StartMulticastMediaTransmission");
		messageNames.put(new Integer(0x132), "StartMultiMediaTransmission");
		messageNames.put(new Integer(0x155), "StartMultiMediaTransmissionAck");
		messageNames.put(new Integer(0x82), "StartTone");
		messageNames.put(new Integer(0x5), "Stimulus");
		messageNames.put(new Integer(0x123), "StopAnnouncement");
		messageNames.put(new Integer(0x8b), "StopMediaTransmission");
		messageNames.put(new Integer(0x103), "StopMulticastMediaReception");
		messageNames.put(new Integer(0x104), "StopMulticastMediaTransmission");
		messageNames.put(new Integer(0x133), "StopMultiMediaTransmission");
		messageNames.put(new Integer(0x83), "StopTone");
		messageNames.put(new Integer(0x12b), "SubscribeDtmfPayloadErr");
		messageNames.put(new Integer(0x129), "SubscribeDtmfPayloadReq");
		messageNames.put(new Integer(0x12a), "SubscribeDtmfPayloadRes");
		messageNames.put(new Integer(0x152), "SubscriptionStat");
		messageNames.put(new Integer(0x48), "SubscriptionStatReq");
		messageNames.put(new Integer(0xd), "TimeDateReq");
		messageNames.put(new Integer(0x118), "UnregisterAck");
		messageNames.put(new Integer(0x27), "Unregister");
		messageNames.put(new Integer(0x12e), "UnSubscribeDtmfPayloadErr");
		messageNames.put(new Integer(0x12c), "UnSubscribeDtmfPayloadReq");
		messageNames.put(new Integer(0x12d), "UnSubscribeDtmfPayloadRes");
		messageNames.put(new Integer(0x44), "UpdateCapabilitiesV3");
		messageNames.put(new Integer(0x150), "UpdateDSCP");
		messageNames.put(new Integer(0x13f), "UserToDeviceData");
		messageNames.put(new Integer(0x140), "VideoDisplayCommand");
		messageNames.put(new Integer(0x98), "Version");
		messageNames.put(new Integer(0xf), "VersionReq");
		messageNames.put(new Integer(0x30), "UpdateCapabilities");
	}

	/**
	 * Looks the ID up in the table; an ID with no entry yields null.
	 */
	public static final String messageName(int i)
	{
		return (String) messageNames.get(new Integer(i));
	}

	/**
	 * The connection is kept only for getProtocolVersion, which is read anew on every header and
	 * address write, so a version change on the connection shapes the next message. Both
	 * properties are fetched once here.
	 */
	public SccpMessageWriter(cip.io.RawOutputStream outputstream, SccpConnection connection)
	{
		super(outputstream);
		defaultCharset = "ISO-8859-1";
		deviceInfo = connection;

		StringProperty charsetProperty = (StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
		localeCharset = charsetProperty.getValue();

		alarmInfo = (SccpEnhancedAlarmInfo) SccpEnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");
	}

	public void sendKeepAlive()
		throws IOException
	{
		// A bare header: length 4 covers only the message ID (0x0, KeepAlive in the table), so no
		// body follows.
		writeHeader(4, 0x0);
		flush();
	}

	public void sendKeepAliveAck()
		throws IOException
	{
		// 256 is 0x100, KeepAliveAck in the table; like the keep-alive it has no body.
		writeHeader(4, 256);
		flush();
	}

	public void sendRegister(String deviceName, int instance, IpAddress hostIpAddrV4, IpAddress hostIpAddrV6, int deviceType, int maxStreams, int activeStreams, int maxProtocolVersion, int phoneFeatures, int maxConferences, byte macAddress[], int ipV4AddressScope, 
							int ipV6AddressScope, int maxLines, String loadName)
		throws IOException
	{
		// 128 bytes in all: 4 for the ID, 24 for name, zero word and instance, 4 for the IPv4
		// address, 24 for six ints, 12 for the MAC, 8 for two ints, 16 for the IPv6 address, 4 for
		// its scope and 32 for the load name.
		int length = 56;
		length += 12;
		length += 60;
		if (SccpLog.isLoggable(LogLevel.DEBUG))
		{
			SccpLog.logger.log(getClass().getName(), "?", "Sending SCCP REGISTER 0x01 msg, maxProtocolVersion=0x" + Integer.toHexString(maxProtocolVersion));
			// toString is called on both addresses only when DEBUG logging is enabled.
			SccpLog.logger.log(getClass().getName(), "?", "..hostIpAddrV4=" + hostIpAddrV4.toString() + ", hostIpAddrV6=" + hostIpAddrV6.toString());
		}
		// ID 1 is one of those writeHeader keeps in the old header form, so this header has the
		// same layout at every protocol version.
		writeHeader(length, 1);
		writeNameAndId(deviceName, instance);
		// An invalid address throws IllegalArgumentException here, after the header and name have
		// already been written.
		writeLegacyAddress(hostIpAddrV4);
		writeInt(deviceType);
		writeInt(maxStreams);
		writeInt(activeStreams);
		writeInt(maxProtocolVersion);
		writeInt(phoneFeatures);
		writeInt(maxConferences);
		// The MAC field is twelve bytes: a shorter array is zero-filled, a longer one cut.
		writePaddedBytes(macAddress, 12);
		writeInt(ipV4AddressScope);
		// Wire order differs from parameter order: maxLines sits between the IPv4 scope and the
		// IPv6 address, and the IPv6 scope follows that address.
		writeInt(maxLines);
		writeIpAddress(hostIpAddrV6);
		writeInt(ipV6AddressScope);
		writeFixedString(loadName, 32);
		flush();
	}

	public void sendUnregister()
		throws IOException
	{
		// 39 is 0x27, Unregister in the table; no body.
		writeHeader(4, 39);
		flush();
	}

	public void sendRegisterTokenReq(String deviceName, int instance, IpAddress hostIpAddrV4, IpAddress hostIpAddrV6, int deviceType)
		throws IOException
	{
		// 52 = 4 ID + 24 name block + 4 IPv4 address + 4 device type + 16 IPv6 address. ID 41
		// keeps the old header form at every version.
		writeHeader(52, 41);
		writeNameAndId(deviceName, instance);
		writeLegacyAddress(hostIpAddrV4);
		writeInt(deviceType);
		writeIpAddress(hostIpAddrV6);
		flush();
	}

	public void sendServerRes(String serverNames[], int ports[], int addresses[])
		throws IOException
	{
		// Five 48-byte names (240), five ports (20) and five 4-byte addresses (20), plus the ID.
		// From version 17 writeCallIdentifier writes 20 bytes per address instead of 4, hence 80
		// more, 364 in all.
		int i = 4 + 240 + 20 + 20;
		if (deviceInfo.getProtocolVersion() >= 17)
		{
			i += 80;
		}
		writeHeader(i, 158);
		// Each of the three arrays is read up to five entries and extra entries are ignored.
		// Missing names become a single space then zeros, missing ports 0, and missing addresses
		// IpAddress(0).
		for (int j = 0; j < 5; j++)
		{
			if (j < serverNames.length)
			{
				writeFixedString(serverNames[j], 48);
			} else
			{
				writeFixedString(" ", 48);
			}
		}

		for (int k = 0; k < 5; k++)
		{
			if (k < ports.length)
			{
				writeInt(ports[k]);
			} else
			{
				writeInt(0);
			}
		}

		for (int l = 0; l < 5; l++)
		{
			if (l < addresses.length)
			{
				writeCallIdentifier(new IpAddress(addresses[l]));
			} else
			{
				writeCallIdentifier(new IpAddress(0));
			}
		}

		flush();
	}

	public void sendSimpleStatus(int status)
		throws IOException
	{
		// Length 8 is the ID plus the one status word.
		writeHeader(8, 2);
		writeInt(status);
		flush();
	}

	public void sendAlarm(int severity, String text, int param1, int param2)
		throws IOException
	{
		// 96 = ID + severity + 80-byte text + two params. Only the text uses the locale charset
		// from the constructor. ID 32 keeps the old header form at every version.
		writeHeader(96, 32);
		writeInt(severity);
		writePaddedString(text, 80, localeCharset);
		writeInt(param1);
		writeInt(param2);
		flush();
	}

	void sendEnhancedAlarmText(String alarmText)
		throws IOException
	{
		// 346 (0x15a, EnhancedAlarm) is the one ID writeHeader does not record into alarmInfo, and
		// it keeps the old header. Text longer than 1999 bytes is cut to 1999 bytes plus a zero.
		writeHeader(2004, 346);
		writeFixedString(alarmText, 2000);
		flush();
	}

	public void sendAccessoryInfo(int accessoryType, int accessoryState, int accessoryValue, String accessoryName, String accessoryDetails)
		throws IOException
	{
		// 168 = ID + three ints + 24-byte name + 128-byte details. ID 345 keeps the old header
		// form.
		writeHeader(168, 345);
		writeInt(accessoryType);
		writeInt(accessoryState);
		writeInt(accessoryValue);
		writeFixedString(accessoryName, 24);
		writeFixedString(accessoryDetails, 128);
		flush();
	}

	public void sendButtonTemplateReq()
		throws IOException
	{
		writeHeader(4, 14);
		flush();
	}

	public void sendButtonTemplateIndex(int index)
		throws IOException
	{
		// Uses the same ID 14 as sendButtonTemplateReq; on the wire the two differ only by the
		// length (8 against 4) and this trailing index word.
		writeHeader(8, 14);
		writeInt(index);
		flush();
	}

	public void sendButtonTemplate(int offset, int count, int total, Pair records[])
		throws IOException
	{
		// ID plus offset, count and total (12), plus two bytes per record. Count and total are
		// written as given and not checked against records.length.
		writeHeader(16 + 2 * records.length, 151);
		writeInt(offset);
		writeInt(count);
		writeInt(total);
		for (int l = 0; l < records.length; l++)
		{
			// Each Pair field is cast to byte, so only its low 8 bits are sent.
			writeByte((byte) records[l].first);
			writeByte((byte) records[l].second);
		}

		flush();
	}

	public void sendSoftKeyTemplateReq()
		throws IOException
	{
		writeHeader(4, 40);
		flush();
	}

	public void sendSoftKeySetReq()
		throws IOException
	{
		writeHeader(4, 37);
		flush();
	}

	public void sendLineStatReq(int lineNumber)
		throws IOException
	{
		writeHeader(8, 11);
		writeInt(lineNumber);
		flush();
	}

	public void sendLineStatV2(int lineNumber, int lineType, String number, String displayName, String label)
		throws IOException
	{
		int numberLength = number.length() + 1 < 24 ? number.length() + 1 : 24;
		byte bytes[] = displayName.getBytes("utf-8");
		int nameLength = bytes.length + 1 < 40 ? bytes.length + 1 : 40;
		bytes = label.getBytes("utf-8");
		int labelLength = bytes.length + 1 < 40 ? bytes.length + 1 : 40;
		// 12 is the ID plus lineNumber and lineType; the total need not be a multiple of 4.
		writeHeader(12 + numberLength + nameLength + labelLength, 327);
		writeInt(lineNumber);
		writeInt(lineType);
		writeFixedString(number, numberLength);
		writePaddedString(displayName, nameLength, "utf-8");
		writePaddedString(label, labelLength, "utf-8");
		flush();
	}

	public void sendLineStat(int index, String number, String name, String label, int reserved)
		throws IOException
	{
		// Fixed layout: ID, index, then 24-, 40- and 40-byte string fields, all in ISO-8859-1.
		writeHeader(112, 146);
		writeInt(index);
		writeFixedString(number, 24);
		writeFixedString(name, 40);
		writeFixedString(label, 40);
		flush();
	}

	public void sendSpeedDialStatReq(int index)
		throws IOException
	{
		writeHeader(8, 10);
		writeInt(index);
		flush();
	}

	public void sendFeatureStatReq(int index)
		throws IOException
	{
		writeHeader(8, 52);
		writeInt(index);
		flush();
	}

	public void sendFeatureStatRequestPair(int index, int subIndex)
		throws IOException
	{
		// Same ID 52 as sendFeatureStatReq; the extra subIndex word raises the length from 8 to
		// 12.
		writeHeader(12, 52);
		writeInt(index);
		writeInt(subIndex);
		flush();
	}

	public void sendServiceURLStatReq(int index)
		throws IOException
	{
		writeHeader(8, 51);
		writeInt(index);
		flush();
	}

	public void sendSubscriptionStatReq(int transactionId, int featureId, int timer, String subscriptionId)
		throws IOException
	{
		// 80 = ID + three ints + 64-byte subscription ID.
		writeHeader(80, 72);
		writeInt(transactionId);
		writeInt(featureId);
		writeInt(timer);
		writeFixedString(subscriptionId, 64);
		flush();
	}

	public void sendSpeedDialStatV2(int index, String number, String label)
		throws IOException
	{
		byte bytes[] = null;
		// Same sizing as sendLineStatV2: "5551234" gives 8 and a 10-byte label gives 11, so the
		// length is 8 + 8 + 11 = 27.
		int numberLength = number.length() + 1 < 24 ? number.length() + 1 : 24;
		bytes = label.getBytes("utf-8");
		int labelLength = bytes.length + 1 < 40 ? bytes.length + 1 : 40;
		writeHeader(8 + numberLength + labelLength, 329);
		writeInt(index);
		writeFixedString(number, numberLength);
		writePaddedString(label, labelLength, "utf-8");
		flush();
	}

	public void sendSpeedDialStat(int index, String number, String label)
		throws IOException
	{
		// Fixed 72 = ID + index + 24 + 40. Unlike the number, the label is UTF-8, still in a fixed
		// 40-byte field.
		writeHeader(72, 145);
		writeInt(index);
		writeFixedString(number, 24);
		writePaddedString(label, 40, "utf-8");
		flush();
	}

	public void sendConfigStatReq()
		throws IOException
	{
		writeHeader(4, 12);
		flush();
	}

	public void sendCapabilitiesRes(MediaCapabilityList capabilityList)
		throws IOException
	{
		// 8 + 16n covers the ID, the count word and four words per capability, the last always
		// zero; three capabilities give 56.
		writeHeader(8 + 16 * capabilityList.getCapabilities().length, 16);
		writeInt(capabilityList.getCapabilities().length);
		for (int i = 0; i < capabilityList.getCapabilities().length; i++)
		{
			// The codec is converted to the legacy code through CapabilityMapper before writing.
			writeInt(CapabilityMapper.toLegacyCode(capabilityList.getCapabilities()[i].getCodec()));
			writeInt(capabilityList.getCapabilities()[i].getMaxFramesPerPacket());
			writeInt(capabilityList.getCapabilities()[i].getCodecParameter());
			writeInt(0);
		}

		flush();
	}

	public void sendOpenReceiveChannelAck(int status, IpAddress address, short port, int partyId, int callId)
		throws IOException
	{
		// 24 = ID + status + 4-byte address + port and zero short + party + call. From version 17
		// the address becomes 20 bytes (type plus 16), giving 40.
		if (deviceInfo.getProtocolVersion() < 17)
		{
			writeHeader(24, 34);
		} else
		{
			writeHeader(40, 34);
		}
		writeInt(status);
		writeCallIdentifier(address);
		// The zero short after the port fills out a 4-byte word.
		writeShort(port);
		writeShort(0);
		writeInt(partyId);
		writeInt(callId);
		flush();
	}

	public void sendPortRes(int callId, int partyId, int mediaType, IpAddress address, short port, short controlPort, int status)
		throws IOException
	{
		// 32 = ID + call, party, media type + address + port and zero + control port and zero +
		// status. Version 17 adds 16 for the wider address, giving 48.
		if (deviceInfo.getProtocolVersion() < 17)
		{
			writeHeader(32, 69);
		} else
		{
			writeHeader(48, 69);
		}
		writeInt(callId);
		writeInt(partyId);
		writeInt(mediaType);
		writeCallIdentifier(address);
		writeShort(port);
		writeShort(0);
		writeShort(controlPort);
		writeShort(0);
		writeInt(status);
		flush();
	}

	public void sendStartMediaTransmissionAck(int callId, int partyId, int streamId, IpAddress address, short port, int status)
		throws IOException
	{
		// 28 = ID + call, party, stream + address + port and zero + status; 44 once the address
		// widens at version 17.
		if (deviceInfo.getProtocolVersion() < 17)
		{
			writeHeader(28, 340);
		} else
		{
			writeHeader(44, 340);
		}
		writeInt(callId);
		writeInt(partyId);
		writeInt(streamId);
		writeCallIdentifier(address);
		writeShort(port);
		writeShort(0);
		writeInt(status);
		flush();
	}

	public void sendStartMultiMediaTransmissionAck(int callId, int partyId, int streamId, IpAddress address, short port, int status)
		throws IOException
	{
		// Same layout and sizes as sendStartMediaTransmissionAck, under ID 341.
		if (deviceInfo.getProtocolVersion() < 17)
		{
			writeHeader(28, 341);
		} else
		{
			writeHeader(44, 341);
		}
		writeInt(callId);
		writeInt(partyId);
		writeInt(streamId);
		writeCallIdentifier(address);
		writeShort(port);
		writeShort(0);
		writeInt(status);
		flush();
	}

	public void sendMulticastMediaReceptionAck(int status, int partyId, int callId)
		throws IOException
	{
		// 16 = ID + three ints; with no address, the size is the same at every version.
		writeHeader(16, 33);
		writeInt(status);
		writeInt(partyId);
		writeInt(callId);
		flush();
	}

	public void sendOpenMultiMediaReceiveChannelAck(int status, IpAddress address, short port, int partyId, int callId)
		throws IOException
	{
		if (deviceInfo.getProtocolVersion() < 17)
		{
			writeHeader(24, 49);
		} else
		{
			writeHeader(40, 49);
		}
		writeInt(status);
		writeCallIdentifier(address);
		writeShort(port);
		writeShort(0);
		writeInt(partyId);
		writeInt(callId);
		flush();
	}

	public void sendMiscellaneousCommand(int conferenceId, int partyId, int callId, int commandType, int commandData[])
		throws IOException
	{
		// 56 = ID + four ints + nine data words. commandData must hold at least nine entries, or
		// ArrayIndexOutOfBoundsException follows after the header and the first four ints are
		// written; entries past nine are ignored.
		writeHeader(56, 308);
		writeInt(conferenceId);
		writeInt(partyId);
		writeInt(callId);
		writeInt(commandType);
		for (int i = 0; i < 9; i++)
		{
			writeInt(commandData[i]);
		}

		flush();
	}

	public void sendFlowControlCommand(int conferenceId, int partyId, int callId, int maxBitRate)
		throws IOException
	{
		writeHeader(20, 309);
		writeInt(conferenceId);
		writeInt(partyId);
		writeInt(callId);
		writeInt(maxBitRate);
		flush();
	}

	public void sendForwardStatReq(int lineNumber)
		throws IOException
	{
		writeHeader(8, 9);
		writeInt(lineNumber);
		flush();
	}

	public void sendTimeDateReq()
		throws IOException
	{
		writeHeader(4, 13);
		flush();
	}

	public void sendKeypadButton(String number, int lineNumber)
		throws IOException
	{
		// newer protocol versions align the fields after the 24-byte string
		boolean padded = deviceInfo.getProtocolVersion() >= 19;
		// At version 19 one zero byte follows the string and three follow lineNumber, four extra
		// in all, so 32 becomes 36. The int then starts 25 bytes into the body.
		writeHeader(padded ? 36 : 32, 4);
		writeFixedString(number, 24);
		if (padded)
		{
			writeByte(0);
		}
		writeInt(lineNumber);
		if (padded)
		{
			write(new byte[] {0, 0, 0});
		}
		flush();
	}

	public void sendHeadsetStatus(boolean headsetOn)
		throws IOException
	{
		writeHeader(8, 43);
		// Headset on is sent as 1 and off as 2.
		writeInt(headsetOn ? 1 : 2);
		flush();
	}

	public void sendMediaPathEvent(int pathId, int event)
		throws IOException
	{
		writeHeader(12, 73);
		writeInt(pathId);
		writeInt(event);
		flush();
	}

	public void sendMediaPathCapability(int pathId, int capability)
		throws IOException
	{
		writeHeader(12, 74);
		writeInt(pathId);
		writeInt(capability);
		flush();
	}

	public void sendKeypadButtonEvent(int button, NamedId namedId)
		throws IOException
	{
		// ID 3 (KeypadButton in the table); 16 = ID + button + the NamedId type and id.
		writeHeader(16, 3);
		writeInt(button);
		writeInt(namedId.getType());
		writeInt(namedId.getId());
		flush();
	}

	public void sendStimulus(int instance, int stimulus)
		throws IOException
	{
		// stimulus precedes instance on the wire, the reverse of the parameter order. This method
		// and the next two share ID 5 and differ only in length (12, 16, 20) and trailing words.
		writeHeader(12, 5);
		writeInt(stimulus);
		writeInt(instance);
		flush();
	}

	public void sendStimulusWithZero(int instance, int stimulus)
		throws IOException
	{
		writeHeader(16, 5);
		writeInt(stimulus);
		writeInt(instance);
		writeInt(0);
		flush();
	}

	public void sendStimulusWithExtra(int instance, int stimulus, int extra)
		throws IOException
	{
		// A zero word sits between instance and extra, as in sendStimulusWithZero.
		writeHeader(20, 5);
		writeInt(stimulus);
		writeInt(instance);
		writeInt(0);
		writeInt(extra);
		flush();
	}

	public void sendOffHook(NamedId namedId)
		throws IOException
	{
		// 12 = ID + the NamedId type and id; sendOnHook has the same layout.
		writeHeader(12, 6);
		writeInt(namedId.getType());
		writeInt(namedId.getId());
		flush();
	}

	public void sendOnHook(NamedId namedId)
		throws IOException
	{
		writeHeader(12, 7);
		writeInt(namedId.getType());
		writeInt(namedId.getId());
		flush();
	}

	public void sendSoftKeyEvent(SoftKeyEvent softKey, NamedId namedId)
		throws IOException
	{
		writeHeader(16, 38);
		// getData must return an Integer, or a ClassCastException is thrown after the header is
		// written.
		writeInt(((Integer) softKey.getData()).intValue());
		writeInt(namedId.getType());
		writeInt(namedId.getId());
		flush();
	}

	public void sendOffHookWithCgpn(NamedId namedId, int applicationId, int transactionId, String data)
		throws IOException
	{
		// IDs 46 and 47 go through the shared sendUserData layout; neither has an entry in the
		// table.
		sendUserData(46, namedId, applicationId, transactionId, data);
	}

	public void sendOnHookWithCgpn(NamedId namedId, int applicationId, int transactionId, String data)
		throws IOException
	{
		sendUserData(47, namedId, applicationId, transactionId, data);
	}

	public void sendDeviceToUserDataResponse(NamedId namedId, int applicationId, int transactionId, int sequenceFlag, int displayPriority, int conferenceId, int appInstanceId, int routingId, String data)
		throws IOException
	{
		// ID 66 is 0x42, DeviceToUserDataResponse in the table.
		sendUserDataBlock(66, namedId, applicationId, transactionId, sequenceFlag, displayPriority, conferenceId, appInstanceId, routingId, data);
	}

	private void sendUserData(int messageId, NamedId namedId, int applicationId, int transactionId, String data)
		throws IOException
	{
		// data length including terminator, rounded down to a multiple of 4
		int dataLength = (4 + measureStringLength(data)) >> 2;
		// The field is always at least one byte longer than the text, so writeFixedString never
		// cuts it. A 5-byte text gives (9 >> 2) << 2 = 8, a 4-byte text also 8, and empty text 4.
		dataLength <<= 2;
		// 24 = ID + five ints. dataLength goes both into the header length and into its own field.
		writeHeader(24 + dataLength, messageId);
		writeInt(applicationId);
		writeInt(namedId.getType());
		writeInt(namedId.getId());
		writeInt(transactionId);
		writeInt(dataLength);
		writeFixedString(data, dataLength);
		flush();
	}

	private void sendUserDataBlock(int messageId, NamedId namedId, int applicationId, int transactionId, int sequenceFlag, int displayPriority, int conferenceId, int appInstanceId, int routingId, String data)
		throws IOException
	{
		int dataLength = (4 + measureStringLength(data)) >> 2;
		dataLength <<= 2;
		// 44 = ID + ten ints, then the padded data field sized as in sendUserData.
		writeHeader(44 + dataLength, messageId);
		writeInt(applicationId);
		writeInt(namedId.getType());
		writeInt(namedId.getId());
		writeInt(transactionId);
		writeInt(dataLength);
		writeInt(sequenceFlag);
		writeInt(displayPriority);
		writeInt(conferenceId);
		writeInt(appInstanceId);
		writeInt(routingId);
		writeFixedString(data, dataLength);
		flush();
	}

	private void writeLegacyAddress(IpAddress address)
		throws IOException
	{
		if (!address.isValid())
		{
			// Used only by the two registration messages, so both reject an invalid IPv4 address.
			throw new IllegalArgumentException();
		} else
		{
			// Always the 4-byte form passed through ByteSwapper.swap, with no version check,
			// unlike writeCallIdentifier.
			writeInt(ByteSwapper.swap(address.getAddressInt()));
			return;
		}
	}

	private void writeIpAddress(IpAddress address)
		throws IOException
	{
		// Always 16 bytes: shorter arrays are zero-filled, longer ones cut.
		writePaddedBytes(address.getAddressBytes(), 16);
	}

	private void writeCallIdentifier(IpAddress address)
		throws IOException
	{
		// Version 17 and up: an address type word and 16 bytes, 20 in all; below that, a single
		// swapped int of 4 bytes. This 16-byte difference is the gap between the paired lengths in
		// the ack and PortRes methods and the 80 in sendServerRes.
		if (deviceInfo.getProtocolVersion() >= 17)
		{
			writeInt(address.getAddressType());
			writeIpAddress(address);
		} else
		{
			writeInt(ByteSwapper.swap(address.getAddressInt()));
		}
	}

	private void writeFixedString(String text, int length)
		throws IOException
	{
		// A null charset makes writePaddedString fall back to defaultCharset.
		writePaddedString(text, length, null);
	}

	private void writePaddedString(String text, int length, String charsetName)
		throws IOException
	{
		if (SccpLog.isLoggable(LogLevel.DEBUG))
		{
			// The trace line carries the full text of every string field written.
			SccpLog.logger.trace(getClass().getName(), "?", "writeString:\tstring=" + text + "\tlength=" + length + "\tcharSetName=" + charsetName);
		}
		byte bytes[] = null;
		if (charsetName != null)
		{
			bytes = text.getBytes(charsetName);
		} else
		{
			bytes = text.getBytes(defaultCharset);
		}
		// too long: truncate and keep a terminating zero; otherwise pad with zeros
		if (bytes.length > length)
		{
			// Example with length 4: "12345" goes out as "123" and a zero, "ab" as "ab" and two
			// zeros, and a text of exactly 4 bytes is sent whole with no terminator.
			for (int j = 0; j < length - 1; j++)
			{
				write(bytes[j]);
			}

			write(0);
		} else
		{
			write(bytes);
			for (int k = bytes.length; k < length; k++)
			{
				write(0);
			}

		}
	}

	private int measureStringLength(String text)
		throws UnsupportedEncodingException
	{
		// Returns the defaultCharset byte count with no terminator; the user-data and stats-text
		// sizes build on it.
		return measureBytes(text, null);
	}

	private int measureBytes(String text, String charsetName)
		throws UnsupportedEncodingException
	{
		int length = 0;
		if (charsetName != null)
		{
			length = text.getBytes(charsetName).length;
		} else
		{
			length = text.getBytes(defaultCharset).length;
		}
		return length;
	}

	private void writePaddedBytes(byte data[], int length)
		throws IOException
	{
		// Unlike writePaddedString, a too-long array is cut to exactly length bytes, with no
		// terminating zero.
		if (data.length > length)
		{
			for (int j = 0; j < length; j++)
			{
				write(data[j]);
			}

		} else
		{
			write(data);
			for (int k = data.length; k < length; k++)
			{
				write(0);
			}

		}
	}

	private void writeHeader(int length, int messageId)
		throws IOException
	{
		if (SccpLog.isLoggable(LogLevel.INFO))
		{
			// Logged at trace level, but gated on INFO.
			SccpLog.logger.trace(getClass().getName(), "?", "Writing Sccp Length: " + length + " for SCCP MSG: 0x" + Integer.toHexString(messageId));
		}
		// Both header forms take 12 bytes, so the length passed in is unaffected by the choice. In
		// the newer form the reserved word is the version byte followed by three zero bytes.
		int version = deviceInfo.getProtocolVersion();
		// from version 17 on the reserved word carries the protocol version, except for registration and alarm messages
		if (version >= 17 && messageId != 1 && messageId != 41 && messageId != 32 && messageId != 345 && messageId != 346)
		{
			writeInt(length);
			writeByte(version);
			writeByte(0);
			writeShort(0);
			writeInt(messageId);
		} else
		{
			writeInt(length);
			writeInt(0);
			writeInt(messageId);
		}
		if (messageId != 346)
		{
			// Every header but EnhancedAlarm's stores its ID here, so alarmInfo holds the ID of
			// the last such header written; sending the enhanced alarm text leaves that value
			// unchanged.
			alarmInfo.setAlarmSlot21(messageId);
		}
	}

	private void writeNameAndId(String name, int instance)
		throws IOException
	{
		// 24 bytes: a 16-byte name, a zero word, then the instance.
		writeFixedString(name, 16);
		writeInt(0);
		writeInt(instance);
	}

	public void sendUpdateCapabilities(MediaCapabilityList capabilityList, int values[])
		throws IOException
	{
		// The length is fixed at 1844 whatever the inputs. The body matches it only with at most
		// 18 capabilities and 387 values: 4 ID + 4 count + 77 × 4 + 18 × 16 + 310 × 4 = 1844.
		writeHeader(24 + 10 * 12 + 43 * 4 + 72 * 4 + 290 * 4 + 80, 48);
		writeInt(capabilityList.getCapabilities().length);
		int i;
		// The first 77 values precede the capability block; fewer than 77 entries throws
		// ArrayIndexOutOfBoundsException.
		for (i = 0; i < 77; i++)
		{
			writeInt(values[i]);
		}

		int j;
		for (j = 0; j < capabilityList.getCapabilities().length; j++)
		{
			writeInt(CapabilityMapper.toLegacyCode(capabilityList.getCapabilities()[j].getCodec()));
			writeInt(capabilityList.getCapabilities()[j].getMaxFramesPerPacket());
			writeInt(capabilityList.getCapabilities()[j].getCodecParameter());
			writeInt(0);
		}

		// Empty capability slots are zero-filled up to 18. With more than 18 capabilities this
		// loop writes nothing and the block exceeds 288 bytes.
		for (; j < 18; j++)
		{
			writeInt(0);
			writeInt(0);
			writeInt(0);
			writeInt(0);
		}

		// Values from index 77 on follow the capability block.
		for (; i < values.length; i++)
		{
			writeInt(values[i]);
		}

		flush();
	}

	public void sendCallInfo(String directoryNumber, int callId, boolean clearStats, int packetsSent, int octetsSent, int packetsReceived, int octetsReceived, int packetsLost, int jitter, int latency)
		throws IOException
	{
		boolean padded = deviceInfo.getProtocolVersion() >= 19;
		// 64 = ID + 24-byte number + nine ints. At version 19 one zero byte after the number and
		// three after latency make 68.
		writeHeader(padded ? 68 : 64, 35);
		writeFixedString(directoryNumber, 24);
		if (padded)
		{
			writeByte(0);
		}
		writeInt(callId);
		writeInt(clearStats ? 1 : 0);
		writeInt(packetsSent);
		writeInt(octetsSent);
		writeInt(packetsReceived);
		writeInt(octetsReceived);
		writeInt(packetsLost);
		writeInt(jitter);
		writeInt(latency);
		if (padded)
		{
			write(new byte[] {0, 0, 0});
		}
		flush();
	}

	public void sendCallInfoWithName(String directoryNumber, int callId, boolean clearStats, int packetsSent, int octetsSent, int packetsReceived, int octetsReceived, int packetsLost, int jitter, 
								int latency, String statsText)
		throws IOException
	{
		boolean padded = deviceInfo.getProtocolVersion() >= 19;
		int textLength = measureStringLength(statsText);
		// 68 is sendCallInfo's 64 plus the textLength word. At version 19 only the one byte after
		// the number is added, with no trailing three, and the alignment pad goes into the text
		// field instead.
		int length = 68 + textLength;
		if (padded)
		{
			length++;
		}
		// pad the message to a multiple of 4 bytes
		int padding = 0;
		if (length % 4 != 0)
		{
			// Example below version 19: a 10-byte text gives 78 and padding 2, so the header says
			// 80 and the text field is 12 bytes with two zeros. An 8-byte text gives 76 and
			// padding 0, so the text fills its 8-byte field with no terminator. At version 19 the
			// 10-byte text gives 79 and padding 1.
			padding = 4 - length % 4;
		}
		writeHeader(length + padding, 35);
		writeFixedString(directoryNumber, 24);
		if (padded)
		{
			writeByte(0);
		}
		writeInt(callId);
		writeInt(clearStats ? 1 : 0);
		writeInt(packetsSent);
		writeInt(octetsSent);
		writeInt(packetsReceived);
		writeInt(octetsReceived);
		writeInt(packetsLost);
		writeInt(jitter);
		writeInt(latency);
		// This word carries the unpadded byte count, while the string field takes textLength +
		// padding bytes.
		writeInt(textLength);
		writeFixedString(statsText, textLength + padding);
		flush();
	}

	public void sendDeviceToUserData(int applicationId, NamedId namedId, int transactionId, int sequenceFlag, int displayPriority, int conferenceId, int appInstanceId, int routingId, String data)
		throws IOException
	{
		// Same sizing and layout as sendUserDataBlock under ID 65 (DeviceToUserData); only the
		// parameter order differs, with applicationId first.
		int dataLength = (4 + measureStringLength(data)) >> 2;
		dataLength <<= 2;
		writeHeader(44 + dataLength, 65);
		writeInt(applicationId);
		writeInt(namedId.getType());
		writeInt(namedId.getId());
		writeInt(transactionId);
		writeInt(dataLength);
		writeInt(sequenceFlag);
		writeInt(displayPriority);
		writeInt(conferenceId);
		writeInt(appInstanceId);
		writeInt(routingId);
		writeFixedString(data, dataLength);
		flush();
	}

	public void sendRegisterAvailableLines(int lineCount)
		throws IOException
	{
		// 45 is 0x2d, RegisterAvailableLines in the table.
		writeHeader(8, 45);
		writeInt(lineCount);
		flush();
	}

	/**
	 * Charset for every string field written with no charset named, set to ISO-8859-1.
	 * measureStringLength uses it too, so computed sizes match the bytes written.
	 */
	private final String defaultCharset;

	/**
	 * Read only through getProtocolVersion, on each header and address write.
	 */
	private SccpConnection deviceInfo;

	/**
	 * User-locale charset from the properties, used only for the alarm text in sendAlarm.
	 */
	private final String localeCharset;

	/**
	 * Receives the message ID of every header written except EnhancedAlarm's.
	 */
	private final SccpEnhancedAlarmInfo alarmInfo;
}
