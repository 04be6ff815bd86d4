package cip.comp;

import app.AppEvent;

/**
 * A line of the line overview showing one feature (a speed dial, a service or a feature key): it
 * observes the feature once initialized, and takes the presses of its line key.
 */
public abstract class LineWidget extends ComponentBase {
	protected LineWidget(AppEvent feature, String name) {
		super(null, name);
		this.feature = feature;
	}

	private final AppEvent feature;

	/** The feature the line shows. */
	public AppEvent getFeature() {
		return feature;
	}

	/** The line starts observing its feature. */
	public void initialize() {
		observe(feature);
	}

	/** The line's key was pressed (2) or released (4). Nothing by default. */
	public void onKeyEvent(int keyEvent) {
	}

	@Override
	public final void onEvent(int eventCode) {
		onKeyEvent(eventCode);
	}

	@Override
	public String getDisplayNumber() {
		return (feature == null) ? "" : feature.getLabel();
	}

	@Override
	public int getCallState() {
		return (feature == null) ? 0 : feature.getState();
	}

	/** The index of the line's key (0-based). */
	public int getIndex() {
		return getLineIndex();
	}

	/** Where the line draws when it is active; its holder by default. */
	public ComponentHolder getActiveContext() {
		return getCurrentHolder();
	}

	/** Where the line's icon is drawn: its holder. */
	public ComponentHolder getIconContext() {
		return getCurrentHolder();
	}

	public ComponentHolder getGraphicsContext() {
		return getCurrentHolder();
	}
}
