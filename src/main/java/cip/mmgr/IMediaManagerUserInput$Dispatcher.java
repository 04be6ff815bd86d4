package cip.mmgr;

import app.InputMode;
import cip.sys.Envelope;
import cip.sys.MessageSink;
import cip.sys.QueueEmptyException;

public final class IMediaManagerUserInput$Dispatcher implements MessageSink {
    /** The object implementing the interface. */
    private final IMediaManagerUserInput listener;

    /**
     * Constructs a new Dispatcher for dispatching IMediaManagerUserInput
     * interface messages to a given listener.
     * @param listener the object implementing the listener
     */
    public IMediaManagerUserInput$Dispatcher(IMediaManagerUserInput listener) {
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
        // Shares the MediaTermination.class lock with the streaming and private dispatchers, so
        // all listener calls are serialized.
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

        // Compares against FAMILY's id, 2561, which the other two interfaces also use. Ids 5 to 7
        // overlap theirs, so only the message class tells the families apart, and a message of the
        // wrong class fails the cast.
        if (envelope
            .getFamily()
            .getId()
            == IMediaManagerUserInput.FAMILY.getId()){

            IMediaManagerUserInput$MediaInterfaceUserInputMessage env = 
                (IMediaManagerUserInput$MediaInterfaceUserInputMessage) envelope;
            try {
                IMediaManagerUserInput$MediaInterfaceUserInputMessage msg =
                    (IMediaManagerUserInput$MediaInterfaceUserInputMessage) envelope;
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
                         default:
                             // Any other id cancels the call through the catch below.
                             throw new QueueEmptyException();	
                    }

            } catch (MediaManagerException mde) {
                    // The exception is stored as the call's failure, and getResult rethrows it to
                    // the proxy's caller.
                    env.setError(mde);
            } catch (QueueEmptyException qee) {
                    env.result.cancel();
            }
        } //else ignore the message
    }
}
