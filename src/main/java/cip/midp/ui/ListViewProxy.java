/*
 * Implements ListView by packing each call into an ItemMessage with its own short code, 1 to 10,
 * and handing it to routeMessage, inherited from ThreadSink. The list is therefore changed by
 * whatever sink was given to the constructor. Primitive arguments are boxed as Integer or Boolean
 * because the message carries objects, and arguments go in the order of each method's parameters.
 */
package cip.midp.ui;

import cip.sys.MessageSink;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A proxy that sends list operations as messages to its sink.
 */
public final class ListViewProxy
   extends ThreadSink
   implements ListView
{
   public ListViewProxy(MessageSink sink)
   {
      super(sink);
   }

   @Override
   public void append(String label, Image image)
   {
      routeMessage(new ItemMessage(factory, this, (short)1, label, image) );
   }

   @Override
   public void delete(int index)
   {
      routeMessage(new ItemMessage(factory, this, (short)2, new Integer(index)) );
   }

   @Override
   public void deleteAll()
   {
      // deleteAll carries only its code, with no arguments.
      routeMessage(new ItemMessage(factory, this, (short)3));
   }

   @Override
   public void insert(int index, String label, Image image)
   {
      // insert and set share one layout, index first, then label and image; only the code tells
      // them apart.
      routeMessage(new ItemMessage(factory, this, (short)4, new Integer(index), label, image) );
   }

   @Override
   public void set(int index, String label, Image image)
   {
      routeMessage(new ItemMessage(factory, this, (short)5, new Integer(index), label, image) );
   }

   @Override
   public void setSelectCommand(Command command)
   {
      routeMessage(new ItemMessage(factory, this, (short)6, command) );
   }

   @Override
   public void setSelected(int index, boolean selectType)
   {
      routeMessage(new ItemMessage(factory, this, (short)7, new Integer(index), new Boolean(selectType)) );
   }

   @Override
   public void setSelectedFlags(boolean flags[])
   {
      routeMessage(new ItemMessage(factory, this, (short)8, flags) );
   }

   @Override
   public void setFont(int index, Font font)
   {
      routeMessage(new ItemMessage(factory, this, (short)9, new Integer(index), font) );
   }

   @Override
   public void setFitPolicy(int policy)
   {
      routeMessage(new ItemMessage(factory, this, (short)10, new Integer(policy)) );
   }
}
