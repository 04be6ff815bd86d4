/*
 * Carries DTMF start, stop and burst calls through the same message pattern as the other media
 * manager interfaces. Proxy boxes the arguments into a MediaInterfaceUserInputMessage with id 5, 6
 * or 7, sends it to a sink and waits for an int result. Dispatcher, holding the
 * MediaTermination.class lock, matches the message by family and id, calls the listener and posts
 * either the int or the MediaManagerException. Unknown ids within the family cancel the pending
 * call.
 */
package cip.mmgr;

import app.InputMode;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.Envelope;
import cip.sys.QueueEmptyException;
import cip.sys.InterfaceCall;
import cip.sys.Message;

public interface IMediaManagerUserInput  extends ConfigSubsystem {

    public int startDtmf(InputMode digit, ToneDirection direction) throws MediaManagerException;

    /**
     * Stops the DTMF tone.
     */
    public int stopDtmf() throws MediaManagerException;

	int sendDtmfBurst(InputMode digits, ToneDirection direction, int duration)
		throws MediaManagerException;

	/** The ComponentFamily for this interface. */
	public final static ComponentFamily FAMILY = new Family();

    final class Family extends ComponentFamily {
    	@Override
    	public short getId() {
    		// The family id comes from IMediaManager.ID_FAMILY. Dispatcher compares envelopes
    		// against FAMILY.getId(), so both sides always see this same value.
    		return IMediaManager.ID_FAMILY;
    	}

    	@Override
    	public MessageSource create(MessageSink sink) {
    		return new Proxy(sink);
    	}
    }

    public final class Proxy extends MessageSource
        implements IMediaManagerUserInput {

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * These ids must equal the cases in Dispatcher: 5 maps to startDtmf, 6 to stopDtmf and 7
         * to sendDtmfBurst.
         */
        private static final short ID_DTMF_ON = 5;
        private static final short ID_DTMF_OFF = 6;
        private static final short ID_DTMF_BURST = 7;

        @Override
        public int startDtmf(InputMode digit, ToneDirection direction)	throws MediaManagerException {
            MediaInterfaceUserInputMessage msg =
                new MediaInterfaceUserInputMessage(this, ID_DTMF_ON, digit, direction);
            getSink().sinkMessage(msg);
            // Waits on the message's result, then returns the posted int or rethrows the stored
            // MediaManagerException.
            return msg.getResult();
        }

        @Override
        public int stopDtmf() throws MediaManagerException {
            MediaInterfaceUserInputMessage msg =
                new MediaInterfaceUserInputMessage(this, ID_DTMF_OFF);
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        @Override
        public int sendDtmfBurst(
            InputMode digits, 
            ToneDirection direction, 
            int duration)
            throws MediaManagerException {
            MediaInterfaceUserInputMessage msg =
                new MediaInterfaceUserInputMessage(this, ID_DTMF_BURST, digits, direction, new Integer(duration));
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
    }

    public final class Dispatcher implements MessageSink {
        /** The object implementing the interface. */
        private final IMediaManagerUserInput listener;

        /**
         * Constructs a new Dispatcher for dispatching IMediaManagerUserInput
         * interface messages to a given listener.
         * @param listener the object implementing the listener
         */
        public Dispatcher(IMediaManagerUserInput listener) {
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
            // Uses the same MediaTermination.class lock as the other media manager dispatchers, so
            // their calls do not overlap.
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
            IMediaManagerUserInput listener,
            Envelope envelope) {

            // Envelopes of other families pass without any result being posted.
            if (envelope
                .getFamily()
                .getId()
                == IMediaManagerUserInput.FAMILY.getId()){

                // Any envelope of this family reaching here must be a
                // MediaInterfaceUserInputMessage, or this cast throws.
                MediaInterfaceUserInputMessage env = 
                    (MediaInterfaceUserInputMessage) envelope;
                try {
                    MediaInterfaceUserInputMessage msg =
                        (MediaInterfaceUserInputMessage) envelope;
                        switch(envelope.getID()) {
                            case 5:
                                msg.setResult(listener.startDtmf(
                                        (InputMode)msg.getParam1(),
                                        (ToneDirection)msg.getParam2()));
                                break;
                            case 6:
                                msg.setResult(listener.stopDtmf());
                                break;
                            case 7:
                                msg.setResult(listener.sendDtmfBurst(
                                        (InputMode)msg.getParam1(),
                                        (ToneDirection)msg.getParam2(),
                                        ((Integer)msg.getParam3()).intValue()));
                                break;
                             // An id other than 5, 6 or 7 leads to cancel() on the result instead
                             // of a value.
                             default:
                                 throw new QueueEmptyException();	
                        }

                } catch (MediaManagerException mde) {
                        // The exception is stored in the message, so the sender's getResult throws
                        // it instead of the dispatcher.
                        env.setError(mde);
                } catch (QueueEmptyException qee) {
                        env.result.cancel();
                }
            } //else ignore the message
        }
    }

    public final class MediaInterfaceUserInputMessage extends Message {

        public final InterfaceCall result = new InterfaceCall();

        /**
         * The three constructors match the calls by parameter count: none for stopDtmf, two for
         * startDtmf and three for sendDtmfBurst.
         */
        public MediaInterfaceUserInputMessage(Object sender, short id) {
            super(IMediaManagerUserInput.FAMILY, sender, id);
        }

        public MediaInterfaceUserInputMessage(
            Object sender,
            short id,
            Object param1,
            Object param2) {
            super(IMediaManagerUserInput.FAMILY, sender, id, param1, param2);
        }

        public MediaInterfaceUserInputMessage(
            Object sender,
            short id,
            Object param1,
            Object param2,
            Object param3) {
            super(IMediaManagerUserInput.FAMILY, sender, id, param1, param2, param3);
        }

        public void setError(MediaManagerException mde) {
            result.setFailure(mde);
        }

        public void setResult(int value) {
            result.setResult(new Integer(value));
        }

        /**
         * Waits for the outcome. On success it unboxes the posted Integer; on failure it throws
         * the stored MediaManagerException.
         */
        public int getResult() throws MediaManagerException {
            if (result.waitForResult()) {
                return ((Integer)result.getResult()).intValue();
            } else {
                throw (MediaManagerException) result.getResult();
            }
        }
    }
}
