package cip.sccp;

import java.io.IOException;

/** Send display <b>text</b> to the Call Agent.
 */
class DisplayPromptStatusMessage extends SccpMessage {

    protected int toneType;
    protected String text;

    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        toneType = input.readInt();
        text = input.readFixedString(32);
        callManager = input.readIdPair();
    }

    /** Signal the Call Agent that a <b>stringText</b> has been received
     */
    @Override
    final void dispatch() {
        callAgentInfoValue().dispatchLineString(callManager, text);
    }
}
