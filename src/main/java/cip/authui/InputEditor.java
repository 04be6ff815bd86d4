package cip.authui;

import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.NodeRef;
import cip.comp.ItemController;
import cip.comp.ComponentModel;
import cip.comp.Feature;
import cip.comp.ItemContext;

/**
 * Makes the editor of a field of an input form (an entry whose data is an {@link InputField}):
 * the node holds the field, its controller is a {@link TextField} in which the value is typed,
 * with the field's label, input mode, default value, password flag and length.
 */
public final class InputEditor extends UniqueNamedComponent {
    protected String baseName() {
        return "INPUT";
    }

    public CallNode createView(Object data, String name, ItemContext context, Feature feature) {
        return new CallNode(null, new ComponentModel(data), new NodeRef(instanceId), context);
    }

    public ItemController createController(CallItem item, Feature feature) {
        final Object entry = (feature == null) ? null : feature.getData();
        final Object data = (entry instanceof MenuItem) ? ((MenuItem) entry).data : entry;
        if (!(data instanceof InputField)) {
            return null;
        }
        final InputField field = (InputField) data;
        return new TextField(instanceId, field.label, item, feature, field.label, field.inputMode,
                field.value, field.password, field.maxLength);
    }
}
