/*
 * Turns each RegistrationListener call into one message of that interface's family and passes it
 * to the sink given at construction. Every method goes through send, which packs the arguments in
 * call order. Int and boolean arguments are boxed first, so each parameter is an object. The
 * receiver relies on both the id and the parameter order, so changing either here means changing
 * the reader too.
 */
package cip.callagent;

import app.ListenedFeature;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each RegistrationListener call as a message of RegistrationListener.FAMILY, so the call
 * agent handles what the protocol reports on its own thread. The ids and the parameter order are
 * the ones CallAgentSink reads.
 */
public final class RegistrationHandler extends MessageSource implements RegistrationListener
{
	public RegistrationHandler(MessageSink sink)
	{
		super(sink);
	}

	/**
	 * The id is narrowed to short inside ExtendedMessage.of, and ids 1 to 20 fit without change.
	 * The first argument after the id becomes the first parameter.
	 */
	private void send(int id, Object... params)
	{
		getSink().sinkMessage(ExtendedMessage.of(FAMILY, this, id, params));
	}

	@Override
	public void onCallState(NamedId id, CallState callState, PrivacyLevel privacyLevel, PrecedenceLevel precedenceLevel)
	{
		send(1, id, callState, privacyLevel, precedenceLevel);
	}

	@Override
	public void dispatchCallInfo(NamedId id, CallDirection callDirection, CallAgentNumber calledParty, CallAgentNumber calledPartyName,
		CallAgentNumber callingParty, CallAgentNumber callingPartyName, CallAgentNumber originalCalledParty, CallId metaData,
		SecurityLevel settings)
	{
		// This message has nine parameters, the most any message here carries. ExtendedMessage.of
		// takes its default branch, which copies exactly p[0] to p[8], so metaData is the eighth
		// parameter and settings the ninth.
		send(2, id, callDirection, calledParty, calledPartyName, callingParty, callingPartyName, originalCalledParty, metaData, settings);
	}

	@Override
	public void dispatchLineStrings(NamedId id, String msg1, String msg2)
	{
		send(3, id, msg1, msg2);
	}

	@Override
	public void dispatchLineString(NamedId id, String text)
	{
		send(4, id, text);
	}

	@Override
	public void dispatchLineButtons(NamedId id, ListenedFeature[] features)
	{
		send(5, id, features);
	}

	@Override
	public void dispatchLineAction(NamedId id)
	{
		send(6, id);
	}

	@Override
	public void notifyStringInt(String status, int priority)
	{
		// Boxed because parameters are objects. The receiver unwraps the value with intValue, as
		// TimerMessageSink does for its own family.
		send(7, status, new Integer(priority));
	}

	@Override
	public void notifyStringIntInt(String status, int duration, int priority)
	{
		// The duration comes before the priority, in the same order as the method's own
		// parameters.
		send(8, status, new Integer(duration), new Integer(priority));
	}

	@Override
	public void notifyInt(int priority)
	{
		send(9, new Integer(priority));
	}

	@Override
	public void dispatchLineBoolean(NamedId id, boolean enabled)
	{
		send(10, id, Boolean.valueOf(enabled));
	}

	@Override
	public void dispatchLineRequest(NamedId id, SecurityLevel level)
	{
		send(11, id, level);
	}

	@Override
	public void setCallDispatcher(CallDispatcher dispatcher)
	{
		send(12, dispatcher);
	}

	@Override
	public void clearCallDispatcher(CallDispatcher dispatcher)
	{
		send(13, dispatcher);
	}

	@Override
	public void dispatchButtons(ListenedFeature[] features)
	{
		// Without the cast, a ListenedFeature[] is itself an Object[] and would become the varargs
		// array. A three-feature array would then turn into three separate parameters, and an
		// empty array into none. The cast keeps the array as one parameter.
		send(14, (Object) features);
	}

	@Override
	public void notifyStringIntIntInt(String text, int duration, int status, int count)
	{
		// The three ints follow the text in the order duration, status, count.
		send(15, text, new Integer(duration), new Integer(status), new Integer(count));
	}

	@Override
	public void dispatchLineChar(NamedId id, char ch)
	{
		// the sink reads the first character of a string
		send(16, id, String.valueOf(ch));
	}

	@Override
	public void dispatchLineStringsAlt(NamedId id, String header, String text)
	{
		send(17, id, header, text);
	}

	@Override
	public void dispatchLineInt(NamedId id, int value)
	{
		send(18, id, new Integer(value));
	}

	@Override
	public void dispatchLineIntAlt(NamedId id, int value)
	{
		send(19, id, new Integer(value));
	}

	@Override
	public void dispatchLineText(NamedId id, String text)
	{
		send(20, id, text);
	}
}
