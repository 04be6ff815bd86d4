package app;

/**
 * The state a camera or brightness control reports to its listener: on or off, and its level.
 */
public final class ImageState {
	private final boolean on;
	private final int level;

	public ImageState(boolean on, int level) {
		this.on = on;
		this.level = level;
	}

	public boolean isOn() {
		return on;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public String toString() {
		return (on ? "on" : "off") + "/" + level;
	}
}
