package cip.midp.suite;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.PushRegistry;
import javax.microedition.io.UDPDatagramConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet of the suite the tests serve: it shows a Form when started and records what the
 * platform did with it; started by a push, it reads the datagram waiting on its push connection.
 * The Form's Exit command ends it.
 */
public class TinyMidlet extends MIDlet implements CommandListener {

    static volatile int starts;
    static volatile int pauses;
    static volatile int destroys;
    static volatile Displayable shown;
    static volatile String pushed;

    protected void startApp() {
        starts++;
        String[] waiting = PushRegistry.listConnections(true);
        if (waiting.length > 0) {
            try {
                UDPDatagramConnection c = (UDPDatagramConnection) Connector.open(waiting[0]);
                Datagram d = c.newDatagram(c.getMaximumLength());
                c.receive(d);
                pushed = new String(d.getData(), 0, d.getLength());
                c.close();
            } catch (IOException e) {
                pushed = e.toString();
            }
        }
        Form form = new Form("Tiny");
        form.append(new StringItem("Started", Integer.toString(starts)));
        form.addCommand(new Command("Exit", Command.EXIT, 1));
        form.setCommandListener(this);
        Display.getDisplay(this).setCurrent(form);
        shown = form;
    }

    protected void pauseApp() {
        pauses++;
    }

    protected void destroyApp(boolean unconditional) {
        destroys++;
    }

    /** Adds a record to the suite's record store "tiny", then deletes the file named. */
    public static void store(String file) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("tiny", true);
        rs.addRecord(new byte[1], 0, 1);
        rs.closeRecordStore();
        new java.io.File(file).delete();
    }

    public void commandAction(Command c, Displayable d) {
        notifyDestroyed();
    }
}
