package device.http;

import cip.push.PushMessage;

/**
 * The answer to one CGI request of the web server (a push posted to /CGI/Execute): the push
 * service collects it here, and it is written to the result file the web server reads back.
 */
final class CgiResponse extends PushMessage {
    final int requestId;
    final String resultFileName;

    CgiResponse(int requestId, String resultFileName) {
        super(0);
        this.requestId = requestId;
        this.resultFileName = resultFileName;
    }
}
