/*
 * Holds no state beyond the target TextField; each call is one delegation, so offsets, lengths,
 * sizes and constraints reach TextField unchecked.
 */
package javax.microedition.lcdui;

import cip.midp.ui.TextFieldListener;

/**
 * Maps TextFieldListener calls onto the TextField Impl methods of the same names.
 */
class TextFieldBridge implements TextFieldListener {
    final TextField textField;
    
    TextFieldBridge(TextField textField){
        this.textField  = textField;
    }

    @Override
    public void delete(int offset, int length) {
        textField.deleteImpl(offset, length);
    }
    
    @Override
    public void insert(String insert, int offset){
        // Note the argument order: the text comes first and the offset second, both here and in
        // insertImpl.
        textField.insertImpl(insert, offset);
    }
    
    @Override
    public void setString(String str){
        textField.setStringImpl(str);
    }
    
    @Override
    public void setMaxSize(int maxSize){
       textField.setMaxSizeImpl(maxSize);
    }
    
    @Override
    public void setConstraints(int constraints){
        textField.setConstraintsImpl(constraints);
    }
    
    
    @Override
    public void setInitialInputMode(String title){
        // The title argument is passed to setInitialInputModeImpl as given.
        textField.setInitialInputModeImpl(title);
    }
}
