package app;

import cip.sys.SystemManager;

import java.util.function.BooleanSupplier;

/**
 * Starts the phone once per test run as a user does (SystemManager.main with the shipped
 * manifests) and waits for the system to be ready; waits for conditions the phone's threads
 * bring about.
 */
public final class PhoneUp {
    private static boolean started;

    private PhoneUp() {
    }

    public static synchronized void ready() throws InterruptedException {
        if (!started && SystemManager.getSystemState() == 0) {
            started = true;
            SystemManager.main(new String[0]);
        }
        if (!waitFor(() -> SystemManager.getSystemState() == 3)) {
            throw new IllegalStateException("phone not ready, system state " + SystemManager.getSystemState());
        }
        // the application manager hears of the state after it is set, and only then gives the idle
        // screen the focus; a key's raise before that takes the idle screen's place, which then
        // never gets the focus (the application under the next one closed is then another)
        if (!waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() != null)) {
            throw new IllegalStateException("no application in focus");
        }
        // the configuration restricts the settings (0), as a phone's config file may
        final cip.props.PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (!pm.propertyExists(RESTRICTION)) {
            try {
                pm.addProperty(new cip.props.IntegerProperty(0), RESTRICTION, false);
            } catch (cip.props.PropertyException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // the configuration module made it with its default (1)
            ((cip.props.IntegerProperty) pm.getProperty(RESTRICTION)).setValue(0);
        }
    }

    /** The setting that restricts the settings menu (0: no settings). */
    public static final String RESTRICTION = "device.settings.config.vendorconfig.settingsrestriction";

    /**
     * Opens the main menu with the Applications key unless it is open, and waits until it has
     * the focus. The menu is left open.
     */
    public static cip.g3.menuapp.MenuApp openMenu() throws InterruptedException {
        final cip.g3.menuapp.MenuApp menu = (cip.g3.menuapp.MenuApp) SystemManager.getModule("menuapp");
        if (!menu.isActive()) {
            cip.g3.userio.NativeKeypad.press("applications");
        }
        if (!waitFor(() -> menu.isActive() && menu.isInFocus())) {
            throw new IllegalStateException("menu not opened");
        }
        return menu;
    }

    /** Has the call server stand-in reset the phone with type 2 and waits until it has registered again. */
    public static void restartAndRegister(callserver.CallServer server) throws InterruptedException {
        final String device = server.describe().split(" ")[0];
        final int registers = server.countReceived(0x01);
        org.junit.jupiter.api.Assertions.assertTrue(server.reset(device, 2));
        org.junit.jupiter.api.Assertions.assertTrue(waitFor(() -> server.countReceived(0x01) > registers && server.isRegistered(device)
                && ((cip.props.BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue()),
                "registered again");
    }

    /** Waits up to 30 s for the condition; whether it came true. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 30000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Waits (up to 30 s) until the list's soft keys have stayed the same set, with the condition
     * holding, for ten checks 30 ms apart: a list makes them anew while it opens (and again on its
     * item), and a key sent from an earlier set is not the list's.
     */
    public static void awaitSoftKeysSettled(cip.authui.ListScreen list, BooleanSupplier shown) throws InterruptedException {
        app.AppEvent[] keys = null;
        final long end = System.currentTimeMillis() + 30000L;
        for (int settled = 0; settled < 10 && System.currentTimeMillis() < end;
                settled = (keys == list.getDynamicFeatures() && shown.getAsBoolean()) ? settled + 1 : 0) {
            keys = list.getDynamicFeatures();
            Thread.sleep(30);
        }
    }

    /** The light (text) pixels of the screen's area in its PNG; -1 while it is written. */
    public static int lightPixels(cip.display.Rect area) {
        try {
            final java.awt.image.BufferedImage screen = javax.imageio.ImageIO.read(
                    new java.io.File(System.getProperty("phone.screen.png", "screen.png")));
            int n = 0;
            for (int x = area.getX(); x < area.getX() + area.getWidth(); x++) {
                for (int y = area.getY(); y < area.getY() + area.getHeight(); y++) {
                    final int rgb = screen.getRGB(x, y);
                    n += (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) > 3 * 128) ? 1 : 0;
                }
            }
            return n;
        } catch (Exception beingWritten) {
            return -1;
        }
    }
}
