package cip.midp.ui;

import java.lang.ref.WeakReference;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Holds the canvas listener weakly, so it can still be collected. Messages arriving after that are dropped.
 */
public final class WeakCanvasListenerSink implements MessageSink {
    private final WeakReference target;

    public WeakCanvasListenerSink(CanvasListener listener) {
        this.target = new WeakReference(listener);
    }

    @Override
    public void sinkMessage(Envelope message) {
        CanvasListener listener = (CanvasListener) target.get();
        if (listener != null)
            dispatch(listener, message);
    }

    /**
     * Id 1 repaints. Id 2 needs a Boolean first param, or the cast throws. Other families
     * are ignored, and unknown ids still reach dispatchIfEnabled.
     */
    private static void dispatch(CanvasListener listener, Envelope message) {
        if (message.getFamily().getId() == CanvasListener.FAMILY.getId()) {
            Message msg = (Message) message;

            switch (message.getID()) {
            case 1:
                listener.repaint();
                break;
            case 2:
                listener.setFullScreenMode(((Boolean) msg.getParam1()).booleanValue());
                break;
            }

            if (msg instanceof ItemMessage)
                ((ItemMessage) msg).dispatchIfEnabled();
        }
    }
}
