package cip.tftp;

import cip.sys.Message;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Queued side of a TransferListener: the TFTP client calls it on its own thread and the
 * result reaches the listener on the owner's queue through TransferMessageSink.
 */
public final class TransferHandle extends MessageSource implements TransferListener
{
    static final short ID_COMPLETE = 1;

    public TransferHandle(MessageSink channel) {super(channel);}

    @Override
    public void onTransferComplete(String remoteFile, String localFile, int status)
    {
        getSink().sinkMessage(new Message(TransferListener.FAMILY, this, ID_COMPLETE, remoteFile, localFile, Integer.valueOf(status)));
    }
}
