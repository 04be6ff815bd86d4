/*
 * Passes each command fired on an Alert, with its Displayable, to defaultCommand of the display
 * held in alert.alertData.
 */
package javax.microedition.lcdui;

class AlertCommandListener implements CommandListener {
    final Alert alert;

    AlertCommandListener(Alert alert){
        this.alert = alert;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        alert.alertData.display.defaultCommand(c, d);
    }
}
