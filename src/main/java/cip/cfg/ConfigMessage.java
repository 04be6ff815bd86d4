package cip.cfg;

import cip.sys.ComponentFamily;
import cip.sys.InterfaceCall;
import cip.sys.Message;
import cip.sys.QueueEmptyException;

public final class ConfigMessage extends Message
{

  /**
   * Carries the reply to a setEmccMode request from the dispatcher back to the caller.
   */
  public final InterfaceCall queue = new InterfaceCall();

  /**
   * Constructor.
   *
   * @param    family    identifies the ComponentFamily associated with the
   *                     subsystem that the ComponentID is associated with
   * @param    ID        the IntID of the subsystem component for which
   *                     the message is destined
   * @param    function  the message ID of the operation to be performed
   * @param    param     the message parameter
   */
  public ConfigMessage(ComponentFamily family, Object ID, short function, Object param)
  {
    super(family, ID, function, param);
  }

  /**
   * Store a result in the response container
   *
   * @param value the integer result of the setEmccMode request
   */
  public void setValue(int value)
  {
    // Queues the result, where getValue waits for it.
    queue.setResult(new Integer(value));
  }

  /**
   * Retrieve the integer result from the InterfaceCall
   *
   * @return the integer response to an InterfaceCall, or -1 if none
   */
  public int getValue()
  {
    // Returns -1 when waitForResult reports no result or the queue is empty, so a real setting of
    // -1 cannot be told apart from a missing reply.
    try
    {
      if( queue.waitForResult() != false )
      {
        return ( (Integer) queue.getResult() ).intValue();
      }
    }
    catch( QueueEmptyException e )
    {
      // Fall through to the return below if failed to get result.
    }

    return -1;
  }
}
