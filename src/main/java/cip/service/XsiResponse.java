/*
 * Runs one page of an XML phone-services browser: it sends a URL through a request queue, takes
 * the HTTP outcome through listener callbacks, and turns the body into a page object.
 * processResponse branches on the MIME type; XML bodies go through parseResponseFile and
 * buildResponse, which pick a page subclass by the parsed document's exact class, and showResponse
 * then stops the current page, installs the new one on the screen, attaches it and activates it. A
 * poll timer, opened in attachView and torn down in onStop, drives timed refreshes and failure
 * retries. Soft-key presses and macro URIs are routed through onSoftKeyInvoked. Nearly all display
 * work is delegated to the ServiceModelProxy stored by attachView, so attachView has to run before
 * activate or any screen helper is called.
 */
package cip.service;

import app.AppEvent;
import app.AppUri;
import app.InputMode;
import app.ListenedFeature;
import cip.callagent.CallFeaturesProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.CallNode;
import cip.comp.Feature;
import cip.comp.ItemContext;
import cip.comp.ApplicationProxy;
import cip.core.ItemList;
import cip.core.XmlEscaper;
import call.dir.CallHistoryItem;
import call.dir.XsiFactory;
import cip.g3.userio.InputManager;
import cip.authui.CallLogSoftKey;
import cip.authui.MenuItem;
import cip.authui.SoftKeyActions;
import cip.authui.TextSoftKey;
import cip.authui.TextSpec;
import device.http.HttpClientResponse;
import device.http.HttpClientResponseListener;
import cip.io.FileUtil;
import cip.io.PathResolver;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.push.UriRegistry;
import cip.push.XmlRegistry;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sys.MessageSource;
import cip.sys.ComponentFamily;
import cip.sys.MessageSink;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParser;
import cip.xsi.ServiceRegistry;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlSoftKeyElement;
import cip.xsi.XmlStatusFileObject;
import cip.xsi.XmlStatusObject;
import cip.xsi.XmlTextObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ListIterator;

/**
 * activate and showResponse both read kind(): a value of 1 makes activate issue the request held
 * in requestSource, and any other value makes it redraw from displayable.
 */
class XsiResponse implements HttpClientResponseListener, ServicePage, TimerEvents {
    /**
     * The parsed document this page shows, or null for a page that only fetches. hasDisplayable
     * reads it to decide whether soft keys are started or stopped, and onStop clears it.
     */
    protected XmlDisplayableObject displayable;
    /**
     * Created in attachView and set to null in onStop. timerFired, cancelTimer and onStop test it
     * for null, so a stopped page ignores late timer events.
     */
    private PollTimer timer;
    /**
     * Connection opened in attachView so that timer messages reach timerFired; onStop closes it.
     */
    private ScheduledTask appContext;
    /**
     * Stays null until attachView runs; every screen helper in the lower half of the class
     * dereferences it.
     */
    private ServiceModelProxy screen;
    /**
     * In attachView this is replaced by the queue instance for the screen's application id,
     * whatever queue the constructor received.
     */
    private XsiRequestor requestQueue;
    /**
     * Wraps the HTTP response given at construction. getBody supplies the URL for reload and
     * refresh, and getContentLength supplies the delay for both the refresh and the retry timer.
     */
    protected ResponseWrapper responseInfo;
    private InputManager inputManager;

    /**
     * Set when a refresh or reload sends a request. onHttpFailed only updates the retry counters
     * while this is set, and isRefreshing reports it to showResponse.
     */
    private boolean httpRequested;
    private String pendingUrl;
    /**
     * Stays true from the first counted failure until a 200 response arrives. While it is true,
     * every failure restarts the timer.
     */
    private boolean needsRefreshRetry;
    /**
     * Retry delay multiplier. It starts at 1 and doubles on each further counted failure while it
     * is below 4, so it goes 1, 2, 4 and then stays at 4.
     */
    private int refreshRetries;

    /**
     * Final, so the request that activate issues is fixed at construction.
     */
    private final ServiceUrl requestSource;  // url upon entering response
    /**
     * Dialer helper built with this page. deactivate, resume, suspend, pause and replaceContent
     * start, stop, pause or reset it.
     */
    private final DialerHandler appLauncher;
    private boolean skipHistory;
    boolean visible = false;

    /**
     * Static, so every page shares one temporary media file. It is created on the first playMedia
     * call, and each later call overwrites it.
     */
    private static String rawFilePath = "";

    /**
     * Cleared by onHttpFailed and set again by onHttpResponse.
     */
    protected boolean responseReady = true;
    /**
     * Boolean property whose value enables dial-related soft keys and TextSoftKey handling. It
     * stays null if the constructor's lookup throws.
     */
    protected CallFeaturesProperty callFeatures;

    /**
     * Registered on callFeatures in activate and removed in deactivate or onStop; onStop then
     * drops the reference.
     */
    protected IPropertyListener callFeaturesListener;

    /**
     * Soft keys shown while a request is pending: the first two slots are empty and the third is
     * Cancel.
     */
    private static final AppEvent waitSoftKeys[] = new AppEvent[3];

    /**
     * Holds the external application id from the most recent dialUri call.
     */
    String externalAppId;

    static
    {
        // Only the third slot carries an action, so the wait screen offers Cancel alone.
        waitSoftKeys[0] = null;
        waitSoftKeys[1] = null;
        waitSoftKeys[2] = SoftKeyActions.create(SoftKeyActions.CANCEL, 3016);
    }

    /**
     * Page for a given URL with no queue, response or document; once it is attached, activate
     * fetches that URL.
     */
    XsiResponse(ServiceUrl uri)
    {
        this(uri, null, null, null);
    }

    /**
     * The source URL is empty, so if this page is activated, makeHttpRequest ignores the request.
     */
    XsiResponse()
    {
        this( new ParameterizedUrl("") );
    }

    /**
     * Wraps a response that was already received and parsed. The empty source URL means nothing is
     * fetched even if kind() is 1.
     */
    XsiResponse(XsiRequestor queue, HttpClientResponse res, XmlDisplayableObject xmlObj)
    {
        this(new ParameterizedUrl(""), queue, res, xmlObj);
    }

    /**
     * If the property lookup throws, callFeatures stays null. activate(), onStop()
     * and the soft-key code all call it without a check, so they rely on this lookup succeeding.
     */
    XsiResponse(ServiceUrl uri, XsiRequestor queue, HttpClientResponse res, XmlDisplayableObject xmlObj)
    {
        displayable = null;
        httpRequested = false;
        needsRefreshRetry = false;
        // A multiplier of 1 makes the first retry delay equal to the response's content-length
        // value.
        refreshRetries = 1;
        appLauncher = new DialerHandler(this);
        skipHistory = false;

        // Only created here; it is registered later, in activate.
        callFeaturesListener = new CallFeaturesListener(this);

        requestQueue = queue;
        responseInfo = new ResponseWrapper(res);
        displayable = xmlObj;
        requestSource = uri;
        try
        {
            // Any PropertyException is swallowed, so construction still succeeds.
            callFeatures = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        }
        catch(PropertyException ex) {}

    }

