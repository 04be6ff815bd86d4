/*
 * Reads one integer and sets the streaming speaker mode from it. Media-manager and empty-queue
 * failures are logged at debug level and not reported back.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

/** A message to start or stop streaming.
 */
final class ToneStartMessage extends SccpMessage {

    private boolean enabled;

    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        // Only the value 1 enables the mode; 0 or any other value disables it.
        enabled = (input.readInt() == 1);
    }

    @Override
    void dispatch() {
        try {
            streamingValue().setSpeakerMode(enabled);
        } catch (MediaManagerException e) {
            MessageRegistry.logInfo(getClass().getName(),
                                    e.toString());
        } catch (QueueEmptyException e) {
            MessageRegistry.logInfo(getClass().getName(),
                                    " startTone" + e.toString());
        }
    }
}
