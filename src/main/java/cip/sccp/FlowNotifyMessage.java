/*
 * Reads four integers (stream, port, window size and interval) and passes them unchanged to the
 * multimedia manager's flow notification. Media-manager and empty-queue failures are only logged
 * at debug level, so no error goes back to the sender.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class FlowNotifyMessage extends SccpMessage
{

    /**
     * All four fields are set only by readPayload, which must run before dispatch, otherwise zeros
     * are sent.
     */
    private int streamId;
    private int portId;
    private int windowSize;
    private int interval;

    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        streamId = input.readInt();
        portId = input.readInt();
        windowSize = input.readInt();
        interval = input.readInt();
    }

    @Override
    void dispatch() {
        try {
            multiMediaValue().flowNotify(streamId, portId,
                                               windowSize, interval);

        } catch (MediaManagerException e) {
            MessageRegistry.logInfo(getClass().getName(),
                                    " FlowControlCommandMessage"+ e.toString());
        } catch (QueueEmptyException e) {
            MessageRegistry.logInfo(getClass().getName(),
                                    " FlowControlCommandMessage" + e.toString());
        }

    }
}
