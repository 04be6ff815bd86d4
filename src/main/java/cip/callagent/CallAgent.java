package cip.callagent;

import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

/**
 * One object serves many interfaces, but getInterface answers only CallAgentController and
 * HookSwitchController with this object, while onPreload registers eventHandler for five others.
 */
public final class CallAgent extends cip.sys.SystemModule implements app.PromptClient, app.WindowListener, CallAgentInterface, CallAgentCountListener, CallAgentController, CallAgentHost, CallQueueService, HookSwitchController, elrovio.xml.XmlProvider
{
	/**
	 * Holds the items handed to CallControlListeners by resetLines; releaseResources clears it and
	 * sets it to null, after which resetLines skips it.
	 */
	ObjectArrayHolder callStore = new ObjectArrayHolder();
	
	/**
	 * Receives button features, routed features and every dial request made by the
	 * external-application methods below.
	 */
	CallDispatcher callDispatcher;
	
	/**
	 * Told by syncPreservationState whether a call is preserved.
	 */
	CallAgentStateListener preservationHandler;
	
	/**
	 * Receives the session, line id, handler type and content that handleUserDataPush parses out
	 * of a push.
	 */
	CallEventListener userDataSender;
	
	/**
	 * This queue and the ones behind callHandler, lineQueueHandle and sessionHandle are created in
	 * onPreload and destroyed in onUnload.
	 */
	CallQueueHandler mediaQueueHandle;
	
	private CallHandler callHandler;
	
	/**
	 * Queue that receives the **#** prompt string; onLoad registers it with commandRegistry, and
	 * onUnload removes that entry before destroying the queue.
	 */
	private app.PromptClient starHashHandler;
	
	/**
	 * A single queue-backed proxy delivers changes of every watched property to eventHandler.
	 */
	private cip.props.IPropertyListener.Proxy propertyListenerProxy;
	
	private app.PromptCallback commandRegistry;
	
	cip.sys.ModuleControl resetService;
	
	/**
	 * When true, featureInvoked sends events of other classes to the URI registry or routeFeature;
	 * when false they go to handleLineRelease.
	 */
	boolean bypassFeatureRouting = false;
	
	/**
	 * Set by markPreserved, cleared when handleLineRelease tears calls down, and published by
	 * syncPreservationState.
	 */
	private boolean callPreserved = false;
	
	/**
	 * CallControlListeners that get visibility, dynamic feature and exit notices.
	 */
	final cip.sys.ListenerRegistry featureListeners = new cip.sys.ListenerRegistry(CallControlListener.class);
	
	/**
	 * Only one app listener is held at a time; the external-application methods send nothing while
	 * it is null.
	 */
	private CallInfoSender appListener;
	
	CallAgentMessenger lineQueueHandle;
	
	app.WindowListener sessionHandle;
	
	RegistrationHandler registrationHandler;
	
	CallAgentSender dialogHandler;
	
	private cip.sys.QueueHandle systemEventHandle;
	
	/**
	 * handleLineRelease tears down only when this is non-null and either needs a reset or is in
	 * primary scope.
	 */
	cip.sys.ResetStatus resetStatus;
	
	/**
	 * Drives ringing for timerHandle; flushMessages kicks it and onUnload stops it.
	 */
	final RingerArbitrator queueLifecycle = new RingerArbitrator();
	
	private TimerHandler timerHandle;
	
	private app.EnvironmentListenerSink hookSwitchHandle;
	
	/**
	 * The three media manager handles are looked up on first use by their getters and then reused.
	 */
	private IMediaManager mediaManager = null;
	private IMediaManagerUserInput mediaManagerUserInput;
	private IMediaManagerStreaming mediaManagerStreaming;
	
	boolean ready = true;
	
	static boolean mediaOverride;
	
	BooleanProperty headsetState;
	IntegerProperty hookSwitchState;
	
	BooleanProperty speakerEnabled;
	private BooleanProperty headsetEnabled;
	private BooleanProperty speakerActive;
	
	boolean suspended = false;
	
	boolean locked = false;
	
	private cip.push.PushUriHandler pushListener = new CallAgentPushListener(this);
	
	final LineList lines = new LineList();
	
	/**
	 * These prefixes are the ones handleUserDataPush parses.
	 */
	private final cip.push.PushChannel userDataPusher = new cip.push.PushChannel(pushListener, "UserData:");
	private final cip.push.PushChannel userCallDataPusher = new cip.push.PushChannel(pushListener, "UserCallData:");
	private final cip.push.PushChannel userDataSoftKeyPusher = new cip.push.PushChannel(pushListener, "UserDataSoftKey:");
	private final cip.push.PushChannel userCallDataSoftKeyPusher = new cip.push.PushChannel(pushListener, "UserCallDataSoftKey:");
	
	final CallAgentEventHandler eventHandler = new CallAgentEventHandler(this);
	
	final HeadsetHandler headsetHandler = new HeadsetHandler(this);
	
	private cip.g3.userio.InputManager inputManager;
	
	private cip.sys.MessageSource lineKeyHandle;
	
	private static elrovio.xml.XmlProvider xmlInstance;
	/**
	 * Both statics point at the CallAgent constructed last.
	 */
	private static CallAgent instance;
	
	CallFeatureProvider featureRouter;
	
	private cip.sys.EventListener sysListener = new CallAgentResetListener(this);
	
	private cip.push.PushUriHandler featureStatListener = new BlfNotificationHandler(this);
	
	/**
	 * FeatureStat pushes go to featureStatListener rather than pushListener.
	 */
	private final cip.push.PushChannel featureStatPusher = new cip.push.PushChannel(featureStatListener, "FeatureStat:");
	
	/**
	 * A line is free when it does not exist, its call data state is not 2, or it is neither
	 * waiting nor holding a call; so only a line in state 2 that is waiting or has a call reads as
	 * taken.
	 */
	public boolean isLineAvailable(int line)
	{
		CallLine call = (CallLine) lines.getLine(line);
		return call == null || call.getCallData().getState() != 2 || !call.isWaiting() && !call.hasCall();
	}
	
	public static CallAgent getInstance()
	{
		return instance;
	}
	
	/**
	 * Each construction replaces both statics, so getInstance and getXmlInstance return the latest
	 * object, or null before any is built.
	 */
	public CallAgent()
	{
		xmlInstance = this;
		instance = this;
	}
	
	static elrovio.xml.XmlProvider getXmlInstance()
	{
		return xmlInstance;
	}
	
	@Override
	protected int getQueueSize()
	{
		// Size of this module's message queue, as handed to the base module.
		return 8;
	}
	
	@Override
	protected boolean usesPersistentQueue()
	{
		return false;
	}
	
