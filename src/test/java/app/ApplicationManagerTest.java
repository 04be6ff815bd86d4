package app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cip.g3.menuapp.MenuApp;
import cip.sys.SystemManager;

import org.junit.jupiter.api.Test;

/**
 * The idle application holds the focus after the start; the application manager raises an
 * application over it and gives it the focus, and lowers it again when it closes; the soft key bar
 * shows the soft keys of the application in focus and the prompt line its notifications; Back on
 * the menu closes it; an
 * App: URI that names no application is answered as such.
 */
class ApplicationManagerTest {

    @Test
    void raisedApplicationShowsItsSoftKeysAndPrompts() throws Exception {
        PhoneUp.ready();
        final FireboxApplicationManager manager = (FireboxApplicationManager) SystemManager.getApplicationManager();
        // the call UI (the idle screen) holds the focus from the start
        final Application idle = (Application) SystemManager.getModule("callui");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == idle));
        final MenuApp menu = PhoneUp.openMenu();
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == menu));
        assertTrue(PhoneUp.waitFor(() -> "Select".equals(manager.getSoftKeyLabels()[0])));
        assertArrayEquals(new String[] { "Select", "", "Back", "", "" }, manager.getSoftKeyLabels());

        final PromptListener prompt = (PromptListener) SystemManager.getRegisteredInterface(PromptListener.class)
                .getInterface(PromptListener.class);
        // in a notification slot (2): the prompt's slot (0) is also the call control's, which
        // shows its own texts there while it tries to register
        final KeyedValue note = new KeyedValue("Line 1 busy", 2);
        prompt.showNotification(note);
        assertSame(note, prompt.getNotifications()[2]);
        prompt.dismissNotification(note);
        assertNull(prompt.getNotifications()[2]);

        // the Applications key closes the menu: the focus goes back to the idle screen, and the
        // key opens the menu again
        cip.g3.userio.NativeKeypad.press("applications");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == idle && !menu.isActive()));
        PhoneUp.openMenu();
        // so does Back on the menu, and the soft key bar is the idle screen's (none)
        assertTrue(PhoneUp.waitFor(() -> "Back".equals(manager.getSoftKeyLabels()[2])));
        cip.g3.userio.NativeKeypad.press("soft3");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == idle && !menu.isActive()
                && java.util.Arrays.equals(new String[] { "", "", "", "", "" }, manager.getSoftKeyLabels())));

        final AppUri unknown = new AppUri("App:Close:0:noapp");
        assertTrue(unknown.isValid());
        assertFalse(unknown.isSuccess());
        assertEquals("Application not found", unknown.getResponseData());
        assertFalse(new AppUri("App:Jump:0:x").isValid());
    }

    /**
     * The status of the application in focus is drawn on the prompt line and the title of its
     * list on the header: a services menu's Prompt and Title while it is shown, neither once the
     * idle screen has the focus again.
     */
    @Test
    void thePromptAndTitleOfTheApplicationInFocusAreDrawn() throws Exception {
        PhoneUp.ready();
        final Application idle = (Application) SystemManager.getModule("callui");
        try (WebPages web = WebPages.start().folder(java.nio.file.Paths.get(System.getProperty("basedir", "."),
                "examples", "services"))) {
            // menu.xml: <Title>Menu</Title>, <Prompt>A plain menu</Prompt>
            cip.push.UriRegistry.registerDefault(web.url("/menu.xml"));
            assertTrue(PhoneUp.waitFor(() -> PhoneUp.lightPixels(cip.display.Skin.footerTextBounds) > 20), "the prompt is drawn");
            assertTrue(PhoneUp.waitFor(() -> PhoneUp.lightPixels(cip.display.Skin.headerTextBounds) > 20), "the title is drawn");
            cip.g3.userio.NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == idle
                    && PhoneUp.lightPixels(cip.display.Skin.footerTextBounds) == 0
                    && PhoneUp.lightPixels(cip.display.Skin.headerTextBounds) == 0), "the idle screen has neither");
        }
    }

    /**
     * The Directories key over the open services: the directories take the focus and keep it
     * while the services stay open behind them (the services' init task, run as the directories
     * open, raises neither again); the Services key brings the services back.
     */
    @Test
    void directoriesOverServicesKeepTheFocus() throws Exception {
        PhoneUp.ready();
        final FireboxApplicationManager manager = (FireboxApplicationManager) SystemManager.getApplicationManager();
        final Application services = (Application) SystemManager.getModule("services");
        final Application directories = (Application) SystemManager.getModule("directories");
        cip.g3.userio.NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == services && services.isActive()), "services open");
        cip.g3.userio.NativeKeypad.press("directories");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == directories), "directories in focus");
        final long end = System.currentTimeMillis() + 1000L;
        while (System.currentTimeMillis() < end) {
            assertTrue(manager.getFocusApplication() == directories, "the directories keep the focus");
            Thread.sleep(20);
        }
        assertTrue(services.isActive(), "services open behind");
        // the services' init task, pushed as the directories opened, has run (a URI pushed after
        // it has): run only after the Services key below closed them, it opened them again
        final java.util.concurrent.CountDownLatch run = new java.util.concurrent.CountDownLatch(1);
        final cip.push.PushChannel marker = new cip.push.PushChannel(new cip.push.PushUriHandler() {
            public void handleUri(String uri, cip.push.PushRequest request) {
                run.countDown();
            }

            public void handleUriWithCode(String uri, int priority, cip.push.PushRequest request) {
                run.countDown();
            }
        }, "Test:Marker");
        cip.push.UriRegistry.registerDefault("Test:Marker");
        assertTrue(run.await(30, java.util.concurrent.TimeUnit.SECONDS), "the init task has run");
        marker.close();
        cip.g3.userio.NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == services), "services back");
        // the Services key closes them (the directories come back), the Directories key these
        cip.g3.userio.NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == directories && !services.isActive()));
        cip.g3.userio.NativeKeypad.press("directories");
        assertTrue(PhoneUp.waitFor(() -> manager.getFocusApplication() == SystemManager.getModule("callui")));
    }
}
