/*
 * Turns envelopes from the router's family into calls on a registration listener, chosen by
 * message ID. The calls cover call state, call info, line texts, buttons, characters and numbers,
 * and the setting or clearing of a call dispatcher. Every parameter comes out of the Message by
 * position and is cast, or unboxed, to the type the method expects.
 */
package cip.callagent;

import app.ListenedFeature;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Adapts the message bus to a RegistrationListener: each delivered envelope becomes a direct call on
 * the router, on the caller's thread.
 */
public final class CallAgentSink implements MessageSink {
    /**
     * The single target for every dispatched message, fixed at construction.
     */
    private final RegistrationListener handler;

    public CallAgentSink(RegistrationListener sender) {
        this.handler = sender;
    }

    @Override // cip.sys.MessageSink
    public void sinkMessage(Envelope m) {
        dispatch(this.handler, m);
    }

    // Routes a message of the router's family to the router method matching its ID.
    private static void dispatch(RegistrationListener targetHandler, Envelope m) {
        // Only family ids are compared; envelopes from other families return without any effect.
        if (m.getFamily().getId() == RegistrationListener.FAMILY.getId()) {
            Message sm = (Message) m;
            // A parameter of the wrong type throws ClassCastException, and a null in an unboxed
            // slot throws NullPointerException.
            switch (m.getID()) {
                case 1:
                    targetHandler.onCallState((NamedId) sm.getParam1(), (CallState) sm.getParam2(), (PrivacyLevel) sm.getParam3(), (PrecedenceLevel) sm.getParam4());
                    return;
                case 2:
                    // Uses nine parameters: the line, the direction, five party numbers, the call
                    // id and the security level.
                    targetHandler.dispatchCallInfo((NamedId) sm.getParam1(), (CallDirection) sm.getParam2(), (CallAgentNumber) sm.getParam3(), (CallAgentNumber) sm.getParam4(), (CallAgentNumber) sm.getParam5(), (CallAgentNumber) sm.getParam6(), (CallAgentNumber) sm.getParam7(), (CallId) sm.getParam8(), (SecurityLevel) sm.getParam9());
                    return;
                case 3:
                    targetHandler.dispatchLineStrings((NamedId) sm.getParam1(), (String) sm.getParam2(), (String) sm.getParam3());
                    return;
                case 4:
                    targetHandler.dispatchLineString((NamedId) sm.getParam1(), (String) sm.getParam2());
                    return;
                case 5:
                    targetHandler.dispatchLineButtons((NamedId) sm.getParam1(), (ListenedFeature[]) sm.getParam2());
                    return;
                case 6:
                    targetHandler.dispatchLineAction((NamedId) sm.getParam1());
                    return;
                case 7:
                    // Cases 7, 8, 9 and 15 carry no line id, only a string with one, two or three
                    // ints, or a single int.
                    targetHandler.notifyStringInt((String) sm.getParam1(), ((Integer) sm.getParam2()).intValue());
                    return;
                case 8:
                    targetHandler.notifyStringIntInt((String) sm.getParam1(), ((Integer) sm.getParam2()).intValue(), ((Integer) sm.getParam3()).intValue());
                    return;
                case 9:
                    targetHandler.notifyInt(((Integer) sm.getParam1()).intValue());
                    return;
                case 10:
                    // The flag travels as a Boolean, so a null param2 throws NullPointerException
                    // here.
                    targetHandler.dispatchLineBoolean((NamedId) sm.getParam1(), ((Boolean) sm.getParam2()).booleanValue());
                    return;
                case 11:
                    targetHandler.dispatchLineRequest((NamedId) sm.getParam1(), (SecurityLevel) sm.getParam2());
                    return;
                case 12:
                    // Cases 12 and 13 set and clear the dispatcher by passing the same dispatcher
                    // object.
                    targetHandler.setCallDispatcher((CallDispatcher) sm.getParam1());
                    return;
                case 13:
                    targetHandler.clearCallDispatcher((CallDispatcher) sm.getParam1());
                    return;
                case 14:
                    targetHandler.dispatchButtons((ListenedFeature[]) sm.getParam1());
                    return;
                case 15:
                    targetHandler.notifyStringIntIntInt((String) sm.getParam1(), ((Integer) sm.getParam2()).intValue(), ((Integer) sm.getParam3()).intValue(), ((Integer) sm.getParam4()).intValue());
                    return;
                case 16:
                    // The character travels as a String and only its first char is used: "5"
                    // delivers '5', while an empty string throws StringIndexOutOfBoundsException.
                    targetHandler.dispatchLineChar((NamedId) sm.getParam1(), ((String) sm.getParam2()).charAt(0));
                    return;
                case 17:
                    targetHandler.dispatchLineStringsAlt((NamedId) sm.getParam1(), (String) sm.getParam2(), (String) sm.getParam3());
                    return;
                case 18:
                    targetHandler.dispatchLineInt((NamedId) sm.getParam1(), ((Integer) sm.getParam2()).intValue());
                    return;
                case 19:
                    targetHandler.dispatchLineIntAlt((NamedId) sm.getParam1(), ((Integer) sm.getParam2()).intValue());
                    return;
                case 20:
                    targetHandler.dispatchLineText((NamedId) sm.getParam1(), (String) sm.getParam2());
                    return;
                // Any ID outside 1 to 20 is ignored.
                default:
                    return;
            }
        }
    }
}
