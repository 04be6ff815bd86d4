package cip.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.PhoneUp;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.g3.userio.NativeKeypad;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * J37: the main menu's Messages entry opens the messages application on its menu: the messages
 * URL's page (Voicemail, Missed Calls) fetched, with the Voicemail entry of the application.
 */
class MessagesJobTest {

    @Test
    void messagesEntryOpensTheMessagesMenu() throws Exception {
        PhoneUp.ready();
        final byte[] page = Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "examples", "services",
                "messages.xml"));
        final AtomicInteger fetched = new AtomicInteger();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/messages.xml", exchange -> {
            fetched.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/messages.xml";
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
            assertTrue(PhoneUp.waitFor(() -> fetched.get() > 0), "messages page fetched");
        } finally {
            server.stop(0);
        }
    }
}
