package app;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class EnvironmentListenerFamily extends ComponentFamily {
    EnvironmentListenerFamily() {
    }

    @Override
    public short getId() {
        // Each family has its own id; this one creates an EnvironmentListenerSink per port.
        return (short) 3078;
    }

    @Override
    public MessageSource create( MessageSink sink) {
        return new EnvironmentListenerSink( sink);
    }
}
