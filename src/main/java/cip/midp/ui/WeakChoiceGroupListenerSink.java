/*
 * Forwards messages to a ChoiceGroupListener held only through a WeakReference, so the sink does
 * not keep the listener reachable. Once the listener has been collected, messages are dropped.
 * dispatch ignores envelopes of other families and maps each message id to a single listener call,
 * casting the parameters.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/** Message sink forwarding to a weakly referenced ChoiceGroupListener.
 */
public final class WeakChoiceGroupListenerSink implements cip.sys.MessageSink {
    
    public WeakChoiceGroupListenerSink(ChoiceGroupListener dst) {
        sinkRef = new WeakReference(dst);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void     sinkMessage(cip.sys.Envelope msg) {
        ChoiceGroupListener sink = (ChoiceGroupListener) sinkRef.get();
        if  (sink != null)
            dispatch(sink, msg);
    }
    
    private static void dispatch(ChoiceGroupListener     dst,
                                 cip.sys.Envelope msg) {
        // Families are compared by id, not by object identity.
        if  (msg.getFamily().getId() != ChoiceGroupListener.FAMILY.getId())
            return;
        
        // Every envelope of the ChoiceGroupListener family must be a Message.
        cip.sys.Message     m       = (cip.sys.Message) msg;
        
        // Ids outside 1 to 9 call nothing on the listener, and a parameter of the wrong type
        // throws ClassCastException.
        switch (msg.getID())    {
            case 4:
                dst.insert(((Integer) m.getParam1()).intValue(),
                               (String)   m.getParam2(),
                               (Image)    m.getParam3());
                break;
            case 5:
                dst.replace(((Integer) m.getParam1()).intValue(),
                                (String)   m.getParam2(),
                                (Image)    m.getParam3());
                break;
            case 2:
                dst.removeItem(((Integer) m.getParam1()).intValue());
                break;
            case 6:
                dst.setSelectedIndex(((Integer) m.getParam1()).intValue(),
                                ((Boolean) m.getParam2()).booleanValue());
                break;
            case 7:
                dst.setSelectedFlags((boolean[]) m.getParam1());
                break;
            case 9:
                dst.setFitPolicy(((Integer) m.getParam1()).intValue());
                break;
            case 8:
                dst.setFont(((Integer) m.getParam1()).intValue(),
                            (Font)     m.getParam2());
                break;
            case 1:
                dst.append((String) m.getParam1(),
                             (Image)  m.getParam2());
                break;
            case 3:
                dst.clearItems();
                break;
        }
        
        // An ItemMessage still gets dispatchIfEnabled even when its id matched no case.
        if  (m instanceof ItemMessage)
            ((ItemMessage) m).dispatchIfEnabled();
    }
    
    /**
     * This is a raw WeakReference; the cast in sinkMessage restores the listener type.
     */
    private final WeakReference sinkRef;
}