	@Override
	protected boolean onPreload()
	{
		// Every registration below runs only when the base preload succeeds, and the result is
		// passed on so that a failed preload stops here.
		boolean _onPreload = super.onPreload();
		
		if (_onPreload)
		{
			CallAgentLog.traceControl.registerListener(CallAgentLog.LOG_CATEGORY, CallAgentLog.levelListener);
			
			// Each queue wraps a sink that calls back into this object or its event handler, under
			// the family of the interface it serves.
			this.mediaQueueHandle = (CallQueueHandler) this.getQueueManager().createMessageQueue(new CallAgentMessageSink(this), CallQueueService.FAMILY);
			
			this.callHandler = (CallHandler) this.getQueueManager().createMessageQueue(new ReadyMessageSink(this), CallAgentHost.FAMILY);
			
			this.lineQueueHandle = (CallAgentMessenger) this.getQueueManager().createMessageQueue(new CallAgentDataSink(this), CallAgentInterface.FAMILY);
			
			this.sessionHandle = (app.WindowListener) this.getQueueManager().createMessageQueue(new app.FeatureEventSink(this), app.WindowListener.FAMILY);
			
			// Lookups of these five interfaces reach eventHandler. CallAgentController is answered
			// by this object, as getInterface also does.
			cip.sys.SystemManager.registerInterface(CallAgentInterface.class, this.eventHandler);
			cip.sys.SystemManager.registerInterface(ValueMapper.class, this.eventHandler);
			cip.sys.SystemManager.registerInterface(CallQueueService.class, this.eventHandler);
			cip.sys.SystemManager.registerInterface(CallAgentEventService.class, this.eventHandler);
			cip.sys.SystemManager.registerInterface(CallAgentService.class, this.eventHandler);
			cip.sys.SystemManager.registerInterface(CallAgentController.class, this);
			cip.sys.SystemManager.registerInterface(HookSwitchController.class, this);
			
			// The call count starts at 0.
			cip.sys.SystemManager.getPropertyManager().addProperty(new IntegerProperty(0), "device.callagent.callcount", false);
			
			try
			{
				// The lookup only tests for the property: it is created with 0 when the lookup
				// throws NoSuchPropertyException, and an existing value is left alone.
				cip.sys.SystemManager.getPropertyManager().getProperty("device.status.connectedtime");
			}
			catch (cip.props.NoSuchPropertyException e)
			{
				cip.props.LongProperty connectedTime = new cip.props.LongProperty(0L);
				try
				{
					cip.sys.SystemManager.getPropertyManager().addProperty(connectedTime, "device.status.connectedtime", false);
				}
				catch (cip.props.PropertyException e1)
				{
					if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
						CallAgentLog.logger.logThrowable(e1);
				}
			}
			catch (cip.props.InvalidPropertyNameException e)
			{
				if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
					CallAgentLog.logger.logThrowable(e);
			}
			
			// A failure to add this or the protocol property is logged at debug level and preload
			// goes on.
			CallFeaturesProperty callFeaturesProperty = new CallFeaturesProperty();
			try
			{
				cip.sys.SystemManager.getPropertyManager().addProperty(callFeaturesProperty, "device.callagent.callfeaturesenabled", false);
			}
			catch (cip.props.PropertyException e)
			{
				if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
					CallAgentLog.logger.logThrowable(e);
			}
			
			try
			{
				cip.sys.SystemManager.getPropertyManager().addProperty(new cip.props.StringProperty(""), "device.callagent.protocol", false);
			}
			catch (cip.props.PropertyException e)
			{
				if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
					CallAgentLog.logger.logThrowable(e);
			}
			
			// These four flags start as true, false, true and false; callpreservationisactive is
			// later written by syncPreservationState.
			cip.sys.SystemManager.getPropertyManager().addProperty(new cip.props.BooleanProperty(true), "device.callagent.abbreviateddial", false);
			cip.sys.SystemManager.getPropertyManager().addProperty(new cip.props.BooleanProperty(false), "device.callagent.unicodesupported", false);
			cip.sys.SystemManager.getPropertyManager().addProperty(new cip.props.BooleanProperty(true), "device.callagent.phoneidle", false);
			cip.sys.SystemManager.getPropertyManager().addProperty(new cip.props.BooleanProperty(false), "device.callagent.callpreservationisactive", false);
			
			CallHistoryRecorder.getInstance().initialize();
		}
		
		return _onPreload;
	}
	
	@Override
	protected boolean onLoad()
	{
		// onLoad uses queues and properties from onPreload, and returns false without hooking
		// anything when the base load fails.
		if (super.onLoad())
		{
			this.commandRegistry = (app.PromptCallback) SystemManager.getRegisteredInterface(app.PromptCallback.class).getInterface(app.PromptCallback.class);
			
			this.starHashHandler = (app.PromptClient) this.getQueueManager().createMessageQueue(new app.StringMessageSink(this), app.PromptClient.FAMILY);
			
			// Typing **#** reaches handleString through this queue.
			this.commandRegistry.addEntry("**#**", this.starHashHandler);
			
			this.headsetState = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.headsetstate");
			// The handler gets the current headset state before the listener is added, so it
			// starts in step and later changes arrive through the proxy.
			this.headsetHandler.setHeadsetConnected(this.headsetState.getValue());
			// The proxy must exist before any of the addListener calls below use it.
			this.propertyListenerProxy = (cip.props.IPropertyListener.Proxy) this.getQueueManager().createMessageQueue(new cip.props.IPropertyListener.Dispatcher(this.eventHandler),
					cip.props.IPropertyListener.FAMILY);
			this.headsetState.addListener(this.propertyListenerProxy);
			
			this.hookSwitchState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.hookswitchstate");
			this.hookSwitchState.addListener(this.propertyListenerProxy);
			
			this.speakerEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
			this.speakerEnabled.addListener(this.propertyListenerProxy);
			
			this.headsetEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
			this.headsetEnabled.addListener(this.propertyListenerProxy);
			
			this.speakerActive = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.speakeractive");
			this.speakerActive.addListener(this.propertyListenerProxy);
			
			this.resetService = (cip.sys.ModuleControl) SystemManager.getRegisteredInterface(cip.sys.ModuleControl.class)
					.getInterface(cip.sys.ModuleControl.class);
			this.systemEventHandle = (cip.sys.QueueHandle) this.getQueueManager().createMessageQueue(new cip.sys.QueueWrapper(this.sysListener),
					cip.sys.EventListener.FAMILY);
			// Reset status changes reach sysListener through the systemEventHandle queue.
			this.resetService.addStatusListener(this.systemEventHandle);
			
			SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.sidecar.online.1");
			SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.sidecar.online.2");
			SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.fullyregistered");
			SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.mediamanager.streamingfailure");
			
			this.registrationHandler = (RegistrationHandler) this.getQueueManager().createMessageQueue(new CallAgentSink(this.eventHandler),
					RegistrationFamily.FAMILY);
			this.dialogHandler = (CallAgentSender) this.getQueueManager().createMessageQueue(new CallFeatureMessageSink(this.eventHandler),
					DialogFamily.FAMILY);
			
			// The arbitrator is given the queue manager before the timer queue is added as its
			// ring listener.
			queueLifecycle.register(this.getQueueManager());
			this.timerHandle = (TimerHandler) this.getQueueManager().createMessageQueue(new TimerMessageSink(this), CallAgentCountListener.FAMILY);
			queueLifecycle.addRingListener(this.timerHandle);
			
			LineRegistry.getInstance().addLine(0);
			
			app.ApplicationListener applicationListener = (app.ApplicationListener) SystemManager.getRegisteredInterface(app.ApplicationListener.class).getInterface(
				app.ApplicationListener.class);
			this.hookSwitchHandle = (app.EnvironmentListenerSink) this.getQueueManager().createMessageQueue(new app.ApplicationEventSink(this.headsetHandler),
					app.EnvironmentListener.FAMILY);
			// Hook-switch and application events reach headsetHandler through this queue.
			applicationListener.addApplication(this.hookSwitchHandle);
			
			// A line key (InputManager.KEY_LINE) is the button of its place in the server's button
			// template, pressed when the key is: a line's button takes the line (its Stimulus), a
			// speed dial's dials its number; a key the template has no line or speed dial for does
			// nothing.
			cip.sys.ComponentHandle input = SystemManager.getRegisteredInterface(cip.g3.userio.InputManager.class);
			// Without an InputManager the line keys are not wired; onUnload checks the same field
			// for null.
			if (input != null)
			{
				this.inputManager = (cip.g3.userio.InputManager) input.getInterface(cip.g3.userio.InputManager.class);
				this.lineKeyHandle = this.getQueueManager().createMessageQueue(new cip.g3.userio.KeyListenerProxy(new cip.g3.userio.KeyListener()
				{
					public void onKey(int type, int index, cip.g3.userio.KeyState state)
					{
						// Only presses count; the 1-based key index becomes a 0-based button, so
						// key 1 presses button 0.
						if (state == cip.g3.userio.KeyState.PRESSED)
							pressButton(index - 1);
					}
				}), cip.g3.userio.KeyListener.INTERFACE_ID);
				this.inputManager.addKeyListener((cip.g3.userio.KeyListener) this.lineKeyHandle, cip.g3.userio.InputManager.KEY_LINE);
			}
			
			return true;
		}
		
		return false;
	}
	
