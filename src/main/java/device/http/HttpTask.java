/*
 * Runs the HTTP client and server control layer. Settings and requests reach it through methods
 * that only post coded HttpTaskMessage objects to requestQueue, which onPreload creates together
 * with the message queue returned by getInterface and the server thread. onLoad then reads device
 * properties, subscribes one shared listener and posts the initial authentication URL, proxy URL,
 * host name, server mode and servlet registrations. Clients take one of ten session slots through
 * requestConnection, startRequest sends the request natively, and requestDone fills in the
 * response and delivers it to the slot's connection. requestConnection, closeRequestFromGW and
 * deliverResponse hold lock while they touch the static session table.
 */
package device.http;

import cip.io.NetUtil;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.service.ParameterizedUrl;
import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.sys.SystemThread;

/**
 * Handles HTTP client requests. Requests are posted to a queue and responses
 * are delivered to the requesting connection.
 */
public class HttpTask extends SystemModule implements HttpInterface {

    /**
     * Taken by requestConnection, closeRequestFromGW and deliverResponse; requestDone synchronizes
     * on the class and then takes this lock inside deliverResponse.
     */
    private static Object lock = new Object();
    private SystemThread serverThread;
    /**
     * Set by the constructor to the most recently constructed task; onLoad, refreshAuthUrl and
     * requestDone reach the task through it.
     */
    static HttpTask instance;
    /**
     * Set by checkHostAddress: true when the IP-stack filter was applied, false when the URL
     * passed through unchecked.
     */
    static boolean hostnameIgnored = false;

    private static HttpTask getInstance() {
        return instance;
    }
    /**
     * Read only when a new HttpClientConnection is created, so a change affects only connections
     * made afterwards.
     */
    private static boolean proxyUrlValid = true;
    /**
     * NO_URL is null, so comparing with it is a null check and returning it hands null onward.
     */
    private static final String NO_URL = null;
    static StringProperty proxyServerUrlProperty;
    static StringProperty authUrlProperty;
    private static IpStacksStateProperty ipStacksProperty;
    private static IntegerProperty systemStateProperty;
    /**
     * Ten slots indexed by session id; a null entry is a free slot.
     */
    private static HttpSession[] sessions;
    private static boolean debugEnabled = false;
    IPropertyListener propertyListener = new HttpPropertyListener(this);

    final static ComponentFamily interfaceFactory = new HttpInterfaceFamily();
    private HttpInterface httpInterface;

    public static void initialized(int status) {

        // Only a status of 0 is logged; any other status is silent.
        if (status == 0) {
            if (HttpLog.isLoggable(LogLevel.ERROR)) {
                HttpLog.debugLogger.error("HttpTask", "?", "HTTP Error Starting");
            }
        }
    }
    private HttpTaskSink requestQueue;

    /**
     * For a name such as "x", reads "device.servlets.x" into the first entry and
     * "device.servlets.x.path" into the second; if either lookup throws, null is returned instead
     * of a partial array.
     */
    private static String[] getServletConfig(String commName) {
        String[] values = new String[2];

        try {
            PropertyManagerServices pm = SystemManager.getPropertyManager();
            String prop = "device.servlets." + commName;
            values[0] = ((StringProperty) pm.getProperty(prop)).getValue();
            values[1] = ((StringProperty) pm.getProperty(prop + ".path")).getValue();
        } catch (PropertyException e) {
            values = null;
        }

        return values;
    }

    @Override
    public ConfigSubsystem getInterface(Class interFace) {
        ConfigSubsystem result = null;

        // Requests for HttpInterface get the message-queue proxy built in onPreload rather than
        // this object; every other type goes to the base module.
        if (interFace.equals(HttpInterface.class)) {
            result = httpInterface;
        } else {
            result = super.getInterface(interFace);
        }

        return result;
    }

