/*
 * Opens the HTTP locator for reading with timeouts on and, on a 200 response only, stores the
 * connection's input stream in the inherited stream field.
 */
package cip.midp.media;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpStreamSource extends StreamSource {
    private HttpConnection m_connection;

    public HttpStreamSource(String locator) {
        super(locator);
    }

    @Override
    public void open() throws IOException {
        HttpConnection c = openConnection();
        int            resp = c.getResponseCode();
        if (resp != HttpConnection.HTTP_OK) {
            // Cleared first so a later open() makes a new connection, not the closed one.
            m_connection = null;
            c.close();
            throw new IOException("Error opening HTTP connection. HTTP response code = " + resp);
        }
        super.stream = openConnection().openInputStream();
    }

    private HttpConnection openConnection() throws IOException {
        if (m_connection == null) {
            // Cached, so the second call in open() gets the connection whose status was checked.
            m_connection = (HttpConnection) Connector.open(locator, Connector.READ, true);
        }
        return m_connection;
    }
}
