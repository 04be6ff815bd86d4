package device.http;

import cip.io.LogFileWriter;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.push.PushEvent;
import cip.push.PushListener;
import cip.sys.SystemManager;

import java.io.IOException;

/**
 * Hands the push service's answer to a CGI request back to the web server: the answer's text goes
 * to the request's result file, then the request is completed with the answer's HTTP status
 * (result code 3, or 0 when the file could not be written).
 */
final class ContainerPushHandler implements PushListener {
    private final MicroServletContainer container;

    ContainerPushHandler(MicroServletContainer container) {
        this.container = container;
    }

    @Override
    public void onResponse(PushEvent event) {
        CgiResponse response = (CgiResponse) event.getMessage();
        int resultCode = 3;

        try {
            LogFileWriter writer = new LogFileWriter(PathResolver.basePath + response.resultFileName, "utf-8");
            try {
                writer.writeString(response.toText());
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            if (HttpLog.isLoggable(LogLevel.ERROR)) {
                HttpLog.debugLogger.error("ContainerPushHandler", "?", "cannot write " + response.resultFileName + ": " + e);
            }
            resultCode = 0;
        }

        HttpInterface http = (HttpInterface) SystemManager.getRegisteredInterface(HttpInterface.class).getInterface(HttpInterface.class);
        http.updateCgiRequest(response.requestId, resultCode, event.getStatus());
    }
}
