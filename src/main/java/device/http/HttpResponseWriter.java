/*
 * Collects the outcome of one servlet request: result, retry and error codes plus an optional file
 * writer for the response body. A servlet fills these through the setters and openWriter, and the
 * caller then ends the response with finish or abort. Finish closes the streams and reports the
 * codes through updateServletRequest; abort closes them and reports through updateCgiRequest. The
 * event sink is the HttpInterface registered with SystemManager, looked up once at construction.
 */
package device.http;

import cip.io.LogFileWriter;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class HttpResponseWriter {
    /**
     * 0 is normal and 1 is set by markCancelled; finish resets it to 0.
     */
    private int state = 0;
    private int errorCode;
    private int resultCode;
    private int retryCode;
    private int requestId;
    private Vector headers;
    private FileOutputStream outputStream;
    private LogFileWriter writer;
    private HttpInterface eventSink;
    private String resourceName;
    private HttpRequestContext request;

    /**
     * The requestId given here is sent with every completion report.
     */
    public HttpResponseWriter(int requestId, String resourceName, HttpRequestContext request) {
        this.requestId = requestId;
        this.resourceName = resourceName;
        this.request = request;
        this.errorCode = 0;
        // The default retry code 6 is reported unless setRetryCode changes it; the result and
        // error codes start at 0.
        this.retryCode = 6;
        this.resultCode = 0;
        this.outputStream = null;
        this.writer = null;
        this.headers = null;
        this.eventSink = (HttpInterface) SystemManager.getRegisteredInterface(HttpInterface.class).getInterface(HttpInterface.class);
    }

    public void finish() {
        String[] names = null;
        String[] values = null;
        // A close that throws only drops the reference; a close that succeeds leaves the field
        // set.
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                this.outputStream = null;
            }
        }
        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (IOException e2) {
                this.writer = null;
            }
        }
        // a cancelled response, its streams closed, skips one completion and clears the flag
        if (this.state == 1) {
            this.state = 0;
            return;
        }
        // Headers are copied into parallel name and value arrays. With no headers both stay null,
        // and HttpHeaders turns them into empty arrays.
        if (this.headers != null) {
            names = new String[this.headers.size()];
            values = new String[this.headers.size()];
            for (int i = 0; i < names.length; i++) {
                // Every header entry must be an HttpNameValuePair, or this cast fails.
                names[i] = ((HttpNameValuePair) this.headers.elementAt(i)).getName();
                values[i] = ((HttpNameValuePair) this.headers.elementAt(i)).getValue();
            }
        }
        this.eventSink.updateServletRequest(this.requestId, this.resultCode, this.retryCode, this.errorCode, names, values);
    }

    public void abort() {
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                this.outputStream = null;
            }
        }
        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (IOException e2) {
                this.writer = null;
            }
        }
        // Always reports 0 and 6, whatever the setters stored, and does not look at the cancelled
        // state.
        this.eventSink.updateCgiRequest(this.requestId, 0, 6);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRetryCode(int retryCode) {
        this.retryCode = retryCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns one writer per response: a second call hands back the same instance. Null comes back
     * if the output stream is open or if opening failed.
     */
    public LogFileWriter openWriter() {
        if (this.outputStream != null) {
            if (HttpLog.isLoggable(LogLevel.ERROR)) {
                HttpLog.debugLogger.error(getClass().getName(), "?", "OutputStream already opend. Cannot open FileWriter too");
            }
            return null;
        } else if (this.writer != null) {
            return this.writer;
        } else {
            // The file's encoding follows unicodesupported: UTF-8 when true, otherwise the user
            // locale charset property. The path is PathResolver.basePath joined directly with
            // resourceName, with no separator added.
            BooleanProperty booleanProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported");
            try {
                if (booleanProp.getValue()) {
                    this.writer = new LogFileWriter(new StringBuffer().append(PathResolver.basePath).append(this.resourceName).toString(), "utf-8");
                } else {
                    StringProperty stringProp = (StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
                    if (HttpLog.isLoggable(LogLevel.INFO)) {
                        HttpLog.debugLogger.info(getClass().getName(), "?", new StringBuffer().append("RNAME: ").append(this.resourceName).append(" locale: ").append(stringProp.getValue()).toString());
                    }
                    this.writer = new LogFileWriter(new StringBuffer().append(PathResolver.basePath).append(this.resourceName).toString(), stringProp.getValue());
                }
            } catch (PropertyException e) {
                // Each failure here is only logged, so writer stays null and that null is
                // returned.
                if (HttpLog.isLoggable(LogLevel.WARN)) {
                    HttpLog.debugLogger.warn(getClass().getName(), "?", "Failed to get property: device.settings.config.localization.userlocale.charset");
                }
            } catch (FileNotFoundException e2) {
                if (HttpLog.isLoggable(LogLevel.ERROR)) {
                    HttpLog.debugLogger.error(getClass().getName(), "?", new StringBuffer().append("exception: ").append(e2).toString());
                }
            } catch (IOException e3) {
                if (HttpLog.isLoggable(LogLevel.WARN)) {
                    HttpLog.debugLogger.exception(e3);
                }
            }
            return this.writer;
        }
    }

    /**
     * Makes the next finish close the streams but send no update.
     */
    protected void markCancelled() {
        this.state = 1;
    }
}
