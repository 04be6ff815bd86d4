package app;

import cip.display.SoftKeyView;

/**
 * Shows the items of the soft key bar.
 */
public interface SoftkeyRenderer {
	/** Shows the items (one a soft key) with the key images of the view (null: unchanged). */
	void dispatch(SinkMessage[] items, SoftKeyView view);

	/** An item changed. */
	void post(SinkMessage item);

	/** An item went away. */
	void cancel(SinkMessage item);

	/** A soft key without a usable item was released. */
	void release();
}
