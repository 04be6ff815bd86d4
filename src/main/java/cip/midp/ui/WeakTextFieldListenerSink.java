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
public final class WeakTextFieldListenerSink
   implements MessageSink
{
   /**
    * Held weakly, so this sink never keeps the display alive.
    */
   private final WeakReference listenerRef;

   public WeakTextFieldListenerSink(TextFieldListener listener)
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
      // Once the display has been collected, messages are dropped silently.
      TextFieldListener listener = (TextFieldListener)listenerRef.get();
      if (listener == null) return;
      dispatch(listener, e);
   }

   /**
    * Dispatch a message to the display.  This is implemented in a
    * static method so that all references from the implementation to
    * the display are temporary references.  This allows the display
    * to remain only weakly referenced.
    */
   private static void dispatch(TextFieldListener listener, Envelope message)
   {
      // Messages from any other family are ignored. The IDs below mean something only within the
      // valueFactory family.
      if (message.getFamily().getId() != TextFieldListener.valueFactory.getId()) return;
      Message m = (Message)message;
      // An ID not listed here calls nothing on the display, but still reaches the
      // dispatchIfEnabled step below.
      switch (message.getID())
      {
          case 4: 
             // Integer params are unboxed, so a param that is not an Integer throws
             // ClassCastException.
             listener.setMaxSize(((Integer)m.getParam1()).intValue());
          break;
          case 1: 
             listener.delete(((Integer)m.getParam1()).intValue(), ((Integer)m.getParam2()).intValue());
          break;
          case 2: 
             listener.insert((String)m.getParam1(), ((Integer)m.getParam2()).intValue());
          break;
          case 3: 
             listener.setString((String)m.getParam1());
          break;
          case 5: 
             listener.setConstraints(((Integer)m.getParam1()).intValue());
          break;
          case 6: 
             listener.setInitialInputMode((String)m.getParam1());
          break;
      }
      // Runs after the display call, for every ItemMessage in this family.
      if (m instanceof ItemMessage)
          ((ItemMessage)m).dispatchIfEnabled();
   }
}
