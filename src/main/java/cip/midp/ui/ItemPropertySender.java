/*
 * Turns each ItemPropertySink call into an ItemMessage of the sink's family, with this sender as
 * endpoint and the value as first parameter, and routes it through the inherited ThreadSink. The
 * message ID tells receivers which kind of property it carries.
 */
package cip.midp.ui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

import cip.sys.MessageSink;

// Item specific implementation of the ItemPropertySink interface. Transforms method calls
// into messages that are routed through the associated message sink.
public final class ItemPropertySender extends ThreadSink implements ItemPropertySink
{

	public ItemPropertySender(MessageSink msgs) {
		super(msgs);
	}

	@Override
	public void sendIntProperty(int iId) {
		// The int is boxed into an Integer because message parameters are objects.
		routeMessage(new ItemMessage(messageFamily, this, (short)1, new Integer(iId)));
	}

	@Override
	public void sendAlertType(AlertType type) {
		// The value object is put into the message as it is.
		routeMessage(new ItemMessage(messageFamily, this, (short)2, type));
	}

	@Override
	public void sendTextProperty(String text) {
		routeMessage(new ItemMessage(messageFamily, this, (short)3, text));
	}

	@Override
	public void sendImageProperty(Image image) {
		routeMessage(new ItemMessage(messageFamily, this, (short)4, image));
	}

	@Override
	public void sendGaugeProperty(Gauge gauge) {
		routeMessage(new ItemMessage(messageFamily, this, (short)5, gauge));
	}
}
