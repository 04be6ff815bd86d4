/*
 * Forwards messages of the ItemCommandSink family to an item held only weakly, so queued messages
 * never keep it alive. sinkMessage drops a message once the item has been collected. Otherwise
 * dispatch picks the item method by message ID and casts the first parameter to that method's
 * argument type; for ID 7 it also casts the second.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class CommandEventSink implements MessageSink {

	@Override
	public void sinkMessage(Envelope m) {
		ItemCommandSink target = (ItemCommandSink) targetRef.get();
		if (target != null) dispatch(target, m);
	}

	private static void dispatch(ItemCommandSink sink, Envelope m) {
		// Envelopes of this family must be Message instances, or the cast throws
		// ClassCastException. IDs outside 1 to 8 change nothing but still reach dispatchIfEnabled.
		if (m.getFamily().getId() == cip.midp.ui.ItemCommandSink.messageFamily.getId()) {
			Message msg = (Message) m;
			switch (m.getID()) {
			case 1: // addCommand
				sink.addCommand((Command) msg.getParam1());
				break;
			case 2: // removeCommand
				sink.removeCommand((Command) msg.getParam1());
				break;
			case 3:  // setDefaultCommand
				sink.setDefaultCommand((Command) msg.getParam1());
				break;
			case 4: // setItemCommandListener
				sink.setItemCommandListener((ItemCommandListener) msg.getParam1());
				break;
			case 5:   // setLabel
				sink.setLabel((String) msg.getParam1());
				break;
			case 6:  // setLayoutMode
				sink.setLayoutMode(((Integer)msg.getParam1()).intValue());
				break;
			case 7: // setPreferredSize
				sink.setPreferredSize(((Integer)msg.getParam1()).intValue(), ((Integer)msg.getParam2()).intValue());
				break;
			case 8:  // notifyStateChanged
				sink.notifyStateChanged(); 
				break;
				
			}
			if (msg instanceof ItemMessage) {
				((ItemMessage) msg).dispatchIfEnabled();
			}
		}
	}

	public CommandEventSink(ItemCommandSink sink) {
		targetRef = new WeakReference(sink);
	}

	private final WeakReference targetRef;
}
