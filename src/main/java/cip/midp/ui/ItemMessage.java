/*
 * Message with up to six object parameters that also carries a pending Signal and a notifyEnabled
 * flag. The shorter constructors pass null for the missing parameters to the six-parameter one.
 * markPending retains the signal and dispatchIfEnabled flushes it only while notifyEnabled is
 * true.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.Message;
import cip.core.Signal;

public class ItemMessage extends Message
{
	/**
	 * When set to false, dispatchIfEnabled leaves the retained signal unflushed.
	 */
	public boolean notifyEnabled = true;

	private Signal pendingEvent = new Signal(false);
	
	public ItemMessage(ComponentFamily family, Object endPoint, short id)
    {
        // Each shorter constructor fills the unused parameter slots with null.
        this(family, endPoint, id, null, null, null, null, null, null);
    }

    public ItemMessage(ComponentFamily family, Object endPoint, short id, Object param1)
    {
        this(family, endPoint, id, param1, null, null, null, null, null);
    }

    public ItemMessage(ComponentFamily family, Object endPoint, short id, Object param1, Object param2)
    {
        this(family, endPoint, id, param1, param2, null, null, null, null);
    }

    public ItemMessage(ComponentFamily family, Object endPoint, short id, Object param1, Object param2, Object param3)
    {
        this(family, endPoint, id, param1, param2, param3, null, null, null);
    }

    public ItemMessage(ComponentFamily family, Object endPoint, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6)
    {
        super(family, endPoint, id, param1, param2, param3, param4, param5, param6);
    }
	
	/**
	 * markPending retains the pool, and dispatchIfEnabled flushes it. WeakFormItemSink calls
	 * dispatchIfEnabled after the container has handled the message.
	 */
	public void markPending() {
		pendingEvent.retain();
	}
	public void dispatchIfEnabled() {
		// The flag is read at dispatch time, so changing it before then decides whether the flush
		// happens.
		if(notifyEnabled) {
			pendingEvent.flush();
		}
	}
}
