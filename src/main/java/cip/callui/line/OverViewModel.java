package cip.callui.line;

import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.AppEvent;
import app.Application;
import app.InputMode;
import app.InputModeEvent;
import app.NavigationEvent;
import app.TextProvider;
import app.WindowListener;
import cip.callagent.CallAgentApp;
import cip.callagent.CallAgentListener;
import cip.callagent.CallControlListener;
import cip.callagent.CallControlMessageSink;
import cip.callagent.ControllerMessageSink;
import cip.callagent.CallDisplayListener;
import cip.callagent.CallFeature;
import cip.callagent.CallQueueService;
import cip.callagent.CallState;
import cip.callagent.SoftKeyEvent;
import cip.callui.CallBubble;
import cip.callui.CallInfoProvider;
import cip.callui.CallScreenContext;
import cip.callui.CallUiLog;
import cip.callui.DialerItem;
import cip.cfg.ConfigLimits;
import cip.comp.ApplicationProxy;
import cip.comp.BaseInputModeNode;
import cip.comp.BaseOverviewNode;
import cip.comp.ComponentContainer;
import cip.comp.ComponentHolder;
import cip.comp.Feature;
import cip.core.BooleanHolder;
import cip.display.Rect;
import cip.display.Skin;
import cip.logger.LogLevel;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.MediaResource;
import cip.props.BooleanProperty;
import cip.sys.PollTimer;
import cip.sys.ReservableResource;
import cip.sys.ReservationListener;
import cip.sys.SystemManager;
import cip.sys.Reservation;

/**
 * The model of the line overview. It listens to the call agent (lines, speed dials, feature keys
 * and calls added, changed and removed: {@link OverViewControlListener}) and to each call's display
 * ({@link CallEventListener}), keeps a presenter, an item and a call bubble per call, tells the
 * overview's view what changed, and hands the features invoked on the overview to the call agent.
 */
