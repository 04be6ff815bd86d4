/*
 * Holds the phone's off-hook switch and line resources while a directory screen can dial, and
 * passes dial requests and their results between the screen's controller and the call agent. start
 * reserves both resources and registers the sinks. The resource manager then calls onGranted and
 * onPreempted, hook-switch and line-key events arrive in featureInvoked, and call results come
 * back through sendCallInfo. Every send method points the dialer's app listener at the registered
 * call-info sink before asking it to dial. pause and resume only clear and set the reservations'
 * marks, and the suspended flag decides in onPreempted whether a reservation is detached. start
 * must run before any other method, since it sets the reservations, sinks and dialer they use.
 */
package call.dir;

import app.AppEvent;
import app.FeatureEventSink;
import app.WindowListener;
import cip.callagent.CallAgent;
import cip.callagent.CallAction;
import cip.callagent.CallAgentInterface;
import cip.callagent.CallDirection;
import cip.callagent.CallInfoListener;
import cip.callagent.CallInfoSender;
import cip.callagent.CallInfoMessageSink;
import cip.callagent.CallParty;
import cip.callagent.CallQueueService;
import cip.callagent.CallState;
import cip.callagent.CtiResult;
import cip.callagent.DialInfo;
import cip.callagent.SoftKeyEvent;
import cip.callagent.StateHolder;
import cip.callui.LineResource;
import cip.comp.CallNode;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaResource;
import cip.push.UriRegistry;
import cip.service.BusyLineFactory;
import cip.service.ServiceOption;
import cip.sys.MessageSource;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.SystemManager;
import cip.sys.Reservation;

///
/// Helper class to reserve resources for dialing.
///
public class DialReservationProxy implements WindowListener, CallInfoListener, ReservationListener
{
	/**
	 * Receives message show/hide, child views and feature registrations; when it is an
	 * AbstractCallScreen, going off hook presses its Dial instead of placing a call here.
	 */
	private final CallHistoryHost controller;

	private Reservation offHookSwitch;
	private Reservation lineSwitch;
	private CallInfoSender callAgent;
	private CallAgentInterface dialer;
	private ItemContext componentContext;
	private LineResource lineResource;
	private MessageSource lineListener;
	private MessageSource speakerListener;	
	/**
	 * Null until setDialString; placed by the hook switch, passed along with DialInfo data, and
	 * used to open busy-line views and end app calls in sendCallInfo.
	 */
	private String dialString;
	/**
	 * Set by pause, cleared by resume and finish; while set, a preempted reservation is removed
	 * but stays attached with its sinks registered, so resume can mark it again.
	 */
	private boolean suspended = false;
	
	/**
	 * Line-key codes handed to bindKeys when the line resource is granted; 57 entries by default,
	 * the first being 0.
	 */
	private int[] lineKeyCodes = {
		0,
		2013, 2014, 2015, 2016, 2017, 2018, 2019, 2020, 2021, 2022, 2023, 2024, 2025,
		2026, 2027, 2028, 2029, 2030, 2031, 2032, 2033, 2034, 2035, 2036, 2037, 2038, 2039, 2040, 2041, 2042, 2043,
		2044, 2045, 2046, 2047, 2048, 2089, 2090, 2091, 2092, 2093, 2094, 2095, 2096, 2097, 2098, 2099, 2100, 2101,
		2102, 2103, 2104, 2105, 2106, 2107, 2108
	};
	
	private int speakerFeatureId = 2049;
	private	int headsetFeatureId = 2050;
	
	public DialReservationProxy(CallHistoryHost controller, ItemContext context)
	{
		this.controller = controller;
		componentContext = context;
	}
	
	/// Allows caller to specify the key codes for their input mode.
	public DialReservationProxy(CallHistoryHost controller, int[] keyCodes,
		int speakerFeatureId, int headsetFeatureId, ItemContext context)
	{
		this(controller, context);
		// Grows the array to the longer length, then overwrites its prefix: with 3 key codes,
		// entries 0 to 2 are replaced and the rest keep their defaults, while a longer array
		// replaces every entry. A null keyCodes throws NullPointerException.
		lineKeyCodes = java.util.Arrays.copyOf(lineKeyCodes, Math.max(lineKeyCodes.length, keyCodes.length));
		System.arraycopy(keyCodes, 0, lineKeyCodes, 0, keyCodes.length);
		this.speakerFeatureId = speakerFeatureId;
		this.headsetFeatureId = headsetFeatureId;
	}
	
