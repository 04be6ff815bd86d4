package cip.sccp;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.mmgr.PortReqAckIF;

/**
 * Helper class used for handling a port request acknowledgment response.
 * 
 */
public class PortRequestAckAdapter implements PortReqAckIF {

	/** Call agent. */
	private final NamedId callAgent;

	/** SCCP connection. */
	private final SccpConnection handler;

	/**
	 * Creates an instance of <code>PortRequestAckAdapter</code>.
	 * @param callAgent		the call agent.
	 * @param handler		the SCCP connection.
	 */
	PortRequestAckAdapter(NamedId callAgent, SccpConnection handler) {
		// Both values are fixed for the adapter's lifetime.
		this.callAgent = callAgent;
		this.handler = handler;
	}

	/**
	 * Responds to a port request.
	 * @param conferenceId			the conference ID.
	 * @param participantId			the participant ID.
	 * @param streamId				the stream ID.
	 * @param ipAddress				the IP address.
	 * @param rtpPort				the RTP port.
	 * @param rtcpPort				the RTCP port.
	 * @param packetizationMode		the packetization mode.
	 */
	@Override
	public void portRequestAck(int conferenceId, int participantId, int streamId,IpAddress ipAddress, short rtpPort, short rtcpPort, int packetizationMode) {
		// Every value from the acknowledgement is passed unchanged to the connection to start
		// media.
		handler.sendStartMedia(conferenceId, participantId, streamId,ipAddress, rtpPort, rtcpPort, packetizationMode);
	} 
}
