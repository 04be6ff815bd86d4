/*
 * Rebuilds a CallDetailsView's soft keys when the property named like its callFeaturesProperty
 * changes; added and removed events are ignored.
 */
package call.dir;

import cip.props.IPropertyListener;
import cip.props.Property;

class DynamicFeaturesListener implements IPropertyListener {
   final CallDetailsView owner;
   
   DynamicFeaturesListener(CallDetailsView owner) {
      this.owner = owner;
   }
   
   @Override
   public void propertyChanged(Property prop) {
      if(prop.getName().equals(owner.callFeaturesProperty.getName())) {
         owner.setDynamicFeatures(owner.createButtons());
      }
   }
   @Override
   public void propertyRemoved(Property prop) {

   }
   @Override
   public void propertyAdded(Property prop) {

   }
}
