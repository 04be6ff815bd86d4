/*
 * Carries the streaming calls of the media manager as messages. Proxy boxes each call's arguments
 * into a MediaInterfaceMessage, hands it to a MessageSink and waits on the message's InterfaceCall
 * for either a value or a MediaManagerException. Dispatcher unpacks the same message by its id,
 * calls the real listener and posts the outcome back into that InterfaceCall. The base Message
 * holds up to six parameters, and the rest travel in extra fields on the message. For that reason
 * Proxy and Dispatcher must agree on the id, the slot and the boxed type of every argument.
 * Dispatch runs while holding the lock on MediaTermination.class.
 */
package cip.mmgr;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.Envelope;
import cip.sys.QueueEmptyException;
import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * Streaming calls of the media manager, sent as messages with family id 2561 and unpacked by
 * Dispatcher.
 */
public interface IMediaManagerStreaming extends ConfigSubsystem {

	/**
	 * Must equal the value returned by Family.getFamilyId, because the
	 * dispatcher compares the two.
	 */
	short ID_FAMILY = 2561;

	/**
	 * Sent as id 1 with seventeen arguments. The first six go in the base parameters and ipAddr
	 * onward go in the extra fields, starting with ioStream. The short result is widened to int
	 * for transport and narrowed back by getShortResult.
	 */
	short addEgressConnections(
	    int callID, 
        int streamID, 
	    NamedId contextID, 
	    int local,
        int bridge,
        short portState,
        IpAddress ipAddr,
        int [] ports,
        int rtpPort,
        int rtcpPort,
        short codecId,
        short payloadType,
        byte[] sendKey,
        byte[] receiveKey,
        int packetTime,
        MixingMode mixingMode,
        MixingParty mixingParty
        ) throws MediaManagerException;

    /**
     * Sent as id 2 with four base parameters. The int result is posted by dispatcher case 2.
     */
    int closeEgressChannel (
        int callID,
        int streamID,
        NamedId contextID,
        int local
        )throws MediaManagerException;

	/**
	 * A one-way call. The proxy sends id 19 without waiting, and the method declares no
	 * MediaManagerException, so a failure in the listener cannot reach the caller through a
	 * result.
	 */
	void setToneSequence(int callID, int ports[]);

	/**
	 * The dispatcher copies the returned port array into an
	 * OpenIngressObject before posting it. The array must not be null,
	 * because the copy reads its length.
	 */
	int []openIngressStreams(
        int callID, 
        int oeject,
        NamedId context,
        IpAddress ipAddr,
        short channelType,
        int mode,
        int local,
        boolean startRecv,
        int rtpPort,
        int rtcpPort,
        short codecId,
        short payloadType,
        byte[] sendKey,
        byte[] receiveKey,
        int packetTime,
        MixingMode mixingMode,
        MixingParty mixingParty
      ) throws MediaManagerException; 

	int closeIngressChannel(int callID, int streamID, NamedId context, int local)throws MediaManagerException;
	/**
	 * Sent as id 5. Six arguments fill the base parameters and packetTime, the seventh, travels in
	 * ioStream as an Integer.
	 */
	int updateEgress (int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,	int packetTime) throws MediaManagerException;
	int closeHootNHollerEgress (int callID, int linePort)throws MediaManagerException;
	/**
	 * Sent as id 7. Like updateEgress, except that the seventh argument, startRecv, travels in
	 * ioStream as a Boolean.
	 */
	int updateIngress (int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,	 boolean startRecv) throws MediaManagerException;
	int closeHootNHollerIngress (int callID, int linePort)throws MediaManagerException;
	/**
	 * Sent as id 9. The tone and direction objects go into the first two slots unboxed, followed
	 * by an Integer duration and a Boolean flag.
	 */
	int playTone (ToneType tone, ToneDirection direction, int duration, boolean useRecording)throws MediaManagerException;
	int playToneSequence (short linePort, short []tone, int seqId, short []cycleCount, short []cycleSteps, ToneDirection sxMask, boolean volume)throws MediaManagerException;
	int stopTone (ToneType tone, int streamId)throws MediaManagerException;
	int setSpeakerMode (boolean mute)throws MediaManagerException;
	int setHold(boolean mute, boolean updateMedia)throws MediaManagerException; 
	/**
	 * Sent as id 14. mode is boxed as a Short because dispatcher case 14 casts the fourth
	 * parameter to Short.
	 */
	int reserveChannel (int callID, int streamID, int switchID, short mode)throws MediaManagerException;
	int releaseChannel (int callID, int streamID, int switchID)throws MediaManagerException;
	/**
	 * Sent as id 16 with a single Integer parameter.
	 */
	int setDtmfConfig (int callId)throws MediaManagerException;
	int initTone (int streamId)throws MediaManagerException;
	/**
	 * Sent as id 18 with three Integer parameters, read back by dispatcher case 18 in the same
	 * order.
	 */
	int setToneCommon (int streamId, int onVolume, int offVolume)throws MediaManagerException;

