package device.http;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The holder of an HttpTask client slot. HttpTask tells it, through its HttpRequestor proxy, to
 * shut its connection down when the slot is revoked.
 */
public interface HttpControlTarget extends ConfigSubsystem {

    ComponentFamily TYPE = new ComponentFamily() {
        @Override
        public short getId() {
            return (short) 0x0C02;
        }

        @Override
        public MessageSource create(MessageSink sink) {
            return new HttpRequestor(sink);
        }
    };

    void shutdown();
}
