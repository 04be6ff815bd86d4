/*
 * Keeps the phone's media state (hook switch, audio path, per-device volumes, mute, ringer, tones
 * and open RTP and multimedia channels) and drives the MediaTermination layer from it. Key
 * presses, hook changes and call events become events for the MediaMgrSM state machine, which
 * calls back into package methods such as applyAudioPath, applyMute and advanceVolumeAdjust.
 * initialize builds the reservable resources, the message queues whose proxies other components
 * get through getInterface, the properties and their listener, and the push channels, and shutdown
 * takes them down again. Opened channels are recorded in two five-slot tables, so current and
 * primary indexes, encryption and IP type can be queried and channels closed by IP type. Messages
 * for the multimedia peer are packed as ByteSwapper-swapped ints and passed to
 * MediaTermination.vieoOutgoingMessage, and registered IMediaManagerListener objects are told when
 * streams, rings and tones start or stop.
 */
package cip.mmgr;

import app.AppEvent;
import app.FeatureEventSink;
import app.ImageState;
import app.InputMode;
import app.KeyedValue;
import app.ListenedFeature;
import app.PromptListener;
import app.SoftkeyBarManager;
import app.WindowListener;
import cip.callagent.CallAgentApp;
import cip.callagent.CallAgentNumber;
import cip.callagent.CallDirection;
import cip.callagent.CallState;
import cip.callagent.NamedId;
import cip.callagent.CallParty;
import cip.comp.ModelBase;
import cip.core.ByteSwapper;
import cip.core.ResourceCache;
import cip.g3.userio.InputManager;
import cip.io.IpAddress;
import cip.io.LogFileWriter;
import cip.io.PathResolver;
import cip.l10n.LocalizedStrings;
import cip.l10n.TonesProperty;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.PushChannel;
import cip.push.PushDispatcher;
import cip.push.XmlPushListener;
import cip.push.PushNotifier;
import cip.push.PushRequest;
import cip.setg.IpStacksStateProperty;
import cip.setg.LineRingProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.RingInfo;
import cip.setg.RingListProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.ComponentHandle;
import cip.sys.ConfigSubsystem;
import cip.sys.MessageSource;
import cip.sys.ListenerRegistry;
import cip.sys.MessageQueueManager;
import cip.sys.PollTimer;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.Reservation;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;
import cip.vieo.VieoListener;
import cip.vieo.VieoEvents;
import cip.vieo.VieoMessageSink;
import elrovio.xml.XmlSerializable;
import elrovio.xml.XmlStartMediaObject;
import elrovio.xml.XmlStopMediaObject;
import cip.xsi.NotifyUri;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

