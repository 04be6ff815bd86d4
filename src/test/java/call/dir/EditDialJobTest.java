package call.dir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import cip.g3.userio.InputManager;
import cip.g3.userio.NativeKeypad;
import cip.push.UriRegistry;
import cip.sys.SystemManager;

import org.junit.jupiter.api.Test;

/**
 * The edit dial a pushed "EditDial:" URI opens with its number, drawn with its cursor: digits are typed at the
 * cursor (at the start of the number), left and right move the cursor, Delete takes the digit
 * after the cursor and "<<" the one before it, a '*' held at the start gives '+' while a '*'
 * pressed briefly stays '*'; Dial is offered: it takes the edit dial away, and a further push opens it again.
 */
class EditDialJobTest {

    private static void press(DirectorySearchView screen, String key, String expected) throws InterruptedException {
        NativeKeypad.press(key);
        assertTrue(PhoneUp.waitFor(() -> expected.equals(screen.getTitleValue())), key + ": " + screen.getTitleValue());
    }

    @Test
    void digitsCursorDeleteAndPlus() throws Exception {
        PhoneUp.ready();
        PhoneUp.openMenu();
        UriRegistry.registerDefault("EditDial:1001");
        final cip.service.Services services = (cip.service.Services) SystemManager.getModule("services");
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && services.getOverview().getTopView() instanceof DirectorySearchView
                && ((DirectorySearchView) services.getOverview().getTopView()).isActive()
                && DirectoriesJobsTest.softKeys().contains("Dial")), "edit dial");
        final DirectorySearchView screen = (DirectorySearchView) services.getOverview().getTopView();
        assertEquals("1001", screen.getTitleValue());
        // the number is drawn on the screen's top line with its cursor
        final cip.display.Rect mode = cip.display.Skin.modeWindow.getBounds();
        assertTrue(PhoneUp.waitFor(() -> PhoneUp.lightPixels(new cip.display.Rect(mode.getX() + 37, mode.getY(), 259, 40)) > 20),
                "the number is drawn");
        assertEquals(java.util.Arrays.asList("Dial", "<<", ">>", "Delete", "Close"), DirectoriesJobsTest.softKeys());

        press(screen, "9", "91001");
        NativeKeypad.press("right");
        NativeKeypad.press("soft3"); // >>: the cursor moves on
        press(screen, "3", "910301");
        NativeKeypad.press("left");
        press(screen, "soft4", "91001"); // Delete: the digit after the cursor
        press(screen, "soft2", "9101"); // <<: the digit before it

        for (int i = 0; i < 5; i++) {
            NativeKeypad.press("left");
        }
        final InputManager keys = (InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class);
        // '*' held well over the second that makes it '+' (the field shows the key once let go)
        keys.sendKeyEvent(InputManager.KEY_KEYPAD, 10, InputManager.ACTION_PRESS, 0);
        Thread.sleep(3000);
        keys.sendKeyEvent(InputManager.KEY_KEYPAD, 10, InputManager.ACTION_RELEASE, 0);
        assertTrue(PhoneUp.waitFor(() -> "+9101".equals(screen.getTitleValue())), screen.getTitleValue());
        press(screen, "*", "+*9101");

        // Dial: the edit dial goes with the services (not drawn under the call), and a further push opens it again
        NativeKeypad.press("soft1");
        assertTrue(PhoneUp.waitFor(() -> !services.isActive() && !cip.display.Skin.modeWindow.isVisible()), "the edit dial gone");
        UriRegistry.registerDefault("EditDial:1092");
        assertTrue(PhoneUp.waitFor(() -> services.getOverview().getTopView() instanceof DirectorySearchView
                && "1092".equals(((DirectorySearchView) services.getOverview().getTopView()).getTitleValue())), "opened again");
    }
}
