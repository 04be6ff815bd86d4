/*
 * Builds menu entries from parsed menu item elements and answers the menu's softkey, highlight,
 * error and feature callbacks for an XsiResponse host. The main constructor turns each element
 * into a MenuItem, picking an icon, dial, native-application or plain-URL form. It appends the
 * items to the host's feature list and hands that list back with setHandler. Later callbacks look
 * entries up by index or by request id, read each entry's data as a macro URI list, and act on it.
 * They load http(s) URLs, run push URIs, launch dial strings or merge query parameters into a
 * softkey target. Native application entries build their URLs from the call-agent list and the
 * phone-services property.
 */
package cip.service;

import app.AppEvent;
import app.ApplicationState;
import cip.callagent.CallAgentAddress;
import cip.callagent.CallAgentListProperty;
import cip.callagent.MessageProperty;
import cip.cfg.ConfigLimits;
import cip.cfg.XmlServicesObject;
import cip.core.ItemList;
import cip.comp.CallNode;
import call.dir.CallHistoryFactory;
import call.dir.CallHistoryItem;
import call.dir.IntercomHistoryFactory;
import cip.authui.MenuItemStyles;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.logger.LogLevel;
import cip.props.XmlProperty;
import cip.push.PushListener;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import cip.xsi.NotifyUri;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlSoftKeyElement;

import java.util.ListIterator;

final class MenuResponseHandler implements ServiceCallbacks {

    /**
     * A shared callback object that GraphicMenuResponse uses as its menuHandler until
     * refreshDisplay builds a real handler, so forwarded callbacks have a target before then.
     */
    static final ServiceCallbacks defaultHandler = new NoOpCallback();
    /**
     * Assigned only after the constructor loop; the loop works through the host parameter, not
     * this field.
     */
    private final XsiResponse host;
    /**
     * Set by onSoftKey to the selected entry and read only within that call.
     */
    private MenuItem activeEntry = null;

