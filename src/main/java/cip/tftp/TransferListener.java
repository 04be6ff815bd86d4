package cip.tftp;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Listener of finished TFTP transfers. The status is 0 when the file arrived, 2 when the server
 * has no such file, 4 on an access error, 7 when the server did not answer and 11 when the local
 * file could not be written.
 */
public interface TransferListener extends ConfigSubsystem
{
    /** Family of the queued listener; TransferMessageSink matches on its id. */
    ComponentFamily FAMILY = new ComponentFamily() {
        @Override
        public short getId() {return 0x1700;}
        @Override
        public MessageSource create(MessageSink destination) {return new TransferHandle(destination);}
    };

    void onTransferComplete(String remoteFile, String localFile, int status);
}
