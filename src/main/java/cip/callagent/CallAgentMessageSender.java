package cip.callagent;

import app.AppEvent;
import cip.sys.MessageSource;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Turns each event call into a message of EventSender.FAMILY. Ids 1, 2 and 3 must match the ids
 * the receiving dispatcher switches on.
 */
public final class CallAgentMessageSender extends MessageSource
                                          implements   EventSender {
     /**
  * The "appSink" message sink passed in the ctor must implement the target
  * receiver.  Typically, this is a thin wrapper over the target, that
  * "switches" the (ptr, id) pair to the real functions on the target. 
  */
  public CallAgentMessageSender(MessageSink appSink) {
        super(appSink);
    }

     /** 
     * @see EventSender
     */
    @Override
    public void sendFirstEvent (CallParty callInfo) {
        getSink().sinkMessage (new Message (EventSender.FAMILY, this, 
                                            (short) 1, callInfo));
    }
    
    /** 
     * @see EventSender
     */
    @Override
    public void sendSecondEvent (CallParty callInfo) {
        getSink().sinkMessage (new Message (EventSender.FAMILY, this, 
                                            (short) 2, callInfo));
    }
    
    @Override
    public void sendAppEvent (AppEvent event, int level) {
        // The level is boxed into an Integer because message parameters are objects.
        getSink().sinkMessage (new Message (EventSender.FAMILY, this, 
                                            (short) 3, 
                                            event, new Integer (level)));
    }

}
