/*
 * Runs the phone services application: it builds the overview and its menu model at start, then
 * receives pushed URIs through one push channel per URI prefix and routes them in handleUri. A
 * routed URI becomes a new menu item that is raised, goes to the focused service screen, or
 * becomes a call-agent request (dialNumber, dialLine, sendDtmf) whose result comes back through
 * sendCallInfo. The dial methods record lastUri and lastDestination, and sendCallInfo reads them,
 * so each request must set both before it asks the call agent. popupShown, set by showCallScreen,
 * changes how busyTracker is consulted and how onActiveChanged handles a returning focus.
 * Activation and focus callbacks pause, suspend and resume the overview and the page on top.
 * releaseResources undoes the queues, channels and listeners that isReadyToStart sets up.
 */
package cip.service;

import app.AppEvent;
import app.ApplicationEnvironment;
import app.ApplicationState;
import app.InputMode;
import app.ListenedFeature;
import app.NavigationKey;
import cip.callagent.CallAction;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentInterface;
import cip.callagent.CallAgentListener;
import cip.callagent.CallDirection;
import cip.callagent.CallInfoListener;
import cip.callagent.CallInfoMessageSink;
import cip.callagent.CallParty;
import cip.callagent.CallInfoSender;
import cip.callagent.CallState;
import cip.callagent.CtiResult;
import cip.cfg.XmlServiceObject;
import cip.comp.CallItem;
import call.dir.CallHistoryItem;
import call.dir.DirectoryEntry;
import call.dir.XsiFactory;
import cip.authui.MenuItem;
import cip.authui.MenuModel;
import cip.authui.SoftKeyScreen;
import cip.authui.SoftKeyActions;
import cip.authui.ItemGroup;
import device.http.HttpInterface;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.PushChannel;
import cip.push.UriListener;
import cip.push.PushUriHandler;
import cip.push.UriSink;
import cip.push.XmlPushListener;
import cip.push.PushRequest;
import cip.push.QueueHandle;
import cip.push.ServicesPushHandler;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;
import elrovio.xml.XmlDeviceCapsResponseObject;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlErrorObject;
import elrovio.xml.XmlGetDeviceCapsObject;
import cip.xsi.XsiApplication;

/**
 * Main interface to Phone Services.
 * 
 */
