/*
 * Turns control envelopes into MidletHandler calls. Envelopes of the MIDlet component family map
 * by id to destroy, pause, resume or send-message. Other families and unknown ids are ignored.
 */
package cip.midp.midlet;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class MidletMessageSink implements MessageSink 
{
  private final MidletHandler 	handler;

  public MidletMessageSink( MidletHandler handler )
  {
    this.handler = handler;
  }

  public void sinkMessage( Envelope msg )
  {
    dispatchCommand( handler, msg );
  }

  private static void dispatchCommand( MidletHandler handler, Envelope cmd_msg )
  {
    if( cmd_msg.getFamily().getId() == MidletHandler.midletFactory.getId() )
    	{
    		Message cmd = (Message) cmd_msg;
    		switch (cmd_msg.getID())
    			{      
    				case 1:
    					handler.notifyDestroyed();
    				break;
    				case 2:
    					handler.notifyPaused();
    				break;
    				case 3:
    					handler.resumeRequest();
    				break;
    				case 4:
    					// Id 4 carries the text as its first parameter, and the cast requires it
    					// to be a String.
    					handler.sendMessage( (String) cmd.getParam1());
    				break;
    			}
    	}
  }
}