	final IMediaManager getMediaManager()
	{
		// The lookup result is cached, so later calls skip the registry while it is non-null.
		if (mediaManager == null)
			mediaManager = (IMediaManager) SystemManager.getRegisteredInterface(IMediaManager.class).getInterface(IMediaManager.class);
		return mediaManager;
	}
	
	final IMediaManagerStreaming getMediaManagerStreaming()
	{
		if (mediaManagerStreaming == null)
			mediaManagerStreaming = (IMediaManagerStreaming) SystemManager.getRegisteredInterface(IMediaManagerStreaming.class).getInterface(IMediaManagerStreaming.class);
		return mediaManagerStreaming;
	}
	
	final IMediaManagerUserInput getMediaManagerUserInput()
	{
		if (mediaManagerUserInput == null)
			mediaManagerUserInput = (IMediaManagerUserInput) SystemManager.getRegisteredInterface(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
		return mediaManagerUserInput;
	}
	
	@Override
	protected void onUnload()
	{
		LineRegistry.getInstance().releaseLine(0);
		this.releaseResources();
		
		// The entry is removed before its queue is destroyed below.
		this.commandRegistry.removeEntry("**#**", this.starHashHandler);
		
		cip.sys.SystemManager.unregisterInterface(CallAgentInterface.class);
		cip.sys.SystemManager.unregisterInterface(CallQueueService.class);
		cip.sys.SystemManager.unregisterInterface(CallAgentEventService.class);
		cip.sys.SystemManager.unregisterInterface(CallAgentService.class);
		cip.sys.SystemManager.unregisterInterface(ValueMapper.class);
		cip.sys.SystemManager.unregisterInterface(CallAgentController.class);
		cip.sys.SystemManager.unregisterInterface(HookSwitchController.class);
		
		SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.sidecar.online.1");
		SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.sidecar.online.2");
		SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.mediamanager.streamingfailure");
		this.headsetState.removeListener(this.propertyListenerProxy);
		this.hookSwitchState.removeListener(this.propertyListenerProxy);
		this.speakerEnabled.removeListener(this.propertyListenerProxy);
		this.headsetEnabled.removeListener(this.propertyListenerProxy);
		this.speakerActive.removeListener(this.propertyListenerProxy);
		
		this.resetService.removeStatusListener(this.systemEventHandle);
		getQueueManager().destroyQueue(this.systemEventHandle);
		getQueueManager().destroyQueue((cip.sys.MessageSource) this.starHashHandler);
		getQueueManager().destroyQueue(this.propertyListenerProxy);
		getQueueManager().destroyQueue(this.mediaQueueHandle);
		getQueueManager().destroyQueue(this.callHandler);
		getQueueManager().destroyQueue(this.registrationHandler);
		getQueueManager().destroyQueue(this.dialogHandler);
		getQueueManager().destroyQueue(this.lineQueueHandle);
		getQueueManager().destroyQueue((cip.sys.MessageSource) this.sessionHandle);
		// The timer queue leaves the ring listeners before it is destroyed and before the
		// arbitrator is stopped.
		this.queueLifecycle.removeRingListener(this.timerHandle);
		getQueueManager().destroyQueue(this.timerHandle);
		
		this.queueLifecycle.stop();
		
		((app.ApplicationListener) SystemManager.getRegisteredInterface(app.ApplicationListener.class).getInterface(app.ApplicationListener.class)).removeApplication(this.hookSwitchHandle);
		getQueueManager().destroyQueue(this.hookSwitchHandle);
		if (this.inputManager != null)
		{
			this.inputManager.removeKeyListener((cip.g3.userio.KeyListener) this.lineKeyHandle, cip.g3.userio.InputManager.KEY_LINE);
			getQueueManager().destroyQueue(this.lineKeyHandle);
		}
		
		// Closing the push channels stops user data and feature status pushes.
		this.userDataPusher.close();
		this.userCallDataPusher.close();
		this.userDataSoftKeyPusher.close();
		this.userCallDataSoftKeyPusher.close();
		this.featureStatPusher.close();
		
		CallAgentLog.traceControl.unregisterListener(CallAgentLog.LOG_CATEGORY, CallAgentLog.levelListener);
		
		// The base unload runs last, after every queue it manages has been destroyed.
		super.onUnload();
	}
	
	@Override
	public void addCallControlListener(CallControlListener listener)
	{
		this.featureListeners.addListener(listener, CallControlListener.class);
		// Registration comes first, so the listener is already in featureListeners when the lines
		// dispatch to it.
		this.lines.dispatchEvent(listener);
	}
	
	@Override
	public void removeCallControlListener(CallControlListener listener)
	{
		this.featureListeners.removeListener(listener, CallControlListener.class);
	}
	
	/**
	 * The button at this place (0 based) of the button template is pressed: a line's sends the
	 * line's Stimulus (the line's kind is the button's reason), a speed dial's invokes its feature.
	 */
	void pressButton(int button)
	{
		// Lines are searched first; a line whose channel equals the button wins, and speed dials
		// are then not checked.
		java.util.Vector all = this.lines.getLines();
		for (int i = 0; i < all.size(); i++)
		{
			if (all.elementAt(i) instanceof CallLine && ((CallLine) all.elementAt(i)).getChannel() == button)
			{
				CallLine line = (CallLine) all.elementAt(i);
				// The ButtonFeature carries an empty name, the line instance and the line kind,
				// with ref 2; its exact class sends it down the first branch of featureInvoked.
				featureInvoked(new ButtonFeature("", line.getLineInstance(), line.getKind()), 2);
				return;
			}
		}
		// Speed dials are numbered from 1 and read until the first missing property, so with dials
		// 1 and 2 present and 3 absent, a dial 4 is never reached.
		for (int i = 1; SystemManager.getPropertyManager().propertyExists(SpeedDialProperty.getPropertyName(i)); i++)
		{
			SpeedDialProperty speedDial = (SpeedDialProperty) SystemManager.getPropertyManager().getProperty(SpeedDialProperty.getPropertyName(i));
			if (speedDial.getIndex() == button)
			{
				// Setting the speed dial's feature to 2 invokes it; only the first dial with this
				// index is used.
				speedDial.getFeature().setValue(2);
				return;
			}
		}
	}
	
	CallFeatureProvider getFeatureRouter()
	{
		return this.featureRouter;
	}
	
	@Override
	public void featureInvoked(app.AppEvent event, int ref)
	{
		// Classes are compared exactly, so a subclass of ButtonFeature or AgentLineTask falls
		// through to the later branches. Every CallControlListener is activated before the
		// dispatcher sees the event.
		if (event.getClass() == ButtonFeature.class)
		{
			cip.sys.ConfigSubsystem[] dispatch = this.featureListeners.getListeners(CallControlListener.class);
			for (int n = 0; n < dispatch.length; n++)
				((CallControlListener) dispatch[n]).onVisibilityChanged(true);
			
			this.callDispatcher.featureInvoked(event, ref);
		}
		else if (event.getClass() == AgentLineTask.class)
		{
			this.headsetHandler.handleEvent(event, ref);
		}
		else if (this.bypassFeatureRouting)
		{
			// A service URL button (LineFeature) is consumed here and never reaches the feature router.
			if (event.getClass() == LineFeature.class)
			{
				cip.push.UriRegistry.registerAll(((LineFeature) event).getUri());
			}
			else
				this.routeFeature(event, ref);
		}
		else
		{
			// Without the bypass, any other event is treated as a possible hang-up.
			this.handleLineRelease(event);
		}
	}
	
	private void routeFeature(app.AppEvent event, int ref)
	{
		// A missing or disabled featureRouter falls back to callDispatcher. A SoftKeyEvent then
		// goes through the overload keyed by NamedId.NONE.
		if (this.featureRouter != null && this.featureRouter.isEnabled(event))
			this.featureRouter.featureInvoked(event, ref);
		else
		{
			if (event instanceof SoftKeyEvent)
			{
				this.callDispatcher.onFeatureChanged(NamedId.NONE, (SoftKeyEvent) event);
			}
			else
				this.callDispatcher.featureInvoked(event, ref);
		}
	}
	
	void handleLineRelease(app.AppEvent event)
	{
		// Nothing is torn down unless resetStatus is set and it either needs a reset or is in
		// primary scope.
		if (this.resetStatus != null && (this.resetStatus.needsReset() || this.resetStatus.isPrimaryScope()))
		{
			// hang up on an on-hook, an end action or no event at all
			boolean _break = false;
			
			// Examples: null tears down; a HookSwitchFeature tears down only when its state equals
			// the ON_HOOK value, so an off-hook event does not; any other event tears down only if
			// it equals SoftKeyEvent.END.
			if (event == null)
				_break = true;
			else if (event.getClass() == HookSwitchFeature.class)
				_break = event.getState() == HookSwitchFeature.ON_HOOK.getValue();
			else
				_break = event.equals(SoftKeyEvent.END);
			
			if (_break)
			{
				try
				{
					// The media manager applies the vendor settings, closes all channels and resets its
					// streaming state. A media manager error
					// here is only logged, and teardown goes on.
					this.getMediaManager().applyVendorSettings();
					this.getMediaManager().closeAllChannels();
					this.getMediaManager().resetStreamingState();
				}
				catch (MediaManagerException e)
				{
					if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
						CallAgentLog.logger.logDebug(this.getClass().getName(), "?", "Media Manager Exception!" + e.toString());
				}
				catch (cip.sys.QueueEmptyException e)
				{
					if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
						CallAgentLog.logger.logDebug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + e.toString());
				}
				
				// The flag is cleared before syncPreservationState, so the property and the prompt
				// both show no preserved call.
				this.callPreserved = false;
				this.syncPreservationState();
				
				((cip.sidecar.SidecarControl) SystemManager.getRegisteredInterface(cip.sidecar.SidecarControl.class)).reset();
				
				// Lines are ended before any listener's onExit runs.
				this.lines.endAll();
				
				cip.sys.ConfigSubsystem[] dispatch2 = this.featureListeners.getListeners(CallControlListener.class);
				
				for (int n = 0; n < dispatch2.length; n++)
				{
					((CallControlListener) dispatch2[n]).onExit();
				}
				
				LineRegistry.getInstance().setLineEnabled(0, false);
				
				this.refreshSidecar();
			}
		}
	}
	
