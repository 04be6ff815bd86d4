/*
 * Reads an int and a fixed-length string of size 32, and passes the text on for display.
 */
package cip.sccp;

import java.io.IOException;

class DisplayNotifyMessage extends SccpMessage
{

   protected int value;
   protected String text;

   @Override
   void readPayload(SccpInputStream sccpinputstream) throws IOException
   {
      value = sccpinputstream.readInt();
      text = sccpinputstream.readFixedString(32);
   }

   @Override
   final void dispatch()
   {
	   // Zero selects the text-only call; any other value is sent along with the text.
	   if(value == 0)
		   callAgentInfoValue().notifyStringInt(text, 3);
	   else
		   callAgentInfoValue().notifyStringIntInt(text, value, 3);
   }
}
