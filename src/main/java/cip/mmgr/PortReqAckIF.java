package cip.mmgr;

import cip.io.IpAddress;

/**
 * Interface that handles the reply to a port request to the media manager.
 *
 */
public interface PortReqAckIF
{
  /**
   * Handles the answer to the port request.
   *
   * @param requestId  The id associated with the requested operation.
   * @param channelId  The id of the channel that will be created.
   * @param status     The kind of agreement.
   * @param remoteIP   The remote IP address.
   * @param rtpPort    The RTP port to be used for this call.
   * @param rtcpPort   The RTCP port to be used for this call.
   * @param codec      The codec to be used for this call.
   */
  public void portRequestAck(int requestId, int channelId, int status,
                             IpAddress remoteIP,
                             short rtpPort, short rtcpPort, int codec);

}
