package cip.service;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import app.WebPages;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Once the configuration is processed, an idle URL and an idle time set, the phone left
 * alone shows the idle page: the services application comes up on the idle URL and fetches it;
 * a digit leaves it shown; closed, the page comes again after the next idle time; the Settings key over it draws the
 * settings menu, whose Exit gives the idle screen.
 */
class IdleUrlJobTest {

    @Test
    void idlePageIsShownAfterTheIdleTimer() throws Exception {
        PhoneUp.ready();
        try (WebPages web = WebPages.start().folder(Paths.get(System.getProperty("basedir", "."), "examples",
                "services"))) {
            final PropertyManagerServices pm = SystemManager.getPropertyManager();
            final String url = web.url("/idle.xml");
            showIdlePageAfterOneSecond(web);

            // the services application comes up on the idle URL (with the phone's locale and
            // name added) and fetches the page, once
            final Services services = (Services) SystemManager.getModule("services");
            final MenuModel model = (MenuModel) services.getOverview().getModel();
            assertTrue(PhoneUp.waitFor(() -> web.fetches("/idle.xml") > 0), "idle page fetched");
            assertTrue(services.isActive() && model.getItemCount() > 0, "idle page shown");
            final Object shown = ((MenuItem) model.getItem(0)).data;
            assertTrue(shown instanceof ParameterizedUrl && ((ParameterizedUrl) shown).buildUrl().startsWith(url + "?"),
                    String.valueOf(shown));
            Thread.sleep(2500);
            assertTrue(web.fetches("/idle.xml") == 1, "fetched once");

            // a digit the page does not take leaves it shown (its Reload after the digit fetches
            // it again, the idle timer off meanwhile); closed, it comes again after the next idle time
            final IntegerProperty idleTimer = (IntegerProperty) pm.getProperty("device.settings.config.idletimer");
            idleTimer.setValue(0);
            assertTrue(cip.g3.userio.NativeKeypad.press("1"));
            assertTrue(cip.g3.userio.NativeKeypad.press("soft1"));
            assertTrue(PhoneUp.waitFor(() -> web.fetches("/idle.xml") == 2), "idle page reloaded");
            assertTrue(services.isInFocus(), "idle page shown");
            idleTimer.setValue(1);
            assertTrue(cip.g3.userio.NativeKeypad.press("services"));
            assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "idle page closed");
            assertTrue(PhoneUp.waitFor(() -> web.fetches("/idle.xml") == 3), "idle page fetched again");

            // the Settings key over the page: the settings menu is drawn (its third row), and its
            // Exit closes the page too (the idle screen)
            assertTrue(PhoneUp.waitFor(() -> services.isInFocus()), "idle page shown again");
            ((IntegerProperty) pm.getProperty(PhoneUp.RESTRICTION)).setValue(1);
            final cip.setg.Settings settings = (cip.setg.Settings) SystemManager.getModule("settings");
            assertTrue(cip.g3.userio.NativeKeypad.press("settings"));
            assertTrue(PhoneUp.waitFor(() -> settings.isInFocus() && settings.getDynamicFeatures().length > 0
                    && ((cip.authui.ListScreen) settings.getOverview().getTopView()).isActive()
                    && PhoneUp.lightPixels(new cip.display.Rect(80, 66, 100, 16)) > 20), "settings drawn");
            // the init task that Settings' opening runs for the page under it (Init:Services, pushed
            // after the push thread's pause) is done first: come after Exit, it opens the page again
            assertTrue(PhoneUp.waitFor(IdleUrlJobTest::noPushPending), "init task done");
            assertTrue(cip.g3.userio.NativeKeypad.press("soft3"));
            assertTrue(PhoneUp.waitFor(() -> !settings.isActive() && !services.isActive()), "idle screen");
            ((IntegerProperty) pm.getProperty(PhoneUp.RESTRICTION)).setValue(0);
        }
    }

    /**
     * A restart while the idle page is shown; after it the idle page is fetched and
     * shown again after the idle time, as at any start.
     */
    @Test
    void idlePageIsShownAgainAfterARestartOverIt() throws Exception {
        PhoneUp.ready();
        try (WebPages web = WebPages.start().folder(Paths.get(System.getProperty("basedir", "."), "examples",
                "services"))) {
            showIdlePageAfterOneSecond(web);
            assertTrue(PhoneUp.waitFor(() -> web.fetches("/idle.xml") == 1
                    && ((Services) SystemManager.getModule("services")).isActive()), "idle page shown");

            cip.sys.SystemStart.restart();
            PhoneUp.ready();
            showIdlePageAfterOneSecond(web);
            final Services services = (Services) SystemManager.getModule("services");
            assertTrue(PhoneUp.waitFor(() -> web.fetches("/idle.xml") == 2), "idle page fetched after the restart");
            assertTrue(PhoneUp.waitFor(() -> services.isInFocus()
                    && ((MenuModel) services.getOverview().getModel()).getItemCount() > 0), "idle page shown again");
            ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.idletimer")).setValue(0);
            assertTrue(cip.g3.userio.NativeKeypad.press("services"));
            assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "idle page closed");
        }
    }

    private static boolean noPushPending() {
        try {
            final java.lang.reflect.Field pending = cip.push.PushService.class.getDeclaredField("pendingRequests");
            pending.setAccessible(true);
            return ((java.util.Vector) pending.get(null)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void showIdlePageAfterOneSecond(WebPages web) {
        final PropertyManagerServices pm = SystemManager.getPropertyManager();
        ((StringProperty) pm.getProperty("device.settings.config.idleurl")).setValue(web.url("/idle.xml"));
        ((BooleanProperty) pm.getProperty("device.settings.configprocessed")).setValue(true);
        ((IntegerProperty) pm.getProperty("device.settings.config.idletimer")).setValue(1);
    }
}
