/*
 * The receiving end for CallControlListener messages. sinkMessage passes each envelope to a static
 * dispatcher, which drops any envelope outside ROUTER_FAMILY, reads the operation id, unpacks the
 * positional parameters with casts and calls the matching listener method directly on the caller's
 * thread. Envelopes are neither queued nor stored here, and ids with no case are ignored without
 * notice.
 */
package cip.callagent;

import app.AppEvent;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/** Dispatches calls to the target, according to the operation id in the message.
*/
public final class CallControlMessageSink implements MessageSink {
	 /////////////////////////////////////////////////////
    // Target object
    ////////////////////////////////////////////////////

    // The object to which all calls are dispatched
    private final CallControlListener target;

    /** Ctor.
     * @param target The target object to which this MessageSink will
     * dispatch messages.
     */
    public CallControlMessageSink (CallControlListener target) {
        this.target = target;
    }

    //////////////////////////////////////////////////////
    // MessageSink implementation
    //////////////////////////////////////////////////////

    @Override
    public void sinkMessage (Envelope msg) {
        dispatch(target, msg);
    }


    ////////////////////////////////////////////////////
    // Statics
    ///////////////////////////////////////////////////

    private static void dispatch (CallControlListener target, Envelope msg) {
        // Test if the ID and array are ours
        if (msg.getFamily().getId() != CallControlListener.ROUTER_FAMILY.getId() ){
            // Families are compared by numeric id, not by object identity, so any family sharing
            // ROUTER_FAMILY's id gets through.
            return;
        }

        // The cast happens after the family check, so every envelope in this family must be a
        // Message. Otherwise a ClassCastException is thrown, even for ids 1 and 2, which read no
        // parameters.
        final Message m = (Message) msg;

        // Dispatch the call
        int callId = msg.getID();
        // These case numbers are the contract with the sender. Renumbering one side without the
        // other routes messages to the wrong method or drops them.
        switch (callId) {

            case 1:
                target.onEnter();
                break;

            case 2:
                target.onExit();
                break;

	        case 3:
                // Param1 must be an Integer, which is unboxed with intValue, so a null there
                // throws NullPointerException. The order is number, feature, model, then handle.
                target.onCallAdded(
                	((Integer       ) m.getParam1()).intValue(),
                	(CallFeature) m.getParam2(),
                	(AppEvent   ) m.getParam3(),
                	(CallHandle) m.getParam4()
                ); 
                break;

            case 4:
                target.onCallRemoved(
                     (CallFeature) m.getParam1() 
                ); 
                break;
            case 5:
                target.onCallChanged(
                     (CallFeature) m.getParam1() 
                ); 
                break;

            case 6:
                target.onLineAdded (
                	((Integer       ) m.getParam1()).intValue(),
                	(AppEntryFeature) m.getParam2()
                ); 
                break;
            case 7:
                target.onLineRemoved (
                	(AppEntryFeature) m.getParam1()
                ); 
                break;
            case 8:
                target.onLineUpdated (
                	(AppEntryFeature) m.getParam1()
                ); 
                break;

            case 9:
                target.onFeatureCreated(
                	((Integer       ) m.getParam1()).intValue(),
                	(AppEvent   ) m.getParam2()
                ); 
                break;

            case 10:
                target.onFeatureAdded(
                	(AppEvent) m.getParam1()
                ); 
                break;
            case 11:
                target.onFeatureRemoved(
                	(AppEvent) m.getParam1()
                ); 
                break;
            case 12:
                // The array reference from the message is handed over as it is, with no copy made
                // here.
                target.onDynamicFeatures(
                	(AppEvent[]) m.getParam1()
		            ); 
                break;
            case 13:
                target.onStatus(
                	(String ) m.getParam1()
		        );
                break;
            case 14:
                // For example, id 14 with parameters "Hold" and 3000 calls onMessage("Hold",
                // 3000). A missing second parameter throws on unboxing.
                target.onMessage(
                     ((String ) m.getParam1()),
                     ((Integer) m.getParam2()).intValue()
		        );
                break;
            case 15:
                target.onTone(
		        	((Integer) m.getParam1()).intValue()
                ); 
                break;
            case 16:
                target.onTimedMessage(
                     ((String ) m.getParam1()),
                     ((Integer) m.getParam2()).intValue(),
		        	((Integer) m.getParam3()).intValue()
                ); 
                break;
            case 17:
                // A null Boolean throws NullPointerException on unboxing.
                target.onVisibilityChanged(
                	((Boolean) m.getParam1()).booleanValue()
                ); 
                break;

            case 18:
                target.onTimedMessageFlags(
                     ((String ) m.getParam1()),
                     ((Integer) m.getParam2()).intValue(),
                     ((Integer) m.getParam3()).intValue(),
                     ((Integer) m.getParam4()).intValue()
                );
                break;
            case 19:
                target.onLine((LineStatus) m.getParam1());
                break;

            // Id 0, negative ids and ids above 19 fall through with no effect and no log, so a
            // mismatched id on the sending side goes unnoticed.
            default:
                // Call id not recognized
        }

    }
	
}
