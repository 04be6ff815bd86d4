package platform.io.connection.base;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Base of the protocol handlers that javax.microedition.io.Connector loads by scheme: a class
 * named Protocol in the package {protocolpath}.j2me.{scheme}, made with its no-argument
 * constructor and then opened.
 */
public abstract class ConnectionBase implements Connection
{
    /**
     * Opens this connection.
     *
     * @param name the URL without its scheme, e.g. "//host:port"
     * @param mode Connector.READ, WRITE or READ_WRITE
     * @param timeouts whether the caller wants timeout exceptions
     */
    public abstract void open(String name, int mode, boolean timeouts) throws IOException;

    /**
     * Opens the connection and returns the object the caller gets. It is this handler, unless
     * a handler serves a URL through another connection type.
     */
    public Connection openPrim(String name, int mode, boolean timeouts) throws IOException
    {
        open(name, mode, timeouts);
        return this;
    }
}
