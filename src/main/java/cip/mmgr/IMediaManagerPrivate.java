package cip.mmgr;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;
import cip.sys.Envelope;
import cip.sys.QueueEmptyException;
import cip.sys.InterfaceCall;
import cip.sys.Message;

public interface IMediaManagerPrivate extends ConfigSubsystem {

	/**
	 * The same value 2561 is also the family id of the streaming and user-input interfaces, so
	 * this id alone does not identify this interface.
	 */
	public static final short ID_FAMILY = 2561;

	public static final int NO_CHANNELS = -1;

	public MediaCapabilityList getMediaCapabilityList() throws MediaManagerException;
	
	public int []getVideoCapabilityList() throws MediaManagerException;

	int onIcmpUnreachable() throws MediaManagerException;

	int onRingerDone(int channelID, int timeout) throws MediaManagerException;

	int onDspStarted() throws MediaManagerException;

	/** The ComponentFamily for this interface. */
	public final static ComponentFamily FAMILY = new Family();

	final class Family extends ComponentFamily {
		@Override
		public short getId() {
			// The same 2561 as the other media manager families; the dispatcher compares against
			// IMediaManagerPrivate.ID_FAMILY.
			return IMediaManagerPrivate.ID_FAMILY;
		}

		@Override
		public MessageSource create(MessageSink sink) {
			return new Proxy(sink);
		}
	}

	/**
	 * Turns each interface call into a message for the sink. It returns the typed result read back
	 * from that message, or rethrows the stored MediaManagerException.
	 */
	public final class Proxy extends MessageSource implements IMediaManagerPrivate {

		public Proxy(MessageSink sink) {
			super(sink);
		}

		private static final short ID_GET_MEDIA_CAPABILITY_LIST = 1;
		/**
		 * These ids must match the dispatcher switch: 2 is dispatched to onIcmpUnreachable, 3 to
		 * onDspStarted and 4 to onRingerDone.
		 */
		private static final short ID_ICMP_UNREACHABLE = 2;
		private static final short ID_DSP_STARTED = 3;
		private static final short ID_RINGER_DONE = 4;
		private static final short ID_GET_VIDEO_CAPABILITY_LIST = 5;

		@Override
		public MediaCapabilityList getMediaCapabilityList() throws MediaManagerException {
			MediaInterfaceMessage msg =
				new MediaInterfaceMessage(this, ID_GET_MEDIA_CAPABILITY_LIST);
			getSink().sinkMessage(msg);
			return msg.getCapabilityListResult();
		}

		@Override
		public int []getVideoCapabilityList() throws MediaManagerException {
			MediaInterfaceMessage msg =
				new MediaInterfaceMessage(this, ID_GET_VIDEO_CAPABILITY_LIST);
			getSink().sinkMessage(msg);
			return msg.getIntArrayResult();
		}

		@Override
		public int onIcmpUnreachable() throws MediaManagerException {
			MediaInterfaceMessage msg =
				new MediaInterfaceMessage(this, ID_ICMP_UNREACHABLE);
			getSink().sinkMessage(msg);
			return msg.getIntResult();
		}

		@Override
		public int onRingerDone(int channelID, int timeout) throws MediaManagerException {
			// The arguments are boxed as Integer in this order. The dispatcher unboxes param1 as the
			// channel id and param2 as the timeout.
			MediaInterfaceMessage msg =
				new MediaInterfaceMessage(
				    this, 
				    ID_RINGER_DONE, 
				    new Integer(channelID), 
				    new Integer(timeout));
			getSink().sinkMessage(msg);
			return msg.getIntResult();
		}

		@Override
		public int onDspStarted() throws MediaManagerException {
			MediaInterfaceMessage msg =
				new MediaInterfaceMessage(this, ID_DSP_STARTED);
			getSink().sinkMessage(msg);
			return msg.getIntResult();
		}
	}

	/**
	 * Implements a default dispatcher for IMediaManagerPrivate interface messages.
	 */
	public final class Dispatcher implements MessageSink {
		/** The object implementing the interface. */
		private final IMediaManagerPrivate listener;

		/**
		 * Constructs a new Dispatcher for dispatching IMediaManagerPrivate
		 * interface messages to a given listener.
		 * @param listener the object implementing the listener
		 */
		public Dispatcher(IMediaManagerPrivate listener) {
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
				MediaInterfaceMessage env = (MediaInterfaceMessage) envelope;
				try {
					MediaInterfaceMessage msg = (MediaInterfaceMessage) envelope;
					switch(envelope.getID()) {
					    case 1:
					        // Object results go straight to the InterfaceCall because setResult only
					        // takes an int.
					        msg.result.setResult(listener.getMediaCapabilityList());
					        break;
					    case 2:
					        msg.setResult(listener.onIcmpUnreachable());
					        break;
					    case 3:
					       msg.setResult(listener.onDspStarted());
					        break;
					    case 4:
					        msg.setResult(listener.onRingerDone(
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

	/**
	 * Carries one call and its outcome. The dispatcher fills result, and the proxy reads it back
	 * through the typed getters below.
	 */
	public final class MediaInterfaceMessage extends Message {

		public final InterfaceCall result = new InterfaceCall();

		public MediaInterfaceMessage(Object sender, short id) {
			super(IMediaManagerPrivate.FAMILY, sender, id);
		}

		MediaInterfaceMessage(
			Object sender,
			short id,
			Object param1,
			Object param2) {
			super(IMediaManagerPrivate.FAMILY, sender, id, param1, param2);
		}

		public void setError(MediaManagerException mde) {
			result.setFailure(mde);
		}

		public void setResult(int value) {
			result.setResult(new Integer(value));
		}

		public int getIntResult() throws MediaManagerException {
			// When waitForResult is false, the stored value is cast to MediaManagerException, as
			// stored by setError.
			if (result.waitForResult()) {
				return ((Integer)result.getResult()).intValue();
			} else {
				throw (MediaManagerException) result.getResult();
			}
		}

		public MediaCapabilityList getCapabilityListResult() throws MediaManagerException {
			if (result.waitForResult()) {
				return (MediaCapabilityList)result.getResult();
			} else {
				throw (MediaManagerException) result.getResult();
			}
		}

		public int[] getIntArrayResult() throws MediaManagerException {
			if (result.waitForResult()) {
				return (int[])result.getResult();
			} else {
				throw (MediaManagerException) result.getResult();
			}
		}
	}
}
