/*
 * Delivers list messages to a ListView that is held only through a weak reference, so messages
 * arriving after the view has been collected are dropped. sinkMessage resolves the reference and
 * hands the envelope to dispatch. dispatch ignores any envelope whose family id differs from
 * ListView.factory. Otherwise it maps the numeric message id to one ListView call, casting the
 * parameters to the types that call expects. Afterwards it lets an ItemMessage run
 * dispatchIfEnabled.
 */
package cip.midp.ui;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class DisplaySink implements MessageSink {

    /**
     * Weak, so this sink never keeps a discarded view alive.
     */
    private final WeakReference target;

    public DisplaySink(ListView target) {
        this.target = new WeakReference(target);
    }

    @Override
    public void sinkMessage(Envelope n) {
        ListView view = (ListView) target.get();
        // The view has been collected, so the message is dropped without any processing.
        if (view == null) return;
        dispatch(view, n);
    }

    private static void dispatch(ListView sink, Envelope n) {
        ItemMessage itemMessage;

        // Messages from another family return here, before the ItemMessage step at the end as
        // well.
        if (n.getFamily().getId() != ListView.factory.getId()) {
            return;
        }

        Message o = (Message) n;
        // Ids 1 to 10 each map to one ListView call, and an unknown id falls through to the
        // ItemMessage step. A parameter of the wrong type fails at its cast.
        switch (n.getID()) {
            case 1:
                sink.append(
                        (String) o.getParam1(),
                        (Image) o.getParam2()
                );
                break;
            case 2:
                sink.delete(
                        ((Integer) o.getParam1()).intValue()
                );
                break;
            case 3:
                sink.deleteAll();
                break;
            case 4:
                sink.insert(
                        ((Integer) o.getParam1()).intValue(),
                        (String) o.getParam2(),
                        (Image) o.getParam3()
                );
                break;
            case 5:
                sink.set(
                        ((Integer) o.getParam1()).intValue(),
                        (String) o.getParam2(),
                        (Image) o.getParam3()
                );
                break;

            case 6:
                sink.setSelectCommand(
                        (Command) o.getParam1()
                );
                break;

            case 7:
                sink.setSelected(
                        ((Integer) o.getParam1()).intValue(),
                        ((Boolean) o.getParam2()).booleanValue()
                );
                break;

            case 8:
                sink.setSelectedFlags(
                        (boolean[]) o.getParam1()
                );
                break;

            case 9:
                sink.setFont(((Integer) o.getParam1()).intValue(), (Font) o.getParam2());
                break;

            case 10:
                sink.setFitPolicy(((Integer) o.getParam1()).intValue());
                break;
        }
        // ThreadSink.routeMessage sets notifyEnabled on an ItemMessage before it arrives, true
        // when it was sent from a thread other than the owner thread.
        if (o instanceof ItemMessage) {
            itemMessage = (ItemMessage) o;
            itemMessage.dispatchIfEnabled();
        }
    }

}