    @Override
    public boolean onPreload() {
        boolean result = super.onPreload();

        // Proceeds only when the base preload succeeded; a failure result is passed back
        // unchanged.
        if (result) {

            HttpLog.logService.register(HttpLog.logContext, HttpLog.logListener);
            
            httpInterface = (HttpInterface) getQueueManager().createMessageQueue(new HttpTaskDispatcher(this), HttpInterface.FAMILY);
            SystemManager.registerInterface(HttpInterface.class, this);
            // Every update and request method posts to requestQueue, so none of them may run
            // before this assignment.
            requestQueue = new HttpTaskSink(this);
            serverThread = new ServerThread(this, this, "HttpServerThread");
            serverThread.start();
        }

        return result;
    }

    /**
     * Sets the ProxyServerValidity
     */
    final void setProxyServerUrlValidity(String url) {
        // Valid unless the URL is null or empty; e.g. "" gives false, any non-empty string gives
        // true.
        proxyUrlValid = true;

        if (url == NO_URL) {
            proxyUrlValid = false;
        } else if (url.equals("")) {
            proxyUrlValid = false;
        }

        if (HttpLog.isLoggable(LogLevel.INFO)) {
            HttpLog.debugLogger.info(this.getClass().getName(), "?", "HttpTask.setProxyServerUrlValidity() " + proxyUrlValid);
        }
    }

    /**
     * Returns the url, or NO_URL when the system is running with IP stacks
     * enabled and the host can only be reached over IPv6.
     */
    final String checkHostAddress(String urlName, String url) {
        String ipv4Address, ipv6Address, hostname;

        // The filter runs only when the system state equals 3 and at least one IP stack is
        // enabled; otherwise the URL is returned unchanged.
        if ((systemStateProperty.getValue() == 3) && (ipStacksProperty.isAnyEnabled() == true)) {
            hostnameIgnored = true;
            // if a literal ipv6 address, then ignore
            ParameterizedUrl urlStringTemp = new ParameterizedUrl(url);
            hostname = ParameterizedUrl.parseHostName(url);
            // A literal IPv6 host is rejected before any name lookup is made.
            if (urlStringTemp.isIpv6Host()) {
                //ignore
                if (HttpLog.isLoggable(LogLevel.WARN)) {
                    HttpLog.debugLogger.warn(this.getClass().getName(), "?", "The " + urlName + " will be ignored because it contains a literal IPv6 address.. " + url);
                }
                return NO_URL;
            } else {
                //see if valid ipv4 address
                ipv4Address = NetUtil.getIPv4Address(hostname, true);
                //or maybe hostname has valid ipv6 address
                ipv6Address = NetUtil.getIPv6Address(hostname, true);

                if (ipv4Address.equals("0.0.0.0") && !ipv6Address.equals("::")) {
                    //if ***ONLY*** ipv6 exists, then ignore
                    if (HttpLog.isLoggable(LogLevel.WARN)) {
                        HttpLog.debugLogger.warn(this.getClass().getName(), "?", "The " + urlName + " will be ignored because the hostname resolves only to an IPv6 address");
                    }
                    return NO_URL;
                }
                //pass the check
                return url;
            }
        } else {
            hostnameIgnored = false;
            return url;
        }
    }

