package app;

import cip.sys.ComponentFamily;
import cip.sys.ComponentSink;
import cip.sys.MessagePort;

final class ApplicationSessionFamily extends ComponentFamily {
    ApplicationSessionFamily() {
    }

    @Override
    public short getId() {
        // Each family has its own id; this one creates an ApplicationSession per port.
        return (short) 3078;
    }

    @Override
    public ComponentSink createSink( MessagePort port) {
        return new ApplicationSession( port);
    }
}
