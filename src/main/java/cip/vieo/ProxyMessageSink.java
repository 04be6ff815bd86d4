/*
 * Turns the messages that VieoService.Proxy posts back into calls on a VieoService handler: it
 * keeps only envelopes whose family id equals VieoService.FAMILY's, casts them to Message, and
 * maps opcodes 1 to 5 onto the five listener calls with their parameters.
 */
package cip.vieo;

import cip.callagent.NamedId;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Unpacks messages of the VieoService family into calls on the handler. Other families and
 * unknown ids are dropped.
 */
public final class ProxyMessageSink implements MessageSink {
    private final VieoService handler;

    public ProxyMessageSink(VieoService handler) {
        this.handler = handler;
    }

    @Override
    public void sinkMessage(Envelope received) {
        if (received.getFamily().getId() != VieoService.FAMILY.getId())
            return;
        Message m = (Message) received;
        // These case numbers must stay in step with the opcodes VieoService.Proxy sends; changing
        // one side alone routes calls to the wrong method.
        switch (received.getID()) {
        case 1:
            handler.linkUp();
            break;
        case 2:
            handler.linkDown();
            break;
        case 3:
            // Proxy.makeCall puts the line id, boxed as an Integer, in the first parameter and the
            // number in the second, so the unboxing here follows that order.
            handler.makeCall(((Integer) m.getParam1()).intValue(), (String) m.getParam2());
            break;
        case 4:
            handler.hangUp((NamedId) m.getParam1());
            break;
        case 5:
            handler.answerCall((NamedId) m.getParam1());
            break;
        default:
            break;
        }
    }
}
