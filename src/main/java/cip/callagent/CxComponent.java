/*
 * Turns each display callback into a message whose id, from 1 to 9, names the callback and whose
 * parameters are its arguments in call order. The message then goes to the sink, and the call
 * feature is always the first parameter.
 */
package cip.callagent;

import app.AppEvent;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each CallDisplayListener call as a message of CallDisplayListener.FAMILY, with the ids
 * ControllerMessageSink reads.
 */
public final class CxComponent extends MessageSource implements CallDisplayListener
{
	public CxComponent(MessageSink sink)
	{
		super(sink);
	}

	/**
	 * The arguments arrive as one array in call order. ExtendedMessage.of chooses the Message
	 * constructor by the array's length and narrows the id to short.
	 */
	private void send(int id, Object... params)
	{
		getSink().sinkMessage(ExtendedMessage.of(FAMILY, this, id, params));
	}

	public void onStatusChanged(CallFeature call, String text)
	{
		send(1, call, text);
	}

	public void onFeaturesChanged(CallFeature call, AppEvent[] features)
	{
		send(2, call, features);
	}

	public void onDialStarted(CallFeature call)
	{
		send(3, call);
	}

	public void onDialEnded(CallFeature call)
	{
		send(4, call);
	}

	public void onDialCharacterRemoved(CallFeature call)
	{
		send(5, call);
	}

	public void onDialCharacter(CallFeature call, char ch)
	{
		// The char travels as a one-character String, and the focus flag below as a Boolean,
		// because parameters are objects.
		send(6, call, String.valueOf(ch));
	}

	public void onCallUpdated(CallFeature call, AppEvent callApp)
	{
		send(7, call, callApp);
	}

	public void onFocusChanged(CallFeature call, boolean focused)
	{
		send(8, call, Boolean.valueOf(focused));
	}

	public void onDialString(CallFeature call, String text)
	{
		send(9, call, text);
	}
}
