/*
 * Component named DIALINPUT that builds no view, only controllers. createController reads a
 * ViewData from the feature and passes its label, both icons, highlight and size into a
 * CallHistoryItemView.
 */
package call.dir;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.ItemController;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.authui.UniqueNamedComponent;
import cip.authui.ViewData;

public final class DialInputFactory extends UniqueNamedComponent {

	@Override
	protected String baseName() {
		return "DIALINPUT";
	}

	@Override
	public CallNode createView(Object context, String baseName, ItemContext itemContext, Feature feature) {
		return null;
	}

	@Override
	public ItemController createController(CallItem item, Feature feature) {
		 // The feature's data must be a ViewData; any other type throws ClassCastException.
		 ViewData vd = (ViewData)feature.getData();
		 return new CallHistoryItemView(instanceId, vd.label, item, feature, vd.icon, vd.alternateIcon, vd.highlight, vd.width, vd.height);
	}

}
