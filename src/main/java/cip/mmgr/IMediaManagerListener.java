/*
 * Turns tone, ringer and stream requests into messages and back into calls on an implementation. A
 * caller holds a Proxy, whose methods box each argument, tag the message with FAMILY and a
 * per-operation ID, and hand it to a MessageSink without waiting for any result. On the receiving
 * side, a Dispatcher wraps the real implementation and, for messages of this family, unpacks the
 * parameters by position and calls the matching method. Start-stream carries twelve values, so it
 * travels in a MediaManagerMessage that keeps the last five in its own fields.
 */
package cip.mmgr;

import cip.callagent.NamedId;
import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.Message;
import cip.sys.Envelope;

public interface IMediaManagerListener extends ConfigSubsystem {
    /**
     * Passed as the direction argument of the tone and stream methods; the same numbers 1 and 2
     * are reused by the stream-type constants below, so an int alone does not say which set it
     * belongs to.
     */
    public static final int INGRESS_STREAM = 1;
    public static final int EGRESS_STREAM = 2;

    public static final int UNICAST_STREAM = 1;
    public static final int MULTICAST_STREAM = 2;

    /**
     * Dispatcher acts on a message only when its family id equals this one, and create builds a
     * Proxy that forwards to the given sink.
     */
    public static final ComponentFamily FAMILY = new ComponentFamily() {
        @Override
        public short getId() { return 2560; }
        @Override
        public MessageSource create(MessageSink proxy) {
            return new Proxy(proxy);
        }
    };

    void startTone(int direction, int toneId, int toneType);
    void stopTone(int direction, int toneId);
    void startRinger(int ringerId, int pattern, int timer);
    void stopRinger();
    /**
     * Proxy packs these twelve values in this order: the first seven become the base Message
     * parameters and the last five go into MediaManagerMessage fields.
     */
    void startStream(NamedId callId, int direction, int streamType, String host, String media,
                     short port, short payload, int bandWidth, int frameSize,
                     int mediaIp, int mediaPort, int mediaPayload);
    void stopStream(NamedId callId, int direction);

    /**
     * Each method returns as soon as the sink accepts the message; no return value or exception
     * comes back from the implementation, and whether the call runs on this thread depends on the
     * sink given.
     */
    public final class Proxy extends MessageSource implements IMediaManagerListener {
        /**
         * These IDs are the case labels in Dispatcher, so renumbering one means
         * changing both.
         */
        private static final short
                ID_START_TONE = 1,
                ID_STOP_TONE = 2,
                ID_START_RINGER = 3,
                ID_STOP_RINGER = 4,
                ID_START_STREAM = 5,
                ID_STOP_STREAM = 6;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        @Override
        public void startTone(int direction, int toneId, int toneType) {
            // Each int is boxed to ride in the Message's Object parameters, and Dispatcher unboxes
            // param1 to param3 in this same order.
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
            // Stop-ringer has no arguments, so only the family, source and ID are sent.
            getSink().sinkMessage(new Message(FAMILY, this, ID_STOP_RINGER));
        }

        @Override
        public void startStream(NamedId callId, int direction, int mediaType,
                                String remoteIP, String remoteMedia, short remotePort,
                                short localPort, int localIngressMedia,
                                int localEgressMedia, int payload, int bandwidth, int frameSize) {
            // Argument order fixes the slots: callId through localPort become param1 to param7,
            // and localIngressMedia, localEgressMedia, payload, bandwidth and frameSize go into
            // the extra fields that Dispatcher reads by name. Copying remoteIP and remoteMedia
            // with new String throws NullPointerException here, before anything is sent, if either
            // is null.
            getSink().sinkMessage(new MediaManagerMessage(this, ID_START_STREAM,
                                                            callId, new Integer(direction), new Integer(mediaType),
                                                            new String(remoteIP), new String(remoteMedia), new Short(remotePort),
                                                            new Short(localPort), new Integer(localIngressMedia), new Integer(localEgressMedia),
                                                            new Integer(payload), new Integer(bandwidth), new Integer(frameSize)));
        }

        @Override
        public void stopStream(NamedId callId, int direction) {
            // callId travels as param1 and the boxed direction as param2, matching case 6 in
            // Dispatcher.
            getSink().sinkMessage(new Message(FAMILY, this, ID_STOP_STREAM, callId, new Integer(direction)));
        }
    }

