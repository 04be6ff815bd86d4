package app;

import cip.display.R2d;
import cip.display.SoftKeyView;

/**
 * The soft key bar at the bottom of the screen: five soft keys, each a {@link PromptWidget}
 * showing an item's label.
 */
final class SoftKeyBarView implements SoftkeyRenderer {
	static final int KEY_COUNT = 5;

	private final PromptWidget[] widgets = new PromptWidget[KEY_COUNT];
	private int count = 0;

	SoftKeyBarView(PromptController controller) {
		for (int i = 0; i < KEY_COUNT; i++) {
			widgets[i] = new PromptWidget(controller, this, R2d.getRootWindow(), i);
		}
	}

	/** Shows the items; the one at highlight (or none for -1) is highlighted. */
	synchronized void post(SinkMessage[] items, SoftKeyView view, int highlight) {
		count = Math.min(items.length, KEY_COUNT);
		for (int i = 0; i < KEY_COUNT; i++) {
			widgets[i].setItem((i < count) ? items[i] : null, view, i == highlight);
		}
	}

	void post(SinkMessage[] items, SoftKeyView view) {
		post(items, view, -1);
	}

	@Override
	public void dispatch(SinkMessage[] items, SoftKeyView view) {
		post(items, view, -1);
	}

	@Override
	public synchronized void post(SinkMessage item) {
		for (int i = 0; i < KEY_COUNT; i++) {
			if (widgets[i].getItem() == item) {
				widgets[i].updateDisplay();
			}
		}
	}

	@Override
	public synchronized void cancel(SinkMessage item) {
		for (int i = 0; i < KEY_COUNT; i++) {
			if (widgets[i].getItem() == item) {
				widgets[i].cancelPressed();
			}
		}
	}

	@Override
	public synchronized void release() {
		for (int i = 0; i < KEY_COUNT; i++) {
			widgets[i].resetPressed();
		}
	}

	/** Uses the soft key at the position (1..5) as if it were pressed and released. */
	synchronized void press(int position) {
		if (position >= 1 && position <= KEY_COUNT && widgets[position - 1].isItemActive()) {
			widgets[position - 1].pressed();
			widgets[position - 1].releasePressed();
		}
	}

	/** The labels shown, one a soft key ("" for an empty key). */
	synchronized String[] getLabels() {
		final String[] labels = new String[KEY_COUNT];
		for (int i = 0; i < KEY_COUNT; i++) {
			labels[i] = widgets[i].getText();
		}
		return labels;
	}

	synchronized int getCount() {
		return count;
	}

	synchronized void close() {
		for (int i = 0; i < KEY_COUNT; i++) {
			widgets[i].setItem(null, null, false);
			widgets[i].dispose();
		}
		count = 0;
	}
}