class MediaManagerModel extends ModelBase
		implements WindowListener, IMediaManager, IMediaManagerMultiMedia, IMediaManagerPrivate, IMediaManagerStreaming,
		IMediaManagerUserInput, MediaManagerModelInformation, ComponentHandle, VieoEvents, XmlSerializable {
	private static final int SAVE_FEATURE_ID = 1;
	private static final int LED_OFF = 0;
	private static final int LED_ON = 1;
	/**
	 * Match the literals 1 and 2 that hookSwitch stores in hookSwitchState and that isOnHook
	 * tests.
	 */
	private static final int ON_HOOK = 1;
	private static final int OFF_HOOK = 2;
	private static final int VS_IDLE = -1;
	private static final int VS_DISPLAY_ONLY = -1;
	private static final int VS_DISPLAY_SAVE_PROMPT = 0;
	private static final int VS_DISPLAY_SAVE_RESULT = 1;
	private static final int VS_DISPLAY_SAVE_PROMPT_TIMEOUT = 2000;
	private static final int VS_DISPLAY_SAVE_RESULT_TIMEOUT = 2000;
	private static final int VOLUME_DISPLAY_TIMEOUT = 3000;
	private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 4000;
	private static final int MUTE_PROMPT_TIMEOUT = 2000;
	/**
	 * Owner component: supplies the queue manager, the ring timer, priority, error messages,
	 * capabilities and the headset and speaker features used by applyVendorSettings.
	 */
	MediaManager mediaManager;
	private IPropertyListener propertyListener;
	private PropertyManagerServices propertyServices;
	/**
	 * One slot, filled lazily by updateDynamicFeatures with the save feature; noFeatures keeps its
	 * single slot null and is what a clear shows.
	 */
	private AppEvent dynamicFeatures[] = new AppEvent[1];
	private final AppEvent noFeatures[] = new AppEvent[1];
	/**
	 * Static, so getInstance returns the most recently constructed model.
	 */
	private static XmlSerializable myXmlFramer;
	/**
	 * 1 on hook, 2 off hook; only hookSwitch writes it, and a flash leaves it unchanged.
	 */
	int hookSwitchState = 1;
	/**
	 * Tracks the virtual hook state of a flash; hookSwitch and resetMedia move it between ON_HOOK
	 * and OFF_HOOK.
	 */
	int flashHookState = HookSwitchFeature.ON_HOOK.getValue();
	int holdCount;
	boolean muted;
	/**
	 * Notification addresses for the services stream on each side; "" means no stop event is sent
	 * for that side in releaseStreams.
	 */
	String sendId = "";
	String receiveId = "";
	/**
	 * Services stream flags: active means a channel is open, requested means a hoot-n-holler
	 * channel was asked for. isBusy is true when any of these or sideToneActive is set.
	 */
	boolean txStreamActive;
	boolean rxStreamActive;
	boolean txRequested;
	boolean rxRequested;
	/**
	 * Set by startCall and cleared by endCall or a type 0/2 channel close; isRxActive treats a set
	 * flag as not receive-only.
	 */
	boolean sideToneActive;
	/**
	 * Cleared by applyVendorSettings when the settings restriction is 0; updateSoftkeyBar then
	 * does nothing.
	 */
	boolean softkeyBarEnabled = true;
	/**
	 * Read from device.settings.fullpowermode in initialize; the constructor still sees the
	 * initial true.
	 */
	boolean fullPowerMode = true;
	/**
	 * ringerRequest is the request now ringing; pendingRingerRequest is the one completed when the
	 * single flash timer fires.
	 */
	private MediaRingerRequest ringerRequest;
	private MediaRingerRequest pendingRingerRequest;
	private int defaultRingIndex;
	boolean offHookInProgress;
	private String defaultRingName = "";
	MediaRingerRequest defaultRingerRequest;
	/**
	 * Step counts per device from MediaTermination; a failed query (negative result) is stored as
	 * 0 so slider ranges stay non-negative.
	 */
	int handsetVolumeSteps;
	int headsetVolumeSteps;
	int speakerVolumeSteps;
	int ringerVolumeSteps;
	/**
	 * Saved levels read from the volume properties; the working volumes below are reset to them by
	 * resetVolumeSettings and a save in featureInvoked writes them back.
	 */
	int masterHandsetVolume;
	int masterHeadsetVolume;
	int masterSpeakerVolume;
	int handsetVolume;
	int headsetVolume;
	int speakerVolume;
	int ringerVolume;
	boolean handsetOffHookRequested;
	/**
	 * -1 when no volume save is running; advanceVolumeAdjust moves 0 to 1 and 1 back to -1.
	 */
	int volumeAdjustState = -1;
	/**
	 * Floor for ringerVolume, read from the vendor minimum ring volume property; 0 until that
	 * property is found.
	 */
	int minimumRingerVolume;
	private PushChannel playInternalChannel;
	private PushChannel playChannel;
	private PushChannel rtpRxChannel;
	private PushChannel rtpTxChannel;
	private PushChannel rtpMrxChannel;
	private PushChannel rtpMtxChannel;
	Reservation headsetReservation;
	Reservation speakerReservation;
	Reservation muteReservation;
	Reservation cameraReservation;
	Reservation brightReservation;
	Reservation zoomReservation;
	Reservation panReservation;
	Reservation volumeUpReservation;
	Reservation volumeDownReservation;
	private ReservableResource streamingResource;
	private ReservableResource ringerResource;
	private ReservableResource toneResource;
	private ReservableResource dtmfResource;
	Reservation ringerReservation;
	private PlayUriListener playUriListener;
	final AppEvent audioPathFeature = new AudioPathFeature("", false, 0, null);
	private final AppEvent servicesStreamFeature = new ServicesStreamFeature("", false, 0, null);
	private InputFeature cameraFeature;
	private InputFeature muteFeature;
	InputFeature speakerFeature;
	InputFeature headsetFeature;
	final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
	IMediaCameraListener cameraListener;
	IMediaBrightListener brightListener;
	IMediaZoomListener zoomListener;
	IMediaPanListener panListener;
	private KeyedValue lastPrompt;
	private PromptListener promptListener;
	/**
	 * Slot of the current egress/ingress channel, -1 when none; the first channel opened while it
	 * is -1 becomes both current and primary.
	 */
	private int egressIndex = -1;
	private int ingressIndex = -1;
	private int primaryEgressIndex;
	private int primaryIngressIndex;
	short pendingVolumeStep = -1;
	WindowListener windowListener;
	private int lastError;
	private final AppEvent softkeyBarFeatures[] = new AppEvent[1];
	private ListenedFeature activateFeature;
	private SoftkeyBarManager softkeyBar;
	/**
	 * Size of both channel tables; the range checks in recordEgressChannel and
	 * recordIngressChannel use the same limit as the literal 5.
	 */
	public static final int NUM_OF_CHANNELS = 5;
	/**
	 * Slots are indexed by the channel number MediaTermination reports; a slot object is reused
	 * and only its active flag marks it in use.
	 */
	private ChannelInfo ingressChannels[] = new ChannelInfo[5];
	private ChannelInfo egressChannels[] = new ChannelInfo[5];
	private IntegerProperty hookSwitchProperty;
	private BooleanProperty speakerEnableProperty;
	private BooleanProperty headsetEnableProperty;
	BooleanProperty headsetStateProperty;
	private BooleanProperty speakerActiveProperty;
	private BooleanProperty muteActiveProperty;
	private BooleanProperty videoEnableProperty;
	private BooleanProperty ringerActiveProperty;
	/**
	 * Started by startRinger for ring 5 with pattern 2; its firing runs releaseRingerRequest on
	 * the owner's queue.
	 */
	private PollTimer ringerFlashTimer;
	private TimerMessageSink timerSink;
	private ScheduledTask ringerFlashTask;
	/**
	 * Set by a deferred setHold; while set, startCall keeps the mute and the mute key stays
	 * disabled until resetStreamingState.
	 */
	boolean muteRequestedWhileBusy;
	/**
	 * The state machine's own state: 1 while the headset path was entered with the headset key,
	 * whether the ringer level changed since the last save, a services stream volume (percent)
	 * still to apply or -1, a test tone playing, and call waiting or pending while a services
	 * stream stops. skipSpeakerUnmute suppresses one unmute when the speaker is picked.
	 */
	int headsetActive;
	/**
	 * Set by the state machine's ringer path; no method shown here reads it.
	 */
	boolean ringerVolumeChanged;
	int pendingVolumePercent = -1;
	boolean toneInProgress;
	boolean callWaiting;
	boolean callPending;
	boolean skipSpeakerUnmute;
	/** While set, a granted ringer is handed straight back by the Play: URI listener. */
	boolean ringerSuppressed;
	/**
	 * Read by the startMedia push: while a call is active its volume is left alone. mediaVolume is
	 * the volume a push set last.
	 */
	boolean callActive;
	short mediaVolume;
	/**
	 * Origin written into the stop notification; sendStopEvent resets it to "user" after every
	 * call, so "application" lasts for one message.
	 */
	String originator = "user";
	boolean tonePending = false;
	/**
	 * Stored by setCallState; notifyStateChanged uses its own parameter of the same name instead.
	 */
	private CallState callState;
	private InputManager inputManager;
	/**
	 * Getting the ringer resource feeds the state machine EventGotRingerAccess. Losing it feeds
	 * the same action as onRingerRelease.
	 */
	private ReservationListener ringerListener = new ReservationListener() {

		public void onGranted(Reservation entry, ReservableResource reservableresource) {
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "granted - "
						+ reservableresource.getName());
			}
			mediaMgrSm.handleAction(MediaMgrSM.EventGotRingerAccessEvent);
		}

		public void onPreempted(Reservation entry, ReservableResource reservableresource, boolean fired) {
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "preempted - "
						+ reservableresource.getName());
			}
			mediaMgrSm.handleAction(MediaMgrSM.EventTimeoutEvent);
		}

		// Only grant and preemption reach the state machine; a plain release has no effect here.
		public void onReleased(Reservation entry, ReservableResource reservableresource) {}

	};
	private AudioPathProperty speakerAudioPathProperty;
	private AudioPathProperty micAudioPathProperty;
	private AudioPathProperty ringerAudioPathProperty;
	private IpStacksStateProperty ipStacksStateProperty;
	HookSwitchFeature hookSwitchFeature;
	HookSwitchFeature flashHookSwitchFeature;
	private MessageQueueManager mediaLowQueue;
	private VieoEvents vieoEvents;
	private IMediaManager mediaManagerProxy;
	private IMediaManagerMultiMedia multiMediaProxy;
	protected IMediaManagerPrivate privateProxy;
	private IMediaManagerStreaming streamingProxy;
	private IMediaManagerUserInput userInputProxy;
	private int currentRecToneDuration;
	/**
	 * Listener registry for IMediaManagerListener; every stream, ringer and tone notification
	 * walks its current array.
	 */
	private final ListenerRegistry lsnrMgr = new ListenerRegistry(IMediaManagerListener.class);
	/**
	 * Shared by the nine button and device reservations made in registerReservationListeners.
	 */
	private final ReservationListener reservationListener = new MediaManagerResourceListener(this);
	/**
	 * Only traces completion; silenceInternalRequest does nothing.
	 */
	private final IMediaRingerRequestListener theRingerCompleteListener = new IMediaRingerRequestListener() {

		public void onRingerComplete(MediaRingerRequest request) {
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"onRingerComplete(" + request + ")");
			}
		}

		public void silenceInternalRequest(MediaRingerRequest request, int status) {}

	};
	/**
	 * Built with this model as its context; every input, hook and call event is routed through
	 * handleAction on it.
	 */
	final MediaMgrSM mediaMgrSm = new MediaManagerModelSM(this);
	protected VieoListener vieoListener;
	/**
	 * Message ids: the first int of each message passed to MediaTermination.vieoOutgoingMessage.
	 */
	public static final int CastOpenMultiMediaReceiveChannelMessageID = 5;
	public static final int CastCloseMultiMediaReceiveChannelMessageID = 7;
	public static final int CastStartMultiMediaTransmissionMessageID = 8;
	public static final int CastStopMultiMediaTransmissionMessageID = 9;
	public static final int CastMiscellaneousCommandMessageID = 10;
	public static final int CastFlowControlCommandMessageID = 11;
	public static final int CastCallStateMessageID = 13;
	public static final int CastCallInfoMessageID = 16;
	public static final int CastFlowControlNotifyMessageID = 22;
	public static final int CastPortReqMessageID = 25;
	public static final int CastPortCloseMessageID = 33;
	public static final int CastStreamStopMessageID = 66;
	public static final int CastMuteStartMessageID = 67;
	public static final int CastMuteStopMessageID = 68;
	public static final int CastSpeakerStartMessageID = 69;
	public static final int CastSpeakerStopMessageID = 70;
	public static final int CastStreamStartMessageWithCodecID = 71;
	private IMediaCameraListener registeredCameraListener;
	private IMediaBrightListener registeredBrightListener;
	private IMediaZoomListener registeredZoomListener;
	private IMediaPanListener registeredPanListener;
	/**
	 * Peg arrays of 80 ints; getPegs fills pegBuffer from MediaTermination and keeps a copy in
	 * pegCounts for use while idle.
	 */
	int pegCounts[] = new int[80];
	int pegBuffer[] = new int[80];
	/**
	 * Callbacks stored by openMultiMediaEgress, openMultiMediaIngress and requestMultiMediaPort
	 * for later replies.
	 */
	protected OpenChannelAckIF openChannelAck;
	protected VideoCommandIF videoCommand = null;
	protected PortReqAckIF portReqAck = null;
	/**
	 * Receives the XmlStartMediaObject and XmlStopMediaObject pushes registered through
	 * PushDispatcher in initialize.
	 */
	private XmlPushListener pushListener = new MediaPushListener(this);

	protected MessageQueueManager getMediaLowQueue() {
		return mediaLowQueue;
	}

	/**
	 * Only state 1 counts as on hook; a flash does not change hookSwitchState, so this still
	 * reports the last real hook position.
	 */
	protected boolean isOnHook() {
		return hookSwitchState == 1;
	}

	/**
	 * Resends mute, speaker and stream-start messages so the multimedia peer learns the present
	 * state; the stream message carries element 27 of the current egress channel's pegs as its
	 * codec value.
	 */
	protected void restoreAudioState() {
		if (muted())
			sendMuteMessage(true);
		if (audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getValue()
				|| audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE.getValue())
			sendSpeakerMessage(true);
		// Only sent when a current egress channel exists; a getPegs failure is traced and the mute
		// and speaker messages already sent stand.
		if (egressIndex != -1)
			try {
				sendStreamMessage(true, getPegs(getEgressIndex())[27]);
			} catch (MediaManagerException mediamanagerexception) {
				if (TraceDefaults.checkLevel(LogLevel.ERROR))
					TraceDefaults.traceInterface.exception(mediamanagerexception);
			}
	}

	/**
	 * Returns the model's own flag, which can differ from the mute key's displayed state that
	 * isMuteOn reads.
	 */
	final boolean muted() {
		return muted;
	}

	@Override
	public final boolean isMuteOn() {
		// Reads the mute key's state, not the muted field.
		return muteFeature.getState() == InputFeature.STATE_ACTIVE.getValue();
	}

	@Override
	public final boolean isHeadsetOn() {
		return headsetFeature.getState() == InputFeature.STATE_ACTIVE.getValue();
	}

	@Override
	public final boolean isSpeakerOn() {
		return speakerFeature.getState() == InputFeature.STATE_ACTIVE.getValue();
	}

	/**
	 * Path 0 selects the handset, 1 the headset, 2 the speaker and 7 none; any other value changes
	 * nothing except rewriting the active audio path property with the unchanged state. For paths
	 * 0, 1 and 7 a speaker or external speaker state is first switched off with a stop message and
	 * the speaker-active property.
	 */
	final void applyAudioPath(int path) {
		boolean speakerActive = audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getValue()
				|| audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE.getValue();
		switch (path) {
		case 0: // '\0'
			if (speakerActive) {
				sendSpeakerMessage(false);
				speakerActiveProperty.setValue(false);
			}
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "setAudioPath (HANDSET)");
			}
			// Slider runs from 0 to the device's step count with the current volume as position,
			// e.g. 0..8 at 5 for handsetVolumeSteps 8 and handsetVolume 5.
			sliderFeature.setRange(0, handsetVolumeSteps, handsetVolume);
			startRingTimer(3000);
			audioPathFeature.setState(AudioPathFeature.HANDSET_STATE.getValue());
			AudioPath.setAudioPath(path, handsetVolume, isOnHook());
			break;

		case 1: // '\001'
			if (speakerActive) {
				sendSpeakerMessage(false);
				speakerActiveProperty.setValue(false);
			}
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "setAudioPath (HEADSET)");
			}
			sliderFeature.setRange(0, headsetVolumeSteps, headsetVolume);
			startRingTimer(3000);
			audioPathFeature.setState(AudioPathFeature.HEADSET_STATE.getValue());
			AudioPath.setAudioPath(path, headsetVolume, isOnHook());
			break;

		case 2: // '\002'
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "setAudioPath (SPEAKER)");
			}
			// Speaker start message and property are sent before the path is chosen, in both power
			// modes.
			sendSpeakerMessage(true);
			speakerActiveProperty.setValue(true);
			// In low power mode the speaker and mic path properties are ignored and plain path 2
			// is used.
			if (!fullPowerMode) {
				if (TraceDefaults.checkLevel(LogLevel.INFO)) {
					TraceDefaults.traceInterface.info(getClass().getName(), "?",
							"low power mode - overriding settings");
				}
				audioPathFeature.setState(AudioPathFeature.SPEAKER_STATE.getValue());
				AudioPath.setAudioPath(path, speakerVolume, isOnHook());
				return;
			}
			// Speaker property 1 gives SPEAKER_STATE, any other value EXT_SPEAKER_STATE; the mic
			// property then picks the driver path: speaker 1 and mic 1 gives 2, speaker 1 and mic
			// other gives 4, speaker other and mic 1 gives 5, both other give 6.
			if (speakerAudioPathProperty.getValue() == 1) {
				audioPathFeature.setState(AudioPathFeature.SPEAKER_STATE.getValue());
				if (micAudioPathProperty.getValue() == 1)
					AudioPath.setAudioPath(path, speakerVolume, isOnHook());
				else
					AudioPath.setAudioPath(4, speakerVolume, isOnHook());
			} else {
				audioPathFeature.setState(AudioPathFeature.EXT_SPEAKER_STATE.getValue());
				if (micAudioPathProperty.getValue() == 1)
					AudioPath.setAudioPath(5, speakerVolume, isOnHook());
				else
					AudioPath.setAudioPath(6, speakerVolume, isOnHook());
			}
			break;

		case 7: // '\007'
			if (speakerActive) {
				sendSpeakerMessage(false);
				speakerActiveProperty.setValue(false);
			}
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "setAudioPath (NONE)");
			}
			// Path 7 is set with volume -1; afterwards the state is 0 and
			// resetVolumeSettings(true) restores the working volumes from the masters without
			// pushing them to MediaTermination.
			AudioPath.setAudioPath(7, -1, isOnHook());
			audioPathFeature.setState(0);
			resetVolumeSettings(true);
			break;

		default:
			break;
		}
		// Written after every branch; before initialize sets propertyServices this write is
		// skipped.
		setIntegerProperty("device.settings.mediamanager.activeaudiopath", audioPathFeature.getState(), false);
	}

	/**
	 * Runs before initialize: properties used here must already exist, and propertyServices is
	 * still null, so the path written by applyAudioPath(7) is not stored.
	 */
	public MediaManagerModel(AppEvent appevent, MediaManager mediamanager) {
		super("MediaManager", appevent);
		myXmlFramer = this;
		speakerActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.mediamanager.speakeractive");
		muteActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.mediamanager.muteactive");
		speakerAudioPathProperty = (AudioPathProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.mediamanager.audiopath.speaker");
		micAudioPathProperty = (AudioPathProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.mediamanager.audiopath.mic");
		ringerAudioPathProperty = (AudioPathProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.mediamanager.audiopath.ringer");
		ipStacksStateProperty = (IpStacksStateProperty) Property
				.getProperty("device.settings.network.ipstacksstate");
		mediaManager = mediamanager;
		handsetVolumeSteps = MediaTermination.getVolumeSteps(0);
		headsetVolumeSteps = MediaTermination.getVolumeSteps(1);
		speakerVolumeSteps = MediaTermination.getVolumeSteps(2);
		ringerVolumeSteps = MediaTermination.getVolumeSteps(3);
		// A negative step count means the query failed; it is logged and replaced by 0, the same
		// for each device.
		if (handsetVolumeSteps <= -1) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"getVolumeSteps( HANDSET ) function call failed, error = "
								+ MediaTermination.getLastError());
			handsetVolumeSteps = 0;
		}
		if (headsetVolumeSteps <= -1) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"getVolumeSteps( HEADSET ) function call failed, error = "
								+ MediaTermination.getLastError());
			headsetVolumeSteps = 0;
		}
		if (speakerVolumeSteps <= -1) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"getVolumeSteps( SPEAKER ) function call failed, error = "
								+ MediaTermination.getLastError());
			speakerVolumeSteps = 0;
		}
		if (ringerVolumeSteps <= -1) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"getVolumeSteps( RINGER ) function call failed, error = "
								+ MediaTermination.getLastError());
			ringerVolumeSteps = 0;
		}
		// Starts with no audio path so audioPathFeature holds 0 until a device is chosen.
		applyAudioPath(7);
		// Ring path 1 only when the ringer audio path property is 3; fullPowerMode is still its
		// initial true here because initialize reads the real value later.
		if (ringerAudioPathProperty.getValue() == 3 && fullPowerMode)
			MediaTermination.setRingPath(1);
		else
			MediaTermination.setRingPath(0);
	}

	/**
	 * The PromptListener is looked up on first use and kept; lastPrompt holds the latest
	 * notification object, and delay is passed through unchanged (callers use 2000).
	 */
	void showPrompt(String text, long delay, int size) {
		if (promptListener == null)
			promptListener = (PromptListener) SystemManager.getRegisteredInterface(
					PromptListener.class).getInterface(PromptListener.class);
		lastPrompt = new KeyedValue(text, 0, size);
		promptListener.showNotificationDelayed(lastPrompt, delay);
	}

	static XmlSerializable getInstance() {
		return myXmlFramer;
	}

	/**
	 * Forwards as EventAppGotFocus; the state machine decides what a ringer step does.
	 */
	void onRingerStep() {
		mediaMgrSm.handleAction(MediaMgrSM.EventAppGotFocusEvent);
	}

	/**
	 * Hides the slider before the state machine receives EventAppLostFocus.
	 */
	void endSliderAdjust() {
		sliderFeature.setVisible(false);
		mediaMgrSm.handleAction(MediaMgrSM.EventAppLostFocusEvent);
	}

	/**
	 * Refuses an RTP push only when the audio path state is 0, the hook is on hook, the speaker is
	 * disabled and no headset is connected; the refusal is added to the push request with code 7.
	 * headsetEnabled is only logged.
	 */
	boolean allowRtpTxOrRx(String thisCastType, PushRequest pr) {
		boolean allowed = true;
		int state = audioPathFeature.getState();
		boolean speakerEnabled = speakerEnableProperty.getValue();
		boolean headsetEnabled = headsetEnableProperty.getValue();
		boolean headsetActive = headsetStateProperty.getValue();
		// Defaults to on hook, so before createAllProperties looks up the hook property the phone
		// counts as on hook.
		int hookSwitch = HookSwitchFeature.ON_HOOK.getValue();
		if (hookSwitchProperty != null)
			hookSwitch = hookSwitchProperty.getValue();
		if (TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"allowRTPTxOrRx",
					(new StringBuilder())
							.append("audioPath: ")
							.append(state)
							.append(" (")
							.append(state != AudioPathFeature.SPEAKER_STATE.getValue() ? state != AudioPathFeature.HEADSET_STATE
									.getValue() ? state == AudioPathFeature.HANDSET_STATE.getValue() ? "handset" : (new StringBuilder())
									.append("").append(state).toString() : "headset" : "speaker")
							.append(")").append(", speaker enabled: ").append(speakerEnabled)
							.append(", headset enabled: ").append(headsetEnabled).append(
									", headset active: ").append(headsetActive).append(", hookSwitch: ")
							.append(hookSwitch).append(" (").append(
									hookSwitch != HookSwitchFeature.ON_HOOK.getValue() ? hookSwitch != HookSwitchFeature.OFF_HOOK
											.getValue() ? hookSwitch != HookSwitchFeature.FLASH_HOOK.getValue() ? (new StringBuilder())
											.append("").append(hookSwitch).toString()
											: "flash-hook"
											: "off-hook"
											: "on-hook").append(")").toString());
		// Example: idle phone on hook, speaker disabled, headset unplugged gives allowed false;
		// plugging in the headset makes headsetActive true and the same request passes.
		if (state == 0 && hookSwitch == HookSwitchFeature.ON_HOOK.getValue() && !speakerEnabled
				&& !headsetActive) {
			pr.addItem(thisCastType, "Prohibited command when the speaker is disabled and the headset is not active",
							7);
			allowed = false;
		}
		if (!allowed && TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", (new StringBuilder()).append("").append(thisCastType).append(" is not allowed").toString());
		return allowed;
	}

	@Override
	public void toXml(LogFileWriter logfilewriter) {
		(new MediaInfoElement(this)).toXml(logfilewriter);
	}

	/**
	 * Reserves the headset, speaker, mute, camera, brightness, zoom, pan and both volume keys at
	 * level 31, all with the same listener; initialize marks them right after.
	 */
	private void registerReservationListeners() {
		headsetReservation = SystemManager.getService("headset").reserve(reservationListener, 31);
		speakerReservation = SystemManager.getService("speaker").reserve(reservationListener, 31);
		muteReservation = SystemManager.getService("mute").reserve(reservationListener, 31);
		cameraReservation = SystemManager.getService("mediamanager.button.camera.resource")
				.reserve(reservationListener, 31);
		brightReservation = SystemManager.getService("mediamanager.button.bright.resource")
				.reserve(reservationListener, 31);
		zoomReservation = SystemManager.getService("mediamanager.button.zoom.resource").reserve(
				reservationListener, 31);
		panReservation = SystemManager.getService("mediamanager.button.pan.resource").reserve(
				reservationListener, 31);
		volumeUpReservation = SystemManager.getService("volumeup").reserve(reservationListener, 31);
		volumeDownReservation = SystemManager.getService("volumedown").reserve(reservationListener, 31);
	}

	/**
	 * Only raises the ringer volume, never lowers it: with a minimum of 3 and ringerVolume 1 the
	 * volume becomes 3, is sent to MediaTermination device 3 and is persisted. Without
	 * propertyServices the current minimum, initially 0, is kept.
	 */
	final void updateMinimumRingerVolume() {
		if (propertyServices != null
				&& propertyServices
						.propertyExists("device.settings.config.vendorconfig.minimumringvolume"))
			minimumRingerVolume = ((IntegerProperty) propertyServices
					.getProperty("device.settings.config.vendorconfig.minimumringvolume"))
					.getValue();
		if (TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					(new StringBuilder()).append("updateMinimumRinerVolume | minimumRingerVolumeLevel=")
							.append(minimumRingerVolume).toString());
		if (ringerVolume < minimumRingerVolume) {
			ringerVolume = minimumRingerVolume;
			MediaTermination.setVolume(3, ringerVolume);
			setIntegerProperty("device.settings.mediamanager.ringervolumelevel", ringerVolume, true);
		}
	}

	/**
	 * Must run after propertyServices is set, since the property lookups at the end use it
	 * directly.
	 */
	final void createAllProperties() {
		// Raw MediaTermination defaults; -1 marks a failed query and is replaced by 0 (or the
		// ringer minimum) below.
		int defaultHandsetVolume = getVolumeDefaultOrLog(0);
		int defaultHeadsetVolume = getVolumeDefaultOrLog(1);
		int defaultSpeakerVolume = getVolumeDefaultOrLog(2);
		int defaultRingerVolume = getVolumeDefaultOrLog(3);
		if (TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.traceInterface.debug(
					getClass().getName(),
					"?",
					(new StringBuilder())
							.append("createAllProperties(): retrieved volume defaults from MediaTermination, ")
							.append("defaultHandsetVolume=").append(defaultHandsetVolume).append(" ").append(
									"defaultHeadsetVolume=").append(defaultHeadsetVolume).append(" ").append(
									"defaultSpeakerVolume=").append(defaultSpeakerVolume).append(" ").append(
									"defaultRingerVolume=").append(defaultRingerVolume).toString());
		// The third argument is true only when the property already exists with a negative value;
		// the same pattern repeats for headset and speaker.
		PropertyHelper.createIntegerProperty("device.settings.mediamanager.handsetvolumelevel",
				defaultHandsetVolume <= -1 ? 0 : defaultHandsetVolume, Property.propertyExists("device.settings.mediamanager.handsetvolumelevel")
						&& ((IntegerProperty) Property.getProperty("device.settings.mediamanager.handsetvolumelevel"))
								.getValue() < 0);
		masterHandsetVolume = ((IntegerProperty) Property.getProperty("device.settings.mediamanager.handsetvolumelevel"))
				.getValue();
		PropertyHelper.createIntegerProperty("device.settings.mediamanager.headsetvolumelevel",
				defaultHeadsetVolume <= -1 ? 0 : defaultHeadsetVolume, Property.propertyExists("device.settings.mediamanager.headsetvolumelevel")
						&& ((IntegerProperty) Property.getProperty("device.settings.mediamanager.headsetvolumelevel"))
								.getValue() < 0);
		masterHeadsetVolume = ((IntegerProperty) Property.getProperty("device.settings.mediamanager.headsetvolumelevel"))
				.getValue();
		PropertyHelper.createIntegerProperty("device.settings.mediamanager.speakervolumelevel",
				defaultSpeakerVolume <= -1 ? 0 : defaultSpeakerVolume, Property.propertyExists("device.settings.mediamanager.speakervolumelevel")
						&& ((IntegerProperty) Property.getProperty("device.settings.mediamanager.speakervolumelevel"))
								.getValue() < 0);
		masterSpeakerVolume = ((IntegerProperty) Property.getProperty("device.settings.mediamanager.speakervolumelevel"))
				.getValue();
		// The ringer default is floored at the minimum known at this point;
		// updateMinimumRingerVolume just below re-reads the vendor minimum and raises ringerVolume
		// if needed.
		PropertyHelper.createIntegerProperty("device.settings.mediamanager.ringervolumelevel",
				defaultRingerVolume < minimumRingerVolume ? minimumRingerVolume
						: defaultRingerVolume, Property.propertyExists("device.settings.mediamanager.ringervolumelevel")
						&& ((IntegerProperty) Property.getProperty("device.settings.mediamanager.ringervolumelevel"))
								.getValue() < minimumRingerVolume);
		ringerVolume = ((IntegerProperty) Property.getProperty("device.settings.mediamanager.ringervolumelevel"))
				.getValue();
		updateMinimumRingerVolume();
		// Non-persistent copies of the audio path state and mute flag, created only if missing.
		getOrCreateIntegerProperty("device.settings.mediamanager.activeaudiopath", audioPathFeature
				.getState(), false);
		getOrCreateBooleanProperty("device.settings.mediamanager.mutestate", muted, false);
		// Pushes the just-loaded master volumes to MediaTermination as the working volumes.
		resetVolumeSettings(false);
		initRingerDefaults();
		hookSwitchProperty = (IntegerProperty) propertyServices
				.getProperty("device.mediamanager.hookswitchstate");
		speakerEnableProperty = (BooleanProperty) propertyServices
				.getProperty("device.settings.config.vendorconfig.speakerenable");
		headsetEnableProperty = (BooleanProperty) propertyServices
				.getProperty("device.settings.config.vendorconfig.headsetenable");
		headsetStateProperty = (BooleanProperty) propertyServices
				.getProperty("device.mediamanager.headsetstate");
		ringerActiveProperty = (BooleanProperty) propertyServices
				.getProperty("device.mediamanager.ringeractive");
		// A missing video enable property is replaced by a standalone false property, so later
		// getValue calls still work.
		try {
			videoEnableProperty = (BooleanProperty) propertyServices
					.getProperty("device.settings.config.vendorconfig.videoenable");
		} catch (PropertyException propertyexception) {
			if (TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						(new StringBuilder()).append(propertyexception.toString()).append(" = ").append(
								"device.settings.config.vendorconfig.videoenable").toString());
			videoEnableProperty = new BooleanProperty(false);
		}
	}

	final void initRingerDefaults() {
		// the ring list and the lines' rings start empty until a ring list is set
		if (!SystemManager.getPropertyManager().propertyExists("device.settings.rings.info"))
			SystemManager.getPropertyManager().addProperty(new RingListProperty(), "device.settings.rings.info", true);
		if (!SystemManager.getPropertyManager().propertyExists("device.settings.rings.lines"))
			SystemManager.getPropertyManager().addProperty(new LineRingProperty(), "device.settings.rings.lines", true);
		RingListProperty ringlistproperty = (RingListProperty) SystemManager
				.getPropertyManager().getProperty("device.settings.rings.info");
		LineRingProperty lineringproperty = (LineRingProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.rings.lines");
		RingInfo ringinfo = ringlistproperty.getRing(lineringproperty.getRingValue(0));
		if (ringinfo != null) {
			defaultRingIndex = ringinfo.getCadence(ringinfo.getSelectedIndex());
			defaultRingName = ringinfo.getName();
		}
		defaultRingerRequest = new MediaRingerRequest(2, 2, defaultRingIndex, defaultRingName, 0);
	}

	/**
	 * An existing value wins over defaultValue. Without propertyServices, 0 is returned and nothing is
	 * created.
	 */
	private int getOrCreateIntegerProperty(String name, int defaultValue, boolean persist) {
		int value = 0;
		if (propertyServices != null)
			if (propertyServices.propertyExists(name)) {
				value = ((IntegerProperty) propertyServices.getProperty(name)).getValue();
			} else {
				IntegerProperty integerproperty = new IntegerProperty(defaultValue);
				value = defaultValue;
				propertyServices.addProperty(integerproperty, name, persist);
			}
		return value;
	}

	/**
	 * An existing property is updated and committed; a missing one is added as persistent with the
	 * given value. Nothing happens without propertyServices.
	 */
	final void setIntegerProperty(String name, int value, boolean persist) {
		if (propertyServices != null)
			if (propertyServices.propertyExists(name)) {
				IntegerProperty integerproperty = (IntegerProperty) propertyServices.getProperty(name);
				integerproperty.setValue(value);
				integerproperty.commit();
			} else {
				IntegerProperty integerproperty1 = new IntegerProperty(value);
				propertyServices.addProperty(integerproperty1, name, true);
			}
	}

	/**
	 * Same as getOrCreateIntegerProperty for booleans: an existing value wins, and false is
	 * returned without propertyServices.
	 */
	private boolean getOrCreateBooleanProperty(String name, boolean defaultValue, boolean persist) {
		boolean value = false;
		if (propertyServices != null)
			if (propertyServices.propertyExists(name)) {
				value = ((BooleanProperty) propertyServices.getProperty(name)).getValue();
			} else {
				BooleanProperty booleanproperty = new BooleanProperty(defaultValue);
				value = defaultValue;
				propertyServices.addProperty(booleanproperty, name, persist);
			}
		return value;
	}

	/**
	 * persist only applies when the property has to be created.
	 */
	private void setBooleanProperty(String name, boolean value, boolean persist) {
		if (propertyServices != null)
			if (propertyServices.propertyExists(name)) {
				BooleanProperty booleanproperty = (BooleanProperty) propertyServices.getProperty(name);
				booleanproperty.setValue(value);
				booleanproperty.commit();
			} else {
				BooleanProperty booleanproperty1 = new BooleanProperty(value);
				propertyServices.addProperty(booleanproperty1, name, persist);
			}
	}

	@Override
	public void onEventDone(int id, Object param1, Object param2) {}

	@Override
	public void onEvent(int id, Object param1, Object param2) {}

	/**
	 * clear shows the empty feature set; otherwise the save feature (string 579, value 1, id 9006)
	 * is built on first use and shown.
	 */
	void updateDynamicFeatures(boolean clear) {
		if (clear) {
			setDynamicFeatures(noFeatures);
		} else {
			if (dynamicFeatures[0] == null)
				dynamicFeatures[0] = new ListenedFeature(LocalizedStrings.getString(579), true, 0, new Integer(1), 9006);
			setDynamicFeatures(dynamicFeatures);
		}
	}

	/**
	 * When softkeyBarEnabled is false the bar is left as it is in both directions.
	 */
	void updateSoftkeyBar(boolean show) {
		if (softkeyBarEnabled)
			if (show)
				softkeyBar.setItems(softkeyBarFeatures);
			else
				softkeyBar.setItems(null);
	}

	final void startRingTimer(int timeout) {
		mediaManager.startRingTimer(timeout);
	}

	private void stopRingTimer() {
		mediaManager.stopRingTimer();
	}

	/**
	 * Only pattern 2 requests are ended here. The request is completed only when the reported
	 * status equals its ringId and is always released: ringId 2 with status 2 completes then
	 * releases, status 3 just releases.
	 */
	private void handleRingerDone(int status, int i) {
		if (ringerRequest != null && ringerRequest.pattern == 2) {
			if (ringerRequest.showIndicator) {
				ringerActiveProperty.setValue(false);
			}
			if (status == ringerRequest.ringId)
				ringerRequest.complete();
			ringerRequest.release();
			ringerRequest = null;
		}
	}

	/**
	 * Feeds the same EventTimeout as a preempted ringer reservation.
	 */
	public void onRingerRelease() {
		mediaMgrSm.handleAction(MediaMgrSM.EventTimeoutEvent);
	}

	/**
	 * Order matters: resources exist before the ringer is reserved, propertyServices is set before
	 * createAllProperties, and reservations exist before they are marked.
	 */
	@Override
	protected void initialize() {
		streamingResource = new ReservableResource("mediamanager.streaming.resource", false);
		ringerResource = new ReservableResource("mediamanager.ringer.resource", false);
		toneResource = new ReservableResource("mediamanager.tone.resource", false);
		dtmfResource = new ReservableResource("mediamanager.dtmf.resource", false);
		SystemManager.registerService(streamingResource);
		SystemManager.registerService(ringerResource);
		SystemManager.registerService(toneResource);
		SystemManager.registerService(dtmfResource);
		streamingResource.setEnabled(true);
		ringerResource.setEnabled(true);
		toneResource.setEnabled(true);
		dtmfResource.setEnabled(true);
		subscribeRingerResource();
		// The user input queue lives on the owner's queue manager; the other proxies use the low
		// queue created next.
		userInputProxy = (IMediaManagerUserInput) mediaManager.getQueueManager().createMessageQueue(
				new IMediaManagerUserInput.Dispatcher(this), IMediaManagerUserInput.FAMILY);
		// Named MediaManagerLow and run one priority below the owner, so media calls through these
		// proxies yield to the owner's queue.
		mediaLowQueue = new MessageQueueManager(mediaManager, "MediaManagerLow", 64,
				mediaManager.getPriority() - 1, false);
		mediaManagerProxy = (IMediaManager) mediaLowQueue.createMessageQueue(new IMediaManager.Dispatcher(
				this), IMediaManager.FAMILY);
		privateProxy = (IMediaManagerPrivate) mediaLowQueue.createMessageQueue(new IMediaManagerPrivate.Dispatcher(
				this), IMediaManagerPrivate.FAMILY);
		streamingProxy = (IMediaManagerStreaming) mediaLowQueue.createMessageQueue(
				new IMediaManagerStreaming.Dispatcher(this), IMediaManagerStreaming.FAMILY);
		multiMediaProxy = (IMediaManagerMultiMedia) mediaLowQueue.createMessageQueue(
				new IMediaManagerMultiMedia.Dispatcher(this), IMediaManagerMultiMedia.FAMILY);
		vieoEvents = (VieoEvents) mediaLowQueue.createMessageQueue(new VieoMessageSink(this),
				VieoEvents.FAMILY);
		inputManager = (InputManager) SystemManager.getRegisteredInterface(InputManager.class).getInterface(
				InputManager.class);
		propertyServices = SystemManager.getPropertyManager();
		propertyListener = new MediaManagerPropertyListener(this);
		// Needs propertyServices from two lines above; listeners are added only after the
		// properties exist.
		createAllProperties();
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.mediamanager*");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.minimumringvolume");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.localization.tones*");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.rings.lines");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.rings.info");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.settingsrestriction");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.recordingtone");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.recordingtonelocalvolume");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.recordingtoneremotevolume");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.recordingtoneduration");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.fullyregistered");
		// Read after the constructor already chose the ring path with the initial true.
		fullPowerMode = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.fullpowermode")).getValue();
		// playUriListener is a separate instance from the Play: channel's; shutdown uses it to
		// release the ringer.
		playUriListener = new PlayUriListener(this);
		PlayUriListener internalPlayListener = new PlayUriListener(this);
		// The PlayInternal: channel plays locally; Play: uses a default listener.
		internalPlayListener.setPlayLocal(true);
		playInternalChannel = new PushChannel(internalPlayListener, "PlayInternal:", false);
		playChannel = new PushChannel(new PlayUriListener(this), "Play:");
		rtpRxChannel = new PushChannel(new RTPRxUriListener(), "RTPRx:");
		rtpTxChannel = new PushChannel(new RTPTxUriListener(), "RTPTx:");
		rtpMrxChannel = new PushChannel(new RTPRxUriListener(), "RTPMRx:");
		rtpMtxChannel = new PushChannel(new RTPTxUriListener(), "RTPMTx:");
		windowListener = (WindowListener) getApplicationProxy().bindInterface(WindowListener.FAMILY,
				new FeatureEventSink(this));
		new PushDispatcher(pushListener, XmlStartMediaObject.class);
		new PushDispatcher(pushListener, XmlStopMediaObject.class);
		// Wrappers forward to whichever listener add...Listener registered last and ignore events
		// when none is set, so listeners can change without rebuilding these.
		cameraListener = new IMediaCameraListener() {

			public void onCameraChanged(ImageState state) {
				if (registeredCameraListener != null)
					registeredCameraListener.onCameraChanged(state);
			}

		};
		brightListener = new IMediaBrightListener() {

			public void onBrightChanged(ImageState state) {
				if (registeredBrightListener != null)
					registeredBrightListener.onBrightChanged(state);
			}

		};
		zoomListener = new IMediaZoomListener() {

			public void onZoomChanged(int i) {
				if (registeredZoomListener != null)
					registeredZoomListener.onZoomChanged(i);
			}

		};
		panListener = new IMediaPanListener() {

			public void onPanChanged(int i) {
				if (registeredPanListener != null)
					registeredPanListener.onPanChanged(i);
			}

		};
		registerReservationListeners();
		// All nine reservations are marked right after being made.
		headsetReservation.setMarked(true);
		speakerReservation.setMarked(true);
		muteReservation.setMarked(true);
		cameraReservation.setMarked(true);
		brightReservation.setMarked(true);
		zoomReservation.setMarked(true);
		panReservation.setMarked(true);
		volumeUpReservation.setMarked(true);
		volumeDownReservation.setMarked(true);
		// Shown until updateDynamicFeatures replaces the dynamic features.
		activateFeature = new ListenedFeature("Activate", true, 0, null, 9006);
		setDynamicFeatures(new AppEvent[] {
			activateFeature
		});
		// The softkey bar's single item reuses string 579 and id 9006 and reports to the model's
		// feature listener.
		ListenedFeature listenedfeature = new ListenedFeature(LocalizedStrings.getString(579), true, 0, null, 9006);
		listenedfeature.setListener(getFeatureListener());
		softkeyBarFeatures[0] = listenedfeature;
		softkeyBar = new SoftkeyBarManager(50, mediaManager.getQueueManager(), 6);
		setFullData(this);
		// Ends the single ringer flash once the timer fires
		TimerEvents flashTimerListener = new TimerEvents() {

			public void timerFired(PollTimer timer) {
				releaseRingerRequest();
			}

			public void timerCanceled(PollTimer timer) {}

		};
		// The timer's task is a queue on the owner's queue manager, so timerFired runs there, not
		// on the timer's thread.
		timerSink = new TimerMessageSink(flashTimerListener);
		ringerFlashTask = (ScheduledTask) mediaManager.getQueueManager().createMessageQueue(
				timerSink, TimerEvents.TIMER_FAMILY);
		ringerFlashTimer = new PollTimer(ringerFlashTask, "Ringer Flash Once Timer");
		// Remembered so updateDefaultRecToneDuration can tell when the locale's default changes.
		currentRecToneDuration = getDefaultRecToneDuration();
		// A failure only warns; initialization continues.
		if (applyRecordingToneConfig() <= -1 && TraceDefaults.checkLevel(LogLevel.WARN)) {
			TraceDefaults.traceInterface.warning(getClass().getName(), "?",
					(new StringBuilder()).append("initialize--controlRecordingToneConfiguration ").append(
							"FAILED, (").append(MediaTermination.getLastError()).append(")").toString());
		}
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.headsetwidebanduicontrol");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.handsetwidebanduicontrol");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.headsetwidebandenable");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.vendorconfig.handsetwidebandenable");
		// Bandwidth and G.722 are applied here once; onDspStarted applies them again.
		initDeviceBandwidths();
		setDeviceG722Codec();
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.mediamanager.systemg722");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.mediamanager.deviceg722");
	}

	/**
	 * Undoes initialize: resources disabled and unregistered, property listeners removed, channels
	 * closed, reservations detached and queues destroyed.
	 */
	@Override
	protected void shutdown() {
		streamingResource.setEnabled(false);
		ringerResource.setEnabled(false);
		toneResource.setEnabled(false);
		dtmfResource.setEnabled(false);
		SystemManager.unregisterService(streamingResource);
		SystemManager.unregisterService(ringerResource);
		SystemManager.unregisterService(toneResource);
		SystemManager.unregisterService(dtmfResource);
		streamingResource = null;
		ringerResource = null;
		toneResource = null;
		dtmfResource = null;
		PropertyManagerServices propertymanagerservices = SystemManager.getPropertyManager();
		// The two wildcard subscriptions are removed inside try blocks; a failure is only traced
		// at debug level.
		try {
			propertymanagerservices.removeListener(propertyListener, "device.settings.mediamanager*");
		} catch (PropertyException propertyexception) {
			if (TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", propertyexception.toString());
		}
		try {
			propertymanagerservices.removeListener(propertyListener, "device.localization.tones*");
		} catch (PropertyException propertyexception1) {
			if (TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", propertyexception1.toString());
		}
		// Each remaining subscription is removed only when its property exists.
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.minimumringvolume"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.minimumringvolume");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.speakerenable"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.speakerenable");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.headsetenable"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.headsetenable");
		if (propertymanagerservices.propertyExists("device.settings.rings.lines"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.rings.lines");
		if (propertymanagerservices.propertyExists("device.settings.rings.info"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.rings.info");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.settingsrestriction"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.settingsrestriction");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.recordingtone"))
			SystemManager.getPropertyManager()
					.removeListener(propertyListener,
							"device.settings.config.vendorconfig.recordingtone");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.recordingtonelocalvolume"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.recordingtonelocalvolume");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.recordingtoneremotevolume"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.recordingtoneremotevolume");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.recordingtoneduration"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.recordingtoneduration");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.headsetwidebanduicontrol"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.headsetwidebanduicontrol");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.handsetwidebanduicontrol"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.handsetwidebanduicontrol");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.headsetwidebandenable"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.headsetwidebandenable");
		if (propertymanagerservices
				.propertyExists("device.settings.config.vendorconfig.handsetwidebandenable"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.vendorconfig.handsetwidebandenable");
		if (propertymanagerservices.propertyExists("device.settings.fullyregistered"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.fullyregistered");
		if (propertymanagerservices.propertyExists("device.settings.mediamanager.systemg722"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.mediamanager.systemg722");
		if (propertymanagerservices.propertyExists("device.settings.mediamanager.deviceg722"))
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.mediamanager.deviceg722");
		// After this, updateSoftkeyBar and the push channels must not be used.
		softkeyBar.dispose();
		propertyListener = null;
		playChannel.close();
		rtpRxChannel.close();
		rtpTxChannel.close();
		rtpMrxChannel.close();
		rtpMtxChannel.close();
		playInternalChannel.close();
		playChannel = null;
		rtpRxChannel = null;
		rtpTxChannel = null;
		rtpMrxChannel = null;
		rtpMtxChannel = null;
		playInternalChannel = null;
		headsetReservation.detach();
		speakerReservation.detach();
		muteReservation.detach();
		cameraReservation.detach();
		brightReservation.detach();
		zoomReservation.detach();
		panReservation.detach();
		volumeUpReservation.detach();
		volumeDownReservation.detach();
		// The ringer is released through the listener before the ringer reservation is detached.
		playUriListener.releaseRinger();
		ringerReservation.detach();
		// The user input queue belongs to the owner's queue manager; the rest belong to the low
		// queue, which is released after its queues are destroyed.
		mediaManager.getQueueManager().destroyQueue((MessageSource) userInputProxy);
		mediaLowQueue.destroyQueue((MessageSource) vieoEvents);
		mediaLowQueue.destroyQueue((MessageSource) mediaManagerProxy);
		mediaLowQueue.destroyQueue((MessageSource) multiMediaProxy);
		mediaLowQueue.destroyQueue((MessageSource) streamingProxy);
		mediaLowQueue.destroyQueue((MessageSource) privateProxy);
		mediaLowQueue.release();
		SystemManager.unregisterInterface(VieoEvents.class);
		SystemManager.unregisterInterface(IMediaManager.class);
		SystemManager.unregisterInterface(IMediaManagerStreaming.class);
		SystemManager.unregisterInterface(IMediaManagerMultiMedia.class);
		SystemManager.unregisterInterface(IMediaManagerUserInput.class);
	}

	/**
	 * The features come from the owner; methods such as isMuteOn, setMuteState and resetMedia use
	 * them, so these must be set first.
	 */
	final void setHookSwitchFeature(HookSwitchFeature hookswitchfeature,
			HookSwitchFeature hookswitchfeature1) {
		hookSwitchFeature = hookswitchfeature;
		flashHookSwitchFeature = hookswitchfeature1;
	}

	final void setMuteFeature(InputFeature inputfeature) {
		muteFeature = inputfeature;
	}

	final void setHeadsetFeature(InputFeature inputfeature) {
		headsetFeature = inputfeature;
	}

	final void setSpeakerFeature(InputFeature inputfeature) {
		speakerFeature = inputfeature;
	}

	final void setCameraFeature(InputFeature inputfeature) {
		cameraFeature = inputfeature;
	}

	/**
	 * A flash sends an on-hook and then an off-hook event, moving flashHookState before each;
	 * hookSwitchState is untouched. Values other than the three hook states are ignored.
	 */
	final void hookSwitch(int hookState) {
		if (hookState == HookSwitchFeature.ON_HOOK.getValue()) {
			hookSwitchState = 1;
			mediaMgrSm.handleAction(MediaMgrSM.EventOnHookEvent);
		} else if (hookState == HookSwitchFeature.OFF_HOOK.getValue()) {
			hookSwitchState = 2;
			mediaMgrSm.handleAction(MediaMgrSM.EventOffHookEvent);
		} else if (hookState == HookSwitchFeature.FLASH_HOOK.getValue()) {
			flashHookState = HookSwitchFeature.ON_HOOK.getValue();
			mediaMgrSm.handleAction(MediaMgrSM.EventOnHookEvent);
			flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
			mediaMgrSm.handleAction(MediaMgrSM.EventOffHookEvent);
		}
	}

	@Override
	public void featureInvoked(AppEvent appevent, int type) {
		// Exact class checks, so subclasses of InputFeature or MediaFeature do not match and fall
		// through to the volume-save branch.
		if (appevent.getClass() == InputFeature.class) {
			InputFeature inputfeature = (InputFeature) appevent;
			if (inputfeature.name.equals("speaker"))
				mediaMgrSm.handleAction(MediaMgrSM.EventSpeakerEvent);
			else if (inputfeature.name.equals("headset"))
				mediaMgrSm.handleAction(MediaMgrSM.EventHeadsetEvent);
			else if (inputfeature.name.equals("mute"))
				mediaMgrSm.handleAction(MediaMgrSM.EventMuteEvent);
		} else if (appevent.getClass() == MediaFeature.class) {
			MediaFeature mediafeature = (MediaFeature) appevent;
			if (mediafeature.name.equals("volumeup"))
				mediaMgrSm.handleAction(MediaMgrSM.EventVolUpEvent);
			else if (mediafeature.name.equals("volumedown"))
				mediaMgrSm.handleAction(MediaMgrSM.EventVolDownEvent);
		} else if (volumeAdjustState != -1 && volumeAdjustState != -1) {
			if (mediaMgrSm.currentState == MediaMgrSM.StateHandsetOffHookState) {
				masterHandsetVolume = handsetVolume;
				setIntegerProperty("device.settings.mediamanager.handsetvolumelevel", masterHandsetVolume,
						true);
				updateDynamicFeatures(true);
				updateSoftkeyBar(false);
				showPrompt(LocalizedStrings.getString(397), 2000L, 0);
				volumeAdjustState = -1;
				sliderFeature.setVisible(false);
			} else if (mediaMgrSm.currentState == MediaMgrSM.StateHeadsetOffHookState) {
				masterHeadsetVolume = headsetVolume;
				setIntegerProperty("device.settings.mediamanager.headsetvolumelevel", masterHeadsetVolume,
						true);
				updateDynamicFeatures(true);
				updateSoftkeyBar(false);
				showPrompt(LocalizedStrings.getString(396), 2000L, 0);
				volumeAdjustState = -1;
				sliderFeature.setVisible(false);
			} else if (mediaMgrSm.currentState == MediaMgrSM.StateSpeakerOffHookState) {
				masterSpeakerVolume = speakerVolume;
				setIntegerProperty("device.settings.mediamanager.speakervolumelevel", masterSpeakerVolume,
						true);
				updateDynamicFeatures(true);
				updateSoftkeyBar(false);
				showPrompt(LocalizedStrings.getString(395), 2000L, 0);
				volumeAdjustState = -1;
				sliderFeature.setVisible(false);
			} else {
				updateDynamicFeatures(true);
				updateSoftkeyBar(false);
				showPrompt(LocalizedStrings.getString(394), 2000L, 0);
				volumeAdjustState = -1;
				sliderFeature.setVisible(false);
			}
		}
	}

	/**
	 * Returns -1 for payloadType outside 0..3 or a slot outside 0..4, else fills the slot and
	 * returns 0. addEgressConnections passes the media type (1 or 2) as payloadType and the
	 * channel key as port, so those are what the slot holds.
	 */
	private int recordEgressChannel(int thisChannelId, int port, int payloadType,
			int egressChannel, int encryptionTypeVal, int encrypted, int ipType) {
		if (payloadType < 0 || payloadType >= 4)
			return -1;
		if (egressChannel >= 5 || egressChannel < 0)
			return -1;
		StreamingEncryptionTypes encryptionType = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;
		if (encryptionTypeVal == StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
			encryptionType = StreamingEncryptionTypes.ENCRYPTED_MEDIA;
		// An existing slot object is reused; every field, the encryption type included, is
		// overwritten.
		if (egressChannels[egressChannel] == null) {
			egressChannels[egressChannel] = new ChannelInfo(encryptionType);
		}
		egressChannels[egressChannel].active = true;
		egressChannels[egressChannel].channelId = thisChannelId;
		egressChannels[egressChannel].port = port;
		egressChannels[egressChannel].payloadType = payloadType;
		egressChannels[egressChannel].encryptionType = encryptionType;
		egressChannels[egressChannel].encrypted = encrypted != 0;
		egressChannels[egressChannel].ipType = ipType;
		return 0;
	}

	/**
	 * Same checks as recordEgressChannel, but the encryption type is set only when the slot is
	 * first created; a reused slot keeps its earlier type.
	 */
	private int recordIngressChannel(int thisChannelId, int port, int payloadType,
			int ingressChannel, int encryptionTypeVal, int encrypted, int ipType) {
		if (payloadType < 0 || payloadType >= 4)
			return -1;
		if (ingressChannel >= 5 || ingressChannel < 0)
			return -1;
		if (ingressChannels[ingressChannel] == null) {
			StreamingEncryptionTypes encryptionType = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;
			if (encryptionTypeVal == StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
				encryptionType = StreamingEncryptionTypes.ENCRYPTED_MEDIA;
			ingressChannels[ingressChannel] = new ChannelInfo(encryptionType);
		}
		ingressChannels[ingressChannel].active = true;
		ingressChannels[ingressChannel].channelId = thisChannelId;
		ingressChannels[ingressChannel].port = port;
		ingressChannels[ingressChannel].payloadType = payloadType;
		ingressChannels[ingressChannel].encrypted = encrypted != 0;
		ingressChannels[ingressChannel].ipType = ipType;
		return 0;
	}

	/**
	 * Linear search for the first active slot matching id, port and payload type; it is marked
	 * inactive and its index returned, or -1 when none matches or payloadType is outside 0..3.
	 */
	private int releaseEgressChannelInfo(int thisChannelId, int port, int payloadType) {
		if (payloadType < 0 || payloadType >= 4)
			return -1;
		int i;
		for (i = 0; i < NUM_OF_CHANNELS && (egressChannels[i] == null
				|| egressChannels[i].active == false
				|| egressChannels[i].channelId != thisChannelId
				|| egressChannels[i].port != port
				|| egressChannels[i].payloadType != payloadType); i++);
		if (i >= NUM_OF_CHANNELS)
			return -1;
		egressChannels[i].active = false;
		return i;
	}

	private int releaseIngressChannelInfo(int thisChannelId, int port, int payloadType) {
		if (payloadType < 0 || payloadType >= 4)
			return -1;
		int i;
		for (i = 0; i < NUM_OF_CHANNELS && (ingressChannels[i] == null
				|| ingressChannels[i].active == false
				|| ingressChannels[i].channelId != thisChannelId
				|| ingressChannels[i].port != port
				|| ingressChannels[i].payloadType != payloadType); i++);
		if (i >= NUM_OF_CHANNELS)
			return -1;
		ingressChannels[i].active = false;
		return i;
	}

	/**
	 * Type 2 means every IP type. closeChannelsOfType treats 0 and 1 as the single stacks reported
	 * by getActiveIpType (IPv4 and IPv6).
	 */
	int closeChannels(boolean alreadyClosed) {
		return closeChannelsOfType(2, alreadyClosed);
	}

	/**
	 * Type 0 or 1 closes only slots of that IP type; 2 closes all. With alreadyClosed,
	 * MediaTermination is not called and the slots keep their active flags; only the current and
	 * primary indexes are cleared.
	 */
	int closeChannelsOfType(int type, boolean alreadyClosed) {
		for (int i = 0; i < NUM_OF_CHANNELS; i++) {
			if (ingressChannels[i] != null && ingressChannels[i].active == true
					&& (ingressChannels[i].ipType == type || type == 2)) {
				if (!alreadyClosed) {
					MediaTermination.closeIngressChannel(ingressChannels[i].channelId,
							ingressChannels[i].port, ingressChannels[i].payloadType);
					ingressChannels[i].active = false;
				}
				if (ingressIndex == i)
					ingressIndex = -1;
				if (primaryIngressIndex == i)
					primaryIngressIndex = -1;
			}
			if (egressChannels[i] != null && egressChannels[i].active == true
					&& (egressChannels[i].ipType == type || type == 2)) {
				if (!alreadyClosed) {
					MediaTermination.closeEgressChannel(egressChannels[i].channelId,
							egressChannels[i].port, egressChannels[i].payloadType);
					egressChannels[i].active = false;
				}
				if (egressIndex == i)
					egressIndex = -1;
				if (primaryEgressIndex == i)
					primaryEgressIndex = -1;
			}
		}
		// Side tone and services stream state are cleared for type 0 or 2 only; closing type 1
		// alone keeps them.
		if (type == 2 || type == 0)
			sideToneActive = false;
		if (type == 2 || type == 0) {
			txRequested = false;
			rxRequested = false;
			rxStreamActive = false;
			txStreamActive = false;
			receiveId = "";
			sendId = "";
		}
		updateServicesStreamState();
		return 1;
	}

	/**
	 * Pushes each localized tone to MediaTermination; a failed tone is logged and the rest still
	 * load. Without the tones property nothing changes, including recording and monitoring tones.
	 */
	public void refreshTones() {
		TonesProperty property = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
		if (property != null) {
			if (MediaTermination.updateToneTable(ToneType.BUSY_TONE.getValue(), property.getToneCount(TonesProperty.BUSY),
					property.getDurations(TonesProperty.BUSY), property.getRepeatCount(TonesProperty.BUSY),
					property.getFirstFrequencies(TonesProperty.BUSY), property.getSecondFrequencies(TonesProperty.BUSY),
					property.getLevels(TonesProperty.BUSY)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization busy tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			if (MediaTermination.updateToneTable(ToneType.ALERTING_TONE.getValue(), property.getToneCount(TonesProperty.ALERTING),
					property.getDurations(TonesProperty.ALERTING), property.getRepeatCount(TonesProperty.ALERTING),
					property.getFirstFrequencies(TonesProperty.ALERTING), property.getSecondFrequencies(TonesProperty.ALERTING),
					property.getLevels(TonesProperty.ALERTING)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization ringing tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			if (MediaTermination.updateToneTable(ToneType.REORDER_TONE.getValue(), property.getToneCount(TonesProperty.REORDER),
					property.getDurations(TonesProperty.REORDER), property.getRepeatCount(TonesProperty.REORDER),
					property.getFirstFrequencies(TonesProperty.REORDER), property.getSecondFrequencies(TonesProperty.REORDER),
					property.getLevels(TonesProperty.REORDER)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization reorder tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			if (MediaTermination.updateToneTable(ToneType.INSIDE_DIALTONE_TONE.getValue(), property.getToneCount(TonesProperty.INSIDE_DIAL),
					property.getDurations(TonesProperty.INSIDE_DIAL), property.getRepeatCount(TonesProperty.INSIDE_DIAL),
					property.getFirstFrequencies(TonesProperty.INSIDE_DIAL), property.getSecondFrequencies(TonesProperty.INSIDE_DIAL),
					property.getLevels(TonesProperty.INSIDE_DIAL)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization inside dial tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			if (MediaTermination.updateToneTable(ToneType.OUTSIDE_DIALTONE_TONE.getValue(), property.getToneCount(TonesProperty.OUTSIDE_DIAL),
					property.getDurations(TonesProperty.OUTSIDE_DIAL), property.getRepeatCount(TonesProperty.OUTSIDE_DIAL),
					property.getFirstFrequencies(TonesProperty.OUTSIDE_DIAL), property.getSecondFrequencies(TonesProperty.OUTSIDE_DIAL),
					property.getLevels(TonesProperty.OUTSIDE_DIAL)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization outside dial tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			if (TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Updating Audible MWI tone");
			if (MediaTermination.updateToneTable(ToneType.STUTTER_TONE.getValue(), property.getToneCount(TonesProperty.STUTTER),
					property.getDurations(TonesProperty.STUTTER), property.getRepeatCount(TonesProperty.STUTTER),
					property.getFirstFrequencies(TonesProperty.STUTTER), property.getSecondFrequencies(TonesProperty.STUTTER),
					property.getLevels(TonesProperty.STUTTER)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization Audible MWI tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			if (MediaTermination.updateToneTable(ToneType.SECURE_WARNING_TONE.getValue(), property.getToneCount(TonesProperty.SECURE),
					property.getDurations(TonesProperty.SECURE), property.getRepeatCount(TonesProperty.SECURE),
					property.getFirstFrequencies(TonesProperty.SECURE), property.getSecondFrequencies(TonesProperty.SECURE),
					property.getLevels(TonesProperty.SECURE)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization secure tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			if (MediaTermination.updateToneTable(ToneType.NONSECURE_WARNING_TONE.getValue(), property.getToneCount(TonesProperty.NONSECURE),
					property.getDurations(TonesProperty.NONSECURE), property.getRepeatCount(TonesProperty.NONSECURE),
					property.getFirstFrequencies(TonesProperty.NONSECURE), property.getSecondFrequencies(TonesProperty.NONSECURE),
					property.getLevels(TonesProperty.NONSECURE)) <= -1 && TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("Unable to update localization nonsecure tone, (").append(
								MediaTermination.getLastError()).append(")").toString());
			// Runs after the tone table, so the recording duration default follows the locale just
			// loaded before setRecordingTone reads it.
			updateDefaultRecToneDuration();
			setRecordingTone();
			setMonitoringTone();
		}
	}

	/**
	 * If any of the three vendor properties is missing the method returns without configuring the
	 * tone.
	 */
	final void setRecordingTone() {
		IntegerProperty integerproperty;
		IntegerProperty integerproperty1;
		IntegerProperty integerproperty2;
		try {
			integerproperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtonelocalvolume");
			integerproperty1 = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneremotevolume");
			integerproperty2 = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneduration");
		} catch (PropertyException propertyexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(propertyexception);
			return;
		}
		// A local eight-entry array, so overriding durations[0] does not write into the array
		// getDurations returned.
		short durations[] = new short[8];
		int interval = 0;
		short duration = (short) integerproperty2.getValue();
		short frequencies1[];
		short frequencies2[];
		short toneCount;
		int repeatCount;
		try {
			TonesProperty tonesproperty = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
			frequencies1 = tonesproperty.getFirstFrequencies(TonesProperty.RECORDING);
			frequencies2 = tonesproperty.getSecondFrequencies(TonesProperty.RECORDING);
			short defaultDurations[] = tonesproperty.getDurations(TonesProperty.RECORDING);
			for (int i = 0; i < 8; i++)
				durations[i] = defaultDurations[i];
			for (int i = 0; i < 8; i++)
				interval += durations[i];
			toneCount = tonesproperty.getToneCount(TonesProperty.RECORDING);
			repeatCount = tonesproperty.getRepeatCount(TonesProperty.RECORDING);
			// The configured duration replaces only the first entry, and only when at most a third
			// of the cycle: with entries summing to 600, 150 is used and 250 keeps the locale
			// default.
			if (duration <= interval / 3) {
				durations[0] = duration;
			} else if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", (new StringBuilder()).append(
						"setRecordingTone--, WARNING:DURATION VALUE SPECIFIED ").append(
						"EXCEEDED LIMIT, USING DEFAULTS(recordingToneDurationValue:").append(duration).append(
						",nl_recordingToneInterval/3:").append(interval / 3).append(")\n").toString());
			}
			if (TraceDefaults.checkLevel(LogLevel.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						(new StringBuilder()).append("setPeriodicTone, VALUES PASSED TO ").append(
								"MEDIATERMINATION--").append(tonesproperty.describe(TonesProperty.RECORDING)).append(
								"Local Volume = ").append(integerproperty.getValue()).append("\n").append(
								"Remote Volume = ").append(integerproperty1.getValue()).append("\n").append(
								"ToneType = ").append(ToneType.RECORDING_TONE.getValue()).toString());
			}
		} catch (PropertyException propertyexception) {
			// Fallback when the tones property fails: one tone, repeat count 65535 and the
			// built-in recording frequencies and durations.
			toneCount = 1;
			repeatCount = 65535;
			frequencies1 = TonesProperty.DEFAULT_RECORDING_FIRST_FREQUENCIES;
			frequencies2 = TonesProperty.DEFAULT_RECORDING_SECOND_FREQUENCIES;
			durations = TonesProperty.DEFAULT_RECORDING_DURATIONS;
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"setRecordingTone--, EXCEPTION, DEFAULTS USED--()\n");
		}
		setToneConfig(ToneType.RECORDING_TONE.getValue(), toneCount, durations,
				repeatCount, frequencies1, frequencies2,
				integerproperty.getValue(), integerproperty1.getValue(), ToneDirection.NETWORK_PCM.getValue());
	}

	/**
	 * Monitoring tone uses fixed local volume 100 and remote volume 50; nothing is set without the
	 * tones property.
	 */
	private void setMonitoringTone() {
		TonesProperty tonesproperty = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
		if (tonesproperty != null) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(
						getClass().getName(),
						"?",
						(new StringBuilder())
								.append("setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--")
								.append(tonesproperty.describe(TonesProperty.MONITORING))
								.append("Local Volume = ")
								.append(100)
								.append("\n")
								.append("Remote Volume = ")
								.append(50)
								.append("\n")
								.append("ToneType = ")
								.append(ToneType.MONITORING_TONE.getValue())
								.toString());
			setToneConfig(ToneType.MONITORING_TONE.getValue(), tonesproperty.getToneCount(TonesProperty.MONITORING),
					tonesproperty.getDurations(TonesProperty.MONITORING), tonesproperty.getRepeatCount(TonesProperty.MONITORING),
					tonesproperty.getFirstFrequencies(TonesProperty.MONITORING), tonesproperty.getSecondFrequencies(TonesProperty.MONITORING),
					100, 50, ToneDirection.NETWORK_PCM.getValue());
		}
	}

	/**
	 * Failure of MediaTermination.beepToneConfiguration is only logged.
	 */
	private void setToneConfig(int toneType, short toneCount, short durations[], int repeatCount,
			short frequencies1[], short frequencies2[], int localVolume, int remoteVolume,
			int tToneDirection) {
		int i = -1;
		i = MediaTermination.beepToneConfiguration(toneType, toneCount, durations, repeatCount,
				frequencies1, frequencies2, localVolume, remoteVolume, tToneDirection);
		if (i <= -1 && TraceDefaults.checkLevel(LogLevel.WARN)) {
			TraceDefaults.traceInterface.warning(getClass().getName(), "?",
					(new StringBuilder()).append("setBeepToneConfiguration failed, (").append(
							MediaTermination.getLastError()).append(")").toString());
		}
	}

	/**
	 * Sends configuration type 5 with the vendor recording tone flag; a missing property leaves it
	 * false. The MediaTermination result is returned, and initialize warns when it is -1 or less.
	 */
	final int applyRecordingToneConfig() {
		boolean recordingToneEnabled = false;
		try {
			RecordingToneProperty recordingtoneproperty;
			recordingtoneproperty = (RecordingToneProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.recordingtone");
			recordingToneEnabled = recordingtoneproperty.isEnabled();
		} catch (PropertyException propertyexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(propertyexception);
		}
		if (TraceDefaults.checkLevel(LogLevel.INFO))
			TraceDefaults.traceInterface.info(
					getClass().getName(),
					"?",
					(new StringBuilder())
							.append(
									"controlRecordingToneConfiguration, VALUES PASSED TO MEDIATERMINATION--")
							.append("(type:5,")
							.append("recordingToneEnabled:").append(recordingToneEnabled).append(")\n").toString());
		return MediaTermination.setConfiguration(5, recordingToneEnabled);
	}

	/**
	 * The locale's first recording duration, or the built-in first entry when any exception occurs
	 * while reading it.
	 */
	private static final int getDefaultRecToneDuration() {
		short durations[];
		try {
			TonesProperty tonesproperty = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
			durations = tonesproperty.getDurations(TonesProperty.RECORDING);
		} catch (Exception _ex) {
			return TonesProperty.DEFAULT_RECORDING_DURATIONS[0];
		}
		return durations[0];
	}

	/**
	 * When the locale default changes, the configured duration follows only if it still equals the
	 * old default: old 200, new 300, configured 200 commits 300; configured 150 is kept. The new
	 * default is remembered either way.
	 */
	private void updateDefaultRecToneDuration() {
		int newDefault = getDefaultRecToneDuration();
		if (newDefault != currentRecToneDuration) {
			int configuredDuration = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneduration")).getValue();
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", (new StringBuilder()).append(
						"updateDefaultRecToneDuration--(currentDefault:").append(newDefault).append(
						",defaultRecToneDuration:").append(currentRecToneDuration).append(
						",recToneDurationValue:").append(configuredDuration).append(")\n").toString());
			if (configuredDuration == currentRecToneDuration)
				PropertyHelper
						.commitIntegerProperty(
								"device.settings.config.vendorconfig.recordingtoneduration", newDefault);
			currentRecToneDuration = newDefault;
		}
	}

	private final void initDeviceBandwidths() {
		setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
		setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
	}

	/**
	 * Device 1 is the headset and 0 the handset. When the UI control property is true the user's
	 * wideband property decides, otherwise the admin enable property; true sends 201, false 200.
	 * Any other property name is logged and nothing is sent.
	 */
	final void setDeviceBandwidth(String propertyName) {
		boolean succeeded = false;
		int device = -1;
		BooleanProperty booleanproperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(propertyName);
		int bandwidth = 201;
		if (propertyName.equals("device.settings.mediamanager.widebandheadset")) {
			device = 1;
			BooleanProperty booleanproperty1 = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol");
			BooleanProperty booleanproperty2 = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.headsetwidebandenable");
			if (booleanproperty1.getValue())
				bandwidth = booleanproperty.getValue() ? 201 : 200;
			else
				bandwidth = booleanproperty2.getValue() ? 201 : 200;
		} else if (propertyName.equals("device.settings.mediamanager.widebandhandset")) {
			device = 0;
			BooleanProperty booleanproperty3 = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol");
			WideBandAdminHandsetProperty widebandadminhandsetproperty = (WideBandAdminHandsetProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.vendorconfig.handsetwidebandenable");
			if (booleanproperty3.getValue())
				bandwidth = booleanproperty.getValue() ? 201 : 200;
			else
				bandwidth = widebandadminhandsetproperty.isEnabled() ? 201 : 200;
		} else {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.error(getClass().getName(), "?",
						(new StringBuilder()).append(
								"setDeviceBandwidth--ERROR(thePropertyName:").append(propertyName).append(")")
								.toString());
			return;
		}
		succeeded = MediaTermination.setDeviceBandwidth(device, bandwidth) > -1;
		if (!succeeded && TraceDefaults.checkLevel(LogLevel.WARN))
			TraceDefaults.traceInterface.warning(
					getClass().getName(),
					"?",
					(new StringBuilder())
							.append("setDeviceBandwidth--MediaTermination.setDeviceBandwidth returned ERROR(")
							.append("whichDevice:").append(device).append(",whatBandwidth:").append(bandwidth)
							.append(",ErrorCode:").append(MediaTermination.getLastError())
							.append(")").toString());
	}

	/**
	 * Enabled when the device setting is enabled, or when it is auto and the system setting is
	 * enabled: auto with system on enables, auto with system off disables.
	 */
	final void setDeviceG722Codec() {
		SystemG722AdvertiseProperty systemg722advertiseproperty = (SystemG722AdvertiseProperty) SystemManager
				.getPropertyManager().getProperty("device.settings.mediamanager.systemg722");
		DeviceG722AdvertiseProperty deviceg722advertiseproperty = (DeviceG722AdvertiseProperty) SystemManager
				.getPropertyManager().getProperty("device.settings.mediamanager.deviceg722");
		boolean enabled = false;
		if (deviceg722advertiseproperty.isEnabled())
			enabled = true;
		else if (deviceg722advertiseproperty.isAuto() && systemg722advertiseproperty.isEnabled())
			enabled = true;
		if (TraceDefaults.checkLevel(LogLevel.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(), "?", (new StringBuilder()).append(
					"setDeviceG722Codec--(systemG722Property.getValue():").append(
					systemg722advertiseproperty.getValue()).append(
					",deviceG722Property.getValue():").append(deviceg722advertiseproperty.getValue())
					.append(",enabled:").append(enabled).append(")\n").toString());
		if (MediaTermination.setG722Codec(enabled) <= -1) {
			if (TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(
						getClass().getName(),
						"?",
						(new StringBuilder())
								.append("MediaTermination.setG722Codec returned ERROR(,ErrorCode:")
								.append(MediaTermination.getLastError()).append(")").toString());
		}
	}

	/**
	 * A tone failure is traced at info level; the mute change itself still applies.
	 */
	private void playMuteTone(boolean muteOn) {
		try {
			if (muteOn) {
				playTone(ToneType.MUTE_ON_TONE, ToneDirection.PCM, 0, false);
			} else {
				playTone(ToneType.MUTE_OFF_TONE, ToneDirection.PCM, 0, false);
			}
		} catch (MediaManagerException mediamanagerexception) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"Failed to play mute/unmute tone");
		}
	}

	/**
	 * Another application holds the mute resource, so the mute it set is kept.
	 */
	final boolean hasMuteReservation() {
		// True only when this model holds a live reservation that is not active and another owner
		// currently holds the mute resource.
		return muteReservation != null && !muteReservation.isActive() && !muteReservation.isDetached()
				&& muteReservation.getOwner().getCurrent() != null;
	}

	/**
	 * Receive-only: a receive stream exists or is requested with no transmit stream, no transmit
	 * request and no call side tone. During a call sideToneActive is set, so this is false and
	 * toggleMute may mute.
	 */
	final boolean isRxActive() {
		return (rxStreamActive || rxRequested) && !txStreamActive && !txRequested
				&& !sideToneActive;
	}

	final boolean isNotRxActive() {
		return !isRxActive();
	}

	/**
	 * The same flag controls both the prompt and the tone.
	 */
	void applyMute(boolean newState, boolean playTone) {
		setMuteState(newState, playTone, playTone);
	}

	/**
	 * Prompt first, then the key state, then MediaTermination; the tone plays after muting but
	 * before unmuting.
	 */
	private void setMuteState(boolean newState, boolean showPrompt, boolean playTone) {
		if (showPrompt) {
			sliderFeature.setVisible(false);
			if (newState) {
				showPrompt(LocalizedStrings.getString(457), 2000L, 0);
			} else {
				showPrompt(LocalizedStrings.getString(458), 2000L, 0);
			}
		}
		int muteState = 0;
		if (newState) {
			muteFeature.setState(InputFeature.STATE_ACTIVE.getValue());
			muteState = MediaTermination.mute(true);
			if (playTone)
				playMuteTone(newState);
		} else {
			muteFeature.setState(InputFeature.STATE_INACTIVE.getValue());
			if (playTone)
				playMuteTone(false);
			muteState = MediaTermination.mute(false);
		}
		// The mute-active property changes only when MediaTermination returns 0; the peer message
		// and the mutestate property are sent whatever the result.
		if (muteState == 0)
			muteActiveProperty.setValue(newState);
		else if (TraceDefaults.checkLevel(LogLevel.WARN))
			TraceDefaults.traceInterface.warning(getClass().getName(), "?",
					(new StringBuilder()).append("can not ").append(newState ? "mute" : "unmute").append(
							" since muteResult = ").append(muteState).toString());
		sendMuteMessage(newState);
		setBooleanProperty("device.settings.mediamanager.mutestate", newState, false);
	}

	/**
	 * The ringer volume has no master copy and is left alone. With onhookReset only the fields
	 * change; otherwise all four volumes are sent to MediaTermination.
	 */
	void resetVolumeSettings(boolean onhookReset) {
		if (TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					"resetVolumeSettings(): setting current volumes to master volumes, masterHandsetVolumeLevel="
							+ masterHandsetVolume + " " + "masterHeadsetVolumeLevel="
							+ masterHeadsetVolume + " " + "masterSpeakerVolumeLevel="
							+ masterSpeakerVolume);
		handsetVolume = masterHandsetVolume;
		headsetVolume = masterHeadsetVolume;
		speakerVolume = masterSpeakerVolume;
		if (!onhookReset) {
			if (TraceDefaults.checkLevel(LogLevel.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"resetVolumeSettings(): setting volumes in MT, handsetVolumeLevel="
								+ handsetVolume + " " + "headsetVolumeLevel=" + headsetVolume
								+ " " + "speakerVolumeLevel=" + speakerVolume + " "
								+ "ringerVolumeLevel=" + ringerVolume);
			MediaTermination.setVolume(0, handsetVolume);
			MediaTermination.setVolume(1, headsetVolume);
			MediaTermination.setVolume(2, speakerVolume);
			MediaTermination.setVolume(3, ringerVolume);
		}
	}

	/**
	 * Stops the ring timer, hides the slider and softkeys, unmarks the ringer reservation and
	 * leaves volumeAdjustState idle.
	 */
	final void cancelVolumeAdjust() {
		stopRingTimer();
		sliderFeature.setVisible(false);
		ringerReservation.setMarked(false);
		volumeAdjustState = -1;
		updateSoftkeyBar(false);
	}

	@Override
	public boolean isBusy() {
		return txStreamActive || rxStreamActive || rxRequested || txRequested || sideToneActive;
	}

	/**
	 * Precedence: both sides gives RX_TX, transmit only TX_ONLY, receive only RX_ONLY; with no
	 * stream VIEO when video is enabled, else 0.
	 */
	final void updateServicesStreamState() {
		if ((txStreamActive || txRequested) && (rxStreamActive || rxRequested))
			servicesStreamFeature.setState(ServicesStreamFeature.RX_TX.getValue());
		else if (txStreamActive || txRequested) {
			servicesStreamFeature.setState(ServicesStreamFeature.TX_ONLY.getValue());
		} else if (rxStreamActive || rxRequested) {
			servicesStreamFeature.setState(ServicesStreamFeature.RX_ONLY.getValue());
		} else if (videoEnableProperty.getValue()) {
			servicesStreamFeature.setState(ServicesStreamFeature.VIEO.getValue());
		} else {
			servicesStreamFeature.setState(0);
		}
	}

	/**
	 * Builds a notifyMediaEvent "stopped" document and appends it to the URI only when the URI
	 * carries no extra part already. Nothing is sent when either string is empty.
	 */
	private void sendStopEvent(String addressType, String address) {
		// Any origin except "application" is normalised to "user".
		if (!originator.equals("application"))
			originator = "user";
		if (!addressType.equals("") && !address.equals("")) {
			StringBuffer cMessage = new StringBuffer();
			cMessage.append((new StringBuilder()).append(
					"<notifyMediaEvent type=\"stopped\" origin=\"").append(originator)
					.append("\">\r\n").toString());
			cMessage.append((new StringBuilder()).append("<mediaStream id=\"").append(
					addressType).append("\"/>\r\n").toString());
			cMessage.append("</notifyMediaEvent>\r\n");
			NotifyUri notificationURI = new NotifyUri(address);
			if (notificationURI.getExtra().equals(""))
				notificationURI.appendParameter(cMessage.toString());
			PushNotifier.send(notificationURI.getUrl());
		}
		originator = "user";
	}

	/**
	 * The transmit side is closed through the ingress calls and the receive side through the
	 * egress calls; each flag is cleared only when its close did not throw, and failures are
	 * traced.
	 */
	void releaseStreams(boolean rx, boolean tx) {
		if (tx)
			if (txStreamActive) {
				try {
					closeIngressChannel(1, -1, NamedId.NONE, 1);
					txStreamActive = false;
				} catch (MediaManagerException mediamanagerexception) {
					if (TraceDefaults.checkLevel(LogLevel.ERROR))
						TraceDefaults.traceInterface.exception(mediamanagerexception);
				}
			} else if (txRequested) {
				try {
					closeHootNHollerIngress(1, -1);
					txRequested = false;
				} catch (MediaManagerException mediamanagerexception1) {
					if (TraceDefaults.checkLevel(LogLevel.ERROR))
						TraceDefaults.traceInterface.exception(mediamanagerexception1);
				}
			}
		if (rx)
			if (rxStreamActive) {
				try {
					closeEgressChannel(1, -1, NamedId.NONE, 1);
					rxStreamActive = false;
				} catch (MediaManagerException mediamanagerexception2) {
					if (TraceDefaults.checkLevel(LogLevel.ERROR))
						TraceDefaults.traceInterface.exception(mediamanagerexception2);
				}
			} else if (rxRequested) {
				try {
					closeHootNHollerEgress(1, -1);
					rxRequested = false;
				} catch (MediaManagerException mediamanagerexception3) {
					if (TraceDefaults.checkLevel(LogLevel.ERROR))
						TraceDefaults.traceInterface.exception(mediamanagerexception3);
				}
			}
		String sendEvent = "";
		String recvEvent = "";
		// One notifier for both sides gets a single "sendReceive:-1" event when both are released;
		// otherwise each released side with an address gets "send:-1" or "receive:-1" and only its
		// id is cleared.
		if (!sendId.equals("") || !receiveId.equals("")) {
			if (sendId.equals(receiveId) && tx && rx) {
				sendStopEvent("sendReceive:-1", sendId);
				receiveId = "";
				sendId = "";
			} else {
				if (tx && !sendId.equals("")) {
					sendStopEvent("send:-1", sendId);
					sendId = sendEvent;
				}
				if (rx && !receiveId.equals("")) {
					sendStopEvent("receive:-1", receiveId);
					receiveId = recvEvent;
				}
			}
		}
		updateServicesStreamState();
	}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}

	/**
	 * Reserves the ringer resource at level 30 with ringerListener, whose grant and preemption
	 * drive the state machine.
	 */
	private void subscribeRingerResource() {
		ringerReservation = SystemManager.getService("mediamanager.ringer.resource").reserve(
				ringerListener, 30);
	}

	/**
	 * Two-step prompt: state 0 shows prompt 393, restarts the ring timer with 2000 and moves to 1;
	 * state 1 shows prompt 394, hides the softkeys and returns to -1.
	 */
	final void advanceVolumeAdjust() {
		switch (volumeAdjustState) {
		case -1:
			sliderFeature.setVisible(false);
			break;

		case 0: // '\0'
			showPrompt(LocalizedStrings.getString(393), 2000L, 0);
			startRingTimer(2000);
			volumeAdjustState = 1;
			sliderFeature.setVisible(false);
			break;

		case 1: // '\001'
			showPrompt(LocalizedStrings.getString(394), 2000L, 0);
			volumeAdjustState = -1;
			updateSoftkeyBar(false);
			sliderFeature.setVisible(false);
			break;

		default:
			break;
		}
	}

	@Override
	public AppEvent getSliderFeature() {
		return sliderFeature;
	}

	@Override
	public AppEvent getAudioPathFeature() {
		return audioPathFeature;
	}

	@Override
	public AppEvent getServicesStreamFeature() {
		return servicesStreamFeature;
	}

	@Override
	public AppEvent getMuteFeature() {
		return muteFeature;
	}

	@Override
	public AppEvent getSpeakerFeature() {
		return speakerFeature;
	}

	@Override
	public AppEvent getHeadsetFeature() {
		return headsetFeature;
	}

	@Override
	public AppEvent getCameraFeature() {
		return cameraFeature;
	}

	/**
	 * Holds one listener: a second subscribe is refused until the first is removed.
	 */
	@Override
	public void addVieoListener(VieoListener ivieolistener) {
		if (vieoListener == null) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "IVieoListener subscribed");
			vieoListener = ivieolistener;
		} else if (TraceDefaults.checkLevel(LogLevel.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?", "IVieoListener subscribe failed");
		}
	}

	@Override
	public void removeVieoListener(VieoListener ivieolistener) {
		// Only a listener equal to the one held is removed; others are logged and ignored.
		if (vieoListener.equals(ivieolistener)) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						"IVieoListener unsubscribed");
			vieoListener = null;
		} else if (TraceDefaults.checkLevel(LogLevel.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
					"IVieoListener unsubscribe failed");
		}
	}

	/**
	 * The message is the single id int, passed through ByteSwapper.swap and written by
	 * DataOutputStream, so 4 bytes reach MediaTermination.
	 */
	public void sendMuteMessage(boolean start) {
		int id = start ? CastMuteStartMessageID : CastMuteStopMessageID;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper.swap(id));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
	}

	public void sendSpeakerMessage(boolean start) {
		int id = start ? CastSpeakerStartMessageID : CastSpeakerStopMessageID;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper.swap(id));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
	}

	/**
	 * A start message carries the codec as a second int (8 bytes); a stop sends only the id (4
	 * bytes).
	 */
	public void sendStreamMessage(boolean start, int codec) {
		int id = start ? CastStreamStartMessageWithCodecID : CastStreamStopMessageID;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper.swap(id));
			if (start)
				dataoutputstream.writeInt(ByteSwapper.swap(codec));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
	}

	@Override
	public void notifyStateChanged(NamedId callId, CallState callState) {
		// DIALING shares OFFHOOK's value 1, both hold states map to 8, and any other call state
		// stays 0 like inactive.
		int state = 0;
		byte IDLE = 0;
		byte OFFHOOK = 1;
		byte DIALING = 1;
		byte RING_OUT = 3;
		byte RING_IN = 4;
		byte CONNECTED = 5;
		byte HOLD = 8;
		byte REMOTE_IN_USE = 13;
		byte PREPARATION = 12;
		byte REVERTING = 15;
		// Locked on MediaTermination.class while the state is mapped and the message sent.
		synchronized (MediaTermination.class) {
			if (callState.equals(CallState.inactive))
				state = IDLE;
			else if (callState.equals(CallState.offHook))
				state = OFFHOOK;
			else if (callState.equals(CallState.dialing))
				state = DIALING;
			else if (callState.equals(CallState.proceeding))
				state = PREPARATION;
			else if (callState.equals(CallState.ringOut))
				state = RING_OUT;
			else if (callState.equals(CallState.ringIn))
				state = RING_IN;
			else if (callState.equals(CallState.connected))
				state = CONNECTED;
			else if (callState.equals(CallState.remoteInUse))
				state = REMOTE_IN_USE;
			else if (callState.equals(CallState.localHold)
					|| callState.equals(CallState.remoteHold))
				state = HOLD;
			else if (callState.equals(CallState.holdReverted))
				state = REVERTING;
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			// Seven ints, 28 bytes: id, state, call id type, call id, then three zeros.
			try {
				dataoutputstream.writeInt(ByteSwapper.swap(CastCallStateMessageID));
				dataoutputstream.writeInt(ByteSwapper.swap(state));
				dataoutputstream.writeInt(ByteSwapper.swap(callId.getType()));
				dataoutputstream.writeInt(ByteSwapper.swap(callId.getId()));
				dataoutputstream.writeInt(ByteSwapper.swap(0));
				dataoutputstream.writeInt(ByteSwapper.swap(0));
				dataoutputstream.writeInt(ByteSwapper.swap(0));
				byte data[] = bytearrayoutputstream.toByteArray();
				MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
			} catch (IOException ioexception) {
				if (TraceDefaults.checkLevel(LogLevel.ERROR))
					TraceDefaults.traceInterface.exception(ioexception);
			}
		}
	}

	/**
	 * Pads with '\0' or truncates to exactly len characters and forces the last one to '\0':
	 * ("abc", 5) gives "abc" plus two NULs, ("abcdef", 4) gives "abc\0". len must be at least 1.
	 */
	public static String maxLenString(String text, int len) {
		StringBuffer buffer = new StringBuffer(text);
		buffer.setLength(len);
		buffer.setCharAt(len - 1, '\0');
		return buffer.toString();
	}

	@Override
	public void notifyInfoChanged(NamedId callId, CallAgentApp callApp) {
		if (TraceDefaults.checkLevel(LogLevel.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(), "?", "IVieo.callInfoChanged()");
		// 1 inbound, 2 outbound, 3 forward, 0 otherwise; direction 0 treats the called party as
		// remote, as for outbound.
		int direction = 0;
		if (callApp.getCallParty().equals(CallDirection.INBOUND))
			direction = 1;
		else if (callApp.getCallParty().equals(CallDirection.OUTBOUND))
			direction = 2;
		else if (callApp.getCallParty().equals(CallDirection.FORWARD))
			direction = 3;
		// The remote party is the caller of an incoming call and the called party otherwise.
		CallParty party = callApp.getParty();
		CallAgentNumber remoteParty = direction == 1 ? party.callingParty : party.calledParty;
		CallAgentNumber localParty = direction == 1 ? party.calledParty : party.callingParty;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		int displayNameLen = 40;
		int displayNumberLen = 24;
		try {
			// writeBytes keeps one byte per character, so every string is a fixed field of 40
			// (name) or 24 (number) bytes and the whole message is always 388 bytes.
			dataoutputstream.writeInt(ByteSwapper.swap(CastCallInfoMessageID));
			dataoutputstream.writeBytes(maxLenString(remoteParty.name,
					displayNameLen));
			dataoutputstream.writeBytes(maxLenString(remoteParty.number,
					displayNumberLen));
			dataoutputstream.writeBytes(maxLenString(localParty.name,
					displayNameLen));
			dataoutputstream.writeBytes(maxLenString(localParty.number,
					displayNumberLen));
			dataoutputstream.writeInt(ByteSwapper.swap(callId.getType()));
			dataoutputstream.writeInt(ByteSwapper.swap(callId.getId()));
			dataoutputstream.writeInt(ByteSwapper.swap(direction));
			dataoutputstream
					.writeBytes(maxLenString("", displayNameLen));
			dataoutputstream.writeBytes(maxLenString("",
					displayNumberLen));
			dataoutputstream
					.writeBytes(maxLenString("", displayNameLen));
			dataoutputstream.writeBytes(maxLenString("",
					displayNumberLen));
			dataoutputstream.writeInt(ByteSwapper.swap(42));
			dataoutputstream.writeInt(ByteSwapper.swap(43));
			dataoutputstream.writeBytes(maxLenString("",
					displayNumberLen));
			dataoutputstream.writeBytes(maxLenString("",
					displayNumberLen));
			dataoutputstream.writeBytes(maxLenString("",
					displayNumberLen));
			dataoutputstream.writeBytes(maxLenString("",
					displayNumberLen));
			dataoutputstream.writeInt(ByteSwapper.swap(3));
			dataoutputstream.writeInt(ByteSwapper.swap(1));
			dataoutputstream.writeInt(ByteSwapper.swap(-1091576147));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
	}

	/**
	 * Each listener kind holds one slot: add replaces any earlier listener and remove clears the
	 * slot whatever listener is passed.
	 */
	@Override
	public int addCameraListener(IMediaCameraListener imediacameralistener) {
		registeredCameraListener = imediacameralistener;
		return 0;
	}

	@Override
	public int removeCameraListener(IMediaCameraListener imediacameralistener) {
		registeredCameraListener = null;
		return 0;
	}

	@Override
	public int addBrightListener(IMediaBrightListener imediabrightlistener) {
		registeredBrightListener = imediabrightlistener;
		return 0;
	}

	@Override
	public int removeBrightListener(IMediaBrightListener imediabrightlistener) {
		registeredBrightListener = null;
		return 0;
	}

	@Override
	public int addZoomListener(IMediaZoomListener imediazoomlistener) {
		registeredZoomListener = imediazoomlistener;
		return 0;
	}

	@Override
	public int removeZoomListener(IMediaZoomListener imediazoomlistener) {
		registeredZoomListener = null;
		return 0;
	}

	@Override
	public int addPanListener(IMediaPanListener imediapanlistener) {
		registeredPanListener = imediapanlistener;
		return 0;
	}

	@Override
	public int removePanListener(IMediaPanListener imediapanlistener) {
		registeredPanListener = null;
		return 0;
	}

	/**
	 * On -1 the error is thrown; if no error code is pending, throwLastError returns 0 and that is
	 * the version returned.
	 */
	@Override
	public int getVersion() throws MediaManagerException {
		int i = MediaTermination.getVersion();
		if (i == -1)
			i = throwLastError();
		return i;
	}

	@Override
	public String getDspVersion(int codecChannelMode) {
		return MediaTermination.getDSPVersion(codecChannelMode);
	}

	@Override
	public int getRtcpEnabled() {
		return MediaTermination.getRTCPEnabled();
	}

	/**
	 * The first active ingress slot decides: IP type 0 gives "IPv4", 1 "IPv6", anything else
	 * localized string 879; with no active slot the result is "".
	 */
	@Override
	public String getActiveIpType() {
		StringBuffer buf = new StringBuffer();
		boolean found = false;
		int i = 0;
		do {
			if (i >= 5 || found)
				break;
			if (ingressChannels[i] != null && ingressChannels[i].active == true) {
				int ipType = ingressChannels[i].ipType;
				if (ipType == 0) {
					buf.append("IPv4");
					found = true;
				} else if (ipType == 1) {
					buf.append("IPv6");
					found = true;
				} else {
					buf.append(LocalizedStrings.getString(879));
					found = true;
				}
			}
			i++;
		} while (true);
		return buf.toString();
	}

	@Override
	public int getEgressIndex() {
		return egressIndex;
	}

	/**
	 * Lowest active slot, which can differ from getEgressIndex when the current channel was not
	 * the first opened.
	 */
	@Override
	public int getActiveEgressIndex() {
		for (int i = 0; i < egressChannels.length; i++) {
			if (egressChannels[i] != null && egressChannels[i].active == true) {
				if (TraceDefaults.checkLevel(LogLevel.DEBUG))
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
							" Active Stream Id is " + i);
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getActiveEgressCount() {
		int activeStreamCount = 0;
		for (int i = 0; i < egressChannels.length; i++) {
			if (egressChannels[i] != null && egressChannels[i].active == true)
				activeStreamCount++;
		}
		return activeStreamCount;
	}

	@Override
	public int getPrimaryEgressIndex() {
		return primaryEgressIndex;
	}

	/**
	 * Channel id of the slot at the current egress index, or -1 when there is none.
	 */
	@Override
	public int getCurrentChannelId() {
		int currentStreamId = getEgressIndex();
		if (currentStreamId > -1 && currentStreamId <= egressChannels.length
				&& egressChannels[currentStreamId] != null) {
			if (TraceDefaults.checkLevel(LogLevel.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?",
						egressChannels[currentStreamId].toString());
			return egressChannels[currentStreamId].channelId;
		} else {
			return -1;
		}
	}

	@Override
	public int getCurrentEncryption() {
		int currentStreamId = getEgressIndex();
		if (currentStreamId > -1 && currentStreamId <= egressChannels.length
				&& egressChannels[currentStreamId] != null)
			return egressChannels[currentStreamId].encryptionType.encryptionValue;
		else
			return -1;
	}

	@Override
	public int getEgressChannelCount(int streamType) throws MediaManagerException {
		int result = MediaTermination.getNumberOfEgressChannels(streamType);
		if (result <= -1)
			result = throwLastError();
		return result;
	}

	@Override
	public int reserveChannel(int thisChannelId, int port, int payloadType, short thisTimeout) {
		return MediaTermination.reserveChannel(thisChannelId, port, payloadType, thisTimeout);
	}

	@Override
	public int releaseChannel(int thisChannelId, int port, int payloadType) {
		return MediaTermination.releaseChannel(thisChannelId, port, payloadType);
	}

	@Override
	public int setDtmfConfig(int config) {
		return MediaTermination.setDtmfConfig(config);
	}

	/**
	 * 0 checks the IPv4 stack; any other value is treated as IPv6.
	 */
	public boolean isIpStackSupported(int thisIpType) {
		boolean rc;
		if (thisIpType == 0) {
			rc = ipStacksStateProperty.isIpv4Enabled();
		} else {
			rc = ipStacksStateProperty.isIpv6Enabled();
		}
		if (TraceDefaults.checkLevel(LogLevel.DEBUG))
			TraceDefaults.traceInterface
					.debug(getClass().getName(), "?",
							(new StringBuilder())
									.append("MediaManagerModel.getSupportsThisIpStreamFormat() ")
									.append("thisIpType=").append(thisIpType).append(" ")
									.append("rc=").append(rc).toString());
		return rc;
	}

	/**
	 * Throws before anything opens when the address's IP stack is off. Example: payload type 28
	 * gives media type 2 and a recorded slot; the first slot opened becomes current and primary,
	 * then listeners receive the host address for that IP type.
	 */
	@Override
	public short addEgressConnections(int thisChannelId, int thisTimeout, NamedId document,
			int payloadType, int maxFramesPerPacket, short dtmfRelayEnabled, IpAddress thisIpAddr,
			int remotePorts[], int errorCount, int encryptionType, short capabilityEncryptionPort,
			short capabilityClearPort, byte capabilityKey1[], byte capabilityKey2[],
			int voIPAttribute, MixingMode mixingMode, MixingParty mixingParty)
			throws MediaManagerException {
		if (!isIpStackSupported(thisIpAddr.getIpType())) {
			if (TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults
						.traceInterface
						.warning(getClass().getName(), "?",
								(new StringBuilder()).append("openEgressChannel, IP stack =")
										.append(thisIpAddr.getIpType()).append(
												" currently not operational").toString());
			throw new MediaManagerException(-1,
					"Requested IP stack currently not operational");
		}
		// Any timeout but -1 first releases the services receive stream so a call stream can take
		// over.
		if (thisTimeout != -1)
			releaseStreams(true, false);
		int mediaType = 1;
		switch (payloadType) {
		case 27: // '\033'
		case 28: // '\034'
		case 29: // '\035'
		case 30: // '\036'
		case 31: // '\037'
		case 32: // ' '
		case 33: // '!'
			mediaType = 2;
			break;
		default:
			break;
		}
		// The second int is the channel key. It is document's id, or thisTimeout when document is
		// NONE. closeEgressChannel rebuilds the key the same way, so open and close must receive
		// matching arguments.
		int channel = MediaTermination.openEgressChannel(new int[] {
				thisChannelId, document.equals(NamedId.NONE) ? thisTimeout : document.getId(), mediaType,
				payloadType, maxFramesPerPacket, thisIpAddr.getIpType(), voIPAttribute, mixingMode.getValue(),
				mixingParty.getValue() }, thisIpAddr.getAddress(),
				dtmfRelayEnabled, remotePorts, errorCount, encryptionType,
				capabilityEncryptionPort, capabilityClearPort, capabilityKey1, capabilityKey2);
		// The slot is recorded whenever MediaTermination reports one, before the open result is
		// checked.
		int egressChannel = MediaTermination.getLastOpenEgressChannel();
		if (egressChannel >= 0) {
			if (egressIndex == -1) {
				primaryEgressIndex = egressChannel;
				egressIndex = egressChannel;
			}
			recordEgressChannel(thisChannelId, document.equals(NamedId.NONE) ? thisTimeout : document
					.getId(), mediaType, egressChannel, encryptionType, voIPAttribute, thisIpAddr
					.getIpType());
		}
		// On failure throwLastError throws if an error code exists; otherwise the negative channel
		// value is replaced by 0 and returned.
		if (channel <= -1)
			channel = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			String hostIpAddress = getHostIpAddress(thisIpAddr.getIpType());
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null) {
					StreamingEncryptionTypes encryptionTypeVar = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;
					if (encryptionType == StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
						encryptionTypeVar = StreamingEncryptionTypes.ENCRYPTED_MEDIA;
					thisListener.startStream(document, 2, 1, hostIpAddress,
							"", (short) channel, (short) 0,
							payloadType, maxFramesPerPacket, mixingMode.getValue(), mixingParty.getValue(),
							encryptionTypeVar.encryptionValue);
				}
			}
		}
		return (short) channel;
	}

	/**
	 * Payload types outside 0..3 set local error -20 and throw through throwLastError. The slot is
	 * looked up with the same key as the open, and clearing the current index leaves the primary
	 * index as it is.
	 */
	@Override
	public int closeEgressChannel(int thisChannelId, int thisTimeout, NamedId document, int payloadType)
			throws MediaManagerException {
		int result = -1;
		if (payloadType < 0 || payloadType >= 4) {
			lastError = -20;
			result = -1;
		} else {
			int channelOffset = releaseEgressChannelInfo(thisChannelId, document.equals(NamedId.NONE) ? thisTimeout : document.getId(), payloadType);
			if (channelOffset == egressIndex)
				egressIndex = -1;
			result = MediaTermination.closeEgressChannel(thisChannelId, document.equals(NamedId.NONE) ? thisTimeout : document.getId(), payloadType);
		}
		if (result <= -1)
			result = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.stopStream(document, 2);
			}
		}
		return result;
	}

	@Override
	public int getIngressChannelCount(int streamType) throws MediaManagerException {
		int result = MediaTermination.getNumberOfIngressChannels(streamType);
		if (result <= -1) {
			result = throwLastError();
		}
		return result;
	}

	/**
	 * Like addEgressConnections but for ingress: a timeout other than -1 first releases the
	 * services transmit stream, and a successful open sends a stream-start message with the
	 * payload type. result[0] is the slot index.
	 */
	@Override
	public int[] openIngressStreams(int thisChannelId, int thisTimeout, NamedId document,
			IpAddress thisIpAddr, short remotePortCount, int capPayloadType, int capMaxPktsPerFrame,
			boolean capEgressTransmit, int errorCount, int encryptionType,
			short capabilityEncryptionPort, short capabilityClearPort, byte capabilityKey[],
			byte capabilityKey0[], int voIPAttribute, MixingMode mixingMode, MixingParty mixingParty)
			throws MediaManagerException {
		if (!isIpStackSupported(thisIpAddr.getIpType())) {
			if (TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults.traceInterface.warning(getClass().getName(), "?",
						(new StringBuilder()).append("openIngressChannel, IP stack =").append(
								thisIpAddr.getIpType()).append(" currently not operational").toString());
			throw new MediaManagerException(-1,
					"Requested IP stack currently not operational");
		}
		if (thisTimeout != -1)
			releaseStreams(false, true);
		int mediaType = 1;
		switch (capPayloadType) {
			case 27: // '\033'
			case 28: // '\034'
			case 29: // '\035'
			case 30: // '\036'
			case 31: // '\037'
			case 32: // ' '
			case 33: // '!'
				mediaType = 2;
				break;
			default:
				break;
		}
		int result[] = MediaTermination.openIngressChannel(new int[] {
				thisChannelId, document.equals(NamedId.NONE) ? thisTimeout : document.getId(), mediaType,
				thisIpAddr.getIpType(), capPayloadType, capMaxPktsPerFrame, errorCount, voIPAttribute,
				mixingMode.getValue(), mixingParty.getValue() }, thisIpAddr.getAddress(),
				remotePortCount, capEgressTransmit, encryptionType,
				capabilityEncryptionPort, capabilityClearPort, capabilityKey, capabilityKey0);
		int port = result[0];
		if (port >= 0) {
			if (ingressIndex == -1) {
				primaryIngressIndex = port;
				ingressIndex = port;
			}
			recordIngressChannel(thisChannelId, document.equals(NamedId.NONE) ? thisTimeout :
				document.getId(), mediaType, port, encryptionType, voIPAttribute, thisIpAddr.getIpType());
			sendStreamMessage(true, capPayloadType);
		}
		// The throwLastError result is not used; the MediaTermination array is returned as it
		// came.
		if (port <= -1)
			throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null) {
					StreamingEncryptionTypes encryptionTypeVar = StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA;
					if (encryptionType == StreamingEncryptionTypes.ENCRYPTED_MEDIA.encryptionValue)
						encryptionTypeVar = StreamingEncryptionTypes.ENCRYPTED_MEDIA;
					thisListener.startStream(document, 1, 1, "",
							thisIpAddr.toString(), (short) 0, remotePortCount, capPayloadType,
							capMaxPktsPerFrame, mixingMode.getValue(), mixingParty.getValue(), encryptionTypeVar.encryptionValue);
				}
			}
		}
		return result;
	}

	/**
	 * Payload types outside 0..3 throw with -20. The stream-stop message is sent before
	 * MediaTermination closes the channel, whatever the close result.
	 */
	@Override
	public int closeIngressChannel(int thisChannelId, int thisTimeout, NamedId document, int payloadType)
			throws MediaManagerException {
		if (payloadType < 0 || payloadType >= 4) {
			lastError = -20;
			int invalidResult = -1;
			return throwLastError();
		}
		if (releaseIngressChannelInfo(thisChannelId, document.equals(NamedId.NONE) ? thisTimeout :
				document.getId(), payloadType) == ingressIndex)
			ingressIndex = -1;
		sendStreamMessage(false, 0);
		int result = MediaTermination.closeIngressChannel(thisChannelId, document.equals(NamedId.NONE) ? thisTimeout :
			document.getId(), payloadType);
		if (result <= -1)
			result = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.stopStream(document, 1);
			}
		}
		return result;
	}

	/**
	 * Opens a hoot-n-holler egress channel; no slot is recorded, and listeners are told of an
	 * unencrypted stream without mixing under NamedId.NONE.
	 */
	@Override
	public int updateEgress(int thisChannelId, int thisTimeout, int capPayloadType, int capMaxPktsPerFrame,
			IpAddress thisIpAddr, short remotePortCount, int capTimeInterval) throws MediaManagerException {
		int result = MediaTermination.openHootNHollerEgressChannel(thisChannelId, thisTimeout, capPayloadType,
				capMaxPktsPerFrame, thisIpAddr.getIpType(), thisIpAddr.getAddress(), remotePortCount, capTimeInterval);
		if (result <= -1)
			result = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.startStream(NamedId.NONE, 2, 2,
							thisIpAddr.toString(), "", remotePortCount,
							(short) 0, capPayloadType, capMaxPktsPerFrame,
							MixingMode.MIXING_NONE.getValue(), MixingParty.MIXING_PARTY_NONE.getValue(),
							StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
			}
		}
		return result;
	}

	/**
	 * Listeners get stopStream for NamedId.NONE only when MediaTermination succeeds.
	 */
	@Override
	public int closeHootNHollerEgress(int thisChannelId, int thisTimeout) throws MediaManagerException {
		int result = MediaTermination.closeHootNHollerEgressChannel(thisChannelId, thisTimeout);
		if (result <= -1)
			result = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.stopStream(NamedId.NONE, 2);
			}
		}
		return result;
	}

	/**
	 * Ingress counterpart of updateEgress; listeners receive the remote address and port count.
	 */
	@Override
	public int updateIngress(int thisChannelId, int thisTimeout, int capPayloadType, int capMaxPktsPerFrame,
			IpAddress thisIpAddr, short remotePortCount, boolean capEgressTransmit) throws MediaManagerException {
		int result = MediaTermination.openHootNHollerIngressChannel(thisChannelId, thisTimeout, capPayloadType,
				capMaxPktsPerFrame, thisIpAddr.getIpType(), thisIpAddr.getAddress(), remotePortCount,
				capEgressTransmit);
		if (result <= -1)
			result = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.startStream(NamedId.NONE, 1, 2,
						"", thisIpAddr.toString(), (short) 0,
						remotePortCount, capPayloadType,
						capMaxPktsPerFrame, MixingMode.MIXING_NONE.getValue(),
						MixingParty.MIXING_PARTY_NONE.getValue(),
						StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
			}
		}
		return result;
	}

	@Override
	public int closeHootNHollerIngress(int thisChannelId, int thisTimeout) throws MediaManagerException {
		int result = MediaTermination.closeHootNHollerIngressChannel(thisChannelId, thisTimeout);
		if (result <= -1)
			result = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.stopStream(NamedId.NONE, 1);
			}
		}
		return result;
	}

	/**
	 * While idle the last busy snapshot is returned with element 43 zeroed, even when
	 * MediaTermination failed. While busy a failure throws, and success copies pegBuffer into
	 * pegCounts and returns pegBuffer itself, which the next call overwrites.
	 */
	@Override
	public int[] getPegs(int instance) throws MediaManagerException {
		int returnCode = MediaTermination.getPegs(instance, pegBuffer);
		if (returnCode <= -1 && isBusy()) {
			throw new MediaManagerException(returnCode, "MediaTermination.getPegs failed");
		}
		if (!isBusy()) {
			pegCounts[43] = 0;
			return pegCounts;
		}
		pegCounts = pegBuffer.clone();
		return pegBuffer;
	}

	@Override
	public int getCodecList(int streamType) throws MediaManagerException {
		int result = MediaTermination.getCodecList(streamType);
		if (result <= -1)
			result = throwLastError();
		return result;
	}

	/**
	 * Builds one entry per capability index from payload type and max frames; a count of 0 gives
	 * an empty list. A negative count gives null, and throwLastError throws only when an error
	 * code is pending.
	 */
	@Override
	public MediaCapabilityList getMediaCapabilityList() throws MediaManagerException {
		MediaCapabilityList capabilityList = null;
		MediaCapability capabilityListElements[] = null;
		int NumMediaCapabilities = MediaTermination.getNumMediaCapabilities();
		if (NumMediaCapabilities >= 0) {
			capabilityListElements = new MediaCapability[NumMediaCapabilities];
			for (int i = 0; i < NumMediaCapabilities; i++) {
				MediaCapability capabilityElement =
					new MediaCapability(
							MediaTermination.getMediaCapabilitiesPayloadType(i),
							MediaTermination.getMediaCapabilitiesMaxFramesPerPacket(i));
				capabilityListElements[i] = capabilityElement;
			}
			capabilityList = new MediaCapabilityList(capabilityListElements);
		} else {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.error(
						getClass().getName(),
						"?",
						(new StringBuilder()).append("getNumMediaCapabilities call failed, error = ").append(
								MediaTermination.getLastError()).toString());
			capabilityList = null;
		}
		if (capabilityList == null)
			throwLastError();
		return capabilityList;
	}

	@Override
	public int[] getVideoCapabilityList() {
		return mediaManager.getCapabilities();
	}

	/**
	 * Requests no longer marked active are hidden.
	 */
	@Override
	public MediaRingerRequest getRingerRequest() {
		if (ringerRequest != null && ringerRequest.active)
			return ringerRequest;
		else
			return null;
	}

	/**
	 * Ring 1 means stop. Any earlier request is completed, not released, before the new one takes
	 * its place.
	 */
	@Override
	public int startRinger(MediaRingerRequest thisRingerRequest) {
		if (thisRingerRequest.ring == 1)
			return stopRinger(thisRingerRequest);
		if (ringerRequest != null)
			ringerRequest.complete();
		ringerRequest = thisRingerRequest;
		// For file rings, an empty file completes the request at once with 0. An unreadable file
		// is only traced, and ringing still starts. A name that is not absolute names a file of the
		// data folder (a ring of the ring list).
		if (ringerRequest.ringId > 1) {
			ringerRequest.toneName = PathResolver.resolve(ringerRequest.toneName);
			try {
				FileInputStream testFile = new FileInputStream(ringerRequest.toneName);
				try {
					// Reading one byte tells an empty file (-1) from a usable one.
					if (testFile.read() == -1) {
						ringerRequest.complete();
						return 0;
					}
				} finally {
					testFile.close();
				}
			} catch (IOException ioexception) {
				if (TraceDefaults.checkLevel(LogLevel.ERROR))
					TraceDefaults.traceInterface.error(getClass().getName(), "?",
							ioexception.getMessage());
			}
		}
		if (ringerRequest.showIndicator)
			ringerActiveProperty.setValue(true);
		// Every ring but 5 goes to listeners and then MediaTermination, whose result is returned.
		if (ringerRequest.ring != 5) {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener
							.startRinger(ringerRequest.pattern, ringerRequest.ring, ringerRequest.ringId);
			}
			return MediaTermination.startRinger(ringerRequest.ring,
					ringerRequest.pattern == 2, ringerRequest.ringId, ringerRequest.toneName,
					0);
		}
		// Ring 5 never reaches MediaTermination: with pattern 2 the flash timer starts with 1000
		// and its firing ends the request through releaseRingerRequest; any other pattern returns
		// 0 with only the indicator set.
		if (ringerRequest.ring == 5 && ringerRequest.pattern == 2) {
			ringerFlashTimer.start(1000L, 1);
			pendingRingerRequest = thisRingerRequest;
		}
		return 0;
	}

	/**
	 * Called when the flash timer fires: clears the indicator, releases the current request and
	 * completes pendingRingerRequest.
	 */
	final void releaseRingerRequest() {
		if (ringerRequest != null) {
			if (ringerRequest.showIndicator)
				ringerActiveProperty.setValue(false);
			ringerRequest.release();
			ringerRequest = null;
		}
		pendingRingerRequest.complete();
	}

	/**
	 * Never throws: every exception, including the MediaManagerException from throwLastError, is
	 * traced and -1 returned. The passed request is completed even when it is not the one ringing.
	 */
	@Override
	public int stopRinger(MediaRingerRequest thisRingerRequest) {
		int returnCode;
		try {
			if (ringerRequest != null) {
				if (ringerRequest.showIndicator)
					ringerActiveProperty.setValue(false);
				// Cancelling the flash timer keeps releaseRingerRequest from running for a request
				// already ended here.
				if (ringerFlashTimer != null && ringerFlashTimer.isRunning())
					ringerFlashTimer.cancel();
				ringerRequest.release();
				ringerRequest = null;
			}
			returnCode = MediaTermination.stopRinger();
			thisRingerRequest.complete();
			if (returnCode <= -1)
				returnCode = throwLastError();
			else {
				ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
				for (int i = 0; i < listeners.length; i++) {
					IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
					if (thisListener != null)
						thisListener.stopRinger();
				}
			}
		} catch (Exception exception) {
			returnCode = -1;
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.error(getClass().getName(), "?", exception.getMessage());
		}
		return returnCode;
	}

	@Override
	public int playTone(ToneType tone, ToneDirection toneDirection, int duration, boolean useRecording)
			throws MediaManagerException {
		// Path 7 unless useRecording; then speaker property 1 gives path 2 and any other value
		// path 5. Listeners hear of the tone only on success.
		int tonePath = 7;
		if (useRecording) {
			if (speakerAudioPathProperty.getValue() == 1)
				tonePath = 2;
			else
				tonePath = 5;
		}
		int streamId = MediaTermination.startTone(tone.getValue(), toneDirection.getValue(), duration, tonePath);
		if (streamId <= -1)
			streamId = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.startTone(tone.getValue(), toneDirection.getValue(), duration);
			}
		}
		return streamId;
	}

	/**
	 * true sends EventSetSpeakerMode, false EventSetSpeakerModeOff; the result is always 1.
	 */
	@Override
	public int setSpeakerMode(boolean mute) {
		if (mute) {
			mediaMgrSm.handleAction(MediaMgrSM.EventSetSpeakerModeEvent);
		} else {
			mediaMgrSm.handleAction(MediaMgrSM.EventSetSpeakerModeOffEvent);
		}
		return 1;
	}

	/**
	 * Mute changes only when busy or when leaving hold, so holding an idle line does not mute it.
	 * A deferred hold disables the mute key until resetStreamingState re-enables it.
	 */
	@Override
	public int setHold(boolean hold, boolean applyNow) {
		if (isBusy() || !hold) {
			muted = hold;
			applyMute(hold, false);
		}
		if (!applyNow) {
			muteRequestedWhileBusy = true;
		} else {
			muteRequestedWhileBusy = false;
		}
		muteFeature.setEnabled(applyNow);
		return 1;
	}

	@Override
	public int playToneSequence(short loop, short freq0[], int gain0, short freq1[], short interval[], ToneDirection toneDirection,
			boolean useRecording) throws MediaManagerException {
		// Same path choice as playTone, but no listener is told of the custom tone.
		int tonePath = 7;
		if (useRecording) {
			if (speakerAudioPathProperty.getValue() == 1)
				tonePath = 2;
			else
				tonePath = 5;
		}
		int streamId = MediaTermination.startCustomTone(loop, freq0, gain0, freq1, interval, toneDirection.getValue(), tonePath);
		if (streamId <= -1)
			streamId = throwLastError();
		return streamId;
	}

	@Override
	public int stopTone(ToneType tone, int streamId) throws MediaManagerException {
		int result = MediaTermination.stopTone(tone.getValue(), streamId);
		if (result <= -1)
			result = throwLastError();
		else {
			ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
			for (int i = 0; i < listeners.length; i++) {
				IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
				if (thisListener != null)
					thisListener.stopTone(tone.getValue(), streamId);
			}
		}
		return result;
	}

	@Override
	public int initTone(int streamId) throws MediaManagerException {
		int result = MediaTermination.toneInit(streamId);
		if (result <= -1)
			result = throwLastError();
		return result;
	}

	@Override
	public void setToneSequence(int streamId, int ports[]) {
		MediaTermination.toneSetSeq(streamId, ports);
	}

	@Override
	public int setToneCommon(int streamId, int onVolume, int offVolume) throws MediaManagerException {
		int result = MediaTermination.toneCommon(streamId, onVolume, offVolume);
		if (result <= -1)
			result = throwLastError();
		return result;
	}

	/**
	 * TestTone is stopped on every call; side tone, MediaTermination and the state machine are
	 * touched only when a call was active.
	 */
	@Override
	public int endCall() {
		TestTone.stop();
		if (!sideToneActive)
			return 0;
		sideToneActive = false;
		MediaTermination.setSideTone(false);
		mediaMgrSm.handleAction(MediaMgrSM.EventEndcallEvent);
		return 0;
	}

	/**
	 * Runs only when no call is active. Unmutes unless a deferred hold is pending, releases
	 * services streams, unmarks the ringer reservation, then raises EventStartcall; sideToneActive
	 * is set after the event, so isBusy does not see the call while it runs.
	 */
	@Override
	public int startCall() {
		offHookInProgress = true;
		if (!sideToneActive) {
			if (!muteRequestedWhileBusy && muted()) {
				muted = false;
				applyMute(muted, false);
			}
			releaseStreams(true, true);
			ringerReservation.setMarked(false);
			mediaMgrSm.handleAction(MediaMgrSM.EventStartcallEvent);
			sideToneActive = true;
		}
		offHookInProgress = false;
		return 0;
	}

	@Override
	public int setCallState(CallState thisCallState) {
		callState = thisCallState;
		return 0;
	}

	/**
	 * Snapshot of the working volumes, not the saved masters.
	 */
	@Override
	public VolumeState getVolumeState() throws MediaManagerException {
		VolumeState volumeState = new VolumeState(handsetVolume, headsetVolume, speakerVolume);
		if (volumeState == null)
			throwLastError();
		return volumeState;
	}

	/**
	 * Sets and pushes working volumes only; the masters stay, so resetVolumeSettings brings the
	 * saved levels back. null is ignored.
	 */
	@Override
	public int setVolumeState(VolumeState volumeState) {
		if (volumeState != null) {
			handsetVolume = volumeState.getHandsetVolume();
			headsetVolume = volumeState.getHeadsetVolume();
			speakerVolume = volumeState.getSpeakerVolume();
			MediaTermination.setVolume(0, handsetVolume);
			MediaTermination.setVolume(1, headsetVolume);
			MediaTermination.setVolume(2, speakerVolume);
		}
		return 0;
	}

	/**
	 * Returns -29 when the file cannot be resolved. While a ringer request exists the file is not
	 * played but 0 is still returned; otherwise a request without indicator and ringId 2 goes to
	 * startRinger.
	 */
	@Override
	public int playAudioFile(String ringerFilename) {
		String newFilename = resolveAudioFile(ringerFilename);
		if (newFilename != null && !newFilename.equals(""))
		{
			if (ringerRequest == null) {
				MediaRingerRequest request = new MediaRingerRequest(2, 2, 2, newFilename, 0);
				request.showIndicator = false;
				startRinger(request);
			}
			return 0;
		}
		return -29;
	}

	@Override
	public int checkAudioFile(String ringerFilename) {
		String newFilename = resolveAudioFile(ringerFilename);
		if (newFilename != null && !newFilename.equals(""))
		{
			return 0;
		}
		return -29;
	}

	/**
	 * Keeps the part after the last '/', looks for it under PathResolver.ROOT and falls back to
	 * ResourceCache when it cannot be opened: "/a/b/tone.raw" is looked for as ROOT + "tone.raw".
	 * Any other throwable returns the last candidate path.
	 */
	private String resolveAudioFile(String ringerFilename) {
		int lastDir = ringerFilename.lastIndexOf('/');
		String find;
		if (lastDir != -1) {
			find = ringerFilename.substring(lastDir + 1, ringerFilename.length());
		} else {
			find = ringerFilename;
		}
		String newFilename = PathResolver.ROOT + find;
		try {
			try {
				newFilename = PathResolver.resolve(newFilename);
				new FileInputStream(newFilename).close();
				return newFilename;
			} catch (IOException io) {
				return ResourceCache.getInstance().resolve(find, ringerFilename);
			}
		} catch (Throwable throwable) {
			return newFilename;
		}
	}

	@Override
	public int setChannelGain(int streamId, int volume) {
		// Passes stream id and volume to MediaTermination.setLocalIPPorts and returns its result.
		return MediaTermination.setLocalIPPorts(streamId, volume);
	}

	@Override
	public int closeAllChannels() {
		if (TraceDefaults.checkLevel(LogLevel.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(), "?", "closeAllChannels()");
		closeChannels(false);
		return 0;
	}

	@Override
	public int closeIpChannels(int ipType) {
		if (TraceDefaults.checkLevel(LogLevel.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(), "?", "closeTheseIpChannels() "
					+ ipType);
		closeChannelsOfType(ipType, false);
		return 0;
	}

	/**
	 * Sets the streaming-failure flag. resetStreamingState clears it.
	 */
	@Override
	public int onIcmpUnreachable() {
		BooleanProperty streamingfailureproperty = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty("device.mediamanager.streamingfailure");
		streamingfailureproperty.setValue(true);
		streamingfailureproperty.commit();
		return 0;
	}

	@Override
	public int onRingerDone(int ringId, int uData) {
		handleRingerDone(ringId, uData);
		return 0;
	}

	/**
	 * The DSP's channels are already gone, so closeChannels(true) clears only indexes and stream
	 * flags; then state machine, devices, volumes, tones, bandwidth and G.722 are set again.
	 */
	@Override
	public int onDspStarted() {
		if (TraceDefaults.checkLevel(LogLevel.INFO))
			TraceDefaults.traceInterface
					.info(getClass().getName(), "?",
							"DSP Started Callback - closing all channels - resetting tones");
		closeChannels(true);
		mediaMgrSm.handleAction(MediaMgrSM.EventDSPStartedEvent);
		mediaManager.resetDevices();
		resetVolumeSettings(false);
		refreshTones();
		setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
		setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
		setDeviceG722Codec();
		return 0;
	}

	/**
	 * Acts only when the headset is connected; the true value is written back and committed after
	 * the event.
	 */
	public void onHeadsetStateChanged() {
		if (headsetStateProperty != null && headsetStateProperty.getValue()) {
			mediaMgrSm.handleAction(MediaMgrSM.EventDirectHeadsetEvent);
			headsetStateProperty.setValue(true);
			headsetStateProperty.commit();
		}
	}

	/**
	 * Both checks run, so an off-hook handset with a connected enabled headset raises both events.
	 */
	public void onHookSwitchChanged() {
		if (hookSwitchProperty != null && hookSwitchProperty.getValue() == HookSwitchFeature.OFF_HOOK.getValue())
			mediaMgrSm.handleAction(MediaMgrSM.EventHandsetNewAudioPathEvent);
		if (headsetEnableProperty != null && headsetEnableProperty.getValue() && headsetStateProperty != null
				&& headsetStateProperty.getValue())
			mediaMgrSm.handleAction(MediaMgrSM.EventHeadsetNewAudioPathEvent);
	}

	/**
	 * Settings restriction 0 turns the softkey bar off, any other value on. A device being
	 * disabled while active is enabled, driven active and then inactive before its final enable
	 * state is set; a missing property leaves the device enabled.
	 */
	@Override
	public int applyVendorSettings() {
		if (((IntegerProperty) propertyServices
				.getProperty("device.settings.config.vendorconfig.settingsrestriction"))
				.getValue() == 0)
			softkeyBarEnabled = false;
		else
			softkeyBarEnabled = true;
		try {
			if (!headsetEnableProperty.getValue() && headsetStateProperty.getValue()) {
				mediaManager.headsetFeature.setEnabled(true);
				mediaManager.headsetFeature.applyState(InputFeature.STATE_ACTIVE);
				mediaManager.headsetFeature.applyState(InputFeature.STATE_INACTIVE);
			}
			mediaManager.headsetFeature.setEnabled(headsetEnableProperty.getValue());
		} catch (PropertyException propertyexception) {
			mediaManager.headsetFeature.setEnabled(true);
		}
		try {
			if (!speakerEnableProperty.getValue() && speakerActiveProperty.getValue()) {
				mediaManager.speakerFeature.setEnabled(true);
				mediaManager.speakerFeature.applyState(InputFeature.STATE_ACTIVE);
				mediaManager.speakerFeature.applyState(InputFeature.STATE_INACTIVE);
			}
			mediaManager.speakerFeature.setEnabled(speakerEnableProperty.getValue());
			mediaManager.callFeaturesProperty.setDesired(speakerEnableProperty.getValue());
		} catch (PropertyException propertyexception1) {
			mediaManager.speakerFeature.setEnabled(true);
			mediaManager.callFeaturesProperty.setDesired(true);
		}
		// Video enabled starts the multimedia side; services stream state is refreshed last.
		if (videoEnableProperty.getValue())
			MediaTermination.vieoStart();
		updateServicesStreamState();
		return 0;
	}

	/**
	 * Clears the streaming-failure flag and re-enables a mute key that a deferred hold disabled.
	 */
	@Override
	public int resetStreamingState() {
		updateServicesStreamState();
		if (videoEnableProperty.getValue())
			MediaTermination.vieoStop();
		BooleanProperty streamingfailureproperty = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty("device.mediamanager.streamingfailure");
		streamingfailureproperty.setValue(false);
		streamingfailureproperty.commit();
		if (muteRequestedWhileBusy) {
			muteRequestedWhileBusy = false;
			muteFeature.setEnabled(true);
		}
		return 0;
	}

	/**
	 * After a flash off-hook, a headset path does an on-hook through the hook switch feature;
	 * otherwise the headset event fires directly. Without one, a connected headset starts a flash
	 * and anything else sends EventHeadset.
	 */
	@Override
	public void resetMedia() {
		if (HookSwitchFeature.OFF_HOOK.getValue() == flashHookState) {
			if (audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getValue()) {
				flashHookState = HookSwitchFeature.ON_HOOK.getValue();
				hookSwitchFeature.activate();
			} else if (isHeadsetOn()) {
				mediaMgrSm.handleAction(MediaMgrSM.EventDirectHeadsetEvent);
			} else {
				mediaMgrSm.handleAction(MediaMgrSM.EventHeadsetEvent);
			}
		} else if (isHeadsetOn()) {
			flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
			flashHookSwitchFeature.activate();
		} else {
			mediaMgrSm.handleAction(MediaMgrSM.EventHeadsetEvent);
		}
	}

	/**
	 * A locally set code such as -20 wins and is cleared once used; otherwise MediaTermination's
	 * last error is read. A code of 0 returns 0 without throwing, so callers can get 0 back.
	 */
	private int throwLastError() throws MediaManagerException {
		int errorCode = 0;
		if (lastError == 0)
			errorCode = MediaTermination.getLastError();
		else {
			errorCode = lastError;
			lastError = 0;
		}
		if (errorCode != 0) {
			throw new MediaManagerException(errorCode, mediaManager.getErrorMessage(errorCode));
		}
		return errorCode;
	}

	/**
	 * Stores the callbacks, then sends 24 ints (96 bytes): id, 8 fields and 15 sequence entries.
	 * ifnSequence needs at least 15 entries and the port array 2; fnLength is sent but all 15
	 * entries are always written.
	 */
	@Override
	public int openMultiMediaEgress(int channelId, int timeout, int mediaType, int maxPacketFrames,
			int multiMediaRandomPorts[], int fnLength, int ifnSequence[], NamedId document,
			OpenChannelAckIF _openChannelAck, VideoCommandIF videoCommandIF) {
		openChannelAck = _openChannelAck;
		videoCommand = videoCommandIF;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper
					.swap(CastOpenMultiMediaReceiveChannelMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(channelId));
			dataoutputstream.writeInt(ByteSwapper.swap(timeout));
			dataoutputstream.writeInt(ByteSwapper.swap(mediaType));
			dataoutputstream.writeInt(ByteSwapper.swap(maxPacketFrames));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			dataoutputstream.writeInt(ByteSwapper.swap(multiMediaRandomPorts[0]));
			dataoutputstream.writeInt(ByteSwapper.swap(multiMediaRandomPorts[1]));
			dataoutputstream.writeInt(ByteSwapper.swap(fnLength));
			for (int i = 0; i < 15; i++)
				dataoutputstream.writeInt(ByteSwapper.swap(ifnSequence[i]));

			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
		for (int i = 0; i < listeners.length; i++) {
			IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
			if (thisListener != null)
				thisListener.startStream(document, 2, 1,
						"", "", (short) 0,
						(short) 0,
						MediaDefinitions.getMediaType(mediaType, -1, -1),
						0, MixingMode.MIXING_NONE.getValue(),
						MixingParty.MIXING_PARTY_NONE.getValue(),
						StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
		}
		return 0;
	}

	/**
	 * Four ints: id, version, old channel and call id; listeners get stopStream with type 2.
	 */
	@Override
	public int closeMultiMediaEgress(int version, int oldChannel, NamedId document) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper
					.swap(CastCloseMultiMediaReceiveChannelMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(version));
			dataoutputstream.writeInt(ByteSwapper.swap(oldChannel));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
		for (int i = 0; i < listeners.length; i++) {
			IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
			if (thisListener != null)
				thisListener.stopStream(document, 2);
		}

		return 0;
	}

	/**
	 * Only IPv4 is accepted; any other type throws before a message is sent. A videoCommand set
	 * earlier is kept.
	 */
	@Override
	public int openMultiMediaIngress(int thisChannelId, int thisTimeout, int capMediaType,
			IpAddress capIpAddress, int remotePort, NamedId document, int remotePorts[],
			int encryptionType, int sequence[], VideoCommandIF videoCommandIF) throws MediaManagerException {
		if (capIpAddress.getIpType() != 0) {
			if (TraceDefaults.checkLevel(LogLevel.WARN))
				TraceDefaults
						.traceInterface
						.warning(
								getClass().getName(),
								"?",
								(new StringBuilder())
										.append("OpenMultiMediaChannelMessage rejected - ")
										.append("MUST BE AN IPv4 request, ")
										.append(capIpAddress.getIpType()).toString());
			throw new MediaManagerException(-1,
					"openMultiMediaIngress must have an IPv4 address");
		}
		if (videoCommand == null)
			videoCommand = videoCommandIF;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper
					.swap(CastStartMultiMediaTransmissionMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(thisChannelId));
			dataoutputstream.writeInt(ByteSwapper.swap(thisTimeout));
			dataoutputstream.writeInt(ByteSwapper.swap(capMediaType));
			// The address is written as toInt gives it, without ByteSwapper, unlike every other
			// int; the message has 25 ints (100 bytes).
			dataoutputstream.writeInt(capIpAddress.toInt());
			dataoutputstream.writeInt(ByteSwapper.swap(remotePort));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			dataoutputstream.writeInt(ByteSwapper.swap(remotePorts[0]));
			dataoutputstream.writeInt(ByteSwapper.swap(remotePorts[1]));
			dataoutputstream.writeInt(ByteSwapper.swap(encryptionType));
			for (int i = 0; i < 15; i++)
				dataoutputstream.writeInt(ByteSwapper.swap(sequence[i]));

			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
		for (int i = 0; i < listeners.length; i++) {
			IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
			if (thisListener != null)
				thisListener.startStream(document, 1, 1, "",
						capIpAddress.toString(), (short) 0, (short) remotePort,
						MediaDefinitions.getMediaType(capMediaType, -1, -1),
						0, MixingMode.MIXING_NONE.getValue(),
						MixingParty.MIXING_PARTY_NONE.getValue(),
						StreamingEncryptionTypes.NON_ENCRYPTED_MEDIA.encryptionValue);
		}
		return 0;
	}

	@Override
	public int closeMultiMediaIngress(int version, int oldChannel, NamedId document) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper
					.swap(CastStopMultiMediaTransmissionMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(version));
			dataoutputstream.writeInt(ByteSwapper.swap(oldChannel));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		ConfigSubsystem listeners[] = lsnrMgr.getListeners(IMediaManagerListener.class);
		for (int i = 0; i < listeners.length; i++) {
			IMediaManagerListener thisListener = (IMediaManagerListener) listeners[i];
			if (thisListener != null)
				thisListener.stopStream(document, 1);
		}

		return 0;
	}

	/**
	 * Keeps the acknowledgement callback and sends seven ints; no listener is told.
	 */
	@Override
	public int requestMultiMediaPort(int channelId, NamedId document, int oldChannel,
			int newTxChannel, int newRxChannel, int mediaType, PortReqAckIF portReqAckIF) {
		portReqAck = portReqAckIF;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper.swap(CastPortReqMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(channelId));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			dataoutputstream.writeInt(ByteSwapper.swap(oldChannel));
			dataoutputstream.writeInt(ByteSwapper.swap(newTxChannel));
			dataoutputstream.writeInt(ByteSwapper.swap(newRxChannel));
			dataoutputstream.writeInt(ByteSwapper.swap(mediaType));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		return 0;
	}

	/**
	 * Five ints: id, channel, call id, old and new channel.
	 */
	@Override
	public int closeMultiMediaPort(int channelId, NamedId document, int oldChannel, int newChannel) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper.swap(CastPortCloseMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(channelId));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			dataoutputstream.writeInt(ByteSwapper.swap(oldChannel));
			dataoutputstream.writeInt(ByteSwapper.swap(newChannel));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		return 0;
	}

	/**
	 * data must hold at least 9 ints; the message is 14 ints (56 bytes).
	 */
	@Override
	public int miscCommand(int channelId, int thisChannelId, NamedId document, int command, int data[]) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream.writeInt(ByteSwapper
					.swap(CastMiscellaneousCommandMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(channelId));
			dataoutputstream.writeInt(ByteSwapper.swap(thisChannelId));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			dataoutputstream.writeInt(ByteSwapper.swap(command));
			for (int i = 0; i < 9; i++)
				dataoutputstream.writeInt(ByteSwapper.swap(data[i]));

			byte bytes[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), bytes);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		return 0;
	}

	/**
	 * Five ints with no call id, unlike flowControl.
	 */
	@Override
	public int flowNotify(int channelId, int thisChannelId, int command, int additionalCommand) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream
					.writeInt(ByteSwapper.swap(CastFlowControlNotifyMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(channelId));
			dataoutputstream.writeInt(ByteSwapper.swap(thisChannelId));
			dataoutputstream.writeInt(ByteSwapper.swap(command));
			dataoutputstream.writeInt(ByteSwapper.swap(additionalCommand));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		return 0;
	}

	/**
	 * Five ints: id, both channel ids, call id and command.
	 */
	@Override
	public int flowControl(int channelId, int thisChannelId, NamedId document, int command) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try {
			dataoutputstream
					.writeInt(ByteSwapper.swap(CastFlowControlCommandMessageID));
			dataoutputstream.writeInt(ByteSwapper.swap(channelId));
			dataoutputstream.writeInt(ByteSwapper.swap(thisChannelId));
			dataoutputstream.writeInt(ByteSwapper.swap(document.getId()));
			dataoutputstream.writeInt(ByteSwapper.swap(command));
			byte data[] = bytearrayoutputstream.toByteArray();
			MediaTermination.vieoOutgoingMessage(bytearrayoutputstream.size(), data);
		} catch (IOException ioexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(ioexception);
		}
		return 0;
	}

	/**
	 * Digits map to themselves, '*' to 10, '#' to 11, A to D to 12 to 15; any other mode falls
	 * back to 11, the same as '#'.
	 */
	private int dtmfDigitCode(InputMode thisInputMode) {
		if (thisInputMode.equals(InputMode.DIGIT_1))
			return 1;
		if (thisInputMode.equals(InputMode.DIGIT_2))
			return 2;
		if (thisInputMode.equals(InputMode.DIGIT_3))
			return 3;
		if (thisInputMode.equals(InputMode.DIGIT_4))
			return 4;
		if (thisInputMode.equals(InputMode.DIGIT_5))
			return 5;
		if (thisInputMode.equals(InputMode.DIGIT_6))
			return 6;
		if (thisInputMode.equals(InputMode.DIGIT_7))
			return 7;
		if (thisInputMode.equals(InputMode.DIGIT_8))
			return 8;
		if (thisInputMode.equals(InputMode.DIGIT_9))
			return 9;
		if (thisInputMode.equals(InputMode.DIGIT_0))
			return 0;
		if (thisInputMode.equals(InputMode.STAR))
			return 10;
		if (thisInputMode.equals(InputMode.POUND))
			return 11;
		if (thisInputMode.equals(InputMode.DIGIT_A))
			return 12;
		if (thisInputMode.equals(InputMode.DIGIT_B))
			return 13;
		if (thisInputMode.equals(InputMode.DIGIT_C))
			return 14;
		if (thisInputMode.equals(InputMode.DIGIT_D))
			return 15;
		else
			return 11;
	}

	/**
	 * Only the three automatic directions change, and only with a current egress slot: encrypted
	 * keeps RFC2833 and turns the other two into PCM_RFC2833; unencrypted turns
	 * PCM_RFC2833_OR_INBAND into NETWORK_PCM and leaves the others.
	 */
	private int resolveToneDirection(ToneDirection thisToneDirection) {
		int toneDir = thisToneDirection.getValue();
		if (thisToneDirection.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT)
				|| thisToneDirection.equals(ToneDirection.RFC2833)
				|| thisToneDirection.equals(ToneDirection.PCM_RFC2833_OR_INBAND)) {
			int egressIdx = getEgressIndex();
			if (egressIdx > -1 && egressIdx <= egressChannels.length
					&& egressChannels[egressIdx] != null) {
				if (egressChannels[egressIdx].encrypted) {
					if (thisToneDirection.equals(ToneDirection.RFC2833))
						toneDir = ToneDirection.RFC2833.getValue();
					else
						toneDir = ToneDirection.PCM_RFC2833.getValue();
				} else if (thisToneDirection.equals(ToneDirection.PCM_RFC2833_OR_INBAND))
					toneDir = ToneDirection.NETWORK_PCM.getValue();
			}
		}
		return toneDir;
	}

	@Override
	public int startDtmf(InputMode inputMode, ToneDirection toneDirection)
			throws MediaManagerException {
		// InputMode.NONE returns 0 without touching MediaTermination; sendDtmfBurst does the same.
		if (inputMode == InputMode.NONE)
			return 0;
		int result = MediaTermination.dtmfOn(dtmfDigitCode(inputMode),
				resolveToneDirection(toneDirection));
		if (result <= -1)
			result = throwLastError();
		return result;
	}

	@Override
	public int stopDtmf() throws MediaManagerException {
		int result = MediaTermination.dtmfOff();
		if (result <= -1)
			result = throwLastError();
		return result;
	}

	@Override
	public int sendDtmfBurst(InputMode inputMode, ToneDirection toneDirection, int duration)
			throws MediaManagerException {
		if (inputMode == InputMode.NONE)
			return 0;
		int result = MediaTermination.dtmfBurst(dtmfDigitCode(inputMode),
				resolveToneDirection(toneDirection), duration);
		if (result <= -1)
			result = throwLastError();
		return result;
	}

	/**
	 * Returns the queue proxies, not this object, so callers go through the message queues;
	 * unknown classes and the private interface give null.
	 */
	@Override
	public ConfigSubsystem getInterface(Class target) {
		ConfigSubsystem result = null;
		if (target.equals(IMediaManager.class))
			result = mediaManagerProxy;
		else if (target.equals(IMediaManagerStreaming.class))
			result = streamingProxy;
		else if (target.equals(IMediaManagerMultiMedia.class))
			result = multiMediaProxy;
		else if (target.equals(VieoEvents.class))
			result = vieoEvents;
		else if (target.equals(IMediaManagerUserInput.class))
			result = userInputProxy;
		return result;
	}

	@Override
	public int addManagerListener(IMediaManagerListener iMediaManagerListener) {
		lsnrMgr.addListener(iMediaManagerListener, IMediaManagerListener.class);
		return 0;
	}

	@Override
	public int removeManagerListener(IMediaManagerListener iMediaManagerListener) {
		lsnrMgr.removeListener(iMediaManagerListener, IMediaManagerListener.class);
		return 0;
	}

	/**
	 * IPv4 starts from "" and IPv6 from "::"; a null property keeps that default and a
	 * PropertyException is traced with the default returned.
	 */
	private final String getHostIpAddress(int ipType) {
		StringProperty stringproperty = null;
		String thisIpAddress = "";
		try {
			if (ipType == 0) {
				thisIpAddress = "";
				stringproperty = (StringProperty) propertyServices
						.getProperty("device.settings.network.hostipaddress");
				if (stringproperty != null)
					thisIpAddress = stringproperty.getValue();
			} else {
				thisIpAddress = "::";
				stringproperty = (StringProperty) propertyServices
						.getProperty("device.settings.network.ipv6hostipaddress");
				if (stringproperty != null)
					thisIpAddress = stringproperty.getValue();
			}
		} catch (PropertyException propertyexception) {
			if (TraceDefaults.checkLevel(LogLevel.ERROR))
				TraceDefaults.traceInterface.exception(propertyexception);
		}
		return thisIpAddress;
	}

	/**
	 * Logs only on exactly -1 and returns the raw value; callers treat any value at or below -1 as
	 * a failure.
	 */
	private int getVolumeDefaultOrLog(int thisVolume) {
		int defaultVolume = MediaTermination.getVolumeDefault(thisVolume);
		if (defaultVolume == -1 && TraceDefaults.checkLevel(LogLevel.INFO)) {
			String volumeName = volumeNameOf(thisVolume);
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
					(new StringBuilder())
							.append("MediaTermination.getVolumeDefault(")
							.append(" ").append(volumeName).append(" ")
							.append(") function call failed, error = ")
							.append(MediaTermination.getLastError()).toString());
		}
		return defaultVolume;
	}

	/**
	 * Log names for the device and path numbers used with MediaTermination.
	 */
	private String volumeNameOf(int thisVolume) {
		String s = "UNKNOWN";
		String volumeName;
		switch (thisVolume) {
		case 0: // '\0'
			volumeName = "HANDSET";
			break;

		case 1: // '\001'
			volumeName = "HEADSET";
			break;

		case 2: // '\002'
			volumeName = "SPEAKER";
			break;

		case 3: // '\003'
			volumeName = "RINGER";
			break;

		case 4: // '\004'
			volumeName = "ALLMIC_INTSPKR";
			break;

		case 5: // '\005'
			volumeName = "INTMIC_EXTSPKR";
			break;

		case 6: // '\006'
			volumeName = "ALLMIC_EXTSPKR";
			break;

		case 7: // '\007'
			volumeName = "NONE";
			break;

		case 8: // '\b'
			volumeName = "HANDSET_SPEAKER";
			break;

		case 9: // '\t'
			volumeName = "DIM";
			break;

		default:
			volumeName = "UNKNOWN";
			break;
		}
		return volumeName;
	}

	/**
	 * Does nothing when idle. With a receive-only stream the mute is refused and prompt 341 shown;
	 * otherwise muted flips and setMuteState applies it.
	 */
	public void toggleMute(boolean showPrompt, boolean playTone) {
		if (isBusy()) {
			if (isNotRxActive()) {
				if (muted())
					muted = false;
				else
					muted = true;
				setMuteState(muted, showPrompt, playTone);
			} else {
				showPrompt(LocalizedStrings.getString(341), 2000L, 0);
			}
		}
	}
}
