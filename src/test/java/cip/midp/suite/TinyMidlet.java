package cip.midp.suite;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet of the suite the tests serve: it shows a Form when started and records what the
 * platform did with it.
 */
public class TinyMidlet extends MIDlet {

    static volatile int starts;
    static volatile int destroys;
    static volatile Displayable shown;

    protected void startApp() {
        starts++;
        Form form = new Form("Tiny");
        form.append(new StringItem("Started", Integer.toString(starts)));
        Display.getDisplay(this).setCurrent(form);
        shown = form;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        destroys++;
    }
}
