/*
 * Reads a type, a priority and an address, then reports the inverted priority to the call agent
 * info object. The type is included only when it is nonzero.
 */
package cip.sccp;

class PriorityMsg extends SccpMessage {

    protected int type;
    protected String address; // zero-terminated string
    protected int priority;

    /**
     * Maps 1 to 5 onto 5 to 1; for example, 2 becomes 4.
     */
    static int invertPriority ( int priority ) {
        return 6 - priority;
    }

    @Override
    void readPayload ( SccpInputStream in ) throws java.io.IOException {
        type = in.readInt();
        priority = in.readInt();
        address = in.readZeroTerminatedString();
    }

    @Override
    final void dispatch() {
        // Out-of-range values become 3, which inverts to 3. dispatch rewrites the field itself, so
        // each read expects a single dispatch.
        if ( priority < 1 || priority > 5 )  priority = 3;
        priority = invertPriority ( priority );
        if ( type == 0 ) {
            callAgentInfoValue().notifyStringInt ( address, priority );
        }
        else {
            callAgentInfoValue().notifyStringIntInt ( address, type, priority );
        }
    }
}
