package midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.service.ParameterizedUrl;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Configuration service sending the configuration events needed for
 * a single midlet suite.
 */
public final class SuiteEventSender extends MessageSource implements SuiteEvents {
	
	/**
	 * constructor
	 * @param sink receiver of this service messages.
	 */
	public SuiteEventSender(MessageSink sink) {
		super(sink);
	}

	@Override
	public void sendConfiguration (XmlServiceObject config) {
		// The codes 3, 1 and 2 tell the receiver which event a message carries. They must stay
		// distinct and agree with the receiver's handling.
		getSink().sinkMessage(new Message(factory, this, (short) 3,
				config));
	}

	@Override
	public void sendPermissionRequest (
			ParameterizedUrl name, SuiteService callback) {
		getSink().sinkMessage(new Message(factory, this, (short) 1,
				name, callback));
	}

	@Override
	public void sendSuiteEnabled (MidletSuite name, boolean enabled) {
		getSink().sinkMessage(new Message(factory, this, (short) 2,
				name, new Boolean(enabled)));
	}
}
