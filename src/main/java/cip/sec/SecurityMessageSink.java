/*
 * Routes security messages to a SecurityService. sinkMessage hands each envelope to the static
 * dispatchMessage, which ignores envelopes from other families and otherwise picks one service
 * call by message ID. Most cases store the call's return value on the message through
 * SecurityMessage.setResult, so the sender reads the outcome from the same object it sent.
 * Parameters arrive untyped and are cast to the types each call expects.
 */
package cip.sec;

import cip.props.ByteArrayProperty;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

/**
 * Security Message Sink.
 */
public final class SecurityMessageSink implements MessageSink
{

	/**
	 * The service that every dispatched message goes to, set once in the constructor.
	 */
	private final SecurityService securityApi;

	public SecurityMessageSink(SecurityService securityApi)
	{
		this.securityApi = securityApi;
	}

	/**
	 * Dispatch the envelope
	 * 
	 * @param env envelope to be dispatched
	 */
	@Override
	public void sinkMessage(Envelope env) 
	{
		dispatchMessage(this.securityApi, env);
	}

	/**
	 * Dispatch a security message to the security service and store the result in the message.
	 * @param api security service handling the request
	 * @param env message to dispatch; ignored unless it belongs to the security message family
	 */
	public static void dispatchMessage(SecurityService api, Envelope env)
	{
		// Families are compared by numeric ID, so an envelope whose family ID differs returns with
		// no effect.
		if (env.getFamily().getId() == SecurityService.family.getId())
		{
			final Message msg = (Message)env;
			// IDs 10 through 15, and any ID above 25, match no case and are dropped silently,
			// leaving the result unset.
			switch (msg.getID())
			{
				case 1:
					// This is the only case that stores no result, and it casts its parameter
					// through Message rather than SecurityMessage.
					api.statusMessage((Integer)msg.getParam1());
					break;
				case 2:
					((SecurityMessage)msg).setResult(api.setAuthSecret((String)((SecurityMessage)msg).getParam1()));
					break;
				case 3:
					((SecurityMessage)msg).setResult(api.setAuthMode(((Integer)((SecurityMessage)msg).getParam1()).intValue()));
					break;
				case 4:
					((SecurityMessage)msg).setResult(api.getAuthInfo());
					break;
				case 5:
					((SecurityMessage)msg).setResult(api.getCertHash(((Integer)msg.getParam1()).intValue()));
					break;
				case 6:
					((SecurityMessage)msg).setResult(api.secureFileOp(((Integer)msg.getParam1()).intValue(), (String)msg.getParam2(), (String)msg.getParam3()));
					break;
				case 7:
					((SecurityMessage)msg).setResult(api.lookupCTL(((Integer)msg.getParam1()).intValue()));
					break;
				case 8:
					((SecurityMessage)msg).setResult(api.getLastCTLError());
					break;
				case 9:
					((SecurityMessage)msg).setResult(api.updateCTL());
					break;
				case 16:
					((SecurityMessage)msg).setResult(api.eraseCTL());
					break;
				case 17:
					((SecurityMessage)msg).setResult(api.setSecureMode(((Integer)msg.getParam1()).intValue()));
					break;
				// Parameter 4 must be a ByteArrayProperty, which is unwrapped to its byte value,
				// and parameter 5 must be a Boolean; a parameter of another type throws
				// ClassCastException at the cast.
				case 18:
					((SecurityMessage)msg).setResult(api.addSrstToCtl(
							(String)((SecurityMessage)msg).getParam1(),
							(String)((SecurityMessage)msg).getParam2(),
							(String)((SecurityMessage)msg).getParam3(),
							((ByteArrayProperty)((SecurityMessage)msg).getParam4()).getValue(),
							((Boolean)((SecurityMessage)msg).getParam5()).booleanValue()));
					break;
				// The message takes the same five-parameter shape as case 18, with the same casts.
				case 19:
					((SecurityMessage)msg).setResult(api.addTftpToCtl(
							(String)((SecurityMessage)msg).getParam1(),
							(String)((SecurityMessage)msg).getParam2(),
							(String)((SecurityMessage)msg).getParam3(),
							((ByteArrayProperty)((SecurityMessage)msg).getParam4()).getValue(),
							((Boolean)((SecurityMessage)msg).getParam5()).booleanValue()));
					break;
				case 20:
					((SecurityMessage)msg).setResult(api.removeSrstEntities());
					break;
				case 21:
					((SecurityMessage)msg).setResult(api.removeTftpEntities());
					break;
				case 22:
					((SecurityMessage)msg).setResult(api.getCtlInfo());
					break;
				case 23:
					((SecurityMessage)msg).setResult(api.verifyMIDlet((String)((SecurityMessage)msg).getParam1(), ((ByteArrayProperty)((SecurityMessage)msg).getParam2()).getValue()));
					break;
				case 24:
					((SecurityMessage)msg).setResult(api.setSecurityEMCCStatus(((Integer)msg.getParam1()).intValue()));
					break;
				case 25:
					((SecurityMessage)msg).setResult(api.getCertInfo(((Integer)msg.getParam1()).intValue()));
					break;
			}
		}
	}
}