    /**
     * Construct a new menu response handler.
     */
    MenuResponseHandler(XmlMenuItemElement[] items, String prompt, XsiResponse host) {

        // New items are appended to the list returned here, and that same list is passed to
        // setHandler at the end.
        ItemList menuItemList = host.getFeatures();

        String defaultContextId = "none";

        // Every branch below yields a non-null item: isSpecialUrl accepts exactly the URLs that
        // createApplicationEntry builds, including the intercom case, which both gate on
        // ConfigLimits.isEnabled().
        for (int i = 0; i < items.length; ++i) {
            MenuItem item = null;
            XmlMenuItemElement mie = items[i];

            // Exact class comparison, so only elements whose runtime class is
            // XmlIconMenuItemElement itself take the icon path, not subclasses.
            if (mie.getClass() == XmlIconMenuItemElement.class) {
                XmlIconMenuItemElement imie = (XmlIconMenuItemElement) mie;
                int vidx = imie.getIconIndex();
                // An icon is used only when ServiceUtil.isEnabled() and the element has an index
                // of zero or more; otherwise the item is built without one.
                if (ServiceUtil.isEnabled() && vidx > -1) {
                    // If MenuIconMap has no entry for the index, the style value falls back to 0.
                    item = new MenuItem((MenuIconMap.getItem(vidx) == null) ? 0 : MenuIconMap.getItem(vidx).getValue(),
                        mie.getName(), mie.getUrl(), XsiFeatureFactory.class,
                        prompt, host.getScreenInfo().getComponent(), null, 0);
                } else {
                    item = new MenuItem(items[i].getName(), items[i].getUrl(), XsiFeatureFactory.class, prompt,
                        host.getScreenInfo().getComponent());
                }
            }

            else if (isDialUrl(items[i].getUrl())) {

                // workaround for Dial:none -> Dial:
                String url = items[i].getUrl();

                // The tag length is used below to find where a "none" placeholder would begin
                // right after the tag.
                String dialTag = (items[i].getUrl().startsWith("DialLine:") ? "DialLine:" : "Dial:");

                // Matching is case-insensitive and requires "none" to start immediately after the
                // tag; for example "Dial:None123" becomes "Dial:123" and "DialLine:none" becomes
                // "DialLine:".
                if (url.toLowerCase().indexOf("none", dialTag.length()) == dialTag.length()) {

                    url = dialTag + items[i].getUrl().substring(dialTag.length() + "none".length());

                }

                item = new MenuItem(MenuItemStyles.DEFAULT.create(), items[i].getName(), url, XsiFeatureFactory.class, prompt,
                    host.getScreenInfo().getComponent(), null, 0);

            } else if (isSpecialUrl(items[i].getUrl())) {

                // native "Application:Cisco/" entries get their own handling
                item = this.createApplicationEntry(items[i].getUrl(), items[i].getName(), host);

            }

            else

            {

                // Section to check if #DEVICENAME# or #EMCC# is present and replace with their
                // appropriate values if present
                String itemUrl = items[i].getUrl();

                // Placeholders are replaced only when found at an index greater than zero.
                int nDeviceNameIndex = itemUrl.indexOf("#DEVICENAME#");

                int nEMCCIndex = itemUrl.indexOf("#EMCC#");

                if (nDeviceNameIndex > 0 || nEMCCIndex > 0) {
                    ServicesLog.debugLogger.warn(this.getClass().getName(), "?",
                        "Check if #DEVICENAME# or #EMCC# is present in the URL\n");
                    StringBuffer strBufItemUrl = new StringBuffer(itemUrl);

                    if (nDeviceNameIndex > 0) {
                        // The hostname property's string form replaces the first #DEVICENAME#;
                        // later occurrences are left unchanged.
                        strBufItemUrl.replace(nDeviceNameIndex, nDeviceNameIndex + "#DEVICENAME#".length(),
                            SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")
                                .toString());
                    }

                    if (nEMCCIndex > 0) {
                        // The index is searched again because replacing #DEVICENAME# may have
                        // shifted the text; for example a 12-character tag replaced by a longer
                        // hostname moves #EMCC# to the right.
                        nEMCCIndex = strBufItemUrl.indexOf("#EMCC#");

                        strBufItemUrl.replace(nEMCCIndex, nEMCCIndex + "#EMCC#".length(), "true");
                    }

                    itemUrl = strBufItemUrl.toString();
                    // Only rewritten URLs are wrapped with ServiceUrl.create; ordinary URLs in the
                    // else branch are passed as plain strings.
                    item = new MenuItem(items[i].getName(), ServiceUrl.create(itemUrl), XsiFeatureFactory.class,
                        prompt, host.getScreenInfo().getComponent());

                } else {
                    //
                    // Resort to default behavior for ordinary URL's
                    //
                    item = new MenuItem(items[i].getName(), items[i].getUrl(), XsiFeatureFactory.class, prompt, host
                        .getScreenInfo().getComponent());
                }

            }

            // Each item is initialized and attached to the host's focus state before being added,
            // so it is ready when the list is installed.
            item.initialize();
            item.attach(host.getFocusState());
            menuItemList.add(item);
        }

        this.host = host;

        // Installs the built list as the host's handler list, passing false for the second
        // argument.
        host.setHandler(menuItemList, false);
    }

    /**
     * Construct menu response from a menu model.
     */
    MenuResponseHandler(cip.authui.Menu model, XsiResponse host) {

        // Unlike the element constructor, this one creates or changes no items; the model's own
        // list is installed unchanged.
        this.host = host;

        host.setHandler(model.items, false);

    }

    /**
     * Callback that is invoked each time this menu is made active.
     */
    @Override
    public void onStart() {
        // notify the current softkey that it has changed
        host.getCurrentSoftKey().changed();

    }

    /**
     * Callback that is invoked each time this menu is made inactive.
     */
    @Override
    public void onStop() {

        // Stopping clears the screen and then resets the application screen with an empty launch
        // string, as onTitleChanged does for an empty entry.
        host.clearScreen();

        host.launchApp("");

    }

