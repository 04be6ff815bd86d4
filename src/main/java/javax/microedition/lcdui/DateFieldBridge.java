package javax.microedition.lcdui;

import cip.midp.ui.TimeListener;

import java.util.Date;

/**
 * Maps TimeListener calls onto the DateField Impl methods of the same names.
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
    public void setInputMode(int value) {
        dateField.setInputModeImpl(value);
    }

    @Override
    public void invalidateParentLayout() {
        dateField.invalidateParentLayoutImpl();
    }
}
