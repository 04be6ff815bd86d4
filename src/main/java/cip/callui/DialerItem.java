package cip.callui;

import app.AppEvent;
import cip.callagent.CallAgentListener;
import cip.comp.Feature;

/**
 * The item of one call shown in a call bubble: its label and state, its data (the call, a
 * CallAgentApp), the text dialled or shown, the status line, the call's soft keys and the
 * listener that takes the keypad while the call dials.
 */
public class DialerItem extends Feature {
	private String displayText = "";
	private String statusText = "";
	private AppEvent[] features = new AppEvent[0];
	private final CallAgentListener keyPadListener;

	public DialerItem(String label, int state, AppEvent call, CallAgentListener keyPadListener) {
		super(label, true, state, call);
		this.keyPadListener = keyPadListener;
	}

	/** The text the bubble shows as dialled. */
	public String getDisplayText() {
		return displayText;
	}

	/** Sets the dialled text; with notify the item reports the change. */
	public void setDisplayText(String text, boolean notify) {
		this.displayText = (text == null) ? "" : text;
		if (notify) {
			changed();
		}
	}

	/** The digits dialled so far, as the call agent reports them. */
	public void setDialText(String text, boolean notify) {
		setDisplayText(text, notify);
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String text) {
		this.statusText = (text == null) ? "" : text;
	}

	/** The call's soft keys. */
	public AppEvent[] getFeatures() {
		return features;
	}

	public void setFeatures(AppEvent[] features) {
		this.features = (features == null) ? new AppEvent[0] : features;
	}

	/** The listener that takes keypad presses while this call dials. */
	public CallAgentListener getKeyPadListener() {
		return keyPadListener;
	}

	public void setLabel(String label, boolean notify) {
		setLabel(label);
		if (notify) {
			changed();
		}
	}

	public void setState(int state, boolean notify) {
		setState(state);
		if (notify) {
			changed();
		}
	}

	public void setData(AppEvent data, boolean notify) {
		setData(data);
		if (notify) {
			changed();
		}
	}

	// What the bubble shows of the call: names (the number line shows while the item is
	// enabled), the diversion line and the transfer line.
	private boolean showNames = true;
	private boolean showDiversion = false;
	private boolean showTransfer = false;

	/** Whether the names of the parties are shown. */
	public boolean isVisible() {
		return showNames;
	}

	public void setVisible(boolean showNames) {
		this.showNames = showNames;
	}

	/** Whether the line of the party the call was diverted from is shown. */
	public boolean isSelected() {
		return showDiversion;
	}

	public void setSelected(boolean showDiversion) {
		this.showDiversion = showDiversion;
	}

	/** Whether the line of the party the call is transferred to is shown. */
	public boolean isHovered() {
		return showTransfer;
	}

	public void setHovered(boolean showTransfer) {
		this.showTransfer = showTransfer;
	}
}
