/*
 * Turns each CallAgentCallback call into a message instead of running it here. Each method boxes
 * its primitive arguments, builds a message with ExtendedMessage.of under that method's fixed id
 * and hands it to the sink given at construction.
 */
package cip.callagent;

import app.AppEvent;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each CallAgentCallback call as a message of CallAgentCallback.factory, with the ids
 * CallAgentCallbackSink reads (id 7 carries its values in param2 and param3).
 */
final class CallAgentCallbackSender extends MessageSource implements CallAgentCallback
{
	CallAgentCallbackSender(MessageSink sink)
	{
		super(sink);
	}

	/**
	 * Ids 1 to 9 are fixed per method; the reading side matches on these numbers and on each
	 * parameter's position, so both must stay in step with it.
	 */
	private void send(int id, Object... params)
	{
		getSink().sinkMessage(ExtendedMessage.of(factory, this, id, params));
	}

	public void featureAdded(CallFeature callFeature, CallAgentListener callAgentListener)
	{
		send(1, callFeature, callAgentListener);
	}

	public void featureStarted(CallFeature callFeature)
	{
		send(2, callFeature);
	}

	public void featureStopped(CallFeature callFeature)
	{
		send(3, callFeature);
	}

	public void featureRemoved(CallFeature callFeature)
	{
		send(4, callFeature);
	}

	public void statusChanged(boolean z, int i, long j)
	{
		// Primitives are boxed because the varargs parameter only takes objects.
		send(5, Boolean.valueOf(z), new Integer(i), new Long(j));
	}

	public void refresh()
	{
		send(6);
	}

	public void timerChanged(int i, long j)
	{
		// The leading null is what keeps the timer values in the second and third slots.
		send(7, null, new Integer(i), new Long(j));
	}

	public void keyChanged(IntegerArrayKey integerArrayKey, boolean z)
	{
		send(8, integerArrayKey, Boolean.valueOf(z));
	}

	public void handleEvent(AppEvent appEvent)
	{
		send(9, appEvent);
	}
}
