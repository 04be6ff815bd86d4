/*
 * Component type that turns a feature carrying InputFieldData into a TextField controller; it
 * supplies no view of its own, because createView returns null.
 */
package cip.go4;

import cip.authui.TextField;
import cip.authui.UniqueNamedComponent;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.comp.ItemController;
import cip.comp.Feature;
import cip.comp.ItemContext;

public final class InputComponent extends UniqueNamedComponent {    
    
    @Override
    protected String baseName() {
        return "INPUT";
    }
    
    @Override
    public CallNode createView(Object data, String name, 
                                              ItemContext parentContext, 
                                              Feature feature) {
        return null;
    }

    @Override
    public ItemController createController(CallItem item, Feature feature) {
        // The feature data must be an InputFieldData, as in AuthenticationBase's rows; each field
        // is passed straight to TextField together with this component's instanceId.
        InputFieldData data = (InputFieldData) feature.getData();
        return new TextField(instanceId, data.name, 
                                     item, feature,  
                                     data.label, data.text, 
                                     data.inputType, data.secure, data.maxLength);
    }
}
