/*
 * Reads a single id pair from the payload and, on dispatch, hands it to the call agent info's
 * line-action handler.
 */
package cip.sccp;

import java.io.IOException;

final class ButtonMessage extends SccpMessage
{
    ButtonMessage() {
        super();
    }

    @Override
    void readPayload(final SccpInputStream inStream) throws IOException {
        this.callManager = inStream.readIdPair();
    }

    @Override
    void dispatch() {
        this.callAgentInfoValue().dispatchLineAction(this.callManager);
    }
}
