package device.http;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * The family of HttpInterface messages: HttpTaskDispatcher takes only these, and the proxy the
 * family creates is an HttpEventSender.
 */
final class HttpInterfaceFamily extends ComponentFamily {
    @Override
    public short getId() {
        return (short) 0x0C00;
    }

    @Override
    public MessageSource create(MessageSink sink) {
        return new HttpEventSender(sink);
    }
}
