package cip.midp.suite;

import static org.junit.jupiter.api.Assertions.*;

import app.ApplicationState;
import cip.midp.midlet.MidletInfo;
import cip.midp.midlet.MidletManager;
import cip.midp.rms.SuiteId;
import cip.push.UriRegistry;
import cip.sys.SystemManager;

import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

import midp.midletsuite.MidletInstaller;

import org.junit.jupiter.api.Test;

/**
 * A suite provisioned in the phone services is installed from its JAD URL; its MIDlet,
 * opened by its Application: URI (the application manager hands it to the services application,
 * which opens it in its screen), is started, shows its Form, is paused and resumed by state
 * requests on its context, and ends (destroyApp, off the list of running MIDlets) when the
 * manager closes it; another application taking the focus from the services pauses it, the focus
 * coming back resumes it. The MIDlet's class comes from the suite's JAR through its own class loader, so its
 * counters are read from that class.
 */
class RunJobTest {

    static MidletInfo running() {
        for (MidletInfo m : MidletManager.getMidlets()) {
            if (TinyMidlet.class.getName().equals(m.classname)) {
                return m;
            }
        }
        return null;
    }

    /** Whether the running MIDlet has been paused that many times and has left the active state (set after its pauseApp). */
    static boolean paused(int times) {
        MidletInfo m = running();
        return m != null && intField(m.midletClass, "pauses") == times && m.accessor.getState() != cip.midp.midlet.MidletSession.STATE_ACTIVE;
    }

