package cip.mmgr;

import cip.io.IpAddress;

/**
 * Interface to handle the reply of the media manager for the open channel request.
 *
 */
public interface OpenChannelAckIF
{
  /**
   * Called on the open request to indicate success or failure.
   *
   * @param channelId   The id of the opened channel.
   * @param remoteIP    The remote IP address.
   * @param remotePort  The remote port number.
   * @param status      The result of the operation.
   */
  public void openChannelAck(int channelId, IpAddress remoteIP,
                             short remotePort, int status);
}
