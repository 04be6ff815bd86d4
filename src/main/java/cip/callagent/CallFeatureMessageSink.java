/*
 * Translates Envelope messages into method calls on a CallAgentControl. sinkMessage passes each
 * message to dispatch, which picks the handler method by message ID and builds its arguments by
 * casting the Message's parameter slots in order. The sink keeps no state beyond the handler.
 */
package cip.callagent;

import app.UniqueKey;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class CallFeatureMessageSink implements MessageSink
{
	private final CallAgentControl handler;

	public CallFeatureMessageSink( CallAgentControl handler )
	{
		this.handler = handler;
	}

	@Override
	public void sinkMessage(Envelope message)
	{
		dispatch( this.handler, message );
	}

	/**
	 * Messages from a family other than CallAgentControl.FAMILY are ignored, and unknown IDs
	 * fall through without effect. Parameters are unboxed directly, so a null Integer or Boolean
	 * throws NullPointerException and a wrong type throws ClassCastException.
	 */
	private static void dispatch(CallAgentControl handler, Envelope message )
	{
		if ( message.getFamily().getId() == CallAgentControl.FAMILY.getId() )
		{
			// The cast to Message happens before the ID is read, so an envelope of the right
			// family that is not a Message throws ClassCastException.
			Message msg = (Message) message;
			switch ( message.getID() )
			{
				case 1:
				handler.inService();
				break;
				case 2:
				// ID 2 needs Integers in slots 1 and 2, which are passed on as ints in that order.
				handler.inServiceWithArgs( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue() );
				break;
				case 3:
				handler.outOfService();
				break;
				case 4:
				handler.resetRequested( (CallAgentEvent) msg.getParam1() );
				break;
				case 5:
				// ID 5 needs an ExtendedMessage. Slots 1 to 6 come from getters and slots 7 to 11
				// from public fields, in the order int, int, three Strings, five booleans, int.
				ExtendedMessage extMsg = (ExtendedMessage) msg;
				handler.newLineNotify( ((Integer) extMsg.getParam1() ).intValue(),
									((Integer) extMsg.getParam2() ).intValue(), (String) extMsg.getParam3(),
													(String) extMsg.getParam4(), (String) extMsg.getParam5(),
									((Boolean) extMsg.getParam6() ).booleanValue(), ((Boolean) extMsg.param7 ).booleanValue(),
									((Boolean) extMsg.param8 ).booleanValue(), ((Boolean) extMsg.param9 ).booleanValue(), 
									((Boolean) extMsg.param10 ).booleanValue(), ((Integer) extMsg.param11 ).intValue());
				break;
				case 6:
				// IDs 6 and 8 share one layout: two Integers followed by two Strings.
				handler.newSpeedDialNotify( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue(),
						(String) msg.getParam3(), (String) msg.getParam4() );
				break;
				case 7:
				// ID 7 expects nine parameters in this order: int, int, String, int, int,
				// UniqueKey, int, int, int.
				handler.newDynamicFeatureNotify( ((Integer) msg.getParam1() ).intValue(), ((Integer) msg.getParam2() ).intValue(),
						(String) msg.getParam3(), ((Integer) msg.getParam4() ).intValue(), ((Integer) msg.getParam5() ).intValue(),
						(UniqueKey) msg.getParam6(), ((Integer) msg.getParam7() ).intValue(), ((Integer) msg.getParam8() ).intValue(),
						((Integer) msg.getParam9() ).intValue() );
				break;
				case 8:
				handler.newUriStatNotify( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue(),
						(String) msg.getParam3(), (String) msg.getParam4() );
				break;
				case 9:
				handler.newForwardNotify( ( (Integer) msg.getParam1() ).intValue(), (CallFilter) msg.getParam2(), (String) msg.getParam3() );
				break;
				case 10:
				handler.newMessageNotify( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue() );
				break;
				case 11:
				// IDs 11 and 12 carry the same listener type; 11 sets it as the call handler and
				// 12 clears it.
				handler.setCallHandler( (CallAgentStateListener) msg.getParam1() );
				break;
				case 12:
				handler.clearCallHandler( (CallAgentStateListener) msg.getParam1() );
				break;
				case 13:
				handler.setCallFeatures( ( (Boolean) msg.getParam1() ).booleanValue() );
				break;
				case 14:
				// ID 14 pairs a line number with a Boolean, while ID 15 carries only the line
				// number.
				handler.changeLineNotify( ( (Integer) msg.getParam1() ).intValue(), ( (Boolean) msg.getParam2() ).booleanValue() );
				break;
				case 15:
				handler.removeLineNotify( ( (Integer) msg.getParam1() ).intValue() );
				break;
				case 16:
				// ID 16 takes two Strings, and a null in either slot passes through because
				// Strings are only cast.
				handler.setProtocol( (String) msg.getParam1(), (String) msg.getParam2() );
				break;
				case 17:
				handler.setAbbreviatedDial( ( (Boolean) msg.getParam1() ).booleanValue() );
				break;
				case 18:
				handler.setUnicodeSupported( (Boolean) msg.getParam1() );
				break;
				case 19:
				handler.setStaticFlag( (Boolean) msg.getParam1() );
				break;
				case 20:
				// ID 20 expects three ints followed by a UniqueKey.
				handler.newFeatureNotify( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue(), ( (Integer) msg.getParam3() ).intValue(), (UniqueKey) msg.getParam4() );
				break;
			}
		}
	}
}