	final void syncPreservationState()
	{
		((BooleanProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).setValue(this.callPreserved);
		
		this.preservationHandler.setPrompt(this.callPreserved);
	}
	
	public void notifyFeatureListeners(app.ListenedFeature[] features)
	{
		cip.sys.ConfigSubsystem[] dispatch = this.featureListeners.getListeners(CallControlListener.class);
		
		for (int n = 0; n < dispatch.length; n++)
		{
			((CallControlListener) dispatch[n]).onDynamicFeatures(features);
		}
	}
	
	final void releaseIfInactive()
	{
		// The reset service hears resetReady only when every line is idle.
		if (!this.hasActiveLines())
		{
			this.refreshSidecar();
		}
	}
	
	final boolean hasActiveLines()
	{
		// Active here means any line that is not idle.
		return !this.lines.allLinesIdle();
	}
	
	final boolean hasActiveOrHeldLines()
	{
		// True when some line is active or ringing.
		return this.lines.hasActiveLine() || this.lines.hasRingingLine();
	}
	
	final boolean isIngressOpen()
	{
		try
		{
			// -1 means no active egress channel; a media manager or empty-queue error is logged
			// and reads as false.
			return this.getMediaManager().getActiveEgressIndex() != -1;
		}
		catch (MediaManagerException e)
		{
			if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
				CallAgentLog.logger.logDebug(this.getClass().getName(), "?", "Media Manager Exception!" + e.toString());
		}
		catch (cip.sys.QueueEmptyException e)
		{
			if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
				CallAgentLog.logger.logDebug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + e.toString());
		}
		return false;
	}
	
