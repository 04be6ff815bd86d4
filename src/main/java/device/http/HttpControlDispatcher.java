/*
 * Routes messages of the HttpControlTarget family to a target. Message id 0 calls shutdown; every
 * other id, and any envelope of another family, is ignored.
 */
package device.http;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class HttpControlDispatcher implements MessageSink
{
    private final HttpControlTarget target;

    public HttpControlDispatcher(HttpControlTarget target)
    {
        this.target = target;
    }

    public void sinkMessage( Envelope envelope )
    {
        // The static dispatch holds the routing, so it can also be called directly with any
        // target.
        HttpControlDispatcher.dispatch( target, envelope );
    }

    public static void dispatch( HttpControlTarget targetObject, Envelope envelope )
    {
        if ( envelope.getFamily().getId() != HttpControlTarget.TYPE.getId() ) 
            return; // Reject unrecognized interfaces

        Message msg = (Message)envelope;
        switch ( msg.getID() )
        {
            case 0:
                targetObject.shutdown();
                break;
            default:
                break;
        }
    }
}
