/*
 * Queue message for one security service call. It carries a method code and its arguments, plus an
 * InterfaceCall that receives the value once the call is handled. The proxy that sent the message
 * blocks in getResult or getIntResult until the value is set or the wait gives up.
 */
package cip.sec;

import cip.sys.ComponentFamily;
import cip.sys.Message;
import cip.sys.QueueEmptyException;
import cip.sys.InterfaceCall;

/**
 * Message carrying a security service call and the value
 * returned for it.
 */
public final class SecurityMessage
    extends Message
{

    /**
     * Shared between the thread that sends and the handler that answers. setResult fills it, and
     * the getters wait on it.
     */
    public final InterfaceCall result = new InterfaceCall ();

    public SecurityMessage (ComponentFamily family, Object sender, short method)
    {
        super(family, sender, method);
    }

    public  SecurityMessage (ComponentFamily family, Object sender, short method, Object arg1)
    {
        super(family, sender, method, arg1);
    }

    public  SecurityMessage (ComponentFamily family, Object sender, short method, Object arg1, Object arg2)
    {
        super(family, sender, method, arg1, arg2);
    }

    public  SecurityMessage (ComponentFamily family, Object sender, short method, Object arg1, Object arg2, Object arg3)
    {
        super(family, sender, method, arg1, arg2, arg3);
    }

    public  SecurityMessage (ComponentFamily family, Object sender, short method, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5)
    {
        super(family, sender, method, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * Boxes the int, so getIntResult can unbox it with its Integer cast.
     */
    public void setResult (int res)
    {
        result.setResult(new Integer(res));
    }

    public void setResult (Object res)
    {
        result.setResult(res);
    }


    /**
     * @return the result of the operation, or null if there is none
     */
    public Object getResult ()
    {
        // If waitForResult returns false or throws QueueEmptyException, the result is null. A
        // caller cannot tell a null result apart from no answer.
        try
        {
            return result.waitForResult() 
                ? result.getResult() 
                : null;
        }
        catch (QueueEmptyException qEx) 
        {
        }
        return null ;
    }


    /**
     * @return the integer result of the operation, or -1 if there is none
     */
    public int getIntResult ()
    {
        // Gives -1 when there is no answer. A handler that returns -1 looks the same, and a result
        // that is not an Integer would throw ClassCastException.
        try
        {
            return result.waitForResult() 
                ? ((Integer) result.getResult()).intValue() 
                : -1 ;
        }
        catch (QueueEmptyException qEx)
        {
        }
        return -1 ;
    }

}
