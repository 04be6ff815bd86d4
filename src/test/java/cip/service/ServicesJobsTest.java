package cip.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import app.PhoneUp;
import app.WebPages;
import cip.authui.InputField;
import cip.authui.MenuItem;
import cip.g3.userio.NativeKeypad;
import cip.push.UriRegistry;
import cip.sys.ModuleStarter;
import cip.sys.SystemManager;
import cip.xsi.ServiceRegistry;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParser;

/**
 * The objects of the example services folder, fetched as the services application fetches
 * them (parsed with the services' bindings), open as the page of their kind; a document that is
 * no page (Execute) opens none. Pages served from a loopback server are shown, submitted and
 * authenticated through the running phone.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServicesJobsTest {
    private static XsiResponse services;
    private static final Path FOLDER = Paths.get(System.getProperty("basedir", "."), "examples", "services");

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
        final String text = new String(Files.readAllBytes(FOLDER.resolve(file)), StandardCharsets.UTF_8);
        final XmlDocument doc = new XmlParser(ServiceRegistry.entries).parse(text, true, "utf-8");
        assertNotNull(doc, file);
        return services.createResponse(doc);
    }

    @Test
    void eachKindOfObjectOpensItsPage() throws Exception {
        final String[][] pages = { { "menu.xml", "XsiMenuScreen" }, { "iconmenu.xml", "XsiIconMenuResponse" },
                { "iconfilemenu.xml", "IconFileMenuResponse" }, { "graphicmenu.xml", "GraphicMenuResponse" },
                { "graphicfilemenu.xml", "GraphicFileMenuResponse" }, { "text.xml", "TextPage" },
                { "input.xml", "XmlInputScreen" }, { "directory.xml", "DirectoryResponse" },
                { "image.xml", "ImageResponse" }, { "imagefile.xml", "ImagePage" } };
        for (int i = 0; i < pages.length; i++) {
            final XsiResponse page = open(pages[i][0]);
            assertNotNull(page, pages[i][0]);
            assertEquals(pages[i][1], page.getClass().getSimpleName(), pages[i][0]);
        }
    }

    /** The example configuration's directories URL names a menu (the directories list its entries after the call lists). */
    @Test
    void theExampleDirectoriesPageIsAMenu() throws Exception {
        final String config = new String(Files.readAllBytes(FOLDER.resolveSibling("tftp").resolve("SEPsimulator.cnf.xml")), StandardCharsets.UTF_8);
        final String page = config.replaceFirst("(?s).*<directoryURL>http://127.0.0.1:8000/(.*?)</directoryURL>.*", "$1");
        assertEquals("XsiMenuScreen", open(page).getClass().getSimpleName(), page);
    }

    @Test
    void pagesOfEachKindAreShownInTheirView() throws Exception {
        // the view is chosen by the page's kind: menus as lists, images in an image window,
        // input in an input form, text as text
        assertEquals(cip.authui.ComponentDescriptor.class,
                ViewFactory.createView(open("menu.xml"), ServicesComponentFactory.INSTANCE, null).getClass());
        assertEquals(cip.authui.ImageWindow.class,
                ViewFactory.createView(open("imagefile.xml"), ServicesComponentFactory.INSTANCE, null).getClass());
        assertEquals(cip.authui.InputView.class,
                ViewFactory.createView(open("input.xml"), ServicesComponentFactory.INSTANCE, null).getClass());
        assertEquals(cip.authui.CallDetailsNode.class,
                ViewFactory.createView(open("text.xml"), ServicesComponentFactory.INSTANCE, null).getClass());
    }

    /** The top screen of the services application once it is a shown page of the class. */
    private static <T> T top(Class<T> kind) throws Exception {
        return top(kind, null);
    }

    /** The page on top of the services application now (a page, or the screen on top). */
    private static Object page() {
        final Object view = ((Services) SystemManager.getModule("services")).getOverview().getTopView();
        return (view instanceof XsiServiceModel) ? ((XsiServiceModel) view).delegate : view;
    }

    /**
     * The top page once it is a shown page of the class other than the page before (the page a
     * request gives: a page asked for while one is still fetched is refused, "request pending").
     */
    private static <T> T top(Class<T> kind, Object before) throws Exception {
        final Services app = (Services) SystemManager.getModule("services");
        final Object[] found = new Object[1];
        assertTrue(PhoneUp.waitFor(() -> {
            final Object view = app.getOverview().getTopView();
            final Object page = page();
            found[0] = page;
            // active, its soft keys those of the application
            return kind.isInstance(page) && page != before && ((cip.authui.ListScreen) view).isActive() && java.util.Arrays
                    .equals(app.getDynamicFeatures(), ((cip.authui.ListScreen) view).getDynamicFeatures());
        }), "shown: " + kind.getSimpleName() + ", top: " + found[0]);
        return kind.cast(found[0]);
    }

    /**
     * A chain of eleven pages fetched one after the other, deeper than the depth guard's ten (the
     * oldest page goes): each is shown in its turn, the next asked for only once it is shown.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void elevenPagesInARowAreShown() throws Exception {
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            Object shown = null;
            for (int i = 1; i <= 11; i++) {
                UriRegistry.registerDefault(web.url("/text.xml?n=" + i));
                shown = top(TextPage.class, shown);
            }
        }
    }

    /**
     * An ImageFile page over a Menu page fetches its PNG and draws it; Close takes it away and the
     * Menu page is shown again, its soft keys back on the bar; the menu's Exit closes the
     * application.
     */
    @Test
    @Order(1)
    void imageFileIsDrawnAndCloseGoesBack() throws Exception {
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            UriRegistry.registerDefault(web.url("/menu.xml"));
            final XsiMenuScreen menu = top(XsiMenuScreen.class);
            UriRegistry.registerDefault(web.url("/imagefile.xml"));
            top(ImagePage.class);
            // image.png: 64 x 32 pixels at 0,0
            assertTrue(drawn(0, 0, 64, 32, 2000), "the PNG is drawn");
            NativeKeypad.press("soft3");
            assertTrue(top(XsiMenuScreen.class) == menu, "the menu is shown again");
            // its own Exit key (SoftKey:Exit, on release), once on the bar, takes the last page
            // away: the application closes
            final app.Application app = (app.Application) SystemManager.getModule("services");
            assertTrue(PhoneUp.waitFor(() -> app.getEnvironment().getItems().length > 2
                    && app.getEnvironment().getItems()[2] != null && "Exit".equals(app.getEnvironment().getItems()[2].getLabel())), "Exit on the bar");
            NativeKeypad.press("soft3");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive()), "closed");
        }
    }

    /**
     * A call list opened from a page's Application: entry (Missed Calls, chosen with the select
     * key) is drawn again when the services get the focus back (here from the main menu opened
     * over them); Back shows the page again, its soft keys on the bar and its prompt on the prompt line.
     * (The page's Select soft key hands the entry to the application manager, which opens only
     * services the configuration lists.)
     */
    @Test
    void backFromACallListShowsThePageAgain() throws Exception {
        final String calls = "<ElroVioPhoneMenu><Title>Calls</Title><Prompt>Pick a list</Prompt><MenuItem><Name>Missed</Name>"
                + "<URL>Application:Cisco/MissedCalls</URL></MenuItem></ElroVioPhoneMenu>";
        try (WebPages web = WebPages.start().serve("/calls.xml", "text/xml", calls.getBytes("UTF-8"))) {
            final Services app = (Services) SystemManager.getModule("services");
            final Object under = page();
            UriRegistry.registerDefault(web.url("/calls.xml"));
            final XsiMenuScreen menu = top(XsiMenuScreen.class, under);
            NativeKeypad.press("select");
            assertTrue(PhoneUp.waitFor(() -> app.getOverview().getTopView() instanceof cip.authui.ListScreen
                    && !(app.getOverview().getTopView() instanceof XsiServiceModel) && app.getOverview().getTopView().isShown()
                    && app.getDynamicFeatures() == ((cip.authui.ListScreen) app.getOverview().getTopView()).getDynamicFeatures()),
                    "the call list is shown");
            final cip.comp.ComponentView list = app.getOverview().getTopView();
            PhoneUp.openMenu();
            NativeKeypad.press("applications");
            assertTrue(PhoneUp.waitFor(() -> app.isInFocus() && list.isShown()
                    && app.getDynamicFeatures() == ((cip.authui.ListScreen) list).getDynamicFeatures()), "the call list is shown again");
            PhoneUp.awaitSoftKeysSettled((cip.authui.ListScreen) list, list::isShown);
            NativeKeypad.press("soft3");
            assertTrue(top(XsiMenuScreen.class) == menu, "the page is shown again");
            assertTrue(PhoneUp.waitFor(() -> app.getStatus() != null && "Pick a list".equals(app.getStatus().getText())),
                    "its prompt again");
        }
    }

    /**
     * With phone services provisioning 2 the services menu lists the provisioned
     * service and the services URL's entries; a page opened from it and left with Back leaves the
     * menu with all its entries, as with provisioning 0.
     */
    @Test
    void aProvisionedMenuKeepsItsEntriesAfterAPage() throws Exception {
        final cip.props.PropertyManagerServices pm = SystemManager.getPropertyManager();
        final Services app = (Services) SystemManager.getModule("services");
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            web.serve("/prov.xml", "text/xml", ("<ElroVioPhoneMenu><Title>Prov</Title><MenuItem><Name>Text</Name><URL>"
                    + web.url("/text.xml") + "</URL></MenuItem><MenuItem><Name>Menu</Name><URL>" + web.url("/menu.xml")
                    + "</URL></MenuItem></ElroVioPhoneMenu>").getBytes("UTF-8"));
            ((cip.props.StringProperty) pm.getProperty("device.settings.config.servicesurl")).setValue(web.url("/prov.xml"));
            final String xml = "<phoneServices provisioning=\"2\"><service type=\"0\" category=\"0\"><name>Image</name><url>"
                    + web.url("/image.xml") + "</url></service></phoneServices>";
            provisionClosed(xml);
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> app.getOverview().getTopView() instanceof PhoneServicesScreen
                    && ((PhoneServicesScreen) app.getOverview().getTopView()).getItemCount() == 3), "the provisioned service and the page's two entries");
            final PhoneServicesScreen menu = (PhoneServicesScreen) app.getOverview().getTopView();
            NativeKeypad.press("2");
            top(TextPage.class);
            NativeKeypad.press("soft3");
            // the key after Back reaches the menu shown again: down moves from Text to its last entry
            NativeKeypad.press("down");
            assertTrue(PhoneUp.waitFor(() -> app.getOverview().getTopView() == menu && menu.getSelectedIndex() == 2),
                    () -> "the menu with its three entries again: " + menu.getItemCount());
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive()), "closed");
        } finally {
            pm.removeProperty("device.settings.config.phoneservices");
            ((cip.props.StringProperty) pm.getProperty("device.settings.config.servicesurl")).setValue("");
        }
    }

    /**
     * With phone services provisioning 0 naming one service, the Services key opens its page
     * at once; Back closes the services, and the next Services key fetches and shows the page again.
     * Closed by the key, the page is opened again by it with the service's name on the header, as
     * first opened; shown again after another application was in front (the main menu), too.
     */
    @Test
    void backFromTheOnlyServicesPageLetsTheKeyOpenItAgain() throws Exception {
        final cip.props.PropertyManagerServices pm = SystemManager.getPropertyManager();
        final Services app = (Services) SystemManager.getModule("services");
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            final int title = openTheOnlyPage(web, "Bar weather", "/text.xml");
            final TextPage text = (TextPage) page();
            assertTrue(PhoneUp.waitFor(() -> java.util.Arrays.asList(((app.FireboxApplicationManager) SystemManager.getModule("appmanager"))
                    .getSoftKeyLabels()).contains("Back")), "its Back on the bar");
            NativeKeypad.press("soft3");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !app.isInFocus()), "Back closed the services");
            NativeKeypad.press("services");
            top(TextPage.class, text);
            assertEquals(2, web.fetches("/text.xml"), "fetched again");
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !app.isInFocus()), "closed");
            // the page left on top is opened again with the key: its name on the header too
            NativeKeypad.press("services");
            top(TextPage.class, text);
            assertTrue(PhoneUp.waitFor(() -> PhoneUp.lightPixels(cip.display.Skin.headerTextBounds) == title), "Bar weather on the header again");
            // the main menu over it (as a call) and closed: the page shown again keeps its header
            final cip.g3.menuapp.MenuApp menu = PhoneUp.openMenu();
            NativeKeypad.press("applications");
            assertTrue(PhoneUp.waitFor(() -> !menu.isActive() && app.isInFocus()
                    && PhoneUp.lightPixels(cip.display.Skin.headerTextBounds) == title), "Bar weather on the header after the menu");
            // the services' init task, run as the menu over them closed (it opens closed services), is
            // handled before the key: pushed again after it, it is answered
            assertTrue(device.http.PhoneStart.push("Init:Services").contains("Data=\"Success\""), "the init task");
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !app.isInFocus()), "closed again");
        } finally {
            pm.removeProperty("device.settings.config.phoneservices");
        }
    }

    /**
     * App:Close pushed for the page of the only phone service while the main menu is over
     * it closes the services under the menu; the next Services key fetches the page anew and draws
     * it with the service's name on the header, as after Back.
     */
    @Test
    void aPageClosedUnderTheMenuIsFetchedAnewByTheKey() throws Exception {
        final cip.props.PropertyManagerServices pm = SystemManager.getPropertyManager();
        final Services app = (Services) SystemManager.getModule("services");
        final String page = "<ElroVioPhoneText appId=\"onesvc\"><Title>One</Title><Text>Sunny</Text></ElroVioPhoneText>";
        try (WebPages web = WebPages.start().serve("/one.xml", "text/xml", page.getBytes("UTF-8"))) {
            final int title = openTheOnlyPage(web, "One weather", "/one.xml");
            final TextPage text = (TextPage) page();
            final cip.g3.menuapp.MenuApp menu = PhoneUp.openMenu();
            assertTrue(device.http.PhoneStart.push("App:Close:0:onesvc").contains("Data=\"Success\""));
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && menu.isInFocus()), "the services closed under the menu");
            NativeKeypad.press("applications");
            assertTrue(PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui")),
                    "the idle screen");
            openedAnew(web, "/one.xml", text, title);
        } finally {
            pm.removeProperty("device.settings.config.phoneservices");
        }
    }

    /**
     * A userId changed while the directories are over the page of the only phone service
     * closes both: the idle screen comes, the services closed (not made active again), and the
     * next Services key fetches the page anew and draws it with its header.
     */
    @Test
    void aPageClosedByAUserIdChangeUnderTheDirectoriesIsFetchedAnewByTheKey() throws Exception {
        final cip.props.PropertyManagerServices pm = SystemManager.getPropertyManager();
        final Services app = (Services) SystemManager.getModule("services");
        final app.Application dirs = (app.Application) SystemManager.getModule("directories");
        final String page = "<ElroVioPhoneText><Title>Bar</Title><Text>Sunny</Text></ElroVioPhoneText>";
        try (WebPages web = WebPages.start().serve("/bar.xml", "text/xml", page.getBytes("UTF-8"))) {
            final int title = openTheOnlyPage(web, "Bar weather", "/bar.xml");
            final TextPage text = (TextPage) page();
            NativeKeypad.press("directories");
            assertTrue(PhoneUp.waitFor(() -> dirs.isInFocus()), "the directories over the page");
            // the services' init task, run as the directories opened over them (it opens closed
            // services), is handled before the change: pushed again after it, it is answered
            assertTrue(device.http.PhoneStart.push("Init:Services").contains("Data=\"Success\""), "the init task");
            cip.props.PropertyHelper.commitStringProperty("device.settings.config.userid", "user" + System.nanoTime());
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !dirs.isActive()
                    && SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui")),
                    () -> "the idle screen, the services closed: " + !app.isActive());
            openedAnew(web, "/bar.xml", text, title);
        } finally {
            pm.removeProperty("device.settings.config.phoneservices");
        }
    }

    /**
     * The only phone service a Menu page: the Text page its row opened, closed by the Services
     * key, has no URL to start over from; the next Services key fetches the Menu page anew and draws
     * it with the service's name on the header and its keys (it came back blank, nothing fetched).
     */
    @Test
    void aRowsPageClosedByTheKeyLetsItFetchTheOnlyServicesMenuAnew() throws Exception {
        final Services app = (Services) SystemManager.getModule("services");
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            web.serve("/solo.xml", "text/xml", ("<ElroVioPhoneMenu appId=\"solo\"><Title>Solo</Title><MenuItem><Name>Solo text</Name><URL>"
                    + web.url("/text.xml") + "</URL></MenuItem><SoftKeyItem><Name>Select</Name><URL>SoftKey:Select</URL><Position>1</Position>"
                    + "</SoftKeyItem><SoftKeyItem><Name>Exit</Name><URL>SoftKey:Exit</URL><Position>3</Position></SoftKeyItem></ElroVioPhoneMenu>")
                    .getBytes("UTF-8"));
            provisionClosed("<phoneServices provisioning=\"0\"><service type=\"0\"><name>Solo</name><url>" + web.url("/solo.xml")
                    + "</url></service></phoneServices>");
            NativeKeypad.press("services");
            final XsiMenuScreen menu = top(XsiMenuScreen.class);
            final int[] title = new int[1];
            assertTrue(PhoneUp.waitFor(() -> (title[0] = PhoneUp.lightPixels(cip.display.Skin.headerTextBounds)) > 20), "Solo on the header");
            NativeKeypad.press("select");
            top(TextPage.class, menu);
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !app.isInFocus()), "closed");
            NativeKeypad.press("services");
            top(XsiMenuScreen.class, menu);
            assertEquals(2, web.fetches("/solo.xml"), "fetched anew");
            assertTrue(PhoneUp.waitFor(() -> PhoneUp.lightPixels(cip.display.Skin.headerTextBounds) == title[0]
                    && java.util.Arrays.asList(((app.FireboxApplicationManager) SystemManager.getModule("appmanager")).getSoftKeyLabels())
                    .containsAll(java.util.Arrays.asList("Select", "Exit"))), "Solo on the header again, Select and Exit on the bar");
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !app.isInFocus()), "closed again");
        } finally {
            SystemManager.getPropertyManager().removeProperty("device.settings.config.phoneservices");
        }
    }

    /**
     * A GraphicFileMenu page over a Menu page draws its PNG; Reload fetches the page again and draws
     * it again; its default key, Back, takes it away, also before any Reload: the Menu page is
     * drawn again at once.
     */
    @Test
    void graphicFileMenuReloadsAndBackGoesBack() throws Exception {
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            UriRegistry.registerDefault(web.url("/menu.xml"));
            final XsiMenuScreen under = top(XsiMenuScreen.class, page());
            UriRegistry.registerDefault(web.url("/graphicfilemenu.xml"));
            final GraphicFileMenuResponse menu = top(GraphicFileMenuResponse.class, under);
            // graphic.png: its left 120 x 60 pixels of one colour at 0,0
            assertTrue(drawn(0, 0, 120, 60, 7000), "the image is drawn");
            NativeKeypad.press("soft1");
            top(GraphicFileMenuResponse.class, menu);
            assertTrue(drawn(0, 0, 120, 60, 7000), "drawn again");
            NativeKeypad.press("soft3");
            assertTrue(top(XsiMenuScreen.class) == under, "left");
            UriRegistry.registerDefault(web.url("/graphicfilemenu.xml"));
            top(GraphicFileMenuResponse.class, under);
            assertTrue(drawn(0, 0, 120, 60, 7000), "drawn once more");
            NativeKeypad.press("soft3");
            assertTrue(top(XsiMenuScreen.class) == under, "left before a Reload");
            // once the key is handled the menu's window stays shown, its first row drawn highlighted
            PhoneUp.awaitSoftKeysSettled((cip.authui.ListScreen) ((Services) SystemManager.getModule("services")).getOverview()
                    .getTopView(), cip.display.Skin.modeWindow::isVisible);
            assertTrue(PhoneUp.waitFor(() -> pixels(0, 0, 298, 21, 0xffffcc33) > 1000), "the menu's rows drawn again");
        }
    }

    /**
     * A GraphicMenu page whose image data is shorter than its size is still shown as a menu, its
     * Back on the bar, without the image; its first entry (key 1) opens the entry's page.
     */
    @Test
    void aGraphicMenuWithShortImageDataIsStillAMenu() throws Exception {
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            web.serve("/short.xml", "text/xml", ("<ElroVioPhoneGraphicMenu><Title>Short</Title><Prompt>Press 1</Prompt>"
                    + "<LocationX>0</LocationX><LocationY>0</LocationY><Width>16</Width><Height>16</Height><Depth>2</Depth>"
                    + "<Data>F0F0F0F0</Data><MenuItem><Name>Text page</Name><URL>" + web.url("/text.xml") + "</URL></MenuItem>"
                    + "</ElroVioPhoneGraphicMenu>").getBytes("UTF-8"));
            final Object under = page();
            UriRegistry.registerDefault(web.url("/short.xml"));
            final GraphicMenuResponse menu = top(GraphicMenuResponse.class, under);
            assertTrue(PhoneUp.waitFor(() -> java.util.Arrays.asList(((app.FireboxApplicationManager) SystemManager.getModule("appmanager"))
                    .getSoftKeyLabels()).contains("Back")), "its Back on the bar");
            NativeKeypad.press("1");
            top(TextPage.class, menu);
        }
    }

    /**
     * A menu longer than the window (the example services menu: twelve entries, eight rows)
     * scrolls: the last entry, selected, is drawn highlighted in the bottom row.
     */
    @Test
    void aLongMenuScrollsToTheSelectedEntry() throws Exception {
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            final Object under = page();
            UriRegistry.registerDefault(web.url("/services.xml"));
            top(XsiMenuScreen.class, under);
            final XsiServiceModel menu = (XsiServiceModel) ((Services) SystemManager.getModule("services")).getOverview().getTopView();
            for (int i = 0; i < 11; i++) {
                NativeKeypad.press("down");
            }
            assertTrue(PhoneUp.waitFor(() -> menu.getSelectedIndex() == 11), "the last entry selected");
            assertTrue(PhoneUp.waitFor(() -> pixels(0, 147, 298, 21, 0xffffcc33) > 1000), "drawn highlighted");
        }
    }

    /**
     * Details on a Directory page's entry opens the entry's number in an edit dial over the page;
     * its Close shows the page again.
     */
    @Test
    void directoryDetailsShowTheEntrysNumber() throws Exception {
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            final Services app = (Services) SystemManager.getModule("services");
            final Object under = page();
            UriRegistry.registerDefault(web.url("/directory.xml"));
            final DirectoryResponse directory = top(DirectoryResponse.class, under);
            NativeKeypad.press("down");
            NativeKeypad.press("soft2");
            assertTrue(PhoneUp.waitFor(() -> app.getOverview().getTopView() instanceof call.dir.DirectorySearchView),
                    "the details open");
            assertTrue(drawn(200, 10, 98, 30, 20), "the number is drawn");
            assertTrue(PhoneUp.waitFor(() -> app.getDynamicFeatures().length == 5
                    && app.getDynamicFeatures()[4].getData() == cip.authui.SoftKeyActions.CLOSE), "its keys on the bar");
            NativeKeypad.press("soft5");
            assertTrue(top(DirectoryResponse.class) == directory, "the page is shown again");
        }
    }

    /** An IconFileMenu's PNG icon is fetched and drawn in the rows that name it. */
    @Test
    void iconFileMenuDrawsItsIconsInItsRows() throws Exception {
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            final Object under = page();
            UriRegistry.registerDefault(web.url("/iconfilemenu.xml"));
            top(IconFileMenuResponse.class, under);
            // icon.png: 16 x 16 pixels of one colour, in each of the two rows
            final int colour = ImageIO.read(FOLDER.resolve("icon.png").toFile()).getRGB(8, 8);
            assertTrue(PhoneUp.waitFor(() -> pixels(0, 0, 80, 44, colour) >= 2 * 16 * 16), "the icons are drawn");
        }
    }

    /** A page the server does not have (HTTP 404) shows its error (text 671) on the prompt line. */
    @Test
    void aMissingPageShowsTheError() throws Exception {
        final app.PromptListener prompt = (app.PromptListener) SystemManager.getRegisteredInterface(app.PromptListener.class)
                .getInterface(app.PromptListener.class);
        try (WebPages web = WebPages.start().folder(FOLDER)) {
            final Object under = page();
            UriRegistry.registerDefault(web.url("/menu.xml"));
            top(XsiMenuScreen.class, under);
            UriRegistry.registerDefault(web.url("/nothere.xml"));
            assertTrue(PhoneUp.waitFor(() -> java.util.Arrays.stream(prompt.getNotifications())
                    .anyMatch(n -> n != null && "Page not found".equals(n.getName()))), "the error shown");
        }
    }

    /** The pixels of the screen's area (in the mode window) of the colour; -1 while unread. */
    private static int pixels(int x, int y, int width, int height, int colour) {
        try {
            final BufferedImage screen = ImageIO.read(new File(System.getProperty("phone.screen.png", "screen.png")));
            final cip.display.Rect mode = cip.display.Skin.modeWindow.getBounds();
            int n = 0;
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    n += (screen.getRGB(mode.getX() + x + i, mode.getY() + y + j) == colour) ? 1 : 0;
                }
            }
            return n;
        } catch (Exception beingWritten) {
            return -1;
        }
    }

    /** The pixels of the screen's area (in the mode window) unlike its background; -1 while unread. */
    private static int drawn(int x, int y, int width, int height) {
        try {
            final BufferedImage screen = ImageIO.read(new File(System.getProperty("phone.screen.png", "screen.png")));
            final cip.display.Rect mode = cip.display.Skin.modeWindow.getBounds();
            final int background = screen.getRGB(mode.getX() + mode.getWidth() / 2, mode.getY() + mode.getHeight() - 20);
            int n = 0;
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    n += (screen.getRGB(mode.getX() + x + i, mode.getY() + y + j) != background) ? 1 : 0;
                }
            }
            return n;
        } catch (Exception beingWritten) {
            return -1;
        }
    }

    /** Whether soon at least min pixels of the area are drawn. */
    private static boolean drawn(int x, int y, int width, int height, int min) throws Exception {
        return PhoneUp.waitFor(() -> drawn(x, y, width, height) >= min);
    }

    /**
     * Pages pushed as links open in the services application: a Text page's text is drawn, an
     * Image page's image (its Back goes back), an Input page lists its fields and Submit sends
     * them to its URL; a page behind HTTP authentication asks for user and password, typed on the
     * keypad, and Save fetches it with them.
     */
    @Test
    void pagesAreDrawnInputSubmitsAndAuthenticationIsAsked() throws Exception {
        final AtomicReference<String> authorization = new AtomicReference<>();
        try (WebPages web = WebPages.start().folder(FOLDER).serve("/secret.xml", "text/xml", ex -> {
            authorization.set(ex.getRequestHeaders().getFirst("Authorization"));
            if (authorization.get() == null) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"services\"");
                ex.sendResponseHeaders(401, -1);
                return null;
            }
            return Files.readAllBytes(FOLDER.resolve("text.xml"));
        })) {
            final Object under = page();
            UriRegistry.registerDefault(web.url("/text.xml"));
            final TextPage text = top(TextPage.class, under);
            assertTrue(drawn(15, 20, 280, 40, 100), "the text is drawn");
            assertTrue(drawn(250, 0, 46, 20, 20), "its title (Text) is drawn on the window's title line");

            UriRegistry.registerDefault(web.url("/image.xml"));
            final ImageResponse image = top(ImageResponse.class);
            assertTrue(drawn(0, 0, 16, 8, 30), "the image is drawn");
            // its default key, Back, takes it away: the text page is shown again
            NativeKeypad.press("soft3");
            assertTrue(top(TextPage.class, image) == text, "the text page is shown again");

            UriRegistry.registerDefault(web.url("/input.xml"));
            top(XmlInputScreen.class);
            assertTrue(drawn(0, 0, 100, 40, 100), "the fields are listed");
            // digits type into the selected field (Number, not a row shortcut), << deletes the last one
            final XsiServiceModel form = (XsiServiceModel) ((Services) SystemManager.getModule("services")).getOverview().getTopView();
            NativeKeypad.press("down");
            assertTrue(PhoneUp.waitFor(() -> form.getSelectedIndex() == 1), "Number selected");
            NativeKeypad.press("5");
            NativeKeypad.press("7");
            assertTrue(PhoneUp.waitFor(() -> "100057".equals(((InputField) ((MenuItem) form.getItem(1)).data).value)), "typed");
            NativeKeypad.press("soft2");
            assertTrue(PhoneUp.waitFor(() -> "10005".equals(((InputField) ((MenuItem) form.getItem(1)).data).value)), "deleted");
            NativeKeypad.press("soft1");
            // Submit sends the fields to the page's URL (text.xml)
            assertTrue(PhoneUp.waitFor(() -> web.requests().contains("/text.xml?number=10005")), "submitted: " + web.requests());
            // its answer shown before the next page is asked for (asked while fetching, it is refused)
            top(TextPage.class);

            // the page asked for alone (the services closed first): Cancel gives up, the phone is
            // back at idle (no empty page left), the page is not asked again, and the next page is fetched
            final Services app = (Services) SystemManager.getModule("services");
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive()), "closed");
            UriRegistry.registerDefault(web.url("/secret.xml"));
            top(HttpAuthenticationScreen.class);
            NativeKeypad.press("soft3");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive()), "closed again");
            UriRegistry.registerDefault(web.url("/text.xml"));
            top(TextPage.class);
            assertEquals(1, web.fetches("/secret.xml"), "asked once");
            // asked for over a menu: Cancel leaves the menu with its keys (Select, not only Back) and prompt
            UriRegistry.registerDefault(web.url("/menu.xml"));
            top(XsiMenuScreen.class);
            UriRegistry.registerDefault(web.url("/secret.xml"));
            top(HttpAuthenticationScreen.class);
            NativeKeypad.press("soft3");
            assertTrue(PhoneUp.waitFor(() -> page() instanceof XsiMenuScreen && app.getDynamicFeatures()[0] != null
                    && app.getStatus() != null), "the menu's Select and prompt are back");

            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !app.isActive()), "closed");
            UriRegistry.registerDefault(web.url("/secret.xml"));
            final HttpAuthenticationScreen login = top(HttpAuthenticationScreen.class);
            // the keypad types into the selected field (the digits choose no row)
            NativeKeypad.press("4");
            NativeKeypad.press("7");
            assertTrue(PhoneUp.waitFor(() -> "47".equals(((InputField) ((MenuItem) login.getItem(0)).data).value)), "user typed");
            NativeKeypad.press("down");
            assertTrue(PhoneUp.waitFor(() -> login.getSelectedIndex() == 1), "password selected");
            NativeKeypad.press("2");
            assertTrue(PhoneUp.waitFor(() -> "2".equals(((InputField) ((MenuItem) login.getItem(1)).data).value)), "password typed");
            NativeKeypad.press("soft1");
            assertTrue(PhoneUp.waitFor(() -> authorization.get() != null), "fetched again with the credentials");
            assertEquals("Basic " + Base64.getEncoder().encodeToString("47:2".getBytes(StandardCharsets.UTF_8)),
                    authorization.get());
            // the page is shown alone, the form's list is not left under it
            top(TextPage.class);
            assertEquals(4, web.fetches("/secret.xml"), "asked again only with the credentials");
            assertTrue(drawn(15, 20, 280, 40, 100), "the page is drawn");
            assertEquals(0, drawn(0, 0, 240, 15), "the form's list is gone");
        }
    }

    /**
     * Sets one phone service, the page at the path, and opens it with the Services key; returns the
     * light pixels of the service's name on the header.
     */
    private static int openTheOnlyPage(WebPages web, String name, String path) throws Exception {
        provisionClosed("<phoneServices provisioning=\"0\"><service type=\"0\"><name>" + name + "</name><url>"
                + web.url(path) + "</url></service></phoneServices>");
        NativeKeypad.press("services");
        top(TextPage.class);
        final int[] title = new int[1];
        assertTrue(PhoneUp.waitFor(() -> (title[0] = PhoneUp.lightPixels(cip.display.Skin.headerTextBounds)) > 20), name + " on the header");
        return title[0];
    }

    /**
     * The Services key opens the only service's closed page anew: a new page, fetched once more,
     * with the service's name on the header as first drawn; the key then closes the services.
     */
    private static void openedAnew(WebPages web, String path, TextPage closed, int title) throws Exception {
        final Services app = (Services) SystemManager.getModule("services");
        final int fetched = web.fetches(path);
        NativeKeypad.press("services");
        top(TextPage.class, closed);
        assertEquals(fetched + 1, web.fetches(path), "fetched again");
        assertTrue(PhoneUp.waitFor(() -> PhoneUp.lightPixels(cip.display.Skin.headerTextBounds) == title), "its name on the header again");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !app.isInFocus()), "closed");
    }

    /** Sets these phone services and closes the services if they run. */
    private static void provisionClosed(String xml) throws Exception {
        final Services app = (Services) SystemManager.getModule("services");
        SystemManager.getPropertyManager().addProperty(new cip.props.XmlProperty(elrovio.xml.XmlParserFactory.createParser(new elrovio.xml.XmlBinding(
                "phoneServices", cip.cfg.XmlServicesObject.class)).parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")),
                true, "UTF-8")), "device.settings.config.phoneservices");
        if (app.isActive()) {
            NativeKeypad.press("services");
            // the focus leaves the services after they stop running
            assertTrue(PhoneUp.waitFor(() -> !app.isActive() && !app.isInFocus()), "closed");
        }
    }
}
