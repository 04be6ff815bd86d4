package cip.mmgr;

import cip.callagent.NamedId;

/**
 * Receives the commands the video unit sends for a multimedia channel: its miscellaneous
 * commands (a port list) and its flow control (a media event). The call control passes one with
 * each multimedia channel it opens.
 */
public interface VideoCommandIF
{
  public void sendPortList(int streamId, int portId, NamedId callId, int remoteStreamId,
                           int[] payloadTypes);

  public void sendMediaEvent(int streamId, int portId, NamedId callId, int event);
}
