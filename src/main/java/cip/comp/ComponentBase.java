package cip.comp;

import app.AppEvent;
import cip.callagent.CallState;
import cip.display.IconState;
import cip.display.Skin;

/**
 * A line of the line overview drawn from a feature (its controller: label and call state) and
 * the line model it shows (told of the model's changes through {@link #onLineChanged}). It is
 * started in a holder (its widgets made and drawn), drawn again when its feature or model
 * changes, and stopped.
 */
public abstract class ComponentBase implements AppEvent.Observer {
	/** The feature the line is drawn from. */
	protected final AppEvent event;
	private final String name;
	private ComponentHolder holder = null;
	private boolean shown = false;
	private boolean focused = false;
	private AppEvent observed = null;
	private String drawnLabel = null;
	private int drawnState = Integer.MIN_VALUE;

	protected ComponentBase(AppEvent controller, String name) {
		this.event = controller;
		this.name = (name == null) ? "" : name;
		if (controller != null) {
			controller.addObserver(this);
		}
	}

	public AppEvent getEvent() {
		return event;
	}

	public String getName() {
		return name;
	}

	/** The line shows the model: told of its changes. */
	protected void observe(AppEvent model) {
		if (observed != null) {
			observed.removeObserver(this);
		}
		observed = model;
		if (model != null) {
			model.addObserver(this);
		}
	}

	/** The line model shown, or null. */
	public AppEvent getLineModel() {
		return observed;
	}

	/** The feature or the line model changed: the line takes it in and is drawn again. */
	@Override
	public void eventChanged(AppEvent changed) {
		if (changed != event) {
			onLineChanged(changed);
		}
		update();
	}

	/** The line's key was pressed (2) or released (4). Nothing by default. */
	public void onEvent(int eventCode) {
	}

	/** Starts the line in the holder: its widgets are made and drawn. */
	public void start(ComponentHolder holder) {
		this.holder = holder;
		onStart();
		createWidgets();
		shown = true;
		update();
	}

	/** Stops the line: its widgets go. */
	public void stop() {
		if (shown) {
			shown = false;
			onStop();
		}
		if (observed != null) {
			observed.removeObserver(this);
		}
		if (event != null) {
			event.removeObserver(this);
		}
	}

	/** Draws the line if it is shown and notes what was drawn. */
	public final void update() {
		if (shown) {
			refresh();
			drawnLabel = getDisplayNumber();
			drawnState = getCallState();
		}
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		if (this.focused != focused) {
			this.focused = focused;
			update();
		}
	}

	public boolean isHighlighted() {
		return isFocused();
	}

	/** Whether the feature's label changed since the line was last drawn. */
	protected boolean isTextChanged() {
		return !getDisplayNumber().equals(drawnLabel);
	}

	/** Whether the feature's state changed since the line was last drawn. */
	protected boolean isStateChanged() {
		return getCallState() != drawnState;
	}

	/** The number (label) the feature shows. */
	public String getDisplayNumber() {
		return (event == null) ? "" : event.getLabel();
	}

	public String getDisplayText() {
		return getDisplayNumber();
	}

	/** The text shown while the line has no text of its own: the line model's label. */
	public String getPlaceholderText() {
		return (observed == null) ? "" : observed.getLabel();
	}

	/** The call state of the feature (a {@link CallState} value). */
	public int getCallState() {
		return (event == null) ? 0 : event.getState();
	}

	public int getCallStateValue() {
		return getCallState();
	}

	/** The state of the line model. */
	public int getLineStatus() {
		return (observed == null) ? 0 : observed.getState();
	}

	/** The 0-based index of the line, or -1. */
	public int getLineIndex() {
		return -1;
	}

	public int getCallLineIndex() {
		return getLineIndex();
	}

	/** The icon of a call state. */
	protected Object getIconForState(int state) {
		final CallState cs = CallState.fromValue(state);
		IconState icon = Skin.onHookState;
		if (cs == CallState.offHook || cs == CallState.dialing) {
			icon = Skin.offHookState;
		} else if (cs == CallState.ringIn || cs == CallState.ringOut || cs == CallState.proceeding) {
			icon = Skin.ringingState;
		} else if (cs == CallState.connected) {
			icon = Skin.connectedState;
		} else if (cs == CallState.localHold) {
			icon = Skin.holdState;
		} else if (cs == CallState.remoteHold) {
			icon = Skin.remoteHoldState;
		} else if (cs == CallState.holdReverted) {
			icon = Skin.holdRevertingState;
		} else if (cs == CallState.remoteInUse || cs == CallState.claimed) {
			icon = Skin.inUseState;
		} else if (cs == CallState.whisper) {
			icon = Skin.whisperState;
		}
		return icon;
	}

	/** The holder the line is drawn in. */
	public ComponentHolder getCurrentHolder() {
		return holder;
	}

	public ComponentHolder getHolder() {
		return holder;
	}

	public ComponentHolder getComponent() {
		return holder;
	}

	/** Draws the line. */
	protected abstract void refresh();

	/** Makes the line's widgets in its holder. */
	protected abstract void createWidgets();

	/** The line model changed. */
	protected void onLineChanged(AppEvent lineEvent) {
	}

	protected void onStart() {
	}

	protected void onStop() {
	}
}
