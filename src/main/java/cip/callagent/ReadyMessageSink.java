package cip.callagent;

import cip.sys.Envelope;
import cip.sys.MessageSink;

/** Dispatches calls to the target, according to the operation id in the message.
*/
public final class ReadyMessageSink implements MessageSink {

    /////////////////////////////////////////////////////
    // Target object
    ////////////////////////////////////////////////////

    // The object to which all calls are dispatched
    private final CallAgentHost target;

    /** Ctor.
     * @param target The target object to which this MessageSink will
     * dispatch messages.
     */
    public ReadyMessageSink(CallAgentHost target) {
        this.target = target;
    }

    //////////////////////////////////////////////////////
    // MessageSink implementation
    //////////////////////////////////////////////////////

    @Override
    public void sinkMessage(Envelope msg) {
        // Every message goes to the one host given at construction.
        dispatch(target, msg);
    }


    ////////////////////////////////////////////////////
    // Statics
    ///////////////////////////////////////////////////

    private static void dispatch (CallAgentHost target, Envelope msg) {
        // Test if the ID and array are ours
        if (msg.getFamily().getId() != CallAgentHost.FAMILY.getId() ){
            // Messages of any other family are dropped without notice.
            return;
        }

        // Dispatch the call
        int callId = msg.getID();
        // Only id 1 is handled. It calls flushMessages with no parameters, so no cast to Message is
        // needed. Every other id is ignored.
        switch (callId) {

            case 1:
                target.flushMessages();
                break;

            default:
                // Call id not recognized
        }

    }

}
