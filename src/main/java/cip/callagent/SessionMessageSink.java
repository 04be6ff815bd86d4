package cip.callagent;

import app.AppEvent;
import app.InputMode;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/** Dispatches calls to the target, according to the operation id in the message.
*/
public final class SessionMessageSink implements MessageSink {
    
    /////////////////////////////////////////////////////
    // Target object
    ////////////////////////////////////////////////////
    
    // The object to which all calls are dispatched
    private final CallAgentListener target;
    
    /** Ctor.
     * @param target The target object to which this MessageSink will 
     * dispatch messages.
     */
    public SessionMessageSink(CallAgentListener target) {
        this.target = target;
    }
    
    //////////////////////////////////////////////////////
    // MessageSink implementation
    //////////////////////////////////////////////////////
    
    @Override
    public void sinkMessage(Envelope msg) {
        // Every message goes to the one listener given at construction.
        dispatch(target, msg);
    }
    
    
    ////////////////////////////////////////////////////
    // Statics
    ///////////////////////////////////////////////////
    
    private static void dispatch (CallAgentListener target, Envelope msg) {
        // Test if the ID and array are ours
        if (msg.getFamily().getId() != CallAgentListener.FAMILY.getId() ){
            // Messages of any other family are dropped without notice.
            return;
        }
    
        
        // Dispatch the call 
        int callId = msg.getID();
        
        // Assumes every envelope of this family is a Message. Any other Envelope type throws
        // ClassCastException.
        final Message m = (Message) msg;
        // Ids 1 to 6 must match the ids used by the sending side. Parameters are cast unchecked.
        switch (callId) {

            case 1:
                // The second parameter is a boxed Integer. Null throws NullPointerException on
                // unboxing.
                target.featureInvoked(
                    (AppEvent ) m.getParam1(),
                    ((Integer) m.getParam2()).intValue()
                ); 
                break;
                
            case 2:
                target.keyPressed(
                     (InputMode) m.getParam1()
                )  ;
                break;
                
            case 3:
                target.keyReleased(
                     (InputMode) m.getParam1()
                ); 
                break;
                
            case 4:
                target.addDisplayListener(
                     (CallDisplayListener) m.getParam1()
                ); 
                break;
                
            case 5:
                target.removeDisplayListener(
                     (CallDisplayListener) m.getParam1()
                ); 
                break;
                
            case 6:
                // Only the first character is passed on. An empty string throws
                // StringIndexOutOfBoundsException.
                target.sendChar(
                     ((String) m.getParam1()).charAt(0)
                ); 
                break;
                
            // Unknown ids are ignored.
            default:
                // Call id not recognized
        }

    }
}