    private static Object field(Class c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static int intField(Class c, String name) {
        try {
            return (Integer) field(c, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the node hangs under the model or under a node below it. */
    private static boolean holds(cip.comp.NodeModel m, cip.comp.CallNode node) {
        for (java.util.Enumeration e = m.getChildren(); e.hasMoreElements();) {
            cip.comp.CallNode n = (cip.comp.CallNode) e.nextElement();
            if (n == node || (n.getModel() != null && n.getModel() != m && holds(n.getModel(), node))) {
                return true;
            }
        }
        return false;
    }

    /** The screen as the display last wrote it, or null while it cannot be read. */
    private static java.awt.image.BufferedImage screen(File png) {
        try {
            return javax.imageio.ImageIO.read(png);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void midletStartsShowsItsFormAndIsDestroyed() throws Exception {
        InstallJobTest.serve();
        SuiteId tiny = new SuiteId("Example", "Tiny");
        try {
            InstallJobTest.provision("/good.jad");
            assertTrue(InstallJobTest.awaitInstalled(tiny), "the provisioned suite is installed");

            UriRegistry.registerDefault("Application:Example/Tiny/1");
            long end = System.currentTimeMillis() + 30000;
            MidletInfo info = running();
            while ((info == null || field(info.midletClass, "shown") == null)
                && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                info = running();
            }
            assertNotNull(info, "the MIDlet runs");
            Class cls = info.midletClass;
            assertNotSame(TinyMidlet.class, cls, "loaded from the suite's JAR");
            assertEquals(1, field(cls, "starts"));
            assertTrue(field(cls, "shown") instanceof Form);
            // the MIDlet's own class keeps a record in its record store, but may not delete a file
            File kept = File.createTempFile("kept", ".txt");
            Throwable[] stored = new Throwable[1];
            Thread own = new Thread(info.midletThreadGroup, () -> {
                try {
                    cls.getMethod("store", String.class).invoke(null, kept.getPath());
                } catch (Exception e) {
                    stored[0] = e.getCause();
                }
            });
            own.start();
            own.join(30000);
            assertTrue(stored[0] instanceof SecurityException && stored[0].getMessage().contains(kept.getName()), "refused: " + stored[0]);
            assertTrue(kept.delete(), "the file is kept");

            // a state request on the MIDlet's context pauses and resumes it; closing the
            // MIDlet (as the installer does before updating its suite) ends it: its node closes,
            // destroyApp runs, it leaves the list; the provisioned suite stays
            info.appProxy.requestState(ApplicationState.FEATURE_INACTIVE);
            assertEquals(1, field(cls, "pauses"));
            info.appProxy.requestState(ApplicationState.ACTIVE);
            assertEquals(2, field(cls, "starts"));

            cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
            assertTrue(app.PhoneUp.waitFor(services::isInFocus), "the services hold the focus");
            // an item appended to the Form on screen is drawn at once: its row (the second) has text
            File png = new File(System.getProperty("phone.screen.png", "screen.png"));
            Form tinyForm = (Form) field(cls, "shown");
            Thread append = new Thread(info.midletThreadGroup, () -> tinyForm.append(new javax.microedition.lcdui.StringItem("Added", "1")));
            append.start();
            append.join(30000);
            assertTrue(app.PhoneUp.waitFor(() -> {
                java.awt.image.BufferedImage screen = screen(png);
                for (int x = 0; screen != null && x < 100; x++) {
                    if ((screen.getRGB(x, 52) & 0xff) > 200) {
                        return true;
                    }
                }
                return false;
            }), "the appended item is drawn");
            // the Form's title is drawn on the header; a gauge being edited titles it with its
            // value until committed; a changed title is drawn again
            cip.display.Rect header = cip.display.Skin.headerTextBounds;
            app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
            int[] title = new int[1];
            assertTrue(app.PhoneUp.waitFor(() -> (title[0] = app.PhoneUp.lightPixels(header)) > 20), "the title is drawn");
            Thread gauge = new Thread(info.midletThreadGroup, () -> tinyForm.append(new javax.microedition.lcdui.Gauge("Level", true, 10, 5)));
            gauge.start();
            gauge.join(30000);
            cip.comp.NodeModel formSession = info.hmvcComponent.getModel();
            assertTrue(app.PhoneUp.waitFor(() -> InstallJobTest.lastNode(formSession).getModel().getItemCount() == 3), "the gauge's row");
            cip.g3.userio.NativeKeypad.press("down");
            cip.g3.userio.NativeKeypad.press("down");
            assertTrue(app.PhoneUp.waitFor(() -> "OK".equals(manager.getSoftKeyLabels()[0])), "the gauge's OK");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> app.PhoneUp.lightPixels(header) > title[0] * 3 / 2), "Level: 5 is drawn");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> app.PhoneUp.lightPixels(header) == title[0]), "the Form's title again");
            Thread retitle = new Thread(info.midletThreadGroup, () -> tinyForm.setTitle("Tiny Tiny Tiny"));
            retitle.start();
            retitle.join(30000);
            assertTrue(app.PhoneUp.waitFor(() -> app.PhoneUp.lightPixels(header) > title[0] * 2), "the new title is drawn");
            // a Canvas shown in the services page paints the mode window (its text at the top
            // too) and the arrow key pressed on the keypad reaches it
            int[] pressed = new int[1];
            MidletInfo shown = info;
            Thread t = new Thread(info.midletThreadGroup, () -> Display.getDisplay(shown.midlet).setCurrent(new Canvas() {
                protected void paint(Graphics g) {
                    g.setColor(0x00ff00);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0x000000);
                    g.drawString("Keys", 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                protected void keyPressed(int keyCode) {
                    pressed[0] = keyCode;
                }
            }));
            t.start();
            t.join(30000);
            assertTrue(app.PhoneUp.waitFor(() -> {
                java.awt.image.BufferedImage screen = screen(png);
                if (screen == null || (screen.getRGB(150, 120) & 0xffffff) != 0x00ff00) {
                    return false;
                }
                for (int x = 0; x < 20; x++) {
                    if ((screen.getRGB(x, 28) & 0xffffff) != 0x00ff00) {
                        return true;
                    }
                }
                return false;
            }), "the canvas is painted, its text at its top");
            // the text's glyphs only: no box of another colour behind them (the yellow highlight)
            java.awt.image.BufferedImage[] painted = new java.awt.image.BufferedImage[1];
            assertTrue(app.PhoneUp.waitFor(() -> (painted[0] = screen(png)) != null));
            for (int x = 0; x < 30; x++) {
                for (int y = 22; y < 40; y++) {
                    int rgb = painted[0].getRGB(x, y) & 0xffffff;
                    assertTrue(((rgb >> 16) & 0xff) < 0x80, "no highlight behind the text at " + x + "," + y);
                }
            }
            cip.comp.NodeModel session = info.hmvcComponent.getModel();
            assertTrue(app.PhoneUp.waitFor(() -> {
                cip.comp.CallNode last = InstallJobTest.lastNode(session);
                return last != null && last.getModel() instanceof cip.midp.ui.CanvasScreen && last.getModel().isActive();
            }), "the canvas's screen is open");
            cip.g3.userio.NativeKeypad.press("right");
            assertTrue(app.PhoneUp.waitFor(() -> pressed[0] == -4), "the right key reaches the canvas");
            // a GameCanvas that fills its buffer red and flushes it on a key: drawn whole, its top rows too
            java.util.concurrent.atomic.AtomicBoolean gameShown = new java.util.concurrent.atomic.AtomicBoolean();
            Thread game = new Thread(info.midletThreadGroup, () -> {
                Display.getDisplay(shown.midlet).setCurrent(new javax.microedition.lcdui.game.GameCanvas(false) {
                    protected void keyPressed(int keyCode) {
                        Graphics g = getGraphics();
                        g.setColor(0xff0000);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        flushGraphics();
                    }
                });
                Display.getDisplay(shown.midlet).callSerially(() -> gameShown.set(true));
            });
            game.start();
            game.join(30000);
            assertTrue(app.PhoneUp.waitFor(gameShown::get), "the game canvas is shown");
            cip.g3.userio.NativeKeypad.press("left");
            assertTrue(app.PhoneUp.waitFor(() -> screen(png) != null && (screen(png).getRGB(150, 120) & 0xffffff) == 0xff0000),
                "the flushed buffer is drawn");
            assertEquals(0xff0000, screen(png).getRGB(150, 28) & 0xffffff, "its top rows too");
            // back from the canvas (which hides the window it drew on) the Form is drawn again
            Form form = (Form) field(cls, "shown");
            Thread back = new Thread(info.midletThreadGroup, () -> Display.getDisplay(shown.midlet).setCurrent(form));
            back.start();
            back.join(30000);
            // once the display has done with it (the Canvas hidden too), the screen shows the Form
            java.util.concurrent.atomic.AtomicBoolean settled = new java.util.concurrent.atomic.AtomicBoolean();
            Thread serial = new Thread(info.midletThreadGroup,
                () -> Display.getDisplay(shown.midlet).callSerially(() -> settled.set(true)));
            serial.start();
            serial.join(30000);
            assertTrue(app.PhoneUp.waitFor(settled::get), "the display has shown the Form");
            assertTrue(app.PhoneUp.waitFor(() -> {
                java.awt.image.BufferedImage screen = screen(png);
                int rgb = screen == null ? 0 : screen.getRGB(150, 120) & 0xffffff;
                return rgb != 0 && rgb != 0x00ff00;
            }), "the Form is drawn again");

            // the main menu (Applications key) takes the focus from the services application:
            // the MIDlet is paused; the Services key gives it back: the MIDlet is resumed
            app.PhoneUp.openMenu();
            assertTrue(app.PhoneUp.waitFor(() -> intField(cls, "pauses") == 2), "paused by the focus change");
            cip.g3.userio.NativeKeypad.press("services");
            assertTrue(app.PhoneUp.waitFor(() -> services.isInFocus() && intField(cls, "starts") == 3),
                "resumed with the focus");
            assertEquals(2, field(cls, "pauses"));

            // a tone played by the MIDlet does not keep it from ending (the wait for its threads
            // took 120 s)
            Thread tone = new Thread(info.midletThreadGroup, () -> {
                try {
                    javax.microedition.media.Manager.playTone(69, 300, 80);
                } catch (javax.microedition.media.MediaException e) {
                    throw new IllegalStateException(e);
                }
            });
            tone.start();
            tone.join(30000);
            // a WAV player started and closed on the MIDlet's own thread: close returns
            java.io.ByteArrayOutputStream wav = new java.io.ByteArrayOutputStream();
            javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(
                new byte[16000]), new javax.sound.sampled.AudioFormat(8000, 16, 1, true, false), 8000),
                javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
            java.util.concurrent.atomic.AtomicBoolean closed = new java.util.concurrent.atomic.AtomicBoolean();
            Thread play = new Thread(info.midletThreadGroup, () -> Display.getDisplay(shown.midlet).callSerially(() -> {
                try {
                    javax.microedition.media.Player player = javax.microedition.media.Manager.createPlayer(
                        new java.io.ByteArrayInputStream(wav.toByteArray()), "audio/x-wav");
                    player.start();
                    player.close();
                    closed.set(true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }));
            play.start();
            play.join(30000);
            assertTrue(app.PhoneUp.waitFor(closed::get), "the started player closed");
            long closing = System.currentTimeMillis();
            assertTrue(MidletManager.closeMidlet(tiny), "closed");
            assertTrue(System.currentTimeMillis() - closing < 30000, "ended at once after its tone");
            assertEquals(1, field(cls, "destroys"));
            assertFalse(holds(services.getOverview().getModel(), info.hmvcComponent),
                "the ended MIDlet's node left the services page");
            assertNull(running());
            assertTrue(MidletInstaller.getInstance().isInstalled(tiny));
        } finally {
            closeAndUnprovision((cip.service.Services) SystemManager.getModule("services"));
        }
    }

    /**
     * The Services key opens the menu of the provisioned services (the MIDlet and a page);
     * Select on the MIDlet starts it with its Form's soft key, Exit, on the bar (the launching page
     * set its own, none, after the MIDlet's), and Exit ends it: the menu is shown again.
     */
    @Test
    void midletChosenFromTheServicesMenuShowsItsExit() throws Exception {
        InstallJobTest.serve();
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
        try {
            assertTrue(provisionWithPages(), "the provisioned suite is installed");
            openMenu(services, manager, "the services menu");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> running() != null && intField(running().midletClass, "starts") == 1),
                "the MIDlet runs");
            assertTrue(app.PhoneUp.waitFor(() -> java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")),
                () -> "its Exit on the bar: " + java.util.Arrays.toString(manager.getSoftKeyLabels()));
            // and it stays there once the page under the MIDlet has opened
            Thread.sleep(500);
            int exit = java.util.Arrays.asList(manager.getSoftKeyLabels()).indexOf("Exit");
            assertTrue(exit >= 0, () -> "its Exit left on the bar: " + java.util.Arrays.toString(manager.getSoftKeyLabels()));
            cip.g3.userio.NativeKeypad.press("soft" + (exit + 1));
            assertTrue(app.PhoneUp.waitFor(() -> running() == null), "Exit ended it");
            // the menu it was started from is shown again, its rows and soft keys
            assertTrue(app.PhoneUp.waitFor(() -> services.getOverview().getTopView() instanceof cip.service.PhoneServicesScreen
                && ((cip.service.PhoneServicesScreen) services.getOverview().getTopView()).getItemCount() == 2
                && "Select".equals(manager.getSoftKeyLabels()[0])), () -> "the menu: " + services.getOverview().getTopView());
        } finally {
            closeAndUnprovision(services);
        }
    }

    /**
     * A MIDlet paused by the Services key (the services close) and chosen again from their
     * menu is resumed: startApp runs again and its Form's Exit is on the bar. Paused when phone
     * services no longer name its suite, it is ended then and the suite removed.
     */
    @Test
    void pausedMidletChosenAgainFromTheMenuIsResumed() throws Exception {
        InstallJobTest.serve();
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
        try {
            assertTrue(provisionWithPages(), "the provisioned suite is installed");
            for (int start = 1; start <= 2; start++) {
                openMenu(services, manager, "the services menu");
                cip.g3.userio.NativeKeypad.press("soft1");
                int starts = start;
                assertTrue(app.PhoneUp.waitFor(() -> running() != null && intField(running().midletClass, "starts") == starts
                    && java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")), "started, run " + start);
                cip.g3.userio.NativeKeypad.press("services");
                assertTrue(app.PhoneUp.waitFor(() -> !services.isInFocus() && paused(starts)),
                    "paused, run " + start);
            }
            // paused when phone services no longer name its suite: it is ended then, the suite removed
            InstallJobTest.provisionServices("<phoneServices provisioning=\"0\">" + pages() + "</phoneServices>");
            assertTrue(app.PhoneUp.waitFor(() -> running() == null && !MidletInstaller.getInstance().isInstalled(new SuiteId("Example", "Tiny"))),
                "ended and its suite removed");
        } finally {
            closeAndUnprovision(services);
        }
    }

    /**
     * A MIDlet in front when the phone restarts (a reset of type 1: the modules unload
     * and load again) ends with it (destroyApp); chosen from the menu after the restart it starts anew.
     */
    @Test
    void midletRunningAtARestartStartsAnewAfterIt() throws Exception {
        InstallJobTest.serve();
        Class before = null;
        try {
            for (int run = 1; run <= 2; run++) {
                assertTrue(provisionWithPages(), "installed, run " + run);
                app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
                openMenu((cip.service.Services) SystemManager.getModule("services"), manager, "the services menu, run " + run);
                cip.g3.userio.NativeKeypad.press("soft1");
                Class old = before;
                assertTrue(app.PhoneUp.waitFor(() -> running() != null && running().midletClass != old
                    && intField(running().midletClass, "starts") == 1
                    && java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")), "started anew, run " + run);
                before = running().midletClass;
                if (run == 1) {
                    cip.sys.SystemStart.restart();
                    assertEquals(1, intField(before, "destroys"), "ended by the restart");
                }
            }
        } finally {
            closeAndUnprovision((cip.service.Services) SystemManager.getModule("services"));
        }
    }

    /**
     * A MIDlet in front while the phone registers again after the call server's restart
     * request (a reset of type 2: the configuration, naming the same phone services, is fetched
     * again) keeps its keys: the Services key pauses it. Chosen again and paused by a call, it is
     * ended by phone services no longer naming its suite, and the Services key shows their menu.
     */
    @Test
    void midletInFrontThroughAServersRestartKeepsItsKeys() throws Exception {
        InstallJobTest.serve();
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
        callserver.CallServer server = new callserver.CallServer(0);
        app.TftpFolder tftp = app.TftpFolder.start();
        try {
            tftp.write(app.TftpFolder.configFileName(), app.TftpFolder.example("SEPsimulator.cnf.xml")
                .replace(">2000<", ">" + server.getPort() + "<").replace("</device>", InstallJobTest.services("/good.jad", pages()) + "</device>"));
            tftp.startPhone();
            ((cip.cfg.ConfigService) SystemManager.getRegisteredInterface(cip.cfg.ConfigService.class)
                .getInterface(cip.cfg.ConfigService.class)).stopSession();
            assertTrue(app.PhoneUp.waitFor(() -> server.describe().contains("registered")), "registered");
            assertTrue(InstallJobTest.awaitInstalled(new SuiteId("Example", "Tiny")), "the provisioned suite is installed");
            openMenu(services, manager, "the services menu");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> running() != null && java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")), "started");
            app.PhoneUp.restartAndRegister(server);
            cip.g3.userio.NativeKeypad.press("services");
            assertTrue(app.PhoneUp.waitFor(() -> !services.isInFocus() && intField(running().midletClass, "pauses") == 1), "paused");
            // Chosen again and paused by an answered call, it ends as by its Exit when
            // phone services without its suite come: the page it was shown on goes with the
            // services, and the Services key shows the new phone services
            openMenu(services, manager, "the services menu again");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")), "resumed");
            String device = server.describe().split(" ")[0];
            assertTrue(server.ring(server.numberOf(device), "3005", "Eve"));
            assertTrue(app.PhoneUp.waitFor(() -> server.callState(device) == 4), "ringing");
            cip.g3.userio.NativeKeypad.press("offhook");
            assertTrue(app.PhoneUp.waitFor(() -> server.callState(device) == 5 && paused(2)), "paused by the call");
            // the configuration's new phone services applied during the call (a restart request
            // waits for its end, and the configuration fetched then sets them the same way)
            String phoneServices = "<phoneServices provisioning=\"0\">" + pages() + pages().replace("Pages", "Other") + "</phoneServices>";
            tftp.write(app.TftpFolder.configFileName(), app.TftpFolder.example("SEPsimulator.cnf.xml")
                .replace(">2000<", ">" + server.getPort() + "<").replace(">1</versionStamp>", ">2</versionStamp>")
                .replace("</device>", phoneServices + "</device>"));
            InstallJobTest.provisionServices(phoneServices);
            assertTrue(app.PhoneUp.waitFor(() -> running() == null
                && !MidletInstaller.getInstance().isInstalled(new SuiteId("Example", "Tiny"))), "ended and removed");
            cip.g3.userio.NativeKeypad.press("onhook");
            assertTrue(app.PhoneUp.waitFor(() -> server.callState(device) == 0), "the call ended");
            openMenu(services, manager, "the services menu after it");
            cip.service.PhoneServicesScreen menu = (cip.service.PhoneServicesScreen) services.getOverview().getTopView();
            assertEquals("Pages", String.valueOf(menu.getItem(0)), "the menu of the new phone services");
            assertTrue(app.PhoneUp.waitFor(() -> app.PhoneUp.lightPixels(new cip.display.Rect(0, 22, 100, 40)) > 20), "its rows drawn");
        } finally {
            server.close();
            tftp.close();
            closeAndUnprovision(services);
        }
    }

    /**
     * Phone services that no longer name the running MIDlet's suite, set while it is in
     * front, leave it its keys; the Services key, closing the services, ends it (its suite's
     * removal waited for its exit) and the suite is removed; the next Services key shows the new menu.
     */
    @Test
    void midletOfASuiteRemovedWhileInFrontEndsWithTheServicesKey() throws Exception {
        InstallJobTest.serve();
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
        SuiteId tiny = new SuiteId("Example", "Tiny");
        try {
            assertTrue(provisionWithPages(), "the provisioned suite is installed");
            openMenu(services, manager, "the services menu");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> running() != null && java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")), "started");
            InstallJobTest.provisionServices("<phoneServices provisioning=\"0\">" + pages() + pages().replace("Pages", "More") + "</phoneServices>");
            java.util.Vector pending = (java.util.Vector) field(MidletManager.class, "pendingRemovals");
            assertTrue(app.PhoneUp.waitFor(() -> pending.contains(tiny)), "its removal waits for its exit");
            cip.g3.userio.NativeKeypad.press("services");
            assertTrue(app.PhoneUp.waitFor(() -> running() == null && !MidletInstaller.getInstance().isInstalled(tiny)
                && !services.isActive()), "ended and removed, the services closed");
            openMenu(services, manager, "the new services menu");
            assertTrue(app.PhoneUp.waitFor(() -> services.getOverview().getTopView() instanceof cip.service.PhoneServicesScreen
                && ((cip.service.PhoneServicesScreen) services.getOverview().getTopView()).getItemCount() == 2
                && "More".equals(((cip.authui.MenuItem) ((cip.service.PhoneServicesScreen) services.getOverview().getTopView()).getItem(1)).getLabel())), "the new menu");
        } finally {
            closeAndUnprovision(services);
        }
    }

    /**
     * The main menu opened over the running MIDlet (paused) keeps its rows drawn when
     * phone services no longer naming its suite end it and the services, behind the menu, close.
     */
    @Test
    void mainMenuKeepsItsRowsWhenTheServicesCloseBehindIt() throws Exception {
        InstallJobTest.serve();
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
        cip.g3.menuapp.MenuApp menu = (cip.g3.menuapp.MenuApp) SystemManager.getModule("menuapp");
        cip.display.Rect rows = new cip.display.Rect(0, 22, 100, 40);
        try {
            assertTrue(provisionWithPages(), "the provisioned suite is installed");
            openMenu(services, manager, "the services menu");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> running() != null && java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")), "started");
            app.PhoneUp.openMenu();
            assertTrue(app.PhoneUp.waitFor(() -> paused(1) && app.PhoneUp.lightPixels(rows) > 20), "paused, the menu's rows drawn");
            InstallJobTest.provisionServices("<phoneServices provisioning=\"0\">" + pages() + "</phoneServices>");
            assertTrue(app.PhoneUp.waitFor(() -> running() == null && !services.isActive()), "ended, the services closed");
            // the services hide their page after they are marked inactive
            Thread.sleep(500);
            assertTrue(menu.isInFocus(), "the menu in front");
            assertTrue(app.PhoneUp.waitFor(() -> app.PhoneUp.lightPixels(rows) > 20), "the menu's rows still drawn");
        } finally {
            if (menu.isActive()) {
                cip.g3.userio.NativeKeypad.press("applications");
                app.PhoneUp.waitFor(() -> !menu.isActive() && SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui"));
            }
            closeAndUnprovision(services);
        }
    }

    /**
     * Settings opened over the MIDlet while its Alert is up keep their title on the
     * header when the Alert times out behind them and the MIDlet's Form is shown again.
     */
    @Test
    void settingsKeepTheirHeaderWhenTheMidletsAlertTimesOutBehindThem() throws Exception {
        InstallJobTest.serve();
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
        Object settings = SystemManager.getModule("settings");
        cip.display.Rect header = cip.display.Skin.headerTextBounds;
        try {
            assertTrue(provisionWithPages(), "the provisioned suite is installed");
            openMenu(services, manager, "the services menu");
            cip.g3.userio.NativeKeypad.press("soft1");
            assertTrue(app.PhoneUp.waitFor(() -> running() != null && java.util.Arrays.asList(manager.getSoftKeyLabels()).contains("Exit")), "started");
            MidletInfo info = running();
            cip.comp.NodeModel session = info.hmvcComponent.getModel();
            assertTrue(app.PhoneUp.waitFor(() -> InstallJobTest.lastNode(session) != null && InstallJobTest.lastNode(session).getModel().isShown()), "the Form shown");
            cip.comp.NodeModel form = InstallJobTest.lastNode(session).getModel();
            Thread alert = new Thread(info.midletThreadGroup, () -> {
                javax.microedition.lcdui.Alert a = new javax.microedition.lcdui.Alert("Alert", "Timed", null, null);
                a.setTimeout(5000);
                Display.getDisplay(info.midlet).setCurrent(a, (Form) Display.getDisplay(info.midlet).getCurrent());
            });
            alert.start();
            alert.join(30000);
            assertTrue(app.PhoneUp.waitFor(() -> InstallJobTest.lastNode(session).getModel() != form && InstallJobTest.lastNode(session).getModel().isShown()), "the Alert over the Form");
            cip.comp.NodeModel shown = InstallJobTest.lastNode(session).getModel();
            cip.g3.userio.NativeKeypad.press("settings");
            assertTrue(app.PhoneUp.waitFor(() -> manager.getFocusApplication() == settings && app.PhoneUp.lightPixels(header) > 20),
                "Settings with their title");
            assertSame(shown, InstallJobTest.lastNode(session).getModel(), "the Alert still up behind them");
            // the Form's screen, made anew, shown again as the Alert times out
            assertTrue(app.PhoneUp.waitFor(() -> InstallJobTest.lastNode(session).getModel() != shown && InstallJobTest.lastNode(session).getModel().isShown()),
                "the Form shown again behind Settings");
            assertTrue(app.PhoneUp.waitFor(() -> manager.getFocusApplication() == settings && app.PhoneUp.lightPixels(header) > 20),
                "Settings keep their title");
        } finally {
            if (manager.getFocusApplication() == settings) {
                cip.g3.userio.NativeKeypad.press("soft" + (java.util.Arrays.asList(manager.getSoftKeyLabels()).indexOf("Exit") + 1));
                app.PhoneUp.waitFor(() -> manager.getFocusApplication() != settings);
            }
            closeAndUnprovision(services);
        }
    }

    /** The page of a provisioned suite that was refused (its JAR's size) has its Back. */
    @Test
    void refusedSuiteLeavesItsPageWithBack() throws Exception {
        InstallJobTest.serve();
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getApplicationManager();
        try {
            InstallJobTest.provision("/bad.jad");
            assertFalse(InstallJobTest.awaitInstalled(new SuiteId("Example", "Tiny")), "refused");
            cip.g3.userio.NativeKeypad.press("services");
            assertTrue(app.PhoneUp.waitFor(() -> services.isInFocus() && "Back".equals(manager.getSoftKeyLabels()[2])),
                () -> "its Back: " + java.util.Arrays.toString(manager.getSoftKeyLabels()));
        } finally {
            closeAndUnprovision(services);
        }
    }

    /** Provisions the Tiny suite beside a page service and waits for it to be installed. */
    private static boolean provisionWithPages() throws Exception {
        InstallJobTest.provision("/good.jad", pages());
        return InstallJobTest.awaitInstalled(new SuiteId("Example", "Tiny"));
    }

    /** The page service provisioned beside the suite. */
    private static String pages() {
        return "<service type=\"0\" category=\"0\"><name>Pages</name><url>" + InstallJobTest.web.url("/pages.xml") + "</url></service>";
    }

    /** Presses the Services key and waits for their menu, its Select on the bar. */
    private static void openMenu(cip.service.Services services, app.FireboxApplicationManager manager, String what)
        throws InterruptedException {
        cip.g3.userio.NativeKeypad.press("services");
        // the menu shown with its own soft keys, which take the next key
        assertTrue(app.PhoneUp.waitFor(() -> services.isInFocus() && "Select".equals(manager.getSoftKeyLabels()[0])
            && services.getOverview().getTopView() instanceof cip.service.PhoneServicesScreen
            && services.getDynamicFeatures() == ((cip.service.PhoneServicesScreen) services.getOverview().getTopView()).getDynamicFeatures()), what);
    }

    /**
     * Closes the services left in focus, ends the MIDlet they left paused (the next test's install
     * would otherwise close it first), removes the suite and stops its web server.
     */
    private static void closeAndUnprovision(cip.service.Services services) throws Exception {
        if (services.isInFocus()) {
            cip.g3.userio.NativeKeypad.press("services");
            // the focus leaves the services after they stop running
            app.PhoneUp.waitFor(() -> !services.isActive() && !services.isInFocus());
        }
        if (running() != null) {
            MidletManager.closeMidlet(new SuiteId("Example", "Tiny"));
        }
        InstallJobTest.removeAndUnprovision();
        InstallJobTest.stop();
    }

    /**
     * The Services key opens the only provisioned service, the MIDlet; after it exits
     * (its Exit command) the services close, and the Services key starts it again.
     */
    @Test
    void servicesKeyStartsTheMidletAgainAfterItExits() throws Exception {
        InstallJobTest.serve();
        SuiteId tiny = new SuiteId("Example", "Tiny");
        cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        try {
            InstallJobTest.provision("/good.jad");
            assertTrue(InstallJobTest.awaitInstalled(tiny), "the provisioned suite is installed");
            MidletInfo before = null;
            for (int run = 1; run <= 2; run++) {
                cip.g3.userio.NativeKeypad.press("services");
                assertTrue(app.PhoneUp.waitFor(() -> running() != null && intField(running().midletClass, "starts") == 1),
                    "the MIDlet runs, run " + run);
                MidletInfo info = running();
                assertNotSame(before, info);
                before = info;
                Thread exit = new Thread(info.midletThreadGroup, info.midlet::notifyDestroyed);
                exit.start();
                exit.join(30000);
                assertTrue(app.PhoneUp.waitFor(() -> running() == null), "the MIDlet ended, run " + run);
                // the MIDlet was the services' page: they close with it
                assertTrue(app.PhoneUp.waitFor(() -> !services.isActive() && !services.isInFocus()), "the services closed");
            }
        } finally {
            InstallJobTest.removeAndUnprovision();
            InstallJobTest.stop();
        }
    }
}
