/*
 * Passes image item messages to an ImageItemListener held weakly, so the listener can still be
 * collected. Once it is, messages are dropped.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Image;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class ContentForwarder implements MessageSink {
    private final WeakReference target;

    public ContentForwarder(ImageItemListener content) {
        this.target = new WeakReference(content);
    }

    @Override
    public void sinkMessage(Envelope message) {
        ImageItemListener content = (ImageItemListener) target.get();
        if (content != null)
            dispatch(content, message);
    }

    private static void dispatch(ImageItemListener content, Envelope message) {
        // Messages of other families are ignored. Id 1 sets the image and id 2 the alt text, the
        // same ids ImageTextNotifier sends. Any other id changes nothing on the listener but still
        // reaches dispatchIfEnabled.
        if (message.getFamily().getId() == ImageItemListener.FAMILY.getId()) {
            Message msg = (Message) message;

            switch (message.getID()) {
            case 1:
                content.setImage((Image) msg.getParam1());
                break;
            case 2:
                content.setAltText((String) msg.getParam1());
                break;
            }

            if (msg instanceof ItemMessage)
                ((ItemMessage) msg).dispatchIfEnabled();
        }
    }
}
