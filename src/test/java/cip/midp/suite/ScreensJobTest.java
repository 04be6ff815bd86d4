package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import app.AppEvent;
import app.NavigationKey;
import cip.authui.ListScreen;
import cip.comp.ApplicationProxy;
import cip.comp.CallItem;
import cip.comp.CallNode;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletLauncher;
import cip.midp.midlet.MidletManager;
import cip.midp.midlet.MidletSession;
import cip.midp.rms.SuiteId;
import cip.midp.ui.SelectList;
import cip.midp.ui.TextEditor;
import cip.midp.ui.ViewHolder;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import midp.midletsuite.MidletInstaller;

import org.junit.jupiter.api.Test;

/**
 * A MIDlet started by the launcher for its Application: URI shows a List, which the
 * navigation keys move through and select in, a TextBox the keypad types into, a Form whose
 * items take their keys and show their soft keys (a text field's <<, the gauge's OK); closing
 * the MIDlet's node destroys the MIDlet.
 */
class ScreensJobTest {

    private static Object field(Class c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The screen of the session's last child node. */
    private static ListScreen top(MidletSession session) {
        final CallNode last = InstallJobTest.lastNode(session);
        return last == null ? null : last.getModel();
    }

    /** The soft key of the screen that invokes the command, or null. */
    private static AppEvent feature(ListScreen screen, Command command) {
        for (AppEvent f : screen.getDynamicFeatures()) {
            if (f != null && f.getData() == command) {
                return f;
            }
        }
        return null;
    }

    @Test
    void listIsDrivenByKeysAndClosingDestroysTheMidlet() throws Exception {
        InstallJobTest.serve();
        SuiteId tiny = new SuiteId("Example", "Tiny");
        try {
            InstallJobTest.Codes codes = new InstallJobTest.Codes();
            InstallJobTest.install("/good.jad", codes);
            assertTrue(codes.codes.contains(11), "installed: " + codes.codes);

            CallItem window = ViewHolder.instance;
            ApplicationProxy proxy = new ApplicationProxy(null, window);
            MidletInfo info = MidletLauncher.launch("Application:Example/Tiny/1", "Tiny", proxy, window,
                new AppEvent("Tiny", true, 0, null));
            assertNotNull(info, "launched");
            MidletSession session = (MidletSession) info.hmvcComponent.getModel();
            session.open(proxy);
            long end = System.currentTimeMillis() + 30000;
            // startApp has shown its Form before the List replaces it
            while (field(info.midletClass, "shown") == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertEquals(1, field(info.midletClass, "starts"));

            List[] list = new List[1];
            Thread t = new Thread(info.midletThreadGroup, () -> {
                list[0] = new List("Pick", Choice.EXCLUSIVE, new String[] { "one", "two", "three" }, null);
                Display.getDisplay(info.midlet).setCurrent(list[0]);
            });
            t.start();
            t.join(30000);
            end = System.currentTimeMillis() + 30000;
            while (!list[0].isShown() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            // the List may be shown before its screen is opened on the session's thread
            while (!(top(session) instanceof SelectList && top(session).isActive()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // the List's node is the session's last child (the Form's node goes after it opened)
            ListScreen screen = top(session);
            screen.offerFeature(new AppEvent("down", true, 0, NavigationKey.DOWN), 2);
            screen.offerFeature(new AppEvent("down", true, 0, NavigationKey.DOWN), 2);
            screen.offerFeature(new AppEvent("select", true, 0, NavigationKey.SELECT), 2);
            assertEquals(2, list[0].getSelectedIndex(), "the third row is selected");

            // a command goes to the List's listener on the MIDlet's thread: the TextBox it makes
            // is shown with its text
            Command go = new Command("Go", Command.SCREEN, 1);
            TextBox[] box = new TextBox[1];
            list[0].setCommandListener((c, d) -> {
                box[0] = new TextBox("Text", "Hi", 8, TextField.ANY);
                Display.getDisplay(info.midlet).setCurrent(box[0]);
            });
            list[0].addCommand(go);
            assertTrue(app.PhoneUp.waitFor(() -> feature(screen, go) != null), "the command is a soft key");
            screen.offerFeature(feature(screen, go), 2);
            assertTrue(app.PhoneUp.waitFor(() -> box[0] != null && box[0].isShown()), "the TextBox is shown");
            assertTrue(app.PhoneUp.waitFor(() -> top(session) instanceof TextEditor
                && "Hi_".equals(String.valueOf(top(session).getItem(0)))), "its text is its row");
            top(session).offerFeature(new app.InputModeEvent(app.InputMode.KEY_7), 2);
            assertEquals("Hi7_", String.valueOf(top(session).getItem(0)), "a key types its digit");

            // a Form's rows show its items' values: text, gauge level, choices (the selected marked)
            javax.microedition.lcdui.Item[] items = new javax.microedition.lcdui.Item[3];
            Thread f = new Thread(info.midletThreadGroup, () -> {
                Form form = new Form("Form");
                items[0] = new TextField("Name", "Bob", 5, TextField.ANY);
                items[1] = new Gauge("Level", true, 10, 5);
                items[2] = new ChoiceGroup("Colour", Choice.EXCLUSIVE, new String[] { "Red", "Green" }, null);
                for (javax.microedition.lcdui.Item item : items) {
                    form.append(item);
                }
                Display.getDisplay(info.midlet).setCurrent(form);
            });
            f.start();
            f.join(30000);
            assertTrue(app.PhoneUp.waitFor(() -> top(session) != null && top(session).getItemCount() == 3
                && "Name: Bob".equals(String.valueOf(top(session).getItem(0)))
                && "Level: 5/10".equals(String.valueOf(top(session).getItem(1)))
                && "Colour: [Red] Green".equals(String.valueOf(top(session).getItem(2)))),
                "the Form's rows: " + (top(session) == null ? null : top(session).getItem(2)));
            // each item takes its keys: the text field (focused, so edited) the typed digit, the
            // gauge (down to it) right, the choice group (down into its options, down to Green)
            // Select; the rows show the new values
            ListScreen form = top(session);
            assertTrue(app.PhoneUp.waitFor(form::isActive), "the Form's screen is open");
            form.offerFeature(new app.InputModeEvent(app.InputMode.KEY_7), 2);
            form.offerFeature(new app.InputModeEvent(app.InputMode.KEY_8), 2);
            // at its maximum size (5) the field takes no more
            form.offerFeature(new app.InputModeEvent(app.InputMode.KEY_9), 2);
            assertEquals("Bob78", ((TextField) items[0]).getString(), "a full field takes no more");
            // the field being typed into offers <<, which deletes the last character
            AppEvent delete = java.util.Arrays.stream(form.getDynamicFeatures())
                .filter(k -> k != null && "<<".equals(k.getLabel())).findFirst().orElse(null);
            assertNotNull(delete, "<< on the bar");
            form.offerFeature(delete, 2);
            form.offerFeature(new AppEvent("down", true, 0, NavigationKey.DOWN), 2);
            // the gauge's soft key, which opens it for editing, has its label
            assertEquals("OK", form.getDynamicFeatures()[0].getLabel());
            // opened by OK, its first key, Save, keeps the value > set; left takes it back to 5
            form.offerFeature(form.getDynamicFeatures()[0], 2);
            assertEquals("Save", form.getDynamicFeatures()[0].getLabel());
            form.offerFeature(form.getDynamicFeatures()[2], 2);
            form.offerFeature(form.getDynamicFeatures()[0], 2);
            assertEquals("Level: 6/10", String.valueOf(form.getItem(1)));
            form.offerFeature(new AppEvent("left", true, 0, NavigationKey.LEFT), 2);
            form.offerFeature(new AppEvent("right", true, 0, NavigationKey.RIGHT), 2);
            form.offerFeature(new AppEvent("down", true, 0, NavigationKey.DOWN), 2);
            form.offerFeature(new AppEvent("down", true, 0, NavigationKey.DOWN), 2);
            form.offerFeature(new AppEvent("select", true, 0, NavigationKey.SELECT), 2);
            assertEquals("Name: Bob7", String.valueOf(form.getItem(0)));
            assertEquals("Level: 6/10", String.valueOf(form.getItem(1)));
            assertEquals("Colour: Red [Green]", String.valueOf(form.getItem(2)));
            assertEquals("Bob7", ((TextField) items[0]).getString());
            assertEquals(6, ((Gauge) items[1]).getValue());
            assertEquals(1, ((ChoiceGroup) items[2]).getSelectedIndex());
            // an item inserted at the top of the Form goes before its other rows
            Thread insert = new Thread(info.midletThreadGroup, () -> ((Form) Display.getDisplay(info.midlet).getCurrent())
                .insert(0, new javax.microedition.lcdui.StringItem("Top", "1")));
            insert.start();
            insert.join(30000);
            assertTrue(app.PhoneUp.waitFor(() -> form.getItemCount() == 4), "the Form has four rows");
            assertEquals("Top: 1", String.valueOf(form.getItem(0)), "the inserted row is the first");
            // a command added twice to the focused item is one soft key; the one added after it
            // shows that both were handled
            Command more = new Command("More", Command.ITEM, 1);
            Command last = new Command("Last", Command.ITEM, 2);
            Thread twice = new Thread(info.midletThreadGroup, () -> {
                items[2].addCommand(more);
                items[2].addCommand(more);
                items[2].addCommand(last);
            });
            twice.start();
            twice.join(30000);
            assertTrue(app.PhoneUp.waitFor(() -> feature(form, last) != null), "the item's commands are soft keys");
            assertEquals(1, java.util.Arrays.stream(form.getDynamicFeatures())
                .filter(k -> k != null && k.getData() == more).count(), "a command added twice is one soft key");

            session.close();
            assertEquals(0, MidletManager.getMidletCount(), "the MIDlet ended");
        } finally {
            // A suite that was not provisioned is removed when its MIDlet ends.
            long gone = System.currentTimeMillis() + 5000;
            while (MidletInstaller.getInstance().isInstalled(tiny) && System.currentTimeMillis() < gone) {
                Thread.sleep(100);
            }
            if (MidletInstaller.getInstance().isInstalled(tiny)) {
                MidletInstaller.getInstance().removeSuite(tiny);
            }
            InstallJobTest.stop();
        }
    }
}
