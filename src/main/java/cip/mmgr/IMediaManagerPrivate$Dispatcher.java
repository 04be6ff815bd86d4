package cip.mmgr;

import cip.sys.Envelope;
import cip.sys.MessageSink;
import cip.sys.QueueEmptyException;

/**
 * Implements a default dispatcher for IMediaManagerPrivate interface messages.
 */
public final class IMediaManagerPrivate$Dispatcher implements MessageSink {
	/** The object implementing the interface. */
	private final IMediaManagerPrivate listener;

	/**
	 * Constructs a new Dispatcher for dispatching IMediaManagerPrivate
	 * interface messages to a given listener.
	 * @param listener the object implementing the listener
	 */
	public IMediaManagerPrivate$Dispatcher(IMediaManagerPrivate listener) {
		this.listener = listener;
	}

	/**
	 * Sinks messages of the media manager family and
	 * dispatches them to the actual listener functions.
	 *
	 * @param envelope the message being sinked.
	 */
	@Override
	public void sinkMessage(Envelope envelope) {
		// All three media manager dispatchers lock MediaTermination.class, so listener calls from
		// any of them run one at a time.
		synchronized (MediaTermination.class) {
			sinkMessage(listener, envelope);
		}
	}
	/**
	 * Sinks messages of the media manager family and
	 * dispatches them to the actual listener functions.
	 *
	 * @param listener the object implementing the interface.
	 * @param envelope the message being sinked.
	 */
	public static void sinkMessage(
		IMediaManagerPrivate listener,
		Envelope envelope) {

		// Only the numeric family id is compared, and 2561 is shared with the other media manager
		// families. Any envelope with this id must be this message class, or the cast below throws
		// ClassCastException.
		if (envelope.getFamily().getId() == IMediaManagerPrivate.ID_FAMILY) {
			IMediaManagerPrivate$MediaInterfaceMessage env = (IMediaManagerPrivate$MediaInterfaceMessage) envelope;
			try {
				IMediaManagerPrivate$MediaInterfaceMessage msg = (IMediaManagerPrivate$MediaInterfaceMessage) envelope;
				switch(envelope.getID()) {
				    case 1:
				        // Object results go straight to the InterfaceCall because setResult only
				        // takes an int.
				        msg.result.setResult(listener.getMediaCapabilityList());
				        break;
				    case 2:
				        msg.setResult(listener.getChannelCount());
				        break;
				    case 3:
				       msg.setResult(listener.getDspState());
				        break;
				    case 4:
				        msg.setResult(listener.getChannelState(
				                ((Integer)msg.getParam1()).intValue(),
				                ((Integer)msg.getParam2()).intValue()));
				        break;
				    case 5:
				        msg.result.setResult(listener.getVideoCapabilityList());
				        break;
				   // Unknown ids throw QueueEmptyException so that the catch below cancels the
				   // call.
				   default:
				  	   throw new QueueEmptyException();	
				}

				} catch (MediaManagerException mde) {
					env.setError(mde);
				} catch (QueueEmptyException qee) {
					env.result.cancel();
				}
		} //else ignore the message
	}
}
