package cip.mmgr;

import app.InputMode;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

public final class IMediaManagerUserInput$Proxy extends MessageSource
    implements IMediaManagerUserInput {

    public IMediaManagerUserInput$Proxy(MessageSink sink) {
        super(sink);
    }

    /**
     * These ids must match the dispatcher's cases 5, 6 and 7.
     */
    private static final short ID_DTMF_ON = 5;
    private static final short ID_DTMF_OFF = 6;
    private static final short ID_DTMF_BURST = 7;

    @Override
    public int startDtmf(InputMode digit, ToneDirection direction)	throws MediaManagerException {
        IMediaManagerUserInput$MediaInterfaceUserInputMessage msg =
            new IMediaManagerUserInput$MediaInterfaceUserInputMessage(this, ID_DTMF_ON, digit, direction);
        getSink().sinkMessage(msg);
        // Returns the int reply, or rethrows the MediaManagerException raised by the listener.
        return msg.getResult();
    }

    @Override
    public int stopDtmf() throws MediaManagerException {
        IMediaManagerUserInput$MediaInterfaceUserInputMessage msg =
            new IMediaManagerUserInput$MediaInterfaceUserInputMessage(this, ID_DTMF_OFF);
        getSink().sinkMessage(msg);
        return msg.getResult();
    }

    @Override
    public int sendDtmfBurst(
        InputMode digits, 
        ToneDirection direction, 
        int duration)
        throws MediaManagerException {
        IMediaManagerUserInput$MediaInterfaceUserInputMessage msg =
            new IMediaManagerUserInput$MediaInterfaceUserInputMessage(this, ID_DTMF_BURST, digits, direction, new Integer(duration));
        getSink().sinkMessage(msg);
        return msg.getResult();
    }
}
