/*
 * Keeps a CallHistoryList in step with its call-history property. When the property the owner
 * watches changes, the listener stores the new property and its calls in the owner, then rebuilds
 * the owner's items.
 */
package call.dir;

import cip.callagent.CallHistoryProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class CallHistoryPropertyListener implements IPropertyListener {
   final CallHistoryList owner;
   
   CallHistoryPropertyListener(CallHistoryList owner) {
      this.owner = owner;
   }

   @Override
   public void propertyChanged(Property prop) {
      // Changes to other properties are ignored, and lines is set before rebuildItems runs.
      if(prop.getName().equals(owner.propertyName)) {
         owner.history = (CallHistoryProperty)prop;
         owner.lines = owner.history.getCalls();
         owner.rebuildItems();
      }   
   }
   @Override
   public void propertyRemoved(Property prop) {
      
   }
   @Override
   public void propertyAdded(Property prop) {
      
   }
}