    @Override
    public boolean onLoad() {
        BooleanProperty webAccessBoolProp;
        IntegerProperty webAccessIntProp;
        StringProperty hostnameProp;
        // These two lookups are outside any try, and checkHostAddress later reads both properties,
        // so they are expected to exist.
        ipStacksProperty = (IpStacksStateProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipstacksstate");
        ipStacksProperty.addListener(propertyListener);

        systemStateProperty = (IntegerProperty) IntegerProperty.getProperty("device.system.systemstate");
        systemStateProperty.addListener(propertyListener);

        try {
            webAccessBoolProp = (BooleanProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.config.vendorconfig.webaccess");
            webAccessBoolProp.addListener(propertyListener);
        } catch (PropertyException e) {
            // A missing web-access property is created with the value true, so that
            // updateServerMode finds it when it reads the property again.
            webAccessBoolProp = new BooleanProperty(true);
            try {

                SystemManager.getPropertyManager().addProperty(webAccessBoolProp, "device.settings.config.vendorconfig.webaccess", false);
                webAccessBoolProp.addListener(propertyListener);
            } catch (PropertyException pe) {
                if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                    HttpLog.debugLogger.logException(pe);
                }
            }
        }

        try {
            webAccessIntProp = (IntegerProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.config.vendorconfig.webprotocol");
            webAccessIntProp.addListener(propertyListener);
        } catch (PropertyException e) {
            // A missing web-protocol property is created with the value 0, which updateServerMode
            // maps to http and https.
            webAccessIntProp = new IntegerProperty(0);
            try {
                SystemManager.getPropertyManager().addProperty(webAccessIntProp, "device.settings.config.vendorconfig.webprotocol", false);
                webAccessIntProp.addListener(propertyListener);
            } catch (PropertyException pe) {
                if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                    HttpLog.debugLogger.logException(pe);
                }
            }
        }

        try {
            authUrlProperty = (StringProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.config.authenticationurl");
            authUrlProperty.addListener(propertyListener);
            // Posts the URL through the host filter; if the property lookup fails, null is posted
            // as the authentication URL instead.
            instance.refreshAuthUrl();
        } catch (PropertyException e) {
            HttpLog.debugLogger.notice(this.getClass().getName(), "?", "auth property exception");
            instance.updateAuthenticationURL(null);
        }
        //Set the proxy url
        try {
            proxyServerUrlProperty = (StringProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.config.proxyserverurl");
            proxyServerUrlProperty.addListener(propertyListener);
            String proxyUrl = proxyServerUrlProperty.getValue();
            // Validity is taken from the raw property value, while the URL posted next is not
            // passed through checkHostAddress.
            setProxyServerUrlValidity(proxyUrl);
            instance.updateProxyServerURL(proxyUrl);
        } catch (PropertyException e) {
            instance.updateProxyServerURL(null);
        }

        // The charset and language-code values are only logged here; the listener is subscribed to
        // both, but no update is posted during load.
        try {
            StringProperty p = (StringProperty)
                    SystemManager.getPropertyManager().
                    getProperty("device.settings.config.localization.userlocale.charset");
            p.addListener(propertyListener);
            if (HttpLog.isLoggable(LogLevel.INFO)) {
                HttpLog.debugLogger.info(this.getClass().getName(), "?", "USER_LOCALE_CHARSET:" + p.getValue());
            }

        } catch (PropertyException e) {
            if (HttpLog.isLoggable(LogLevel.WARN)) {
                HttpLog.debugLogger.warn(this.getClass().getName(), "?", "USER_LOCALE_CHARSET:" + e);
            }
        }

        try {
            StringProperty p = (StringProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.config.localization.userlocale.languagecode");
            p.addListener(propertyListener);
            if (HttpLog.isLoggable(LogLevel.INFO)) {
                HttpLog.debugLogger.info(this.getClass().getName(), "?", "USER_LOCALE_LANG_CODE:" + p.getValue());
            }

        } catch (PropertyException e) {
            if (HttpLog.isLoggable(LogLevel.WARN)) {
                HttpLog.debugLogger.warn(this.getClass().getName(), "?", "USER_LOCALE_LANG_CODE:" + e);
            }
        }

        try {
            BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().
                    getProperty("device.callagent.unicodesupported");
            p.addListener(propertyListener);
        } catch (PropertyException e) {
            if (HttpLog.isLoggable(LogLevel.WARN)) {
                HttpLog.debugLogger.warn(this.getClass().getName(), "?", "UNICODE_SUPPORTED:" + e);
            }
        }


        try {
            hostnameProp = (StringProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.network.hostname");
            // A missing host-name property posts an empty string instead.
            instance.updateMacId(hostnameProp.getValue());
        } catch (PropertyException e) {
            instance.updateMacId("");
        }

        // Runs after the web-access and web-protocol properties were found or created above.
        instance.updateServerMode();

        // register a context mapping
        CgiHandler cgiHandler = CgiHandler.getInstance();

        try {
            StringListProperty p = (StringListProperty) SystemManager.getPropertyManager().
                    getProperty("device.servlets");
            String[] servletConfigs = p.getValue();

            // Each listed name is resolved through getServletConfig and registered at "/CGI/Java/"
            // plus its path, e.g. path "status" gives "/CGI/Java/status"; a name with incomplete
            // configuration only prints a message.
            for (int i = 0; i < servletConfigs.length; ++i) {
                String[] config = getServletConfig(servletConfigs[i]);
                if (config != null) {
                    cgiHandler.registerServlet("/CGI/Java/" + config[1], config[0]);
                } else {
                    System.out.println("ERROR HERE");
                }
            }
        } catch (PropertyException e) {
            System.out.println(e);
        }

        try {
            BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.fullyregistered");
            p.addListener(propertyListener);

        } catch (PropertyException e) {
            HttpLog.debugLogger.warn("HttpTask", "?", "FULLY_REGISTERED:" + e);
        }

        // Returns true even when properties were missing; those failures are only logged or
        // printed.
        return true;
    }

    @Override
    public void onUnload() {

        // Unregisters the interface and log context, shuts the CGI handler, stops the server
        // thread and removes the listener before the base unload runs.
        SystemManager.unregisterInterface(HttpInterface.class);
        HttpLog.logService.unregister(HttpLog.logContext);


        // deregister a context mappings
        CgiHandler.getInstance().shutdown();

        if (serverThread != null) {
            serverThread.shutDown();
            // Cleared so a repeated unload skips the thread shutdown.
            serverThread = null;
        }

        SystemManager.getPropertyManager().removeListener(propertyListener);
        super.onUnload();
    }

    public void refreshAuthUrl() {
        authUrlProperty = (StringProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.authenticationurl");
        // Logs the current value at error level, then posts the URL, or null when checkHostAddress
        // filters it out.
        HttpLog.debugLogger.error(this.getClass().getName(), "?", "auth url is " 
                                        + authUrlProperty.getValue());
        instance.updateAuthenticationURL(checkHostAddress("AUTHENTICATION URL", 
                                        authUrlProperty.getValue()));

    }

    /**
     * Mode 0 disables web access, 1 enables http and https, 2 https only, as the log text says.
     * When web access is present and true, protocol 0 gives 1 and any other value 2; when web
     * access is absent, only protocol 1 gives 2; with both absent the mode is 1.
     */
    public void updateServerMode() {
        HttpLog.debugLogger.error("HttpTask", "?", "updateServerMode");
        BooleanProperty webAccessBoolProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.webaccess");
        IntegerProperty webAccessIntProp = (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.webprotocol");
        if (webAccessBoolProp != null) {
            if (webAccessBoolProp.getValue()) {
                if (webAccessIntProp != null) {
                    if (webAccessIntProp.getValue() == 0) {
                        HttpLog.debugLogger.error("HttpTask", "?", "Web Protocol is http and https");
                        instance.changeHttpServerMode(1);
                    } else {
                        HttpLog.debugLogger.error("HttpTask", "?", "Web Protocol is https only");
                        instance.changeHttpServerMode(2);
                    }
                } else {
                    HttpLog.debugLogger.error("HttpTask", "?", "Web Protocol not found.Setting to http and https");
                    instance.changeHttpServerMode(1);
                }
            } else {
                HttpLog.debugLogger.error("HttpTask", "?", "Web Access disabled");
                instance.changeHttpServerMode(0);
            }
        } else {
            if (webAccessIntProp != null) {
                if (webAccessIntProp.getValue() == 1) {
                    HttpLog.debugLogger.error("HttpTask", "?", "Web Access not found.Enabling https only");
                    instance.changeHttpServerMode(2);
                } else {
                    HttpLog.debugLogger.error("HttpTask", "?", "Web Access not found.Enabling  http and https");
                    instance.changeHttpServerMode(1);
                }
            } else {
                HttpLog.debugLogger.error("HttpTask", "?", "Web Access and WebProtocol not found.Enabling http and https");
                instance.changeHttpServerMode(1);
            }
        }
    }

    @Override
    public void changeHttpServerMode(int protocol) {
        // This and each method down to makeRequest posts one HttpTaskMessage tagged with its own
        // code and returns at once; the work runs later where requestQueue is consumed, so callers
        // get no result back.
        requestQueue.post(new HttpTaskMessage((short) 12, protocol));
    }

    @Override
    public void updateUserLocaleCharSet(String charset) {
        requestQueue.post(new HttpTaskMessage((short) 11, charset));
    }

    @Override
    public void updateAuthenticationURL(String authUrl) {
        requestQueue.post(new HttpTaskMessage((short) 13, authUrl));
    }

    @Override
    public void updateMacId(String hostname) {
        requestQueue.post(new HttpTaskMessage(
                (short) 16,
                hostname));
    }

    @Override
    public void updateProxyServerURL(String url) {
        requestQueue.post(new HttpTaskMessage((short) 14, url));
    }

    @Override
    public void updateUserLocaleLangCode(String langCode) {
        requestQueue.post(new HttpTaskMessage(
                (short) 15, langCode));
    }

    public void reset() {
        // The reset message carries only its code and no payload.
        requestQueue.post(new HttpTaskMessage((short) 17));
    }

    @Override
    public void changeTos(int state) {
        requestQueue.post(new HttpTaskMessage(
                (short) 9, state));
    }

    @Override
    public void updateCgiRequest(int stackSize, int maxConnections, int maxConnectionsBlackList) {
        requestQueue.post(new HttpTaskMessage(
                (short) 8, stackSize, maxConnections, maxConnectionsBlackList));
    }

    @Override
    public void updateServletRequest(int reqTag,
                                   int statTag,
                                   int port,
                                   int type,
                                   String[] baseDir,
                                   String[] cookieId) {

        requestQueue.post(new HttpTaskMessage((short) 0,
                                              reqTag,
                                              statTag,
                                              port,
                                              type,
                                              baseDir,
                                              cookieId));
    }

    @Override
    public void cancelRequest(int level) {
        requestQueue.post(new HttpTaskMessage((short) 7, level));
    }

    @Override
    public void setCustomHttpHeaders(String fileName) {
        requestQueue.post(new HttpTaskMessage((short) 4, fileName));
    }

    @Override
    public void closeConnection(int time) {
        requestQueue.post(new HttpTaskMessage((short) 6, time));
    }

    @Override
    public void setAcceptHeader(String type) {
        requestQueue.post(new HttpTaskMessage((short) 5, type));
    }

    @Override
    public void doAuthentication(HttpClientResponse reponse,
                             int format,
                             int type,
                             String name,
                             String responseToServer) {
        // The existing response is passed along so the authentication step can refer to the
        // request it belongs to.
        requestQueue.post(new HttpTaskMessage(
                (short) 2,
                reponse,
                format,
                type,
                name,
                responseToServer));
    }

    @Override
    public void makeRequest(
            HttpClientConnection con,
            int requestType,
            int type,
            String hardFailURL,
            String softFailURL,
            int mimeType,
            String resultsFile) {
        requestQueue.post(new HttpTaskMessage(
                (short) 1,
                con,
                requestType,
                type,
                hardFailURL,
                softFailURL,
                mimeType,
                resultsFile));
    }

    /**
     * Makes this the static instance and replaces the session table with ten empty slots, dropping
     * any table from an earlier instance.
     */
    public HttpTask() {
        instance = this;
        sessions = new HttpSession[10];

        for (int x = 0; x < sessions.length; x++) {
            sessions[x] = null;
        }
    }

    /**
     * Clients should call this method to obtain an HttpClientConnection from
     * the HttpServer so that it can send a request. The parameter is used by
     * the HttpTask to invoke the callback on when a response is available. If
     * null is given as a parameter, null is returned.
     *
     * @param requestor The Client requesting the Connection
     * @return HttpConnection for sending requests.
     */
    public static HttpClientConnection requestConnection(HttpRequestor requestor) {
        // Scan state: the oldest session in state 1 with its timestamp, the first free slot, and
        // the number of occupied slots.
        long oldestTS = -1;
        int oldestID = -1;
        int available = -1;
        int totalConnections = 0;

        if (requestor == null) {
            if (HttpLog.isLoggable(LogLevel.ERROR)) {
                HttpLog.debugLogger.error("HttpTask", "?", "getClientConnection() called with NULL requestor");
            }

            return null;
        }

        synchronized (lock) {
            if (debugEnabled) {
                logSessions("Starting getClientConnection()");
            }

            for (int x = 0; x < sessions.length; x++) {
                if (sessions[x] != null) {
                    if (sessions[x].state == 1) {
                        // The first state-1 session seen is taken, then replaced only by a
                        // strictly older timestamp, so ties keep the lower index.
                        if ((oldestID == -1) || (sessions[x].timestamp < oldestTS)) {
                            oldestTS = sessions[x].timestamp;
                            oldestID = x;
                        }
                    }
                    totalConnections++;
                } else if (available == -1) {
                    available = x;
                }
            }

            if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                HttpLog.debugLogger.debug("HttpTask", "?", " firstNullIndex=" + available + " numActiveSessions=" + totalConnections);
            }

            // With 8 or more occupied slots the oldest state-1 session is revoked. Example: slots
            // 0 to 8 occupied and slot 9 free gives 9 occupied, so one session is revoked and the
            // new requestor still gets slot 9. Revoking does not clear a slot here, so with all
            // ten occupied one session is revoked and null is still returned.
            if ((totalConnections >= 8) && (oldestID != -1)) {
                if (HttpLog.isLoggable(LogLevel.INFO)) {
                    HttpLog.debugLogger.info("HttpTask", "?", "Revoking HTTP sessionID=" + oldestID + " from requestor");
                }

                sessions[oldestID].revoke();
            }

            if (available == -1) {
                if (HttpLog.isLoggable(LogLevel.WARN)) {
                    HttpLog.debugLogger.warn("HttpTask", "?", "no space for this requestor");
                }

                return null;
            }

            // The slot index becomes the connection's session id, and the current proxy validity
            // is fixed into the connection.
            HttpClientConnection con = new HttpClientConnection(available, proxyUrlValid);
            sessions[available] = new HttpSession(requestor, con);

            if (HttpLog.isLoggable(LogLevel.DEBUG)) {
                HttpLog.debugLogger.debug("HttpTask", "?", "New requestor's sessionId=" + available);
            }

            if (debugEnabled) {
                logSessions("Leaving getClientConnection()");
            }

            return con;
        }
    }

    /**
     * Helper method to close Connection. Clears Connection from our list of
     * client requestors.
     */
    void closeRequestFromGW(int sessionId) {
        if (debugEnabled) {
            logSessions("Starting closeConnectionHelper()");
        }

        synchronized (lock) {
            // Ids outside 0 to 9 only log a warning; a valid id releases the native request before
            // the slot is freed for requestConnection.
            if ((sessionId >= 0) && (sessionId < sessions.length)) {

                NativeHttpTask.deallocateRequest(sessionId);

                sessions[sessionId] = null;
            } else {
                HttpClientLog.logWarning("Unabled to close http connection, sessionId: "
                        + sessionId);
            }
        }

        if (debugEnabled) {
            logSessions("Leaving closeConnectionHelper()");
        }
    }

    /**
     * Sends a request for the given connection.
     */
    final void startRequest(HttpClientConnection con,
                            int requestType, int type,
                            String hardFailURL, String softFailURL,
                            int mimeType, String resultsName) {
        if (HttpLog.isLoggable(LogLevel.INFO)) {
            String msg = "HTTP_REQUEST: sessionId: " + requestType
                    + " type: " + type
                    + " hostname: " + softFailURL
                    + " mime: " + mimeType
                    + " sendFile: " + resultsName;

            HttpLog.debugLogger.info("HttpTask", "?", msg);

        }

        // requestType is the session slot: it indexes sessions and becomes the response's session
        // id, so it must name an occupied slot.
        sessions[requestType].activate();
        HttpClientResponse response = new HttpClientResponse(con,
                requestType,
                hardFailURL);

        int connectionId = -1;
        // A null or empty URL never reaches the native layer and goes straight to the failure
        // path.
        if ((hardFailURL != null) && (!hardFailURL.equals(""))) {
            connectionId = NativeHttpTask.makeRequest(
                    response, requestType, type, hardFailURL,
                    softFailURL, mimeType, resultsName);
        }

        if (connectionId == -1) {
            // error
            HttpClientLog.logWarning("Http client request failed");
            // On failure the response gets status 18, type 500, no retry, null file names and
            // dates of "0", which leaves its date not valid; it is delivered through
            // deliverResponse before setResponse below attaches it.
            requestDone(response, mimeType, null, 18, 500, 0, 0, null, null, null, "0", "0");
        } else {
            response.setConId(connectionId);
        }

        con.setResponse(response);
    }

    void deliverResponse(HttpClientResponse response) {
        synchronized (lock) {
            HttpClientConnection con;
            int sessionId = response.getSessionId();
            byte[] responseData = null;
            // Responses are dropped with a warning when the slot has been freed, e.g. after
            // closeRequestFromGW, or when the session is not in state 1.
            if (sessions[sessionId] == null) {
                if (HttpLog.isLoggable(LogLevel.WARN)) {
                    HttpLog.debugLogger.warn("HttpTask", "?", "unexpected sessionId: " + sessionId);
                }
                return;
            }

            con = sessions[sessionId].connection;

            if (sessions[sessionId].state != 1) {
                if (HttpLog.isLoggable(LogLevel.WARN)) {
                    HttpLog.debugLogger.warn("HttpTask", "?", "unexpected state: " + sessions[sessionId].state
                            + " sessionId: " + sessionId);
                }
                return;
            }

            sessions[sessionId].activate();

            // Called while holding lock, so requestConnection and closeRequestFromGW wait until
            // onResponse returns.
            con.onResponse(response);
        }
    }

    synchronized static void requestDone(
            Object arg, int mime,
            String url, int status, int type,
            int statusCode,
            int retry, String sendFile,
            String path, String result,
            String dateStr, String expiresStr) {

        // arg must be the HttpClientResponse created in startRequest, either passed through
        // NativeHttpTask.makeRequest or passed directly on the failure path.
        HttpClientResponse response = (HttpClientResponse) arg;
        long date = 0;
        long expiresDate = 0;
        // If dateStr fails to parse, both values stay 0; if only expiresStr fails, date keeps its
        // parsed value and expiresDate stays 0; either way populate then marks the date not valid.
        try {
            date = Long.parseLong(dateStr);
            expiresDate = Long.parseLong(expiresStr);
        } catch (NumberFormatException ex) {
            if (HttpLog.isLoggable(LogLevel.ERROR)) {
                HttpLog.debugLogger.error("HttpTask", "?", "requestDone :: Invalid arguments. date = "
                        + dateStr + " expiresDate = " + expiresStr);
            }
        }
        // populate takes its arguments in a different order: retry becomes the refresh seconds,
        // path the content path, and statusCode the stored status code.
        response.populate(mime, url, status, type, retry, path, sendFile, statusCode, result, date, expiresDate);

        // Delivery goes through the static instance, so a task must have been constructed first.
        getInstance().deliverResponse(response);
    }

    private static void logSessions(String message) {
        // Nothing is printed unless INFO logging is on, even when debugEnabled is set.
        if (HttpLog.isLoggable(LogLevel.INFO)) {
            HttpLog.debugLogger.info("HttpTask", "?", message);

            HttpLog.debugLogger.info("HttpTask", "?", "httpSessionList[] non-NULL entries:");

            // dump state of all current sessions
            for (int x = 0; x < sessions.length; x++) {
                if (sessions[x] != null) {
                    HttpLog.debugLogger.info("HttpTask", "?", "  [" + x + "] state=" + sessions[x].state
                            + " age(msec)=" + (System.currentTimeMillis() - sessions[x].timestamp)
                            + " req=" + sessions[x].requestor.getClass().getName());
                }
            }
        }
    }
}
