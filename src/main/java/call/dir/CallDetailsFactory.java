/*
 * Builds the call-details view for a call-history target. A CallDetailsNode, made from the
 * context's call item and the feature, is wrapped in a ComponentModel and NodeWrapper and paired
 * with a CallDetailsScreen under this component's instance id. accepts returns false for every
 * object, and the controller is a plain ListItemNode.
 */
package call.dir;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.authui.CallDetailsNode;
import cip.authui.NodeWrapper;
import cip.authui.UniqueNamedComponent;
import cip.l10n.LocalizedStrings;

public final class CallDetailsFactory extends UniqueNamedComponent {
   
   //--------------------------------------------------------------------------
   // UniqueNamedComponent methods
   //

   @Override
   protected String baseName() {
      return "CALLDETAILS";
   }

   @Override
   public boolean accepts(Object obj) {
      return false;
   }
   
   @Override
   public CallNode createView(Object obj, String text, cip.comp.ItemContext itemContext,
                              Feature feature) {
      CallItem i = itemContext.getCallItem();
      
      CallDetailsNode n = new CallDetailsNode(i, feature);
      NodeWrapper wrapper = new NodeWrapper(new ComponentModel(n));
      // The object must be a CallHistoryTarget. The localized text 875 fills the remoteNumber
      // parameter, which the screen shows as its status in onStart, and the feature serves as the
      // parent event.
      CallDetailsScreen screen = new CallDetailsScreen(instanceId, 
                                            LocalizedStrings.getString(875),
                                            feature,
                                            ((CallHistoryTarget)obj).call,
                                            ((CallHistoryTarget)obj).number);
                                            
      // The same instanceId names the node reference, tying the view to this component.
      return new CallNode(screen, wrapper, new NodeRef(instanceId),
                          itemContext);
   }

   @Override
   public cip.comp.ItemController createController(CallItem i, Feature feature) {
      return new cip.authui.ListItemNode(instanceId, i, feature);
   }
}