	@Override
	public void ringStarted(int ref)
	{}
	
	@Override
	public void ringStopped(int ref)
	{}
	
	@Override
	public void flushMessages()
	{
		// Flushing restarts the ring arbitration, while the two ring callbacks above do nothing.
		this.queueLifecycle.kickStartRing();
	}
	
	void releaseResources()
	{
		// Listeners are dropped, lines reset, the enable handler reset, and the call store emptied
		// and released; after this callStore is null and resetLines leaves it alone.
		this.featureListeners.unregisterType(CallControlListener.class);
		
		this.resetLines();
		
		AppEnableHandler.getInstance().reset();
		
		if (this.callStore != null)
		{
			this.callStore.clearItems();
			this.callStore = null;
		}
	}
	
	final void resetLines()
	{
		// The store is cleared before its items go to the listeners, so they receive an empty
		// feature list.
		if (this.callStore != null)
		{
			this.callStore.clearItems();
			this.notifyFeatureListeners(this.callStore.getItems());
		}
		
		AppEnableHandler.getInstance().reset();
		// Every line is disposed after the listeners are notified.
		this.lines.disposeAll();
	}
	
	@Override
	public void handleString(String key)
	{
		try
		{
			// Only the exact **#** string acts, and only while all lines are idle; otherwise the
			// prompt is ignored.
			if (key.equals("**#**") && this.lines.allLinesIdle())
			{
				try
				{
					// The reset cause values are written and committed before the reset is
					// requested.
					IntegerProperty lastResetCause = (IntegerProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.status.lastresetcause2");
					lastResetCause.setValue(519);
					lastResetCause.commit();
					
					EnhancedAlarmInfo info = (EnhancedAlarmInfo) EnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");
					info.setLastDeregistrationReason(20);
					
					// resetcause is created with the value when absent, with true as the third
					// argument unlike the preload properties, and overwritten and committed when
					// present.
					if (!cip.sys.SystemManager.getPropertyManager().propertyExists("device.status.resetcause"))
					{
						IntegerProperty resetCause = new IntegerProperty(519);
						cip.sys.SystemManager.getPropertyManager().addProperty(resetCause, "device.status.resetcause", true);
					}
					else
					{
						IntegerProperty resetCause = (IntegerProperty) cip.sys.SystemManager.getPropertyManager().getProperty("device.status.resetcause");
						resetCause.setValue(519);
						resetCause.commit();
					}
				}
				catch (cip.props.PropertyException e)
				{
					if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
						CallAgentLog.logger.logThrowable(e);
				}
				
				// Runs after the property block whether or not a PropertyException was logged
				// there.
				this.eventHandler.resetRequested(CallAgentEvent.FULL_RESET);
			}
		}
		catch (cip.props.NoSuchPropertyException nspe)
		{
			if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
				CallAgentLog.logger.logThrowable(nspe);
		}
		catch (cip.props.InvalidPropertyNameException ipne)
		{
			if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
				CallAgentLog.logger.logThrowable(ipne);
		}
	}
	
	public static void setTransmitEnabled(boolean p)
	{
		if (mediaOverride)
			LineRegistry.getInstance().setLineEnabled(0, p);
		else
			LineRegistry.getInstance().setLineEnabled(0, true);
	}
	
	/**
	 * Sets the listener that receives call information for external applications.
	 * 
	 * @param info
	 *            the listener to set
	 */
	@Override
	public void setAppListener(CallInfoSender info)
	{
		this.appListener = info;
	}
	
	/**
	 * Clears the application listener if it is the one currently set.
	 * 
	 * @param listener
	 *            the listener to clear
	 */
	@Override
	public void clearAppListener(CallInfoSender listener)
	{
		if (listener == this.appListener)
			this.appListener = null;
	}
	
	/**
	 * Starts a call to a number on behalf of an external application.
	 * 
	 * @param num
	 *            the number to call
	 * @param appID
	 *            the ID of the external application
	 * @param ui
	 *            whether the external application's UI is used
	 * @param audibleAlert
	 *            whether audible feedback is given
	 */
	@Override
	public void startExternalAppCall(String num, String appID, int ui, int audibleAlert)
	{
		
		if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.INFO))
			CallAgentLog.logger.logInfo(this.getClass().getName(), "?", "CallAgent::externalAppCall--(destAddress: " + num + ", externalAppId: " + appID
					+ ", useExternalAppUI: " + ui + ", audibleFeedback: " + audibleAlert + ")\n");
		
		CallLine line = this.lines.getRingingLine();
		
		if (line == null)
			line = (CallLine) this.lines.getLine(1);
		