	public void start()
	{
		// The off-hook switch is reserved with this object as listener, while the line below
		// reports through the adapter registered on the controller; both reach onGranted and
		// onPreempted.
		offHookSwitch = SystemManager.getService("offhookswitch")
			.reserve(this, 15);
		
		lineListener = controller.registerFeature(
			app.ReservationListenerSink.FAMILY, new app.ReservationListenerAdapter(this));
		
		lineResource = (LineResource)SystemManager.getService("resource.line");
		
		lineSwitch = lineResource.reserve((ReservationListener)lineListener,
			15);
		
		speakerListener = controller.registerFeature(
			WindowListener.FAMILY, new FeatureEventSink(this));
		
		// Both reservations start marked; pause and finish clear the marks, and resume sets them
		// again.
		lineSwitch.setMarked(true);
		offHookSwitch.setMarked(true);
		
		// This sink is what each send method installs as the dialer's app listener, so call
		// results reach sendCallInfo.
		callAgent = (CallInfoSender)controller.registerFeature(
			CallInfoListener.LISTENER_ID, new CallInfoMessageSink(this));
		
		dialer = (CallAgentInterface)SystemManager.getRegisteredInterface(
			CallAgentInterface.class).getInterface(CallAgentInterface.class);
	}

	public void finish()
	{
		suspended = false;
		
		// Only when neither reservation is active are they detached and the speaker and line sinks
		// unregistered; otherwise both are just unmarked and stay attached.
		if (!offHookSwitch.isActive() && !lineSwitch.isActive())
		{
			if (!offHookSwitch.isActive())
				offHookSwitch.detach();
			
			if (!lineSwitch.isActive())
			{
				lineSwitch.detach();
				controller.unregisterFeature(speakerListener);
				controller.unregisterFeature(lineListener);
			}
		}
		else
			disableLines();
		
		// The call-info sink is cleared from the dialer and unregistered in both branches.
		dialer.clearAppListener(callAgent);
		controller.unregisterFeature(callAgent);
	}
	
	private void disableLines()
	{
		offHookSwitch.setMarked(false);
		lineSwitch.setMarked(false);
	}
	
	public void pause()
	{
		suspended = true;
		disableLines();
	}
	
	public void resume()
	{
		suspended = false;
		lineSwitch.setMarked(true);
		offHookSwitch.setMarked(true);
	}
	
	// --- ReservationListener methods ---
	
	public void onReservePending(Reservation entry, ReservableResource resource)
	{}
	
	@Override
	public void onReleased(Reservation entry, ReservableResource resource)
	{}
	
	@Override
	public void onGranted(Reservation entry, ReservableResource resource)
	{
		// Resources are told apart by name. The off-hook switch gets the speaker sink as listener,
		// and the speaker and headset get their label ids. The line binds lineKeyCodes to that
		// same sink. Other names are ignored.
		if (resource.getName().equals("offhookswitch"))
		{
			((MediaResource)resource).setListener(
				(WindowListener)speakerListener);
			((MediaResource)SystemManager.getService("speaker"))
				.setLabelId(speakerFeatureId);
			((MediaResource)SystemManager.getService("headset"))
				.setLabelId(headsetFeatureId);
		}
		else if (resource.getName().equals("resource.line"))
			((LineResource)resource).bindKeys(
				(WindowListener)speakerListener, lineKeyCodes);
	}
	
	@Override
	public void onPreempted(
		Reservation entry, ReservableResource resource, boolean fired)
	{
		// For the off-hook switch, speaker and headset are disabled and the media resource
		// released; for the line, its keys are unbound. Either reservation is then removed, and
		// detached only when not paused. A detached line also drops both sinks.
		if (resource.getName().equals("offhookswitch"))
		{
			((MediaResource)SystemManager.getService("speaker"))
				.disable();
			((MediaResource)SystemManager.getService("headset"))
				.disable();
			((MediaResource)resource).release();
			offHookSwitch.remove();
			
			if (!suspended)
				offHookSwitch.detach();
		}
		else if (resource.getName().equals("resource.line"))
		{
			((LineResource)resource).unbindKeys();
			lineSwitch.remove();
			
			if (!suspended)
			{
				lineSwitch.detach();
				controller.unregisterFeature(speakerListener);
				controller.unregisterFeature(lineListener);
			}
		}
	}
	
	// --- WindowListener methods ---
	