public final class Services extends XsiApplication
implements CallInfoListener, PushUriHandler, XmlPushListener, cip.g3.userio.KeyListener {
    /**
     * Feature returned by getListenedFeature, titled with localized string 390; the other
     * constructor arguments are passed through as given.
     */
    private ListenedFeature menuTitle = new ListenedFeature(
            LocalizedStrings.getString(390), 2, true, 0,
            null, 3012);

    /**
     * Set by sendCallInfo when it shows the connected-call screen. While it is set, handlePush
     * drops every push except getInitTask's, and that push clears it.
     */
    private boolean awaitingCallResult = false;

    // Idle Screen Monitoring Objects
    private IdlePhoneMonitor busyTracker;
    /**
     * Set only by showCallScreen. While set, isBusyTrackerActive defers to busyTracker.
     * handleUri, onSetActive and clearPopupShown clear it.
     */
    private boolean popupShown; // last popup displayed was pushed
    // =======Objects and variables used by dialNumber, dialLine and sendDtmf ==============
    private String lastDestination;
    /**
     * URI of the last Dial, DialLine or SendDigits request; on a FAILED call result, sendCallInfo
     * checks its prefix to decide whether to close the application. lastDestination above it holds
     * that request's number and is reset to "" after each call result.
     */
    private String lastUri;
    /**
     * Queue wrapping a CallInfoMessageSink on this object. Each call-agent request first sets it
     * as the app listener so results reach sendCallInfo. releaseResources clears the listener
     * before it destroys this queue.
     */
    private CallInfoSender callAgentHandle;
    private CallAgentInterface callAgentInterface;
    /**
     * Queue wrapping a UriSink on this object; every PushChannel field is built on it, so it must
     * exist before any of them.
     */
    private UriListener pushHandler2;
    /**
     * Queue for ServicesPushHandler, also made the default XML listener of soft key screens until
     * releaseResources clears it.
     */
    private QueueHandle queueHandler;
    /**
     * Each channel binds one URI prefix to pushHandler2; all are opened in isReadyToStart and each
     * is closed in releaseResources.
     */
    private PushChannel httpsHandler;
    private PushChannel httpHandler;
    private PushChannel editDialHandler;
    private PushChannel midletSuiteHandler;
    private PushChannel midletHandler;
    private PushChannel dialHandler;
    private PushChannel dialLineHandler;
    private PushChannel sendDigitsHandler;
    private PushChannel contextServicesHandler;
    /** The main menu's Services entry ("Key:Services") opens or closes the services menu. */
    private PushChannel servicesKeyHandler;
    /** The Services key does the same. */
    private cip.g3.userio.KeyListener servicesKeyListener;

    /**
     * Registers the two BLF properties only when they are absent, so existing values survive a
     * reload. blfenabled defaults to false, and blfsupported defaults to whatever
     * ServiceUtil.isEnabled returns at preload. The base class's preload result is returned
     * unchanged.
     */
    @Override
    protected boolean onPreload() {
        // register the BLF properties with their defaults if they are missing
        if (!SystemManager.getPropertyManager()
                .propertyExists("device.config.blfenabled")) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                    "device.config.blfenabled", true);
        }
        if (!SystemManager.getPropertyManager()
                .propertyExists("device.config.blfsupported"))
            SystemManager.getPropertyManager().addProperty(
                    new BooleanProperty(ServiceUtil.isEnabled()), 
                    "device.config.blfsupported");

        return super.onPreload();
    }

    @Override
    protected boolean isReadyToStart() {
        // The view and menuModel fields are both taken from the overview, so it must be built
        // before they are read and before it is started.
        overview = new XsiOverview(this, ServicesComponentFactory.INSTANCE, null);
        view = overview.getView();
        menuModel = (MenuModel) overview.getModel();
        overview.start();
        SoftKeyScreen.setDispatchClasses(ServiceUtil.documentClasses());
        // Push handler and call-info queues are created before the push channels, the soft key
        // default and the call-agent listener that depend on them.
        queueHandler = (QueueHandle) getQueueManager().createMessageQueue(
                new ServicesPushHandler(this), XmlPushListener.QUEUE_KEY);
        SoftKeyScreen.setDefaultXmlListener(queueHandler);
        callAgentHandle = (CallInfoSender) getQueueManager().createMessageQueue(
                new CallInfoMessageSink(this), CallInfoListener.LISTENER_ID);
        // The call agent interface is looked up once here from the system registry and reused by
        // every dial and digits request.
        callAgentInterface = (CallAgentInterface) SystemManager
                .getRegisteredInterface(CallAgentInterface.class).getInterface(CallAgentInterface.class);
        // The custom HTTP headers are computed only here, at start.
        setHttpHeaders();
        // Must come before the channels below, since each one is built on this queue.
        pushHandler2 = (UriListener) getQueueManager().createMessageQueue(
                new UriSink(this), UriListener.FAMILY);
        httpsHandler = new PushChannel(pushHandler2, "https:");
        httpHandler = new PushChannel(pushHandler2, "http:");
        editDialHandler = new PushChannel(pushHandler2, "EditDial:");
        midletSuiteHandler = new PushChannel(pushHandler2, "midletsuite:");
        midletHandler = new PushChannel(pushHandler2, "midlet:");
        dialHandler = new PushChannel(pushHandler2, "Dial:");
        dialLineHandler = new PushChannel(pushHandler2, "DialLine:");
        sendDigitsHandler = new PushChannel(pushHandler2, "SendDigits:");
        // The busy tracker is created here; handleUri, handleUriWithCode and the popup methods use
        // it, and releaseResources stops it.
        busyTracker = new IdlePhoneMonitor(this);
        contextServicesHandler = new PushChannel(pushHandler2, "ContextServices:");
        servicesKeyHandler = new PushChannel(pushHandler2, "Key:Services");
        // A proxy queue stands between the input manager and onKey. It is registered for the
        // Services key only, so onKey sees no other key type.
        servicesKeyListener = (cip.g3.userio.KeyListener) getQueueManager().createMessageQueue(
                new cip.g3.userio.KeyListenerProxy(this), cip.g3.userio.KeyListener.INTERFACE_ID);
        inputManager().addKeyListener(servicesKeyListener, cip.g3.userio.InputManager.KEY_SERVICES);
        // A DSCP value change reaches propertyChanged, which passes it to the HTTP interface's
        // changeTos.
        SystemManager.getPropertyManager().addListener(this,
                "device.config.io.dscp.services");
        SystemManager.getPropertyManager().addListener(propertyListener, 
                                                       "device.settings.config.phoneservices");
        // Start does not fail when the MIDlet manager cannot be loaded; this method returns true
        // in every case.
        loadMidletManager();
        return true;
    }

    /**
     * Builds three CRLF-terminated header lines: model name, SDK version, and a display line of
     * width, height, padding and C or G. For example, width 320, height 240, padding 24 with the
     * factory enabled gives "320,240,24,C". A missing model property is logged, and the header is
     * then sent with an empty value.
     */
    private void setHttpHeaders() {
        String model = "";
        try {
            model = ((StringProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.modelnumber")).getValue();
        } catch (PropertyException e) {
            if (ServicesLog.isLoggable(LogLevel.ERROR))
                ServicesLog.debugLogger.error(getClass().getName(), "?",
                        "Could not find such property: device.settings.modelnumber");
        }

        StringBuffer headers = new StringBuffer();
        headers.append("x-ElroVioPhoneModelName: " + model + "\r\n");
        headers.append("x-ElroVioPhoneSDKVersion: 8.5.1\r\n");
        headers.append("x-ElroVioPhoneDisplay: ");
        headers.append(((ServicesComponentFactory) ServicesComponentFactory.INSTANCE).getWidth() + ",");
        headers.append(((ServicesComponentFactory) ServicesComponentFactory.INSTANCE).getHeight() + ",");
        headers.append(((ServicesComponentFactory) ServicesComponentFactory.INSTANCE).getPadding() + ",");
        // C when the component factory reports enabled, G otherwise.
        headers.append(((ServicesComponentFactory) ServicesComponentFactory.INSTANCE).isEnabled() ? "C" : "G");
        headers.append("\r\n");
        if (ServicesLog.isLoggable(LogLevel.INFO)) {
            ServicesLog.debugLogger.info(getClass().getName(), "?", "Custom HTTP headers: " +
                    headers);
        }
        // The whole block goes to the HTTP interface as one string, and the Accept header is
        // replaced along with it.
        HttpInterface httpInterface = (HttpInterface) SystemManager.getRegisteredInterface(
                HttpInterface.class).getInterface(HttpInterface.class);
        httpInterface.setCustomHttpHeaders(headers.toString());
        httpInterface.setAcceptHeader("x-ElroVioPhone/*, text/*,image/png,*/*");

    }

    /**
     * Reads a class name from the MIDlet manager property and loads it with Class.forName, which
     * also runs its static initialisation. Any failure reading the property leaves it null and
     * skips loading. A class that fails to load is only logged at WARN.
     */
    private void loadMidletManager() {
        Property managerProperty = null;
        try {
            managerProperty = SystemManager.getPropertyManager().getProperty(
                    "device.midp.midletmanager");
        } catch (Exception ex) {
        }
        if (managerProperty != null) {
            String managerClassName = ((StringProperty) managerProperty).getValue();
            try {
                Class.forName(managerClassName);
            } catch (Exception ex) {
                if (ServicesLog.isLoggable(LogLevel.WARN)) {
                    ServicesLog.debugLogger.warn(getClass().getName(), "?", "Unable to load " +
                            "MIDletManager");
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        // Stops the tracker first, then closes every push channel opened in isReadyToStart.
        busyTracker.stop();
        httpHandler.close();
        httpsHandler.close();
        editDialHandler.close();
        midletSuiteHandler.close();
        midletHandler.close();
        dialHandler.close();
        dialLineHandler.close();
        sendDigitsHandler.close();
        contextServicesHandler.close();
        servicesKeyHandler.close();
        // The key listener is removed from the input manager before its queue is destroyed.
        inputManager().removeKeyListener(servicesKeyListener, cip.g3.userio.InputManager.KEY_SERVICES);
        getQueueManager().destroyQueue((cip.sys.MessageSource) servicesKeyListener);
        SystemManager.getPropertyManager().removeListener(this, "device.config.io.dscp.services");
        // The phone services listener is removed only when the property still exists; a
        // PropertyException here is logged at DEBUG and release continues.
        try {
            if(SystemManager.getPropertyManager().propertyExists(
                                                                 "device.settings.config.phoneservices")) {
                SystemManager.getPropertyManager().removeListener(propertyListener, 
                                                                  "device.settings.config.phoneservices");
            }
        } catch(PropertyException e) {
            if(ServicesLog.isLoggable(LogLevel.DEBUG)) 
                ServicesLog.debugLogger.debug(getClass().getName(), "?", e.toString());        
        }
        // The call-agent app listener is cleared before its queue is destroyed.
        callAgentInterface.clearAppListener(callAgentHandle);
        getQueueManager().destroyQueue(callAgentHandle);
        getQueueManager().destroyQueue(pushHandler2);
        getQueueManager().destroyQueue(queueHandler);
        SoftKeyScreen.clearDefaultXmlListener();
    }

    /**
     * Toggles the services. In focus, it closes with APPLICATIONKEY_INACTIVE. When not active, it
     * marks the services opened by the user, loads them, then either schedules localized string
     * 1098 (when needsMenuItems is true) or shows the menu with the first service item (messages
     * provisioned) or the provisioned item, and raises. Active but out of focus, it only raises.
     */
    private void isHttpsEnabled() {
        if (isInFocus()) {
            requestToClose(ApplicationState.APPLICATIONKEY_INACTIVE);
        } else if (!isActive()) {
            setOpenedByUser(true);
            loadServices();
            boolean isProvisioningDone = needsMenuItems();
            boolean matchesCurrentItem = isMessagesProvisioned();
            if (isProvisioningDone) {
                // With this branch the menu is not made visible and the application is not raised.
                scheduleAlarm(LocalizedStrings.getString(1098), 4000L, 0);
            } else {
                menuModel.setVisible(true);
                dropItemOfAClosedPage();
                if (matchesCurrentItem) {
                    // When the first service item carries the voicemail application URI,
                    // onMessagesInactive handles it and the method returns without raising.
                    if (((MenuItem)serviceMenu.items.get(0)).data.equals("Application:Cisco/Voicemail")) {
                        onMessagesInactive();
                        return;
                    } else 
                        menuModel.setItem((MenuItem)serviceMenu.items.get(0));           
                } else 
                    menuModel.setItem(getProvisionedMenuItem());
                raise();
            }
        } else {
            raise();
        }
    }

    /**
     * Looked up from the system registry on every call rather than cached.
     */
    private static cip.g3.userio.InputManager inputManager() {
        return (cip.g3.userio.InputManager) SystemManager.getRegisteredInterface(
                cip.g3.userio.InputManager.class).getInterface(cip.g3.userio.InputManager.class);
    }

    /** The Services key pressed: as the application key. */
    @Override
    public void onKey(int type, int index, cip.g3.userio.KeyState state) {
        // Only a press of the Services key at index 1 acts; other indexes and key states are
        // ignored.
        if (type == cip.g3.userio.InputManager.KEY_SERVICES && index == 1 && state == cip.g3.userio.KeyState.PRESSED) {
            isHttpsEnabled();
        }
    }

    protected String getApplicationName() {
        return "services";
    }

    @Override
    protected ListenedFeature getListenedFeature() {
        return menuTitle;
    }

    @Override
    protected String getInitTask() {
        // Also the one push handlePush accepts while awaitingCallResult is set.
        return "Init:Services";
    }

    @Override
    protected void onAppEvent(AppEvent event) {
        // Every application event takes the same toggle path as the Services key.
        isHttpsEnabled();
    }

    @Override
    public void handleUri(final java.lang.String uri, PushRequest request) {
        // The Services key push returns before the popup flag and busy tracker are reset, so a
        // shown pushed popup stays marked.
        if (uri.equals("Key:Services")) {
            isHttpsEnabled();
            request.addItem(uri, "Success", 0);
            return;
        }
        // Any other URI ends a pushed popup's state.
        popupShown = false;
        busyTracker.reset();
        boolean internalRequest = false;
        // The ContextServices prefix is stripped once, so "ContextServices:Dial:123" is routed and
        // answered as "Dial:123".
        String realUri = uri;
        if (realUri.startsWith("ContextServices:")) {
            realUri = realUri.substring("ContextServices:".length());
        }
        if (realUri.startsWith("Application:")) {
            // An Application URI opens as a new item when the services are inactive or
            // isServiceVisible holds; otherwise it goes to the focused screen with raising
            // allowed.
            boolean isNewItem = !isActive() || isServiceVisible(realUri, (XmlServiceObject) null);
            if (isNewItem) {
                String appName = resolveServiceLabel(realUri, "", "");
                Object cls = null;
                MenuItem newItem = createInternalMenuItem(realUri, appName);
                // With no internal item for the URI, a resource item named from the URI is built,
                // and its component starts disabled.
                if (newItem == null) {
                    ResourceUri ru = (ResourceUri)ServiceUrl.create(realUri);
                    appName = ru.getName();
                    newItem = new MenuItem(appName, ru, XsiFeatureFactory.class, "", 
                            ServicesComponentFactory.INSTANCE, 0);
                    newItem.getComponent().setEnabled(false);
                } 
                menuModel.setVisible(true);
                menuModel.setItem(newItem);
                raise();
            } else 
                dispatchToFocusComponent(realUri, request, true);
        } else if (realUri.startsWith("EditDial:")) {
            if (!isActive()) {
                // The number is everything after the first colon; for example, "EditDial:5551234"
                // shows "5551234" as a call history entry.
                String copiedNumber = realUri.substring(realUri.indexOf(':') + 1, realUri.length());
                menuModel.setVisible(true);
                menuModel.setItem(new MenuItem(0, copiedNumber, 
                        new CallHistoryItem(copiedNumber, "", null), XsiFactory.class,
                        LocalizedStrings.getString(762), ServicesComponentFactory.INSTANCE, 0, 0));
                menuModel.show();
                raise();
            } else {
                dispatchToFocusComponent(realUri, request, true);
            }
        } else if (realUri.startsWith("Dial:")) {
            DialUri dialUri = new DialUri(realUri);
            // An unparsable Dial URI is answered "Invalid URI" with code 1 and returns, so no
            // Success item is added.
            if (!dialUri.parse()) {
                if (ServicesLog.isLoggable(LogLevel.WARN)) {
                    ServicesLog.debugLogger.warn(getClass().getName(), "?", "Services::uri"
                            + "Fired--" + "(DialURI parse Failed--" + realUri + ")" + "\n");
                }
                request.addItem(realUri, "Invalid URI", 1); // ERROR code
                return;
            }
            // Inactive, the number is dialled at once. Active, the focused screen gets the URI
            // without the application being raised.
            if (!isActive()) {
                dialNumber(realUri, dialUri);
            } else {
                dispatchToFocusComponent(realUri, request, false);
            }
        } else if (realUri.startsWith("DialLine:")) {
            int posA = realUri.indexOf(':');
            int posB = realUri.indexOf(':', realUri.lastIndexOf(':') - 1);
            int line = -1;
            if (posB > posA) {
                try {
                    line = Integer.parseInt(realUri.substring(posA + 1, posB));
                } catch (NumberFormatException e) {
                    line = -1;
                }
            }
            // A missing, non-numeric or negative line is rejected as "Invalid URI".
            if (line < 0) {
                if (ServicesLog.isLoggable(LogLevel.WARN)) {
                    ServicesLog.debugLogger.warn(getClass().getName(), "?", "Services::uri"
                            + "Fired--" + "(DialLine parse Failed--" + realUri + ")" + "\n");
                }
                request.addItem(realUri, "Invalid URI", 1); // ERROR code
                return;
            }
            CallAgent callAgent = CallAgent.getInstance();
            // For a line that is not available, the line is still routed to the application with
            // an empty destination, and the push is answered "BusyError" with code 0.
            if (!callAgent.isLineAvailable(line)) {
                callAgent.routeLineToApp(line, "");
                request.addItem(realUri, "BusyError", 0); // BUSY code
                return;
            }
            if (!isActive()) {
                // dialLine parses the URI again the same way; it relies on the checks above having
                // passed.
                dialLine(realUri);
            } else {
                dispatchToFocusComponent(realUri, request, false);
            }
        } else if (realUri.startsWith("SendDigits:")) {
            SendDigitsUri sendDigitsUrl = new SendDigitsUri(realUri);
            if (!sendDigitsUrl.parseUri()) {
                if (ServicesLog.isLoggable(LogLevel.ERROR))
                    ServicesLog.debugLogger.error(getClass().getName(), "uriFired",
                            "SendDigits parse Failed--" + realUri);
                request.addItem(realUri, "Invalid URI", 1); // ERROR code
                return;
            }
            // The push request goes on to the call agent with the digits, so internalRequest stops
            // a Success item being added here.
            sendDtmf(realUri, sendDigitsUrl, request);
            internalRequest = true;
        } else {
            // With no focused component, the URI opens as a new item and the application is
            // raised (the item's page is fetched when its screen opens). The menu stays visible
            // only for .jad paths.
            if (getFocusScreen() == null) {
                if (ParameterizedUrl.parsePath(realUri).endsWith(".jad")) { // JME App
                    menuModel.setVisible(true);
                } else {
                    menuModel.setVisible(false);
                }
                menuModel.setItem(new MenuItem(LocalizedStrings.getString(390),
                        ServiceUrl.create(realUri),
                        XsiFeatureFactory.class, "", ServicesComponentFactory.INSTANCE, 0));
                menuModel.show();
                raise();
            } else {
                // A focused screen whose requestor is still busy gets nothing. The push is
                // answered 503 with error object 4 and no Success item.
                if (hasPendingFocusRequest()) {
                    if (ServicesLog.isLoggable(LogLevel.INFO))
                        ServicesLog.debugLogger.info(getClass().getName(), "?",
                                "Services::uriFired--(" + realUri + ")" +
                                " -> IGNORING REQUEST. There" +
                                " is a pending request");
                    request.respondWithStatus(new XmlErrorObject(4), 503);
                    return;
                }
                dispatchToFocusComponent(realUri, request, true);
            }
        }
        // Reached by every path that did not return early, including dispatches that found no
        // focused screen.
        if (!internalRequest) request.addItem(realUri, "Success", 0);
    }

    /**
     * Without an overview or focused screen it only logs. When the calling thread's group carries
     * a MIDlet, the menu item is replaced first: a new page item for http and https URIs,
     * otherwise the first service item or the provisioned item. The focused screen then handles
     * the URI. Raising happens only when out of focus, not MIDlet-handled, and isVisible is true.
     */
    private void dispatchToFocusComponent(final String realUri, PushRequest request, boolean isVisible) {
        if ((overview == null) || (getFocusScreen() == null)) {
            if (ServicesLog.isLoggable(LogLevel.WARN)) {
                ServicesLog.debugLogger.warn(getClass().getName(), "?", "URI post will " +
                        "not be processed, focuscomponent NULL");
            }
            return;
        }

        boolean processedByFocusComponent = false;
        Object midlet = ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getMidlet();
        if (midlet != null) {
            if (ServicesLog.isLoggable(LogLevel.DEBUG))
                ServicesLog.debugLogger.debug(getClass().getName(), "processedByFocusComponent",
                        "uri=" + realUri + " obj=" + midlet);
            if (realUri.startsWith("http:") || realUri.startsWith("https:")) {
                menuModel.setItem(new MenuItem(LocalizedStrings.getString(390),
                        ServiceUrl.create(realUri),
                        XsiFeatureFactory.class, "", ServicesComponentFactory.INSTANCE, 0));
            } else {
                if (isMessagesProvisioned()) 
                    menuModel.setItem((MenuItem)serviceMenu.items.get(0));           
                else 
                    menuModel.setItem(getProvisionedMenuItem());
            }
            processedByFocusComponent = true;
        }
        // The focused screen is read again after the menu item may have been replaced above; when
        // none is left, only a debug line is logged.
        if (getFocusScreen() != null) {
            getFocusScreen().handleUri(realUri, request);
        } else if (ServicesLog.isLoggable(LogLevel.DEBUG))
            ServicesLog.debugLogger.debug(getClass().getName(), "processedByFocusComponent",
                    "task=" + overview + " focus=" + getFocusScreen() + " view=" + overview.getView());
        if (!isInFocus() && !processedByFocusComponent && isVisible) {
            raise();
        }
    }

    /**
     * The service screen on top of the overview (the focused component), or null; a screen closed
     * with the application (its page stopped) has no focus.
     */
    private XsiServiceModel getFocusScreen() {
        final cip.comp.ComponentView top = (overview == null) ? null : overview.getTopView();
        return (top instanceof XsiServiceModel && ((XsiServiceModel) top).isActive()) ? (XsiServiceModel) top : null;
    }

    /**
     * Finds the requestor registered under the focused screen's application id; a busy requestor
     * counts as a pending request, and no requestor counts as none.
     */
    private boolean hasPendingFocusRequest() {
        if ((overview == null) || (getFocusScreen() == null)) {
            return false;
        }
        XsiRequestor xsiRequestor = XsiRequestor.getInstance(
                getFocusScreen().getApplicationProxy().getApplication().getAppId());
        if (xsiRequestor == null) return false;
        return xsiRequestor.isBusy();
    }

    @Override
    public void handleUriWithCode(String uri, int delayMode, PushRequest request) {
        // Mode 1 hands the URI to the busy tracker and answers Success at once. Mode 0, or any
        // mode while the tracker reports the phone active, is handled now. Any other mode
        // otherwise is answered "Busy"; for example, mode 2 with the phone not active.
        if (delayMode == 1) {
            busyTracker.sendOrDefer(uri);
            request.addItem(uri, "Success", 0);
        } else if ((delayMode == 0) || busyTracker.isPhoneActive()) {
            handleUri(uri, request);
        } else {
            request.addItem(uri, "Busy", 0); //BUSY code
        }
    }

    //=========External Calling methods========================

    private void dialNumber(String uri, DialUri dialUri) {
        // The URI and number are recorded and the app listener is set before the call starts, so
        // sendCallInfo can act on the result.
        lastUri = uri;
        callAgentInterface.setAppListener(callAgentHandle);
        lastDestination = dialUri.getNumber();
        callAgentInterface.startExternalAppCall(lastDestination, dialUri.getDisplayName(),
                dialUri.getUseExternalAppUi(), dialUri.getAudibleFeedback());
    }

    private void dialLine(String uri) {
        lastUri = uri;
        lastDestination = uri.substring(uri.lastIndexOf(':') + 1);
        int posA = uri.indexOf(':');
        int posB = uri.indexOf(':', uri.lastIndexOf(':') - 1);
        int line = Integer.parseInt(uri.substring(posA + 1, posB));
        callAgentInterface.setAppListener(callAgentHandle);
        callAgentInterface.routeLineToApp(line, lastDestination);
    }

    /**
     * The URI and push request travel with the digits to the call agent, which receives the
     * request that handleUri did not answer.
     */
    private void sendDtmf(String uri, SendDigitsUri sendDigitsUrl, PushRequest pushRequest) {
        lastUri = uri;
        callAgentInterface.setAppListener(callAgentHandle);
        callAgentInterface.sendExternalDigits(sendDigitsUrl.getDigits(), sendDigitsUrl.getAppId(),
                sendDigitsUrl.getAudibleFeedback(),
                uri, pushRequest);
    }

    /**
     * FAILED closes the application only when lastUri is none of the dial or digits URIs.
     * SUCCEEDED while inactive shows the active-call screen for a connected call, or ends the call
     * in any other state. BUSY shows localized string 532 timed and gives up the focus. The
     * destination is cleared after every result, after endCallForApp has used it.
     */
    @Override
    public void sendCallInfo(CtiResult ctiResult, CallParty callInfo, CallState callState,
            String callId) {
        if (ctiResult.equals(CtiResult.FAILED)) {
            if (!lastUri.startsWith("Dial:") && !lastUri.startsWith("DialLine:") &&
                    (!lastUri.startsWith("SendDigits:"))) {
                requestToClose(ApplicationState.FEATURE_INACTIVE);
            }
        } else if (ctiResult.equals(CtiResult.SUCCEEDED)) {
            if ( !isActive() ) {
                if (callState == CallState.connected) {
                    String callTitle = getCallTitle(callInfo);
                    menuModel.setVisible(true);
                    menuModel.setItem(new MenuItem(0, LocalizedStrings.ACTIVE_CALL_TITLE.format(
                            callTitle), new ServiceOption(lastDestination, callId,
                            false), 
                            BusyLineFactory.class,  
                            LocalizedStrings.ACTIVE_CALL_TITLE.format(callTitle), ServicesComponentFactory.INSTANCE, 0, 0));
                    // From here handlePush ignores pushes until the init task arrives.
                    awaitingCallResult = true;
                    menuModel.show();
                    raise();
                } else {
                    callAgentInterface.endCallForApp(callId, lastDestination, CallAction.DEFAULT);
                }
            }
        } else if (ctiResult.equals(CtiResult.BUSY)) {
            overview.getView().getApplicationProxy().showTimed(LocalizedStrings.getString(532), 3000, 5);
            requestToLoseFocus(ApplicationState.FEATURE_INACTIVE);
        }
        lastDestination = "";
    }

    /**
     * Outgoing calls are titled from the called party and others from the calling party. An empty
     * display name falls back to the address.
     */
    private String getCallTitle(CallParty callInfo) {
        String title;
        String displayName;
        String address;
        if (callInfo.direction.equals(CallDirection.OUTBOUND)) {
            displayName = callInfo.calledParty.name;
            address = callInfo.calledParty.number;
        } else {
            displayName = callInfo.callingParty.name;
            address = callInfo.callingParty.number;
        }

        // An empty name falls back to the number. For example, an outbound call to "1001" with no
        // name is titled OUTGOING_CALL_TITLE formatted with "1001".
        if (displayName.equals("") == true) {
            if (callInfo.direction.equals(CallDirection.OUTBOUND)) {
                title = LocalizedStrings.OUTGOING_CALL_TITLE.format(address);
            } else {
                title = LocalizedStrings.INCOMING_CALL_TITLE.format(address);
            }
        } else {
            if (callInfo.direction.equals(CallDirection.OUTBOUND)) {
                title = LocalizedStrings.OUTGOING_CALL_TITLE.format(displayName);
            } else {
                title = LocalizedStrings.INCOMING_CALL_TITLE.format(displayName);
            }
        }
        return title;
    }

    @Override
    public void onXmlPush(XmlDocument xmldocument, PushRequest pushrequest) {
        // A device capabilities query is answered directly and leaves the menu alone; every other
        // document opens as a new page item.
        if (xmldocument.getClass() == XmlGetDeviceCapsObject.class) {
            pushrequest.respondWith(new XmlDeviceCapsResponseObject());
        } else {
            menuModel.setVisible(true);
            menuModel.setItem(new MenuItem(LocalizedStrings.getString(390), xmldocument,
                    XsiFeatureFactory.class, "", ServicesComponentFactory.INSTANCE, 0));
            raise();
            // The item's status here is upper-cased "SUCCESS", unlike the "Success" used by
            // handleUri.
            pushrequest.addItem(xmldocument.toString(), "Success".toUpperCase(), 0);
        }

    }

    void showCallScreen(ParameterizedUrl url) {
        // Same as showIncomingScreen except for this flag, which later changes isBusyTrackerActive
        // and the next refocus in onActiveChanged.
        popupShown = true;

        menuModel.setVisible(true);
        menuModel.setItem(new MenuItem(LocalizedStrings.getString(390), url,
                XsiFeatureFactory.class, "", ServicesComponentFactory.INSTANCE, 0));
        raise(); 
    }

    void showIncomingScreen(ParameterizedUrl url) {
        menuModel.setVisible(true);
        menuModel.setItem(new MenuItem(LocalizedStrings.getString(390), url,
                XsiFeatureFactory.class, "", ServicesComponentFactory.INSTANCE, 0));
        raise();
    }

    /**
     * overview is always suspended first. Deactivation, or a pushed popup coming back to the focus
     * of the still active application, resets and pauses everything; otherwise (activation, the
     * raise that shows a pushed popup among them) it resumes. Opened-by-user is cleared only on
     * deactivation.
     */
    @Override
    protected void onActiveChanged(ApplicationEnvironment EnviromentObject, boolean active) {
        overview.suspend();
        // A refocus while popupShown and wasActive are both set takes the reset path even though
        // active is true, ending the pushed popup's display.
        if (!active || (popupShown && wasActive)) {
            popupShown = false;
            busyTracker.reset();
            lowerFully();
            menuModel.hide();
            view.submit();
            setActive(false, inactiveState);
            overview.pause();
            // Only a real deactivation clears opened-by-user; ending a popup keeps it.
            if (!active)
                setOpenedByUser(false);
        } else {
            // a page its application closed while out of focus (App:Close under the main menu)
            // missed the close of lostFocus: it closes now, so it opens anew (fetched, its header drawn)
            if (!wasActive && overview.getTopView() instanceof XsiServiceModel) {
                ((XsiServiceModel) overview.getTopView()).close();
            }
            // Resumed only after a page closed out of focus has been closed, so that page reopens
            // fresh.
            overview.resume();
            if (overview.getTopView() instanceof XsiServiceModel && !((XsiServiceModel) overview.getTopView()).isShown()) {
                ((XsiServiceModel) overview.getTopView()).show();
                // a page paused as its application was minimised takes its pushes again
                ((XsiServiceModel) overview.getTopView()).onRestart();
            } else if (overview.getTopView() instanceof call.dir.CallHistoryHost && !overview.getTopView().isShown()) {
                // a call list let go as the focus went (XsiApplication.lostFocus) is activated anew
                overview.activate();
            }
        }
    }

    /**
     * A screen opened from a page that is no page itself (a call list) and took itself away (Back)
     * uncovers the page, which resumes (its rows, soft keys and prompt), as a page uncovered by a
     * page taken away does; with no page under it (a pushed edit dial's Close or Dial) the services
     * close. A row that made the services inactive (the voicemail's) closes them.
     * The login form of a page's request (HTTP 401) uncovers it without a reload; its Cancel takes
     * away a page that had nothing else to show and redraws another's keys and prompt.
     */
    @Override
    protected void featureInvoked(AppEvent f, int type) {
        // The top view and the active state are captured before the base class handles the event,
        // since the screen may remove itself during that call.
        final Object top = (overview == null) ? null : overview.getTopView();
        final boolean running = isActive();
        super.featureInvoked(f, type);
        closeIfMadeInactive(running);
        // The view left on top after the event; the screen it uncovered, if any.
        final Object under = (overview == null) ? null : overview.getTopView();
        // a screen that is no page (a call list, a pushed edit dial) took itself away
        final boolean screenGone = top instanceof cip.authui.ListScreen && !(top instanceof XsiServiceModel)
                && ((cip.authui.ListScreen) top).isRemoved();
        if (top instanceof HttpAuthenticationScreen && ((HttpAuthenticationScreen) top).isRemoved()
                && under instanceof XsiServiceModel && ((XsiServiceModel) under).isActive()) {
            // the login form went (Save or Cancel): its page's keys are on the bar again, and its
            // Cancel is the page's (it ends the page's request, which a reload would only ask again)
            if (f.getData() == SoftKeyActions.CANCEL) {
                ((XsiServiceModel) under).delegate.onSoftKeyInvoked(f, type);
                if (((XsiServiceModel) under).delegate.displayable == null) {
                    // a page that had nothing but this answer to show (one pushed at idle) goes
                    ((XsiServiceModel) under).removeMe();
                    return;
                }
                // a page that shows something (a menu) puts back its soft keys and prompt (only Back was left)
                ((XsiServiceModel) under).delegate.refreshDisplay();
            }
            ((XsiServiceModel) under).setDynamicFeatures(((XsiServiceModel) under).getDynamicFeatures());
        } else if (screenGone && under instanceof XsiServiceModel && ((XsiServiceModel) under).isActive()) {
            ((XsiServiceModel) under).resume();
        } else if (screenGone && under == null && isActive()) {
            // A list screen gone with nothing under it, while still active, closes the services.
            requestToClose(ApplicationState.FEATURE_INACTIVE);
        }
    }

    /**
     * Another application takes the focus: the overview's pages and MIDlets pause until the focus
     * comes back (onActiveChanged resumes them), the page in front as when minimised (a directory
     * page's entry no longer dialled by the hook switch); a closed application was paused as it closed.
     */
    @Override
    protected void lostFocus(ApplicationEnvironment env, int priority) {
        // Pausing applies only while active; an inactive application was paused as it closed.
        if (isActive()) {
            overview.pause();
            if (overview.getTopView() instanceof XsiServiceModel) {
                ((XsiServiceModel) overview.getTopView()).onPause();
            }
        }
        // a page closed by its application (App:Close) closes in XsiApplication.lostFocus
        super.lostFocus(env, priority);
    }

    /**
     * Minimised (App:Minimize), the application keeps running without the focus: its page pauses
     * (as when its application is suspended), giving back its push handlers, so that a page pushed
     * meanwhile is shown as one pushed at idle; the page takes them again when the focus comes back.
     */
    @Override
    protected void minimized(ApplicationEnvironment env) {
        // The base class handles minimising first; then only a page on top is paused.
        super.minimized(env);
        if (overview.getTopView() instanceof XsiServiceModel) {
            ((XsiServiceModel) overview.getTopView()).onPause();
        }
    }

    /**
     * Without a pushed popup it reports false whatever the tracker's state.
     */
    protected boolean isBusyTrackerActive() {
        if (popupShown) {
            return busyTracker.isIdleActive();
        } else {
            return false;
        }
    }

    /**
     * Resets the tracker only when the flag was set, so repeated calls do nothing more.
     */
    protected void clearPopupShown() {
        if (popupShown) {
            popupShown = false;
            busyTracker.reset();
        }
    }

    @Override
    protected void setHelpIndexes() {
        // help indexes for the keypad and navigation features of this application
        getKeypadFeature(InputMode.KEY_0).setHelpIndex(3000);
        // Keypad help indexes run 3000 to 3011 for keys 0 to 9, star and pound in that order.
        getKeypadFeature(InputMode.KEY_1).setHelpIndex(3001);
        getKeypadFeature(InputMode.KEY_2).setHelpIndex(3002);
        getKeypadFeature(InputMode.KEY_3).setHelpIndex(3003);
        getKeypadFeature(InputMode.KEY_4).setHelpIndex(3004);
        getKeypadFeature(InputMode.KEY_5).setHelpIndex(3005);
        getKeypadFeature(InputMode.KEY_6).setHelpIndex(3006);
        getKeypadFeature(InputMode.KEY_7).setHelpIndex(3007);
        getKeypadFeature(InputMode.KEY_8).setHelpIndex(3008);
        getKeypadFeature(InputMode.KEY_9).setHelpIndex(3009);
        getKeypadFeature(InputMode.KEY_STAR).setHelpIndex(3010);
        getKeypadFeature(InputMode.KEY_POUND).setHelpIndex(3011);

        // Navigation uses 3013 and 3014 for up and down, and 3044 and 3045 for left and right.
        getNavigationFeature(NavigationKey.UP).setHelpIndex(3013);
        getNavigationFeature(NavigationKey.DOWN).setHelpIndex(3014);
        getNavigationFeature(NavigationKey.LEFT).setHelpIndex(3044);
        getNavigationFeature(NavigationKey.RIGHT).setHelpIndex(3045);

    }

    public int getHelpIndex() {
        return 3020;
    }

    /**
     * Adding or changing the phone services property marks services enabled. The menu is rebuilt
     * as the services open next (loadServices); the same phone services set again leave it as
     * built (setPhoneServices).
     */
    @Override
    public void propertyChanged(cip.props.Property property) {
        super.propertyChanged(property);
        if (property.getName().equals("device.settings.config.phoneservices")) {
            // When setPhoneServices returns false, nothing is marked pending.
            if (!setPhoneServices(((cip.props.XmlProperty) property).getXmlText())) return;
            // rebuilt as the services open next (loadServices): what is in front keeps its keys
            servicesPending = true;
        } else if (property.getName().equals("device.config.io.dscp.services")) {
            HttpInterface httpInterface = (HttpInterface) SystemManager.getRegisteredInterface(
                    HttpInterface.class).getInterface(HttpInterface.class);
            // The integer DSCP value is handed to the HTTP interface's changeTos unchanged.
            httpInterface.changeTos(((IntegerProperty) property).getValue());
        }
    }
    
    @Override
    public void propertyRemoved(cip.props.Property property) {
        // Removal only clears the flag and leaves the current menu alone; the services named again
        // after it are taken as new.
        if(property.getName().equals("device.settings.config.phoneservices")) {
            servicesPending = false;
            // Passing null clears the stored services, so the next ones set are not compared with
            // the old.
            setPhoneServices(null);
        }
    }

    @Override
    public void propertyAdded(cip.props.Property property) {
        // An added property takes exactly the changed-property path.
        propertyChanged(property);
    }

    @Override
    public Object createModel() { return ServicesComponentFactory.INSTANCE.createHolder(); }

    @Override
    public int getAppType() {return ServicesComponentFactory.INSTANCE.getType(); }
    @Override
    protected CallItem getItemOptions() { return ServicesComponentFactory.INSTANCE; }

    @Override
    protected int getMissedCallsFlags() { return 3047; }
    @Override
    protected int getPlacedCallsFlags() { return 3049; }
    @Override
    protected int getReceivedCallsFlags() { return 3048; }
    @Override
    protected int getIntercomCallsFlags() { return 3050; }

    @Override
    protected String getUserId() {
        // Returns the property's name, not its URL, when a non-empty services URL is set;
        // otherwise it returns null, and both cases log a notice.
        StringProperty serviceUrlProperty = (StringProperty) SystemManager.getPropertyManager() 
        .getProperty("device.settings.config.servicesurl");

        if (serviceUrlProperty != null && !serviceUrlProperty.getValue().equals("") ) {
            ServicesLog.debugLogger.notice(this.getClass().getName(), "?", "Service url used " + serviceUrlProperty.getValue());
            return "device.settings.config.servicesurl";

        } else {
            ServicesLog.debugLogger.notice(this.getClass().getName(), "?", "NO SERVICE URL Configured");
            return null;
        }
    }

    @Override
    protected String getServiceType() {
        return "0";
    }

    @Override
    protected MenuItem createProvisionedMenuItem(ItemGroup node, SettingsUrl directoryItem) {
        // Provisioned items are titled with localized string 390 and wrap the group node and
        // settings URL in a DirectoryEntry.
        return new MenuItem(LocalizedStrings.getString(390), 
                            new DirectoryEntry(node, directoryItem),
                            MenuModelFactory.class, "", ServicesComponentFactory.INSTANCE, 0);
    }

    @Override
    protected void handlePush(String uri, PushRequest pushRequest) {
        // If we are not in awaitingCallResult state
        if (!awaitingCallResult) { 
            super.handlePush(uri, pushRequest);
        } else  {
            // While awaiting, only the init task is answered, with Success, and it ends the wait;
            // any other push gets no answer at all.
            if (uri.equals(getInitTask())) {
                awaitingCallResult = false;
                pushRequest.addItem(uri, "Success", 0);
            }
        }
    }

    /**
     * Returns false: multiple instances are not allowed.
     */
    protected boolean allowsMultiple() { return false; }

}
