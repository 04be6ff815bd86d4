/*
 * Messages addressed through HttpTask.interfaceFactory. Each constructor boxes its int arguments
 * as Integer and places them as numbered parameters, which HttpTaskSink reads back by position and
 * casts.
 */
package device.http;

import cip.sys.Message;

final class HttpTaskMessage extends Message {
  
  // UPDATE SERVLET TYPE
  HttpTaskMessage(short id, int index, int len, int numParams, int dataLength, String[] cgiParamNames, String[] cgiParamValues) {
    // The names and values arrays travel together as one HttpHeaders in the fifth parameter.
    super(
        HttpTask.interfaceFactory, null, id, new Integer(index), new Integer(len), new Integer(numParams), new Integer(dataLength),
        new HttpHeaders(cgiParamNames, cgiParamValues));   
  }
  
  // UPDATE_CGI TYPE
  HttpTaskMessage(short id, int index, int len, int numParams) {
    super(HttpTask.interfaceFactory, null, id, new Integer(index), new Integer(len), new Integer(numParams));
  }
  
  HttpTaskMessage(short id, String url) {
    super(HttpTask.interfaceFactory, null, id, url);
  }
  
  HttpTaskMessage(short id) {
    super(HttpTask.interfaceFactory, null, id);
  }

  HttpTaskMessage(short id, int callID) {
    super(HttpTask.interfaceFactory, null, id, new Integer(callID));
  }

  /**
   * Parameter 7 is the file; HttpTaskSink turns an empty string there into null, so an empty
   * string stands for no file.
   */
  HttpTaskMessage(short id, HttpClientConnection sink, int callID, int sessionID, String url, String user, int pipeline, String file) {
    super(HttpTask.interfaceFactory, null, id, sink, new Integer(callID), new Integer(sessionID), url, user,
      new Integer(pipeline), file);
  }

  HttpTaskMessage(short id, HttpClientResponse response, int session, int useAuth, String uid, String credential) {
    super(HttpTask.interfaceFactory, null, id, response, new Integer(session), new Integer(useAuth), uid, credential);
  }
}
