/*
 * Delivers spacer-family messages to a SpacerListener reached through a weak reference, and drops
 * them once the listener has been collected. A message whose family id matches
 * SpacerListener.family and whose ID is 1 becomes a setMinimumSize call; other IDs make no call,
 * and any ItemMessage of the family then runs dispatchIfEnabled.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class IntPairMessageSink implements MessageSink {
    private final WeakReference listenerRef;
    public IntPairMessageSink(final SpacerListener listener){
        this.listenerRef = new WeakReference(listener);
    }
    @Override
    public void sinkMessage(final cip.sys.Envelope me) {
        final SpacerListener listener = (SpacerListener)listenerRef.get();
        if(listener != null) {
            dispatchMessage(listener, me);
        }
    }
    private static void dispatchMessage(final SpacerListener listener, final Envelope me)
    {
        // Families are matched by id, not by object identity.
        if (me.getFamily().getId() == SpacerListener.family.getId())
        {
            final Message m = (Message)me;
            switch (me.getID()) {
            case 1:
                // param1 is the minimum width and param2 the minimum height; both must be Integer, or the cast fails.
                listener.setMinimumSize(((Integer)m.getParam1()).intValue(),((Integer)m.getParam2()).intValue());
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
