/*
 * Delivers envelopes from a message thread to an ItemPropertySink held by weak reference, and
 * drops them once that sink has been collected. Only envelopes whose family id matches
 * ItemPropertySink.messageFamily are handled. For each ID from 1 to 5, the first parameter is cast
 * to the type its send method takes: a boxed int, AlertType, String, Image or Gauge. Any
 * ItemMessage is afterwards passed to dispatchIfEnabled.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Thread sink that delivers item property messages to an {@link ItemPropertySink}.
 */

public final class ScreenMessageSink implements MessageSink {
    private final WeakReference targetRef;

    public ScreenMessageSink( ItemPropertySink sink ) {
        targetRef = new WeakReference( sink );
    }

    @Override
    public void sinkMessage( Envelope message ) {
        ItemPropertySink target = (ItemPropertySink) targetRef.get();
        if( target != null ) {
            dispatch( target, message );
        }
    }

    private static void dispatch( ItemPropertySink sink, Envelope msg ) {
        if( msg.getFamily().getId() == ItemPropertySink.messageFamily.getId() ) {
            // Every envelope of this family must be a Message; any other Envelope type throws
            // ClassCastException here.
            Message m = (Message) msg;

            switch( msg.getID() ) {
                case 1/*MSG_SETLAYOUT*/: {
                    // The int arrives boxed as an Integer; a null parameter throws while unboxing.
                    sink.sendIntProperty( ( (Integer) m.getParam1() ).intValue() );
                    break;
                }
                case 2/*MSG_SETALERT*/: {
                    sink.sendAlertType( (AlertType) m.getParam1() );
                    break;
                }
                case 3/*MSG_SETLABEL*/: {
                    sink.sendTextProperty( (String) m.getParam1() );
                    break;
                }
                case 4/*MSG_SETIMAGE*/: {
                    sink.sendImageProperty( (Image) m.getParam1() );
                    break;
                }
                case 5/*MSG_SETGAUGE*/: {
                    sink.sendGaugeProperty( (Gauge) m.getParam1() );
                    break;
                }
            }

            // Unknown IDs skip the switch but still reach this step.
            if( m instanceof ItemMessage ) {
                ( (ItemMessage) m ).dispatchIfEnabled();
            }
        }
    }
}