	/** The ComponentFamily for this interface. */
	public final static ComponentFamily FAMILY = new Family();

	/**
	 * Ties this interface to its message protocol. getId gives the family id that Dispatcher
	 * checks, and create wraps a sink in a Proxy.
	 */
	final class Family extends ComponentFamily {
		@Override
		public short getId() {
			return ID_FAMILY;
		}

		@Override
		public MessageSource create(MessageSink sink) {
			// Each call returns a new Proxy. The proxy holds no state besides the sink, so
			// separate instances behave alike.
			return new Proxy(sink);
		}
	}

	/**
	 * Sends each streaming call to the sink as an MediaInterfaceMessage and
	 * waits for its result. Ids and parameter positions are those Dispatcher
	 * reads: ids 1 and 3 use the 17-argument message, ids 5 and 7 the 7-argument one.
	 */
	public final class Proxy extends Source implements IMediaManagerStreaming
	{
		public Proxy(MessageSink sink) {super(sink);}

		/**
		 * Sends the message and then waits for its outcome. It returns whatever object the
		 * dispatcher posted, or rethrows the MediaManagerException that the dispatcher stored
		 * through setError.
		 */
		private Object call(MediaInterfaceMessage message) throws MediaManagerException {
			getSink().sinkMessage(message);
			return message.getResult();
		}

		/**
		 * Valid only for ids whose dispatcher case posts an int through setResult(int). Otherwise
		 * the Integer cast would fail.
		 */
		private int callInt(MediaInterfaceMessage message) throws MediaManagerException {
			return ((Integer) call(message)).intValue();
		}

		/**
		 * These helpers box primitives so they fit the Object parameter slots. The box type must
		 * match the dispatcher's cast: a short mode sent through i() instead of s() would make the
		 * dispatcher's (Short) cast throw a ClassCastException.
		 */
		private static Integer i(int value) {return new Integer(value);}

		private static Short s(short value) {return new Short(value);}

		private static Boolean b(boolean value) {return Boolean.valueOf(value);}

		@Override
		public short addEgressConnections(int callID, int streamID, NamedId contextID, int local, int bridge,
				short portState, IpAddress ipAddr, int[] ports, int rtpPort, int rtcpPort, short codecId,
				short payloadType, byte[] sendKey, byte[] receiveKey, int packetTime, MixingMode mixingMode,
				MixingParty mixingParty) throws MediaManagerException {
			// ipAddr takes the seventh slot, ioStream, and ports takes the ports field, matching
			// what dispatcher case 1 reads. The remaining fields follow in declaration order.
			MediaInterfaceMessage m = new MediaInterfaceMessage(this, (short) 1,
				i(callID), i(streamID), contextID, i(local), i(bridge), s(portState), ipAddr, ports, i(rtpPort), i(rtcpPort),
				s(codecId), s(payloadType), sendKey, receiveKey, i(packetTime), mixingMode, mixingParty);
			getSink().sinkMessage(m);
			// Example: the listener returns the short -2. The dispatcher widens it to int -2,
			// setResult stores Integer(-2), and getShortResult returns Integer(-2).shortValue(),
			// which is -2 again.
			return m.getShortResult();
		}

