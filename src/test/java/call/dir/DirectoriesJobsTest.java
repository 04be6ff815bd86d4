package call.dir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.FireboxApplicationManager;
import app.PhoneUp;
import app.WebPages;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.comp.ComponentView;
import cip.g3.userio.NativeKeypad;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The main menu's Directories entry opens the directories menu (missed, received and placed
 * calls, then the directories of the directory URL); the corporate directory's search page is
 * submitted to the directory server, whose answer lists the entries found.
 */
class DirectoriesJobsTest {
    private static final String[][] PEOPLE = { { "Alice", "1001" }, { "Bob", "1002" } };

    /** The directory server: the directories menu, the search page and the search results. */
    private static String page(String path, String query, String base) {
        if (path.equals("/dirs")) {
            return "<ElroVioPhoneMenu><Title>Directories</Title><Prompt>-</Prompt><MenuItem><Name>Corporate directory</Name>"
                    + "<URL>" + base + "/search</URL></MenuItem></ElroVioPhoneMenu>";
        }
        if (path.equals("/search")) {
            return "<ElroVioPhoneInput><Title>Search</Title><Prompt>Name</Prompt><URL>" + base + "/result</URL>"
                    + "<InputItem><DisplayName>Name</DisplayName><QueryStringParam>name</QueryStringParam>"
                    + "<DefaultValue>Al</DefaultValue><InputFlags>A</InputFlags></InputItem></ElroVioPhoneInput>";
        }
        final String name = (query == null) ? "" : query.replaceFirst("^name=", "");
        final StringBuilder found = new StringBuilder("<ElroVioPhoneDirectory><Title>Corporate</Title><Prompt>-</Prompt>");
        for (String[] p : PEOPLE) {
            if (p[0].startsWith(name)) {
                found.append("<DirectoryEntry><Name>").append(p[0]).append("</Name><Telephone>").append(p[1])
                        .append("</Telephone></DirectoryEntry>");
            }
        }
        return found.append("</ElroVioPhoneDirectory>").toString();
    }

    /** Starts the directory server on a free loopback port; it records the requests. */
    static WebPages directoryServer() throws Exception {
        final WebPages web = WebPages.start();
        web.serve("/", "text/xml", ex -> page(ex.getRequestURI().getPath(), ex.getRequestURI().getQuery(), web.url(""))
                .getBytes(StandardCharsets.UTF_8));
        PhoneUp.ready();
        ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl"))
                .setValue(web.url("/dirs"));
        return web;
    }

    /**
     * Opens the directories from the main menu, checks its menu, opens the corporate directory
     * and submits its search page; the directories application, showing what was found.
     */
    static CommDirectories searchCorporate() throws Exception {
        final cip.g3.menuapp.MenuApp menu = PhoneUp.openMenu();
        assertTrue(PhoneUp.waitFor(() -> menu.getOverview().getTopView() instanceof ListScreen
                && ((ListScreen) menu.getOverview().getTopView()).isActive()));
        NativeKeypad.press("2");

        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        assertTrue(PhoneUp.waitFor(() -> dirs.isInFocus() && dirs.getOverview().getTopView() instanceof DirMenuModel
                && ((ListScreen) dirs.getOverview().getTopView()).getItemCount() == 4), "directories menu");
        final ListScreen list = (ListScreen) dirs.getOverview().getTopView();
        assertEquals("Application:Cisco/MissedCalls", ((MenuItem) list.getItem(0)).data);
        assertEquals("Application:Cisco/ReceivedCalls", ((MenuItem) list.getItem(1)).data);
        assertEquals("Application:Cisco/PlacedCalls", ((MenuItem) list.getItem(2)).data);
        assertEquals("Corporate directory", ((MenuItem) list.getItem(3)).getLabel());

        for (int i = 0; i < 3; i++) {
            NativeKeypad.press("down");
        }
        assertTrue(PhoneUp.waitFor(() -> list.getSelectedIndex() == 3));
        NativeKeypad.press("soft1"); // Select
        assertTrue(PhoneUp.waitFor(() -> dirs.getOverview().getTopView() != list && softKeys().contains("Submit")),
                "search page");
        final ComponentView search = dirs.getOverview().getTopView();

        NativeKeypad.press("soft" + (softKeys().indexOf("Submit") + 1));
        assertTrue(PhoneUp.waitFor(() -> dirs.getOverview().getTopView() != search && softKeys().contains("Dial")),
                "search results");
        return dirs;
    }

    static List<String> softKeys() {
        return Arrays.asList(((FireboxApplicationManager) SystemManager.getModule("appmanager")).getSoftKeyLabels());
    }

