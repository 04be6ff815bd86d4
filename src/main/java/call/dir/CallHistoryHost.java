package call.dir;

import cip.comp.CallNode;
import cip.sys.ComponentFamily;
import cip.sys.MessageSource;
import cip.sys.MessageSink;

/**
 * This interface is implemented by the call history views so that their
 * helpers can register features and show child nodes.
 */
public interface CallHistoryHost {

	/**
	 * Registers to perform a feature
	 * 
	 * @param family
	 *            the family to target
	 * @param sink
	 *            the sink to target
	 * 
	 * @return a handle of the interceptor
	 */
	public MessageSource registerFeature(ComponentFamily family,
			MessageSink sink);

	/**
	 * Releases the specified feature interceptor
	 * 
	 * @param handle
	 *            the interceptor
	 */
	public void unregisterFeature(MessageSource handle);

	/**
	 * Shows the specified node as a child of this node.
	 * 
	 * @param node
	 *            the node to show.
	 */
	public void showChild(CallNode node);

	/**
	 * Hides the "not implemented" message.
	 */
	public void hideMessage();

	/**
	 * Shows the "not implemented" message.
	 */
	public void showMessage();
}