		// Nothing happens, not even a reply, while no app listener is set.
		if (this.appListener != null)
		{
			if (line.isUnavailable())
				this.appListener.sendCallInfo(CtiResult.UNAVAILABLE, CallParty.EMPTY, CallState.inactive, "");
			else
			{
				// An idle line gets the app info and cause 1, a dial-only request, then a NEW_CALL
				// soft key through featureInvoked with ref 0.
				if (line.hasCall() == false)
				{
					this.callDispatcher.setExternalAppInfo(appID, ui, audibleAlert);
					this.callDispatcher.setLastCause(1);
					// the dialer waits for the new call before the server's off-hook state can come back
					this.callDispatcher.startDialOnly(num, this.appListener);
					this.featureInvoked(SoftKeyEvent.NEW_CALL, 0);
				}
				else
				{
					CallSession call = line.getCall();
					// An off-hook call gets the number dialed into it with its own id and state;
					// any other state gets NO_ACTIVE_CALL with the call's info, though the app
					// info and cause are still set.
					if (line.getCall().getState() == CallState.offHook)
					{
						this.callDispatcher.setExternalAppInfo(appID, ui, audibleAlert);
						this.callDispatcher.setLastCause(1);
						this.callDispatcher.startDialOnly(num, this.appListener, call.getNamedId(), call.getCallState());
					}
					else
					{
						this.callDispatcher.setExternalAppInfo(appID, ui, audibleAlert);
						this.callDispatcher.setLastCause(1);
						
						this.appListener.sendCallInfo(CtiResult.NO_ACTIVE_CALL, call.callInfo(), call.getCallState(), line.getLineName());
					}
				}
			}
		}
	}
	
	/**
	 * Sends digits on an already connected call on behalf of an external application.
	 * 
	 * @param digits
	 *            the digits to send
	 * @param appID
	 *            the ID of the external application
	 * @param audibleAlert
	 *            whether audible feedback is given
	 * @param requestSource
	 *            the ID of the push request
	 * @param pushReq
	 *            the push request receiving the status
	 */
	@Override
	public void sendExternalDigits(String digits, String appID, int audibleAlert, String requestSource, cip.push.PushRequest pushReq)
	{
		if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.INFO))
			CallAgentLog.logger.logInfo(this.getClass().getName(), "?", "CallAgent::externalAppSendDigits--(dtmfSequence:" + digits + ",externalAppId:" + appID
					+ ",audibleFeedback:" + audibleAlert + ")\n");
		
		CallLine line = this.lines.getRingingLine();
		
		if (line == null)
			line = (CallLine) this.lines.getLine(1);
		
		if (this.appListener != null)
		{
			// Digits need a connected call on the chosen line.
			if (line.hasCall() && line.getCall().getState() == CallState.connected)
			{
				// Check the application ID against the call's application ID.
				CallSession call = line.getCall();
				
				// A null or empty appID skips this check; for example, appID "A" against a call
				// named "B" gets status 6 and no digits are sent.
				if (appID != null && !appID.equals("") && !appID.equals(call.getNamedId().getName()))
				{
					if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.ERROR))
						CallAgentLog.logger.logError(this.getClass().getName(), "externalAppSendDigits", "SendDigits No active call for passed Application--"
								+ requestSource);
					
					if (pushReq != null)
						pushReq.addItem(requestSource, "No Active Call for Application", 6);
					
					return;
				}
				
				this.callDispatcher.setAudibleFeedbackInfo(audibleAlert);
				this.callDispatcher.setLastCause(2);
				
				// digits in a call go one by one as key presses, never as a number (enbloc)
				this.callDispatcher.startDialer(digits, this.appListener, call.getNamedId(), call.getCallState());
				
				// Status 0 with Success is added right after the dialer starts.
				if (pushReq != null)
					pushReq.addItem(requestSource, "Success", 0);
			}
			else
			{
				// Without a connected call the push request gets status 6.
				if (pushReq != null)
					pushReq.addItem(requestSource, "No Active Call", 6);
				
				if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.ERROR))
					CallAgentLog.logger.logError(this.getClass().getName(), "externalAppSendDigits", "SendDigits No active call--" + requestSource);
			}
		}
	}
	
	/**
	 * Starts a call to a number on the ringing line, or on line 1 if none is ringing.
	 * 
	 * @param num
	 *            the number to call
	 */
	@Override
	public void placeCall(String num)
	{
		// Same line choice and reply rules as startExternalAppCall, but no app info or cause is
		// set.
		CallLine line = this.lines.getRingingLine();
		
		if (line == null)
			line = (CallLine) this.lines.getLine(1);
		
		if (this.appListener != null)
		{
			if (line.isUnavailable())
				this.appListener.sendCallInfo(CtiResult.UNAVAILABLE, CallParty.EMPTY, CallState.inactive, "");
			else
			{
				if (line.hasCall() == false)
				{
					// the dialer waits for the new call before the server's off-hook state can come back
					this.callDispatcher.startDialOnly(num, this.appListener);
					
					this.featureInvoked(SoftKeyEvent.NEW_CALL, 0);
				}
				else
				{
					CallSession call = line.getCall();
					if (line.getCall().getState() == CallState.offHook)
					{
						this.callDispatcher.startDialOnly(num, this.appListener, call.getNamedId(), call.getCallState());
					}
					else
					{
						this.appListener.sendCallInfo(CtiResult.NO_ACTIVE_CALL, call.callInfo(), call.getCallState(), line.getLineName());
					}
				}
			}
		}
	}
	
	@Override
	public void placeCallWithType(String num, CallAction direction)
	{
		CallLine line = this.lines.getRingingLine();
		if (line == null)
			line = (CallLine) this.lines.getLine(1);
		
		this.endCallForApp(line.getLineName(), num, direction);
	}
	
	@Override
	public void routeCallToApp(String phone, String phoneApp)
	{
		// The line is found by name and used without a null check, so an unknown name must not
		// reach here.
		CallLine line = (CallLine) this.lines.findLineByName(phone);
		
		if (this.appListener != null)
		{
			if (line.isUnavailable())
				this.appListener.sendCallInfo(CtiResult.UNAVAILABLE, CallParty.EMPTY, CallState.inactive, "");
			else
			{
				// An idle line is reset and the app started through startDialer; no NEW_CALL soft
				// key is sent on this path.
				if (line.hasCall() == false)
				{
					this.lines.findLineByName(phone).reset();
					this.callDispatcher.startDialer(phoneApp, this.appListener);
				}
				else
				{
					if (line.getCall().getState() == CallState.offHook)
					{
						CallSession call = line.getCall();
						this.callDispatcher.startDialer(phoneApp, this.appListener, call.getNamedId(), call.getCallState());
					}
					else
					{
						CallSession call = line.getCall();
						this.appListener.sendCallInfo(CtiResult.NO_ACTIVE_CALL, call.callInfo(), call.getCallState(), line.getLineName());
					}
				}
			}
		}
	}
	
	@Override
	public void routeLineToApp(int line, String appId)
	{
		CallLine _line = (CallLine) this.lines.getLine(line);
		
		if (this.appListener != null)
		{
			// A waiting line answers WAITING and an unavailable one UNAVAILABLE; waiting wins when
			// both hold.
			if (_line.isUnavailable() || _line.isWaiting())
			{
				this.appListener.sendCallInfo(_line.isWaiting() ? CtiResult.WAITING : CtiResult.UNAVAILABLE, CallParty.EMPTY, CallState.inactive, "");
			}
			else
			{
				if (_line.hasCall() == false)
				{
					this.lines.getLine(line).reset();
					this.callDispatcher.startDialer(appId, this.appListener);
				}
				else
				{
					if (_line.getCall().getState() == CallState.offHook)
					{
						CallSession call = _line.getCall();
						this.callDispatcher.startDialer(appId, this.appListener, call.getNamedId(), call.getCallState());
					}
					else
					{
						CallSession call = _line.getCall();
						this.appListener.sendCallInfo(CtiResult.NO_ACTIVE_CALL, call.callInfo(), call.getCallState(), _line.getLineName());
					}
				}
			}
		}
	}
	
	@Override
	public void endCallForApp(String line, String appId, CallAction direction)
	{
		CallLine _line = (CallLine) this.lines.findLineByName(line);
		
		// ANSWER accepts and resets the line, RESUME and HOLD leave it as is, END ends the call
		// and resets the line, and any other direction sends nothing to the call.
		CallSession call = _line.getCall();
		
		if (call != null)
		{
			if (direction == CallAction.ANSWER)
			{
				call.featureInvoked(SoftKeyEvent.ACCEPT, 0);
				_line.reset();
			}
			else if (direction == CallAction.RESUME)
			{
				call.featureInvoked(SoftKeyEvent.RESUME, 0);
			}
			else if (direction == CallAction.HOLD)
			{
				call.featureInvoked(SoftKeyEvent.HOLD, 0);
			}
			else if (direction == CallAction.END)
			{
				call.featureInvoked(SoftKeyEvent.END, 0);
				this.lines.findLineByName(line).reset();
			}
			
			// The dialer starts after any of these actions, and no check of appListener is made
			// here.
			this.callDispatcher.startDialer(appId, this.appListener);
		}
		else
		{
			// With no call the line is only reset before the dialer starts.
			this.lines.findLineByName(line).reset();
			this.callDispatcher.startDialer(appId, this.appListener);
		}
	}
	
	@Override
	public void placeCallTo(String number)
	{
		CallLine line = this.lines.getRingingLine();
		if (line == null || line != null && line.getCallData().getState() == 2)
			line = (CallLine) this.lines.getLine(1);
		
		if (this.appListener != null)
		{
			if (line.isUnavailable())
				this.appListener.sendCallInfo(CtiResult.UNAVAILABLE, CallParty.EMPTY, CallState.inactive, "");
			else
			{
				if (line.hasCall() == false)
				{
					// the dialer waits for the new call before the server's off-hook state can come back
					this.callDispatcher.startDialOnly(number, this.appListener);
					this.featureInvoked(SoftKeyEvent.NEW_CALL, 0);
				}
				else
				{
					CallSession call = line.getCall();
					if (line.getCall().getState() == CallState.offHook)
					{
						this.callDispatcher.startDialOnly(number, this.appListener, call.getNamedId(), call.getCallState());
					}
					else
					{
						this.appListener.sendCallInfo(CtiResult.NO_ACTIVE_CALL, call.callInfo(), call.getCallState(), line.getLineName());
					}
				}
			}
		}
	}
	
	@Override
	public void placeCallToWithType(String num, CallAction direction)
	{
		CallLine line = this.lines.getRingingLine();
		if (line == null)
			line = (CallLine) this.lines.getLine(1);
		
		// Same as placeCallWithType, but through endCallAndSend.
		this.endCallAndSend(line.getLineName(), num, direction);
	}
	
	@Override
	public void sendCallToApp(String phone, String phoneApp)
	{
		// Mirrors routeCallToApp, with startDialOnly in place of startDialer on both paths.
		CallLine line = (CallLine) this.lines.findLineByName(phone);
		
		if (this.appListener != null)
		{
			if (line.isUnavailable())
				this.appListener.sendCallInfo(CtiResult.UNAVAILABLE, CallParty.EMPTY, CallState.inactive, "");
			else
			{
				if (line.hasCall() == false)
				{
					this.lines.findLineByName(phone).reset();
					this.callDispatcher.startDialOnly(phoneApp, this.appListener);
				}
				else
				{
					if (line.getCall().getState() == CallState.offHook)
					{
						CallSession call = line.getCall();
						this.callDispatcher.startDialOnly(phoneApp, this.appListener, call.getNamedId(), call.getCallState());
					}
					else
					{
						CallSession call = line.getCall();
						this.appListener.sendCallInfo(CtiResult.NO_ACTIVE_CALL, call.callInfo(), call.getCallState(), line.getLineName());
					}
				}
			}
		}
	}
	
	@Override
	public void sendLineToApp(int line, String appId)
	{
		// Mirrors routeLineToApp, with startDialOnly in place of startDialer.
		CallLine _line = (CallLine) this.lines.getLine(line);
		
		if (this.appListener != null)
		{
			if (_line.isUnavailable() || _line.isWaiting())
			{
				this.appListener.sendCallInfo(_line.isWaiting() ? CtiResult.WAITING : CtiResult.UNAVAILABLE, CallParty.EMPTY, CallState.inactive, "");
			}
			else
			{
				if (_line.hasCall() == false)
				{
					this.lines.getLine(line).reset();
					this.callDispatcher.startDialOnly(appId, this.appListener);
				}
				else
				{
					if (_line.getCall().getState() == CallState.offHook)
					{
						CallSession call = _line.getCall();
						this.callDispatcher.startDialOnly(appId, this.appListener, call.getNamedId(), call.getCallState());
					}
					else
					{
						CallSession call = _line.getCall();
						this.appListener.sendCallInfo(CtiResult.NO_ACTIVE_CALL, call.callInfo(), call.getCallState(), _line.getLineName());
					}
				}
			}
		}
	}
	
	@Override
	public void endCallAndSend(String line, String appId, CallAction direction)
	{
		// Same direction handling as endCallForApp; only the final call differs, startDialOnly
		// instead of startDialer.
		CallLine _line = (CallLine) this.lines.findLineByName(line);
		
		CallSession call = _line.getCall();
		
		if (call != null)
		{
			if (direction == CallAction.ANSWER)
			{
				call.featureInvoked(SoftKeyEvent.ACCEPT, 0);
				_line.reset();
			}
			else if (direction == CallAction.RESUME)
			{
				call.featureInvoked(SoftKeyEvent.RESUME, 0);
			}
			else if (direction == CallAction.HOLD)
			{
				call.featureInvoked(SoftKeyEvent.HOLD, 0);
			}
			else if (direction == CallAction.END)
			{
				call.featureInvoked(SoftKeyEvent.END, 0);
				this.lines.findLineByName(line).reset();
			}
			
			this.callDispatcher.startDialOnly(appId, this.appListener);
		}
		else
		{
			this.lines.findLineByName(line).reset();
			this.callDispatcher.startDialOnly(appId, this.appListener);
		}
	}
	
	public boolean isAudibleFeedbackDisabled()
	{
		// With no ringing line, or one without a call, the dispatcher's audible feedback setting
		// decides and 0 means disabled; otherwise the call's named id order alone decides, with
		// order 0 disabling feedback.
		CallLine line = this.lines.getRingingLine();
		
		if (line == null)
		{
			if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
				CallAgentLog.logger.logDebug(this.getClass().getName(), "?", "CallAgent.isAudibleFeedbackDisabled() - theLine==NULL");
			
			if (this.callDispatcher.getAudibleFeedback() == 0)
			{
				if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
					CallAgentLog.logger.logDebug(this.getClass().getName(), "?",
							"CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
				return true;
			}
			return false;
		}
		
		CallSession call = line.getCall();
		
		if (call == null)
		{
			if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
				CallAgentLog.logger.logDebug(this.getClass().getName(), "?", "CallAgent.isAudibleFeedbackDisabled() - theCall==NULL");
			
			if (this.callDispatcher.getAudibleFeedback() == 0)
			{
				if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
					CallAgentLog.logger.logDebug(this.getClass().getName(), "?",
							"CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
				return true;
			}
			return false;
		}
		
		if (call.getNamedId().getOrder() == 0)
		{
			if (CallAgentLog.isLogEnabled(cip.logger.LogLevel.DEBUG))
				CallAgentLog.logger.logDebug(this.getClass().getName(), "?", "CallAgent.isAudibleFeedbackDisabled() - DISABLE AUDIBLE FEEDBACK");
			return true;
		}
		
		return false;
	}
	
	protected CallAgentHost getCallHandler()
	{
		return this.callHandler;
	}
	
	// Parses a user data push message and passes its content on.
	
	void handleUserDataPush(String query, cip.push.PushRequest transaction)
	{
		// Example: "UserData:5:hello" gives session 5, the text between the first and last colon,
		// and content "hello", the text after the last colon; it is sent with NamedId.NONE and
		// handler type 0.
		if (query.startsWith("UserData:"))
		{
			
			int index = query.indexOf(':');
			int index2 = query.lastIndexOf(':');
			
			int session = Integer.parseInt(query.substring(index + 1, index2));
			
			String content = query.substring(query.lastIndexOf(':') + 1, query.length());
			
			this.userDataSender.onCallEvent(NamedId.NONE, session, 0, content);
		}
		else if (query.startsWith("UserDataSoftKey:"))
		{
			// "UserDataSoftKey:" does not match the "UserData:" branch because its ninth character
			// differs. Example: "UserDataSoftKey:3:7:txt" becomes "3:7:txt", giving button "3",
			// session 7 and content "txt"; "SoftKey:3" is registered before the user data goes
			// out.
			String prefix = "UserDataSoftKey:";
			query = query.substring(prefix.length());
			
			String button = query.substring(0, query.indexOf(':'));
			
			int index = query.indexOf(':');
			int index2 = query.lastIndexOf(':');
			
			int session = Integer.parseInt(query.substring(index + 1, index2));
			
			String content = query.substring(query.lastIndexOf(':') + 1, query.length());
			
			cip.push.UriRegistry.registerAll("SoftKey:" + button);
			
			this.userDataSender.onCallEvent(NamedId.NONE, session, 0, content);
		}
		else if (query.startsWith("UserCallData:"))
		{
			// Four colon-bounded fields follow the prefix; each pass takes the text between the
			// first two colons and keeps the rest from the second one. For
			// "UserCallData:1:2:3:4:body" the fields are 1, 2, 3 and 4 and the content is "body",
			// giving session 1, line id (2, 3) and handler type 4.
			String[] segments = new String[4];
			for (int segmentIdx = 0; segmentIdx < segments.length; segmentIdx++)
			{
				int from = query.indexOf(':');
				int to = query.indexOf(':', from + 1);
				segments[segmentIdx] = query.substring(from + 1, to);
				query = query.substring(to, query.length());
			}
			
			int session = Integer.parseInt(segments[0]);
			
			NamedIdPair lineId = new NamedIdPair(Integer.parseInt(segments[1]), Integer.parseInt(segments[2]));
			
			int handlerType = Integer.parseInt(segments[3]);
			
			String content = query.substring(query.lastIndexOf(':') + 1, query.length());
			
			this.userDataSender.onCallEvent(lineId, session, handlerType, content);
		}
		else if (query.startsWith("UserCallDataSoftKey:"))
		{
			// The button sits between the prefix and the first colon; from that colon on, the same
			// four fields are read as for UserCallData. Example: "UserCallDataSoftKey:9:1:2:3:4:x"
			// gives button "9", session 1, line id (2, 3), handler type 4 and content "x".
			String[] segments = new String[4];
			String prefix = "UserCallDataSoftKey:";
			query = query.substring(prefix.length());
			
			int from = 0;
			int to = query.indexOf(':');
			
			String button = query.substring(from, to);
			
			query = query.substring(to, query.length());
			
			for (int segmentIdx = 0; segmentIdx < segments.length; segmentIdx++)
			{
				int _from = query.indexOf(':');
				int _to = query.indexOf(':', _from + 1);
				segments[segmentIdx] = query.substring(_from + 1, _to);
				query = query.substring(_to, query.length());
			}
			
			int session = Integer.parseInt(segments[0]);
			
			NamedIdPair lineId = new NamedIdPair(Integer.parseInt(segments[1]), Integer.parseInt(segments[2]));
			
			int handlerType = Integer.parseInt(segments[3]);
			
			String content = query.substring(query.lastIndexOf(':') + 1);
			
			// This branch registers through registerDefault, where the UserDataSoftKey branch uses
			// registerAll.
			cip.push.UriRegistry.registerDefault("SoftKey:" + button);
			
			this.userDataSender.onCallEvent(lineId, session, handlerType, content);
		}
	}
	
	@Override
	public void onIoEvent(cip.io.LogFileWriter writer, int transactionId)
	{
		// Each IO request writes a new CallLineInfoXml built over this agent, indented, for the
		// given transaction.
		new CallLineInfoXml(this).writeIndented(writer, transactionId);
	}
	
	public AddressSource[] getCallLines()
	{
		// Null entries are skipped, so the array can be shorter than the line vector.
		java.util.Vector _lines = this.lines.getLines();
		java.util.Vector buffer = new java.util.Vector();
		Object element = null;
		
		for (int lineIdx = 0; lineIdx < _lines.size(); lineIdx++)
		{
			element = (CallLine) _lines.elementAt(lineIdx);
			
			if (element != null)
				buffer.addElement(element);
		}
		
		AddressSource[] lineArray = new AddressSource[buffer.size()];
		buffer.copyInto(lineArray);
		
		return lineArray;
	}
	
	public StateHolder[] getCallAppearances()
	{
		java.util.Vector buffer = new java.util.Vector();
		
		AddressSource[] lines = this.getCallLines();
		
		for (int lineIdx = 0; lineIdx < lines.length; lineIdx++)
		{
			// Appearances keep line order, and within a line the order returned by getAddresses.
			StateHolder[] holders = lines[lineIdx].getAddresses();
			
			for (int holderIdx = 0; holderIdx < holders.length; holderIdx++)
				buffer.addElement(holders[holderIdx]);
		}
		
		StateHolder[] holderArray = new StateHolder[buffer.size()];
		buffer.copyInto(holderArray);
		
		return holderArray;
	}
	
	public int countActiveCallAppearances()
	{
		// Counts appearances that are outgoing, connected, on local or remote hold, remote in use,
		// ringing out or in whisper. Example: appearances in connected, localHold and a state
		// matching none of these give 2.
		int count = -1;
		StateHolder[] holders = this.getCallAppearances();
		
		if (holders != null)
		{
			count = 0;
			
			for (StateHolder holder : holders)
			{
				CallState state = holder.getState();
				
				if (state.isOutgoing() || state == CallState.connected || state == CallState.localHold || state == CallState.remoteHold
						|| state == CallState.remoteInUse || state == CallState.ringOut || state == CallState.whisper)
				{
					count++;
				}
			}
		}
		
		return count;
	}
	
	@Override
	public cip.sys.ConfigSubsystem getInterface(Class type)
	{
		cip.sys.ConfigSubsystem api = null;
		
		// Only CallAgentController and HookSwitchController are answered directly. All other types
		// go to the base module.
		if (type.equals(CallAgentController.class) || type.equals(HookSwitchController.class))
			api = this;
		else
			api = super.getInterface(type);
		
		return api;
	}
	
	protected void markPreserved()
	{
		// Only handleLineRelease clears this flag again.
		this.callPreserved = true;
	}
	
	/**
	 * A call kept out of service was hung up (its toggle or the hook switch) and hands the hook
	 * switch back (level 0, the only one given): a hang-up with no event, as handleLineRelease takes
	 * one (media stopped, lines ended, the pending reset let go on).
	 */
	@Override
	public void setLevel(app.AppEvent feature, int level)
	{
		this.handleLineRelease(null);
	}
	
	final void refreshSidecar()
	{
		// Refreshing the sidecar is a resetReady call on the reset service that onLoad looked up.
		this.resetService.resetReady();
	}
	
}
