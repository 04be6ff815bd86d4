/*
 * Reads no payload; on dispatch, reports a socket open for this message's streamId().
 */
package cip.sccp;

class InternalEventMessage extends SccpMessage
{

   @Override
   void readPayload(SccpInputStream sccpinputstream)
   {
   }

   @Override
   void dispatch()
   {
	   messageSinkValue().onSocketOpen(streamId());
   }

   InternalEventMessage()
   {
   }
}
