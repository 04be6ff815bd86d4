/*
 * Shows an XSI menu response as a list screen with Select, an optional Refresh and Back soft keys.
 * refreshDisplay builds and starts a MenuResponseHandler from the menu items and prompt whenever
 * the current handler is the shared default. onStop restores the default, so the next refresh
 * builds a fresh handler. Feature and ServiceCallbacks calls go to the current handler, and Select
 * runs the chosen item's data as a macro of URIs.
 */
package cip.service;

import app.AppEvent;
import cip.authui.SoftKeyActions;
import cip.authui.MenuItem;
import device.http.HttpClientResponse;
import cip.logger.LogLevel;
import cip.push.PushListener;
import cip.push.UriRegistry;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlMenuObject;

import java.util.ListIterator;

/**
 * XsiMenuScreen
 * 
 * An XsiMenuScreen consists of a prompt and a list of menu items, and supports both dial links and
 * service URL links.
 * 
 */
final class XsiMenuScreen extends XsiResponseAdapter implements ServiceCallbacks {

    private MenuItem selectedItem;
    private ServiceCallbacks menuHandler = MenuResponseHandler.defaultHandler;
    /**
     * Set in refreshDisplay when any menu item's URL passes the superclass dial check; it gates
     * isActionAvailable and the prompt update in onTitleChanged.
     */
    private boolean hasSelectSoftKey = false;

    XsiMenuScreen(XsiRequestor request, HttpClientResponse response, XmlDisplayableObject menuObject) {
        super(request, response, menuObject);
    }

    @Override
    public int kind() {
        return 5;
    }

    /**
     * Refresh the Display
     */
    @Override
    void refreshDisplay() {
        XmlMenuObject menuObject = (XmlMenuObject) displayable;

        // Testing against the default handler makes the build run once per start: later refreshes
        // reuse the handler until onStop restores the default.
        if (menuHandler.equals(MenuResponseHandler.defaultHandler)) {
            XmlMenuItemElement menuDefs[] = menuObject.getMenuItems();
            for (int i = 0; i < menuDefs.length; i++) {
                // The superclass check is called directly, so this scan skips the override below,
                // which itself depends on hasSelectSoftKey.
                if (super.isDialUrl(menuDefs[i].getUrl())) {
                    hasSelectSoftKey = true;
                }
            }
            menuHandler = new MenuResponseHandler(menuDefs, menuObject.getPrompt(), this);
            menuHandler.onStart();
        }
        AppEvent softKeys[] = new AppEvent[3];
        softKeys[0] = SoftKeyActions.create(SoftKeyActions.SELECT, 3015);
        // On an entry with a dial action, Select is enabled only with the call features.
        if (hasSelectSoftKey && isActionAvailable(getApp(getRequestId()))) {
            softKeys[0].setEnabled(callFeatures.getValue());
        }
        if (isCallLogItem(getApp(getRequestId()))){
            softKeys[1] = SoftKeyActions.create(SoftKeyActions.REFRESH, 3051);
        }else{
            softKeys[1] = null;
        }
        softKeys[2] = SoftKeyActions.create(SoftKeyActions.BACK, 3018);
        setSoftKeyArray(softKeys);
        super.refreshDisplay();
    }

    /**    
     * Overrides isDialUrl in XsiResponseAdapter, so that a Select soft key
     * macro also counts in a menu screen.
     */
    @Override
    protected boolean isDialUrl(String urlString) {
        // Here a URL also counts when the selected item has an action and the URL is a valid macro
        // with an entry whose text after the SoftKey: prefix is Select, as in SoftKey:Select.
        // Empty or invalid macros return false; anything else falls back to the superclass test.
        if (isActionAvailable(getApp(getRequestId()))) {
            if (urlString.equals("")) {
                return false;
            }
            MacroUriList list = new MacroUriList(urlString);
            if (!list.isValid()) {
                return false;
            }
            ListIterator itr = list.getItems().listIterator();
            while (itr.hasNext()) {
                String item = (String) itr.next();
                if (item.startsWith("SoftKey:")
                        && item.substring("SoftKey:".length(), item.length()).equals("Select")) {
                    return true;
                }
            }
        }
        return super.isDialUrl(urlString);
    }

