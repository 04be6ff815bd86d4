/*
 * Passes CommandDisplay messages on to an owner that is held only weakly, so the sink does not
 * keep it alive. Once the owner is collected, messages are dropped.
 */
package cip.midp.ui;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;
import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

public final class WeakCommandSink implements MessageSink {

	private final WeakReference ownerRef;

	public WeakCommandSink(final CommandDisplay owner) {
		ownerRef = new WeakReference(owner);
	}

	@Override
	public void sinkMessage(final Envelope event) {
		CommandDisplay owner = (CommandDisplay) ownerRef.get();
		if (owner != null)
			dispatchMessage(owner, event);
	}

	private static void dispatchMessage(final CommandDisplay owner, final Envelope event) {
		/*
		 * need to distinct whether we handle right message
		 */
		if (event.getFamily().getId() == CommandDisplay.factory.getId()) {
			Message msg = (Message) event;
			// Ids 1 to 5 map to addCommand, removeCommand, setCommandListener, setTicker and
			// setTitle, each taking the first parameter. Unknown ids call nothing.
			switch (event.getID()) {
				case 1:
					owner.addCommand((Command) msg.getParam1());
					break;
				case 2:
					owner.removeCommand((Command) msg.getParam1());
					break;
				case 3:
					owner.setCommandListener((CommandListener) msg.getParam1());
					break;
				case 4:
					owner.setTicker((Ticker) msg.getParam1());
					break;
				case 5:
					owner.setTitle((String) msg.getParam1());
					break;
			}
			// An ItemMessage also runs dispatchIfEnabled after the switch, even when its id
			// matched no case.
			if (msg instanceof ItemMessage)
				((ItemMessage) msg).dispatchIfEnabled();
		}
	}
}
