package cip.midp.suite;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet of the suite the install test serves.
 */
public class TinyMidlet extends MIDlet {

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