    /**
     * Callback that is invoked each time any softkey is selected.
     * 
     * @param keyId The id of the key that was selected.
     */
    @Override
    public void onSoftKey(int keyId) {

        // keyId is treated as an index into the host's feature list; negative or too-large ids are
        // ignored without effect.
        ItemList menuItemList = host.getFeatures();

        if ((keyId >= 0) && (keyId < menuItemList.size())) {
            activeEntry = (MenuItem) menuItemList.get(keyId);

            // data is macro
            final String uri = activeEntry.data.toString();

            // An entry with empty data does nothing on selection.
            if (uri.equals("")) {
                return;
            }
            //
            // Handling of Application: URI type requests
            //
            if (uri.startsWith("Application:")) {
                MenuItem menuItem = (MenuItem) menuItemList.get(keyId);
                cip.authui.UniqueNamedComponent behaviour = XsiServiceModel.behaviourOf(menuItem);
                // The default handling below runs only when no behaviour is found or the behaviour
                // rejects the item's data; otherwise the item's own view is shown.
                if (!(behaviour != null && behaviour.accepts(menuItem.data)))
                {
                    // The voicemail entry invokes the message action of message property 0 and
                    // marks the feature inactive instead of opening a component.
                    if (menuItem.data.equals("Application:Cisco/Voicemail")) {
                        final MessageProperty mwi = (MessageProperty) SystemManager.getPropertyManager().getProperty(
                            MessageProperty.getPropertyName(0));
                        mwi.getMessage().invoke(2);
                        host.getScreenInfo().setState(ApplicationState.FEATURE_INACTIVE);
                        return;
                    } else {
                        // Other Application: entries get a node built for the current screen,
                        // which is shown and then made the replacement content by its id.
                        final CallNode node = menuItem.createNode(host.getScreenInfo());
                        host.showComponent(node);
                        host.replaceContent(node.getId());
                        return;
                    }
                }
                host.showView(menuItem.getView());
                return;
            }

            // The instances where macro is not a "Application:" URI type
            MacroUriList ml = new MacroUriList(uri);
            // An invalid macro is logged at WARN level when that level is enabled, and nothing is
            // run.
            if (!ml.isValid()) {
                if (ServicesLog.isLoggable(LogLevel.WARN)) {
                    ServicesLog.debugLogger.warn(this.getClass().getName(), "?",
                        "XsiMenuResponse::activate--(Macro:(" + uri + ")is INVALID" + ")\n");
                }

                return;
            }

            // move through interior list
            ListIterator iterator = ml.getItems().listIterator();
            // Every element in the macro is processed in order; one macro can load several URLs
            // and run several push URIs.
            while (iterator.hasNext()) {
                final String s = (String) iterator.next();

                //
                // Handling of http: or https: URL type requests
                //
                if (s.startsWith("http:") || s.startsWith("https:")) {
                    // http and https elements are loaded through the host, and the loop continues
                    // with the next element.
                    host.loadUrl(s);
                    continue;
                }

                //
                // The instances where macro is not of "http:" or "https:" URI type
                //
                PushListener pushListener = host.getScreenInfo().getApplication().getPushHandler();

                // Without a push listener from the screen's application, the URI goes to
                // UriRegistry.registerDefault; with one, it is executed against that listener.
                if (pushListener == null) {
                    UriRegistry.registerDefault(s);
                } else {
                    if (ServicesLog.isLoggable(LogLevel.NOTICE)) {
                        ServicesLog.debugLogger.notice(this.toString(), "activate", "uri=" + s + " pushListener="
                            + pushListener);
                    }
                    UriRegistry.execute(s, pushListener);
                }
            }
        }
    }

    /**
     * Callback that is invoked when the given item is in error.
     * 
     * @param requestId The requestId associated with the error.
     */
    @Override
    public void onError(String requestId) {

        // getApp may give anything, including null; the instanceof check skips anything that is
        // not a MenuItem.
        Object item = host.getApp(requestId);

        if (item instanceof MenuItem) {
            ((MenuItem) item).attach(host.getFocusState());
            ((MenuItem) item).clearComponent();
        }
    }

    /**
     * Callback that is invoked when the title of a given item has changed.
     * 
     * @param requestId The requestId associated with the title change.
     */
    @Override
    public void onTitleChanged(String requestId) {

        // A request id with no matching entry ends the callback with no change.
        final MenuItem item = host.getApp(requestId);
        if (item == null) {
            return;
        }

        // data can be string or an arbitrary object
        final Object data = item.data;

        // Exact class checks: call history data launches its uri, string data is parsed as a
        // macro, and any other type resets the screen with an empty launch string.
        if (data.getClass() == CallHistoryItem.class) {
            CallHistoryItem dirItem = (CallHistoryItem) data;
            host.launchApp(dirItem.uri);

        } else if (data.getClass() == String.class) {

            final String dp = (String) data;

            // check for reset of application screen
            if (dp.equals("")) {
                // Empty string data resets the application screen.
                host.launchApp(dp);
                return;
            }

            final MacroUriList ml = new MacroUriList(dp);
            if (!ml.isValid()) {
                if (ServicesLog.isLoggable(LogLevel.WARN)) {
                    ServicesLog.debugLogger.warn(this.getClass().getName(), "?",
                        "XsiMenuResponse::highlite--(Macro:(" + dp + ")is INVALID" + ")\n");
                }

                return;
            }

            // whip through interior list to see if we have a number
            ListIterator iterator = ml.getItems().listIterator();
            // Only elements starting with "Dial:" or "SendDigits:" launch, with the prefix
            // removed; "DialLine:" elements do not match the "Dial:" prefix and launch nothing.
            // For example "Dial:1234" launches "1234".
            while (iterator.hasNext()) {
                final String s = (String) iterator.next();
                if (s.startsWith("Dial:")) {
                    host.launchApp(s.substring("Dial:".length()));
                }
                if (s.startsWith("SendDigits:")) {
                    host.launchApp(s.substring("SendDigits:".length()));
                }
            }

        } else {
            host.launchApp("");
        }

    }

