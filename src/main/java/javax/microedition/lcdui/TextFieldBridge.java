package javax.microedition.lcdui;

import cip.midp.ui.ValueDisplay;

/**
 * Maps ValueDisplay calls onto TextField edits: setValueRange deletes, setLabelAndValue inserts,
 * setValue sets max size, setCount sets constraints, and setTitle sets the initial input mode.
 */
class TextFieldBridge implements ValueDisplay {
    final TextField textField;
    
    TextFieldBridge(TextField textField){
        this.textField  = textField;
    }

    @Override
    public void setValueRange(int offset, int length) {
        textField.deleteImpl(offset, length);
    }
    
    @Override
    public void setLabelAndValue(String insert, int offset){
        textField.insertImpl(insert, offset);
    }
    
    @Override
    public void setLabel(String str){
        textField.setStringImpl(str);
    }
    
    @Override
    public void setValue(int maxSize){
       textField.setMaxSizeImpl(maxSize);
    }
    
    @Override
    public void setCount(int constraints){
        textField.setConstraintsImpl(constraints);
    }
    
    
    @Override
    public void setTitle(String title){
        textField.setInitialInputModeImpl(title);
    }
}
