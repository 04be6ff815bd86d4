/*
 * Envelopes whose family id differs from that of VpnService.FAMILY are ignored; otherwise the
 * message id picks one VpnService call. Most ids expect a VpnReplyMessage and store the call's
 * result in it with the add method for its type, and the sender takes it back with the matching
 * read method. Ids 1, 22, 23 and 34 only invoke the service and store nothing.
 */
package cip.vpn;

import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Turns VpnService family messages into calls on a VpnService implementation.
 */
public final class VpnMessageDispatcher implements MessageSink {
    /**
	 * Handler implementation for dispatch.
	 */
	private final VpnService vpn;

	/**
	 * Create an instance and set the handler.
	 * 
	 * @param vpn
	 *            target implementation to handle the received messages.
	 */
	public VpnMessageDispatcher(VpnService vpn) {
		this.vpn = vpn;
	}

	@Override
	public void sinkMessage(Envelope received) {
		dispatch(vpn, received);
	}

	/**
	 * Being static, it can be called with any VpnService, not only the one held by an instance.
	 * Integer and Short parameters are unboxed, so a null parameter throws NullPointerException
	 * and one of the wrong type throws ClassCastException.
	 */
	public static void dispatch(VpnService vpn, Envelope received) {
		if (received.getFamily().getId() == cip.vpn.VpnService.FAMILY.getId()) {
			Message m = (Message) received;

			switch (received.getID()) {
			case 1:
				vpn.onNotificationMessage(((Integer) m.getParam1()).intValue());
				break;
			// Each replying case casts the envelope to VpnReplyMessage, so a plain Message with
			// one of these ids throws ClassCastException.
			case 2:
				((VpnReplyMessage) m).addInt(vpn.saveConfiguration());
				break;
			case 3:
				((VpnReplyMessage) m).addString(vpn.getUserId());
				break;
			case 4:
				((VpnReplyMessage) m).addString(vpn.getPassword());
				break;
			case 5:
				((VpnReplyMessage) m).addInt(vpn.getMode());
				break;
			case 6:
				((VpnReplyMessage) m).addNotification(vpn.getNotification());
				break;
			case 7:
				((VpnReplyMessage) m).addString(vpn.getUrl());
				break;
			case 8:
				((VpnReplyMessage) m).addRecord(vpn.getStatistics());
				break;
			// Parameters arrive as a Short id, an Integer isAll and an Integer isPrevious, in that
			// order.
			case 9:
				((VpnReplyMessage) m).addInt(vpn.registerNotification(((Short) m.getParam1())
                        .shortValue(), ((Integer) m.getParam2()).intValue(), ((Integer) m.getParam3())
                        .intValue()));
				break;
			case 16:
				((VpnReplyMessage) m).addInt(vpn.controlClientTunnel(((Integer) m.getParam1()).intValue()));
				break;
			case 17:
			    ((VpnReplyMessage) m).addInt(vpn.setUserId((String) m.getParam1()));
			    break;     
        	// param1 goes to setPassword's userId argument and param2 to its password argument.
        	case 18:
            	((VpnReplyMessage) m).addInt(vpn.setPassword((String) m.getParam1(), (String) m.getParam2()));
            	break;
        	case 19:
            	((VpnReplyMessage) m).addInt(vpn.setMode(((Integer) m.getParam1()).intValue()));
            	break;
        	case 20:
            	((VpnReplyMessage) m).addInt(vpn.setUrl((String) m.getParam1()));
            	break;
        	case 21:
            	((VpnReplyMessage) m).addInt(vpn.setCertFilePath((String) m.getParam1()));
            	break;
            case 22:
        	    vpn.establishTunnel();
        	    break;
            case 23:
        	    vpn.controlTunnel(((Integer) m.getParam1()).intValue());
        	    break;
            case 24:
        	    ((VpnReplyMessage) m).addInt(vpn.resetStatistics());
        	    break;
            case 25:
        	    ((VpnReplyMessage) m).addInt(vpn.autoDetect((String) m.getParam1()));
        	    break;
            case 32:
            	((VpnReplyMessage) m).addInt(vpn.setKeyFilePath((String) m.getParam1()));
            	break;
            case 33:
        	    ((VpnReplyMessage) m).addString(vpn.getCipher());
        	    break;
            case 34:
        	    vpn.validateFeatureEnabled();
        	    break;
            case 35:
        	    ((VpnReplyMessage) m).addInt(vpn.getState());
        	    break;
			// Ids 10 to 15, 26 to 31 and any id above 35 land here and get no reply.
			default:
			    break;
			}
        }
    }    
}
