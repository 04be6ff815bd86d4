package cip.vieo;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The Vieo bridge's service: the VieoEvent calls of the video unit, carried as messages of FAMILY
 * to the bridge's queue (VieoProxy through ProxyMessageSink).
 */
public interface VieoService extends VieoEvent {
    /**
     * Family id 0x1b01, one above the VieoEvents family.
     */
    public static final ComponentFamily FAMILY = new ComponentFamily() {
        @Override
        public short getId() { return 0x1b01; }
        @Override
        public MessageSource create(MessageSink sink) { return new VieoService$Proxy(sink); }
    };
}
