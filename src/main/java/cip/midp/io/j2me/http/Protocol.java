/*
 * Implements the MIDP HttpConnection on HttpURLConnection with a lazy, one-shot request. open
 * builds the URL and configures the HttpURLConnection. Method and request properties may change
 * only while in setup, and any body written is buffered in memory. The first call that needs the
 * response, whether opening the input stream or reading a status or header, runs send, which fixes
 * the method, streams the body or just connects, and ends setup for good. close disconnects only
 * when no input stream was handed to the caller.
 */
package cip.midp.io.j2me.http;

import cip.midp.io.j2me.MidpConnectionBase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP connections, "http://host[:port]/path", over java.net.HttpURLConnection. The connection is
 * in setup state (method and request properties may be set) until the request is sent, which
 * happens on the first call that needs the response; a body written to the output stream is sent
 * with the request.
 */
public class Protocol extends MidpConnectionBase implements HttpConnection
{
    private URL url;
    /**
     * Connector mode bits; READ and WRITE are tested before the input and output streams are
     * opened.
     */
    private int mode;
    private boolean timeouts;
    private String method = GET;
    private HttpURLConnection http;
    private ByteArrayOutputStream body;
    /**
     * Set once by send; afterwards checkSetup rejects any change to the request.
     */
    private boolean sent;
    private boolean closed;
    private boolean inputOpened;

    @Override
    public void open(String name, int mode, boolean timeouts) throws IOException
    {
        if (!name.startsWith("//"))
        {
            throw new IllegalArgumentException("Protocol must start with \"//\" " + name);
        }
        // Runs before any URL is parsed or connection object created.
        checkPermission();
        url = new URL(getProtocol() + ":" + name);
        this.mode = mode;
        this.timeouts = timeouts;
        // openConnection creates the object without network traffic; that waits for send.
        http = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so a 3xx status reaches the caller through getResponseCode.
        http.setInstanceFollowRedirects(false);
        http.setUseCaches(false);
        if (timeouts)
        {
            // 30000 ms, 30 s, for both connecting and each read; without the flag the
            // HttpURLConnection defaults stay.
            http.setConnectTimeout(30000);
            http.setReadTimeout(30000);
        }
    }

    // ------------------------------------------------------------------ request

    @Override
    public String getRequestMethod()
    {
        return method;
    }

    @Override
    public void setRequestMethod(String method) throws IOException
    {
        checkSetup();
        // Only GET, POST and HEAD pass; any other method throws IllegalArgumentException.
        if (!GET.equals(method) && !POST.equals(method) && !HEAD.equals(method))
        {
            throw new IllegalArgumentException("Invalid method " + method);
        }
        this.method = method;
    }

    @Override
    public String getRequestProperty(String key)
    {
        return http.getRequestProperty(key);
    }

    @Override
    public void setRequestProperty(String key, String value) throws IOException
    {
        checkSetup();
        http.setRequestProperty(key, value);
    }

    @Override
    public synchronized OutputStream openOutputStream() throws IOException
    {
        checkSetup();
        if ((mode & Connector.WRITE) == 0)
        {
            throw new IOException("connection not opened for writing");
        }
        // Repeated opens share this buffer, so bytes from every returned stream join one body.
        if (body == null)
        {
            body = new ByteArrayOutputStream();
        }
        return new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                // Each write re-checks, so a write after the request was sent or the connection
                // closed throws instead of being lost.
                checkSetup();
                body.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                checkSetup();
                body.write(b, off, len);
            }

            @Override
            public void flush() throws IOException
            {
                // the body is sent with the request
            }