	@Override
	public void featureInvoked(AppEvent event, int windowId)
	{
		Object data = event.getData();
		
		// Checks run in order. DialInfo data dials its string together with the stored dialString.
		// A hook-switch event answers a ringing call, or else presses Dial on a call-screen
		// controller, or else places a call to dialString. Classes are compared exactly, so
		// subclasses match no branch.
		if (data != null && data.getClass() == DialInfo.class)
			sendDialString(((DialInfo)data).getDialString(), dialString);
		else if (event.getClass() == HookSwitchFeature.class && isRingingIn())
			// a call ringing in is answered on that device, as at idle (OverViewModel.featureInvoked)
			((CallQueueService)SystemManager.getRegisteredInterface(CallQueueService.class)
				.getInterface(CallQueueService.class)).featureInvoked(SoftKeyEvent.START, 0);
		else if (event.getClass() == HookSwitchFeature.class && controller instanceof AbstractCallScreen)
			// going off hook over an edit dial is its Dial: it goes with the call it placed
			((AbstractCallScreen)controller).pressDial();
		else if (event.getClass() == HookSwitchFeature.class)
			sendDigits(dialString);
	}
	
	/** Whether a call rings in with no other call up. */
	private static boolean isRingingIn()
	{
		// The first ringing appearance decides. With one call ringing and a count of 1 active
		// appearances the result is false. No ringing appearance gives false.
		for (StateHolder holder : CallAgent.getInstance().getCallAppearances())
			if (holder.getState() == CallState.ringIn)
				return CallAgent.getInstance().countActiveCallAppearances() <= 0;
		return false;
	}
	
	/** Returns true if the headset is on. */
	public boolean isHeadsetOn()
	{
		// Get an instance of the IMediaManager.
		IMediaManager mediaManager = (IMediaManager)SystemManager.getRegisteredInterface(
			IMediaManager.class).getInterface(IMediaManager.class);
		
		// A missing media manager, or an exception from it, reads as headset off; the exception is
		// logged at ERROR.
		if (mediaManager == null)
			return false;
		try
		{
			return mediaManager.isHeadsetOn();
		}
		catch (Exception e)
		{
			if (DirLog.isEnabled(LogLevel.ERROR))
				DirLog.detailLogger.error(e);
			
			return false;
		}
	}
	
	public boolean isSpeakerOn()
	{
		// Get an instance of the IMediaManager.
		IMediaManager mediaManager = (IMediaManager)SystemManager.getRegisteredInterface(
			IMediaManager.class).getInterface(IMediaManager.class);
		
		// Same fallback as isHeadsetOn: no manager or a failure gives false.
		if (mediaManager == null)
			return false;
		
		try
		{
			return mediaManager.isSpeakerOn();
		}
		catch (Exception e)
		{
			if (DirLog.isEnabled(LogLevel.ERROR))
				DirLog.detailLogger.error(e);
			
			return false;
		}
	}
	
	
	// --- CallInfoListener methods ---
	
	@Override
	public void sendCallInfo(
		CtiResult result, CallParty call, CallState state, String appId)
	{
		// HIDE and SHOW only hide or show the controller's message; results other than the four
		// handled do nothing.
		if (result.equals(CtiResult.HIDE))
			controller.hideMessage();
		else if (result.equals(CtiResult.ROUTE))
		{
			// A routed call that is connected opens a busy-line view for dialString, titled with
			// the party from dialStringOf; in any other state the app call is ended with the
			// default action.
			if (state == CallState.connected)
			{
				Feature feature = new Feature("", false, 0, null);
				String location = dialStringOf(call);
				CallNode callview =
					new BusyLineFactory().createView(new ServiceOption(
					dialString, appId, false), LocalizedStrings.DIAL_FORMAT
					.format(location), componentContext, feature);
				controller.showChild(callview);
			}
			else
			{
				CallAction callType = CallAction.DEFAULT;
				((CallAgentInterface)SystemManager.getRegisteredInterface(
					CallAgentInterface.class).getInterface(CallAgentInterface.class))
					.endCallForApp(appId, dialString, callType);
			}
		}
		else if (result.equals(CtiResult.ERROR))
		{
			// On ERROR the headset is checked before the speaker, so with both on only Key:Headset
			// is registered, and neither is while a call is counted active; the message is shown
			// either way.
			if (DirLog.isEnabled(LogLevel.DEBUG))
				DirLog.detailLogger.debug(getClass().getName(), "?",
					"DialReservationProxy::callStatus: ERROR case: getNumActiveCallsOnAllLines: " +
					CallAgent.getInstance().countActiveCallAppearances());
			
			// With no active calls left, send the key of the audio path that is still on.
			if (isHeadsetOn() &&
				CallAgent.getInstance().countActiveCallAppearances() <= 0)
				UriRegistry.registerDefault("Key:Headset");
			else if (isSpeakerOn() &&
				CallAgent.getInstance().countActiveCallAppearances() <= 0)
				UriRegistry.registerDefault("Key:Speaker");
			
			controller.showMessage();
		}
		else if (result.equals(CtiResult.SHOW))
			controller.showMessage();
	}

