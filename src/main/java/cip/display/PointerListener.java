/*
 * Declares the four pointer callbacks and one shared message family; the family's create wraps a
 * sink in a ListenerHandle, and PointerListenerAdapter checks envelopes against this same FAMILY
 * instance.
 */
package cip.display;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Hears the pointer (touch) on a widget: pressed, released, dragged, cancelled.
 */
public interface PointerListener extends cip.sys.ConfigSubsystem {
    ComponentFamily FAMILY = new ComponentFamily() {
        public short getId() {
            return (short) 0x0d10;
        }

        public MessageSource create(MessageSink sink) {
            return new ListenerHandle(sink);
        }
    };

    void onPressed(int count, Point point);

    void onReleased(int count, Point point);

    void onDrag(Point point);

    void onCancel();
}
