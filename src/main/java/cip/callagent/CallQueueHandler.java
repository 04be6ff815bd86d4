/*
 * Turns each CallQueueService call into one Message tagged with this proxy as its source and a
 * fixed id, then hands it to the sink given at construction. The receiver tells the three calls
 * apart only by that id.
 */
package cip.callagent;

import app.AppEvent;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each CallQueueService call as a message of CallQueueService.FAMILY.
 */
public final class CallQueueHandler extends MessageSource implements CallQueueService
{
	public CallQueueHandler(MessageSink sink)
	{
		super(sink);
	}

	@Override
	public void addCallControlListener(CallControlListener listener)
	{
		getSink().sinkMessage(new Message(FAMILY, this, (short) 1, listener));
	}

	@Override
	public void removeCallControlListener(CallControlListener listener)
	{
		getSink().sinkMessage(new Message(FAMILY, this, (short) 2, listener));
	}

	@Override
	public void featureInvoked(AppEvent event, int ref)
	{
		// The ref is boxed because message parameters are objects, so it travels as an Integer
		// after the event.
		getSink().sinkMessage(new Message(FAMILY, this, (short) 3, event, new Integer(ref)));
	}
}
