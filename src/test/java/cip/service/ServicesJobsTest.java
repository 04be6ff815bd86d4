package cip.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.PhoneUp;
import cip.sys.ModuleStarter;
import cip.sys.SystemManager;
import cip.xsi.ServiceRegistry;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParser;

/**
 * J35: the objects of the example services folder, fetched as the services application fetches
 * them (parsed with the services' bindings), open as the page of their kind; a document that is
 * no page (Execute) opens none.
 */
class ServicesJobsTest {
    private static XsiResponse services;

    @BeforeAll
    static void start() throws Exception {
        PhoneUp.ready();
        // the skin the pages draw with, as the start loads it when the manifest lists the display
        if (SystemManager.getService("application.softkeybar") == null) {
            ModuleStarter.start("display", "cip.display.DisplayTask");
        }
        services = new XsiResponse();
    }

    private static XsiResponse open(String file) throws Exception {
        final Path folder = Paths.get(System.getProperty("basedir", "."), "examples", "services");
        final String text = new String(Files.readAllBytes(folder.resolve(file)), StandardCharsets.UTF_8);
        final XmlDocument doc = new XmlParser(ServiceRegistry.entries).parse(text, true, "utf-8");
        assertNotNull(doc, file);
        return services.createResponse(doc);
    }

    @Test
    void eachKindOfObjectOpensItsPage() throws Exception {
        final String[][] pages = { { "menu.xml", "XsiMenuScreen" }, { "iconmenu.xml", "XsiIconMenuResponse" },
                { "iconfilemenu.xml", "IconFileMenuResponse" }, { "graphicmenu.xml", "GraphicMenuResponse" },
                { "graphicfilemenu.xml", "GraphicMenuAdapter" }, { "text.xml", "TextPage" },
                { "input.xml", "XmlInputScreen" }, { "directory.xml", "DirectoryResponse" },
                { "image.xml", "ImageResponse" }, { "imagefile.xml", "ImagePage" } };
        for (int i = 0; i < pages.length; i++) {
            final XsiResponse page = open(pages[i][0]);
            assertNotNull(page, pages[i][0]);
            assertEquals(pages[i][1], page.getClass().getSimpleName(), pages[i][0]);
        }
    }

    @Test
    void pagesOfEachKindAreShownInTheirView() throws Exception {
        // the view is chosen by the page's kind: menus as lists, images in an image window,
        // input in an input form, text as text
        assertEquals(cip.authui.ComponentDescriptor.class,
                ViewFactory.createView(open("menu.xml"), CallServiceDefaults.INSTANCE, null).getClass());
        assertEquals(cip.authui.ImageWindow.class,
                ViewFactory.createView(open("imagefile.xml"), CallServiceDefaults.INSTANCE, null).getClass());
        assertEquals(cip.authui.InputView.class,
                ViewFactory.createView(open("input.xml"), CallServiceDefaults.INSTANCE, null).getClass());
        assertEquals(cip.authui.CallDetailsNode.class,
                ViewFactory.createView(open("text.xml"), CallServiceDefaults.INSTANCE, null).getClass());
    }
}
