package call.dir;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.UniqueNamedComponent;

public final class XsiFactory extends UniqueNamedComponent {

	@Override
	protected String baseName() {
		return "XSI";
	}
	
	/**
	 * Never matched by acceptance, yet always reported active.
	 */
	@Override
	public boolean accepts(Object o) {
		return false;
	}

	@Override
	public boolean isActive() {
		return true;
	}
	
	@Override
	public CallNode createView(Object context, String baseName, ItemContext itemContext, Feature feature) {
		CallItem item = itemContext.getCallItem();
	    EditDial dp = new EditDial(item, feature, 0);
	    dp.setContext(itemContext);
	    ReadOnlyPanel rop = new ReadOnlyPanel(new ComponentModel(dp));
	    // Context is a CallHistoryItem or a call list's row; its number seeds the search view.
	    CallHistoryItem data = itemOf(context);
		DirectorySearchView top = new DirectorySearchView(instanceId, baseName, rop, data.number, feature);
		return new CallNode(top, rop, new NodeRef(instanceId), itemContext);
	}

	@Override
	public ItemController createController(CallItem item, Feature feature) {
	    CallHistoryItem vd = itemOf(feature.getData());
	    // Any index other than -1 marks the parent as an alert.
	    boolean parentIsAlert = vd.index != -1;
	    ItemController res = new CallListView(instanceId, item, feature, parentIsAlert);
	    // The controller is initialized with its feature before it is handed out.
	    res.setTaskData(feature);
	    return res;
	}

	/** The entry of the data: a call list's row gives its number (an entry in no list). */
	private static CallHistoryItem itemOf(Object data) {
	    return (data instanceof CallHistoryRowData) ? new CallHistoryItem(((CallHistoryRowData) data).primary, "", null)
	            : (CallHistoryItem) data;
	}
}