    /**
     * Placed in front of the real implementation: each envelope it receives is checked and, if it
     * belongs to this family, turned back into a direct call on the wrapped listener, on the
     * thread that calls sinkMessage.
     */
    public final class Dispatcher implements MessageSink {
        private final IMediaManagerListener listener;

        public Dispatcher(IMediaManagerListener impl) {
            this.listener = impl;
        }

        @Override
        public void sinkMessage(Envelope msg) {
            sinkMessage(listener, msg);
        }

        /**
         * Envelopes of any other family are ignored without error, and within this family an ID
         * outside 1 to 6 reaches default and also does nothing.
         */
        private static void sinkMessage(IMediaManagerListener listener, Envelope msg) {
            if (msg.getFamily().getId() == IMediaManagerListener.FAMILY.getId()) {
                // The cast assumes every envelope carrying this family id is a Message; the
                // start-stream case casts further to MediaManagerMessage.
                Message sysMsg = (Message) msg;
                // Case numbers must equal the ID_ constants in Proxy. Parameters
                // are unboxed by position, so a null or wrongly typed one throws NullPointerException
                // or ClassCastException back to whoever sent the message.
                switch (msg.getID()) {
                    case 1: // start tone
                        listener.startTone(((Integer)sysMsg.getParam1()).intValue(), ((Integer)sysMsg.getParam2()).intValue(), ((Integer)sysMsg.getParam3()).intValue());
                        break;
                    case 2: // stop tone
                        listener.stopTone(((Integer)sysMsg.getParam1()).intValue(), ((Integer)sysMsg.getParam2()).intValue());
                        break;
                    case 3: // start ringer
                        listener.startRinger(((Integer)sysMsg.getParam1()).intValue(), ((Integer)sysMsg.getParam2()).intValue(), ((Integer)sysMsg.getParam3()).intValue());
                        break;
                    case 4: // stop ringer
                        listener.stopRinger();
                        break;
                    case 5: // start stream
                        // Only messages built by Proxy.startStream are MediaManagerMessage, so a
                        // plain Message with ID 5 fails this cast with ClassCastException.
                        MediaManagerMessage genmsg = (MediaManagerMessage) sysMsg;
                        // Params 1 to 7 give callId through the two shorts; the five extra fields,
                        // read in the order ingress, egress, payload type, bandwidth, frame size,
                        // supply the last five int arguments.
                        listener.startStream((NamedId) genmsg.getParam1(), ((Integer)genmsg.getParam2()).intValue(), ((Integer)genmsg.getParam3()).intValue(),
                                ((String)genmsg.getParam4()), ((String)genmsg.getParam5()), ((Short)genmsg.getParam6()).shortValue(), ((Short)genmsg.getParam7()).shortValue(),
                                ((Integer)genmsg.ingressPort).intValue(), ((Integer)genmsg.egressPort).intValue(), ((Integer)genmsg.payloadType).intValue(), ((Integer)genmsg.bandwidth).intValue(), ((Integer)genmsg.frameSize).intValue());
                        break;
                    case 6: // stop stream
                        listener.stopStream((NamedId) sysMsg.getParam1(), ((Integer)sysMsg.getParam2()).intValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds five values beyond the seven passed to the base constructor; the fields are
     * package-private and Dispatcher reads them directly.
     */
    public final class MediaManagerMessage extends Message {
        Object ingressPort, egressPort, payloadType, bandwidth, frameSize;
        public MediaManagerMessage(Object syncObject, short msgId,
                                                         Object callId, Object direction, Object mediaType,
                                                         Object remoteIP, Object remoteMedia,
                                                         Object remotePort, Object localPort,
                                                         Object localIngressMedia, Object localEgressMedia, Object payload,
                                                         Object bandwidth, Object frameSize) {
            super(IMediaManagerListener.FAMILY, syncObject, msgId, callId, direction, mediaType, remoteIP, remoteMedia, remotePort, localPort);
            // Proxy fills these from its localIngressMedia, localEgressMedia, payload, bandwidth
            // and frameSize arguments in that order, whatever the field names say.
            this.ingressPort = localIngressMedia;
            this.egressPort = localEgressMedia;
            this.payloadType = payload;
            this.bandwidth = bandwidth;
            this.frameSize = frameSize;
        }
    }
}
