package cip.sccp;

import cip.io.IpAddress;
import cip.logger.LogLevel;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.PropertyException;
import cip.sec.SecurityModeProperty;
import cip.sys.SystemManager;
import cip.core.ByteSwapper;

import java.io.IOException;

/**
 * <p/>
 * A superclass for SCCP messages received from Unified CM. Acts as a delegate
 * for the reading and dispatching of the message body.
 */
abstract class SccpMessage {
	/** The NamedId for All Managers */
	protected cip.callagent.NamedId callManager = cip.callagent.NamedId.NONE;

	/** the event source. */
	private SccpInputStream stream;
	private static cip.callagent.RegistrationListener callAgentInfo;

	/** an event sink. */
	private static cip.callagent.CallAgentControl callAgentCq = null;

	/** an event sink. */
	private static MessageSink messageSink;

	/** an event sink. */
	private static MediaListener messageSinkTable;

	/** an event sink. */
	private static SrstRequestSink srstRequestSink;

	/**
	 * These handles and interfaces are static and shared by every message. They stay null until
	 * initHandles runs, so any dispatch that uses them before then hits a null.
	 */
	private static cip.sys.ComponentHandle userInputHandle = null;
	private static IMediaManagerUserInput userInput = null;

	private static cip.sys.ComponentHandle multiMediaHandle = null;
	private static IMediaManagerMultiMedia multiMedia = null;

	private static cip.sys.ComponentHandle mediaManagerHandle = null;
	private static IMediaManager mediaManager = null;

	private static cip.sys.ComponentHandle streamingHandle = null;
	private static IMediaManagerStreaming streaming = null;

	/** handles messages for the callAgent */
	private static cip.callagent.ValueMapper callAgentListener = null;

	private static cip.push.IPushService pushHandler = null;

	private static SecurityModeProperty securityMode;

