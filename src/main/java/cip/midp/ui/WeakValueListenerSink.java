package cip.midp.ui;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;
import java.lang.ref.WeakReference;

/**
 * Dispatches messages to an underlying display object, if still available.
 * If forwards all messages as long as the display is still strongly
 * referenced.  If the display object is only weakly referenced then
 * the message sink can still be used but messages will be dropped.
 */
public final class WeakValueListenerSink
   implements MessageSink
{
   /**
    * Held weakly, so this sink never keeps the listener alive.
    */
   private final WeakReference listenerRef;

   public WeakValueListenerSink(ValueListener listener)
   {
      listenerRef = new WeakReference(listener);
   }

   /**
    * Process an incoming message.
    * This method is defined in @link cip.sys.MessageSink.
    * @param e The message envelope that was received.
    */
   @Override
   public void sinkMessage(Envelope e)
   {
      // Once the listener has been collected, messages are dropped silently.
      ValueListener listener = (ValueListener)listenerRef.get();
      if (listener == null) return;
      dispatch(listener, e);
   }

   /**
    * Dispatch a message to the display.  This is implemented in a
    * static method so that all references from the implementation to
    * the display are temporary references.  This allows the display
    * to remain only weakly referenced.
    */
   private static void dispatch(ValueListener listener, Envelope message)
   {
      // Only messages from the ValueListener factory family are handled.
      if (message.getFamily().getId() != ValueListener.factory.getId()) return;
      Message m = (Message)message;
      switch (message.getID())
      {
          case 1: 
             // The param is passed on as an Integer object, not unboxed, so a null param reaches
             // the listener unchanged.
             listener.onValueChanged((Integer)m.getParam1());
          break;
          case 2: 
             listener.onMaxValueChanged((Integer)m.getParam1());
          break;
      }
      // Runs after the listener call, including for IDs that are not listed.
      if (m instanceof ItemMessage)
          ((ItemMessage)m).dispatchIfEnabled();
   }
}
