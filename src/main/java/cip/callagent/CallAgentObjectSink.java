/*
 * Proxy of CallControlListener that does no listener work itself. Every method boxes its primitive
 * arguments, builds a message with ExtendedMessage.of under the method's fixed id (1 to 19) and
 * hands it to the sink given at construction. The reading side unpacks parameters by position, so
 * ids and argument order here must match it exactly.
 */
package cip.callagent;

import app.AppEvent;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each CallControlListener call as a message of CallControlListener.ROUTER_FAMILY, with the
 * ids CallControlMessageSink reads, so the listener runs on its own queue's thread.
 */
final class CallAgentObjectSink extends MessageSource implements CallControlListener
{
	CallAgentObjectSink(MessageSink sink)
	{
		super(sink);
	}

	private void send(int id, Object... params)
	{
		getSink().sinkMessage(ExtendedMessage.of(ROUTER_FAMILY, this, id, params));
	}

	public void onEnter()
	{
		send(1);
	}

	public void onExit()
	{
		send(2);
	}

	/**
	 * The parameters go in the listener's argument order: line number, call data, model, handle.
	 */
	public void onCallAdded(int lineNumber, CallFeature callData, AppEvent model, CallHandle handle)
	{
		send(3, new Integer(lineNumber), callData, model, handle);
	}

	public void onCallRemoved(CallFeature callData)
	{
		send(4, callData);
	}

	public void onCallChanged(CallFeature callData)
	{
		send(5, callData);
	}

	public void onLineAdded(int index, AppEntryFeature model)
	{
		send(6, new Integer(index), model);
	}

	public void onLineRemoved(AppEntryFeature model)
	{
		send(7, model);
	}

	public void onLineUpdated(AppEntryFeature model)
	{
		send(8, model);
	}

	public void onFeatureCreated(int index, AppEvent model)
	{
		send(9, new Integer(index), model);
	}

	public void onFeatureAdded(AppEvent model)
	{
		send(10, model);
	}

	public void onFeatureRemoved(AppEvent model)
	{
		send(11, model);
	}

	public void onDynamicFeatures(AppEvent[] features)
	{
		// The cast passes the array as one parameter; without it the varargs call would spread the
		// features into separate parameters and shift what the reader gets.
		send(12, (Object) features);
	}

	public void onStatus(String info)
	{
		send(13, info);
	}

	public void onMessage(String info, int milliseconds)
	{
		send(14, info, new Integer(milliseconds));
	}

	public void onTone(int tone)
	{
		send(15, new Integer(tone));
	}

	public void onTimedMessage(String info, int milliseconds, int flags)
	{
		send(16, info, new Integer(milliseconds), new Integer(flags));
	}

	public void onVisibilityChanged(boolean visible)
	{
		send(17, Boolean.valueOf(visible));
	}

	/**
	 * This sends one more parameter than id 16, with the info flags ahead of the alerting flags.
	 */
	public void onTimedMessageFlags(String info, int milliseconds, int infoFlags, int alertingFlags)
	{
		send(18, info, new Integer(milliseconds), new Integer(infoFlags), new Integer(alertingFlags));
	}

	public void onLine(LineStatus status)
	{
		send(19, status);
	}
}
