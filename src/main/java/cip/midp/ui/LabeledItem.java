/*
 * Passes label, item type and data to ListenedFeature, always with true as the second argument.
 */
package cip.midp.ui;

public class LabeledItem extends app.ListenedFeature {
    public LabeledItem(String label, boolean image,
                       int itemType, Object data) {
        super(label, true, itemType, data);
    }
}
