package cip.callagent;

import app.AppEvent;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/** Dispatches calls to the target, according to the operation id in the message.
*/    
public final class ControllerMessageSink implements MessageSink {
    
    /////////////////////////////////////////////////////
    // Target object
    ////////////////////////////////////////////////////
    
    // The object to which all calls are dispatched
    private final CallDisplayListener controller;
    
    /** Ctor.
     * @param controller The target object to which this MessageSink will 
     * dispatch messages.
     */
    public ControllerMessageSink(CallDisplayListener controller) {
        this.controller = controller;
    }
    
    //////////////////////////////////////////////////////
    // MessageSink implementation
    //////////////////////////////////////////////////////
    
    @Override
    public void sinkMessage(Envelope msg) {
        // Every message goes to the one controller given at construction.
        dispatch(controller, msg);
    }
    
    
    ////////////////////////////////////////////////////
    // Statics
    ///////////////////////////////////////////////////
    
    private static void dispatch (CallDisplayListener target, Envelope msg) {
        // Test if the ID and array are ours
        if (msg.getFamily().getId() != CallDisplayListener.FAMILY.getId() ){
            // Messages of any other family are dropped without notice.
            return;
        }
    
        
        // Dispatch the call 
        int callId = msg.getID();
        
        // Assumes every envelope of this family is a Message. Any other Envelope type throws
        // ClassCastException here.
        final Message m = (Message) msg;
        // Ids 1 to 9 map to CallDisplayListener methods and must match the ids used by the
        // sending side. Parameters are cast unchecked, so a wrong type throws ClassCastException.
        switch (callId) {

            
            case 1:
                target.onStatusChanged(
                    (CallFeature) m.getParam1(),
                    (String      ) m.getParam2()
                ); 
                break;
                
            case 2:
                target.onFeaturesChanged(
                    (CallFeature)  m.getParam1(),
                    (AppEvent[] ) m.getParam2()
                ); 
                break;
                
            case 3:
                target.onDialStarted(
                    ((CallFeature) m.getParam1())
                ); 
                break;
                
            case 4:
                target.onDialEnded(
                     ((CallFeature) m.getParam1())
                ); 
                break;
                
            case 5:
                target.onDialCharacterRemoved(
                     ((CallFeature) m.getParam1())
                ); 
                break;
                
            case 6:
                // Only the first character of the string is passed on. An empty string throws
                // StringIndexOutOfBoundsException.
                target.onDialCharacter(
                     (CallFeature) m.getParam1(),
                     ((String) m.getParam2()).charAt(0)
                ); 
                break;

            case 7:
                target.onCallUpdated(
                     (CallFeature) m.getParam1(),
                     (AppEvent    ) m.getParam2()
                ); 
                break;
                
            case 8:
                // A null Boolean parameter throws NullPointerException on unboxing.
                target.onFocusChanged(
                     (CallFeature) m.getParam1(),
                     ((Boolean) m.getParam2()).booleanValue()
                ); 
                break; 
                
            case 9:
                target.onDialString(
                     (CallFeature) m.getParam1(),
                     (String) m.getParam2()
                ); 
                break;
                
            // Unknown ids are ignored.
            default:
                // Call id not recognized
        }

    }
}
