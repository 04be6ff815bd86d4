package call.dir;

import cip.comp.ItemParent;
import cip.setg.PreviewFeature;

/**
 * PreviewFeature extension class <code>ReadOnlyPanel</code> that cannot
 * be cancelled.
 */
public final class ReadOnlyPanel extends PreviewFeature {

	/**
	 * Creates the ReadOnlyPanel for the passed parent.
	 *
	 * @param parent item parent
	 */
	public ReadOnlyPanel(final ItemParent parent) {
		super(parent);
	}

	@Override
	public boolean isCancelable() {
		// Always false, so this panel can never be cancelled.
		return false;
	}
}
