/*
 * An input-mode node that is always selectable, accepts every deselection and does nothing on
 * activation or initialization. Whether dial input mode is on is read from a system property on
 * each isDialInputMode call.
 */
package call.dir;

import cip.callui.InputModeProperty;
import cip.comp.BaseInputModeNode;
import cip.comp.ItemParent;
import cip.sys.SystemManager;

public final class DialInputModeNode extends BaseInputModeNode {
   
   //--------------------------------------------------------------------------
   // Constructors
   //
   
   /**
    * Creates a DialInputModeNode.
    *
    * @param p   the parent.
    */
   public DialInputModeNode(ItemParent p) {
      super(p);
   }
   
   @Override
   public boolean isSelectable() {
      return true;
   }
   
   @Override
   public boolean onDeselect() {
	   return true;
   }
   
   //--------------------------------------------------------------------------
   // BaseInputModeNode methods
   //
   
   @Override
   protected void onActivate() {
   }
   
   @Override
   protected void onInitialize() {
   }
   
   @Override
   public boolean isDialInputMode() {
      String propName = "device.system.modules.callui.dialinputmode";
      // The property is looked up on every call, not cached, and the cast assumes it is an
      // InputModeProperty.
      InputModeProperty prop =
         (InputModeProperty)SystemManager.getPropertyManager().getProperty(propName);
      return prop.isActive();
   }
}
