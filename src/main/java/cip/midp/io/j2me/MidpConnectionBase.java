package cip.midp.io.j2me;

import platform.io.connection.base.ConnectionBase;

import cip.midp.midlet.MidletInfo;
import cip.sys.SystemThreadGroup;

/**
 * Base class for implementing MIDP connection handlers.
 * 
 */
public abstract class MidpConnectionBase extends ConnectionBase
{
    protected abstract String getPermissionName();
    
    /**
     * Checks that the permission of this connection is granted by the current security domain.
     */
    protected void checkPermission ()
    {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        
        //if this is not a system thread group, we can ignore this check
        if ( !(tg instanceof SystemThreadGroup ) )
        {
            return;
        }
        
        // check that the security domain pertaining to the JVM object has the permission
        MidletInfo mi = (MidletInfo) ((SystemThreadGroup)tg).getMidlet();
        if ( mi != null && !mi.hasAttribute( getPermissionName() ) )
        {
            throw new SecurityException("Permission " + getPermissionName() + " not granted by security domain");
        }
    }

    /**
     * Queue connection attempts as for PushRegistry.
     * <p>
     * Default implementation throws an UnsupportedOperationException.
     * </p>
     * 
     * @return true if connection can be queued
     * 
     * @see javax.microedition.io.PushRegistry#registerConnection(String, String, String)
     */
    protected boolean queueConnection (Object connection)
    {
        throw new UnsupportedOperationException("Connection does not support PushRegistry:" + this);
    }

    /**
     * Remove and return a queued connection object.
     * If there is no queued connection, return null.
     * <p>
     * Default implementation throws an UnsupportedOperationException.
     * </p>
     * 
     * @return connection object
     */
    protected Object removeQueuedConnection ()
    {
        throw new UnsupportedOperationException("Connection does not support PushRegistry:" + this);
    }
    
    /**
     * Check if a connection can be registered for push based on URL.
     * 
     * @param url push connection URL
     * 
     * @see javax.microedition.io.PushRegistry#registerConnection
     */
    public abstract boolean isSupportedPushConnection (String url);
}
