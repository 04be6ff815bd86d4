/*
 * Passes text and font messages on to a TextPropertySink held only through a weak reference, so
 * this sink does not keep the target reachable; once it has been collected, messages are dropped.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Font;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class WeakMessageSink implements MessageSink {
    private final WeakReference targetRef;
    
    public WeakMessageSink(TextPropertySink target) {
        targetRef = new WeakReference(target);
    }
    
    @Override
    public void sinkMessage(Envelope message) {
        TextPropertySink target = (TextPropertySink) targetRef.get();
        if(target != null)
            dispatchMessage(target, message);
    }
    
    private static void dispatchMessage(TextPropertySink target, Envelope message) {
        // Only messages of TextPropertySink's family are handled: id 1 sets the text, id 2 sets
        // the font, and any other id changes nothing.
        if(message.getFamily().getId() == TextPropertySink.messageFamily.getId()) {
            Message msgus = (Message)message;
            switch(message.getID()) {
            case 1:
                target.setText((String)msgus.getParam1());
                break;
            
            case 2:
                target.setFont((Font)msgus.getParam1());
                break;
            }
            // ItemMessages get dispatchIfEnabled after the target is updated, whatever their id.
            if(msgus instanceof ItemMessage)
                ((ItemMessage)msgus).dispatchIfEnabled();
        }
    }
}
