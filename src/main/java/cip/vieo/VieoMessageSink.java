package cip.vieo;

import cip.callagent.CallAgentApp;
import cip.callagent.CallState;
import cip.callagent.NamedId;
import cip.sys.Envelope;
import cip.sys.MessageSink;
import cip.sys.Message;

/**
 * Unpacks messages of the VieoEvents default family into calls on the handler.
 */
public final class VieoMessageSink implements MessageSink {
    /**
	 * Handler implementation for dispatch.
	 */
	private final VieoEvents handler;

    /**
     * Create an instance and set the handler.
     * @param handler target implementation to handle the received messages.
     */
    public VieoMessageSink(VieoEvents handler) {
        this.handler = handler;
    }

	@Override
	public void sinkMessage(Envelope received) {
		dispatch(handler, received);
	}

    
    /**
     * Envelopes of other families and unknown ids are dropped. Ids 1 and 2 carry a VieoListener in
     * param1. Ids 3 and 4 carry a NamedId plus a second parameter. A parameter of another type
     * throws ClassCastException.
     */
    private static void dispatch(VieoEvents handler, Envelope received) {
        if (received.getFamily().getId() == VieoEvents.FAMILY.getId()) {
            Message m = (Message) received;
            switch (received.getID()) {
            case 1: 
                handler.addVieoListener((VieoListener) m.getParam1());
                break;
            case 2:
                handler.removeVieoListener((VieoListener) m.getParam1());
                break;
            case 3: 
                handler.notifyStateChanged((NamedId) m.getParam1(), (CallState) m.getParam2());
                break;
            case 4:
                handler.notifyInfoChanged((NamedId) m.getParam1(),(CallAgentApp) m.getParam2());
                break;        
            default:
                break;
            }
        }
        
    }
    
}
