package cip.midp.ui;

import java.util.Date;

import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Facade that converts calls into messages and posts them
 * to the given message sink.
 */

public final class DateEventDispatcher extends ThreadSink implements TimeListener {
    public DateEventDispatcher( MessageSink itemEventThread ) {
        super( itemEventThread );
    }

    @Override
    public void setDate( Date newDate ) {
        routeMessage( new ItemMessage( family, this, (short) 1, newDate ) );
    }

    @Override
    public void setInputMode(int value) {
        routeMessage( new ItemMessage( family, this, (short) 2, new Integer( value ) ) );
    }

    @Override
    public void invalidateParentLayout() {
        // invalidateParentLayout posts a plain Message with no payload, not an ItemMessage like IDs 1 and 2.
        routeMessage( new Message( family, this, (short) 3 ) );
    }
}
