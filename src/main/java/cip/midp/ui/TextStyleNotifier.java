/*
 * Turns text and font changes into messages 1 and 2 of its message family, routed through the sink
 * given at construction.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;

import cip.sys.MessageSink;

public final class TextStyleNotifier extends ThreadSink implements TextPropertySink {
    public TextStyleNotifier(MessageSink sink) {
        super(sink);
    }

    @Override
    public void setText(String text) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 1, text));
    }

    @Override
    public void setFont(Font f) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 2, f));
    }
}
