/*
 * initialize fills four menu rows and hooks a call info sink into the call agent before the base
 * menu starts; cleanup undoes both hooks in reverse. Choosing a row sends the matching action. A
 * successful reply marks the feature inactive. OK or Back closes the screen.
 */
package cip.service;

import app.AppEvent;
import app.ApplicationState;
import cip.callagent.CallAction;
import cip.callagent.CallAgentInterface;
import cip.callagent.CallInfoSender;
import cip.callagent.CallState;
import cip.callagent.CallInfoListener;
import cip.callagent.CallInfoMessageSink;
import cip.callagent.CallParty;
import cip.callagent.CtiResult;
import cip.authui.NodeWrapper;
import cip.authui.SoftKeyActions;
import cip.authui.Menu;
import cip.authui.MenuItem;
import cip.authui.MenuScreen;
import cip.l10n.LocalizedStrings;
import cip.sys.SystemManager;

/**
 * Offers four actions on the call a service placed (answer, resume, hold, end). The chosen action
 * is sent to the call agent (CallAgentInterface, the call controller) for that call (the title
 * key is its id) and number; the call agent's answers come back as call info.
 */
public class BusyLineScreen extends MenuScreen implements CallInfoListener {
    /**
     * The sink registered in initialize; it stays null until then, and cleanup uses it to detach
     * from the call agent and the application.
     */
    private CallInfoSender callSession;
    private CallAgentInterface callController;
    private final boolean autoDial;
    private final String titleKey;
    private final String number;

   
    BusyLineScreen(String name, NodeWrapper factory, String headline, AppEvent event,
            String number, String titleKey, boolean autoDial) {
        super(name, new Menu("BusyLine"), headline, factory, event, 3015, 3018);
        // The title is built from titleKey, so the call's id appears in the heading.
        setTitle(LocalizedStrings.BUSY_LINE_TITLE.format(titleKey));
        this.titleKey = titleKey;
        this.number = number;
        this.autoDial = autoDial;
    }

    @Override
    protected void initialize() {
        // Clearing first keeps a second initialize from doubling the rows.
        menu.items.clear();
        // Rows are added in the order answer, resume, hold, end; onItemSelected relies on
        // positions 0 to 3 matching this order.
        MenuItem menuItem = new MenuItem(LocalizedStrings
                .getString(786),
                null, null, "", getApplicationProxy().getComponent(),
                3040);
        menu.items.add(menuItem);
        menuItem = new MenuItem(LocalizedStrings.getString(785),
                null, null, "", getApplicationProxy().getComponent(),
                3041);
        menu.items.add(menuItem);
        menuItem = new MenuItem(LocalizedStrings.getString(152),
                null, null, "", getApplicationProxy().getComponent(),
                3042);
        menu.items.add(menuItem);
        menuItem = new MenuItem(LocalizedStrings.getString(787),
                null, null, "", getApplicationProxy().getComponent(),
                3043);
        menu.items.add(menuItem);

        // The sink forwards call info messages to sendCallInfo; the returned sender is the handle
        // later given to the call agent and to cleanup.
        callSession = (CallInfoSender) getApplicationProxy().registerFeature(
                CallInfoListener.LISTENER_ID,
                new CallInfoMessageSink(this));
        callController = (CallAgentInterface) SystemManager.getRegisteredInterface(
                CallAgentInterface.class).getInterface(
                CallAgentInterface.class);
        // From here the call agent's replies reach this screen, so this must happen before any row
        // can be picked.
        callController.setAppListener(callSession);

        super.initialize();
    }

    @Override
    protected void onItemSelected(int position) {
        CallAction type = null;
        // Positions 0 to 3 pick ANSWER, RESUME, HOLD and END in row order; any other position
        // leaves type null, and null is still passed on.
        if (position == 0) {
            type = CallAction.ANSWER;
        } else if (position == 1) {
            type = CallAction.RESUME;
        } else if (position == 2) {
            type = CallAction.HOLD;
        } else if (position == 3) {
            type = CallAction.END;
        }
        // the call (titleKey is its id) of the number, handled for the application
        callController.endCallForApp(titleKey, number, type);
    }

    @Override
    public void sendCallInfo(CtiResult result, CallParty session,
            CallState state, String reason) {
        // Only SUCCESS changes state, to FEATURE_INACTIVE; FAILED, REJECTED and other results
        // leave the screen as it is.
        if (result.equals(CtiResult.SUCCESS)) {
            getApplicationProxy().setState(ApplicationState.FEATURE_INACTIVE);
        } else if (result.equals(CtiResult.FAILED)
                || result.equals(CtiResult.REJECTED)) {
            // failures are not handled here
        }
    }

    @Override
    protected void dispatchFeature(AppEvent f, int id) {
        // Back closes the screen without the base class seeing the key. OK is first handled by the
        // base class, then the screen closes. Other keys go only to the base class.
        if (f.getData().equals(SoftKeyActions.BACK)) {
            this.removeMe();
        } else {
            super.dispatchFeature(f, id);
            if (f.getData().equals(SoftKeyActions.OK)) {
                removeMe();
            }
        }
    }

    @Override
    protected void cleanup() {
        // Detaches from the call agent before unregistering the sink, the reverse of initialize,
        // so no reply arrives for a removed listener.
        callController.clearAppListener(callSession);
        getApplicationProxy().unregisterFeature(callSession);
        super.cleanup();
    }

    @Override
    protected AppEvent[] getSoftKeys() {
        // Slot 1 is left null, so only the first and third soft keys are shown.
        AppEvent[] feats = new AppEvent[3];

        feats[0] = SoftKeyActions.create(SoftKeyActions.OK, 3015);
        feats[2] = SoftKeyActions.create(SoftKeyActions.BACK, 3016);

        return feats;
    }

}
