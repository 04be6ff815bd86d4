package cip.sccp;

import cip.mmgr.VideoCommandIF;

/** Adapter between {@link cip.mmgr.VideoCommandIF} and {@link SccpConnection}.
 */
public class VideoCommandAdapter implements VideoCommandIF {

    private final SccpConnection connection;

    /** Construct with known {@link SccpConnection}.
     */
    VideoCommandAdapter(SccpConnection connection) {
        this.connection = connection;
    }

    /** Send a list of media ports.
     */
    @Override
    public void sendPortList(int streamId,
                     int portId,
                     cip.callagent.NamedId callId,
                     int remoteStreamId,
                     int[] payloadTypes) {
        connection.sendPortList(streamId, portId, callId.getId(), remoteStreamId, payloadTypes);
    }

    /** Send a media event.
     */
    @Override
    public void sendMediaEvent(int streamId,
                     int portId,
                     cip.callagent.NamedId callId,
                     int event) {
        connection.sendMediaEvent(streamId, portId, callId.getId(), event);
    }
}
