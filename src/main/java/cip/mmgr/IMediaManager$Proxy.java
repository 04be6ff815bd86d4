package cip.mmgr;

import app.AppEvent;
import cip.callagent.CallState;
import cip.sys.MessageSink;
import cip.sys.MessageSource;

/**
 * Sends each media manager call to the sink as an IMediaManager$MediaInterfaceMessage and waits
 * for its result. The ids are the case labels of IMediaManager$Dispatcher. Listener arguments
 * travel as they are, so addManagerListener needs the listener's proxy.
 */
public final class IMediaManager$Proxy extends IMediaManager$Source implements IMediaManager
{
	public IMediaManager$Proxy(MessageSink sink) {super(sink);}

	private Object call(IMediaManager$MediaInterfaceMessage message) throws MediaManagerException {
		getSink().sinkMessage(message);
		return message.getResult();
	}

	@Override
	public int getVolumeLevel() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 1))).intValue();
	}

	@Override
	public int getChannelState(int channel) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 2, new Integer(channel)))).intValue();
	}

	@Override
	public int getChannelVolume(int channel) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 3, new Integer(channel)))).intValue();
	}

	@Override
	public VolumeState getVolumeState() throws MediaManagerException {
		return (VolumeState) call(new IMediaManager$MediaInterfaceMessage(this, (short) 8));
	}

	@Override
	public int getMuteState(int channel) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 56, new Integer(channel)))).intValue();
	}

	@Override
	public int getSampleRate() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 31))).intValue();
	}

	@Override
	public int getMediaState() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 30))).intValue();
	}

	@Override
	public int getDuplexMode() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 32))).intValue();
	}

	@Override
	public int getFrameSize() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 33))).intValue();
	}

	@Override
	public int getFrameCount() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 34))).intValue();
	}

	@Override
	public int getCodecMode() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 35))).intValue();
	}

	@Override
	public int getMediaStatus() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 36))).intValue();
	}

	@Override
	public int getChannelMode(int channel) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 49, new Integer(channel)))).intValue();
	}

	@Override
	public int getChannelLimit() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 6))).intValue();
	}

	@Override
	public int getChannelCount2() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 67))).intValue();
	}

	@Override
	public int setChannelConfig(CallState callState) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 68, callState))).intValue();
	}

	@Override
	public int getInputLevel() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 51))).intValue();
	}

	@Override
	public int getOutputLevel() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 50))).intValue();
	}

	@Override
	public String getCodecName(int codec) throws MediaManagerException {
		return (String) call(new IMediaManager$MediaInterfaceMessage(this, (short) 41, new Integer(codec)));
	}

	@Override
	public int startRinger(MediaRingerRequest ringerRequest) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 4, ringerRequest))).intValue();
	}

	@Override
	public int stopRinger(MediaRingerRequest ringerRequest) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 5, ringerRequest))).intValue();
	}

	@Override
	public MediaRingerRequest getRingerRequest() throws MediaManagerException {
		return (MediaRingerRequest) call(new IMediaManager$MediaInterfaceMessage(this, (short) 66));
	}

	@Override
	public boolean isMuteOn() throws MediaManagerException {
		return ((Boolean) call(new IMediaManager$MediaInterfaceMessage(this, (short) 52))).booleanValue();
	}

	@Override
	public boolean isHeadsetOn() throws MediaManagerException {
		return ((Boolean) call(new IMediaManager$MediaInterfaceMessage(this, (short) 53))).booleanValue();
	}

	@Override
	public boolean isSpeakerOn() throws MediaManagerException {
		return ((Boolean) call(new IMediaManager$MediaInterfaceMessage(this, (short) 54))).booleanValue();
	}

	@Override
	public int getMaxChannels() throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 7))).intValue();
	}

	@Override
	public int[] getPegs(int state) throws MediaManagerException {
		return ((IMediaManager$PegsObject) call(new IMediaManager$MediaInterfaceMessage(this, (short) 48, new Integer(state)))).values;
	}

	@Override
	public int addCameraListener(IMediaCameraListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 20, listener))).intValue();
	}

	@Override
	public int removeCameraListener(IMediaCameraListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 21, listener))).intValue();
	}

	@Override
	public int addBrightListener(IMediaBrightListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 22, listener))).intValue();
	}

	@Override
	public int removeBrightListener(IMediaBrightListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 23, listener))).intValue();
	}

	@Override
	public int addZoomListener(IMediaZoomListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 24, listener))).intValue();
	}

	@Override
	public int removeZoomListener(IMediaZoomListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 25, listener))).intValue();
	}

	@Override
	public int addPanListener(IMediaPanListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 26, listener))).intValue();
	}

	@Override
	public int removePanListener(IMediaPanListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 27, listener))).intValue();
	}

	@Override
	public int addManagerListener(IMediaManagerListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 37, listener))).intValue();
	}

	@Override
	public int removeManagerListener(IMediaManagerListener listener) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 38, listener))).intValue();
	}

	@Override
	public int setChannelGain(int channel, int gain) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 40, new Integer(channel), new Integer(gain)))).intValue();
	}

	@Override
	public int setVolumeState(VolumeState volumeState) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 9, volumeState))).intValue();
	}

	@Override
	public int selectDevice(String devName) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 10, devName))).intValue();
	}

	@Override
	public int deselectDevice(String devName) throws MediaManagerException {
		return ((Integer) call(new IMediaManager$MediaInterfaceMessage(this, (short) 11, devName))).intValue();
	}

	@Override
	public String getDeviceName() throws MediaManagerException {
		return (String) call(new IMediaManager$MediaInterfaceMessage(this, (short) 57));
	}

	@Override
	public void resetMedia() {
		// The dispatcher sets no result for this one, so nothing is awaited.
		getSink().sinkMessage(new IMediaManager$MediaInterfaceMessage(this, (short) 55));
	}

	@Override
	public boolean isBusy() throws MediaManagerException {
		return ((Boolean) call(new IMediaManager$MediaInterfaceMessage(this, (short) 64))).booleanValue();
	}

	@Override
	public AppEvent getMediaFeature() throws MediaManagerException {
		return (AppEvent) call(new IMediaManager$MediaInterfaceMessage(this, (short) 65));
	}

}
