package cip.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import app.TftpFolder;
import app.WebPages;
import callserver.CallServer;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.g3.userio.NativeKeypad;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J37: with the phone registered with the call server stand-in (its configuration file from
 * tftpd-hpa naming the example services folder, served here, as its messages URL), the main
 * menu's Messages entry opens the messages application on its menu: the messages URL's page
 * (Voicemail, Missed Calls) fetched, with the Voicemail entry of the application; choosing the
 * page's Voicemail entry has the call server call the voicemail number.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MessagesJobTest {
    static CallServer server;
    static TftpFolder tftp;
    static WebPages web;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("cip.data.dir", Files.createTempDirectory("phone-data").toString());
        server = new CallServer(0);
        web = WebPages.start().folder(Paths.get(System.getProperty("basedir", "."), "examples", "services"));
        tftp = TftpFolder.start();
        tftp.write(TftpFolder.configFileName(), TftpFolder.example("SEPsimulator.cnf.xml")
                .replace("<ethernetPhonePort>2000<", "<ethernetPhonePort>" + server.getPort() + "<")
                .replace("http://127.0.0.1:8000", web.url("")));
        tftp.startPhone();
        PhoneUp.ready();
        final PropertyManagerServices pm = SystemManager.getPropertyManager();
        // up to a minute (the configuration's download and the registration)
        boolean registered = false;
        for (int i = 0; i < 6 && !registered; i++) {
            registered = PhoneUp.waitFor(() -> pm.propertyExists("device.settings.fullyregistered")
                    && ((BooleanProperty) pm.getProperty("device.settings.fullyregistered")).getValue());
        }
        assertTrue(registered, "registered");
    }

    @AfterAll
    static void stop() {
        if (server != null) {
            server.close();
        }
        if (tftp != null) {
            tftp.close();
        }
        if (web != null) {
            web.close();
        }
    }

    @Test
    @Order(1)
    void messagesEntryOpensTheMessagesMenu() throws Exception {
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

    @Test
    @Order(2)
    void voicemailEntryCallsTheVoicemailNumber() throws Exception {
        server.setVoicemail("8500");
        final Messages messages = (Messages) SystemManager.getModule("messages");
        if (!messages.isInFocus()) {
            NativeKeypad.press("messages");
        }
        // the menu shows the page's entries, among them its Voicemail
        final int[] row = { -1 };
        assertTrue(PhoneUp.waitFor(() -> {
            final Object top = messages.getOverview().getTopView();
            if (!messages.isInFocus() || !(top instanceof MessageMenu) || !((ListScreen) top).isActive()) {
                return false;
            }
            final ListScreen list = (ListScreen) top;
            for (int i = 0; i < list.getItemCount(); i++) {
                if (list.getItem(i) instanceof MenuItem
                        && "Application:Cisco/Voicemail".equals(((MenuItem) list.getItem(i)).data)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        }), "the Voicemail entry listed");
        NativeKeypad.press(String.valueOf(row[0] + 1));
        final String device = server.describe().split(" ")[0];
        assertTrue(PhoneUp.waitFor(() -> server.dialled(device).contains("8500")), "voicemail called: " + server.dialled(device));
    }
}
