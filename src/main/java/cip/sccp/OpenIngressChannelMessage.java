/*
 * Decodes an open-ingress request, checks its multicast address, maps its codec to a capability
 * and asks the streaming component to open the ingress streams. readPayload fills the fields in
 * wire order and dispatch only reads them, so a message must be read before it is dispatched.
 */
package cip.sccp;

import cip.io.IpAddress;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class OpenIngressChannelMessage extends CapabilityMapper
{

	private int streamId;
	private int portId;
	private IpAddress multicastAddress;
	private int port;
	private int packetLength;
	private int codec;
	private int bitrate;
	private boolean secure;
	private short priority;
	private int encoding;
	private int sampleSize;
	private short channelMode;
	private short channelCount;

	@Override
	void readPayload(SccpInputStream sccpinputstream) throws IOException
	{
		streamId = sccpinputstream.readInt();
		portId = sccpinputstream.readInt();
		multicastAddress = readAddress(sccpinputstream);
		port = sccpinputstream.readInt();
		packetLength = sccpinputstream.readInt();
		codec = sccpinputstream.readInt();
		bitrate = sccpinputstream.readInt();
		secure = sccpinputstream.readBoolean();
		priority = sccpinputstream.readShort();
		// codecs 86 and 89 carry four byte-sized parameters instead of a single int
		if(codec == 86 || codec == 89)
		{
			// For these codecs sampleSize, channelMode and channelCount are set here; for other
			// codecs they keep their values, 0 on a fresh instance.
			encoding = sccpinputstream.readByte();
			sampleSize = sccpinputstream.readByte();
			channelMode = (short)sccpinputstream.readByte();
			channelCount = (short)sccpinputstream.readByte();
		} else
		{
			encoding = sccpinputstream.readInt();
		}
		// Only channel number 5 and above carry a trailing call-agent id.
		if(sccpinputstream.getChannelNumber() >= 5)
		{
			callManager = sccpinputstream.readCallAgentId();
		}
	}

	@Override
	void dispatch()
	{
		// An address that fails isExpectedFrame ends dispatch after a debug log, with no stream
		// opened.
		if(!isExpectedFrame(multicastAddress))
		{
			MessageRegistry.logDebug(getClass().getName(), (new StringBuilder("invalid multicastIpAddr:")).append(multicastAddress).toString());
			return;
		}
		int i = mapCapability(codec, encoding, sampleSize);
		// A mapped result of 0 skips the open silently.
		if(i != 0)
			try
			{
				// port is narrowed to short, so values above 32767 wrap negative; the remaining
				// arguments are fixed zeros, empty arrays and no mixing. Failures are logged only.
				streamingValue().openIngressStreams(streamId, portId, callManager, multicastAddress, (short)port, i, packetLength, secure, bitrate, 0, (short)0, (short)0, new byte[0], new byte[0], 0, MixingMode.MIXING_NONE, MixingParty.MIXING_PARTY_NONE);
			}
			catch(MediaManagerException mediamanagerexception)
			{
				MessageRegistry.logInfo(getClass().getName(), mediamanagerexception.toString());
			}
			catch(QueueEmptyException queueemptyexception)
			{
				MessageRegistry.logInfo(getClass().getName(), (new StringBuilder(" openIngressChannel")).append(queueemptyexception.toString()).toString());
			}
	}

	OpenIngressChannelMessage()
	{
	}
}
