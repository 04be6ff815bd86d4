/*
 * Builds the details view for a call-history entry. The context's call item and the feature make a
 * ServiceListFeature, wrapped in a ComponentModel and NodeWrapper. A CallDetailsView gets that
 * wrapper with the entry's call and index, and the same wrapper becomes the CallNode's model under
 * this component's instance id. accepts rejects every object; the controller is a ListItemNode.
 */
package call.dir;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;
import cip.service.ServiceListFeature;

public final class CallHistoryDetailsFactory extends UniqueNamedComponent {

   //--------------------------------------------------------------------------
   // UniqueNamedComponent methods
   //

   @Override
   protected String baseName() {
      return "CALLHISTORYDETAILS";
   }

   @Override
   public boolean accepts(Object obj) {
      return false;
   }

   @Override
   public CallNode createView(Object obj, String text, cip.comp.ItemContext itemContext,

         Feature feature) {
      // obj must be a CallHistoryEntry, or the cast throws ClassCastException.
      CallHistoryEntry info = (CallHistoryEntry) obj;
      CallItem i = itemContext.getCallItem();

      ServiceListFeature listFeature = new ServiceListFeature(i, feature);
      NodeWrapper wrapper = new NodeWrapper(new ComponentModel(listFeature));

      CallDetailsView screen = new CallDetailsView(instanceId, wrapper,
            text, feature, info.call, info.index);

      return new CallNode(screen, wrapper, new NodeRef(instanceId),
            itemContext);
   }

   @Override
   public cip.comp.ItemController createController(CallItem i, Feature feature) {
      return new cip.authui.ListItemNode(instanceId, i, feature);
   }
}