    /**
     * Check to see if this particular menu item
     * has an action associated with it, or is this item a non-interactive
     * display item.
     */
    protected boolean isActionAvailable(MenuItem item) {
        // Without dial entries no item has an action; otherwise the item's data, which must be a
        // String, goes to the superclass dial test.
        if ((item != null) && hasSelectSoftKey) {
            //XsiResponseAdapter contains a method for checking the item
            return super.isDialUrl((String) item.data);
        }
        return false;
    }

    /**
     * Determine whether the 
     * currently selected item is a call log item.   
     */
    private final boolean isCallLogItem(MenuItem item) {
        if (item != null && item.data instanceof String) {
            String strData = (String) item.data;
            if (strData.startsWith("Application:")) {
                // Four call log URIs match; by operator precedence the ConfigLimits condition
                // applies only to the intercom one.
                if ((strData.equals("Application:Cisco/MissedCalls"))
                        || (strData.equals("Application:Cisco/ReceivedCalls"))
                        || (strData.equals("Application:Cisco/PlacedCalls"))
                        || (strData.equals("Application:Cisco/IntercomCalls") 
                            && cip.cfg.ConfigLimits.isEnabled())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handleFeature(AppEvent event, int feature) {
        // Handled wholly by the current handler, which stays the default until refreshDisplay
        // builds one.
        return menuHandler.handleFeature(event, feature);
    }

    @Override
    void onSoftKeyInvoked(AppEvent event, int id) {
        // Select runs the selected item's macro URIs in order: http and https ones go to loadUrl,
        // others run through UriRegistry with the application's push listener, or are registered
        // as default when there is none. Empty data does nothing; an invalid macro is only logged.
        if (event.getData().equals(SoftKeyActions.SELECT)) {
            selectedItem = getApp(getRequestId());
            if (selectedItem != null) {
                    String menuUrl = (selectedItem.data).toString();
                    if (menuUrl.equals("")) {
                        return;
                    }
                    MacroUriList list = new MacroUriList(menuUrl);
                    if (!list.isValid()) {
                        if (ServicesLog.isLoggable(LogLevel.WARN)) {
                            ServicesLog.debugLogger.warn(getClass().getName(), "?",
                                    "XsiMenuResponse::featureInvoked--" + "(Macro:(" + menuUrl + ")" + "is INVALID" + ")\n");
                        }
                        return;
                    }
                    // Process item list in the macro
                    ListIterator itr = list.getItems().listIterator();
                    while (itr.hasNext()) {
                        String uri = (String) itr.next();
                        if (uri.startsWith("http:") || uri.startsWith("https:")) {
                            loadUrl(uri);
                        } else {
                            PushListener listener = getScreenInfo().getApplication().getPushHandler();
                            if (listener == null) {
                                UriRegistry.registerDefault(uri);
                            } else {
                                if (ServicesLog.isLoggable(LogLevel.NOTICE)) {
                                    ServicesLog.debugLogger.notice(this.toString(), "featureInvoked", "uri=" + uri + " pushListener=" + listener);
                                }
                                UriRegistry.execute(uri, listener);
                            }
                        }
                    }
                }
        } else {
            super.onSoftKeyInvoked(event, id);
        }
    }

    // XsiResponseAdapter.onStart override
    @Override
    public void onStart() {
        // Starts the current handler before the superclass; a newly built handler is started by
        // refreshDisplay itself.
        menuHandler.onStart();
        super.onStart();
    }

    // XsiResponseAdapter.onStop override
    @Override
    public void onStop() {
        menuHandler.onStop();
        // Restoring the default makes the next refreshDisplay build and start a new handler from
        // the menu.
        menuHandler = MenuResponseHandler.defaultHandler;
        super.onStop();
    }

    // ServiceCallbacks override
    @Override
    public void onSoftKey(int value) {
        menuHandler.onSoftKey(value);
    }

    // ServiceCallbacks override
    @Override
    public void onError(String description) {
        menuHandler.onError(description);
    }

    // ServiceCallbacks override
    @Override
    public void onTitleChanged(String prompt) {
        menuHandler.onTitleChanged(prompt);
        // The prompt is reset from the displayable, not from the passed text, and only when the
        // menu has dial entries.
        if (hasSelectSoftKey) {
            setPrompt(displayable.getPrompt());
        }
    }

    // ServiceCallbacks override
    @Override
    public void onItemChanged(String item) {
        menuHandler.onItemChanged(item);
    }

}
