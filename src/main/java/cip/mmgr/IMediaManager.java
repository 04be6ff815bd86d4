package cip.mmgr;

import app.AppEvent;
import cip.callagent.CallState;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * Media manager service. Calls travel as IMediaManager$MediaInterfaceMessage and are run by
 * IMediaManager$Dispatcher, so a MediaManagerException thrown here reaches the caller through the
 * message result.
 */
public interface IMediaManager
        extends ConfigSubsystem 
{
    /**
     * Sentinel value for no channel.
     */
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
     * Each resource is a distinct bit, starting with G711 at 0x0001, so values can be combined
     * with | and tested with &.
     */
    public static final int MEDIA_RESOURCE_G729A = 0x0002;
    public static final int MEDIA_RESOURCE_G729B = 0x0004;
    public static final int MEDIA_RESOURCE_LINEAR = 0x0008;
    public static final int MEDIA_RESOURCE_G722 = 0x0010;
    public static final int MEDIA_RESOURCE_ILBC = 0x0020;
    public static final int MEDIA_RESOURCE_ISAC = 0x0040;

    /**
     * Duplex modes 0 to 2.
     */
    public static final int FULLDUPLEX = 0;
    public static final int HALFDUPLEX_DECODE = 1;
    public static final int HALFDUPLEX_ENCODE = 2;

	/**
	 * Base family id 2561. Listener families add offsets (+7 camera, +8 bright), so a new family
	 * needs an unused offset.
	 */
	short ID_FAMILY = 2561;
	ComponentFamily FAMILY = new ComponentFamily()
	{
		@Override
		public short getId() {return ID_FAMILY;}
		@Override
		public MessageSource create(MessageSink destination) {return(new IMediaManager$Proxy(destination));}
	};

    // call method
	int getVolumeLevel() throws MediaManagerException;
	int getChannelState(int channel) throws MediaManagerException;
	int getChannelVolume(int channel) throws MediaManagerException;
	VolumeState getVolumeState() throws MediaManagerException;
	int getMuteState(int channel) throws MediaManagerException;

	int getSampleRate() throws MediaManagerException;
	int getMediaState() throws MediaManagerException;
	int getDuplexMode() throws MediaManagerException;
	int getFrameSize() throws MediaManagerException;
	int getFrameCount() throws MediaManagerException;
	int getCodecMode() throws MediaManagerException;
	int getMediaStatus() throws MediaManagerException;
	int getChannelMode(int channel) throws MediaManagerException;
	int getChannelLimit() throws MediaManagerException;
	int getChannelCount2() throws MediaManagerException;

	int setChannelConfig(CallState callState) throws MediaManagerException;

	int getInputLevel() throws MediaManagerException;
	int getOutputLevel() throws MediaManagerException;
	String getCodecName(int codec) throws MediaManagerException;

	int startRinger(MediaRingerRequest Ringerrequest) throws MediaManagerException;
	int stopRinger(MediaRingerRequest Ringerrequest) throws MediaManagerException;
	MediaRingerRequest getRingerRequest() throws MediaManagerException;

	boolean isMuteOn() throws MediaManagerException;
	boolean isHeadsetOn() throws MediaManagerException;
	boolean isSpeakerOn() throws MediaManagerException;

	int getMaxChannels() throws MediaManagerException;
	/**
	 * The dispatcher returns a copy of this array wrapped in IMediaManager$PegsObject.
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

    int selectDevice(String devName) throws MediaManagerException;
    int deselectDevice(String devName) throws MediaManagerException;

    String getDeviceName() throws MediaManagerException;

	/**
	 * The only call that declares no MediaManagerException. Its dispatcher case sets no result.
	 */
	void resetMedia();
	boolean isBusy() throws MediaManagerException;

	AppEvent getMediaFeature() throws MediaManagerException;
}