    /**
     * Callback that is invoked when an item has changed.
     * 
     * @param requestId The requestId associated with the item change.
     */
    @Override
    public void onItemChanged(String requestId) {

    }

    /**
     * Notification that a feature was invoked from this app.
     * 
     * @param feature The feature that is being invoked .
     * @return True if the feature was handled otherwise false.
     */
    @Override
    public boolean handleFeature(AppEvent feature, int className) {

        // The feature's data decides the path; only data whose class is exactly XmlSoftKeyElement
        // can be handled here.
        final Object o = feature.getData();

        //
        // the feature passed here may not accompany a form field
        //
        if (o.getClass() == XmlSoftKeyElement.class) {
            String sTargetUrl = "";

            // A className of 2 selects the element's down URL and 4 selects its normal URL; any
            // other value leaves the target empty, so the method returns false.
            if (className == 2) {
                sTargetUrl = ((XmlSoftKeyElement) o).getUrlDown();
            }

            else if (className == 4) {
                sTargetUrl = ((XmlSoftKeyElement) o).getUrl();
            }

            // an empty targeturl can exit now
            if (sTargetUrl.equals("")) {
                return false;
            }

            // lookup the current menu entry

            final MenuItem entry = host.getApp(host.getRequestId());

            // the menu may or may not be real
            if (entry != null) {
                // check for incompatible multi-macro definitions
                if (entry.data.getClass() == String.class) {
                    final String paramUrl = (String) entry.data;

                    MacroUriList masterMacroList = new MacroUriList(paramUrl);
                    MacroUriList localMacroList = new MacroUriList(sTargetUrl);

                    // both macros better be valid
                    if (!masterMacroList.isValid() || !localMacroList.isValid()) {
                        return false;
                    }

                    // one of the macros is multiple dial element
                    if ((masterMacroList.getItems().size() > 1) || (localMacroList.getItems().size() > 1)) {
                        return false;
                    }
                    //
                    // Are we applying a query parameter set to an http URL ?
                    //
                    if (sTargetUrl.startsWith("http:") || sTargetUrl.startsWith("https:")) {
                        ParameterizedUrl currentUrl = new ParameterizedUrl(sTargetUrl);

                        // does the entry hold dynamic params?
                        if (paramUrl.startsWith("QueryStringParam:")) {
                            currentUrl.moveParams(paramUrl.substring("QueryStringParam:".length()));
                        }
                        host.loadUrl(currentUrl.buildUrl());
                        //
                        // Signal that Softkey handling completed here
                        //
                        return true;
                    }

                    //
                    // Are we fusing a URL to a set of query parameters ?
                    //
                    else if ((paramUrl.startsWith("http:") || paramUrl.startsWith("https:"))
                        && sTargetUrl.startsWith("QueryStringParam:")) {
                        // Case 2: the entry is the http(s) URL and the target supplies the
                        // "QueryStringParam:" text, so the roles of case 1 are swapped.
                        ParameterizedUrl currentUrl = new ParameterizedUrl(paramUrl);

                        currentUrl.moveParams(sTargetUrl.substring("QueryStringParam:".length()));

                        host.loadUrl(currentUrl.buildUrl());
                        return true;
                    }
                    //
                    // Are we applying a set of query parameters to a "Notify:" URL type ?
                    //
                    else if (sTargetUrl.startsWith("Notify:")) {
                        // Case 3: a Notify: target gets the entry's query parameters appended when
                        // the entry holds them, and the result is registered through
                        // UriRegistry.registerDefault.
                        NotifyUri nu = new NotifyUri(sTargetUrl);

                        // does the entry hold dynamic params?
                        //
                        if (paramUrl.startsWith("QueryStringParam:")) {
                            nu.appendParameter(paramUrl.substring("QueryStringParam:".length()));
                        }
                        UriRegistry.registerDefault(nu.getUrl());

                        //
                        // Signal that Softkey handling completed here
                        //
                        return true;
                    }
                    //
                    // Is the entry itself a "Notify:" URL type ?
                    //
                    else if (paramUrl.startsWith("Notify:")) {
                        // Case 4: the entry is the Notify: URI and the target may supply the query
                        // parameters to append.
                        NotifyUri nu = new NotifyUri(paramUrl);

                        if (sTargetUrl.startsWith("QueryStringParam:")) {
                            nu.appendParameter(sTargetUrl.substring("QueryStringParam:".length()));
                        }

                        UriRegistry.registerDefault(nu.getUrl());

                        return true;
                    }
                }
            }
        }
        // Reached when no case matched, including string entries whose URLs fit none of the four
        // combinations.
        return false;
    }