	/**
	 * pre-populates the interfaces used in the messages.
	 */
	public static void initHandles() {
		// Each pair keeps both the component handle and the interface cast from it.
		userInputHandle = SystemManager
				.getRegisteredInterface(IMediaManagerUserInput.class);
		userInput = (IMediaManagerUserInput) userInputHandle
				.getInterface(IMediaManagerUserInput.class);

		multiMediaHandle = SystemManager
				.getRegisteredInterface(IMediaManagerMultiMedia.class);
		multiMedia = (IMediaManagerMultiMedia) multiMediaHandle
				.getInterface(IMediaManagerMultiMedia.class);

		mediaManagerHandle = SystemManager
				.getRegisteredInterface(IMediaManager.class);
		mediaManager = (IMediaManager) mediaManagerHandle
				.getInterface(IMediaManager.class);

		streamingHandle = SystemManager
				.getRegisteredInterface(IMediaManagerStreaming.class);
		streaming = (IMediaManagerStreaming) streamingHandle
				.getInterface(IMediaManagerStreaming.class);

		// pre-fetch the component handle for CallAgent events.
		callAgentListener = (cip.callagent.ValueMapper) SystemManager
				.getRegisteredInterface(cip.callagent.ValueMapper.class)
				.getInterface(cip.callagent.ValueMapper.class);

		// pre-fetch the component handle for PushManager events.
		pushHandler = (cip.push.IPushService) SystemManager
				.getRegisteredInterface(cip.push.IPushService.class)
				.getInterface(cip.push.IPushService.class);

		// Only the status queue of the call agent service is kept, not the service itself.
		callAgentCq = ((cip.callagent.CallAgentService) SystemManager
				.getRegisteredInterface(cip.callagent.CallAgentService.class)
				.getInterface(cip.callagent.CallAgentService.class))
				.getStatus();

		// If the property cannot be read, a default SecurityModeProperty is used, so securityMode
		// is set either way once this returns.
		try {
			securityMode = (SecurityModeProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.security.securityMode2");
		} catch (PropertyException aPropertyException) {
			securityMode = new SecurityModeProperty();
		}

	}

	/**
	 * Requires initHandles to have run first; before that, securityMode is null.
	 */
	final int securityModeValue() {
		return securityMode.getMode();
	}

	static void setCallAgentInfo( cip.callagent.RegistrationListener sink) {
		callAgentInfo = sink;
	}

	final cip.callagent.RegistrationListener callAgentInfoValue() {
		return callAgentInfo;
	}

	/**
	 * sets the messageSink sink for certain messages.
	 */
	static void setMessageSink( MessageSink sink) {
		messageSink = sink;
	}

	/**
	 * returns the messageSink sink if available.
	 */
	final MessageSink messageSinkValue() {
		return messageSink;
	}

	/**
	 * sets the media listener for certain messages.
	 */
	static void setMessageSinkTable( MediaListener sinkTable) {
		messageSinkTable = sinkTable;
	}

	/**
	 * The argument is ignored; the table is cleared whichever listener is passed.
	 */
	static void clearMessageSinkTable( MediaListener sinkTable) {
		messageSinkTable = null;
	}

	/**
	 * returns the media listener if available.
	 */
	final MediaListener messageSinkTableValue() {
		return messageSinkTable;
	}

	static void setSrstRequestSink( SrstRequestSink sink) {
		srstRequestSink = sink;
	}

	/**
	 * The argument is ignored; the sink is cleared whichever sink is passed.
	 */
	static void clearSrstRequestSink( SrstRequestSink sink) {
		srstRequestSink = null;
	}

	/**
	 * returns the call event sink if available.
	 */
	final SrstRequestSink srstRequestSinkValue() {
		return srstRequestSink;
	}

	/**
	 * skips the bytes still available in the stream.
	 */
	final void skipAvailableBytes() {
		// Discards everything still available. A null stream, before read has run, is ignored. An
		// IOException is logged only when WARN is loggable and never propagates.
		try {
			if(stream!=null)
				stream.skip(stream.available());
		} catch (IOException ex) {
			if (SccpLog.isLoggable(LogLevel.WARN)) {
				SccpLog.logger.warn(this.getClass().getName(),"?",
							"Exception while skipping bytes in skipAvailableBytes() method: "
									+ ex.getMessage());
				SccpLog.logger.logException(ex);
			}
		}
	}

	/**
	 * returns the call agent queue if available.
	 */
	final cip.callagent.CallAgentControl callAgentCqValue() {
		return callAgentCq;
	}

	/**
	 * returns the user input interface if available.
	 */
	final IMediaManagerUserInput userInputValue() {
		return userInput;
	}

	/**
	 * returns the media manager if available.
	 */
	final IMediaManager mediaManagerValue() {
		return mediaManager;
	}

	/**
	 * returns the listener for the multiMedia if available.
	 */
	final IMediaManagerMultiMedia multiMediaValue() {
		return multiMedia;
	}

	/**
	 * returns the listener for the streaming if available.
	 */
	final IMediaManagerStreaming streamingValue() {
		return streaming;
	}

	/**
	 * returns the current reflected stream identifier.
	 */
	final int streamId() {
		// Requires read to have run first, since the stream is set only there.
		return stream.getChannelId();
	}

	/**
	 * returns the listener for the callAgent if available.
	 */
	final cip.callagent.ValueMapper callAgentListenerValue() {
		return callAgentListener;
	}

	/**
	 * returns the push handler if available.
	 */
	final cip.push.IPushService pushHandlerValue() {
		return pushHandler;
	}

	/**
	 * returns the primary connection.
	 */
	static final SccpConnection routeTable() {
	
		// Looked up on every call rather than cached.
		return CcApi.getInstance().getPrimaryConnection();
	}

	/**
	 * read the message body from the stream.
	 * 
	 * @throws IOException
	 */
	void readFrom( SccpInputStream in) throws IOException {
		// The stream is stored before readPayload so that streamId and skipAvailableBytes work
		// during and after parsing.
		stream = in;
		readPayload(in);
	}

	/**
	 * binds the message to a stream without reading a body, for the messages the connection
	 * makes itself.
	 */
	final void setInputStream( SccpInputStream in) {
		stream = in;
	}

	/* Value mapping */
	static final MixingMode toMixingMode( int aMixingMode) {
		// Unknown values are logged and mapped to MIXING_NONE, the same result as 2.
		switch (aMixingMode) {
		case 0:
			return MixingMode.MIXING_MIX;
		case 1:
			return MixingMode.MIXING_RELAY;
		case 2:
			return MixingMode.MIXING_NONE;
		default:
			MessageRegistry.logError( "MessageFactory", "####Received INVALID value:("+aMixingMode+")for mixing mode from Unified CM");
			return MixingMode.MIXING_NONE;
		}
	}

	/* Value mapping */
	static final MixingParty toMixingParty( int aMixingParty) {
		// Unknown values are logged and treated like 3, MIXING_PARTY_NONE.
		switch (aMixingParty) {
		case 0:
			return MixingParty.MIXING_PARTY_BOTH;
		case 1:
			return MixingParty.MIXING_PARTY_LOCAL;
		case 2:
			return MixingParty.MIXING_PARTY_REMOTE;
		case 3:
			return MixingParty.MIXING_PARTY_NONE;
		default:
			MessageRegistry.logError( "MessageFactory","####Received INVALID value:("+aMixingParty+")for mixing party from Unified CM");
			return MixingParty.MIXING_PARTY_NONE;
		}
	}

	/** Value mapping */
	static final ToneType toToneType( int aToneType) {
		// Unknown tone codes are logged and stop the tone, the same result as 0.
		switch (aToneType) {
		case 36:
			return ToneType.ALERTING_TONE;
		case 51:
			return ToneType.BEEP_BONK_TONE;
		case 35:
			return ToneType.BUSY_TONE;
		case 44:
			return ToneType.BUSY_VERIFICATION_TONE;
		case 45:
			return ToneType.CALL_WAITING_TONE;
		case 46:
			return ToneType.CONFIRMATION_TONE;
		case 53:
			return ToneType.HOLD_TONE;
		case 33:
			return ToneType.INSIDE_DIALTONE_TONE;
		case 54:
			return ToneType.MILLIWATT_TONE;
		case 56:
			return ToneType.MONITORING_TONE;
		case 73:
			return ToneType.NONSECURE_WARNING_TONE;
		case 34:
			return ToneType.OUTSIDE_DIALTONE_TONE;
		case 65:
			return ToneType.PRECEDENCE_CALL_WAITING_TONE;
		case 71:
			return ToneType.PRECEDENCE_RINGBACK_TONE;
		case 72:
			return ToneType.PREEMPTION_TONE;
		case 38:
			return ToneType.RECORDING_TONE;
		case 37:
			return ToneType.REORDER_TONE;
		case 57:
			return ToneType.SECURE_WARNING_TONE;
		case 42:
			return ToneType.STUTTER_TONE;
		case 50:
			return ToneType.ZIP_TONE;
		case 49:
			return ToneType.ZIP_ZIP_TONE;
		case 0:
			return ToneType.STOP;
		default:
			MessageRegistry.logError( "MessageFactory","####Received INVALID value:("+aToneType+")for toneType from Unified CM");
			return ToneType.STOP;
		}
	}

	/** Value mapping */
	static final ToneDirection toToneDirection( int aDirection) {
		// Unknown directions are logged and fall back to PCM, the same result as 0.
		switch (aDirection) {
		case 0:
			return ToneDirection.PCM;
		case 1:
			return ToneDirection.NETWORK;
		case 2:
			return ToneDirection.NETWORK_PCM;
		default:
			MessageRegistry.logError( "MessageFactory", "Received INVALID value:("+aDirection+")for toneDirection from Unified CM");
			return ToneDirection.PCM;
		}
	}

	/**
	 * maps a payload value to a media identifier.
	 */
	static final int mapCodec( int aPayload) {
		// Only 0 and 1030 to 1034 are mapped; anything else, such as 1029 or 1035, becomes 1.
		switch (aPayload) {
		case 0:
			return 0;

		case 1030:
			return 2;

		case 1031:
			return 3;

		case 1032:
			return 6;

		case 1033:
			return 9;

		case 1034:
			return 10;

		default:
			return 1;

		}
	}

	/**
	 * reads the ip address from the stream. Protocol version 17 and later
	 * carry a type and a 16 byte address, older versions a byte-swapped
	 * 4 byte address.
	 */
	static final IpAddress readAddress( SccpInputStream in) throws IOException {
		// At channel number 17 and later the layout is a type int followed by 16 address bytes.
		// Below that, one int is read and its byte order swapped.
		if (in.getChannelNumber() >= 17) {
			byte[] addrbytes = new byte[16];

			int aType = in.readInt();
			byte[] addbyte = in.readByteArray(16);
			return new IpAddress(aType, addbyte);
		} else {
			int aIP = ByteSwapper.swap(in.readInt());

			return new IpAddress(aIP);
		}
	}

	/**
	 * read the message body from the stream.
	 * 
	 * @throws IOException
	 */
	abstract void readPayload( SccpInputStream in) throws IOException;

	/**
	 * Execute the action requested or implied by the message.
	 */
	abstract void dispatch();
}