		@Override
		public int closeEgressChannel(int callID, int streamID, NamedId contextID, int local) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 2, i(callID), i(streamID), contextID, i(local)));
		}

		@Override
		public void setToneSequence(int callID, int ports[]) {
			// The dispatcher posts no result for id 19, so nothing is awaited.
			getSink().sinkMessage(new MediaInterfaceMessage(this, (short) 19, i(callID), ports));
		}

		@Override
		public int[] openIngressStreams(int callID, int oeject, NamedId context, IpAddress ipAddr, short channelType,
				int mode, int local, boolean startRecv, int rtpPort, int rtcpPort, short codecId, short payloadType,
				byte[] sendKey, byte[] receiveKey, int packetTime, MixingMode mixingMode, MixingParty mixingParty)
				throws MediaManagerException {
			// Id 3 places local in ioStream as an Integer and startRecv in the ports field as a
			// Boolean, matching the casts in dispatcher case 3. The posted OpenIngressObject is
			// unwrapped here to its copied ports array.
			return ((OpenIngressObject) call(new MediaInterfaceMessage(this, (short) 3,
				i(callID), i(oeject), context, ipAddr, s(channelType), i(mode), i(local), b(startRecv), i(rtpPort), i(rtcpPort),
				s(codecId), s(payloadType), sendKey, receiveKey, i(packetTime), mixingMode, mixingParty))).ports;
		}

		@Override
		public int closeIngressChannel(int callID, int streamID, NamedId context, int local) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 4, i(callID), i(streamID), context, i(local)));
		}

		@Override
		public int updateEgress(int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,
				int packetTime) throws MediaManagerException {
			// The seventh argument, packetTime, lands in ioStream through the seven-argument
			// constructor.
			return callInt(new MediaInterfaceMessage(this, (short) 5, i(callID), i(streamID), i(switchID),
				i(local), ipAddr, s(mode), i(packetTime)));
		}

		@Override
		public int closeHootNHollerEgress(int callID, int linePort) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 6, i(callID), i(linePort)));
		}

		@Override
		public int updateIngress(int callID, int streamID, int switchID, int local, IpAddress ipAddr, short mode,
				boolean startRecv) throws MediaManagerException {
			// startRecv lands in ioStream as a Boolean. Dispatcher case 7 reads it with
			// booleanValue().
			return callInt(new MediaInterfaceMessage(this, (short) 7, i(callID), i(streamID), i(switchID),
				i(local), ipAddr, s(mode), b(startRecv)));
		}

		@Override
		public int closeHootNHollerIngress(int callID, int linePort) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 8, i(callID), i(linePort)));
		}

		@Override
		public int playTone(ToneType tone, ToneDirection direction, int duration, boolean useRecording) throws MediaManagerException {
			// tone and direction are passed as objects without boxing. Dispatcher case 9 casts
			// them back to ToneType and ToneDirection.
			return callInt(new MediaInterfaceMessage(this, (short) 9, tone, direction, i(duration), b(useRecording)));
		}

		@Override
		public int playToneSequence(short linePort, short[] tone, int seqId, short[] cycleCount, short[] cycleSteps,
				ToneDirection sxMask, boolean volume) throws MediaManagerException {
			// The seventh parameter travels in ioStream.
			return callInt(new MediaInterfaceMessage(this, (short) 10,
				s(linePort), tone, i(seqId), cycleCount, cycleSteps, sxMask, b(volume)));
		}

		@Override
		public int stopTone(ToneType tone, int streamId) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 11, tone, i(streamId)));
		}

		@Override
		public int setSpeakerMode(boolean mute) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 12, b(mute)));
		}

		@Override
		public int setHold(boolean mute, boolean updateMedia) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 13, b(mute), b(updateMedia)));
		}

		@Override
		public int reserveChannel(int callID, int streamID, int switchID, short mode) throws MediaManagerException {
			// mode goes through s(), so the fourth parameter is a Short, which dispatcher case 14
			// expects.
			return callInt(new MediaInterfaceMessage(this, (short) 14, i(callID), i(streamID), i(switchID), s(mode)));
		}

		@Override
		public int releaseChannel(int callID, int streamID, int switchID) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 15, i(callID), i(streamID), i(switchID)));
		}

		@Override
		public int setDtmfConfig(int callId) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 16, i(callId)));
		}

		@Override
		public int initTone(int streamId) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 17, i(streamId)));
		}

		@Override
		public int setToneCommon(int callId, int streamId, int mode) throws MediaManagerException {
			return callInt(new MediaInterfaceMessage(this, (short) 18, i(callId), i(streamId), i(mode)));
		}
	}

	/**
	 * Receives messages from a sink and turns each one back into a call on the listener.
	 * Exceptions are posted into the message instead of being thrown to the sender.
	 */
	public final class Dispatcher implements MessageSink {
	    /** The object implementing the interface. */
	    private final IMediaManagerStreaming listener;

	    /**
	     * Constructs a new Dispatcher for dispatching IMediaManagerStreaming
	     * interface messages to a given listener.
	     * @param listener the object implementing the listener
	     */
	    public Dispatcher(IMediaManagerStreaming listener) {
	        this.listener = listener;
	    }

	    /**
	     * Sinks messages of the media manager family and
	     * dispatches them to the actual listener functions.
	     *
	     * @param envelope the message being sinked.
	     */
	    @Override
	    public void sinkMessage(Envelope envelope) {
	        // All three dispatchers in these files lock on MediaTermination.class. A call through
	        // any of them therefore runs only while no other call through them is in progress.
	        synchronized (MediaTermination.class) {
	            sinkMessage(listener, envelope);
	        }
	    }

	    /**
	     * Sinks messages of the media manager family and
	     * dispatches them to the actual listener functions.
	     *
	     * @param listener the object implementing the interface.
	     * @param envelope the message being sinked.
	     */
	    public static void sinkMessage(
	        IMediaManagerStreaming listener,
	        Envelope envelope) {

	        // Envelopes of any other family are skipped without posting a result or cancelling, so
	        // the check relies on the family id alone.
	        if (envelope.getFamily().getId() == IMediaManagerStreaming.ID_FAMILY) {

	            // Every envelope that passes the family check must be this interface's
	            // MediaInterfaceMessage. Otherwise this cast throws a ClassCastException, which
	            // neither catch below handles.
	            MediaInterfaceMessage env = (MediaInterfaceMessage)envelope;


	            try {

	                MediaInterfaceMessage msg = (MediaInterfaceMessage) envelope;
	                // Each case unboxes the parameters in the order and with the types that the
	                // matching Proxy method used, then posts the listener's return value.
	                switch(envelope.getID()) {
	                    case 1:
	                        // The short from addEgressConnections is widened to int so that
	                        // setResult(int) can store it as an Integer. Proxy.getShortResult
	                        // narrows it back.
	                        msg.setResult( 
	                            (int)listener.addEgressConnections(
	                            ((Integer)msg.getParam1()).intValue(),// callID
	                            ((Integer)msg.getParam2()).intValue(),// streamID
	                            (NamedId)msg.getParam3(),// context
	                            ((Integer)msg.getParam4()).intValue(),// local
	                            ((Integer)msg.getParam5()).intValue(),// bridge
	                            ((Short)msg.getParam6()).shortValue(),// portState
	                            (IpAddress)msg.ioStream,
	                            (int[])msg.ports,
	                            ((Integer)msg.rtpPort).intValue(),
	                            ((Integer)msg.rtcpPort).intValue(),
	                            ((Short)msg.codecId).shortValue(),
	                            ((Short)msg.payloadType).shortValue(),
	                            (byte[])msg.sendKey,
	                            (byte[])msg.receiveKey,
	                            ((Integer)msg.packetTime).intValue(),
	                            (MixingMode)msg.mixingMode,
	                            (MixingParty)msg.mixingParty
	                            ));
	                    break;
	                    case 2:
	                        msg.setResult(listener.closeEgressChannel(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),// streamID
	                                (NamedId)msg.getParam3(),				// context
	                                ((Integer)msg.getParam4()).intValue()));// local
	                    break;
	                    case 3:
	                        // The returned port array is copied into a new OpenIngressObject
	                        // before posting, so the caller receives its own copy.
	                        msg.setResult(new OpenIngressObject(listener.openIngressStreams(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),
	                                (NamedId)msg.getParam3(),				// context
	                                (IpAddress)msg.getParam4(),
	                                ((Short)msg.getParam5()).shortValue(),
	                                ((Integer)msg.getParam6()).intValue(), // mode
	                                ((Integer)msg.ioStream).intValue(),									   
	                                ((Boolean)msg.ports).booleanValue(),
	                                ((Integer)msg.rtpPort).intValue(),
	                                ((Integer)msg.rtcpPort).intValue(),
	                                ((Short)msg.codecId).shortValue(),
	                                ((Short)msg.payloadType).shortValue(),
	                                (byte[])msg.sendKey,
	                                (byte[])msg.receiveKey,
	                                ((Integer)msg.packetTime).intValue(),
	                                (MixingMode)msg.mixingMode,
	                                (MixingParty)msg.mixingParty
	                                )));
	                        break;
	                    case 4:
	                        msg.setResult(listener.closeIngressChannel(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),// streamID
	                                (NamedId)msg.getParam3(),				// context
	                                ((Integer)msg.getParam4()).intValue()));// local
	                    break;
	                    case 5:
	                        msg.setResult(listener.updateEgress(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),// streamID
	                                ((Integer)msg.getParam3()).intValue(),// switchID
	                                ((Integer)msg.getParam4()).intValue(),// local
	                                (IpAddress)msg.getParam5(),
	                                ((Short)msg.getParam6()).shortValue(),  //mode
	                                ((Integer)msg.ioStream).intValue()					//packetTime
	                                ));
	                    break;
	                    case 6:
	                        msg.setResult(listener.closeHootNHollerEgress(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue()));
	                    break;
	                    case 7:
	                        msg.setResult(listener.updateIngress(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),// streamID
	                                ((Integer)msg.getParam3()).intValue(),// switchID
	                                ((Integer)msg.getParam4()).intValue(),// local
	                                (IpAddress)msg.getParam5(),
	                                ((Short)msg.getParam6()).shortValue(),	//mode
	                                ((Boolean)msg.ioStream).booleanValue()));				//startRecv
	                    break;
	                    case 8:
	                        msg.setResult(listener.closeHootNHollerIngress(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue()));
	                    break;
	                    case 9:
	                        msg.setResult(listener.playTone(
	                                (ToneType)msg.getParam1(),// linePort
	                                (ToneDirection)msg.getParam2(),
	                                ((Integer)msg.getParam3()).intValue(),
	                                ((Boolean)msg.getParam4()).booleanValue()));
	                    break;
	                    case 10:
	                        // Takes seven params, the seventh in ioStream, and the three short arrays are
	                        // passed on as the same references.
	                        msg.setResult(listener.playToneSequence(
	                                ((Short)msg.getParam1()).shortValue(),// linePort
	                                (short[])msg.getParam2(),// tone
	                                ((Integer)msg.getParam3()).intValue(),// sequenceId
	                                (short[])msg.getParam4(),// cycleCount
	                                (short[])msg.getParam5(),// cycleSteps
	                                (ToneDirection)msg.getParam6(),
	                                ((Boolean)msg.ioStream).booleanValue()));
	                    break;
	                    case 11:
	                        msg.setResult(listener.stopTone(
	                                (ToneType)msg.getParam1(),// linePort
	                                ((Integer)msg.getParam2()).intValue()));// sequenceId
	                    break;
	                    case 12:
	                        msg.setResult(listener.setSpeakerMode(((Boolean)msg.getParam1()).booleanValue()));
	                    break;
	                    case 13:
	                        msg.setResult(listener.setHold(
	                                ((Boolean)msg.getParam1()).booleanValue(),
	                                ((Boolean)msg.getParam2()).booleanValue()));
	                    break;
	                    case 14:
	                        msg.setResult(listener.reserveChannel(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),// streamID
	                                ((Integer)msg.getParam3()).intValue(),// switchID
	                                ((Short)msg.getParam4()).shortValue()));
	                    break;
	                    case 15:
	                        msg.setResult(listener.releaseChannel(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),// streamID
	                                ((Integer)msg.getParam3()).intValue()));// switchID
	                    break;
	                    case 16:
	                        msg.setResult(listener.setDtmfConfig(((Integer)msg.getParam1()).intValue()));// callID
	                    break;
	                    case 17:
	                        msg.setResult(listener.initTone(((Integer)msg.getParam1()).intValue()));
	                    break;
	                    case 18:
	                        msg.setResult(listener.setToneCommon(
	                                ((Integer)msg.getParam1()).intValue(),// callID
	                                ((Integer)msg.getParam2()).intValue(),// streamID
	                                ((Integer)msg.getParam3()).intValue()));
	                    break;
	                    // Nothing is posted for this id. The listener call runs, and the proxy has
	                    // already returned without waiting.
	                    case 19:
	                        // setToneSequence returns void, so no result is posted for id 19.
	                        listener.setToneSequence(((Integer)msg.getParam1()).intValue(),
	                            (int[])msg.getParam2());
	                    break;
	                    // An unknown id throws QueueEmptyException, which the catch below turns
	                    // into result.cancel(). The call is closed out instead of being left with
	                    // no outcome.
	                    default:
	                        throw new QueueEmptyException();

	            }

	            } catch (MediaManagerException mde) {
	                // Stores the failure in the InterfaceCall. waitForResult then reports failure,
	                // and getResult rethrows the stored exception to the caller.
	                env.setError(mde);
	            } catch (QueueEmptyException qee) {
	                // Reached only through the default branch above, because no listener method in
	                // the switch declares QueueEmptyException.
	                env.result.cancel();
	            }
	                    } //else ignore the message
	    }
	}

	/**
	 * Carries one call: its id, up to six base parameters, and extra fields for longer calls. The
	 * result InterfaceCall is shared by the proxy, which waits on it, and the dispatcher, which
	 * fills it.
	 */
	public final class MediaInterfaceMessage extends Message {

		/**
		 * Created with each message, so every call has its own result that is written once by the
		 * dispatcher and read by the sender.
		 */
		public final InterfaceCall result = new InterfaceCall();

		MediaInterfaceMessage(
			Object sender,
			short id,
			Object param1) {
			super(IMediaManagerStreaming.FAMILY, sender, id, param1);
		}

		MediaInterfaceMessage(
			Object sender,
			short id,
			Object param1,
			Object param2) {
			super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2);
		}

		MediaInterfaceMessage(
			Object sender,
			short id,
			Object param1,
			Object param2,
			Object param3) {
			super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2, param3);
		}

		MediaInterfaceMessage(
			Object sender,
			short id,
			Object param1,
			Object param2,
			Object param3,
			Object param4) {
			super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2, param3, param4);
		}

		// parameters beyond the sixth, carried outside the base message
		Object ioStream, ports, rtpPort, rtcpPort, codecId, payloadType, sendKey, receiveKey, packetTime,
			    	mixingMode, mixingParty;


		/**
		 * Used by ids 5, 7 and 10. The seventh argument goes into ioStream and the other extra
		 * fields stay null.
		 */
		MediaInterfaceMessage(Object sender, short id, Object p1, Object p2, Object p3, Object p4, Object p5,Object p6,Object p7){

			super(IMediaManagerStreaming.FAMILY, sender, id, p1, p2, p3, p4, p5, p6);
			this.ioStream = p7;
		}

		/**
		 * Used by ids 1 and 3. The extra arguments are stored field by field in the order that
		 * dispatcher cases 1 and 3 read them.
		 */
		MediaInterfaceMessage(
			Object sender,
			short id,
			Object param1,
			Object param2,
			Object param3,
			Object param4,
			Object param5,
			Object param6,
			Object ioStream,
			Object ports,
			Object rtpPort,
			Object rtcpPort,
			Object codecId,
			Object payloadType,
			Object sendKey,
			Object receiveKey,
			Object packetTime,
			Object mixingMode,
			Object mixingParty)
		{

			// The base message takes only the first six parameters, so everything after param6
			// must be kept in the fields below.
			super(IMediaManagerStreaming.FAMILY, sender, id, param1, param2, param3, param4, param5, param6);
			this.ioStream = ioStream;
			this.ports = ports;
	        this.rtpPort = rtpPort;
			this.rtcpPort = rtcpPort;
			this.codecId = codecId;
			this.payloadType = payloadType;
			this.sendKey = sendKey;
			this.receiveKey = receiveKey;
			this.packetTime = packetTime;
			this.mixingMode = mixingMode;
			this.mixingParty = mixingParty;
		}

		public void setError(MediaManagerException mde) {
			result.setFailure(mde);
		}

		public void setResult(int value) {
			result.setResult(new Integer(value));
		}

		/**
		 * Posts any object as the result. Id 3 uses this to hand back an OpenIngressObject.
		 */
		public void setResult(Object source) {
			result.setResult(source);
		}

		/**
		 * If waitForResult reports success, the posted object is returned. If it reports failure,
		 * the stored object is cast to MediaManagerException and thrown.
		 */
		public Object getResult( ) throws MediaManagerException {
			if (result.waitForResult()) {
				return result.getResult();
			} else {
				throw (MediaManagerException) result.getResult();
			}
		}

		/**
		 * Expects an Integer result. It narrows with shortValue, so values outside the short range
		 * would wrap, though addEgressConnections only ever produces values that are shorts to
		 * begin with.
		 */
		public short getShortResult( ) throws MediaManagerException {
			if (result.waitForResult()) {
				return ((Integer)result.getResult()).shortValue();
			} else {
				throw (MediaManagerException) result.getResult();
			}
		}
	}

	/**
	 * Wraps the port array returned by openIngressStreams for transport. Proxy.openIngressStreams
	 * reads only its ports field.
	 */
	public final class OpenIngressObject {
		int [] ports;

		OpenIngressObject(int[] ports){
			// Example: the listener returns {5004, 5005}, and a new array of length 2 receives
			// both values. Later changes to the listener's array do not reach the caller.
			this.ports = new int [ports.length];
			System.arraycopy(ports,0,this.ports,0,ports.length);
		}
	}

	/**
	 * A MessageSource with a protected constructor. Proxy extends it rather than extending
	 * MessageSource directly.
	 */
	public abstract class Source extends MessageSource {

		protected Source(MessageSink sink) {super(sink);}
	}
}
