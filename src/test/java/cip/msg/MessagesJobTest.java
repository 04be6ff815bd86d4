package cip.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.g3.userio.NativeKeypad;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import app.WebPages;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * J37: the main menu's Messages entry opens the messages application on its menu: the messages
 * URL's page (Voicemail, Missed Calls) fetched, with the Voicemail entry of the application.
 */
class MessagesJobTest {

    @Test
    void messagesEntryOpensTheMessagesMenu() throws Exception {
        PhoneUp.ready();
        try (WebPages web = WebPages.start().folder(Paths.get(System.getProperty("basedir", "."), "examples",
                "services"))) {
            final String url = web.url("/messages.xml");
            ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.messagesurl"))
                    .setValue(url);

            PhoneUp.openMenu();
            // Messages is the menu's first entry
            NativeKeypad.press("1");

            final Messages messages = (Messages) SystemManager.getModule("messages");
            final MenuModel model = (MenuModel) messages.getOverview().getModel();
            assertTrue(PhoneUp.waitFor(() -> messages.isActive() && model.getItemCount() > 0));
            final MenuItem shown = (MenuItem) model.getItem(0);
            assertEquals(MessageMenuFactory.class, shown.getFactory());
            assertTrue(PhoneUp.waitFor(() -> web.fetches("/messages.xml") > 0), "messages page fetched");
        }
    }
}
