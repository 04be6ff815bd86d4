/*
 * Reads an enable flag and two ints, then passes the flag with an id pair to the call agent info
 * object.
 */
package cip.sccp;

import cip.callagent.NamedIdPair;

import java.io.IOException;

final class SetAddress extends SccpMessage {
    private boolean enabled;

    @Override
    void readPayload(SccpInputStream in) throws IOException {
        enabled     = in.readBoolean();
        int first        = in.readInt();
        int second        = in.readInt();
        // The pair is built second-first, which reverses the order in which the two ints were
        // read.
        callManager  = new NamedIdPair (second,first);
    }

    @Override
    void dispatch()             {
        callAgentInfoValue().dispatchLineBoolean (callManager, enabled);
    }
}
