package cip.mmgr;

import cip.callagent.CallState;
import cip.sys.ComponentFamily;
import cip.sys.Envelope;
import cip.sys.MessageSink;
import cip.sys.QueueEmptyException;

/**
 * Runs media manager calls carried by IMediaManager$MediaInterfaceMessage and stores each outcome
 * in the message's result.
 */
public final class IMediaManager$Dispatcher
	implements MessageSink
{
	private final IMediaManager listener;
	public IMediaManager$Dispatcher(IMediaManager listener) {this.listener = listener;}

	@Override
	public void sinkMessage(Envelope message) {
		// Locks on MediaTermination.class, so calls through this sink never overlap each other or
		// other code holding that lock.
		synchronized (MediaTermination.class) {
			sinkMessage(listener, message);
		}
	}

	/**
	 * The static form takes no lock; only the instance method serializes.
	 */
	public static void sinkMessage(IMediaManager listener, Envelope message) {
		ComponentFamily family = message.getFamily();
		// Messages of other families are ignored and their result left untouched.
		if (family.getId() == IMediaManager.ID_FAMILY) {
			IMediaManager$MediaInterfaceMessage method = null;
			try {
				// An envelope of this family must be a MediaInterfaceMessage; otherwise the cast
				// throws ClassCastException, which nothing here catches.
				method = (IMediaManager$MediaInterfaceMessage)message;
				IMediaManager$MediaInterfaceMessage m = (IMediaManager$MediaInterfaceMessage)message;
				switch (message.getID()) {
					case 1:	// see IMediaManager.getVolumeLevel
						m.setIntResult(listener.getVolumeLevel());
						break;
					case 2:	// see IMediaManager.getChannelState
						m.setIntResult(listener.getChannelState((Integer)m.getParam1()));
						break;
					case 3:	// see IMediaManager.getChannelVolume
						m.setIntResult(listener.getChannelVolume((Integer)m.getParam1()));
						break;
					case 4:	// see IMediaManager.startRinger
						m.setIntResult(listener.startRinger(((MediaRingerRequest)m.getParam1())));
						break;
					case 5:	// see IMediaManager.stopRinger
						m.setIntResult(listener.stopRinger(((MediaRingerRequest)m.getParam1())));
						break;
					case 6:	// see IMediaManager.getChannelLimit
						m.setIntResult(listener.getChannelLimit());
						break;
					case 7:	// see IMediaManager.getMaxChannels
						m.setIntResult(listener.getMaxChannels());
						break;
					case 8: // see IMediaManager.getVolumeState
						// The reply is an object, so it is set directly and read back with
						// getVolumeStateResult.
						m.result.setResult(listener.getVolumeState());
						break;
					case 9: // see IMediaManager.setVolumeState
						m.setIntResult(listener.setVolumeState(((VolumeState)m.getParam1())));
						break;
                    // Ids 10 and 11 carry the device name as a String in param1.
                    case 10:
                        m.setIntResult(listener.selectDevice((String)m.getParam1()));
                        break;
					case 11:
                        m.setIntResult(listener.deselectDevice((String)m.getParam1()));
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
					case 30:	// see IMediaManager.getMediaState
						m.setIntResult(listener.getMediaState());
						break;
					case 31:	// see IMediaManager.getSampleRate
						m.setIntResult(listener.getSampleRate());
						break;
					case 32:	// see IMediaManager.getDuplexMode
						m.setIntResult(listener.getDuplexMode());
						break;
					case 33:	// see IMediaManager.getFrameSize
						m.setIntResult(listener.getFrameSize());
						break;
					case 34:	// see IMediaManager.getFrameCount
						m.setIntResult(listener.getFrameCount());
						break;
					case 35:	// see IMediaManager.getCodecMode
						m.setIntResult(listener.getCodecMode());
						break;
                    case 36:   // see IMediaManager.getMediaStatus
                        m.setIntResult(listener.getMediaStatus());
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
						// param1 is the channel and param2 the gain, both as Integer.
						m.setIntResult(listener.setChannelGain(((Integer)m.getParam1()).intValue(),
						                                       ((Integer)m.getParam2()).intValue()));
						break;
					case 41:
						m.setStringResult(listener.getCodecName(((Integer)m.getParam1()).intValue()));
						break;
					case 48:
						// Pegs are copied into a PegsObject so the reply does not share the
						// manager's array.
						m.setResult(new IMediaManager$PegsObject(listener.getPegs(((Integer)m.getParam1()).intValue())));
						break;
					case 49:
						m.setIntResult(listener.getChannelMode(((Integer)m.getParam1()).intValue()));
						break;
					case 50:
						m.setIntResult(listener.getOutputLevel());
						break;
					case 51:
						m.setIntResult(listener.getInputLevel());
						break;
					case 52:
						m.setResult(new Boolean(listener.isMuteOn()));
						break;
					case 53:
						m.setResult(new Boolean(listener.isHeadsetOn()));
						break;
					case 54:
						m.setResult(new Boolean(listener.isSpeakerOn()));
						break;
					case 55:
						// resetMedia returns nothing, so this case sets no result.
						listener.resetMedia();
						break;
					case 56:
						m.setIntResult(listener.getMuteState(((Integer)m.getParam1()).intValue()));
						break;
                    case 57:
                        m.setStringResult(listener.getDeviceName());
                        break;
 					case 64:
						m.setResult(new Boolean(listener.isBusy()));
						break;
					case 65:
						m.setResult(listener.getMediaFeature());
						break;
					case 66:
						m.setResult(listener.getRingerRequest());
						break;
					case 67:
						m.setIntResult(listener.getChannelCount2());
						break;
					case 68:
						m.setIntResult(listener.setChannelConfig((CallState)m.getParam1()));
						break;
					// Unused ids, such as 12 to 19, fall here. The catch below cancels the call so
					// it is not left without a result.
					default:
						throw new QueueEmptyException();
				}
			}
			catch (MediaManagerException me0) {method.setError(me0);}
			catch (QueueEmptyException qe) {method.result.cancel();}
		}
	}
}
