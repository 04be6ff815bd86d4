package cip.sccp;

final class ActionMessageA extends SccpMessage
{

	@Override
	void readPayload(SccpInputStream sccpinputstream)
	{
	}

	@Override
	void dispatch()
	{
		 // Takes no payload. Clears text using the same 3 that DisplayNotifyMessage shows with.
		 callAgentInfoValue().notifyInt(3);
	}
}