    /**
     * Besides activate, showResponse passes this value to the screen's canHandle check before it
     * switches to a page.
     */
    @Override
    public int kind() { return 1; }

    /**
     * showResponse lets a new page replace the current one when this is true and the application
     * is active.
     */
    boolean isRefreshNeeded()
    {
        return responseInfo.isComplete();
    }

    final boolean isRefreshing()
    {
        return httpRequested;
    }

    /**
     * Stored only. retryPendingUrl loads it later.
     */
    public void setPendingUrl(String pending)
    {
        pendingUrl = pending;
    }

    /**
     * Goes through makeHttpRequest, so an empty pending URL is ignored and a busy queue only shows
     * the pending message.
     */
    protected final void retryPendingUrl()
    {
        loadUrl(pendingUrl);
    }

    /* HttpClientResponseListener Implementation */

    @Override
    public void onHttpFailed(int reason)
    {
        // Marks the page as failed until onHttpResponse sets the flag back.
        responseReady = false;

        setScreenState(5);

        // Reason 5 gets its own message and changes no soft keys. Reason 18, which makeHttpRequest
        // passes when the queue is not ready, gets no message. Every other reason shows the
        // generic message, sets soft keys and updates the retry counters.
        if (reason == 5)
            {
            showMessage(LocalizedStrings.getString(435),  10000, 5);
        }
        else if (reason != 18)
        {
            showMessage(LocalizedStrings.getString(436),  10000, 5);

            // The soft keys depend on the phone-services configuration. With no such property the
            // page offers Select and Exit. With the property and provisioning type "1" it offers
            // the same, with any other type only Exit, and with a null parsed item the soft keys
            // stay as they were.
            boolean prop = SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices");

            if (!prop)
            {
                setSoftKeyArray(new AppEvent[]{SoftKeyActions.create(SoftKeyActions.SELECT), null, SoftKeyActions.create(SoftKeyActions.EXIT)});
            }
            else
            {
                XmlServicesObject xmlServicesObject = (XmlServicesObject) ((XmlProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.phoneservices") ).getParsedItem();

                if ( xmlServicesObject != null)
                    if (xmlServicesObject.getProvisioningType().equals("1"))
                        setSoftKeyArray(new AppEvent[]{SoftKeyActions.create(SoftKeyActions.SELECT), null, SoftKeyActions.create(SoftKeyActions.EXIT)});
                    else
                        setSoftKeyArray(new AppEvent[]{null, null, SoftKeyActions.create(SoftKeyActions.EXIT)});
            }

            // Counters change only for requests sent by refresh or reload. A failure on an
            // ordinary navigation leaves them as they were.
            if (httpRequested)
            {
                if (needsRefreshRetry)
                {
                    if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                        ServicesLog.debugLogger.logDebug( getClass().getName(), "?", "httpFailed: Doubling retry...");

                    if (refreshRetries < 4)
                        refreshRetries *= 2;
                }
                else
                {
                    needsRefreshRetry = true;
                    refreshRetries = 1;

                    if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                        ServicesLog.debugLogger.logDebug( getClass().getName(), "?", "httpFailed: Intializing retry...");
                }

            }
        }

        // The timer is cancelled on every failure and restarted only when a retry is armed.
        // Because needsRefreshRetry lasts until a 200 response, a later failure with reason 5 or
        // 18 also restarts it, at the current multiplier.
        timer.cancel();

        if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
            ServicesLog.debugLogger.logDebug( getClass().getName(), "?", "httpFailed: needsRefreshRetry = " + needsRefreshRetry + "   needRefreshRetries = " + refreshRetries);

        if (needsRefreshRetry)
        {
            // Delay is the content-length value times the multiplier; with a value of 60 on the
            // third counted failure, the multiplier is 4 and the timer gets 240.
            long timeout = responseInfo.getContentLength() * refreshRetries;

            timer.start(timeout, 1);
        }
    }

    @Override
    public void onHttpResponse(HttpClientResponse res)
    {
        responseReady = true;

        processResponse(res);
    }

    @Override
    public void onResponseFallback(HttpClientResponse response)
    {
        // Instead of an error, this shows an authentication view built from the response, then
        // opens it in place of the page's content.
        setScreenState(5);

        Feature feature = new Feature("",
                               false,
                               0,
                               null);

        CallNode node = new HttpAuthenticationFactory().createView( response, LocalizedStrings.getString(505), getItemContext(), feature);

        showComponent(node);
        replaceContent(node.getId());

        refreshScreen();
    }

    @Override
    public void onIdle()
    {
    }

    //This method is used to pop up cancel message screen.
    public void showPendingMessage()
    {
        // Show next page cancel screen.
        showMessage( LocalizedStrings.getString(870), 10000, 5);
    }

    void handleRedirect(HttpClientResponse res)
    {
        // The redirect target comes from the response URL, and the response result is passed as
        // the second launch argument.
        tryOpenMidlet(new ParameterizedUrl((res.getUrl())), res.getResult());
    }

    void openRequest(ServiceUrl uri)
    {
        tryOpenMidlet(uri, null);
    }

    /**
     * When no handler could be created or launched, the user sees a generated "not supported" text
     * page instead.
     */
    private void tryOpenMidlet(ServiceUrl uri, String emailAddress)
    {
        XsiMIDletSuiteResponseIF resp = createMidletResponse(uri, emailAddress);

        // The handler is shown only when its class is itself an XsiResponse.
        if (resp != null && resp instanceof XsiResponse)
        {
            showResponse(( XsiResponse ) resp);
            refreshScreen();
        }
        else
        {
            if ( ServicesLog.isLoggable(LogLevel.NOTICE) )
                ServicesLog.debugLogger.logDebug( getClass().getName(), "?", "MIDlets not supported on this phone model");

            showResponse(createUnsupportedMessage());
        }
    }

    /**
     * The handler class name comes from a string property and is instantiated by reflection. A
     * missing property, a bad class or a failing launch all give null.
     */
    private XsiMIDletSuiteResponseIF createMidletResponse(ServiceUrl uri, String emailAddress)
    {
        XsiMIDletSuiteResponseIF resp = null;
        Property obj = null;

        try
        {
            obj = SystemManager.getPropertyManager().getProperty("device.midp.midletsuiteresponse");
        }
        catch (Exception ignore) {}

        if (obj != null)
        {
            String className = ( ( StringProperty ) obj ).getValue();

            try
            {
                resp = ( XsiMIDletSuiteResponseIF ) ( Class.forName(className) ).newInstance();
                resp.launch(uri, emailAddress);
            }
            catch (Exception ignore)
            {
                resp = null;
            }
        }

        return resp;
    }

    private XsiResponse createUnsupportedMessage()
    {
        TextPage textPage = null;
        XmlTextObject pageObj;
        StringBuffer buffer;
        XmlParser parser;
        XmlDocument doc;

        // The localized prompt and text are XML-escaped before they are put between the tags, so
        // characters such as < in a translation cannot break the document.
        buffer = new StringBuffer("<ElroVioPhoneText><Title></Title><Prompt>");
        buffer.append( XmlEscaper.escape(LocalizedStrings.getString(608)) );
        buffer.append("</Prompt><Text>");
        buffer.append( XmlEscaper.escape(LocalizedStrings.getString(993)) );
        buffer.append("</Text></ElroVioPhoneText>");
        // Parsing with the same registry as real responses yields the text document class that
        // TextPage expects.
        parser = new XmlParser(ServiceRegistry.entries);

        try
        {
            doc = parser.parse(buffer.toString(), true, "utf-8");
            if (doc != null && doc.getClass() == XmlTextObject.class)
            {
            pageObj = (XmlTextObject) doc;
            // No HTTP response backs this page, so its ResponseWrapper wraps null.
            textPage = new TextPage(requestQueue, null, pageObj);
            }
        }
        catch (XmlParseException ex)
        {
		ServicesLog.debugLogger.logError(getClass().getName(), "?", "Error Parsing Not Supported text");
        }

        return textPage;
    }

    /* Specifc Implementation */

    void processResponse(HttpClientResponse res)
    {
        // The input manager is looked up again on every response; the text branch uses it to set
        // the input mode.
        inputManager = (InputManager)SystemManager.getRegisteredInterface(InputManager.class).getInterface( InputManager.class );

        if (res.getType() != 200)
        {
            setScreenState(5);

            // A non-200 status stops processing here unless the screen reports a retry pending; in
            // that case the body is still handled by the MIME switch below.
            if (!isRetryPending())
            {
                if (res.getType() == 404)
                    showMessage(LocalizedStrings.getString(671),  10000, 5);
                else
                showMessage(LocalizedStrings.HTTP_ERRORS.format(Integer.valueOf(res.getType())), 10000, 5);

                return;
            }
        }

        // A successful response disarms the retry loop and resets the multiplier to 1.
        if ( (res.getType() == 200) && needsRefreshRetry)
        {
            needsRefreshRetry = false;
            refreshRetries = 1;

            if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                ServicesLog.debugLogger.logDebug( getClass().getName(), "?", "processResponse: Turning off refresh retry...");
        }

        // The secure icon follows the scheme of the URL that actually answered, so a redirect from
        // http to https shows it.
        if (res.getUrl().startsWith("https:"))
            setStatusCode(IconResources.SecureCallIcon.getValue());
        else
            setStatusCode(0);

        switch (res.getMimeType())
        {
            case 0:
            case 5:
                // createTextResponse already calls showResponse; this branch only sets the input
                // mode and redraws.
                XsiResponse resp = createTextResponse(res);
                if (resp != null)
                {
                    inputManager.setInputMode(10);
                    refreshScreen();
                }
                else
                {
                    setScreenState(5);

                    showMessage(LocalizedStrings.getString(527),  10000, 5);
                }

                break;

            case 12:
                // Only this MIME branch parses the body as an XML page document.
                XsiResponse response = parseResponseFile(res);

                if (response != null)
                {
                    showResponse(response);
                    refreshScreen();
                }
                else
                    screen.reinitialize();

                break;

            case 44:
            case 46:
                // Redirect types return early, before the screen state is changed.
                handleRedirect(res);

                return;

            case 45:
                // The body is played, and the screen state is reset so the page leaves its wait
                // display.
                playMedia(res.getResult());
                setScreenState(5);

                break;

            default:
                setScreenState(5);

                showMessage(LocalizedStrings.getString(528),  10000, 5);

                if ( ServicesLog.isLoggable(LogLevel.WARN) )
                    ServicesLog.debugLogger.logWarn( getClass().getName(), "?", "Unsupported MimeType:" + res.getMimeType() );

                break;
        }
    }

    public final void playMedia(String path)
    {
        // The path is created once per process, with a .raw suffix.
        if (rawFilePath.equals(""))
            rawFilePath = FileUtil.createTempPath() + ".raw";

        try
        {
            // The body file is copied to the shared path, and the play URI is registered with the
            // resolved path. On IOException only the stack trace is printed, and nothing is
            // played.
            FileUtil.copyFile(path, rawFilePath);
            UriRegistry.registerDefault("PlayInternal:" + PathResolver.resolve(rawFilePath));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a plain-text body as a text page and returns that page, or null when the file is
     * missing or the wrapped text does not parse.
     */
    final XsiResponse createTextResponse(HttpClientResponse res)
    {
        StringBuffer file = new StringBuffer(0);
        TextPage textPage = null;

        try
        {
            FileUtil.readFileText(res.getResult(), file, res.getName());
            {
                String str = null;

                if (res.getType() == 404)
                {
                    // return a localized 404 not found message.
                    str = LocalizedStrings.HTTP_ERRORS.format(Integer.valueOf(404));
                    responseInfo.setPending(true);
                }
                else
                {
                    // Long bodies are cut to their first 4000 characters; a 5000-character body
                    // keeps characters 0 to 3999.
                    if (file.length() < 4000)
                        str = file.toString();
                    else
                        str = file.substring(0, 4000);
                }

                XmlParser parser;
                StringBuffer buf;
                XmlTextObject pageObj;

                // Escaping keeps markup in the body from being read as elements, so it is shown as
                // literal text.
                String escaped = XmlEscaper.escape(str);

                buf = new StringBuffer();
                buf.append("<ElroVioPhoneText>\r\n");
                buf.append("<Title></Title>");
                buf.append("<Prompt></Prompt>");
                buf.append("<Text>" + escaped);
                buf.append("</Text>\r\n");
                buf.append("</ElroVioPhoneText>\r\n");

                if ( ServicesLog.isLoggable(LogLevel.INFO) )
                    ServicesLog.debugLogger.log( getClass().getName(), "?", "string=" + buf.toString() );

                parser = new XmlParser(ServiceRegistry.entries);

                try
                {
                    XmlDocument doc = parser.parse(buf.toString(),
                                                    true,
                                                    res.getName());
                    // Only an exact XmlTextObject becomes a page; any other parse result leaves
                    // textPage null.
                    if (doc != null && doc.getClass() == XmlTextObject.class)
                    {
                        pageObj = (XmlTextObject) doc;
                        textPage = new TextPage(requestQueue, res, pageObj);
                        showResponse(textPage);
                    }
                }
                catch (XmlParseException ex)
                {
                     ServicesLog.debugLogger.logError( getClass().getName(), "?", "Error Parsing Received Data file" );
                }
            }
        }
        catch (FileNotFoundException ex)
        {
            if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                ServicesLog.debugLogger.log( getClass().getName(), "?", ex.getMessage() );
        }

        return textPage;
    }

    /**
     * Replaces the screen's current page with newResp when navigation is allowed. Otherwise it
     * shows a dialog through which the user can choose to open the new page.
     */
    final void showResponse(XsiResponse newResp)
    {
        setScreenState(5);

        // Switching is allowed when the screen can navigate and one of these holds: the current
        // page needs a refresh while the app is active, the current page is refreshing, this page
        // has no response while the screen is idle, or this page is pending.
        if ( canNavigate() &&
             ( ( getCurrentResponse().isRefreshNeeded() && isAppActive() ) || getCurrentResponse().isRefreshing() ||
               ( !responseInfo.hasResponse() && !isBusy() ) || responseInfo.isPending() ) )
        {
            // If the screen cannot handle the new kind and nothing is pending, the call ends here
            // and nothing is shown.
            if (canHandle(newResp.kind()) || responseInfo.isPending())
            {
                // Compare the app ids of the current and the new response to decide on focus handling.
                XsiResponse oldResp = getCurrentResponse();
                XmlDisplayableObject oldXmlObj = oldResp.displayable;
                XmlDisplayableObject newXmlObj = newResp.displayable;

                // A null document counts as the empty application id, so two pages without
                // documents compare equal.
                String oldAppId = "";
                String oldOnAppFocusGained = "";
                if (oldXmlObj != null)
                {
                    oldAppId = oldXmlObj.getAppId();
                    oldOnAppFocusGained = oldXmlObj.getOnAppFocusGained();
                }

                String newAppId= "";
                String newOnAppFocusGained = "";
                if (newXmlObj != null)
                {
                    newAppId = newXmlObj.getAppId();
                    newOnAppFocusGained = newXmlObj.getOnAppFocusGained();
                }

                // With old id "A" and new id "A", notifyReady is sent now. With "A" and "B", focus
                // is released here if the app holds it, and it is claimed again after the switch.
                // With two empty ids no focus call is made.
                if (oldAppId.equals(newAppId))
                {
                    // Same, non-default app id
                    if (!oldAppId.equals("") && !newAppId.equals("") )
                    {
                        screen.notifyReady();
                    }
                }
                else if (( getScreenInfo() ).getApplication().isInFocus())
                { // If old AppId is different to new AppId
                    screen.releaseFocus();
                }

                // The old page is stopped before the new one is installed. onStop cancels its
                // timer and removes it as queue listener, so it no longer reacts to timer or
                // request events.
                getCurrentResponse().onStop();

                setCurrentResponse(newResp);

                // attachView has to come before activate: it sets the screen and the request queue
                // and creates the timer that activate and its requests use.
                newResp.attachView(screen);
                newResp.activate();

                if (newResp.hasDisplayable())
                    screen.startKeys();//restart softkeys if any available
                newResp.setVisible(true);

                // For the same non-empty application, notifyHidden is sent only if the two pages
                // name different onAppFocusGained values.
                if (oldAppId.equals(newAppId))
                {
                    // Same application: notify only if the new response defines another onAppFocusGained
                    if (!oldAppId.equals("") && !newAppId.equals("") &&
                        !newOnAppFocusGained.equals(oldOnAppFocusGained))
                        screen.notifyHidden();
                }
                else // AppId is not the same.
                {
                    screen.claimFocusAndShow();
                }
            }
        }
        else
        {
            XsiFeatureFactory factory;
            CallNode dialogNode;
            Feature feature;

            // Otherwise prompt the user before switching.
            factory = new XsiFeatureFactory();
            // The dialog carries the base URL and the new page, so the page can be opened later
            // from that view.
            feature = new Feature(getBaseUrl(), true, -1, null);
            dialogNode = factory.createView(newResp, "", getItemContext(), feature);

            showComponent(dialogNode);

            replaceContent(dialogNode.getId());
        }
    }

    /**
     * Reads the response file, parses it and hands the document to buildResponse. On a parse error
     * or a missing file it shows a localized message and returns null.
     */
    final XsiResponse parseResponseFile(HttpClientResponse res)
    {
        FileInputStream stream = null;

        try
        {
            XmlDocument doc = null;
            XsiResponse resp = null;
            XmlParser parser = new XmlParser(ServiceRegistry.entries);
            String filename = res.getResult();

            stream = new FileInputStream(PathResolver.resolve(filename));
            if (stream != null)
            {
                doc = parser.parse(stream, true);
                // On the normal path the stream is closed right after parsing. If parsing throws,
                // the XmlParseException handler closes it.
                closeQuietly(stream);
            }

            resp = buildResponse(res, doc);

            return resp;
        }
        catch (XmlParseException ex)
        {
            if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                ServicesLog.debugLogger.log( getClass().getName(), "?", ex.getMessage() );

            closeQuietly(stream);

            setScreenState(5);

            showMessage(LocalizedStrings.getString(527), 10000, 5);
        }
        catch (FileNotFoundException ex)
        {
            if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                ServicesLog.debugLogger.log( getClass().getName(), "?", ex.getMessage() );

            setScreenState(5);

            showMessage(LocalizedStrings.getString(467),  10000, 5);
        }

        return null;
    }

    /**
     * A failure to close is logged and not rethrown, so it cannot hide the parse result.
     */
    private void closeQuietly(InputStream stream)
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            if ( ServicesLog.isLoggable(LogLevel.CRIT) )
                ServicesLog.debugLogger.logError( getClass().getName(), "?", "Xml Response File Close exception!" );
        }
    }

    /**
     * Used for documents that do not come from an HTTP response, so the page gets a null response
     * wrapper.
     */
    final XsiResponse createResponse(XmlDocument doc)
    {
        return buildResponse(null, doc);
    }

    /**
     * Maps a parsed document to a page by its exact class. Documents that only cause actions are
     * run here and give null, as do rejected documents.
     */
    final XsiResponse buildResponse(HttpClientResponse res, XmlDocument doc)
    {
        XsiResponse resp = null;

        if (doc == null)
        {
            setScreenState(5);
            showMessage(LocalizedStrings.getString(527),  10000, 5);
            return null;
        }

        Class docType = doc.getClass();

        // Classes that ServiceUtil does not accept are rejected with document error 5 before any
        // dispatch.
        if (! ServiceUtil.acceptsClass(docType))
        {
            setScreenState(5);
            showMessage( LocalizedStrings.DOCUMENT_ERRORS.format(Integer.valueOf(5)),
                         10000, 5);
            return null;
        }

        // The comparisons use ==, so a subclass of any listed document class does not match its
        // branch and falls into the final else, where XmlRegistry executes it.
        if (docType == XmlDirectoryObject.class)
        {
            resp = new DirectoryResponse(requestQueue,
                                         res,
                                         (XmlDisplayableObject) doc);
        }
        else if (docType == XmlExecuteObject.class)
        {
            XmlExecuteObject execObj = (XmlExecuteObject) doc;
            XmlExecuteItemElement[] items = execObj.getExecuteItems();
            int len = items.length;
            String uri;

            // Each execute item is handled on its own: disallowed URIs are logged, macros and
            // Notify: URIs are refused with a warning, App: URIs are not run, and every other URI
            // is registered as the default handler target.
            for (int i = 0; i < len; i++)
            {
                items[i].getPriority();
                uri = items[i].getUrl();

                if (!UriRegistry.isAllowed(uri))
                {
                    if ( ServicesLog.isLoggable(LogLevel.INFO) )
                        ServicesLog.debugLogger.logInfo( getClass().getName(), "?", "External not allowed " + uri );
                }
                else
                {
                    if (MacroUriList.isMacroList(uri))
                    {
                        if ( ServicesLog.isLoggable(LogLevel.WARN) )
                            ServicesLog.debugLogger.logWarn( getClass().getName(), "?", "XsiResponse::processXmlResponse--(Macro:(" + uri + ")not allowed in execute objects" + ")\n" );
                    }
                    else if (uri.startsWith("Notify:"))
                    {
                        if ( ServicesLog.isLoggable(LogLevel.WARN) )
                            ServicesLog.debugLogger.logWarn( getClass().getName(), "?", "XsiResponse::processXmlResponse--(NotifyUri:(" + uri + ")not allowed in execute objects" + ")\n" );
                    }
                    else if (uri.startsWith("App:"))
                    {
                        AppUri appUri = new AppUri(uri);

                        // Valid App: URIs are skipped either way; a warning is logged only when
                        // the external application id is empty.
                        if (appUri.isValid())
                        {
                            if (appUri.getExternalAppId().equals("") && ServicesLog.isLoggable(LogLevel.WARN))
                                ServicesLog.debugLogger.logWarn( getClass().getName(), "?", "XsiResponse::processXmlResponse--(AppUri:(" + uri + ") with no externalAppId is not allowed in execute objects"  + ")\n" );
                        }
                    }
                    else
                        UriRegistry.registerDefault(uri);
                }
            }

            // An execute document never produces a page; only the screen state is reset.
            setScreenState(5);

            return null;
        }
        else if (docType == XmlGraphicMenuObject.class)
        {
            resp = new GraphicMenuResponse( requestQueue, res, (XmlDisplayableObject) doc );
        }
        else if (docType == XmlGraphicFileMenuObject.class)
        {
            // In Normal window mode, a document whose X position is above 297 is rejected with the
            // generic parse error message; the image-file branch applies the same rule.
            if( ((XmlGraphicFileMenuObject)doc).getWindowMode().equals("Normal") && ((XmlGraphicFileMenuObject)doc).getLocationX() > 297)
            {
                setScreenState(5);
                showMessage(LocalizedStrings.getString(527),  10000, 5);
                return null;
            }
            resp = new GraphicFileMenuResponse( requestQueue, res, (XmlDisplayableObject)doc );
        }
        else if (docType == XmlIconMenuObject.class)
        {
	    resp = new XsiIconMenuResponse( requestQueue, res, (XmlDisplayableObject) doc );
        }
        else if (docType == XmlIconFileMenuObject.class)
        {
	    resp = new IconFileMenuResponse( requestQueue, res, (XmlDisplayableObject) doc );
        }
        else if (docType == XmlMenuObject.class)
        {
            resp = new XsiMenuScreen(requestQueue,
                                     res,
                                     (XmlDisplayableObject) doc);
        }
        else if (docType == XmlImageObject.class)
        {
            resp = new ImageResponse(requestQueue, res, (XmlDisplayableObject) doc);
        }
        else if (docType == XmlImageFileObject.class)
        {
            if( ((XmlImageFileObject)doc).getWindowMode().equals("Normal") && ((XmlImageFileObject)doc).getLocationX() > 297)
            {
                setScreenState(5);
                showMessage(LocalizedStrings.getString(527),  10000, 5);
                return null;
            }
            resp = new ImagePage( requestQueue, res, (XmlDisplayableObject)doc );
        }
        else if (docType == XmlInputObject.class)
        {
            resp = new XmlInputScreen(requestQueue,
                                      res,
                                      (XmlDisplayableObject) doc);
        }
        else if (docType == XmlTextObject.class)
        {
            resp = new TextPage(requestQueue, res, (XmlDisplayableObject) doc);
        }
        else if (docType == XmlStatusObject.class)
        {
            // Status documents and every other accepted class are passed to XmlRegistry to run,
            // and no page is shown.
            XmlRegistry.execute(doc);
            setScreenState(5);

            return null;
        }
        else if (docType == XmlStatusFileObject.class)
        {
            XmlRegistry.execute(doc);
            setScreenState(5);

            return null;
        }
        else
        {
            XmlRegistry.execute(doc);
            setScreenState(5);

            return null;
        }

        return (resp);
    }

    /**
     * Requires a non-null displayable. It sets the prompt, then the title, falling back to the
     * base URL, then the soft keys.
     */
    void refreshDisplay()
    {

        setPrompt(displayable.getPrompt());

        onError(displayable.getTitle());

        setSoftKeyElements(displayable.getSoftKeys());
    }

    /**
     * Called by showResponse right after attachView. callFeatures must be non-null here, because
     * its listener is added without a check.
     */
    final void activate()
    {
        callFeatures.addListener(callFeaturesListener);

        // The queue may have been given to another page, so this page claims it again before any
        // request goes out.
        requestQueue.setListener(this);

        if (kind() == 1)
        {
            // A resource URI shows the wait screen and goes through the handler launch path. A
            // parameterized URL becomes an HTTP request, and a source of any other type issues
            // nothing.
            if (requestSource instanceof ResourceUri)
            {
                showWaitScreen();
                openRequest(requestSource);
            }
            else if (requestSource instanceof ParameterizedUrl)
            {
                makeHttpRequest((ParameterizedUrl) requestSource);
            }
        }
        else
        {
            refreshDisplay();
        }
    }

    /**
     * Nothing is shown when createResponse returns null; buildResponse has already shown a message
     * or run the document.
     */
    final void handleDocument(XmlDocument doc)
    {
        XsiResponse resp = createResponse(doc);
        if (resp != null)
        {
            showResponse(resp);
            refreshScreen();
        }
    }

    void deactivate()
    {
        // null once onStop ran (it removed the listener): a restart hides the screen from the
        // system's thread while the page's thread replaces this response with the next one
        synchronized (this)
        {
            if (callFeatures != null)
                callFeatures.removeListener(callFeaturesListener);
        }

        // The dialer is stopped and soft keys are stopped (only for pages with a document), and
        // the status icon is cleared.
        appLauncher.stopDialer();

        if(hasDisplayable())
            screen.stopKeys();

        setStatusCode(0);
    }

    /**
     * Puts back what deactivate removed, without reactivating: the queue listener, the status
     * icon, the refresh timer, the dialer and the soft keys.
     */
    void resume()
    {
        if (!requestQueue.hasListener())
            requestQueue.setListener(this);

        // While a request is in flight the icon and refresh timer are left alone; the response
        // will set them.
        if (!isRequestPending())
        {
            // Here the icon follows the scheme of the stored body URL, not of the URL that
            // actually answered.
            if (responseInfo.getBody().startsWith("https:"))
                setStatusCode(IconResources.SecureCallIcon.getValue());
            else
                setStatusCode(0);

            scheduleRefresh();
        }

        appLauncher.startDialer();

        if( hasDisplayable())
            screen.startKeys();
    }

    private final boolean hasDisplayable()
    {
        if( displayable == null)
            return false;
        return true;
    }

    void suspend()
    {
        appLauncher.reset();
    }

    /**
     * Connects this page to a screen: it stores the screen, takes the queue for the screen's
     * application, opens the timer connection and creates the poll timer, then calls onStart.
     */
    final void attachView(ServiceModelProxy scrn)
    {
        screen = scrn;
        // getScreenInfo reads the screen field, so this line has to come after the assignment
        // above it.
        requestQueue = XsiRequestor.getInstance(getScreenInfo().getApplication().getAppId());
        requestQueue.setListener(this);

        appContext = (ScheduledTask) openConnection(TimerEvents.TIMER_FAMILY, new TimerMessageSink(this));
        timer      = new PollTimer(appContext, "XsiResponse");

        onStart();
    }

    /**
     * Hook that runs at the end of attachView; the base version is empty.
     */
    void onStart()
    {
    }

    void onStop()
    {
        // stopped already: the page's thread replaced it while a restart closes the screen
        if (timer == null)
            return;
        // Teardown order: queue listener, timer, timer connection, call-features listener, dialer;
        // the page fields are cleared last.
        setScreenState(5);

        requestQueue.removeListener(this);
        timer.cancel();
        closeConnection(appContext);
        synchronized (this)
        {
            callFeatures.removeListener(callFeaturesListener);
            // Because the field is cleared inside the lock, deactivate's null check skips a second
            // removal.
            callFeatures = null;
        }
        appLauncher.stopDialer();

        responseInfo = null;
        displayable  = null;
        // A null timer marks the page as stopped, which makes a later onStop or timerFired return
        // early.
        timer        = null;

        callFeatures = null;
        callFeaturesListener = null;
    }

    /**
     * Routes a soft-key event. Text keys act only while call features are enabled, call-log keys
     * open a contact item, standard actions are handled here, page soft keys run their macro URIs,
     * and anything else goes to the screen's dispatcher.
     */
    void onSoftKeyInvoked(AppEvent event, int mode)
    {
        // When call features are off, a TextSoftKey is not handled here; it falls through to the
        // last branch and is sent to setSoftKeyAction.
        if (event.getClass() == TextSoftKey.class && callFeatures.getValue())
        {
            TextSpec spec = (TextSpec) event.getData();

            // The hint is given to the dialer before the action below is chosen.
            launchApp(spec.hint);

            // Cases are tried in order: send digits, set a dial length limit, open the notify
            // text, and otherwise dial. The sendDigits flag is cleared after use, so the next
            // press of the same key takes one of the other cases.
            if (spec.sendDigits == true)
            {
                sendDigitsUri(spec.hint,spec.externalAppId,spec.audibleFeedback);
                spec.sendDigits = false;
            }
            else
                if (spec.maxLen != 0)
                    setDialAction(spec.maxLen);
                else
                    if (!spec.text.equals(""))
                    {
                        openNotifyUri(spec.text);
                    }
                    else
                        dialUri(spec.externalAppId, spec.useExternalAppUi, spec.audibleFeedback);
        }
        else
            if (event.getClass() == CallLogSoftKey.class)
            {
                CallNode node;
                CallHistoryItem contact;

                // The event data is the number string; it becomes a call-history contact, which is
                // shown as a menu node in place of the page.
                contact = new CallHistoryItem((String) event.getData(), "", null);
                node = new MenuItem(0, (String) event.getData(), contact, XsiFactory.class, "???", ServicesComponentFactory.INSTANCE, 0, 0).createNode(getScreenInfo());
                showComponent(node);
                replaceContent(node.getId());
            }
            else
            {
                Object data = event.getData();

                if (data == SoftKeyActions.CANCEL)
                {
                    setStatusCode(0);

                    // The queue is cancelled only while a request is actually pending; otherwise
                    // Cancel only clears the status icon.
                    if (isRequestPending())
                    {
                        setScreenState(5);
                        requestQueue.cancel();
                    }
                }
                else
                    if (data == SoftKeyActions.EXIT)
                    {
                        setStatusCode(0);
                        screen.reset();
                    }
                    else
                        if (data == SoftKeyActions.REFRESH)
                            fetchCurrentUrl();     // Soft key REFRESH
                        else
                            if (data == SoftKeyActions.RELOAD)
                            {
                                // Reload always uses the stored body URL, even when the response
                                // has timed out. Refresh, through fetchCurrentUrl, switches to the
                                // header URL in that case.
                                httpRequested = true;
                                loadUrl(responseInfo.getBody());    // Soft key RELOAD
                            }

                            // Else was custom soft key
                            else
                                if (data.getClass() == XmlSoftKeyElement.class)
                                {
                                    String uri;
                                    MacroUriList macroList;

                                    // Mode 2 takes the key's down URL; every other mode uses the
                                    // normal URL.
                                    if (mode == 2)
                                        uri = ((XmlSoftKeyElement)data).getUrlDown();
                                    else
                                        uri = ((XmlSoftKeyElement)data).getUrl();

                                    if (!uri.equals(""))
                                    {
                                        macroList = new MacroUriList(uri);
                                        // An invalid macro is only logged, and none of its items
                                        // run.
                                        if (!macroList.isValid())
                                        {
                                            if ( ServicesLog.isLoggable(LogLevel.WARN) )
                                                ServicesLog.debugLogger.logWarn( getClass().getName(), "?", "XsiResponse::featureInvoked--(Macro:(" + uri + ") is INVALID" + ")\n" );
                                        }
                                        else
                                        {
                                            ListIterator iterator = macroList.getItems().listIterator();
                                            String str;
                                            // Items run in list order: http and https URLs are
                                            // loaded, SoftKey: items go back through
                                            // handleSoftKeyUri, and all other items are registered
                                            // with UriRegistry.
                                            while (iterator.hasNext())
                                            {
                                                str = (String) iterator.next();

                                                if (str.startsWith("http:") || str.startsWith("https:"))
                                                    loadUrl(str);
                                                else
                                                    if (str.startsWith("SoftKey:"))
                                                        handleSoftKeyUri(str);
                                                    else
                                                        UriRegistry.registerDefault(str);
                                            }
                                        }
                                    }
                                }
                                else
                                    setSoftKeyAction(event, mode);
            }
    }

    void pause()
    {
        appLauncher.pauseDialer();
    }

    void stopApp()
    {
        appLauncher.resumeDialer();
    }

    /* Private Utilities */

    private final void showWaitScreen()
    {
        // Replaces the soft keys with the Cancel-only set and shows the localized wait text with
        // mode 1.
        screen.setFeatures(waitSoftKeys);
        showErrorMessage(LocalizedStrings.getString(340),  1, 5);
    }

    protected final void scheduleRefresh()
    {
        // Only cached responses get a refresh timer. The content-length value is used as the
        // interval, and the timer is restarted, not added to.
        if ( responseInfo.isCached() )
        {
            timer.cancel();
            timer.start( responseInfo.getContentLength(), 1 );
        }
    }

    private void cancelTimer()
    {
        if (timer != null)
            timer.cancel();
    }

    @Override
    public final void timerFired(PollTimer tmr)
    {
        // The timer is null after onStop(), so a late firing is ignored.
        if (timer == null)
            return;
        // The timer is cancelled before fetching, so it fires once; it runs again only after
        // scheduleRefresh or a failure retry starts it.
        timer.cancel();

        fetchCurrentUrl();
    }

    @Override
    public final void timerCanceled(PollTimer tmr) { }

    /**
     * Reloads the page: the timed-out header URL is used if the response timed out, otherwise the
     * body URL. Non-HTTP URLs are registered with UriRegistry instead of fetched.
     */
    private void fetchCurrentUrl()
    {
        String url;

        cancelTimer();

        url = responseInfo.getBody();

        if ( responseInfo.isTimedOut() )
            url = responseInfo.getHeaderText();

        if (url.startsWith("http:") || url.startsWith("https:"))
        {
            // Marking this as a refresh request makes onHttpFailed count a failure toward the
            // retry loop.
            httpRequested = true;
            loadUrl(url);
        }
        else
            UriRegistry.registerDefault(url);
    }

    protected final void makeHttpRequest(ParameterizedUrl url)
    {
        // Any pending refresh or retry is cancelled first, so the timer cannot fire while this
        // request runs.
        cancelTimer();

        // Order of checks: an empty URL is ignored, a busy queue shows the pending message, and a
        // queue that is not ready is reported as failure 18. Only after these is the wait screen
        // shown and the request sent.
        if (url.toString().equals(""))
        {
            if ( ServicesLog.isLoggable(LogLevel.INFO) )
                ServicesLog.debugLogger.logInfo( getClass().getName(), "?", "makeHttpRequest (" + url + ") " + " -> IGNORING REQUEST. This is a NULL request" );
        }
        else
            if (requestQueue.isBusy())
            {
                if ( ServicesLog.isLoggable(LogLevel.INFO) )
                    ServicesLog.debugLogger.logInfo( getClass().getName(), "?", "makeHttpRequest (" + url + ") " + " -> IGNORING REQUEST. There is a pending request" );

                showPendingMessage();
            }
            else if (!requestQueue.isReady())
            {
                onHttpFailed(18);
            }
            else
            {
                showWaitScreen();

                // A path ending in .jad goes to the handler launch path, not to the queue; the
                // check looks only at the parsed path, so a query string after .jad does not
                // affect it.
                if (ParameterizedUrl.parsePath(url.toString()).endsWith(".jad"))
                    tryOpenMidlet(url, null);
                else
                    requestQueue.send(url);
            }
    }

    protected final void loadUrl(String uri)
    {
        makeHttpRequest(new ParameterizedUrl(uri));
    }

    /**
     * Stores the skip flag and then loads the URL.
     */
    protected final void loadUrlSkippingHistory(String url, boolean ignore)
    {
        skipHistory = ignore;
        loadUrl(url);
    }

    protected final boolean isRequestPending()
    {
        return requestQueue.isBusy();
    }

    /**
     * Builds up to 16 soft keys from the document. Position p goes to slot p-1, so position 3
     * fills slot 2. Null entries and positions outside 1 to 16 are skipped, and a later key with
     * the same position replaces an earlier one.
     */
    protected final void setSoftKeyElements(XmlSoftKeyElement[] softKeys)
    {
        int numSoftKeys = softKeys.length;
        int i;

        // An empty array leaves the current soft keys untouched.
        if (numSoftKeys > 0)
        {
            AppEvent[] features = new AppEvent[16];

            for (i = 0; i < numSoftKeys; ++i)
                if ( softKeys[i] != null
                     && softKeys[i].getPosition() >= 1
                     && softKeys[i].getPosition() <= features.length)
                {
                    boolean enabled = true;

                    // A key with no URL is shown disabled. A key whose URL dials follows the
                    // call-features value, and any other key is enabled.
                    if (softKeys[i]. getUrl().equals("") )
                        enabled = false;
                    else
                        if ( isDialUrl( softKeys[i].getUrl() ))
                            enabled = callFeatures.getValue();
                    features[softKeys[i].getPosition() - 1] = new ListenedFeature(
                        softKeys[i].getName(), 6, enabled,
                        0, softKeys[i]);
                }
            setSoftKeyArray( features );
        }
    }

    /**
     * True when any item of the URI's macro list dials: SoftKey:Dial, or an item starting with
     * Dial:, DialLine: or SendDigits:. "SoftKey:Exit" gives false, and so do an empty URI and an
     * invalid macro.
     */
    protected boolean isDialUrl(String uri)
    {
        if (uri.equals(""))
            return false;

        MacroUriList macroList = new MacroUriList(uri);

        if (!macroList.isValid())
            return false;

        ListIterator iterator = macroList.getItems().listIterator();

        while (iterator.hasNext())
        {
            String macroUri = (String) iterator.next();

            if (macroUri.startsWith("SoftKey:"))
            {
                // Compares only the text after the first colon, so "SoftKey:Dial" matches and
                // "SoftKey:DialX" does not.
                if (macroUri.substring(macroUri.indexOf(':') + 1 , macroUri.length()).equals("Dial"))
                    return true;
            }
            else
                if (macroUri.startsWith("Dial:")     ||
                    macroUri.startsWith("DialLine:") ||
                    macroUri.startsWith("SendDigits:"))
                    return true;
        }

        return false;

    }

    /**
     * Changes the caller's array in place. If slot 0 is empty and a response exists, it gets
     * Refresh when the response timed out and Reload otherwise. Nothing is set while a request is
     * pending.
     */
    protected final void setSoftKeysWithDefaults(AppEvent[] orig)
    {
        AppEvent[] keys;

        if ( !isRequestPending() )
        {
            keys = orig;

            if ( ( keys[0] == null ) && responseInfo.hasResponse() )
            {
                if (responseInfo.isTimedOut())
                    keys[0] = SoftKeyActions.create(SoftKeyActions.REFRESH, 3019);
                else
                    keys[0] = SoftKeyActions.create(SoftKeyActions.RELOAD,  3017);
            }

            setSoftKeyArray(keys);
        }
    }

    /** Updates the enabled state of dial related softkeys and of the Select key
     * from the current call features setting.
     * */
    protected AppEvent[] updateSoftKeyStates()
    {
        AppEvent[] keys;
        keys = screen.getFeatures();

        // Keys are changed on the screen's own objects; the same array is returned.
        if (keys != null)
        {
            int len = keys.length;
            for (int i = 0; i < len; i++)
            {
                AppEvent key = keys[i];

                if (key != null)
                {
                    if (key.getData() instanceof XmlSoftKeyElement)
                    {
                        if (isDialUrl(((XmlSoftKeyElement)key.getData()).getUrl()))
                            key.setEnabled(callFeatures.getValue());
                    }
                    else
                        if (key.getData() == SoftKeyActions.SELECT)
                        {
                            // The Select key goes through the same dial test on "SoftKey:Select",
                            // where a SoftKey: item matches only the Dial function.
                            if (isDialUrl(toSoftKeyUri("Select")))
                                key.setEnabled(callFeatures.getValue());
                            else
                                key.setEnabled(true);
                        }
                }
            }
        }
        return keys;
    }

    /**
     * Skipped while a request is pending, so the wait message on the screen is not overwritten.
     */
    protected final void setPrompt(String prompt)
    {
        if ( !isRequestPending() )
            setText(prompt);
    }

    private final void onError(String prompt)
    {
        // An empty title falls back to the screen's base URL.
        if ( !prompt.equals("") )
            setTitleText(prompt);
        else
            setTitleText(getBaseUrl());
    }

    final XsiResponse getCurrentResponse()
    {
        // The current page is whatever the screen holds as its delegate; setCurrentResponse sets
        // it.
        return screen.getApp();
    }

    final boolean isAppActive()
    {
        return(screen.isActive());
    }

    final void setCurrentResponse(XsiResponse resp)
    {
        screen.setDelegate(resp);
    }

    final boolean isBusy()
    {
        return(screen.isBusy());
    }

    final String getBaseUrl()
    {
        return screen.getName();
    }

    /** The context a node opened from the page is made in: the screen's skin context and application. */
    final ItemContext getItemContext()
    {
        return new ItemContext(null, (cip.comp.CallItem) getScreenInfo().getComponent(), getScreenInfo());
    }

    final ApplicationProxy getScreenInfo()
    {
        return screen.getProxy();
    }

    final void setData(Object obj)
    {
        screen.pushFullData(obj);
    }

    final void setStatusCode(int code)
    {
        screen.setState(code);
    }

    /** The context the page's entries are focused in: the screen's application proxy. */
    final ApplicationProxy getFocusState()
    {
        return screen.getProxy();
    }

    final void showMessage(String message, int mode, int state)
    {
        screen.showMessage(message, mode, state);
    }

    final void showErrorMessage(String message, int mode, int state)
    {
        screen.showErrorMessage(message, mode, state);
    }

    /**
     * Each state change also reinitializes the screen, so every error path here redraws it.
     */
    final void setScreenState(int state)
    {
        screen.setDisplayState(state);
        screen.reinitialize();
    }

    final void setSoftKeyArray(AppEvent[] features)
    {
        screen.setFeatures(features);
    }

    final void setText(String prompt)
    {
        screen.setText(prompt);
    }

    public void setTitleText(String title)
    {
        screen.setTitle(title);
    }

    final void setHandler(ItemList handler, boolean delta)
    {
        screen.setList(handler, delta);
    }

    final ItemList getFeatures()
    {
        return screen.getItems();
    }

    final void clearScreen()
    {
        screen.resetList();
    }

    final Object getScreenProperty(String name)
    {
        return screen.getProperty(name);
    }

    final MenuItem getApp(String name)
    {
        return screen.findListItem(name);
    }

    /** Shows again a view opened from the page before. */
    final void showView(Object view)
    {
        screen.openView(view);
    }

    final void showComponent(CallNode c)
    {
        screen.addChild(c);
    }

    final String getRequestId()
    {
        return screen.getExternalAppId();
    }

    public final MessageSource openConnection(ComponentFamily family, MessageSink sink)
    {
        return( screen.openConnection(family, sink) );
    }

    public final void closeConnection(MessageSource conn)
    {
        screen.closeConnection(conn);
    }

    /*  Navigation/Rendering Utilities */

    final void reset()
    {
        screen.reset();
    }

    final boolean isRetryPending()
    {
        return screen.isRetryPending();
    }

    final boolean canHandle(int kind)
    {
        return screen.canHandle(kind);
    }

    final boolean canNavigate()
    {
        return screen.canNavigate();
    }

    /* Navigation Utilities */

    protected final void launchApp(String appUri)
    {
        appLauncher.setUri(appUri);
    }

    protected void restoreApp()
    {
        appLauncher.hangUp();
    }

    protected void dialUri(String externalAppId, int useExternalAppUi, int audibleFeedback)
    {
        if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                ServicesLog.debugLogger.log( getClass().getName(), "?", "XsiResponse::dialUri--(externalAppId:" + externalAppId + ",useExternalAppUI:" + useExternalAppUi + ",audibleFeedback:" + audibleFeedback + ")\n" );

        this.externalAppId = externalAppId;

        appLauncher.dialUri(externalAppId, useExternalAppUi, audibleFeedback);
    }

    protected void sendDigitsUri(String uri,String externalAppId, int audibleFeedback)
    {
        if ( ServicesLog.isLoggable(LogLevel.DEBUG) )
                ServicesLog.debugLogger.log( getClass().getName(), "?", "XsiResponse::sendDigitsUri--(externalAppId:" + externalAppId + ",audibleFeedback:" + audibleFeedback + ")\n" );

        appLauncher.sendDigitsUri(uri,externalAppId, audibleFeedback);
    }

    protected void openNotifyUri(String uri)
    {
        cip.push.UriRegistry.registerDefault(uri);
    }

    protected void setDialAction(int limit)
    {
        appLauncher.setCallState(limit);
    }

    /**
     * Before the child view opens, the timer is cancelled and the dialer paused, so no refresh or
     * dial runs behind the child.
     */
    final void replaceContent(String str)
    {
        cancelTimer();
        appLauncher.pauseDialer();
        screen.openChild(str);
    }

    final void setSoftKeyAction(AppEvent event, int mode)
    {
        screen.dispatchFeature(event, mode);
    }

    final void goBack()
    {
        // where the screen allows it, the page is taken away (as Exit)
        if (screen.allowsBack())
            screen.reset();
    }

    /** Deletes the last character of the selected row's value. */
    final void backspace()
    {
        screen.backspace();
    }

    final void refreshScreen()
    {
        screen.refreshScreen();
    }

    final AppEvent getCurrentSoftKey()
    {
        return screen.getCurrentSoftKey();
    }

    final String getCurrentUrl()
    {
        return(screen.getCurrentUrl());
    }

    /**
     * "Select" becomes "SoftKey:Select".
     */
    private String toSoftKeyUri(String function)
    {
        return ("SoftKey:" + function);
    }

    /**
     * Maps a SoftKey: URI to a standard action and handles it as a key press in mode 0. Submit and
     * Search both give Submit, "<<" gives Back, and any unknown function, such as "SoftKey:Foo",
     * gives Refresh. URIs without the SoftKey: prefix are ignored.
     */
    final void handleSoftKeyUri(String srcUri)
    {
        if (srcUri.startsWith("SoftKey:"))
        {
            String function;

            function = srcUri.substring(srcUri.indexOf(':') + 1 , srcUri.length());

            if (function.equals("Submit"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.SUBMIT),    0);
            else if (function.equals("Search"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.SUBMIT),    0);
            else if (function.equals("<<"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.BACK),      0);
            else if (function.equals("Exit"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.EXIT),      0);
            else if (function.equals("Select"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.SELECT),    0);
            else if (function.equals("Cancel"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.CANCEL),    0);
            else if (function.equals("EditDial"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.EDIT_DIAL), 0);
            else if (function.equals("Dial"))
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.DIAL),      0);
            else
                onSoftKeyInvoked(SoftKeyActions.create(SoftKeyActions.REFRESH),   0);
        }
    }

    /**Mark this screen as visible or not*/
    void setVisible(boolean isVisible)
    {
        // Set to true by showResponse after the new page is activated.
        visible = isVisible;
    } //end setVisible(boolean)

    protected void onEventCode(int eventCode)
    {
        // By default does nothing
    }

    protected void onEvent(InputMode mode)
    {
        // By default does nothing
    }

    /**
     * Empty hook, like onEventCode and onEvent.
     */
    protected void onEventOther(InputMode inputMode)
    {

    }

}
