/*
 * Registers the component family with id 5124, wrapping each target sink in a new ListViewProxy so
 * list calls made through it become messages to that sink.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class ListViewFamily extends ComponentFamily
{

   ListViewFamily()
   {
   }

   @Override
   public short getId()
   {
      // Must differ from the 5123 used by FormItemContainerFamily.
      return (short)5124;
   }

   @Override
   public MessageSource create(MessageSink target)
   {
      return new ListViewProxy(target);
   }
}
