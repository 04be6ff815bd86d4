/*
 * Defines the media manager calls and carries them across a message sink. Proxy turns each call
 * into a MediaInterfaceMessage whose short id selects the call, sends it, then waits in getResult.
 * Dispatcher matches the id to a case, calls the real implementation and stores the return value
 * or failure in the message's InterfaceCall. Proxy ids and Dispatcher case labels must stay
 * paired, and each Proxy cast must match the boxed type its case stores.
 */
package cip.mmgr;

import app.AppEvent;
import cip.callagent.CallState;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;
import cip.sys.Envelope;
import cip.sys.QueueEmptyException;
import cip.sys.InterfaceCall;
import cip.sys.Message;

/**
 * Media manager service. Calls travel as MediaInterfaceMessage and are run by
 * Dispatcher, so a MediaManagerException thrown here reaches the caller through the
 * message result.
 */
public interface IMediaManager
        extends ConfigSubsystem 
{
    public static final int NO_CHANNELS = -1;
    public static final int DSP_KFACTOR_VERSION = 3;
    // streamer error codes
    public static final int MT_CHANNEL_LIMIT_EXCEEDED = 1030;  //maximum number of channels have been hit
    public static final int MT_CODEC_TOO_COMPLEX = 1031;  //codec is too complex
    public static final int MT_INVALID_CODEC = 1032;  //Attempting to associate a channel with an invalid codec.
    public static final int MT_ENCODER_OR_DECODER_FAILED = 1033;  //encoder or decoder failed
    public static final int MT_OK = 0;                         //operation successful
    public static final int MT_INVALID_DYANAMIC_PAYLOAD = 1034; // invalid payload type for dynamic payloads

    // media types and flags
    public static final int MEDIA_RESOURCE_G711 = 0x0001;
    /**
     * Each resource value, like G711 above, is a distinct bit from 0x0001 up to 0x0040, so a set
     * of resources can be combined with OR; for example, G711 with G722 gives 0x0011.
     */
    public static final int MEDIA_RESOURCE_G729A = 0x0002;
    public static final int MEDIA_RESOURCE_G729B = 0x0004;
    public static final int MEDIA_RESOURCE_LINEAR = 0x0008;
    public static final int MEDIA_RESOURCE_G722 = 0x0010;
    public static final int MEDIA_RESOURCE_ILBC = 0x0020;
    public static final int MEDIA_RESOURCE_ISAC = 0x0040;

    /**
     * The three duplex modes are plain values 0 to 2, not bits, so they are compared rather than
     * combined.
     */
    public static final int FULLDUPLEX = 0;
    public static final int HALFDUPLEX_DECODE = 1;
    public static final int HALFDUPLEX_ENCODE = 2;

	/**
	 * Base id for this family; IMediaCameraListener and IMediaBrightListener derive their family
	 * ids by adding 7 and 8, so 2568 and 2569 are also in use.
	 */
	short ID_FAMILY = 2561;
	/**
	 * Creates a Proxy that sends this family's calls to the given destination.
	 */
	ComponentFamily FAMILY = new ComponentFamily()
	{
		@Override
		public short getId() {return ID_FAMILY;}
		@Override
		public MessageSource create(MessageSink destination) {return(new Proxy(destination));}
	};

    // call method
	int getVersion() throws MediaManagerException;
	int getEgressChannelCount(int channel) throws MediaManagerException;
	int getIngressChannelCount(int channel) throws MediaManagerException;
	VolumeState getVolumeState() throws MediaManagerException;
	int closeIpChannels(int ipType) throws MediaManagerException;

	int closeAllChannels() throws MediaManagerException;
	int getEgressIndex() throws MediaManagerException;
	int getPrimaryEgressIndex() throws MediaManagerException;
	int endCall() throws MediaManagerException;
	int resetStreamingState() throws MediaManagerException;
	int getCurrentChannelId() throws MediaManagerException;
	int getCurrentEncryption() throws MediaManagerException;
	int getCodecList(int channel) throws MediaManagerException;
	int startCall() throws MediaManagerException;
	int getRtcpEnabled() throws MediaManagerException;

	int setCallState(CallState callState) throws MediaManagerException;

	int getActiveEgressCount() throws MediaManagerException;
	int getActiveEgressIndex() throws MediaManagerException;
	String getDspVersion(int codec) throws MediaManagerException;

	int startRinger(MediaRingerRequest Ringerrequest) throws MediaManagerException;
	int stopRinger(MediaRingerRequest Ringerrequest) throws MediaManagerException;
	MediaRingerRequest getRingerRequest() throws MediaManagerException;

	boolean isMuteOn() throws MediaManagerException;
	boolean isHeadsetOn() throws MediaManagerException;
	boolean isSpeakerOn() throws MediaManagerException;

	int applyVendorSettings() throws MediaManagerException;
	/**
	 * The dispatcher returns a copy of this array wrapped in PegsObject.
	 */
	int[] getPegs(int state) throws MediaManagerException;

	// media configuration
	int addCameraListener(IMediaCameraListener imCameraListener) throws MediaManagerException;
	int removeCameraListener(IMediaCameraListener imCameraListener) throws MediaManagerException;
	int addBrightListener(IMediaBrightListener imBrightListener) throws MediaManagerException;
	int removeBrightListener(IMediaBrightListener imBrightListener) throws MediaManagerException;
	int addZoomListener(IMediaZoomListener imZoomListener) throws MediaManagerException;
	int removeZoomListener(IMediaZoomListener imZoomListener) throws MediaManagerException;
	int addPanListener(IMediaPanListener imPanListener) throws MediaManagerException;
	int removePanListener(IMediaPanListener imPanListener) throws MediaManagerException;
	int addManagerListener(IMediaManagerListener imManagerListener) throws MediaManagerException;
	int removeManagerListener(IMediaManagerListener imManagerListener) throws MediaManagerException;
    int setChannelGain(int channel, int gain) throws MediaManagerException;
    int setVolumeState(VolumeState volumeState) throws MediaManagerException;

    int playAudioFile(String fileName) throws MediaManagerException;
    int checkAudioFile(String fileName) throws MediaManagerException;

    String getActiveIpType() throws MediaManagerException;

	/**
	 * Declares no MediaManagerException, matching Proxy.resetMedia, which sends its message
	 * without waiting for a result.
	 */
	void resetMedia();
	boolean isBusy() throws MediaManagerException;

	AppEvent getMuteFeature() throws MediaManagerException;

	/**
	 * Sends each media manager call to the sink as an MediaInterfaceMessage and waits
	 * for its result. The ids are the case labels of Dispatcher. Listener arguments
	 * travel as they are, so addManagerListener needs the listener's proxy.
	 */
	public final class Proxy extends Source implements IMediaManager
	{
		public Proxy(MessageSink sink) {super(sink);}

		/**
		 * getResult calls waitForResult on the message's InterfaceCall, then either returns the
		 * stored value or throws the stored failure as a MediaManagerException.
		 */
		private Object call(MediaInterfaceMessage message) throws MediaManagerException {
			// The message has to be sunk before getResult is called, since only the dispatcher
			// fills in the result.
			getSink().sinkMessage(message);
			return message.getResult();
		}

		@Override
		public int getVersion() throws MediaManagerException {
			// Int results come back boxed as Integer through setIntResult, so each such method
			// unboxes with intValue. Id 1 here matches case 1 in Dispatcher.
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 1))).intValue();
		}

		@Override
		public int getEgressChannelCount(int channel) throws MediaManagerException {
			// Int arguments are boxed into param1 and unboxed by the dispatcher's cast; for
			// example, channel 2 travels as Integer 2 under id 2.
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 2, new Integer(channel)))).intValue();
		}

		@Override
		public int getIngressChannelCount(int channel) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 3, new Integer(channel)))).intValue();
		}

		@Override
		public VolumeState getVolumeState() throws MediaManagerException {
			// Case 8 stores the value with setResult on the InterfaceCall directly, so it comes
			// back as the VolumeState the implementation returned.
			return (VolumeState) call(new MediaInterfaceMessage(this, (short) 8));
		}

		@Override
		public int closeIpChannels(int ipType) throws MediaManagerException {
			// Ids do not follow declaration order; closeIpChannels uses 56, while the nearby
			// channel calls use 30 to 36.
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 56, new Integer(ipType)))).intValue();
		}

		@Override
		public int closeAllChannels() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 31))).intValue();
		}

		@Override
		public int getEgressIndex() throws MediaManagerException {
			// CallStatsFeature treats -1 from this call as no egress index and then asks
			// getPrimaryEgressIndex, id 32.
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 30))).intValue();
		}

		@Override
		public int getPrimaryEgressIndex() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 32))).intValue();
		}

		@Override
		public int endCall() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 33))).intValue();
		}

		@Override
		public int resetStreamingState() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 34))).intValue();
		}

		@Override
		public int getCurrentChannelId() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 35))).intValue();
		}

		@Override
		public int getCurrentEncryption() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 36))).intValue();
		}

		@Override
		public int getCodecList(int channel) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 49, new Integer(channel)))).intValue();
		}

		@Override
		public int startCall() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 6))).intValue();
		}

		@Override
		public int getRtcpEnabled() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 67))).intValue();
		}

		@Override
		public int setCallState(CallState callState) throws MediaManagerException {
			// The CallState travels in param1 and is cast back by case 68, the highest id in use.
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 68, callState))).intValue();
		}

		@Override
		public int getActiveEgressCount() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 51))).intValue();
		}

		@Override
		public int getActiveEgressIndex() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 50))).intValue();
		}

		@Override
		public String getDspVersion(int codec) throws MediaManagerException {
			// The DSP version is stored with setStringResult, so a plain String cast is enough
			// here.
			return (String) call(new MediaInterfaceMessage(this, (short) 41, new Integer(codec)));
		}

		@Override
		public int startRinger(MediaRingerRequest ringerRequest) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 4, ringerRequest))).intValue();
		}

		@Override
		public int stopRinger(MediaRingerRequest ringerRequest) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 5, ringerRequest))).intValue();
		}

		@Override
		public MediaRingerRequest getRingerRequest() throws MediaManagerException {
			// Case 66 stores the request with setResult, so it returns as whatever
			// MediaRingerRequest the implementation gave, including null.
			return (MediaRingerRequest) call(new MediaInterfaceMessage(this, (short) 66));
		}

		@Override
		public boolean isMuteOn() throws MediaManagerException {
			// Cases 52 to 54 and 64 store Boolean objects, so the Boolean casts line up with them.
			return ((Boolean) call(new MediaInterfaceMessage(this, (short) 52))).booleanValue();
		}

		@Override
		public boolean isHeadsetOn() throws MediaManagerException {
			return ((Boolean) call(new MediaInterfaceMessage(this, (short) 53))).booleanValue();
		}

		@Override
		public boolean isSpeakerOn() throws MediaManagerException {
			return ((Boolean) call(new MediaInterfaceMessage(this, (short) 54))).booleanValue();
		}

		@Override
		public int applyVendorSettings() throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 7))).intValue();
		}

		@Override
		public int[] getPegs(int state) throws MediaManagerException {
			// The dispatcher wraps the implementation's array in PegsObject, and this reads that
			// copy back from the package-private values field.
			return ((PegsObject) call(new MediaInterfaceMessage(this, (short) 48, new Integer(state)))).values;
		}

		@Override
		public int addCameraListener(IMediaCameraListener listener) throws MediaManagerException {
			// Listener objects travel in param1 as they are, and the dispatcher casts them back to
			// the matching listener type for ids 20 to 27.
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 20, listener))).intValue();
		}

		@Override
		public int removeCameraListener(IMediaCameraListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 21, listener))).intValue();
		}

		@Override
		public int addBrightListener(IMediaBrightListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 22, listener))).intValue();
		}

		@Override
		public int removeBrightListener(IMediaBrightListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 23, listener))).intValue();
		}

		@Override
		public int addZoomListener(IMediaZoomListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 24, listener))).intValue();
		}

		@Override
		public int removeZoomListener(IMediaZoomListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 25, listener))).intValue();
		}

		@Override
		public int addPanListener(IMediaPanListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 26, listener))).intValue();
		}

		@Override
		public int removePanListener(IMediaPanListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 27, listener))).intValue();
		}

		@Override
		public int addManagerListener(IMediaManagerListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 37, listener))).intValue();
		}

		@Override
		public int removeManagerListener(IMediaManagerListener listener) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 38, listener))).intValue();
		}

		@Override
		public int setChannelGain(int channel, int gain) throws MediaManagerException {
			// This is the only call with two arguments: channel goes in param1 and gain in param2,
			// matching case 40.
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 40, new Integer(channel), new Integer(gain)))).intValue();
		}

		@Override
		public int setVolumeState(VolumeState volumeState) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 9, volumeState))).intValue();
		}

		@Override
		public int playAudioFile(String fileName) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 10, fileName))).intValue();
		}

		@Override
		public int checkAudioFile(String fileName) throws MediaManagerException {
			return ((Integer) call(new MediaInterfaceMessage(this, (short) 11, fileName))).intValue();
		}

		@Override
		public String getActiveIpType() throws MediaManagerException {
			// Case 57 stores the value with setStringResult, so the IP type returns as a String.
			return (String) call(new MediaInterfaceMessage(this, (short) 57));
		}

		@Override
		public void resetMedia() {
			// The dispatcher sets no result for this one, so nothing is awaited.
			getSink().sinkMessage(new MediaInterfaceMessage(this, (short) 55));
		}

		@Override
		public boolean isBusy() throws MediaManagerException {
			return ((Boolean) call(new MediaInterfaceMessage(this, (short) 64))).booleanValue();
		}

		@Override
		public AppEvent getMuteFeature() throws MediaManagerException {
			// Case 65 stores the AppEvent as a plain object result, so this cast relies on the
			// implementation returning an AppEvent or null.
			return (AppEvent) call(new MediaInterfaceMessage(this, (short) 65));
		}

	}

	/**
	 * Runs media manager calls carried by MediaInterfaceMessage and stores each outcome
	 * in the message's result.
	 */
	public final class Dispatcher
		implements MessageSink
	{
		/**
		 * The real implementation that every dispatched call runs on.
		 */
		private final IMediaManager listener;
		public Dispatcher(IMediaManager listener) {this.listener = listener;}

		@Override
		public void sinkMessage(Envelope message) {
			// Every call through an instance is serialized on the MediaTermination class lock,
			// which any other code locking that class also shares.
			synchronized (MediaTermination.class) {
				sinkMessage(listener, message);
			}
		}

		/**
		 * Can be called directly with any implementation, but then runs without the lock that the
		 * instance method takes.
		 */
		public static void sinkMessage(IMediaManager listener, Envelope message) {
			ComponentFamily family = message.getFamily();
			// Envelopes of other families fall through untouched, and no result is set for them.
			if (family.getId() == IMediaManager.ID_FAMILY) {
				MediaInterfaceMessage method = null;
				try {
					// method and m point to the same message. method is declared outside the try
					// so the catch blocks can record the outcome on it.
					method = (MediaInterfaceMessage)message;
					MediaInterfaceMessage m = (MediaInterfaceMessage)message;
					// Each case boxes its return value to match the Proxy cast: Integer through
					// setIntResult, String through setStringResult, and Boolean or any other
					// object through setResult.
					switch (message.getID()) {
						case 1:	// see IMediaManager.getVersion
							m.setIntResult(listener.getVersion());
							break;
						case 2:	// see IMediaManager.getEgressChannelCount
							// The Integer in param1 is unboxed automatically for the int
							// parameter, so a null param1 would throw NullPointerException before
							// the call.
							m.setIntResult(listener.getEgressChannelCount((Integer)m.getParam1()));
							break;
						case 3:	// see IMediaManager.getIngressChannelCount
							m.setIntResult(listener.getIngressChannelCount((Integer)m.getParam1()));
							break;
						case 4:	// see IMediaManager.startRinger
							m.setIntResult(listener.startRinger(((MediaRingerRequest)m.getParam1())));
							break;
						case 5:	// see IMediaManager.stopRinger
							m.setIntResult(listener.stopRinger(((MediaRingerRequest)m.getParam1())));
							break;
						case 6:	// see IMediaManager.startCall
							m.setIntResult(listener.startCall());
							break;
						case 7:	// see IMediaManager.applyVendorSettings
							m.setIntResult(listener.applyVendorSettings());
							break;
						case 8: // see IMediaManager.getVolumeState
							m.result.setResult(listener.getVolumeState());
							break;
						case 9: // see IMediaManager.setVolumeState
							m.setIntResult(listener.setVolumeState(((VolumeState)m.getParam1())));
							break;
	                    // Ids 10 and 11 carry the audio file name as a String in param1.
	                    case 10:
	                        m.setIntResult(listener.playAudioFile((String)m.getParam1()));
	                        break;
						case 11:
	                        m.setIntResult(listener.checkAudioFile((String)m.getParam1()));
	                        break;
	                    case 20:	// see IMediaManager.addCameraListener
							m.setIntResult(listener.addCameraListener((IMediaCameraListener)m.getParam1()));
							break;
						case 21:	// see IMediaManager.removeCameraListener
							m.setIntResult(listener.removeCameraListener((IMediaCameraListener)m.getParam1()));
							break;
						case 22:	// see IMediaManager.addBrightListener
							m.setIntResult(listener.addBrightListener((IMediaBrightListener)m.getParam1()));
							break;
						case 23:	// see IMediaManager.removeBrightListener
							m.setIntResult(listener.removeBrightListener((IMediaBrightListener)m.getParam1()));
							break;
						case 24:	// see IMediaManager.addZoomListener
							m.setIntResult(listener.addZoomListener((IMediaZoomListener)m.getParam1()));
							break;
						case 25:	// see IMediaManager.removeZoomListener
							m.setIntResult(listener.removeZoomListener((IMediaZoomListener)m.getParam1()));
							break;
						case 26:	// see IMediaManager.addPanListener
							m.setIntResult(listener.addPanListener((IMediaPanListener)m.getParam1()));
							break;
						case 27:	// see IMediaManager.removePanListener
							m.setIntResult(listener.removePanListener((IMediaPanListener)m.getParam1()));
							break;
						case 30:	// see IMediaManager.getEgressIndex
							m.setIntResult(listener.getEgressIndex());
							break;
						case 31:	// see IMediaManager.closeAllChannels
							m.setIntResult(listener.closeAllChannels());
							break;
						case 32:	// see IMediaManager.getPrimaryEgressIndex
							m.setIntResult(listener.getPrimaryEgressIndex());
							break;
						case 33:	// see IMediaManager.endCall
							m.setIntResult(listener.endCall());
							break;
						case 34:	// see IMediaManager.resetStreamingState
							m.setIntResult(listener.resetStreamingState());
							break;
						case 35:	// see IMediaManager.getCurrentChannelId
							m.setIntResult(listener.getCurrentChannelId());
							break;
	                    case 36:   // see IMediaManager.getCurrentEncryption
	                        m.setIntResult(listener.getCurrentEncryption());
	                        break;
						case 37:	// see IMediaManager.addManagerListener
							// The argument must be an IMediaManagerListener.Proxy, not just any
							// listener; other types throw ClassCastException.
							m.setIntResult(listener.addManagerListener((IMediaManagerListener.Proxy)m.getParam1()));
							break;
						case 38:	// see IMediaManager.removeManagerListener
							m.setIntResult(listener.removeManagerListener((IMediaManagerListener.Proxy)m.getParam1()));
							break;
						case 40:
							m.setIntResult(listener.setChannelGain(((Integer)m.getParam1()).intValue(),
							                                       ((Integer)m.getParam2()).intValue()));
							break;
						case 41:
							m.setStringResult(listener.getDspVersion(((Integer)m.getParam1()).intValue()));
							break;
						case 48:
							// Copying into a PegsObject means later changes to the
							// implementation's array do not reach the waiting caller.
							m.setResult(new PegsObject(listener.getPegs(((Integer)m.getParam1()).intValue())));
							break;
						case 49:
							m.setIntResult(listener.getCodecList(((Integer)m.getParam1()).intValue()));
							break;
						case 50:
							m.setIntResult(listener.getActiveEgressIndex());
							break;
						case 51:
							m.setIntResult(listener.getActiveEgressCount());
							break;
						case 52:
							// The boolean is boxed here because setResult takes an Object.
							m.setResult(new Boolean(listener.isMuteOn()));
							break;
						case 53:
							m.setResult(new Boolean(listener.isHeadsetOn()));
							break;
						case 54:
							m.setResult(new Boolean(listener.isSpeakerOn()));
							break;
						case 55:
							listener.resetMedia();
							break;
						case 56:
							m.setIntResult(listener.closeIpChannels(((Integer)m.getParam1()).intValue()));
							break;
	                    case 57:
	                        m.setStringResult(listener.getActiveIpType());
	                        break;
	 					case 64:
							m.setResult(new Boolean(listener.isBusy()));
							break;
						case 65:
							// The AppEvent is already an object, so it is stored without boxing.
							m.setResult(listener.getMuteFeature());
							break;
						case 66:
							m.setResult(listener.getRingerRequest());
							break;
						case 67:
							m.setIntResult(listener.getRtcpEnabled());
							break;
						case 68:
							m.setIntResult(listener.setCallState((CallState)m.getParam1()));
							break;
						default:
							// Ids without a case, such as 12 to 19, 28, 29, 39, 42 to 47 and 58 to
							// 63, end here and cancel the call's result instead of setting one.
							throw new QueueEmptyException();
					}
				}
				catch (MediaManagerException me0) {method.setError(me0);}
				catch (QueueEmptyException qe) {method.result.cancel();}
			}
		}
	}

	/**
	 * Pairs one call with its own InterfaceCall, so each Proxy call builds a fresh message.
	 */
	public final class MediaInterfaceMessage
		extends Message
	{
		/**
		 * Final, so the dispatcher writes and the Proxy reads the same InterfaceCall for the
		 * message's whole life.
		 */
		public final InterfaceCall result = new InterfaceCall();

		public MediaInterfaceMessage(Object sender, short messageID) {
			// Every constructor fixes the family to IMediaManager.FAMILY, which is what Dispatcher
			// checks before handling a message.
			super(IMediaManager.FAMILY, sender, messageID);
		}

		/**
		 * The one- and two-parameter constructors are package-private, so only code in this
		 * package, such as Proxy, can attach arguments.
		 */
		MediaInterfaceMessage(Object sender, short messageID, Object param) {
			super(IMediaManager.FAMILY, sender, messageID, param);
		}

		MediaInterfaceMessage(Object sender, short messageID, Object param1, Object param2) {
	        super(IMediaManager.FAMILY, sender, messageID, param1, param2);
		}

		/**
		 * Records the exception as the call's failure, which getResult later throws.
		 */
		public void setError(MediaManagerException me) {result.setFailure(me);}
		/**
		 * Boxes the int so that the Proxy side can cast the result to Integer.
		 */
		public void setIntResult(int value) {result.setResult(new Integer(value));}
		public void setStringResult(String value) {result.setResult(value);}
	    public void setResult(Object value) {result.setResult(value);}

	    /**
	     * When waitForResult returns true, the stored value is returned; otherwise the stored
	     * object is cast to MediaManagerException and thrown.
	     */
	    public Object getResult() throws MediaManagerException{
	        if(result.waitForResult())
	            return (result.getResult());
	        else
	            throw (MediaManagerException) result.getResult();
	    }

	    /**
	     * Works like getResult but casts a successful result to VolumeState.
	     */
	    public VolumeState getVolumeStateResult() throws MediaManagerException{
	        if(result.waitForResult())
	            return (VolumeState) result.getResult();
	        else
	            throw (MediaManagerException) result.getResult();
	    }
	}

	public final class PegsObject
	{
		/**
		 * Package-private so that Proxy.getPegs can read it directly.
		 */
		int[] values;

		/**
		 * Copies the array so the holder does not share storage with the implementation; a null
		 * array throws NullPointerException at values.length.
		 */
		PegsObject(int[] values) {
			this.values = new int[values.length];
			System.arraycopy(values, 0, this.values, 0, values.length);
		}
	}

	/**
	 * Abstract MessageSource base that Proxy extends to receive its sink.
	 */
	public abstract class Source
		extends MessageSource {
		protected Source(MessageSink sink) {super(sink);}
	}
}
