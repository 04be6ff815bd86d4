package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.Proxy;

final class ImageTextItemFactory extends ComponentFamily
{

   ImageTextItemFactory()
   {
   }

   @Override
   public short getTypeId()
   {
      // Identifies this family. FormProxyFactory uses 5124.
      return (short)5123;
   }

   @Override
   public Proxy createView(MessageSink target)
   {
      return new ItemEventDispatcher(target);
   }
}
