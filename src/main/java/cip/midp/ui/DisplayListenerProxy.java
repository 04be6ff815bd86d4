/*
 * Sends display operations through the MessageSink given to the constructor instead of running
 * them, so that whatever drains that sink performs them later, on its own side.
 */
package cip.midp.ui;

import cip.sys.Message;
import cip.sys.MessageSink;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

/**
 * No call acts directly; each one becomes a message, with ids 1 to 5 in DisplayListener's order.
 */
public final class DisplayListenerProxy extends ThreadSink implements DisplayListener {
	public DisplayListenerProxy(MessageSink dispatcher) {
		super(dispatcher);
	}

	@Override
	public void invokeLater(Runnable task) {
		// The task travels as the message's parameter; it is not run here.
		routeMessage(new Message(factory, this, (short) 1, task));
	}

	@Override
	public void flashBacklight(int duration) {
		// Message parameters are objects, so the duration is boxed.
		routeMessage(new Message(factory, this, (short) 2, new Integer(duration)));
	}

	@Override
	public void setCurrent( /*non-alert*/Displayable screen) {
		routeMessage(new Message(factory, this, (short) 3, screen));
	}

	@Override
	public void showAlert(Alert a, /*non-alert*/Displayable screen) {
		// The alert and the screen that follows it travel as two separate parameters of one
		// message.
		routeMessage(new Message(factory, this, (short) 4, a, screen));
	}

	@Override
	public void setCurrentItem(Item item) {
		routeMessage(new Message(factory, this, (short) 5, item));
	}
}
