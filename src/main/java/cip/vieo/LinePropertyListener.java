/*
 * Property listener for one line; all three callbacks return without changing any state.
 */
package cip.vieo;

import cip.callagent.LineProperty;
import cip.props.IPropertyListener;
import cip.props.Property;

class LinePropertyListener implements IPropertyListener {
    final VieoProxy proxy;

    LinePropertyListener(VieoProxy proxy) {
        this.proxy=proxy;
    }

    /**
     * @see cip.props.IPropertyListener#propertyChanged(Property)
     */
    @Override
    public void propertyChanged(Property property) {
        // The cast requires a LineProperty; any other property type makes this call throw
        // ClassCastException.
        LineProperty lp = (LineProperty) property;
        //NOP
    }

    /**
     * @see cip.props.IPropertyListener#propertyRemoved(Property)
     */
    @Override
    public void propertyRemoved(Property p) {}

    /**
     * @see cip.props.IPropertyListener#propertyAdded(Property)
     */
    @Override
    public void propertyAdded(Property p) {}

}
