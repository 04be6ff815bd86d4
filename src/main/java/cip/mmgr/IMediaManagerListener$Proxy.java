package cip.mmgr;

import cip.callagent.NamedId;
import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Sends each listener call to the sink as a Message and returns at once. No result or exception
 * comes back from the listener.
 */
public final class IMediaManagerListener$Proxy extends MessageSource implements IMediaManagerListener {
    /**
     * These IDs are the case labels in IMediaManagerListener$Dispatcher, so renumbering one means
     * changing both.
     */
    private static final short
            ID_START_TONE = 1,
            ID_STOP_TONE = 2,
            ID_START_RINGER = 3,
            ID_STOP_RINGER = 4,
            ID_START_STREAM = 5,
            ID_STOP_STREAM = 6;

    public IMediaManagerListener$Proxy(MessageSink sink) {
        super(sink);
    }

    @Override
    public void startTone(int direction, int toneId, int toneType) {
        getSink().sinkMessage(new Message(FAMILY, this, ID_START_TONE, new Integer(direction), new Integer(toneId), new Integer(toneType)));
    }

    @Override
    public void stopTone(int direction, int toneId) {
        getSink().sinkMessage(new Message(FAMILY, this, ID_STOP_TONE, new Integer(direction), new Integer(toneId)));
    }

    @Override
    public void startRinger(int ringerId, int pattern, int timer) {
        getSink().sinkMessage(new Message(FAMILY, this, ID_START_RINGER, new Integer(ringerId), new Integer(pattern), new Integer(timer)));
    }

    @Override
    public void stopRinger() {
        getSink().sinkMessage(new Message(FAMILY, this, ID_STOP_RINGER));
    }

    @Override
    public void startStream(NamedId callId, int direction, int mediaType,
                            String remoteIP, String remoteMedia, short remotePort,
                            short localPort, int localIngressMedia,
                            int localEgressMedia, int payload, int bandwidth, int frameSize) {
        // new String throws NullPointerException for a null remoteIP or remoteMedia, so both must
        // be non-null. Ports travel as signed shorts: 40000 is carried as -25536, and (port &
        // 0xFFFF) gives 40000 back.
        getSink().sinkMessage(new IMediaManagerListener$MediaManagerMessage(this, ID_START_STREAM,
                                                        callId, new Integer(direction), new Integer(mediaType),
                                                        new String(remoteIP), new String(remoteMedia), new Short(remotePort),
                                                        new Short(localPort), new Integer(localIngressMedia), new Integer(localEgressMedia),
                                                        new Integer(payload), new Integer(bandwidth), new Integer(frameSize)));
    }

    @Override
    public void stopStream(NamedId callId, int direction) {
        getSink().sinkMessage(new Message(FAMILY, this, ID_STOP_STREAM, callId, new Integer(direction)));
    }
}
