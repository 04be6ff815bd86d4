package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Streaming calls of the media manager, sent as messages with family id 2561 and unpacked by
 * IMediaManagerStreaming$Dispatcher.
 */
public interface IMediaManagerStreaming extends ConfigSubsystem {

	/**
	 * Must equal the value returned by IMediaManagerStreaming$1.getFamilyId, because the
	 * dispatcher compares the two.
	 */
	short ID_FAMILY = 2561;

	/**
	 * Returns a short. The dispatcher widens it to int to store the reply.
	 */
	short addEgressConnections(
	    int callID, 
        int streamID, 
	    NamedId contextID, 
	    int local,
        int bridge,
        short portState,
        IpAddress ipAddr,
        int [] ports,
        int rtpPort,
        int rtcpPort,
        short codecId,
        short payloadType,
        byte[] sendKey,
        byte[] receiveKey,
        int packetTime,
        MixingMode mixingMode,
        MixingParty mixingParty
        ) throws MediaManagerException;

    int addEgressStream (
        int callID,
        int streamID,
        NamedId contextID,
        int local
        )throws MediaManagerException;

	/**
	 * Returns nothing, so the dispatcher posts no result for this call.
	 */
	void setIngressPorts(int callID, int ports[]);

	/**
	 * The dispatcher copies the returned port array into an
	 * IMediaManagerStreaming$OpenIngressObject before posting it. The array must not be null,
	 * because the copy reads its length.
	 */
	int []openIngressStreams(
        int callID, 
        int oeject,
        NamedId context,
        IpAddress ipAddr,
        short channelType,
        int mode,
        int local,
        boolean startRecv,
        int rtpPort,
        int rtcpPort,
        short codecId,
        short payloadType,
        byte[] sendKey,
        byte[] receiveKey,
        int packetTime,
        MixingMode mixingMode,
        MixingParty mixingParty
      ) throws MediaManagerException; 

	int removeStream(int callID, int streamID, NamedId context, int local)throws MediaManagerException;
	int updateEgress (int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,	int packetTime) throws MediaManagerException;
	int getPortStatus (int callID, int linePort)throws MediaManagerException;
	int updateIngress (int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,	 boolean startRecv) throws MediaManagerException;
	int clearPort (int callID, int linePort)throws MediaManagerException;
	int playTone (ToneType linePort, ToneDirection dirMask, int tone, boolean volume)throws MediaManagerException;
	int playToneSequence (short linePort, short []tone, int seqId, short []cycleCount, short []cycleSteps, ToneDirection sxMask, boolean volume)throws MediaManagerException;
	int stopTone (ToneType linePort, int seqId)throws MediaManagerException;
	int setMuted (boolean mute)throws MediaManagerException;
	int setHold(boolean mute, boolean updateMedia)throws MediaManagerException; 
	int setStreamMode (int callID, int streamID, int switchID, short mode)throws MediaManagerException;
	int getStreamStatus (int callID, int streamID, int switchID)throws MediaManagerException;
	int closeStream (int callId)throws MediaManagerException;
	int releaseStream (int streamId)throws MediaManagerException;
	int resetStream (int callId, int streamId, int mode)throws MediaManagerException;

	/** The ComponentFamily for this interface. */
	public final static ComponentFamily FAMILY = new IMediaManagerStreaming$1();

}
