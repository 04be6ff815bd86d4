package cip.midp.ui;

import cip.sys.MessageSink;

/**
 * Facade that converts calls into messages and posts them
 * to the given message sink.
 */

public final class IntEventDispatcher extends ThreadSink implements ValueListener {
    public IntEventDispatcher( MessageSink itemEventThread ) {
        super( itemEventThread );
    }

    @Override
    public void onValueChanged( int newValue ) {
        // The short ID tells the two calls apart: 1 for a changed value, 2 for a changed maximum. The
        // int is boxed because the message carries objects.
        routeMessage( new ItemMessage( factory, this, (short) 1, new Integer( newValue )) );
    }

    @Override
    public void onMaxValueChanged( int maxValue ) {
        routeMessage(new ItemMessage(factory, this, (short)2, new Integer(maxValue)));
    }
}
