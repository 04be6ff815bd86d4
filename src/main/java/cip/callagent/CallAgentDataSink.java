/*
 * Takes envelopes from the message bus and keeps only those whose family id matches the router
 * interface's. For each one it unpacks the Message parameters and calls the router method chosen
 * by the message ID. The call runs at once on the thread that called sinkMessage, and the handler
 * is fixed at construction.
 */
package cip.callagent;

import cip.push.PushRequest;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Adapts the message bus to a CallAgentInterface, turning each envelope of that family into a
 * direct router call.
 */
public final class CallAgentDataSink implements MessageSink {
    /**
     * Every dispatched message goes to this handler, which never changes after construction.
     */
    private final CallAgentInterface handler;

    public CallAgentDataSink(CallAgentInterface sender) {
        this.handler = sender;
    }

    @Override // cip.sys.MessageSink
    public void sinkMessage(Envelope m) {
        dispatch(this.handler, m);
    }

    // Routes a message of the router's family to the router method matching its ID.
    private static void dispatch(CallAgentInterface targetHandler, Envelope m) {
        // Family ids are compared, not family objects, and envelopes from any other family are
        // dropped without notice.
        if (m.getFamily().getId() == CallAgentInterface.FAMILY.getId()) {
            // The cast happens only after the family check, so an envelope of this family that is
            // not a Message would throw ClassCastException.
            Message sm = (Message) m;
            // Each case casts its parameters to the types the target method declares. A parameter
            // of the wrong type throws ClassCastException, and a null where an Integer is unboxed
            // throws NullPointerException.
            switch (m.getID()) {
                case 1:
                    targetHandler.setAppListener((CallInfoSender) sm.getParam1());
                    return;
                case 2:
                    targetHandler.clearAppListener((CallInfoSender) sm.getParam1());
                    return;
                case 3:
                    targetHandler.placeCall((String) sm.getParam1());
                    return;
                case 4:
                    targetHandler.placeCallWithType((String) sm.getParam1(), (CallAction) sm.getParam2());
                    return;
                case 5:
                    targetHandler.routeCallToApp((String) sm.getParam1(), (String) sm.getParam2());
                    return;
                case 6:
                    targetHandler.endCallForApp((String) sm.getParam1(), (String) sm.getParam2(), (CallAction) sm.getParam3());
                    return;
                case 7:
                    targetHandler.routeLineToApp(((Integer) sm.getParam1()).intValue(), (String) sm.getParam2());
                    return;
                case 8:
                    // The two trailing int arguments travel as boxed Integers in param3 and
                    // param4.
                    targetHandler.startExternalAppCall((String) sm.getParam1(), (String) sm.getParam2(), ((Integer) sm.getParam3()).intValue(), ((Integer) sm.getParam4()).intValue());
                    return;
                case 9:
                    // The only case that uses five parameters; the last one is cast to a push
                    // request.
                    targetHandler.sendExternalDigits((String) sm.getParam1(), (String) sm.getParam2(), ((Integer) sm.getParam3()).intValue(), (String) sm.getParam4(), (PushRequest) sm.getParam5());
                    return;
                case 10:
                    targetHandler.placeCallTo((String) sm.getParam1());
                    return;
                case 11:
                    targetHandler.placeCallToWithType((String) sm.getParam1(), (CallAction) sm.getParam2());
                    return;
                case 12:
                    targetHandler.sendCallToApp((String) sm.getParam1(), (String) sm.getParam2());
                    return;
                case 13:
                    targetHandler.endCallAndSend((String) sm.getParam1(), (String) sm.getParam2(), (CallAction) sm.getParam3());
                    return;
                case 14:
                    targetHandler.sendLineToApp(((Integer) sm.getParam1()).intValue(), (String) sm.getParam2());
                    return;
                // Any other ID, such as 0 or 15, is ignored without an error.
                default:
                    return;
            }
        }
    }
}