    private final boolean isDialUrl(String url) {
        // Empty URLs and invalid macros are not dial URLs; a valid macro counts if any one element
        // starts with Dial:, DialLine: or SendDigits:.
        if (url.equals("")) {
            return false;
        }
        MacroUriList ml = new MacroUriList(url);
        if (!ml.isValid()) {
            return false;
        }

        // move through interior list
        ListIterator iterator = ml.getItems().listIterator();
        while (iterator.hasNext()) {
            final String s = (String) iterator.next();

            if (s.startsWith("Dial:") || s.startsWith("DialLine:") || s.startsWith("SendDigits:")) {
                return true;
            }
        }

        return false;

    }

    private final boolean isSpecialUrl(String url) {
        // Currently the same test as isNativeApplication; it decides which items the constructor
        // builds with createApplicationEntry.
        return isNativeApplication(url);
    }

    private boolean isPhoneServicesEnabled() {

        // Returns true only when the property exists, its parsed services object is non-null, and
        // that object's protocol string equals "true"; every other case gives false.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            XmlProperty prop = (XmlProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.phoneservices");

            final XmlServicesObject servicesObject = (XmlServicesObject) prop.getParsedItem();
            if (servicesObject != null) {
                if (servicesObject.getProtocol().equals("true")) {
                    return true;
                } else
                    return false;
            } else
                return false;
        } else
            return false;

    }

    private final boolean isNativeApplication(String url) {
        if (url.startsWith("Application:")) {
            // Only five exact Application: URLs qualify, plus the intercom URL when
            // ConfigLimits.isEnabled() is true; other Application: URLs are built as ordinary
            // items.
            if ((url.equals("Application:Cisco/MissedCalls")) || (url.equals("Application:Cisco/ReceivedCalls"))
                || (url.equals("Application:Cisco/PlacedCalls")) || (url.equals("Application:Cisco/PersonalDirectory"))
                || (url.equals("Application:Cisco/CorporateDirectory"))
                || ((url.equals("Application:Cisco/IntercomCalls") && ConfigLimits.isEnabled()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the MenuItem for one native Application: URL; call-history entries keep their URL as
     * data, while the two directory entries get an http or https service URL built from the
     * call-agent list.
     */
    protected final MenuItem createApplicationEntry(String url, String name, XsiResponse response) {

        MenuItem item = null;

        if (url.equals("Application:Cisco/MissedCalls")) {
            item = new MenuItem(name, "Application:Cisco/MissedCalls", CallHistoryFactory.class, "", response
                .getScreenInfo().getComponent());

        } else if (url.equals("Application:Cisco/ReceivedCalls")) {
            item = new MenuItem(name, "Application:Cisco/ReceivedCalls", CallHistoryFactory.class, "", response
                .getScreenInfo().getComponent());

        } else if (url.equals("Application:Cisco/PlacedCalls")) {
            item = new MenuItem(name, "Application:Cisco/PlacedCalls", CallHistoryFactory.class, "", response
                .getScreenInfo().getComponent());

        } else if (url.equals("Application:Cisco/IntercomCalls")) {
            // With ConfigLimits disabled no intercom item is created and null is returned; the
            // constructor does not reach this case because isNativeApplication rejects that URL
            // first.
            if (ConfigLimits.isEnabled()) {
                item = new MenuItem(name, "Application:Cisco/IntercomCalls", IntercomHistoryFactory.class, "",
                    response.getScreenInfo().getComponent());
            }
        }

        else if (url.equals("Application:Cisco/PersonalDirectory")) {

            CallAgentListProperty ccmListProperty = (CallAgentListProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.ccmlist");

            CallAgentAddress cp = ccmListProperty.findIdleEntry();
            String directoryUrl = "";

            if (cp != null) {

                // When phone services are enabled the URL uses https with port 8443, otherwise
                // http with port 8080.
                if (isPhoneServicesEnabled()) {
                    String ipAddr = "https://" + cp.getIpv4Address();

                    ipAddr = ipAddr + ":8443";
                    directoryUrl = ipAddr;
                }

                else {
                    String ipAddr = "http://" + cp.getIpv4Address();

                    ipAddr = ipAddr + ":8080";
                    directoryUrl = ipAddr;
                }
            }

            else {
                // fall back to the first entry in the list

                cp = ccmListProperty.getEntry(0);
                if (cp != null) {
                    if (isPhoneServicesEnabled()) {
                        String ipAddr = "https://" + cp.getIpv4Address();

                        ipAddr = ipAddr + ":8443";
                        directoryUrl = ipAddr;
                    }

                    else {
                        String ipAddr = "http://" + cp.getIpv4Address();

                        ipAddr = ipAddr + ":8080";
                        directoryUrl = ipAddr;
                    }

                } else {
                    if (isPhoneServicesEnabled()) {
                        String ipAddr = "https://" + "0.0.0.0";

                        ipAddr = ipAddr + ":8443";
                        directoryUrl = ipAddr;
                    } else {
                        String ipAddr = "http://" + "0.0.0.0";

                        ipAddr = ipAddr + ":8080";
                        directoryUrl = ipAddr;
                    }
                }
            }

            String macid = "SEP"
                + SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();

            directoryUrl = directoryUrl + "/ccmpd/pdCheckLogin.do?name=" + macid;

            item = new MenuItem(name, ServiceUrl.create(directoryUrl), XsiFeatureFactory.class, "", response.getScreenInfo().getComponent());
        }

        else if (url.equals("Application:Cisco/CorporateDirectory")) {

            CallAgentListProperty ccmListProperty = (CallAgentListProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.ccmlist");

            // Uses the same address choice and scheme rule as the personal directory case.
            CallAgentAddress cp = ccmListProperty.findIdleEntry();
            String directoryUrl = "";

            if (cp != null) {
                if (isPhoneServicesEnabled()) {
                    String ipAddr = "https://" + cp.getIpv4Address();

                    ipAddr = ipAddr + ":8443";
                    directoryUrl = ipAddr;
                }

                else {
                    String ipAddr = "http://" + cp.getIpv4Address();

                    ipAddr = ipAddr + ":8080";
                    directoryUrl = ipAddr;
                }
            }

            else {
                // fall back to the first entry in the list

                cp = ccmListProperty.getEntry(0);
                if (cp != null) {
                    if (isPhoneServicesEnabled()) {
                        String ipAddr = "https://" + cp.getIpv4Address();

                        ipAddr = ipAddr + ":8443";

                        directoryUrl = ipAddr;
                    }

                    else {
                        String ipAddr = "http://" + cp.getIpv4Address();

                        ipAddr = ipAddr + ":8080";
                        directoryUrl = ipAddr;
                    }

                } else {
                    if (isPhoneServicesEnabled()) {
                        String ipAddr = "https://" + "0.0.0.0";

                        ipAddr = ipAddr + ":8443";
                        directoryUrl = ipAddr;
                    } else {
                        String ipAddr = "http://" + "0.0.0.0";

                        ipAddr = ipAddr + ":8080";
                        directoryUrl = ipAddr;
                    }
                }
            }
            String username = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")
                .toString();

            // The corporate directory query names the device by its hostname property, while the
            // personal directory uses "SEP" plus the MAC address.
            directoryUrl = directoryUrl + "/ccmcip/xmldirectoryinput.jsp?name=" + username;

            item = new MenuItem(name, ServiceUrl.create(directoryUrl), XsiFeatureFactory.class, "", response.getScreenInfo().getComponent());
        }

        // Returns null only for a URL that matches none of the cases, or for the intercom URL when
        // ConfigLimits is disabled.
        return item;
    }

}
