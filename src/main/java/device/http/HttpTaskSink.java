/*
 * Dispatches HttpTaskMessages by id. Most ids unbox the numbered parameters and call a static
 * NativeHttpTask method, while making a request, closing a connection and delivering a finished
 * response go to the owning HttpTask. Messages arrive through sinkMessage. post() places them on
 * the MessageQueue built in the constructor, which is given this object as its sink. The ids here
 * are numbered independently of the case labels in HttpTaskDispatcher: 2, for example, is a
 * servlet update there and authentication here.
 */
package device.http;

import cip.sys.Envelope;
import cip.sys.MessageQueue;
import cip.sys.MessageSink;

class HttpTaskSink implements MessageSink {
  final HttpTask httpTask;

  protected MessageQueue queue;

  HttpTaskSink(HttpTask httpTask) {
    this.httpTask = httpTask;
    queue = new MessageQueue(httpTask, "HttpQueue", this, 5, 5, true);
  }

  public void sinkMessage(Envelope envelope) {
    // Every envelope reaching here must be an HttpTaskMessage, since it is cast without a check.
    HttpTaskMessage msg = (HttpTaskMessage)envelope;

    if (msg.getID() == 0)
    {
      HttpClientLog.logDebug("UPDATE_SERVLET_TYPE: " + Thread.currentThread());
      // Parameters 1 to 4 are the ints in the order the servlet constructor of HttpTaskMessage
      // boxes them; the header arrays come from parameter 5.
      int index = ((Integer) msg.getParam1()).intValue();
      int len = ((Integer) msg.getParam2()).intValue();
      int numParams = ((Integer)msg.getParam3()).intValue();
      int dataLength = ((Integer)msg.getParam4()).intValue();
      NativeHttpTask.updateServletRequest(index, len, numParams, dataLength, ((HttpHeaders)msg.getParam5()).names, ((HttpHeaders)msg.getParam5()).values);
    }
    else if (msg.getID() == 1) {
      HttpClientLog.logDebug("MAKE_REQUEST_TYPE: " + Thread.currentThread()); 

      // An empty string in parameter 7 is passed to startRequest as null.
      httpTask.startRequest( (HttpClientConnection)msg.getParam1(), ((Integer)msg.getParam2()).intValue(), ((Integer)msg.getParam3()).intValue(),
          (String)msg.getParam4(), (String)msg.getParam5(), ((Integer)msg.getParam6()).intValue(), ((String)msg.getParam7()).equals("") ? null : (String)msg.getParam7());
    }
    else if (msg.getID() == 2) {
      HttpClientLog.logDebug("AUTH_REQUEST_TYPE: " + Thread.currentThread());
      NativeHttpTask.doAuthentication(msg.getParam1(), ((Integer)msg.getParam2()).intValue(),
          ((Integer)msg.getParam3()).intValue(), (String)msg.getParam4(),
          (String)msg.getParam5());
    }
    else if (msg.getID() == 4) {
      HttpClientLog.logDebug("CUSTOM_HEADER_REQUEST_TYPE: " + Thread.currentThread());
      NativeHttpTask.setCustomHttpHeaders((String)msg.getParam1());
    }
    else if (msg.getID() == 5) {
      HttpClientLog.logDebug("ACCEPT_HEADER_REQUEST_TYPE: " + Thread.currentThread());
      NativeHttpTask.setAcceptHeader((String)msg.getParam1());
    }
    else if (msg.getID() == 6) {
      HttpClientLog.logDebug("CLOSE_CONNECTION_REQUEST_TYPE: " + Thread.currentThread());
      // Closing goes through the HttpTask's closeRequestFromGW with the unboxed id rather than
      // straight to native code.
      httpTask.closeRequestFromGW(((Integer)msg.getParam1()).intValue());
    }
    else if (msg.getID() == 7) {
      HttpClientLog.logDebug("CANCEL_REQUEST_TYPE: " + Thread.currentThread());
      NativeHttpTask.cancelRequestFromHttp(((Integer)msg.getParam1()).intValue());
    }
    else if (msg.getID() == 8)
    {
      HttpClientLog.logDebug("UPDATE_CGI_TYPE: " + Thread.currentThread());
      int index = ((Integer) msg.getParam1()).intValue(); // index
      int len = ((Integer) msg.getParam2()).intValue(); // len
      int numParams = ((Integer)msg.getParam3()).intValue(); // number of cgi params
      NativeHttpTask.updateCgiRequest(index, len, numParams);
    }
    else if (msg.getID() == 9) {
      HttpClientLog.logDebug("CHANGE_TOS_TYPE: " + Thread.currentThread());
      NativeHttpTask.changeTos(((Integer)msg.getParam1()).intValue());
    }
    else if (msg.getID() == 10) {
      HttpClientLog.logDebug("REQUEST_DONE_TYPE: " + Thread.currentThread());
      // A finished response is handed to the HttpTask to deliver, not to native code.
      httpTask.deliverResponse((HttpClientResponse)msg.getParam1());
    }
    else if (msg.getID() == 12) {
      HttpClientLog.logDebug("CHANGE_SERVER_MODE: " + Thread.currentThread());
      NativeHttpTask.changeHttpServerMode(((Integer)msg.getParam1()).intValue());
    }
    else if (msg.getID() == 11) {
      HttpClientLog.logDebug("UPDATE_USER_LOCALE_CHARSET: " + Thread.currentThread());
      NativeHttpTask.updateUserLocaleCharSet((String)msg.getParam1());
    }
    else if (msg.getID() == 16)
    {
      HttpClientLog.logDebug("UPDATE_MAC_ID: " + Thread.currentThread());
      NativeHttpTask.updateMacId((String)msg.getParam1());
    }
    else if (msg.getID() == 13) {
      HttpClientLog.logDebug("UPDATE_AUTH_URL: " + Thread.currentThread());
      NativeHttpTask.updateAuthenticationURL((String)msg.getParam1());
    }
    else if (msg.getID() == 14) {
      HttpClientLog.logDebug("UPDATE_PROXY_URL: " + msg.getParam1() + " " + Thread.currentThread());
      NativeHttpTask.updateProxyServerURL((String)msg.getParam1());
    }
    else if (msg.getID() == 15) {
      HttpClientLog.logDebug("UPDATE_LANG_CODE: " + Thread.currentThread());
      NativeHttpTask.updateUserLocaleLangCode((String)msg.getParam1());
    }
    else if (msg.getID() == 17) { 
      HttpClientLog.logDebug("ON_FULLY_REGISTERED: " + Thread.currentThread());
      NativeHttpTask.onFullyRegistered();
    }
    else {
      // Unknown msg type
      HttpClientLog.logWarning("Unrecognized HttpTask type: " + msg.getID());
    }
  }

  /**
   * Enqueues the message rather than handling it in the caller.
   */
  protected void post(HttpTaskMessage m) {
    queue.sinkMessage(m);
  }

}
