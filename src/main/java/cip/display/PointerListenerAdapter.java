/*
 * Turns messages of the PointerListener family into calls on one listener. The message ID picks
 * the callback: 0 pressed, 1 released, 2 drag, 3 cancel. Param1 and param2 are cast to the count
 * and point each callback takes.
 */
package cip.display;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Delivers the pointer actions posted by a {@link ListenerHandle} to the widget.
 */
public final class PointerListenerAdapter implements MessageSink {
    private final PointerListener target;

    public PointerListenerAdapter(PointerListener target) {
        this.target = target;
    }

    public void sinkMessage(Envelope envelope) {
        // The check is by identity, so only envelopes carrying this very FAMILY object get past
        // the casts; any other family is dropped.
        if (envelope.getFamily() != PointerListener.FAMILY) {
            return;
        }
        final Message m = (Message) envelope;
        switch (m.getID()) {
            case 0:
                target.onPressed(((Integer) m.getParam1()).intValue(), (Point) m.getParam2());
                break;
            case 1:
                target.onReleased(((Integer) m.getParam1()).intValue(), (Point) m.getParam2());
                break;
            case 2:
                target.onDrag((Point) m.getParam1());
                break;
            case 3:
                target.onCancel();
                break;
            // Unknown IDs are ignored.
            default:
                break;
        }
    }
}
