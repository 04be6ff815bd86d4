package cip.vieo;

import cip.callagent.NamedId;
import cip.sys.ComponentFamily;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The Vieo bridge's service: the VieoListener calls of the video unit, carried as messages of FAMILY
 * to the bridge's queue (VieoProxy through ProxyMessageSink).
 */
public interface VieoService extends VieoListener {
    /**
     * Family id 0x1b01, one above the VieoEvents family.
     */
    public static final ComponentFamily FAMILY = new ComponentFamily() {
        @Override
        public short getId() { return 0x1b01; }
        @Override
        public MessageSource create(MessageSink sink) { return new Proxy(sink); }
    };

    /**
     * Posts each VieoService call to the sink as a Message. Opcodes 1 link up, 2 link down, 3 make
     * call, 4 hang up, 5 answer; ProxyMessageSink decodes the same numbers.
     */
    public final class Proxy extends MessageSource implements VieoService {
        public Proxy(MessageSink sink) {
            super(sink);
        }

        @Override
        public void linkUp() {
            getSink().sinkMessage(new Message(FAMILY, this, (short) 1));
        }

        @Override
        public void linkDown() {
            getSink().sinkMessage(new Message(FAMILY, this, (short) 2));
        }

        @Override
        public void makeCall(int lineId, String number) {
            getSink().sinkMessage(new Message(FAMILY, this, (short) 3, new Integer(lineId), number));
        }

        @Override
        public void hangUp(NamedId call) {
            getSink().sinkMessage(new Message(FAMILY, this, (short) 4, call));
        }

        @Override
        public void answerCall(NamedId call) {
            getSink().sinkMessage(new Message(FAMILY, this, (short) 5, call));
        }
    }
}
