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
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * J36: once the configuration is processed, an idle URL and an idle time set, the phone left
 * alone shows the idle page: the services application comes up on the idle URL and fetches it.
 */
class IdleUrlJobTest {

    @Test
    void idlePageIsShownAfterTheIdleTimer() throws Exception {
        PhoneUp.ready();
        final byte[] page = Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "examples", "services",
                "idle.xml"));
        final AtomicInteger fetched = new AtomicInteger();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/idle.xml", exchange -> {
            fetched.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            final PropertyManagerServices pm = SystemManager.getPropertyManager();
            final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/idle.xml";
            ((StringProperty) pm.getProperty("device.settings.config.idleurl")).setValue(url);
            ((BooleanProperty) pm.getProperty("device.settings.configprocessed")).setValue(true);
            ((IntegerProperty) pm.getProperty("device.settings.config.idletimer")).setValue(1);

            // the services application comes up on the idle URL (with the phone's locale and
            // name added) and fetches the page, once
            final Services services = (Services) SystemManager.getModule("services");
            final MenuModel model = (MenuModel) services.getOverview().getModel();
            assertTrue(PhoneUp.waitFor(() -> fetched.get() > 0), "idle page fetched");
            assertTrue(services.isActive() && model.getItemCount() > 0, "idle page shown");
            final Object shown = ((MenuItem) model.getItem(0)).data;
            assertTrue(shown instanceof ParameterizedUrl && ((ParameterizedUrl) shown).buildUrl().startsWith(url + "?"),
                    String.valueOf(shown));
            Thread.sleep(2500);
            assertTrue(fetched.get() == 1, "fetched once");
        } finally {
            server.stop(0);
        }
    }
}
