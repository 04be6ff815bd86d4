package cip.vieo;

import cip.callagent.CallAgentApp;
import cip.callagent.CallState;
import cip.callagent.NamedId;
import cip.sys.Message;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Component event sender for the Vieo controller interface.
 *
 */
public final class VieoEventSender extends MessageSource implements VieoEvents {

    /**
     * Constructor for the video event sender.
     * @param sink The target sink for messages.
     */
    public VieoEventSender(MessageSink sink) {
        // Each notify method posts one Message to this sink. Opcodes are 1 for add listener, 2 for
        // remove listener, 3 for state and 4 for info, and the receiving side must decode the same
        // numbers.
        super(sink);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void addVieoListener(VieoListener listener) {
        // The message carries this sender as its source and the listener as its payload.
        getSink().sinkMessage(new Message(FAMILY, this, (short) 1, listener));
    }//addVieoListener


    /**
     * {@inheritDoc}
     */
    @Override
    public void removeVieoListener(VieoListener listener) {
        getSink().sinkMessage(new Message(FAMILY, this, (short) 2, listener));
    }//removeVieoListener


    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyStateChanged(NamedId call, CallState state) {
        // State and info messages carry two payload objects: the call id and the new value.
        getSink().sinkMessage(new Message(FAMILY, this, (short) 3, call, state));
    }//notifyStateChanged


    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyInfoChanged(NamedId call, CallAgentApp info) {
        getSink().sinkMessage(new Message(FAMILY, this, (short) 4, call, info));
    }//notifyInfoChanged
}//VieoEventSender
