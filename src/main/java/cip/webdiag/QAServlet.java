package cip.webdiag;

import cip.io.LogFileWriter;
import cip.logger.LogLevel;
import device.http.MicroServlet;
import device.http.HttpRequestContext;
import device.http.HttpResponseWriter;

/**
 * Base of the servlets that answer with an XML page written by handleRequest, such as
 * /CGI/Java/CallInfo&lt;line&gt;. Every method gets the same page.
 */
public abstract class QAServlet extends MicroServlet {

	/**
	 * Writes the page's XML.
	 */
	public abstract void handleRequest(LogFileWriter writer);

	/**
	 * The path the servlet was registered under, e.g. "/CGI/Java/CallInfo1".
	 */
	protected String getRequestPath() {
		return getPath();
	}

	@Override
	public void doGet(HttpRequestContext context, HttpResponseWriter response) {
		LogFileWriter writer = response.openWriter();
		// 12 marks the page as XML, as the Serviceability servlet's XML branch does.
		response.setErrorCode(12);
		if (writer != null) {
			handleRequest(writer);
		} else if (WebDiagLogging.isLoggable(LogLevel.ERROR)) {
			WebDiagLogging.loggerDispatcher.error(getClass().getName(), "?", "no output for " + getPath());
		}
		response.setResultCode(3);
		response.setRetryCode(0);
	}

	@Override
	public void doPost(HttpRequestContext context, HttpResponseWriter response) {
		doGet(context, response);
	}
}
