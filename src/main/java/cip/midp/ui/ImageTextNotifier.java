/*
 * Sends setImage as message 1 and setAltText as message 2 in the ImageItemListener family, the ids
 * that ContentForwarder decodes when they arrive.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Image;

import cip.sys.MessageSink;

public final class ImageTextNotifier extends ThreadSink implements ImageItemListener {
    public ImageTextNotifier(MessageSink sink) {
        super(sink);
    }

    @Override
    public void setImage(Image img) {
        routeMessage(new ItemMessage(FAMILY, this, (short) 1, img));
    }

    @Override
    public void setAltText(String text) {
        routeMessage(new ItemMessage(FAMILY, this, (short) 2, text));
    }
}
