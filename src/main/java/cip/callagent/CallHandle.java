package cip.callagent;

import app.AppEvent;
import app.InputMode;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each CallAgentListener call as a message of CallAgentListener.FAMILY, with the ids
 * SessionMessageSink reads, so a call is driven on its line's thread.
 */
public final class CallHandle extends MessageSource implements CallAgentListener
{
	public CallHandle(MessageSink sink)
	{
		super(sink);
	}

	private void send(int id, Object... params)
	{
		getSink().sinkMessage(ExtendedMessage.of(FAMILY, this, id, params));
	}

	public void featureInvoked(AppEvent appEvent, int i)
	{
		send(1, appEvent, new Integer(i));
	}

	public void keyPressed(InputMode inputMode)
	{
		send(2, inputMode);
	}

	public void keyReleased(InputMode inputMode)
	{
		send(3, inputMode);
	}

	public void addDisplayListener(CallDisplayListener listener)
	{
		send(4, listener);
	}

	public void removeDisplayListener(CallDisplayListener listener)
	{
		send(5, listener);
	}

	public void sendChar(char c)
	{
		send(6, String.valueOf(c));
	}
}
