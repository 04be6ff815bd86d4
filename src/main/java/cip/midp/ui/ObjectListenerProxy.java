/*
 * Wraps each onChanged state in an ItemMessage with id 1 and routes it through the ThreadSink
 * base.
 */
package cip.midp.ui;

import cip.sys.MessageSink;

public final class ObjectListenerProxy extends ThreadSink implements ObjectListener {
    public ObjectListenerProxy(MessageSink owner) {
        super(owner);
    }
    
    @Override
    public void onChanged(Object state) {
        routeMessage(new ItemMessage(FAMILY, this, (short)1, state));
    }
}