            @Override
            public void close() throws IOException
            {
                // the body is sent with the request
            }
        };
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException
    {
        return new DataOutputStream(openOutputStream());
    }

    /**
     * Sends the request once; from then on the connection is connected.
     */
    private synchronized void send() throws IOException
    {
        // Closed is tested before sent, so even an already sent connection throws here once
        // closed.
        if (closed)
        {
            throw new IOException("connection is closed");
        }
        if (sent)
        {
            return;
        }
        // Set before the network calls, so later calls return at once even if this attempt throws.
        sent = true;
        // Only GET changes; a HEAD or POST with a body keeps its method.
        if (body != null && GET.equals(method))
        {
            // a body makes the request a POST
            method = POST;
        }
        http.setRequestMethod(method);
        if (body != null)
        {
            http.setDoOutput(true);
            byte[] data = body.toByteArray();
            // Fixed-length streaming sends the buffered size as the content length, for example 12
            // for a 12-byte body, without HttpURLConnection buffering it again.
            http.setFixedLengthStreamingMode(data.length);
            OutputStream os = http.getOutputStream();
            os.write(data);
            os.close();
        }
        else
        {
            // Without a body the request is sent by connecting; the response is read by the later
            // getters.
            http.connect();
        }
    }

    // ------------------------------------------------------------------ response

    @Override
    public synchronized InputStream openInputStream() throws IOException
    {
        if ((mode & Connector.READ) == 0)
        {
            throw new IOException("connection not opened for reading");
        }
        // One input stream per connection; close also depends on this flag.
        if (inputOpened)
        {
            throw new IOException("input stream already opened");
        }
        send();
        inputOpened = true;
        InputStream in;
        try
        {
            in = http.getInputStream();
        }
        catch (IOException e)
        {
            // an error status still has a body
            in = http.getErrorStream();
            // With no error body either, the original exception is rethrown.
            if (in == null)
            {
                throw e;
            }
        }
        return in;
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException
    {
        return new DataInputStream(openInputStream());
    }

    @Override
    public int getResponseCode() throws IOException
    {
        // Every response getter sends first, so the request goes out on the first need.
        send();
        return http.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException
    {
        send();
        return http.getResponseMessage();
    }

    @Override
    public long getExpiration() throws IOException
    {
        send();
        return http.getExpiration();
    }

    @Override
    public long getDate() throws IOException
    {
        send();
        return http.getDate();
    }

    @Override
    public long getLastModified() throws IOException
    {
        send();
        return http.getLastModified();
    }

    @Override
    public String getHeaderField(String name) throws IOException
    {
        send();
        return http.getHeaderField(name);
    }

    @Override
    public int getHeaderFieldInt(String name, int def) throws IOException
    {
        send();
        return http.getHeaderFieldInt(name, def);
    }

    @Override
    public long getHeaderFieldDate(String name, long def) throws IOException
    {
        send();
        return http.getHeaderFieldDate(name, def);
    }

    @Override
    public String getHeaderField(int n) throws IOException
    {
        send();
        // index 0 of HttpURLConnection is the status line
        return http.getHeaderField(n + 1);
    }

    @Override
    public String getHeaderFieldKey(int n) throws IOException
    {
        send();
        return http.getHeaderFieldKey(n + 1);
    }

    @Override
    public String getType()
    {
        // The method declares no IOException, so a failure to send reads as null.
        try
        {
            return getHeaderField("Content-Type");
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Override
    public String getEncoding()
    {
        try
        {
            return getHeaderField("Content-Encoding");
        }
        catch (IOException e)
        {
            return null;
        }
    }

    @Override
    public long getLength()
    {
        try
        {
            send();
            // -1 both when the length is unknown and when sending fails.
            return http.getContentLengthLong();
        }
        catch (IOException e)
        {
            return -1;
        }
    }

    // ------------------------------------------------------------------ URL parts

    @Override
    public String getURL()
    {
        return url.toString();
    }

    @Override
    public String getProtocol()
    {
        return "http";
    }

    @Override
    public String getHost()
    {
        String h = url.getHost();
        // An empty host is reported as null.
        return h == null || h.length() == 0 ? null : h;
    }

    @Override
    public String getFile()
    {
        String p = url.getPath();
        return p == null || p.length() == 0 ? null : p;
    }

    @Override
    public String getRef()
    {
        return url.getRef();
    }

    @Override
    public String getQuery()
    {
        return url.getQuery();
    }

    @Override
    public int getPort()
    {
        int p = url.getPort();
        // Without an explicit port the URL's default is used, 80 for http.
        return p == -1 ? url.getDefaultPort() : p;
    }

    @Override
    public synchronized void close() throws IOException
    {
        if (closed)
        {
            // Repeated closes do nothing.
            return;
        }
        closed = true;
        // Disconnect only when a request was sent and no input stream was handed out; a caller
        // holding the stream can still read it.
        if (sent && !inputOpened)
        {
            http.disconnect();
        }
    }

    /**
     * Guards every setup call: closed is reported first, then an already sent request.
     */
    private void checkSetup() throws IOException
    {
        if (closed)
        {
            throw new IOException("connection is closed");
        }
        if (sent)
        {
            throw new IOException("connection already connected");
        }
    }

    @Override
    protected String getPermissionName()
    {
        return "javax.microedition.io.Connector.http";
    }

    @Override
    public boolean isSupportedPushConnection(String url)
    {
        // No push registration is offered for HTTP.
        return false;
    }
}