public final class OverViewModel implements BaseInputModeNode.ModelListener, ComponentContainer.ContainerModel,
		BaseOverviewNode.OverviewState, CallInfoProvider, WindowListener, ReservationListener
{
	/** The overview's view is shown (between the call agent's enter and exit). */
	final BooleanHolder activeHolder = new BooleanHolder(false);
	/** Digits go to the dialling call. */
	boolean inDialMode = false;
	/** Whether the overview takes the call agent's display events for the focused call. */
	boolean active = true;
	/** 2 while a call dials with the keypad given to it. */
	int inputMode = 0;
	/** The digits dialled on the current call. */
	final StringBuffer dialBuffer = new StringBuffer();
	/** The digits typed on the idle overview, kept until the call they made dials. */
	private final StringBuffer idleDigits = new StringBuffer();
	/** A call that takes the focus brings the overview to the front. */
	boolean raiseOnFocus = true;
	/** The key of the line last highlighted ({@link #toLineKey}), or "". */
	String highlightedLine = "";
	/** A lost focus moves the highlight even right after a key press. */
	boolean forceRehighlight = false;
	PollTimer highlightTimer = null;
	/** The key of the line whose call takes the keys. */
	String currentLine = "";
	/** The key of the call chosen (with up or down, or in focus), whose keys are on the bar and act on it, or "". */
	String currentCall = "";
	/** Lines from this index on are on the sidecar. */
	int groupThreshold = ConfigLimits.getBaseSize();
	/** The overview's title ("" or "Overview" for none). */
	String overviewTitle = "";

	private CallQueueService agent;
	private final Feature feature;
	private ComponentContainer container = null;
	private CallControlListener agentListener = null;
	private CallDisplayListener displayListener = null;
	private final Hashtable presenters = new Hashtable();
	private final Hashtable items = new Hashtable();
	/** The bubbles by their call's key: a line's further call (a consult call) has its own. */
	private final Hashtable dialogs = new Hashtable();
	private final Vector registeredHandles = new Vector();
	private final LineContainer lines = new LineContainer();
	private Object focus = null;
	private boolean selected = false;
	private Object selection = null;
	/** The off-hook switch, held for the overview after every other holder (a dial screen's 15). */
	private Reservation offHook = null;
	private Reservation onHook = null;
	private WindowListener offHookListener = null;

	public OverViewModel(CallQueueService agent, Feature feature)
	{
		this.agent = agent;
		this.feature = feature;
	}

	public Feature getFeature()
	{
		return feature;
	}

	public String getName()
	{
		return (feature == null) ? "OverView" : feature.getLabel();
	}

	/** The model starts listening to the call agent once it is the overview's model. */
	public void attached(ComponentContainer container)
	{
		this.container = container;
		connect(agent);
	}

	/** Whether the model listens to a call agent. */
	public boolean isConnected()
	{
		return agentListener != null;
	}

	/**
	 * The model listens to the call agent (given once it is loaded: the call control modules load
	 * after the others); the agent brings it up to date with its lines and calls.
	 */
	public synchronized void connect(CallQueueService agent)
	{
		this.agent = agent;
		if (agentListener == null && agent != null && container != null)
		{
			agentListener = (CallControlListener) getApplicationProxy().registerFeature(CallControlListener.ROUTER_FAMILY,
					new CallControlMessageSink(new OverViewControlListener(this)));
			displayListener = (CallDisplayListener) getApplicationProxy().registerFeature(CallDisplayListener.FAMILY,
					new ControllerMessageSink(new CallEventListener(this)));
			agent.addCallControlListener(agentListener);
			// going off hook (handset, speaker or headset key) and on hook come to the overview
			offHookListener = (WindowListener) getApplicationProxy().registerFeature(WindowListener.FAMILY,
					new app.FeatureEventSink(this));
			offHook = SystemManager.getService("offhookswitch").reserve(this, 31);
			offHook.setMarked(true);
			onHook = SystemManager.getService("onhookswitch").reserve(this, 31);
			onHook.setMarked(true);
		}
	}

	public void onGranted(Reservation entry, ReservableResource resource)
	{
		((MediaResource) resource).setListener(offHookListener);
	}

	/**
	 * A dial screen takes the off-hook switch (a call kept out of service the on-hook one); it comes
	 * back once the screen lets it go.
	 */
	public void onPreempted(Reservation entry, ReservableResource resource, boolean fired)
	{
		((MediaResource) resource).release();
		entry.remove();
	}

	public void onReleased(Reservation entry, ReservableResource resource)
	{
	}

	/** Stops listening to the call agent. */
	@Override
	public void detached()
	{
		if (agentListener != null && agent != null)
		{
			agent.removeCallControlListener(agentListener);
		}
		if (displayListener != null)
		{
			for (Enumeration e = registeredHandles.elements(); e.hasMoreElements();)
			{
				((CallAgentListener) e.nextElement()).removeDisplayListener(displayListener);
			}
		}
		registeredHandles.removeAllElements();
		if (offHook != null)
		{
			offHook.detach();
			offHook = null;
		}
		if (onHook != null)
		{
			onHook.detach();
			onHook = null;
		}
		agentListener = null;
	}

	public ApplicationProxy getApplicationProxy()
	{
		return (container == null) ? new ApplicationProxy(null) : container.getApplicationProxy();
	}

	private Application getApplication()
	{
		return (container == null) ? null : container.getApplication();
	}

	// the view

	void notifyView(int code)
	{
		notifyView(code, null);
	}

	void notifyView(int code, Object data)
	{
		final BaseInputModeNode view = (container == null) ? null : container.getView();
		if (view != null)
		{
			view.modelEvent(code, this, data);
		}
	}

	@Override
	public void onNodeEvent(BaseInputModeNode node, int code, Object data)
	{
		if (code == 3145745)
		{
			// up or down: the highlight moves to the next call
			moveFocus();
		}
		else if (code == 3145763 && data instanceof String)
		{
			final CallPresenter p = getCurrentPresenter();
			if (p != null)
			{
				((CallLineModel) p.getModel()).onNodeEvent(node, code, data);
			}
		}
	}

	private void moveFocus()
	{
		final Vector keys = new Vector();
		for (Enumeration e = dialogs.keys(); e.hasMoreElements();)
		{
			keys.addElement(e.nextElement());
		}
		if (keys.isEmpty())
		{
			return;
		}
		// from the call chosen, or else from the call of the current line's bubble
		int i = keys.indexOf(currentCall);
		for (int j = 0; i < 0 && j < keys.size(); j++)
		{
			i = (dialogs.get(keys.elementAt(j)) == getLineView(currentLine)) ? j : -1;
		}
		final String key = (String) keys.elementAt((i + 1) % keys.size());
		highlightedLine = lineKeyOf(key);
		choose(key, highlightedLine);
	}

	/** The call of the key, on the line of the key, is chosen: its bubble alone is drawn chosen, its keys go on the bar. */
	void choose(String key, String lineKey)
	{
		currentCall = key;
		notifyHighliteThisToView(lineKey);
		final DialerItem item = (DialerItem) items.get(key);
		if (item != null)
		{
			setDynamicFeatures(item.getFeatures());
		}
	}

	// the overview state

	public void reset()
	{
		selected = false;
		selection = null;
		focus = null;
	}

	public void setSelection(boolean selected, Object line)
	{
		this.selected = selected;
		this.selection = selected ? line : null;
	}

	public Object getSelection()
	{
		return selection;
	}

	public Object getLineContainer()
	{
		return lines;
	}

	public Object getFocus()
	{
		return focus;
	}

	// the dial mode

	void setDialMode(boolean dial)
	{
		inputMode = dial ? 0 : 2;
		idleDigits.setLength(0);
		if (!dial)
		{
			dialBuffer.setLength(0);
		}
	}

	boolean isDialMode()
	{
		return inDialMode;
	}

	/** The dialling call takes the keypad. */
	void startKeyEvents()
	{
		inputMode = 2;
		inDialMode = true;
		// the digits typed on the idle overview go to the call they made
		for (int i = 0; i < idleDigits.length() && OverViewContainer.hasKeyPadListener(); i++)
		{
			final InputMode key = InputMode.fromChar(idleDigits.charAt(i));
			OverViewContainer.keyPadListener.keyPressed(key);
			OverViewContainer.keyPadListener.keyReleased(key);
		}
		idleDigits.setLength(0);
	}

	// calls

	static String toLineKey(int lineId)
	{
		return "LINE" + lineId;
	}

	static String callKey(CallFeature call)
	{
		return CallPresenter.describeState(call.callId);
	}

	/** A call was added: its presenter, its item and its bubble; the call's display is heard. */
	void addChild(CallPresenter presenter)
	{
		final CallLineModel model = (CallLineModel) presenter.getModel();
		final CallFeature call = model.getCall();
		final String key = presenter.getId();
		presenters.put(key, presenter);
		final DialerItem item = new DialerItem(model.getFeature().getLabel(), model.getFeature().getState(), null,
				model.getHandle());
		model.setItem(item);
		items.put(key, item);
		final CallBubble dialog = new CallBubble("CallBubble", CallScreenContext.INSTANCE, item);
		dialog.setInputNode(presenter.getView());
		dialog.setLayoutHolder(bubbleHolder(dialogs.values()));
		dialog.setTaskData(item);
		// placed in its holder (its views made there), then attached: it draws from now on
		dialog.layout();
		dialog.attach();
		// the bubble is drawn again when its item changes (the digits dialled, the call's update)
		item.addObserver(new AppEvent.Observer()
		{
			public void eventChanged(AppEvent changed)
			{
				if (dialog.isDisplayed())
				{
					dialog.render();
				}
			}
		});
		dialogs.put(key, dialog);
		if (model.getHandle() != null && displayListener != null && !registeredHandles.contains(model.getHandle()))
		{
			registeredHandles.addElement(model.getHandle());
			model.getHandle().addDisplayListener(displayListener);
		}
		if (currentLine.equals(""))
		{
			currentLine = toLineKey(call.lineId);
		}
		// the phone is no longer idle: the idle page gives way
		getApplicationProxy().getApplication().setIdlePhoneActive(true);
	}

	/**
	 * Where a call's bubble is drawn: on the line window, under the rows of the lines shown (they
	 * fill it from the top by their keys) and under the bubbles above (each reaching down by its
	 * height, and by 50 at least: a bubble not drawn yet or dialling grows to that as its call
	 * goes on).
	 */
	private ComponentHolder bubbleHolder(Collection above)
	{
		final BaseInputModeNode view = (container == null) ? null : container.getView();
		int top = (view instanceof OverviewView) ? ((OverviewView) view).getLineSet().getBottom() : 0;
		final Rect area = (Skin.lineWindow == null) ? new Rect(0, 0, 320, 50) : Skin.lineWindow.getBounds();
		for (Object o : above)
		{
			final CallBubble dialog = (CallBubble) o;
			final Rect at = new Rect((Rect) dialog.currentHolder().bounds);
			top = Math.max(top, Math.max(at.getY() + 50,
					((Rect) dialog.adjustHolder(new ComponentHolder(at, Skin.lineWindow)).bounds).getY()));
		}
		return new ComponentHolder(new Rect(0, top, area.getWidth(), 50), Skin.lineWindow);
	}

	/**
	 * The bubbles are placed again from the top, each where {@link #bubbleHolder} puts it under
	 * those above it, so a call gone leaves no gap, and the chosen call's is seen whole: while it
	 * would reach under the line window's bottom (the prompt line), the bubbles scroll up by one,
	 * the first ones going above the calls' area (hidden there, not drawn over the rows). The
	 * bubbles that move are taken off their old places, then laid out and drawn at the new ones.
	 */
	private void placeBubbles(Object chosenOne)
	{
		final Vector placed = new Vector(dialogs.values());
		placed.sort(Comparator.comparingInt(d -> ((Rect) ((CallBubble) d).currentHolder().bounds).getY()));
		final int top = ((Rect) bubbleHolder(new Vector()).bounds).getY();
		final int bottom = (Skin.lineWindow == null) ? 50 : Skin.lineWindow.getBounds().getHeight();
		final int chosen = placed.indexOf(chosenOne);
		int first = 0;
		while (first < chosen && top + 50 * (chosen - first + 1) > bottom)
		{
			first++;
		}
		final Vector moved = new Vector();
		final Vector back = new Vector();
		for (int i = 0; i < placed.size(); i++)
		{
			final CallBubble dialog = (CallBubble) placed.elementAt(i);
			final ComponentHolder holder = bubbleHolder(placed.subList(0, i));
			((Rect) holder.bounds).translateY(-50 * Math.max(0, first - i));
			final int was = ((Rect) dialog.currentHolder().bounds).getY();
			if (((Rect) holder.bounds).getY() != was)
			{
				if (i < first)
				{
					dialog.hide();
				}
				else
				{
					moved.addElement(dialog);
					if (was < top)
					{
						back.addElement(dialog);
					}
				}
				dialog.release();
				dialog.setLayoutHolder(holder);
			}
		}
		for (int i = 0; i < moved.size(); i++)
		{
			final CallBubble dialog = (CallBubble) moved.elementAt(i);
			dialog.layout();
			if (back.contains(dialog))
			{
				dialog.show();
			}
			if (dialog.isDisplayed())
			{
				dialog.render();
			}
		}
	}

	/** The call of the key is gone; its presenter is returned. */
	CallPresenter removeChild(String key)
	{
		final CallPresenter p = (CallPresenter) presenters.remove(key);
		if (p != null)
		{
			final CallFeature call = ((CallLineModel) p.getModel()).getCall();
			final CallBubble dialog = (CallBubble) dialogs.remove(key);
			if (dialog != null)
			{
				dialog.hide();
				dialog.release();
				placeBubbles(dialogs.get(currentCall));
			}
			if (currentLine.equals(toLineKey(call.lineId)))
			{
				currentLine = "";
			}
			// nor is its line highlighted: a later call's keys (on any line) go on the bar
			if (highlightedLine.equals(toLineKey(call.lineId)))
			{
				highlightedLine = "";
			}
			if (currentCall.equals(key))
			{
				currentCall = "";
			}
			idleDigits.setLength(0);
			final CallAgentListener handle = ((CallLineModel) p.getModel()).getHandle();
			if (handle != null && registeredHandles.removeElement(handle) && displayListener != null)
			{
				handle.removeDisplayListener(displayListener);
			}
			getApplicationProxy().getApplication().setIdlePhoneActive(!presenters.isEmpty());
			// the call left (the chosen one, or else the current one) is chosen: its keys on the bar again
			final CallPresenter left = currentCall.equals("") ? getCurrentPresenter() : (CallPresenter) presenters.get(currentCall);
			if (left != null && items.containsKey(left.getId()))
			{
				choose(left.getId(), lineKeyOf(left.getId()));
			}
		}
		return p;
	}

	/** The item of the call of the key is gone. */
	void removeListItem(String key)
	{
		items.remove(key);
	}

	/** The feature the call's line is drawn from, or null. */
	AppEvent featureOf(CallFeature call)
	{
		final CallPresenter p = (CallPresenter) presenters.get(callKey(call));
		return (p == null) ? null : ((CallLineModel) p.getModel()).getFeature();
	}

	DialerItem findItem(CallFeature call)
	{
		return (DialerItem) items.get(callKey(call));
	}

	/** Whether the call is the one chosen with up or down, or else on the line highlighted now. */
	boolean isActive(CallFeature call)
	{
		if (!currentCall.equals(""))
		{
			return currentCall.equals(callKey(call));
		}
		return toLineKey(call.lineId).equals(highlightedLine) || highlightedLine.equals("");
	}

	/** The bubble of the call on the line of the key (the one started last), or null. */
	CallBubble getLineView(String lineKey)
	{
		CallPresenter last = null;
		for (Enumeration e = presenters.elements(); e.hasMoreElements();)
		{
			final CallPresenter p = (CallPresenter) e.nextElement();
			if (lineKeyOf(p.getId()).equals(lineKey) && (last == null || p.getStartTime() > last.getStartTime()))
			{
				last = p;
			}
		}
		return (last == null) ? null : (CallBubble) dialogs.get(last.getId());
	}

	/** The key of the line of the call of the key, or "". */
	private String lineKeyOf(String key)
	{
		final CallPresenter p = (CallPresenter) presenters.get(key);
		return (p == null) ? "" : toLineKey(((CallLineModel) p.getModel()).getCall().lineId);
	}

	/** The call changed: its item, its line and its bubble show it. */
	void applyCallUpdate(CallFeature call, CallAgentApp app)
	{
		final CallPresenter p = (CallPresenter) presenters.get(callKey(call));
		if (p != null)
		{
			((CallLineModel) p.getModel()).update(app);
		}
		final CallBubble dialog = (CallBubble) dialogs.get(callKey(call));
		final DialerItem item = findItem(call);
		if (dialog != null && item != null)
		{
			dialog.setTaskData(item);
			// one scrolled above the calls' area ({@link #placeBubbles}) is drawn as it comes back
			if (((Rect) dialog.currentHolder().bounds).getY() < ((Rect) bubbleHolder(new Vector()).bounds).getY())
			{
				return;
			}
			if (!dialog.isDisplayed())
			{
				dialog.show();
			}
			dialog.render();
		}
	}

	/**
	 * The line of the key is highlighted: one bubble is drawn chosen (and seen whole), the chosen
	 * call's, or else the line's last call's.
	 */
	void notifyHighliteThisToView(String lineKey)
	{
		final Object chosen = currentCall.equals("") ? getLineView(lineKey) : dialogs.get(currentCall);
		placeBubbles(chosen);
		for (Enumeration e = dialogs.elements(); e.hasMoreElements();)
		{
			final CallBubble dialog = (CallBubble) e.nextElement();
			dialog.setFocused(dialog == chosen);
		}
		focus = lines.getLine(lineKey);
		currentLine = lineKey;
		final BaseInputModeNode view = (container == null) ? null : container.getView();
		if (view instanceof OverviewView)
		{
			((OverviewView) view).refresh();
		}
	}

	/** The highlight is drawn again where it is. */
	void refreshHighlight()
	{
		if (!highlightedLine.equals(""))
		{
			notifyHighliteThisToView(highlightedLine);
		}
	}

	/** The presenter of the call that has the keys now, or of the first call, or null. */
	CallPresenter getCurrentPresenter()
	{
		for (Enumeration e = presenters.elements(); e.hasMoreElements();)
		{
			final CallPresenter p = (CallPresenter) e.nextElement();
			if (toLineKey(((CallLineModel) p.getModel()).getCall().lineId).equals(currentLine))
			{
				return p;
			}
		}
		final Enumeration e = presenters.elements();
		return e.hasMoreElements() ? (CallPresenter) e.nextElement() : null;
	}

	/** Whether a call other than one ringing in is up. */
	private boolean isCallUp()
	{
		for (Enumeration e = presenters.elements(); e.hasMoreElements();)
		{
			if (CallState.fromValue(((CallPresenter) e.nextElement()).getState()) != CallState.ringIn)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public CallState getCallInfo()
	{
		final CallPresenter p = getCurrentPresenter();
		return (p == null) ? CallState.inactive : CallState.fromValue(p.getState());
	}

	// the application

	void setDynamicFeatures(AppEvent[] features)
	{
		final Application app = getApplication();
		if (app != null)
		{
			app.setDynamicFeatures(features);
		}
	}

	TextProvider createStatus(final String text)
	{
		return new TextProvider()
		{
			private String value = (text == null) ? "" : text;

			public String getText()
			{
				return value;
			}

			public void setText(String t)
			{
				value = (t == null) ? "" : t;
			}
		};
	}

	void showStatus(TextProvider status)
	{
		final Application app = getApplication();
		if (app != null)
		{
			app.setStatus(status);
		}
	}

	/** A feature invoked on the overview (a soft key, a line key, a key): the call agent takes it. */
	@Override
	public void featureInvoked(AppEvent event, int reason)
	{
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
		{
			CallUiLog.debugService.debug(getClass().getName(), "featureInvoked", event + " " + reason);
		}
		if (event instanceof InputModeEvent && dial(((InputModeEvent) event).getInputMode(), reason))
		{
			return;
		}
		if (event instanceof HookSwitchFeature && agent != null)
		{
			if ("onhookswitch".equals(((HookSwitchFeature) event).name))
			{
				// on hook: the call up ends as its EndCall ends it (the phone tells the server OnHook)
				if (isCallUp())
				{
					agent.featureInvoked(SoftKeyEvent.STOP, 0);
				}
			}
			else if (!isCallUp())
			{
				// off hook: the phone tells the server (OffHook), which gives it a line with dial tone
				// (or answers the ringing call); with a call up it starts none
				agent.featureInvoked(SoftKeyEvent.START, 0);
			}
			return;
		}
		if (event instanceof NavigationEvent)
		{
			// the overview's view takes the navigation keys (up or down: onNodeEvent)
			final BaseInputModeNode view = (container == null) ? null : container.getView();
			if (reason == 2 && view instanceof BaseOverviewNode)
			{
				((BaseOverviewNode) view).navigationKey(((NavigationEvent) event).getKey());
			}
			return;
		}
		// a key acts on its press: its release (4) or cancel (16) does not act again
		if (agent != null && reason != 4 && reason != 16)
		{
			// a soft key acts on the call chosen with up or down (its keys are on the bar)
			final CallPresenter p = (CallPresenter) presenters.get(currentCall);
			final CallAgentListener chosen = (p == null) ? null : ((CallLineModel) p.getModel()).getHandle();
			if (event instanceof SoftKeyEvent && chosen != null)
			{
				chosen.featureInvoked(event, reason);
			}
			else
			{
				agent.featureInvoked(event, reason);
			}
		}
	}

	/**
	 * A keypad digit dials (in service): while a call dials with the keypad given to it, the digit
	 * goes to the call's keypad listener; on the idle overview the first digit makes a new call and
	 * the digits typed until the call dials are kept for it ({@link #startKeyEvents}). Whether the
	 * digit was taken.
	 */
	private boolean dial(InputMode key, int reason)
	{
		if (!inDialMode || key == null || "0123456789*#".indexOf(key.getChar()) < 0)
		{
			return false;
		}
		if (OverViewContainer.hasKeyPadListener() && inputMode == 2)
		{
			if (reason == 2)
			{
				OverViewContainer.keyPadListener.keyPressed(key);
			}
			else if (reason == 4 || reason == 16)
			{
				OverViewContainer.keyPadListener.keyReleased(key);
			}
			return true;
		}
		// '*' and '#' on the idle overview make no call: "**#**" resets only while the lines are
		// idle, and two quick '*' in dial mode turn into '+'
		if (idleDigits.length() == 0 && (!presenters.isEmpty() || "*#".indexOf(key.getChar()) >= 0))
		{
			return false;
		}
		// nor with no device to take a line on without the handset (the speaker disabled, on hook,
		// no headset: the call features are off)
		if (idleDigits.length() == 0
				&& !((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled")).getValue())
		{
			return false;
		}
		if (reason == 2)
		{
			if (idleDigits.length() == 0 && agent != null)
			{
				agent.featureInvoked(SoftKeyEvent.NEW_CALL, 0);
			}
			idleDigits.append(key.getChar());
		}
		return true;
	}
}
