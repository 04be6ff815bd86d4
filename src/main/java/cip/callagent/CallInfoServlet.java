/*
 * Answers a diagnostics request by writing an XML version header and then passing the writer and a
 * call index, parsed from the request path, to the call agent's XML instance.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import cip.webdiag.QAServlet;
import elrovio.xml.XmlVersionString;

public final class CallInfoServlet extends QAServlet {

    XmlVersionString xmlWriter = new XmlVersionString();

    public void handleRequest(LogFileWriter writer) {

        writer.writeString(xmlWriter.xmlToString());
        // "/CGI/Java/CallInfo3" gives index 3; a non-numeric suffix throws NumberFormatException.
        int index = Integer.parseInt(getRequestPath().substring("/CGI/Java/CallInfo".length(), getRequestPath().length()));
        CallAgent.getXmlInstance().onIoEvent(writer,index);

    }
}
