package cip.g3.userio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Application;
import app.PhoneUp;
import cip.g3.menuapp.MenuApp;
import cip.sys.SystemManager;

import org.junit.jupiter.api.Test;

/**
 * A key typed on the keypad reaches the application listening to it (the Applications key
 * raises the menu, whose key LED goes on, and closes it again, the LED going off); a key no
 * application listens to changes nothing.
 */
class KeypadTest {

    @Test
    void applicationsKeyReachesTheMenuAndLightsItsLed() throws Exception {
        PhoneUp.ready();
        final InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class);
        final MenuApp menu = PhoneUp.openMenu();
        assertTrue(PhoneUp.waitFor(() -> im.getLed(InputManager.KEY_APPLICATIONS, 1) == 2), "LED on");

        final Application focus = SystemManager.getApplicationManager().getFocusApplication();
        assertSame(menu, focus);
        // no application listens to the Help key (the volume keys are the media manager's)
        assertTrue(NativeKeypad.press("help"));
        Thread.sleep(200);
        assertSame(focus, SystemManager.getApplicationManager().getFocusApplication());
        assertTrue(menu.isActive());
        assertFalse(NativeKeypad.press("nosuchkey"));
        // the Applications key closes the menu: its LED goes off
        assertTrue(NativeKeypad.press("applications"));
        assertTrue(PhoneUp.waitFor(() -> !menu.isActive() && im.getLed(InputManager.KEY_APPLICATIONS, 1) == 1), "LED off");
    }

    /**
     * A text input listener that takes the input alone gets the character of a keypad key; the
     * other input listeners do not.
     */
    @Test
    void anExclusiveInputListenerTakesTheKeyAlone() throws Exception {
        PhoneUp.ready();
        final InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class);
        final StringBuffer field = new StringBuffer();
        final StringBuffer other = new StringBuffer();
        final InputListener exclusive = new InputListener() {
            public void typeChar(char ch) { field.append(ch); }
            public void pressKey(char ch) { }
            public boolean isExclusive() { return true; }
        };
        final InputListener shared = new InputListener() {
            public void typeChar(char ch) { other.append(ch); }
            public void pressKey(char ch) { }
        };
        im.addListener(shared);
        im.addListener(exclusive);
        try {
            assertTrue(NativeKeypad.press("#"));
            assertTrue(PhoneUp.waitFor(() -> field.length() > 0), "the exclusive listener has the key");
            assertEquals("#", field.toString());
            assertEquals("", other.toString(), "the other listener has nothing");
        } finally {
            im.removeListener(exclusive);
            im.removeListener(shared);
        }
    }
}
