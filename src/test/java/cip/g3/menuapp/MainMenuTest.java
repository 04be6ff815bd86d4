package cip.g3.menuapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import cip.authui.MenuItem;
import cip.g3.userio.NativeKeypad;
import cip.help.Help;
import cip.help.HelpScreen;
import cip.help.HelpService;
import cip.help.HelpTopic;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Applications key opens the main menu with its five entries (Messages, Directories,
 * Settings, Services, Info); down moves the selection; Info opens the help; Settings is disabled
 * while the settings restriction is 0.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainMenuTest {

    @Test
    void applicationsKeyOpensTheMenu() throws Exception {
        PhoneUp.ready();
        assertEquals(0, ((IntegerProperty) SystemManager.getPropertyManager().getProperty(PhoneUp.RESTRICTION)).getValue());
        final MenuApp menu = PhoneUp.openMenu();
        assertTrue(PhoneUp.waitFor(() -> menu.getOverview().getTopView() instanceof AppMenuScreen
                && ((AppMenuScreen) menu.getOverview().getTopView()).isActive()));
        final AppMenuScreen screen = (AppMenuScreen) menu.getOverview().getTopView();

        assertEquals(5, screen.getItemCount());
        final String[] labels = { "Messages", "Directories", "Settings", "Services", "Info" };
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((MenuItem) screen.getItem(i)).getLabel());
        }
        // the screen reports itself active once its entries are checked
        assertTrue(PhoneUp.waitFor(() -> !((MenuItem) screen.getItem(2)).isEnabled()), "settings restricted");
        assertTrue(((MenuItem) screen.getItem(0)).isEnabled());

        final int before = screen.getSelectedIndex();
        NativeKeypad.press("down");
        assertTrue(PhoneUp.waitFor(() -> screen.getSelectedIndex() == before + 1));

        final HelpService help = (HelpService) SystemManager.getRegisteredInterface(HelpService.class)
                .getInterface(HelpService.class);
        help.hide();
        NativeKeypad.press("5");
        assertTrue(PhoneUp.waitFor(() -> help.getTopic() != null));
        assertEquals(new HelpTopic(0), help.getTopic());
        assertNotNull(SystemManager.getHelpManager());

        // the general help lists the registered applications; Exit closes it
        final Help helpApp = (Help) help;
        assertTrue(PhoneUp.waitFor(() -> helpApp.isInFocus() && helpApp.getOverview().getTopView() instanceof HelpScreen
                && helpApp.getDynamicFeatures() == ((HelpScreen) helpApp.getOverview().getTopView()).getDynamicFeatures()));
        final HelpScreen helpScreen = (HelpScreen) helpApp.getOverview().getTopView();
        assertTrue(helpScreen.getListItemNumber("Directories") >= 0);
        // the Applications key over it brings the menu (open behind it) back at once, again the help
        NativeKeypad.press("applications");
        assertTrue(PhoneUp.waitFor(() -> menu.isInFocus() && screen.isActive()));
        NativeKeypad.press("applications");
        assertTrue(PhoneUp.waitFor(() -> helpApp.isInFocus() && helpScreen.isActive()));
        NativeKeypad.press("soft3");
        assertTrue(PhoneUp.waitFor(() -> help.getTopic() == null && !helpApp.isActive() && !helpScreen.isActive()));
    }

    /** Back closes the menu; opened again, it lists its five entries. */
    @Test
    @Order(1)
    void menuOpensAgainAfterItsBack() throws Exception {
        PhoneUp.ready();
        final MenuApp menu = PhoneUp.openMenu();
        assertTrue(PhoneUp.waitFor(() -> menu.getOverview().getTopView() instanceof AppMenuScreen
                && menu.getDynamicFeatures() == ((AppMenuScreen) menu.getOverview().getTopView()).getDynamicFeatures()));
        NativeKeypad.press("soft3");
        assertTrue(PhoneUp.waitFor(() -> !menu.isActive() && !menu.isInFocus()));
        PhoneUp.openMenu();
        assertTrue(PhoneUp.waitFor(() -> menu.getOverview().getTopView() instanceof AppMenuScreen
                && ((AppMenuScreen) menu.getOverview().getTopView()).getItemCount() == 5), "the menu's entries");
        NativeKeypad.press("applications");
        // closed once the idle screen has the focus back: until then the menu's frame stays and
        // the next Applications key is taken as a second close
        final Object idle = SystemManager.getModule("callui");
        assertTrue(PhoneUp.waitFor(() -> !menu.isActive()
                && SystemManager.getApplicationManager().getFocusApplication() == idle));
    }
}