    @Test
    void directoriesMenuAndCorporateSearch() throws Exception {
        try (WebPages web = directoryServer()) {
            final CommDirectories dirs = searchCorporate();
            assertTrue(web.requests().contains("/result?name=Al"), web.requests().toString());
            final ListScreen found = (ListScreen) dirs.getOverview().getTopView();
            assertEquals(1, found.getItemCount());
            assertEquals("Alice", String.valueOf(found.getItem(0)));
            // Back to the search page; Back deletes its "Al" and, from the empty field, goes back to
            // the directories menu, whose fourth row (the corporate directory) opens it again
            NativeKeypad.press("soft" + (softKeys().indexOf("Back") + 1));
            assertTrue(PhoneUp.waitFor(() -> softKeys().contains("Submit")), "search page again");
            for (int i = 0; i < 3; i++) {
                NativeKeypad.press("soft" + (softKeys().indexOf("Back") + 1));
            }
            assertTrue(PhoneUp.waitFor(() -> softKeys().contains("Exit")), "directories menu again");
            NativeKeypad.press("4");
            assertTrue(PhoneUp.waitFor(() -> softKeys().contains("Submit")), "corporate directory again");
        }
    }

    /**
     * A restart (a reset of type 1) while the directories are shown; after it the Directories key fetches and shows
     * their page again, and the main menu's Directories entry opens them.
     */
    @Test
    void directoriesPageFetchedAfterARestartOverIt() throws Exception {
        final java.util.function.Predicate<CommDirectories> shown = d -> d.getOverview().getTopView() instanceof DirMenuModel
                && ((ListScreen) d.getOverview().getTopView()).getItemCount() == 4;
        try (WebPages web = directoryServer()) {
            final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
            if (dirs.isActive()) {
                NativeKeypad.press("directories"); // left open by another test: closed first
                assertTrue(PhoneUp.waitFor(() -> !dirs.isActive()));
            }
            NativeKeypad.press("directories");
            assertTrue(PhoneUp.waitFor(() -> shown.test(dirs)), "directories page shown");
            cip.sys.SystemStart.restart();
            PhoneUp.ready();
            ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl"))
                    .setValue(web.url("/dirs"));
            NativeKeypad.press("directories");
            final CommDirectories again = (CommDirectories) SystemManager.getModule("directories");
            assertTrue(PhoneUp.waitFor(() -> web.requests().size() == 2 && shown.test(again)), "fetched and shown after the restart");
            NativeKeypad.press("directories");
            assertTrue(PhoneUp.waitFor(() -> !again.isActive()), "closed");
            PhoneUp.openMenu();
            NativeKeypad.press("2");
            assertTrue(PhoneUp.waitFor(() -> again.isInFocus() && shown.test(again)), "opened from the main menu");
            NativeKeypad.press("directories");
            assertTrue(PhoneUp.waitFor(() -> !again.isActive() && !again.isInFocus()), "closed again");
        }
    }

    /**
     * A chain of twelve Menu pages opened from a directories row with the select key goes
     * on past the depth guard's ten (the oldest page goes), each shown in its turn; the last,
     * named by its appId, is minimised by App:Minimize and closed by App:Close (they found no page
     * of the directories, and the tenth page was never shown). A chain opened after the close
     * counts from its start: Back goes back through each of its pages (it kept a single page).
     */
    @Test
    void aChainOfPagesGoesPastTenAndItsPageIsMinimisedAndClosedByItsAppId() throws Exception {
        try (WebPages web = WebPages.start()) {
            minimiseAndClose(chainOfPages(web, 12), "d12");
            final CommDirectories dirs = followChain(web, 5);
            for (int i = 4; i >= 1; i--) {
                back(dirs);
                final String appId = "d" + i;
                assertTrue(PhoneUp.waitFor(() -> shows(dirs, appId)), "page " + i + " shown again");
            }
        }
    }

    /**
     * Back from the third page of a chain shows the second again, which App:Minimize and
     * App:Close naming its appId minimise and close (the page taken away is no longer the chain's).
     */
    @Test
    void thePageShownAfterBackIsMinimisedAndClosedByItsAppId() throws Exception {
        try (WebPages web = WebPages.start()) {
            final CommDirectories dirs = chainOfPages(web, 3);
            back(dirs);
            assertTrue(PhoneUp.waitFor(() -> shows(dirs, "d2")), "page 2 shown again");
            minimiseAndClose(dirs, "d2");
        }
    }

    /**
     * The directories closed by their key over a chain of twelve pages open again on their
     * menu, whose Exit leaves them (it showed a page of the old chain, and they stayed in front).
     */
    @Test
    void closedOverAChainPastTenTheDirectoriesOpenOnTheirMenuAndExitLeavesThem() throws Exception {
        try (WebPages web = WebPages.start()) {
            final CommDirectories dirs = chainOfPages(web, 12);
            NativeKeypad.press("directories");
            assertTrue(PhoneUp.waitFor(() -> !dirs.isActive() && !dirs.isInFocus()), "closed");
            NativeKeypad.press("directories");
            assertTrue(PhoneUp.waitFor(() -> dirs.isInFocus() && dirs.getOverview().getTopView() instanceof DirMenuModel
                    && ((ListScreen) dirs.getOverview().getTopView()).isActive() && softKeys().contains("Exit")), "directories menu");
            NativeKeypad.press("soft" + (softKeys().indexOf("Exit") + 1));
            assertTrue(PhoneUp.waitFor(() -> !dirs.isActive() && !dirs.isInFocus()), "left");
        }
    }

