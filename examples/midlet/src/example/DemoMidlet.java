/*
 * Builds a five-entry menu whose choices open a form, a text box, an alert or a canvas with a
 * movable square, or play a tone. Before the menu appears, startApp reads the data the form shows:
 * the start count from the record store and the text of a pushed datagram, if one is waiting.
 * Every screen except the alert gets the shared Back command, which returns to the same menu
 * object, and Exit ends the MIDlet. This class is the one command listener for all screens.
 */
package example;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.PushRegistry;
import javax.microedition.io.UDPDatagramConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Example MIDlet for the simulator: a menu of the MIDP screens (Form, TextBox, Alert, Canvas),
 * a record store that counts the starts, a tone, and the datagram push port of its JAD.
 */
public class DemoMidlet extends MIDlet implements CommandListener {

    /**
     * These are single shared instances because commandAction tells commands apart by identity, so
     * every screen must be given these same objects.
     */
    private final Command exit = new Command("Exit", Command.EXIT, 1);
    private final Command back = new Command("Back", Command.BACK, 1);

    private Display display;
    private List menu;
    /**
     * Number of records in the store after this start, or -1 when the record store failed.
     */
    private int starts;
    /**
     * Text of the datagram that started the MIDlet, or null when none was waiting or reading it
     * failed.
     */
    private String pushed;

    protected void startApp() {
        display = Display.getDisplay(this);
        // These values are read once here, and the Form case shows the stored values each time it
        // is built.
        starts = countStart();
        pushed = readPushedDatagram();
        menu = new List("Demo", Choice.IMPLICIT,
            new String[] { "Form", "TextBox", "Alert", "Canvas", "Tone" }, null);
        menu.addCommand(exit);
        menu.setCommandListener(this);
        display.setCurrent(menu);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            // notifyDestroyed does not call destroyApp itself, so it is called first to run its
            // cleanup.
            destroyApp(true);
            notifyDestroyed();
        } else if (c == back) {
            // The menu object is kept rather than rebuilt, so its selection stays when a screen is
            // left.
            display.setCurrent(menu);
        } else if (c == List.SELECT_COMMAND) {
            // An IMPLICIT list reports a choice through SELECT_COMMAND, and the index picks the
            // screen in the order of the menu's strings.
            show(menu.getSelectedIndex());
        }
    }

    private void show(int index) {
        Displayable next;
        switch (index) {
            case 0: {
                Form form = new Form("Form");
                form.append(new StringItem("Starts", Integer.toString(starts)));
                if (pushed != null) {
                    form.append(new StringItem("Pushed", pushed));
                }
                form.append(new TextField("Name", "", 16, TextField.ANY));
                form.append(new Gauge("Level", true, 10, 5));
                form.append(new ChoiceGroup("Colour", Choice.EXCLUSIVE,
                    new String[] { "Red", "Green" }, null));
                next = form;
                break;
            }
            case 1:
                next = new TextBox("TextBox", "Hello", 32, TextField.ANY);
                break;
            case 2:
                // The two-argument setCurrent shows the alert and then goes back to the menu when
                // it is dismissed, so the alert needs no Back command and skips the shared code
                // below.
                display.setCurrent(new Alert("Alert", "This is an alert", null, AlertType.INFO),
                    menu);
                return;
            case 3:
                next = new Board();
                break;
            default:
                // Index 4 (Tone) and any other index land here; playTone takes a note, a duration
                // in ms and a volume, and the display stays on the menu.
                try {
                    Manager.playTone(69, 300, 80);
                } catch (MediaException e) {
                    // no media manager
                }
                return;
        }
        // Only the Form, TextBox and Board cases reach this point, and each new screen gets Back
        // and this listener before it is shown.
        next.addCommand(back);
        next.setCommandListener(this);
        display.setCurrent(next);
    }

    /**
     * Adds one record per start to the store "starts" and returns their number.
     */
    private int countStart() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("starts", true);
            // Each call adds one one-byte record, so the record count grows by one per start; the
            // byte's value is never read.
            byte[] mark = { 1 };
            rs.addRecord(mark, 0, 1);
            int n = rs.getNumRecords();
            // The store is closed before returning, so it is not left open between starts.
            rs.closeRecordStore();
            return n;
        } catch (RecordStoreException e) {
            // rs is null when openRecordStore itself failed; otherwise the store is closed here,
            // for example after addRecord threw.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException ignored) {
                    // already closed
                }
            }
            // The form shows -1 as the text of its Starts item.
            return -1;
        }
    }

    /**
     * When a datagram to the push port started this MIDlet, its text.
     */
    private String readPushedDatagram() {
        // With true, only connections that have input waiting are listed, so an empty result means
        // no datagram is there to read.
        String[] conns = PushRegistry.listConnections(true);
        if (conns == null || conns.length == 0) {
            return null;
        }
        UDPDatagramConnection c = null;
        try {
            // Only the first listed connection is read.
            c = (UDPDatagramConnection) Connector.open(conns[0]);
            // A buffer of the connection's maximum length lets any datagram fit.
            Datagram d = c.newDatagram(c.getMaximumLength());
            c.receive(d);
            c.close();
            // Only the received bytes, from the datagram's offset and length, are decoded, using
            // the platform default encoding.
            return new String(d.getData(), d.getOffset(), d.getLength());
        } catch (IOException e) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
            return null;
        }
    }

    /**
     * A square moved by the arrow keys.
     */
    static final class Board extends Canvas {
        /**
         * Top-left corner of the 16 by 16 pixel square; each arrow press moves it 4 pixels.
         */
        private int x = 20;
        private int y = 20;

        protected void paint(Graphics g) {
            g.setColor(0xffffff);
            // The whole canvas is filled first, so the square's previous position is not left
            // behind.
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x0000ff);
            g.fillRect(x, y, 16, 16);
            g.drawString("Keys move", 2, 2, Graphics.TOP | Graphics.LEFT);
        }

        protected void keyPressed(int keyCode) {
            // getGameAction maps device key codes to the arrow actions, so the same keys work on
            // keypads with different codes.
            switch (getGameAction(keyCode)) {
                case UP: y -= 4; break;
                case DOWN: y += 4; break;
                case LEFT: x -= 4; break;
                case RIGHT: x += 4; break;
                // Other keys return without a repaint, since nothing changed.
                default: return;
            }
            repaint();
        }
    }
}
