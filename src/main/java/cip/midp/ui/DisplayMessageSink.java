/*
 * Delivers display-family messages to a DisplayListener that the sink holds only through a weak
 * reference, so the sink does not keep the listener reachable. sinkMessage resolves the reference
 * and, if the listener is still alive, dispatchMessage compares the envelope's family id with
 * DisplayListener.factory's, casts the envelope to Message and calls the listener method chosen by
 * the message ID, casting the parameters to the types that method takes. An ItemMessage of this
 * family then gets its dispatchIfEnabled follow-up.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class DisplayMessageSink implements MessageSink {
    /**
     * Once the listener has been collected, get returns null and every message is dropped.
     */
    private final WeakReference displayRef;
    public DisplayMessageSink(final DisplayListener display) {
        this.displayRef = new WeakReference(display);
    }
    @Override
    public void sinkMessage(final Envelope me) {
        final DisplayListener display = (DisplayListener)displayRef.get();
        if(display != null) {
            dispatchMessage(display, me);
        }
    }
    private static void dispatchMessage(final DisplayListener display,
        final Envelope me)
    {
        // Only messages of the DisplayListener.factory family are handled; others are ignored,
        // ItemMessage follow-up included.
        if (me.getFamily().getId() == DisplayListener.factory.getId())
        {
            final Message m = (Message)me;
            // IDs 1 to 5 map to invokeLater, flashBacklight, setCurrent, showAlert and
            // setCurrentItem; other IDs make no call but still reach the ItemMessage follow-up.
            switch (me.getID()) {
            case 1:
                display.invokeLater((Runnable) m.getParam1());
                break;
            case 2:
                display.flashBacklight(((Integer) m.getParam1()).intValue());
                break;
            case 3:
                display.setCurrent((Displayable) m.getParam1());
                break;
            case 4:
                display.showAlert((Alert) m.getParam1(), (Displayable)m.getParam2());
                break;
            case 5:
                display.setCurrentItem((Item) m.getParam1());
                break;
            default:
                break;
            }
            if(m instanceof ItemMessage) {
                ((ItemMessage) m).dispatchIfEnabled();
            }
        }
    }
}
