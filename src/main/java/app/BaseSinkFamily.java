package app;

import cip.sys.ComponentFamily;
import cip.sys.ComponentSink;
import cip.sys.MessagePort;

final class BaseSinkFamily extends ComponentFamily {
    BaseSinkFamily() {
    }

    @Override
    public short getId() {
        // Each family has its own id; this one creates a BaseSink per port.
        return (short) 3079;
    }

    @Override
    public ComponentSink createSink( MessagePort port) {
        return new BaseSink( port);
    }
}
