package javax.microedition.lcdui;

import cip.midp.ui.TimeListener;

import java.util.Date;

/**
 * Maps TimeListener calls onto DateField: setValue sets the input mode, and reset invalidates the
 * parent layout.
 */
class DateFieldBridge implements TimeListener {
    final DateField dateField;
    
    DateFieldBridge(DateField dateField){
        this.dateField = dateField;
    }

    @Override
    public void setDate(Date date) {
        dateField.setDateImpl(date);
    }

    @Override
    public void setValue(int value) {
        dateField.setInputModeImpl(value);
    }

    @Override
    public void reset() {
        dateField.invalidateParentLayoutImpl();
    }
}
