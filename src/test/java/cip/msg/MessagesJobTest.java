package cip.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.AppEvent;
import app.PhoneUp;
import app.TftpFolder;
import app.WebPages;
import callserver.CallServer;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.authui.SoftKeyActions;
import cip.g3.userio.NativeKeypad;
import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.LineProperty;
import cip.props.BooleanProperty;
import cip.push.UriRegistry;
import cip.service.Services;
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
 * With the phone registered with the call server stand-in (its configuration file from
 * tftpd-hpa naming the example services folder, served here, as its messages URL), the main
 * menu's Messages entry opens the messages application on its menu: the messages URL's page
 * (Voicemail, Missed Calls) fetched, with the Voicemail entry of the application; choosing the
 * page's Voicemail entry, or the one the application adds, has the call server call the voicemail
 * number and closes the messages; Select opens the highlighted row, and Back from the list it
 * opened shows the menu again; Exit closes the messages. The phone registered with the server also
 * dials an entry of a directory page, and a services page's Voicemail entry calls the voicemail and
 * closes the services.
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
    @Order(3)
    void voicemailEntryCallsTheVoicemailNumber() throws Exception {
        server.setVoicemail("8500");
        final String device = server.describe().split(" ")[0];
        // off hook: the voicemail is called on the line's call with dial tone
        NativeKeypad.press("offhook");
        try {
            assertTrue(PhoneUp.waitFor(() -> server.callState(device) == 1), server.describe());
            final Messages messages = (Messages) SystemManager.getModule("messages");
            // the Messages key once the call screen is in front for the call, its keys on the bar (it has
            // the focus at idle too): pressed before, the messages opened went under it when it took it
            final Object callScreen = SystemManager.getModule("callui");
            assertTrue(PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == callScreen
                    && java.util.Arrays.asList(((app.FireboxApplicationManager) SystemManager.getModule("appmanager"))
                            .getSoftKeyLabels()).contains("EndCall")), "the call screen");
            NativeKeypad.press("messages");
            // the menu shows the page's entries, among them its Voicemail
            final int[] row = { -1 };
            final ListScreen[] menu = new ListScreen[1];
            assertTrue(PhoneUp.waitFor(() -> {
                final Object top = messages.getOverview().getTopView();
                if (!messages.isInFocus() || !(top instanceof MessageMenu) || !((ListScreen) top).isActive()) {
                    return false;
                }
                menu[0] = (ListScreen) top;
                for (int i = 0; i < menu[0].getItemCount(); i++) {
                    if (menu[0].getItem(i) instanceof MenuItem
                            && "Application:Cisco/Voicemail".equals(((MenuItem) menu[0].getItem(i)).data)) {
                        row[0] = i;
                        return true;
                    }
                }
                return false;
            }), "the Voicemail entry listed");
            NativeKeypad.press(String.valueOf(row[0] + 1));
            assertTrue(PhoneUp.waitFor(() -> server.dialled(device).contains("8500")), "voicemail called: " + server.dialled(device));
            // the menu went with the messages (it stayed shown, taking keys, under the call screen)
            assertTrue(PhoneUp.waitFor(() -> !messages.isInFocus() && !menu[0].isActive()), "the messages closed");
        } finally {
            // also after a failure above: a call left up (off hook) failed the later tests going off hook
            NativeKeypad.press("onhook");
        }
        assertTrue(PhoneUp.waitFor(() -> server.callState(device) == 0
                && CallAgent.getInstance().countActiveCallAppearances() == 0), server.describe());
    }

    /**
     * Ends the phone's call on line 1 once the call screen has the focus (a key pressed before
     * could open a screen the call screen then took the focus from) and waits until neither the
     * server nor the phone has a call.
     */
    private static void endCall() throws InterruptedException {
        final String device = server.describe().split(" ")[0];
        final String line = ((LineProperty) SystemManager.getPropertyManager().getProperty("device.callagent.lines.1"))
                .getDescription();
        final Object callScreen = SystemManager.getModule("callui");
        // the phone holds the call before it ends it
        assertTrue(PhoneUp.waitFor(() -> CallAgent.getInstance().countActiveCallAppearances() > 0
                && SystemManager.getApplicationManager().getFocusApplication() == callScreen), "the call on the phone");
        CallAgent.getInstance().endCallForApp(line, "", CallAction.END);
        assertTrue(PhoneUp.waitFor(() -> server.callState(device) == 0
                && CallAgent.getInstance().countActiveCallAppearances() == 0), server.describe());
    }

    /** The menu the call screen took the focus from, shown again by the Messages key, lists the page's rows. */
    @Test
    @Order(16)
    void theMenuShownAgainOverACallListsThePagesRows() throws Exception {
        final String device = server.describe().split(" ")[0];
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final MessageMenu menu = menu();
        NativeKeypad.press("offhook");
        try {
            final Object callScreen = SystemManager.getModule("callui");
            assertTrue(PhoneUp.waitFor(() -> server.callState(device) == 1 && !menu.isShown()
                    && SystemManager.getApplicationManager().getFocusApplication() == callScreen), "the call screen");
            NativeKeypad.press("messages");
            assertTrue(PhoneUp.waitFor(() -> messages.isInFocus() && menu.isShown()), "the menu shown again");
            assertEquals(3, menu.getItemCount(), "the page's rows");
        } finally {
            NativeKeypad.press("onhook");
        }
        assertTrue(PhoneUp.waitFor(() -> server.callState(device) == 0
                && CallAgent.getInstance().countActiveCallAppearances() == 0), server.describe());
        menu();
        NativeKeypad.press("soft3");
        // the focus leaves the messages after they stop running: the next Messages key opens them
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !messages.isInFocus()), "the messages closed");
    }

    /** A reset of type 1 while the messages menu is shown; after it the Messages key fetches the page again and shows its rows. */
    @Test
    @Order(17)
    void messagesPageFetchedAfterARestartOverIt() throws Exception {
        menu();
        final int fetches = web.fetches("/messages.xml");
        final String device = server.describe().split(" ")[0];
        final int registers = server.countReceived(0x01);
        assertTrue(server.reset(device, 1));
        assertTrue(PhoneUp.waitFor(() -> server.countReceived(0x01) > registers && server.isRegistered(device)), "registered again");
        PhoneUp.ready();
        menu();
        assertTrue(web.fetches("/messages.xml") > fetches, "fetched after the restart");
        NativeKeypad.press("messages");
        final Messages messages = (Messages) SystemManager.getModule("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !messages.isInFocus()), "the messages closed");
    }

    /** The messages menu once it is shown in focus, its soft keys on the bar. */
    private static MessageMenu menu() throws InterruptedException {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        if (!messages.isInFocus()) {
            NativeKeypad.press("messages");
        }
        final MessageMenu[] shown = new MessageMenu[1];
        assertTrue(PhoneUp.waitFor(() -> {
            final Object top = messages.getOverview().getTopView();
            if (messages.isInFocus() && top instanceof MessageMenu && ((ListScreen) top).isActive()
                    && ((ListScreen) top).getItemCount() == 3 && messages.getDynamicFeatures() == ((ListScreen) top).getDynamicFeatures()) {
                shown[0] = (MessageMenu) top;
                return true;
            }
            return false;
        }), "the messages menu");
        return shown[0];
    }

    /**
     * The Voicemail row the application adds to the page's rows (first; without phone services
     * it has no tag) calls the voicemail as the Messages key does.
     */
    @Test
    @Order(4)
    void addedVoicemailRowCallsTheVoicemailNumber() throws Exception {
        server.setVoicemail("8600");
        final MessageMenu menu = menu();
        assertEquals("", ((MenuItem) menu.getItem(0)).data);
        NativeKeypad.press("1");
        final String device = server.describe().split(" ")[0];
        assertTrue(PhoneUp.waitFor(() -> server.dialled(device).contains("8600")), "voicemail called: " + server.dialled(device));
        final Messages messages = (Messages) SystemManager.getModule("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isInFocus() && !menu.isActive()), "the messages closed");
        endCall();
    }

    /** Select opens the highlighted row of the page: Missed Calls, its list. */
    @Test
    @Order(5)
    void selectOpensTheHighlightedRow() throws Exception {
        final MessageMenu menu = menu();
        final Messages messages = (Messages) SystemManager.getModule("messages");
        NativeKeypad.press("down");
        NativeKeypad.press("down");
        assertTrue(PhoneUp.waitFor(() -> menu.getSelectedIndex() == 2), "Missed Calls highlighted");
        NativeKeypad.press("soft1");
        assertTrue(PhoneUp.waitFor(() -> messages.getOverview().getTopView() != null
                && "CallHistoryListView".equals(messages.getOverview().getTopView().getClass().getSimpleName())),
                "opened: " + messages.getOverview().getTopView());
    }

    /**
     * Back from the Missed Calls list Select opened shows the menu again: its rows, its soft keys
     * and its prompt; Exit then closes the messages.
     */
    @Test
    @Order(6)
    void backFromTheCallListShowsTheMenu() throws Exception {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final ListScreen list = (ListScreen) messages.getOverview().getTopView();
        assertEquals("CallHistoryListView", list.getClass().getSimpleName());
        final int[] back = { 0 };
        assertTrue(PhoneUp.waitFor(() -> {
            final AppEvent[] keys = messages.getDynamicFeatures();
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] != null && SoftKeyActions.BACK.equals(keys[i].getData())) {
                    back[0] = i + 1;
                }
            }
            return list.isActive() && back[0] > 0;
        }), "the list's Back key");
        NativeKeypad.press("soft" + back[0]);
        final MessageMenu menu = menu();
        assertEquals(2, menu.getSelectedIndex());
        assertTrue(PhoneUp.waitFor(() -> messages.getStatus() != null && "Your messages".equals(messages.getStatus().getText())),
                "the menu's prompt: " + messages.getStatus());
        NativeKeypad.press("soft3");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !menu.isActive()), "the messages closed");
    }

    /**
     * Dial on an entry of a directory page (Dave Jones, 1044, of three) places the call
     * to its number.
     */
    @Test
    @Order(7)
    void dialOnADirectoryEntryCallsItsNumber() throws Exception {
        final String page = "<ElroVioPhoneDirectory><Title>People</Title><Prompt>Found 3</Prompt>"
                + "<DirectoryEntry><Name>Carol Smith</Name><Telephone>1043</Telephone></DirectoryEntry>"
                + "<DirectoryEntry><Name>Dave Jones</Name><Telephone>1044</Telephone></DirectoryEntry>"
                + "<DirectoryEntry><Name>Erin Brown</Name><Telephone>1045</Telephone></DirectoryEntry>"
                + "</ElroVioPhoneDirectory>";
        try (WebPages people = WebPages.start().serve("/people.xml", "text/xml", page.getBytes("UTF-8"))) {
            final Services services = (Services) SystemManager.getModule("services");
            UriRegistry.registerDefault(people.url("/people.xml"));
            final ListScreen[] shown = new ListScreen[1];
            assertTrue(PhoneUp.waitFor(() -> {
                final Object top = services.getOverview().getTopView();
                if (services.isInFocus() && top instanceof ListScreen && ((ListScreen) top).isActive()
                        && ((ListScreen) top).getItemCount() == 3
                        && services.getDynamicFeatures() == ((ListScreen) top).getDynamicFeatures()) {
                    shown[0] = (ListScreen) top;
                    return true;
                }
                return false;
            }), "the directory page");
            NativeKeypad.press("down");
            assertTrue(PhoneUp.waitFor(() -> shown[0].getSelectedIndex() == 1), "Dave Jones highlighted");
            NativeKeypad.press("soft1");
            final String device = server.describe().split(" ")[0];
            assertTrue(PhoneUp.waitFor(() -> server.dialled(device).contains("1044")), "dialled: " + server.dialled(device));
            endCall();
            // the page's window went with the focus (not drawn under the idle screen) and comes back with it
            assertTrue(PhoneUp.waitFor(() -> !services.isInFocus() && !cip.display.Skin.modeWindow.isVisible()), "the page hidden");
            // nor is its entry dialled again by going off hook at idle (its soft keys shown): a line with dial tone
            assertTrue(PhoneUp.waitFor(() -> java.util.Arrays.asList(((app.FireboxApplicationManager) SystemManager
                    .getModule("appmanager")).getSoftKeyLabels()).contains("NewCall")), "idle");
            final int dialled = server.dialled(device).size();
            NativeKeypad.press("offhook");
            assertTrue(PhoneUp.waitFor(() -> server.callState(device) == 1), server.describe());
            Thread.sleep(1000);
            assertEquals(dialled, server.dialled(device).size(), server.dialled(device).toString());
            NativeKeypad.press("onhook");
            assertTrue(PhoneUp.waitFor(() -> server.callState(device) == 0), server.describe());
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && shown[0].isShown() && cip.display.Skin.modeWindow.isVisible()),
                    "the page shown again");
            NativeKeypad.press("services");
            assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "the services closed");
        }
    }

    /**
     * A services page's Voicemail entry calls the voicemail and closes the services (their page
     * stayed shown, taking keys, under the call screen and the idle screen after it).
     */
    @Test
    @Order(8)
    void servicesVoicemailEntryClosesTheServices() throws Exception {
        server.setVoicemail("8600");
        final String page = "<ElroVioPhoneMenu><Title>Messages</Title><MenuItem><Name>Voicemail</Name>"
                + "<URL>Application:Cisco/Voicemail</URL></MenuItem></ElroVioPhoneMenu>";
        try (WebPages voicemail = WebPages.start().serve("/voicemail.xml", "text/xml", page.getBytes("UTF-8"))) {
            final Services services = (Services) SystemManager.getModule("services");
            UriRegistry.registerDefault(voicemail.url("/voicemail.xml"));
            assertTrue(PhoneUp.waitFor(() -> {
                final Object top = services.getOverview().getTopView();
                return services.isInFocus() && top instanceof ListScreen && ((ListScreen) top).isActive()
                        && ((ListScreen) top).getItemCount() == 1
                        && services.getDynamicFeatures() == ((ListScreen) top).getDynamicFeatures();
            }), "the page");
            NativeKeypad.press("select");
            final String device = server.describe().split(" ")[0];
            assertTrue(PhoneUp.waitFor(() -> server.dialled(device).contains("8600")), "voicemail called: " + server.dialled(device));
            assertTrue(PhoneUp.waitFor(() -> !services.isInFocus() && !services.getOverview().isActive()), "the services closed");
            endCall();
        }
    }

    /**
     * App:Close:0 pushed with a page's appId closes its application: answered Success, the
     * page is no longer shown.
     */
    @Test
    @Order(9)
    void appClosePushedClosesThePagesApplication() throws Exception {
        final String page = "<ElroVioPhoneText appId=\"barapp\"><Title>Bar</Title><Text>Bar</Text></ElroVioPhoneText>";
        try (WebPages bar = WebPages.start().serve("/bar.xml", "text/xml", page.getBytes("UTF-8"))) {
            final Services services = (Services) SystemManager.getModule("services");
            UriRegistry.registerDefault(bar.url("/bar.xml"));
            // the page's model is shown empty before the page fills it with its appId
            assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && shown(services, "barapp")), "the page");
            final ListScreen shown = (ListScreen) services.getOverview().getTopView();
            final String answer = device.http.PhoneStart.push("App:Close:0:barapp");
            assertTrue(answer.contains("Data=\"Success\" Status=\"0\""), answer);
            assertTrue(PhoneUp.waitFor(() -> !services.isActive() && !shown.isShown()), "the page gone");
        }
    }

    /** Dial: pushed while a services page is in front calls its number. */
    @Test
    @Order(10)
    void dialPushedOverAPageCallsItsNumber() throws Exception {
        final Services services = (Services) SystemManager.getModule("services");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && services.getOverview().getTopView() instanceof ListScreen
                && ((ListScreen) services.getOverview().getTopView()).isActive()), "the services page");
        assertTrue(device.http.PhoneStart.push("Dial:8000").contains("Data=\"Success\""));
        final String device = server.describe().split(" ")[0];
        assertTrue(PhoneUp.waitFor(() -> server.dialled(device).contains("8000")), "dialled: " + server.dialled(device));
        endCall();
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus()), "the services again");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "the services closed");
    }

    /** A Text page hidden under a call (off hook, on hook) has its title line again when the services come back. */
    @Test
    @Order(11)
    void aTextPageShownAgainAfterACallHasItsTitle() throws Exception {
        final Services services = (Services) SystemManager.getModule("services");
        UriRegistry.registerDefault(web.url("/text.xml"));
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && titlePixels() > 20), "the page with its title");
        NativeKeypad.press("offhook");
        assertTrue(PhoneUp.waitFor(() -> !services.isInFocus() && CallAgent.getInstance().countActiveCallAppearances() > 0), "the call");
        NativeKeypad.press("onhook");
        assertTrue(PhoneUp.waitFor(() -> CallAgent.getInstance().countActiveCallAppearances() == 0), "no call");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && titlePixels() > 20), "the page shown again with its title");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "the services closed");
    }

    /** The light (text) pixels at the right of the page's title line in the screen's PNG; -1 while unread. */
    private static int titlePixels() {
        try {
            final java.awt.image.BufferedImage screen = javax.imageio.ImageIO.read(new java.io.File(System.getProperty("phone.screen.png", "screen.png")));
            final cip.display.Rect mode = cip.display.Skin.modeWindow.getBounds();
            int n = 0;
            for (int x = 150; x < 295; x++) {
                for (int y = 0; y < 20; y++) {
                    n += ((screen.getRGB(mode.getX() + x, mode.getY() + y) & 0xf0f0f0) == 0xf0f0f0) ? 1 : 0;
                }
            }
            return n;
        } catch (Exception beingWritten) {
            return -1;
        }
    }

    /**
     * After App:Close of a pushed page, the next page pushed is shown as one pushed at idle
     * (it went to the closed page, the phone staying idle).
     */
    @Test
    @Order(12)
    void aPagePushedAfterAppCloseIsShown() throws Exception {
        final Services services = (Services) SystemManager.getModule("services");
        pushShown(services, "aaa");
        pushGone(services, "App:Close:0:aaa");
        pushShown(services, "bbb");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "the services closed");
    }

    /**
     * Likewise after App:Minimize (the minimised page pauses); the page brought back by the
     * Services key takes the pushes again.
     */
    @Test
    @Order(13)
    void aPagePushedAfterAppMinimizeIsShown() throws Exception {
        final Services services = (Services) SystemManager.getModule("services");
        pushShown(services, "aaa");
        pushGone(services, "App:Minimize:0:aaa");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && shown(services, "aaa")), "the page aaa again");
        pushShown(services, "bbb");
        pushGone(services, "App:Minimize:0:bbb");
        pushShown(services, "ccc");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "the services closed");
    }

    /** App:Close:1 pushed before the page has been idle for its delay closes it once the delay has passed. */
    @Test
    @Order(14)
    void appCloseWithADelayClosesThePageLater() throws Exception {
        final Services services = (Services) SystemManager.getModule("services");
        pushShown(services, "ddd");
        assertTrue(device.http.PhoneStart.push("App:Close:1:ddd:2000").contains("Data=\"Success\""));
        assertTrue(services.isInFocus(), "the page kept until the delay has passed");
        assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "the page closed");
    }

    /** A key on the page is its activity: App:Minimize:1 waits its delay from the last key. */
    @Test
    @Order(15)
    void appMinimizeWithADelayCountsFromTheLastKey() throws Exception {
        final Services services = (Services) SystemManager.getModule("services");
        pushShown(services, "eee");
        Thread.sleep(3200);
        NativeKeypad.press("down");
        NativeKeypad.press("up");
        Thread.sleep(300);
        assertTrue(device.http.PhoneStart.push("App:Minimize:1:eee:3000").contains("Data=\"Success\""));
        Thread.sleep(1000);
        assertTrue(services.isInFocus(), "the page kept 1 s after the push");
        assertTrue(PhoneUp.waitFor(() -> !services.isInFocus()), "the page minimised");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && shown(services, "eee")), "the page again");
        NativeKeypad.press("services");
        assertTrue(PhoneUp.waitFor(() -> !services.isActive()), "the services closed");
    }

    /** Pushes a Text page with the appId: it is shown. */
    private static void pushShown(Services services, String appId) throws Exception {
        assertTrue(post("<ElroVioPhoneText appId=\"" + appId + "\"><Title>T " + appId + "</Title><Text>Page " + appId
                + "</Text></ElroVioPhoneText>").contains("SUCCESS"));
        assertTrue(PhoneUp.waitFor(() -> services.isInFocus() && shown(services, appId)), "the page " + appId + " shown");
    }

    /** Pushes the URI (App:Close, App:Minimize): Success, the idle screen. */
    private static void pushGone(Services services, String uri) throws Exception {
        assertTrue(device.http.PhoneStart.push(uri).contains("Data=\"Success\""));
        assertTrue(PhoneUp.waitFor(() -> !services.isInFocus()), "idle after " + uri);
    }

    private static boolean shown(Services services, String appId) {
        final Object top = services.getOverview().getTopView();
        return top instanceof cip.service.XsiServiceModel && ((cip.service.XsiServiceModel) top).isShown()
                && appId.equals(((cip.service.XsiServiceModel) top).getTitle());
    }

    private static String post(String xml) throws Exception {
        return java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(
                java.net.URI.create(device.http.PhoneStart.web() + "/CGI/Execute"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString("XML=" + java.net.URLEncoder.encode(xml, "UTF-8")))
                .build(), java.net.http.HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * A digit no row has leaves the messages as they are (the key after it moves the selection);
     * Exit on the menu closes them at once.
     */
    @Test
    @Order(2)
    void exitClosesTheMessages() throws Exception {
        final MessageMenu menu = menu();
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final int highlighted = menu.getSelectedIndex();
        NativeKeypad.press("9");
        NativeKeypad.press("down");
        assertTrue(PhoneUp.waitFor(() -> menu.getSelectedIndex() != highlighted), "the next row highlighted");
        assertTrue(messages.isInFocus() && menu.isActive(), "the messages shown");
        NativeKeypad.press("soft3");
        // the focus leaves the messages after they stop running
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !messages.isInFocus()), "the messages closed");
    }

    /**
     * The messages menu in front while the phone registers again after a reset of type 2
     * (the configuration, naming the same phone services, fetched again) keeps its keys. Last: the
     * phone services stay provisioned.
     */
    @Test
    @Order(20)
    void messagesInFrontThroughAServersRestartKeepTheirKeys() throws Exception {
        writeConfig(2, inbox());
        PhoneUp.restartAndRegister(server);
        assertTrue(SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"), "phone services");
        final MessageMenu menu = menu();
        final int highlighted = menu.getSelectedIndex();
        PhoneUp.restartAndRegister(server);
        NativeKeypad.press("down");
        assertTrue(PhoneUp.waitFor(() -> menu.getSelectedIndex() != highlighted), "the next row highlighted");
        NativeKeypad.press("messages");
        final Messages messages = (Messages) SystemManager.getModule("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !menu.isActive()), "the messages closed");
    }

    /** Back from the page of the menu's Inbox row (the phone services of the test before) shows the menu with its soft keys. */
    @Test
    @Order(21)
    void backFromAPageShowsTheMenuWithItsKeys() throws Exception {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getModule("appmanager");
        // the focus leaves the messages the test before closed after they stop running
        assertTrue(PhoneUp.waitFor(() -> !messages.isInFocus()), "the messages closed before");
        final MessageMenu menu = menu();
        NativeKeypad.press("1");
        assertTrue(PhoneUp.waitFor(() -> messages.getOverview().getTopView() instanceof cip.service.XsiServiceModel
                && messages.getOverview().getTopView() != menu), "the Inbox page");
        final ListScreen page = (ListScreen) messages.getOverview().getTopView();
        PhoneUp.awaitSoftKeysSettled(page, () -> labels(manager).indexOf("Back") == 2);
        NativeKeypad.press("soft3");
        assertTrue(PhoneUp.waitFor(() -> messages.getOverview().getTopView() == menu && labels(manager).indexOf("Select") == 0
                && labels(manager).indexOf("Exit") == 2), () -> "the menu's keys: " + labels(manager));
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !menu.isActive()), "the messages closed");
    }

    /** With phone services (the tests' before) the directories menu lists the call lists, then Corporate Directory. */
    @Test
    @Order(22)
    void directoriesWithPhoneServicesListTheCallLists() throws Exception {
        final ListScreen menu = directories();
        assertEquals("Application:Cisco/MissedCalls", ((MenuItem) menu.getItem(0)).data);
        assertEquals("Application:Cisco/ReceivedCalls", ((MenuItem) menu.getItem(1)).data);
        assertEquals("Application:Cisco/PlacedCalls", ((MenuItem) menu.getItem(2)).data);
        assertEquals("Corporate Directory", ((MenuItem) menu.getItem(3)).getLabel());
        closeDirectories();
    }

    /** The directories menu in front through a reset of type 2 (the same phone services) keeps its keys. */
    @Test
    @Order(23)
    void directoriesInFrontThroughAServersRestartKeepTheirKeys() throws Exception {
        final ListScreen menu = directories();
        final int highlighted = menu.getSelectedIndex();
        PhoneUp.restartAndRegister(server);
        NativeKeypad.press("down");
        assertTrue(PhoneUp.waitFor(() -> menu.getSelectedIndex() != highlighted), "the next row highlighted");
        closeDirectories();
    }

    /** The directories menu opened by the Directories key, its four rows shown with their soft keys. */
    private static ListScreen directories() throws InterruptedException {
        final call.dir.CommDirectories dirs = (call.dir.CommDirectories) SystemManager.getModule("directories");
        NativeKeypad.press("directories");
        final ListScreen[] shown = new ListScreen[1];
        assertTrue(PhoneUp.waitFor(() -> {
            final Object top = dirs.getOverview().getTopView();
            shown[0] = (top instanceof call.dir.DirMenuModel) ? (ListScreen) top : null;
            return dirs.isInFocus() && shown[0] != null && shown[0].isActive() && shown[0].getItemCount() == 4
                    && dirs.getDynamicFeatures() == shown[0].getDynamicFeatures();
        }), () -> "the directories menu: " + (shown[0] == null ? null : shown[0].getItemCount()));
        return shown[0];
    }

    /** The Directories key closes the directories: the focus leaves them after they stop running. */
    private static void closeDirectories() throws InterruptedException {
        final call.dir.CommDirectories dirs = (call.dir.CommDirectories) SystemManager.getModule("directories");
        NativeKeypad.press("directories");
        assertTrue(PhoneUp.waitFor(() -> !dirs.isActive() && !dirs.isInFocus()), "the directories closed");
    }

    /**
     * Phone services that differ from the last ones, set while the messages menu is in front
     * (an Outbox added), leave it with its keys; the menu the next Messages key opens has the new row.
     */
    @Test
    @Order(24)
    void messagesInFrontThroughChangedPhoneServicesKeepTheirKeys() throws Exception {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        // the focus leaves the messages the test before closed after they stop running
        assertTrue(PhoneUp.waitFor(() -> !messages.isInFocus()), "the messages closed before");
        final MessageMenu menu = menu();
        final int highlighted = menu.getSelectedIndex();
        writeConfig(2, inbox() + inbox().replace("Inbox", "Outbox"));
        PhoneUp.restartAndRegister(server);
        NativeKeypad.press("down");
        assertTrue(PhoneUp.waitFor(() -> menu.getSelectedIndex() != highlighted), "the next row highlighted");
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isInFocus() && !menu.isActive()), "the messages closed");
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> messages.isInFocus() && messages.getOverview().getTopView() instanceof MessageMenu
                && ((ListScreen) messages.getOverview().getTopView()).getItemCount() == 4), "the menu with the Outbox");
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive()), "the messages closed again");
    }

    /** The directories menu in front through phone services that differ (the Outbox gone) keeps its keys. */
    @Test
    @Order(25)
    void directoriesInFrontThroughChangedPhoneServicesKeepTheirKeys() throws Exception {
        final ListScreen menu = directories();
        final int highlighted = menu.getSelectedIndex();
        writeConfig(2, inbox());
        PhoneUp.restartAndRegister(server);
        NativeKeypad.press("down");
        assertTrue(PhoneUp.waitFor(() -> menu.getSelectedIndex() != highlighted), "the next row highlighted");
        closeDirectories();
    }

    /**
     * With phone services of provisioning 0 naming one messages service, the Messages key
     * opens its page at once; Back closes the messages, and the next Messages key fetches and
     * shows the page again.
     */
    @Test
    @Order(26)
    void backFromTheOnlyMessagesPageLetsTheKeyOpenItAgain() throws Exception {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getModule("appmanager");
        writeConfig(0, inbox());
        PhoneUp.restartAndRegister(server);
        final int fetched = web.fetches("/text.xml");
        for (int open = 1; open <= 2; open++) {
            NativeKeypad.press("messages");
            backFromTheTextPage(messages, manager, fetched + open, "the page, opened " + open);
            assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !messages.isInFocus()), "Back closed the messages");
        }
    }

    /**
     * A userId changed (a reset of type 2) while the settings are over the messages menu
     * closes the messages: the settings' Exit shows the idle screen, and the Messages key fetches
     * the menu anew. Last: the phone services are gone, the userId stays set.
     */
    @Test
    @Order(27)
    void aUserIdChangedUnderTheSettingsClosesTheMessages() throws Exception {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final app.Application settings = (app.Application) SystemManager.getModule("settings");
        final app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getModule("appmanager");
        final Object callScreen = SystemManager.getModule("callui");
        writeUserId("alice");
        PhoneUp.restartAndRegister(server);
        final MessageMenu menu = menu();
        NativeKeypad.press("settings");
        assertTrue(PhoneUp.waitFor(() -> settings.isInFocus() && !menu.isShown()), "the settings over the menu");
        // the messages' init task their opening ran (it opens closed messages) is handled before the
        // change: pushed again after it, it is answered
        assertTrue(device.http.PhoneStart.push("Init:Messages").contains("Data=\"Success\""), "the init task");
        writeUserId("bob");
        PhoneUp.restartAndRegister(server);
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && settings.isInFocus() && labels(manager).contains("Exit")),
                () -> "the messages closed under the settings: " + labels(manager));
        NativeKeypad.press("soft" + (labels(manager).indexOf("Exit") + 1));
        assertTrue(PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == callScreen),
                () -> "the idle screen, not " + SystemManager.getApplicationManager().getFocusApplication());
        assertTrue(!messages.isActive() && !menu.isShown(), "the messages stay closed");
        final int fetches = web.fetches("/messages.xml");
        menu();
        assertTrue(web.fetches("/messages.xml") > fetches, "the menu fetched anew");
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !messages.isInFocus()), "the messages closed");
    }

    /**
     * The one messages service a Menu page (Select, Exit): its row's Text page, Back, and the
     * Menu page has its own soft keys again, and its row opens the Text page again.
     */
    @Test
    @Order(28)
    void aMenuPageShownAgainByBackOpensItsRow() throws Exception {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getModule("appmanager");
        writeConfig(0, inbox().replace("/text.xml", "/menu.xml"));
        PhoneUp.restartAndRegister(server);
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> messages.isInFocus() && messages.getOverview().getTopView() instanceof cip.service.XsiServiceModel
                && labels(manager).indexOf("Select") == 0 && labels(manager).indexOf("Exit") == 2), "the Menu page");
        final ListScreen menu = (ListScreen) messages.getOverview().getTopView();
        for (int open = 1; open <= 2; open++) {
            final int fetches = web.fetches("/text.xml") + 1;
            PhoneUp.awaitSoftKeysSettled(menu, () -> messages.getOverview().getTopView() == menu && labels(manager).indexOf("Select") == 0);
            NativeKeypad.press("select");
            backFromTheTextPage(messages, manager, fetches, "the Text page, opened " + open);
            assertTrue(PhoneUp.waitFor(() -> messages.getOverview().getTopView() == menu && labels(manager).indexOf("Select") == 0
                    && labels(manager).indexOf("Exit") == 2), () -> "the Menu page's keys after Back: " + labels(manager));
        }
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !messages.isInFocus()), "the messages closed");
    }

    /**
     * App:Close:0 naming the page a row of the messages' Menu page opened closes it as in
     * the services: the idle screen is drawn at once (the page stayed drawn), the same push again
     * finds no page, and the Messages key opens the Menu page anew.
     */
    @Test
    @Order(29)
    void appCloseOfARowsPageDrawsTheIdleScreen() throws Exception {
        final Messages messages = (Messages) SystemManager.getModule("messages");
        final app.FireboxApplicationManager manager = (app.FireboxApplicationManager) SystemManager.getModule("appmanager");
        web.serve("/note2.xml", "text/xml", ("<ElroVioPhoneText appId=\"note2app\"><Title>Title note2</Title><Text>Text of note2</Text>"
                + "<SoftKeyItem><Name>Back</Name><URL>SoftKey:Exit</URL><Position>3</Position></SoftKeyItem></ElroVioPhoneText>").getBytes("UTF-8"));
        web.serve("/inboxmenu.xml", "text/xml", ("<ElroVioPhoneMenu appId=\"inboxmenu\"><Title>Inbox</Title><MenuItem><Name>Note two</Name><URL>"
                + web.url("/note2.xml") + "</URL></MenuItem><SoftKeyItem><Name>Select</Name><URL>SoftKey:Select</URL><Position>1</Position>"
                + "</SoftKeyItem><SoftKeyItem><Name>Exit</Name><URL>SoftKey:Exit</URL><Position>3</Position></SoftKeyItem></ElroVioPhoneMenu>")
                .getBytes("UTF-8"));
        writeConfig(0, inbox().replace("/text.xml", "/inboxmenu.xml"));
        PhoneUp.restartAndRegister(server);
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> messages.isInFocus() && top(messages, "inboxmenu") != null
                && labels(manager).indexOf("Select") == 0 && labels(manager).indexOf("Exit") == 2), "the Menu page");
        final ListScreen menu = top(messages, "inboxmenu");
        PhoneUp.awaitSoftKeysSettled(menu, () -> top(messages, "inboxmenu") == menu && labels(manager).indexOf("Select") == 0);
        NativeKeypad.press("select");
        assertTrue(PhoneUp.waitFor(() -> top(messages, "note2app") != null && top(messages, "note2app").isShown()), "the row's page");
        final ListScreen page = top(messages, "note2app");
        assertTrue(device.http.PhoneStart.push("App:Close:0:note2app").contains("Data=\"Success\""));
        assertTrue(PhoneUp.waitFor(() -> SystemManager.getApplicationManager().getFocusApplication() == SystemManager.getModule("callui")
                && !page.isShown() && !cip.display.Skin.modeWindow.isVisible()), "the idle screen, the page gone");
        final String again = device.http.PhoneStart.push("App:Close:0:note2app");
        assertTrue(again.contains("Data=\"Application not found\""), again);
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> messages.isInFocus() && top(messages, "inboxmenu") != null && top(messages, "inboxmenu").isShown()
                && labels(manager).indexOf("Select") == 0 && labels(manager).indexOf("Exit") == 2), "the Menu page opened anew");
        NativeKeypad.press("messages");
        assertTrue(PhoneUp.waitFor(() -> !messages.isActive() && !messages.isInFocus()), "the messages closed");
    }

    /** The messages' page on top if it is the page of the appId, else null. */
    private static ListScreen top(Messages messages, String appId) {
        final Object top = messages.getOverview().getTopView();
        return top instanceof cip.service.XsiServiceModel && ((cip.service.XsiServiceModel) top).matchesAppId(appId) ? (ListScreen) top : null;
    }

    /**
     * Waits for the messages' page on top to show the Text page fetched the given number of times
     * (the page's response, not the list waiting for it), its Back settled, and presses Back.
     */
    private static void backFromTheTextPage(Messages messages, app.FireboxApplicationManager manager, int fetches, String what)
            throws Exception {
        final java.lang.reflect.Field delegate = cip.service.XsiServiceModel.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        assertTrue(PhoneUp.waitFor(() -> messages.isInFocus() && web.fetches("/text.xml") == fetches
                && messages.getOverview().getTopView() instanceof cip.service.XsiServiceModel
                && "TextPage".equals(field(delegate, messages.getOverview().getTopView()).getClass().getSimpleName())), what);
        PhoneUp.awaitSoftKeysSettled((ListScreen) messages.getOverview().getTopView(), () -> labels(manager).indexOf("Back") == 2);
        NativeKeypad.press("soft3");
    }

    /** Writes the configuration the phone fetches, with this userId and no phone services. */
    private static void writeUserId(String userId) throws Exception {
        tftp.write(TftpFolder.configFileName(), TftpFolder.example("SEPsimulator.cnf.xml")
                .replace("<ethernetPhonePort>2000<", "<ethernetPhonePort>" + server.getPort() + "<")
                .replace("http://127.0.0.1:8000", web.url("")).replace("</device>", "<userId>" + userId + "</userId></device>"));
    }

    private static Object field(java.lang.reflect.Field field, Object of) {
        try {
            return field.get(of);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the configuration the phone fetches, with these messages services as its phone services. */
    private static void writeConfig(int provisioning, String services) throws Exception {
        tftp.write(TftpFolder.configFileName(), TftpFolder.example("SEPsimulator.cnf.xml")
                .replace("<ethernetPhonePort>2000<", "<ethernetPhonePort>" + server.getPort() + "<")
                .replace("http://127.0.0.1:8000", web.url("")).replace("</device>", "<phoneServices provisioning=\"" + provisioning + "\">"
                + services + "</phoneServices></device>"));
    }

    private static String inbox() {
        return "<service type=\"2\" category=\"0\"><name>Inbox</name><url>" + web.url("/text.xml") + "</url></service>";
    }

    private static java.util.List<String> labels(app.FireboxApplicationManager manager) {
        return java.util.Arrays.asList(manager.getSoftKeyLabels());
    }
}
