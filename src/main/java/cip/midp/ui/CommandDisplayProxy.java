/*
 * Implements CommandDisplay by turning every call into an ItemMessage and handing it to
 * routeMessage, inherited from ThreadSink, so the work is done by the sink given to the
 * constructor rather than here. Each method tags its message with its own short code, 1 to 5, and
 * passes its single argument; the receiver can tell the calls apart only by that code.
 */
package cip.midp.ui;

import cip.sys.MessageSink;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Ticker;

/**
 * A proxy that sends CommandDisplay calls as messages to its sink.
 */
public final class CommandDisplayProxy
   extends ThreadSink
   implements CommandDisplay
{
   public CommandDisplayProxy(MessageSink sink)
   {
      super(sink);
   }

   @Override
   public void addCommand(Command command)
   {
      routeMessage(new ItemMessage(factory, this, (short)1, command) );
   }

   @Override
   public void removeCommand(Command command)
   {
      routeMessage(new ItemMessage(factory, this, (short)2, command) );
   }

   @Override
   public void setCommandListener(CommandListener cl)
   {
      routeMessage(new ItemMessage(factory, this, (short)3, cl) );
   }

   @Override
   public void setTicker(Ticker ticker)
   {
      routeMessage(new ItemMessage(factory, this, (short)4, ticker) );
   }

   @Override
   public void setTitle(String title)
   {
      routeMessage(new ItemMessage(factory, this, (short)5, title) );
   }
}
