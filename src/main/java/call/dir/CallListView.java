/*
 * A call-list row that records the CallHistoryEntry behind the data it receives and tracks its own
 * selection. inputMode is true unless the four-argument constructor sets it. selectable starts
 * false, turns true on onSelect and false again on onDeselect, which accepts every deselection.
 */
package call.dir;

import app.AppEvent;
import cip.comp.ListItemState;
import cip.authui.CallListItem;

public class CallListView extends CallListItem {

   private boolean inputMode = true;
   private boolean selectable = false;
   
   public CallListView(String iName, ListItemState state, AppEvent event) {
      super(iName, state, event);
   }
   
   public CallListView(String iName, ListItemState state, AppEvent event,
                       boolean inputMode) {
      this(iName, state, event);
      this.inputMode = inputMode;
   }

   //---------------------------------------------------------------------------
   // CallListItem methods
   //
   
   @Override
   protected void onItemData(AppEvent event) {
      // Data of any other type leaves selectedEntry unchanged.
      if (event.getData() instanceof CallHistoryItem) {
         selectedEntry = ((CallHistoryItem)event.getData()).entry;
      }
   }

   @Override
   public boolean isInputMode() {
      return inputMode;
   }
   
   @Override
   public void onLoad() {
   }

   @Override
   public boolean isSelectable() {
      return selectable;
   }
   
   @Override
   public void onSelect() {
	   selectable = true;
   }
   
   @Override
   public boolean onDeselect() {
	   selectable = false;
     return true;
   }
}
