package cip.midp.ui;

/**
 * Ids of the icons the MIDP screens ask the registered IconProvider for.
 */
public final class IconId {

	/** the icon shown when a screen's state has none of its own */
	public static final IconId DEFAULT = new IconId(0);

	private final int id;

	private IconId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
