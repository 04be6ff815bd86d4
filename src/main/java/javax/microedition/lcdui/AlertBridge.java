/*
 * Receives alert properties through ItemPropertySink and writes each into the wrapped Alert's Impl
 * setter: the int property is taken as the timeout, the text as the alert string and the gauge as
 * the indicator.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ItemPropertySink;

class AlertBridge implements ItemPropertySink {
    final Alert alert;
    
    AlertBridge(Alert alert){
        this.alert  = alert;
    }

    @Override
    public void sendIntProperty(int timeout) {
        alert.setTimeoutImpl(timeout);
    }

    @Override
    public void sendAlertType(AlertType type) {
        alert.setTypeImpl(type);
    }

    @Override
    public void sendTextProperty(String message) {
        alert.setStringImpl(message);
    }

    @Override
    public void sendImageProperty(Image image) {
        alert.setImageImpl(image);
    }

    @Override
    public void sendGaugeProperty(Gauge progress) {
        alert.setIndicatorImpl(progress);
    }
}