	public void dialUri(String dialString, String id, int serviceType,
		int type)
	{
		if (DirLog.isEnabled(LogLevel.INFO))
			DirLog.detailLogger.info(getClass().getName(), "?",
				"DialReservationProxy::dialUri--(dialString:" + dialString +
				"externalAppId:" + id + ",useExternalAppUI:" + serviceType +
				",audibleFeedback:" + type + ")\n");
		
		// Installing callAgent first sends the external call's results back to sendCallInfo; each
		// dialer request below does the same.
		dialer.setAppListener(callAgent);
		dialer.startExternalAppCall(dialString, id, serviceType, type);
	}

	public void sendDigitsUri(String dialString, String id, int type)
	{
		if (DirLog.isEnabled(LogLevel.INFO))
			DirLog.detailLogger.info(getClass().getName(), "?",
				"DialReservationProxy::sendDigitsUri--(dialString:" + dialString +
				"externalAppId:" + id + ",audibleFeedback:" + type + ")\n");
		
		dialer.setAppListener(callAgent);
		dialer.sendExternalDigits(dialString, id, type, "", null);
	}

	public void sendDigits(String digits)
	{
		dialer.setAppListener(callAgent);
		dialer.placeCall(digits);
	}

	public void sendDialString(String digits1, String digits2)
	{
		dialer.setAppListener(callAgent);
		// digits2 goes first and digits1 second; featureInvoked passes the DialInfo string as
		// digits1 and the stored dialString as digits2.
		dialer.sendCallToApp(digits2, digits1);
	}
	
	public void sendFeatureDigits(int feature, String digits1)
	{
		dialer.setAppListener(callAgent);
		dialer.sendLineToApp(feature, digits1);
	}

	public void sendDigitsAlt(String digits)
	{
		dialer.setAppListener(callAgent);
		dialer.placeCall(digits);
	}
	
	public void setDialString(String dialString)
	{
		// finish does not clear this value, so it carries over to a later start.
		this.dialString = dialString;
	}
	
	private String dialStringOf(CallParty call)
	{
		String number;
		String title;
		
		// LINE calls show the local party and other directions the remote one, and a non-empty
		// number wins over the name. An outbound call to 5551234 gives DEVICE_NAME_FORMAT of
		// 5551234; with an empty number the called party's name is formatted instead. A null
		// number throws.
		if (call.direction.equals(CallDirection.LINE))
		{
			number = localOf(call).number;
			title = localOf(call).name;
		}
		else
		{
			number = remoteOf(call).number;
			title = remoteOf(call).name;
		}
		
		if (number.equals(""))
		{
			if (call.direction.equals(CallDirection.LINE))
				title = LocalizedStrings.LINE_NAME_FORMAT.format(title);
			else
				title = LocalizedStrings.DEVICE_NAME_FORMAT.format(title);
		}
		else
		{
			if (call.direction.equals(CallDirection.LINE))
				title = LocalizedStrings.LINE_NAME_FORMAT.format(number);
			else
				title = LocalizedStrings.DEVICE_NAME_FORMAT.format(number);
		}
		
		return title;
	}

	/** The party of this phone in the call: the called one of an inbound call. */
	private static cip.callagent.CallAgentNumber localOf(CallParty call)
	{
		// Any direction but INBOUND, LINE included, gives the calling party.
		return (call.direction == CallDirection.INBOUND) ? call.calledParty : call.callingParty;
	}

	private static cip.callagent.CallAgentNumber remoteOf(CallParty call)
	{
		// Mirror of localOf: the calling party for INBOUND, the called party otherwise.
		return (call.direction == CallDirection.INBOUND) ? call.callingParty : call.calledParty;
	}

	public void releaseCallAgent()
	{
		// Only re-installs callAgent as the dialer's app listener; the search view calls it when
		// shown and after each response.
		dialer.setAppListener(callAgent);
	}
}