    /**
     * Serves a chain of Menu pages (appId dN, one row opening the next) as the directories' page,
     * and follows it (see followChain).
     */
    private static CommDirectories chainOfPages(WebPages web, int last) throws Exception {
        web.serve("/", "text/xml", ex -> {
            final String path = ex.getRequestURI().getPath();
            final int n = path.equals("/dirs") ? 0 : Integer.parseInt(path.substring(2));
            return ("<ElroVioPhoneMenu appId=\"d" + n + "\"><Title>Page " + n + "</Title><MenuItem><Name>Next</Name><URL>"
                    + web.url("/p" + (n + 1)) + "</URL></MenuItem></ElroVioPhoneMenu>").getBytes(StandardCharsets.UTF_8);
        });
        return followChain(web, last);
    }

    /** Opens the directories on the chain the server serves and, from their row 4, the pages 1 to last with the select key. */
    private static CommDirectories followChain(WebPages web, int last) throws Exception {
        PhoneUp.ready();
        ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl"))
                .setValue(web.url("/dirs"));
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        if (dirs.isActive()) {
            NativeKeypad.press("directories"); // left open by another test: closed first
            assertTrue(PhoneUp.waitFor(() -> !dirs.isActive() && !dirs.isInFocus()));
        }
        NativeKeypad.press("directories");
        assertTrue(PhoneUp.waitFor(() -> dirs.isInFocus() && dirs.getOverview().getTopView() instanceof DirMenuModel
                && ((ListScreen) dirs.getOverview().getTopView()).getItemCount() == 4), "directories menu");
        NativeKeypad.press("4");
        for (int i = 1; i <= last; i++) {
            final String appId = "d" + i;
            assertTrue(PhoneUp.waitFor(() -> shows(dirs, appId)), "page " + i + " shown");
            if (i < last) {
                NativeKeypad.press("select");
            }
        }
        return dirs;
    }

    /** Whether the page with the appId is on top of the directories, active. */
    private static boolean shows(CommDirectories dirs, String appId) {
        return dirs.getOverview().getTopView() instanceof cip.service.XsiServiceModel
                && ((cip.service.XsiServiceModel) dirs.getOverview().getTopView()).getTitle().equals(appId)
                && ((ListScreen) dirs.getOverview().getTopView()).isActive();
    }

    /** Presses the page's Back once its soft keys are settled. */
    private static void back(CommDirectories dirs) throws Exception {
        PhoneUp.awaitSoftKeysSettled((ListScreen) dirs.getOverview().getTopView(), () -> softKeys().contains("Back"));
        NativeKeypad.press("soft" + (softKeys().indexOf("Back") + 1));
    }

    /**
     * App:Minimize, then App:Close, naming the appId of the page shown: each answered Success and
     * done; the page closed out of focus is gone, so App:Close and App:RequestFocus naming it again
     * find no page (they were answered Success, and the focus request raised the closed page).
     */
    private static void minimiseAndClose(CommDirectories dirs, String appId) throws Exception {
        assertTrue(device.http.PhoneStart.push("App:Minimize:0:" + appId).contains("Data=\"Success\""), "minimised");
        assertTrue(PhoneUp.waitFor(() -> !dirs.isInFocus() && dirs.isActive()), "minimised");
        assertTrue(device.http.PhoneStart.push("App:Close:0:" + appId).contains("Data=\"Success\""), "closed");
        assertTrue(PhoneUp.waitFor(() -> !dirs.isActive()), "closed");
        for (String uri : new String[] { "App:Close:0:", "App:RequestFocus:0:" }) {
            final String again = device.http.PhoneStart.push(uri + appId);
            assertTrue(again.contains("Data=\"Application not found\""), again);
        }
    }

    /** Key:Directories pushed opens the directories and is answered Success at once; pushed again, it closes them. */
    @Test
    void directoriesKeyPushedIsAnswered() throws Exception {
        PhoneUp.ready();
        final CommDirectories dirs = (CommDirectories) SystemManager.getModule("directories");
        for (int i = 0; i < 2; i++) {
            final boolean shown = dirs.isInFocus();
            final String answer = device.http.PhoneStart.push("Key:Directories");
            assertTrue(answer.contains("URL=\"Key:Directories\" Data=\"Success\" Status=\"0\""), answer);
            assertTrue(PhoneUp.waitFor(() -> dirs.isInFocus() != shown), "directories shown: " + !shown);
        }
    }
}
