/*
 * Reads a feature id, session id, call agent id, flags and exactly nine int parameters, then
 * forwards them all to the multimedia handler. Media manager failures are logged at info level and
 * not propagated, so dispatch never throws those checked exceptions.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.sys.QueueEmptyException;

import java.io.IOException;

final class MiscCommand extends SccpMessage
{
    private int featureId;

    private int sessionId;

    private int flags;

    /**
     * Fixed at nine entries. readPayload fills every slot in order, and the same array is passed
     * on dispatch.
     */
    private int[] params = new int[9];

    MiscCommand() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.featureId = inStream.readInt();
        this.sessionId = inStream.readInt();
        this.callManager = inStream.readCallAgentId();
        this.flags = inStream.readInt();
        for (int i = 0; i < this.params.length; ++i) {
            this.params[i] = inStream.readInt();
        }
    }

    @Override
    void dispatch() {
        try {
            // keeps the QueueEmptyException handler below legal
            if (false) {
                throw (QueueEmptyException) null;
            }
            this.multiMediaValue().miscCommand(this.featureId, this.sessionId, this.callManager, this.flags, this.params);
        }
        catch (MediaManagerException e) {
            MessageRegistry.logInfo(this.getClass().getName(), e.toString());
        }
        catch (QueueEmptyException ex) {
            MessageRegistry.logInfo(this.getClass().getName(), " miscCommand" + ex.toString());
        }
    }
}
