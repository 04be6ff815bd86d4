package cip.props;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Listener to the adding, removing and changing of properties. Register it with the property
 * manager by name or by prefix ("device.settings.*").
 * <p>
 * A listener that must hear changes on its own queue registers the proxy that its queue manager
 * creates for FAMILY around a Dispatcher: the proxy posts each call as a message, and the
 * Dispatcher turns it back into a call on the listener in the queue's thread.
 */
public interface IPropertyListener extends ConfigSubsystem {

	void propertyAdded(Property property);

	void propertyRemoved(Property property);

	void propertyChanged(Property property);

	/**
	 * The message family of queued property listeners; callers name it under several names.
	 */
	ComponentFamily FAMILY = new Family();
	ComponentFamily DEFAULT_QUEUE = FAMILY;
	ComponentFamily INTERFACE_ID = FAMILY;
	ComponentFamily LISTENER_ID = FAMILY;
	ComponentFamily LISTENER_KEY = FAMILY;
	ComponentFamily PROXY_TYPE = FAMILY;
	ComponentFamily QUEUE_ID = FAMILY;
	ComponentFamily SINK_ID = FAMILY;
	ComponentFamily TYPE = FAMILY;

	/**
	 * Message ids: 1 added, 2 removed, 3 changed; the property is the first parameter.
	 */
	short ADDED = 1;
	short REMOVED = 2;
	short CHANGED = 3;

	/**
	 * What a property offers its owners: listeners, commit and revert, now or after a delay.
	 */
	interface Source {

		void addListener(IPropertyListener listener);

		void removeListener(IPropertyListener listener);

		void addListener(ConfigSubsystem listener, Class listenerClass);

		void removeListener(ConfigSubsystem listener, Class listenerClass);

		void commit();

		void commit(long delay);

		void commit(long delay, int priority);

		void cancelCommit();

		void revert();

		void revert(long delay);

		void revert(long delay, int priority);

		void cancelRevert();

		void setPropertyChanged();
	}

	/**
	 * Posts each listener call as a message to its sink.
	 */
	class Proxy extends MessageSource implements IPropertyListener {

		public Proxy(MessageSink sink) {
			super(sink);
		}

		@Override
		public void propertyAdded(Property property) {
			getSink().sinkMessage(new Message(FAMILY, this, ADDED, property));
		}

		@Override
		public void propertyRemoved(Property property) {
			getSink().sinkMessage(new Message(FAMILY, this, REMOVED, property));
		}

		@Override
		public void propertyChanged(Property property) {
			getSink().sinkMessage(new Message(FAMILY, this, CHANGED, property));
		}
	}

	/**
	 * Turns the messages of a Proxy back into calls on the listener; other messages are ignored.
	 */
	class Dispatcher implements MessageSink {

		private final IPropertyListener target;

		public Dispatcher(IPropertyListener target) {
			this.target = target;
		}

		@Override
		public void sinkMessage(Envelope envelope) {
			try {
				if (envelope.getFamily().getId() == FAMILY.getId()) {
					Property property = (Property) ((Message) envelope).getParam1();
					switch (envelope.getID()) {
						case ADDED:
							target.propertyAdded(property);
							break;
						case REMOVED:
							target.propertyRemoved(property);
							break;
						case CHANGED:
							target.propertyChanged(property);
							break;
						default:
							break;
					}
				}
			} finally {
				envelope.release();
			}
		}
	}

	/**
	 * Family 0x0300; its queues are Proxy objects.
	 */
	final class Family extends ComponentFamily {

		@Override
		public short getId() {
			return 0x0300;
		}

		@Override
		public MessageSource create(MessageSink sink) {
			return new Proxy(sink);
		}
	}
}
