/*
 * Registers the component family with id 5123, and for each create call wraps the given target
 * sink in a new ItemEventDispatcher.
 */
package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

final class FormItemContainerFamily extends ComponentFamily
{

   FormItemContainerFamily()
   {
   }

   @Override
   public short getId()
   {
      // Identifies this family. ListViewFamily uses 5124.
      return (short)5123;
   }

   @Override
   public MessageSource create(MessageSink target)
   {
      return new ItemEventDispatcher(target);
   }
}
