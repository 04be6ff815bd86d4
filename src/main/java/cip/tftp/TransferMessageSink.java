package cip.tftp;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Hands the transfer results queued by TransferHandle to the listener. Envelopes of other
 * families and unknown ids are ignored.
 */
public final class TransferMessageSink implements MessageSink
{
    private final TransferListener listener;

    public TransferMessageSink(TransferListener listener) {this.listener = listener;}

    @Override
    public void sinkMessage(Envelope message)
    {
        if (message.getFamily().getId() == TransferListener.FAMILY.getId() && message.getID() == TransferHandle.ID_COMPLETE)
        {
            Message m = (Message)message;
            listener.onTransferComplete((String)m.getParam1(), (String)m.getParam2(), ((Integer)m.getParam3()).intValue());
        }
    }
}
