/*
 * Turns each pointer callback into a message sent to the sink given at construction, tagged with
 * this handle as source and an action code: 0 pressed, 1 released, 2 drag, 3 cancel.
 */
package cip.display;

import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Queued {@link PointerListener}: posts the pointer actions to the widget's queue, where a
 * {@link PointerListenerAdapter} delivers them.
 */
public final class ListenerHandle extends MessageSource implements PointerListener {
    /**
     * Package-private, so only classes in cip.display can create handles.
     */
    ListenerHandle(MessageSink sink) {
        super(sink);
    }

    /**
     * Press and release carry the click count before the point; drag carries only the point.
     */
    public void onPressed(int count, Point point) {
        getSink().sinkMessage(new Message(FAMILY, this, (short) 0, Integer.valueOf(count), point));
    }

    public void onReleased(int count, Point point) {
        getSink().sinkMessage(new Message(FAMILY, this, (short) 1, Integer.valueOf(count), point));
    }

    public void onDrag(Point point) {
        getSink().sinkMessage(new Message(FAMILY, this, (short) 2, point));
    }

    public void onCancel() {
        getSink().sinkMessage(new Message(FAMILY, this, (short) 3));
    }
}
