package cip.mmgr;

import cip.callagent.NamedId;
import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;

/**
 * Calls on this interface travel as messages of FAMILY. The proxy builds them and the dispatcher
 * turns them back into calls, none of which returns a value.
 */
public interface IMediaManagerListener extends ConfigSubsystem {
    /**
     * The direction pair and the stream-type pair share the values 1 and 2, so passing one where
     * the other is expected goes unnoticed.
     */
    public static final int INGRESS_STREAM = 1;
    public static final int EGRESS_STREAM = 2;

    public static final int UNICAST_STREAM = 1;
    public static final int MULTICAST_STREAM = 2;

    public static final ComponentFamily FAMILY = new ComponentFamily() {
        // Dispatchers match messages by this id alone, so it must differ from every other family's
        // id.
        @Override
        public short getId() { return 2560; }
        @Override
        public MessageSource create(MessageSink proxy) {
            return new IMediaManagerListener$Proxy(proxy);
        }
    };

    void startTone(int direction, int toneId, int toneType);
    void stopTone(int direction, int toneId);
    void startRinger(int ringerId, int pattern, int timer);
    void stopRinger();
    void startStream(NamedId callId, int direction, int streamType, String host, String media,
                     short port, short payload, int bandWidth, int frameSize,
                     int mediaIp, int mediaPort, int mediaPayload);
    void stopStream(NamedId callId, int direction);
}
