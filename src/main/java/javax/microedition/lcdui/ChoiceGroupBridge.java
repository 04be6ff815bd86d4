/*
 * Adapter from ChoiceGroupListener calls to ChoiceGroup's Impl methods, one call each and no state
 * of its own; removing, clearing and replacing reach deleteImpl, deleteAllImpl and setImpl, whose
 * names differ from the listener's.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ChoiceGroupListener;

/**
 * Forwards every ChoiceGroupListener call to the ChoiceGroup Impl method of the same name, arguments
 * unchanged; any index or null checks are left to ChoiceGroup.
 */
class ChoiceGroupBridge implements ChoiceGroupListener {
    final ChoiceGroup choiceGroup;

    ChoiceGroupBridge(ChoiceGroup choiceGroup){
        this.choiceGroup = choiceGroup;
    }

    @Override
    public void append(String str, Image image) {
        choiceGroup.appendImpl(str, image);
    }

    @Override
    public void removeItem(int index) {
        choiceGroup.deleteImpl(index);
    }

    @Override
    public void clearItems() {
        choiceGroup.deleteAllImpl();
    }

    @Override
    public void insert(int index, String str, Image image) {
        choiceGroup.insertImpl(index, str, image);
    }

    @Override
    public void replace(int index, String str, Image image) {
        // The new string and image for the element at index go through setImpl, in the same
        // argument order.
        choiceGroup.setImpl(index, str, image);
    }

    @Override
    public void setSelectedIndex(int index, boolean selected) {
        choiceGroup.setSelectedIndexImpl(index, selected);
    }

    @Override
    public void setSelectedFlags(boolean[] flags) {
        choiceGroup.setSelectedFlagsImpl(flags);
    }

    @Override
    public void setFont(int index, Font font) {
        choiceGroup.setFontImpl(index, font);
    }
    
    @Override
    public void setFitPolicy(int policy) {
        choiceGroup.setFitPolicyImpl(policy);
    }
}
