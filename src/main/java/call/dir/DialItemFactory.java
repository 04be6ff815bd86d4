/*
 * Creates the dial-item view and controller for a CallHistoryItem. The view is a
 * DirectorySearchView holding a PreviewFeature around an EditDial for the context's call item,
 * seeded with the item's number. The controller is a DirectoryListView that keeps the feature as
 * task data. The factory reports itself always active.
 */
package call.dir;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.authui.UniqueNamedComponent;
import cip.setg.PreviewFeature;

public final class DialItemFactory extends UniqueNamedComponent {
   
   //------------------------------------------------------------------------
   // UniqueNamedComponent methods
   //
   
   @Override
   protected String baseName() {
      return "DIALITEM";
   }
   
   @Override
   public CallNode createView(Object obj, String text, cip.comp.ItemContext itemContext,
                              Feature f) {
      CallHistoryItem item = (CallHistoryItem)obj;
      CallItem i = itemContext.getCallItem();
      
      EditDial dial = new EditDial(i, f, 0);
      // The EditDial gets the item context before it is wrapped.
      dial.setContext(itemContext);
      
      PreviewFeature preview = new PreviewFeature(new ComponentModel(dial));
      DirectorySearchView screen = new DirectorySearchView(
         instanceId, text, preview, item.number, f);
      
      return new CallNode(screen, preview, new NodeRef(instanceId),
                          itemContext);
   }
   
   @Override
   public cip.comp.ItemController createController(CallItem i, Feature feature) {
      // The feature's data must be a CallHistoryItem. Input mode is on unless its index is -1:
      // index 0 gives true, and -1 gives false.
      boolean inputMode = (((CallHistoryItem)feature.getData()).index != -1);
      ItemController v = new DirectoryListView(instanceId, i, feature,
                                         inputMode);
      v.setTaskData(feature);
      
      return v;
   }
   
   @Override
   public boolean isActive() {
      return true;
   }
}
