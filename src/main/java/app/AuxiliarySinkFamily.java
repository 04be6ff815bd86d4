package app;

import cip.sys.ComponentFamily;
import cip.sys.ComponentSink;
import cip.sys.MessagePort;

final class AuxiliarySinkFamily extends ComponentFamily {
    AuxiliarySinkFamily() {
    }

    @Override
    public short getId() {
        // Each family has its own id; this one creates an AuxiliarySink per port.
        return (short) 3082;
    }

    @Override
    public ComponentSink createSink( MessagePort port) {
        return new AuxiliarySink( port);
    }
}
