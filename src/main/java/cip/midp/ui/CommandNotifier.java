/*
 * Turns each item command and property call into a message routed through the sink, with ids 1 to
 * 7 in setter order and 8 for a state change.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;

import cip.sys.Message;
import cip.sys.MessageSink;

public final class CommandNotifier extends ThreadSink implements ItemCommandSink {
    public CommandNotifier(MessageSink sink) {
        super(sink);
    }

    @Override
    public void addCommand(Command cmd) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 1, cmd));
    }

    @Override
    public void removeCommand(Command cmd) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 2, cmd));
    }

    @Override
    public void setDefaultCommand(Command cmd) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 3, cmd));
    }

    @Override
    public void setItemCommandListener(ItemCommandListener l) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 4, l));
    }

    @Override
    public void setLabel(String label) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 5, label));
    }

    @Override
    public void setLayoutMode(int layout) {
        // Ints are boxed into Integer because message params are objects. The preferred size below
        // sends width first, then height.
        routeMessage(new ItemMessage(messageFamily, this, (short) 6, new Integer(layout)));
    }

    @Override
    public void setPreferredSize(int width, int height) {
        routeMessage(new ItemMessage(messageFamily, this, (short) 7, new Integer(width), new Integer(height)));
    }

    @Override
    public void notifyStateChanged() {
        // A state change carries no params, so a plain Message is sent instead of an ItemMessage.
        routeMessage(new Message(messageFamily, this, (short) 8));
    }
}
