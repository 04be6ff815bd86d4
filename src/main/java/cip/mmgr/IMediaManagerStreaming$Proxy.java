package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each streaming call to the sink as an IMediaManagerStreaming$MediaInterfaceMessage and
 * waits for its result. Ids and parameter positions are those IMediaManagerStreaming$Dispatcher
 * reads: ids 1 and 3 use the 17-argument message, ids 5 and 7 the 7-argument one.
 */
public final class IMediaManagerStreaming$Proxy extends IMediaManagerStreaming$Source implements IMediaManagerStreaming
{
	public IMediaManagerStreaming$Proxy(MessageSink sink) {super(sink);}

	private Object call(IMediaManagerStreaming$MediaInterfaceMessage message) throws MediaManagerException {
		getSink().sinkMessage(message);
		return message.getResult();
	}

	private int callInt(IMediaManagerStreaming$MediaInterfaceMessage message) throws MediaManagerException {
		return ((Integer) call(message)).intValue();
	}

	private static Integer i(int value) {return new Integer(value);}

	private static Short s(short value) {return new Short(value);}

	private static Boolean b(boolean value) {return Boolean.valueOf(value);}

	@Override
	public short addEgressConnections(int callID, int streamID, NamedId contextID, int local, int bridge,
			short portState, IpAddress ipAddr, int[] ports, int rtpPort, int rtcpPort, short codecId,
			short payloadType, byte[] sendKey, byte[] receiveKey, int packetTime, MixingMode mixingMode,
			MixingParty mixingParty) throws MediaManagerException {
		IMediaManagerStreaming$MediaInterfaceMessage m = new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 1,
			i(callID), i(streamID), contextID, i(local), i(bridge), s(portState), ipAddr, ports, i(rtpPort), i(rtcpPort),
			s(codecId), s(payloadType), sendKey, receiveKey, i(packetTime), mixingMode, mixingParty);
		getSink().sinkMessage(m);
		return m.getShortResult();
	}

	@Override
	public int addEgressStream(int callID, int streamID, NamedId contextID, int local) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 2, i(callID), i(streamID), contextID, i(local)));
	}

	@Override
	public void setIngressPorts(int callID, int ports[]) {
		// The dispatcher posts no result for id 19, so nothing is awaited.
		getSink().sinkMessage(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 19, i(callID), ports));
	}

	@Override
	public int[] openIngressStreams(int callID, int oeject, NamedId context, IpAddress ipAddr, short channelType,
			int mode, int local, boolean startRecv, int rtpPort, int rtcpPort, short codecId, short payloadType,
			byte[] sendKey, byte[] receiveKey, int packetTime, MixingMode mixingMode, MixingParty mixingParty)
			throws MediaManagerException {
		return ((IMediaManagerStreaming$OpenIngressObject) call(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 3,
			i(callID), i(oeject), context, ipAddr, s(channelType), i(mode), i(local), b(startRecv), i(rtpPort), i(rtcpPort),
			s(codecId), s(payloadType), sendKey, receiveKey, i(packetTime), mixingMode, mixingParty))).ports;
	}

	@Override
	public int removeStream(int callID, int streamID, NamedId context, int local) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 4, i(callID), i(streamID), context, i(local)));
	}

	@Override
	public int updateEgress(int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,
			int packetTime) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 5, i(callID), i(streamID), i(switchID),
			i(local), ipAddr, s(mode), i(packetTime)));
	}

	@Override
	public int getPortStatus(int callID, int linePort) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 6, i(callID), i(linePort)));
	}

	@Override
	public int updateIngress(int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,
			boolean startRecv) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 7, i(callID), i(streamID), i(switchID),
			i(local), ipAddr, s(mode), b(startRecv)));
	}

	@Override
	public int clearPort(int callID, int linePort) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 8, i(callID), i(linePort)));
	}

	@Override
	public int playTone(ToneType linePort, ToneDirection dirMask, int tone, boolean volume) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 9, linePort, dirMask, i(tone), b(volume)));
	}

	@Override
	public int playToneSequence(short linePort, short[] tone, int seqId, short[] cycleCount, short[] cycleSteps,
			ToneDirection sxMask, boolean volume) throws MediaManagerException {
		// The seventh parameter travels in ioStream.
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 10,
			s(linePort), tone, i(seqId), cycleCount, cycleSteps, sxMask, b(volume)));
	}

	@Override
	public int stopTone(ToneType linePort, int seqId) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 11, linePort, i(seqId)));
	}

	@Override
	public int setMuted(boolean mute) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 12, b(mute)));
	}

	@Override
	public int setHold(boolean mute, boolean updateMedia) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 13, b(mute), b(updateMedia)));
	}

	@Override
	public int setStreamMode(int callID, int streamID, int switchID, short mode) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 14, i(callID), i(streamID), i(switchID), s(mode)));
	}

	@Override
	public int getStreamStatus(int callID, int streamID, int switchID) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 15, i(callID), i(streamID), i(switchID)));
	}

	@Override
	public int closeStream(int callId) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 16, i(callId)));
	}

	@Override
	public int releaseStream(int streamId) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 17, i(streamId)));
	}

	@Override
	public int resetStream(int callId, int streamId, int mode) throws MediaManagerException {
		return callInt(new IMediaManagerStreaming$MediaInterfaceMessage(this, (short) 18, i(callId), i(streamId), i(mode)));
	}
}
