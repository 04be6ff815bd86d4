package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.SystemComponent;

/**
 * Fixed type id for this family; each createDisplay call returns a new DateEventDispatcher.
 */
final class DisplayFactory extends ComponentFamily {
    @Override
    public short getTypeId() {
        return 5132;
    }
    
    @Override
    public SystemComponent createDisplay( MessageSink sink ) {
        return new DateEventDispatcher( sink );
    }
}
