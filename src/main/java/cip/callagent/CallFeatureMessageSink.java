package cip.callagent;

import app.LogHelper;
import cip.sys.Envelope;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class CallFeatureMessageSink implements MessageSink
{
	private final cip.callagent.CallFeatureHandler handler;

	public CallFeatureMessageSink( CallFeatureHandler handler )
	{
		this.handler = handler;
	}

	@Override
	public void sinkMessage(Envelope message)
	{
		dispatch( this.handler, message );
	}

	/**
	 * Messages from a family other than CallFeatureHandler.factory are ignored, and unknown IDs
	 * fall through without effect. Parameters are unboxed directly, so a null Integer or Boolean
	 * throws NullPointerException and a wrong type throws ClassCastException.
	 */
	private static void dispatch(CallFeatureHandler handler, Envelope message )
	{
		if ( message.getFamily().getId() == CallFeatureHandler.factory.getId() )
		{
			Message msg = (Message) message;
			switch ( message.getID() )
			{
				case 1:
				handler.start();
				break;
				case 2:
				handler.setRange( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue() );
				break;
				case 3:
				handler.stop();
				break;
				case 4:
				handler.setLogLevel( (CallLogLevel) msg.getParam1() );
				break;
				case 5:
				// ID 5 requires an ExtendedMessage. Parameters 1 to 6 come from getters and 7 to
				// 11 from fields. The expected order is int, int, three strings, five booleans,
				// int.
				ExtendedMessage extMsg = (ExtendedMessage) msg;
				handler.configure( ((Integer) extMsg.getParam1() ).intValue(),
									((Integer) extMsg.getParam2() ).intValue(), (String) extMsg.getParam3(),
													(String) extMsg.getParam4(), (String) extMsg.getParam5(),
									((Boolean) extMsg.getParam6() ).booleanValue(), ((Boolean) extMsg.param7 ).booleanValue(),
									((Boolean) extMsg.param8 ).booleanValue(), ((Boolean) extMsg.param9 ).booleanValue(), 
									((Boolean) extMsg.param10 ).booleanValue(), ((Integer) extMsg.param11 ).intValue());
				break;
				case 6:
				handler.addEntry( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue(),
						(String) msg.getParam3(), (String) msg.getParam4() );
				break;
				case 7:
				// ID 7 expects nine parameters in this order: int, int, String, int, int,
				// LogHelper, int, int, int.
				handler.addDetailed( ((Integer) msg.getParam1() ).intValue(), ((Integer) msg.getParam2() ).intValue(),
						(String) msg.getParam3(), ((Integer) msg.getParam4() ).intValue(), ((Integer) msg.getParam5() ).intValue(),
						(LogHelper) msg.getParam6(), ((Integer) msg.getParam7() ).intValue(), ((Integer) msg.getParam8() ).intValue(),
						((Integer) msg.getParam9() ).intValue() );
				break;
				case 8:
				handler.removeEntry( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue(),
						(String) msg.getParam3(), (String) msg.getParam4() );
				break;
				case 9:
				// The filter and name are passed through without conversion, so nulls reach the
				// handler.
				handler.routeTo( ( (Integer) msg.getParam1() ).intValue(), (CallFilter) msg.getParam2(), (String) msg.getParam3() );
				break;
				case 10:
				handler.setPriority( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue() );
				break;
				case 11:
				handler.addStateListener( (CallAgentStateListener) msg.getParam1() );
				break;
				case 12:
				handler.removeStateListener( (CallAgentStateListener) msg.getParam1() );
				break;
				case 13:
				handler.setEnabled( ( (Boolean) msg.getParam1() ).booleanValue() );
				break;
				case 14:
				handler.setEnabledAt( ( (Integer) msg.getParam1() ).intValue(), ( (Boolean) msg.getParam2() ).booleanValue() );
				break;
				case 15:
				handler.clearIndex( ( (Integer) msg.getParam1() ).intValue() );
				break;
				case 16:
				handler.setNameValue( (String) msg.getParam1(), (String) msg.getParam2() );
				break;
				case 17:
				handler.setActive( ( (Boolean) msg.getParam1() ).booleanValue() );
				break;
				case 18:
				// IDs 18 and 19 pass the Boolean object itself, unlike 13 and 17. A null here
				// therefore reaches the handler instead of failing during dispatch.
				handler.setDefault( (Boolean) msg.getParam1() );
				break;
				case 19:
				handler.setHidden( (Boolean) msg.getParam1() );
				break;
				case 20:
				// ID 20 expects three ints followed by a LogHelper.
				handler.setMapping( ( (Integer) msg.getParam1() ).intValue(), ( (Integer) msg.getParam2() ).intValue(), ( (Integer) msg.getParam3() ).intValue(), (LogHelper) msg.getParam4() );
				break;
			}
		}
	}
}
