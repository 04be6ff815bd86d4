package device.http;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * The HTTP service of HttpTask, the client requests and the settings of the phone's native HTTP
 * stack. Callers get it from SystemManager as a queue proxy (HttpEventSender); HttpTaskDispatcher
 * hands each call to HttpTask on its module queue, which passes it on to NativeHttpTask.
 */
public interface HttpInterface extends ConfigSubsystem {

    ComponentFamily FAMILY = new HttpInterfaceFamily();

    /**
     * Fetches url for the connection's session; the answer comes back to the connection.
     */
    void makeRequest(HttpClientConnection connection, int sessionId, int flags, String url, String hostname, int mimeType, String sendFile);

    /**
     * A servlet's answer to web server request id is complete.
     */
    void updateServletRequest(int requestId, int resultCode, int retryCode, int mimeCode, String[] headerNames, String[] headerValues);

    void doAuthentication(HttpClientResponse response, int connectionId, int useAuth, String uid, String credential);

    void setCustomHttpHeaders(String headers);

    void setAcceptHeader(String accept);

    void closeConnection(int sessionId);

    void cancelRequest(int connectionId);

    /**
     * Web server request id is complete without headers: a CGI answer or an aborted servlet.
     */
    void updateCgiRequest(int requestId, int resultCode, int status);

    void changeTos(int tos);

    void updateMacId(String hostname);

    void changeHttpServerMode(int mode);

    void updateUserLocaleCharSet(String acceptCharset);

    void updateAuthenticationURL(String url);

    void updateProxyServerURL(String url);

    void updateUserLocaleLangCode(String languageCode);
}
