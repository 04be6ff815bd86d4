/*
 * Passes form-item messages to a FormItemContainer held through a WeakReference, so this sink does
 * not keep the container reachable. Messages are dropped once the container has been collected, or
 * when their family ID differs from FormItemContainer.itemFactory's. IDs 1 to 6 select attach,
 * delete, delete all, insert, set and listener calls, and other IDs do nothing. After the switch,
 * any message of that family that is an ItemMessage gets dispatchIfEnabled.
 */
package cip.midp.ui;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

// Internal class for handling FormItemContainer side messages.
final public class WeakFormItemSink implements MessageSink 
{
	private final WeakReference target;

	public WeakFormItemSink(FormItemContainer container)
	{
		target = new WeakReference(container);
	}
	
	@Override
	public void sinkMessage(Envelope envelope)
	{
		// get returns null once the container has been collected, and the message is then dropped.
		FormItemContainer container = (FormItemContainer) target.get();
		if(container != null)
			dispatch(container, envelope);
	}
	
	private static void dispatch(FormItemContainer container, Envelope envelope) {
		if (envelope.getFamily().getId() == FormItemContainer.itemFactory.getId()) {
			// The cast relies on the family check above.
			Message msg = (Message) envelope;
			switch (envelope.getID()) {
			case 1:
				container.attachItem((Item) msg.getParam1());
				break;

			case 2:
				container.deleteItem(((Integer) msg.getParam1()).intValue());
				break;

			case 3:
				container.deleteAllItems();
				break;

			case 4:
				container.insertItem(((Integer) msg.getParam1()).intValue(),
						(Item) msg.getParam2());
				break;

			case 5:
				container.setItemAt((Integer) msg.getParam1(),
						(Item) msg.getParam2());
				break;

			case 6:
				container.setItemListener((ItemStateListener) msg.getParam1());
				break;

			default:
				break;
			}

			// dispatchIfEnabled runs after the container call, and for unknown IDs too.
			if (msg instanceof ItemMessage)
				((ItemMessage) msg).dispatchIfEnabled();
		}
	}
	
}
