package call.dir;

import cip.comp.ListItemState;
import cip.core.EnumValue;
import cip.display.Limits;
import cip.display.Rect;
import cip.display.Skin;
import cip.authui.TextField;

/**
 * This is the view used to display information about an entry in a call history list.
 */
public class CallHistoryItemView extends TextField {

	/**
	 * value used while the view is not visible
	 */
	private int fallbackMode;

	/**
	 * Constructor method
	 * 
	 * @param name
	 *            the name associated with the data
	 * @param description
	 *            the description associated with the value
	 * @param state
	 *            this node's state
	 * @param proxy
	 *            the event of this field
	 * @param textContent
	 *            the text content for this field
	 * @param callback
	 *            the value of this field
	 * @param element
	 *            an additional text of this field
	 * @param secure
	 *            determines if data is displayed normally or via the secure
	 *            sequence
	 * @param maxLength
	 *            the value used while the view is not visible
	 */
	public CallHistoryItemView(final String name,
			final String description, final ListItemState state,
			final app.AppEvent proxy,
			final String textContent, final EnumValue callback,
			final String element, final boolean secure, final int maxLength) {

		// Always use the super to handle initialization
		super(name, description, state, proxy, textContent, callback, element,
				secure, maxLength);

		// The constructor's maxLength is kept to restore it whenever the view is hidden.
		fallbackMode = maxLength;
	}

	/**
	 * Clears the text content of this view.
	 */
	@Override
	public void onUpdate() {

		// The text content is cleared on every update, and the superclass update is not called.
		clearText();
	}

	/**
	 * Returns <code>true</code> while the dial input mode is not active.
	 * 
	 * @return <code>true</code> to make this view visible; or
	 *         <code>false</code> otherwise.
	 */
	@Override
	public boolean isVisible() {

		// Visible exactly while dial input mode is inactive.
		return !dialInputMode.isActive();
	}

	/**
	 * Refreshes this view and sets its maximum length depending on whether
	 * it is visible
	 */
	@Override
	public void refreshExtended() {

		// The superclass refreshes first. Then the length is unlimited while visible and the
		// constructor's maxLength while hidden.
		super.refreshExtended();

		if (isVisible()) {
			setMaxLength(Limits.NONE);
		}

		else {
			setMaxLength(fallbackMode);
		}
	}

	/**
	 * Computes the bounds for this view from the given bounds.
	 * 
	 * @param bounds
	 *            input bounds for the view.
	 * 
	 * @return the computed bounds for this view.
	 */
	@Override
	protected Rect layoutHeader(final Rect bounds) {

		// Inset the content by 15 on both sides
		final int preElastic = Skin.contentBounds.getWidth() - 15;
		// The content is inset by 15 on both sides. For a content width of 240, preElastic is 225
		// and postElastic 15. Only x changes, and the width and height are kept.
		final int postElastic = 15;
		final int x = Skin.computeOffset(bounds.getX(),
				bounds.getWidth(), preElastic, postElastic);
		return new Rect(x, bounds.getY(), bounds.getWidth(),
				bounds.getHeight());
	}
}
