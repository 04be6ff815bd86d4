/*
 * One-shot action for a DateField: while onCreationInvalidate is set, onAction clears it and
 * invalidates the parent layout; later calls do nothing until the flag is set again.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ActionListener;

class DateFieldInvalidator implements ActionListener {
    final DateField dateField;

    DateFieldInvalidator(DateField dateField){
        this.dateField = dateField;
    }

    @Override
    public void onAction() {
        if (dateField.onCreationInvalidate!=false) {
            dateField.onCreationInvalidate = false;
            dateField.invalidateParentLayout();
        }
    }
}
