/*
 * Receives envelopes on a message thread and applies those of the PairedActions family to a
 * PairedActions target that is held only weakly. Once the target has been garbage-collected, get
 * returns null and messages are dropped. ID 1 repaints the target and ID 2 invalidates it, and any
 * ItemMessage is then passed to dispatchIfEnabled.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Thread sink that delivers action messages to a {@link PairedActions}.
 */

public final class ActionSinkMessage implements MessageSink {
    private final WeakReference targetRef;

    public ActionSinkMessage( PairedActions sink ) {
        targetRef = new WeakReference( sink );
    }

    @Override
    public void sinkMessage( Envelope message ) {
        PairedActions target = (PairedActions) targetRef.get();
        if( target != null ) {
            dispatch( target, message );
        }
    }

    private static void dispatch( PairedActions sink, Envelope msg ) {
        // Envelopes of any other family are ignored entirely, and this includes the ItemMessage
        // step.
        if( msg.getFamily().getId() == PairedActions.factory.getId() ) {
            Message m = (Message) msg;

            switch( msg.getID() ) {
                case 1/*MSG_ACTIVATE*/: {
                    sink.repaint();
                    break;
                }
                case 2: {
                    sink.invalidate();
                    break;
                }
            }

            if( m instanceof ItemMessage ) {
                ( (ItemMessage) m ).dispatchIfEnabled();
            }
        }
    }
}
