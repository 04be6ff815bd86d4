/*
 * Forwards ValueListener changes to the wrapped Gauge: a new value to setValueImpl and a new
 * maximum to setMaxValueImpl, unchanged.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ValueListener;

class GaugeBridge implements ValueListener {
    final Gauge gauge;
    
    GaugeBridge(Gauge gauge){
        this.gauge = gauge;
    }

    @Override
    public void onValueChanged(int value) {
        gauge.setValueImpl(value);
    }

    @Override
    public void onMaxValueChanged(int maxValue) {
        gauge.setMaxValueImpl(maxValue);
    }
}
