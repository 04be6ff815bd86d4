/*
 * Supplies the message family with id 263. Each create call wraps a sink in a new
 * RegistrationHandler, and FAMILY is the instance that RegistrationListener.FAMILY refers to.
 */
package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Family of RegistrationListener; its proxy is a RegistrationHandler.
 */
final class RegistrationFamily extends ComponentFamily
{
	static final ComponentFamily FAMILY = new RegistrationFamily();

	@Override
	public short getId()
	{
		return 263;
	}

	@Override
	public MessageSource create(MessageSink sink)
	{
		return new RegistrationHandler(sink);
	}
}
