/*
 * Downloads files over TFTP for other modules. Each requestFile call, from any thread, appends a
 * Request to a shared first-in first-out list. One daemon worker started in onPreload takes the
 * requests in turn, resolves the local path, and tries the servers from servers() until one gives
 * an answer other than a time-out. It then optionally checks the file as a signed jar and reports
 * the status to the request's listener on the worker thread. The requests list's monitor guards
 * the queue; this object's monitor guards the EMCC server list.
 */
package cip.tftp;

import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

import org.apache.commons.net.DatagramSocketFactory;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The TFTP client module. Requests are served one after the other on the module's own thread,
 * from the servers in device.settings.network.tftpaddress1 and tftpaddress2 (the temporary EMCC
 * servers first while EMCC is active), on the port named by the module parameter "port" (69 when
 * absent). The protocol is Apache Commons Net's. Registered as the TftpClient interface.
 */
public class TftpService extends SystemModule implements TftpClient
{
    /**
     * Status codes passed to TransferListener.onTransferComplete; fetch, statusOf and the jar
     * check produce them.
     */
    public static final int OK = 0;
    public static final int FILE_NOT_FOUND = 2;
    public static final int ACCESS_ERROR = 4;
    public static final int TIMEOUT = 7;
    public static final int AUTHORIZATION_FAILURE = 10;
    public static final int WRITE_ERROR = 11;

    /**
     * Picks the number that follows "Error code" in an exception message.
     */
    private static final Pattern ERROR_CODE = Pattern.compile("Error code (\\d+)");

    /**
     * Pending requests, oldest first; its monitor guards it and is also what the worker waits on.
     */
    private final LinkedList requests = new LinkedList();
    private Thread worker;
    /**
     * Volatile because setDscp may run on another thread than the worker that reads it for each
     * transfer.
     */
    private volatile int dscp;
    /**
     * Empty while EMCC is inactive; read and written only under this object's lock.
     */
    private String[] emccServers = new String[0];

    /**
     * One pending download; verify is true only when the jar overload asked for it.
     */
    private static final class Request
    {
        final String remoteFile;
        final String localFile;
        final TransferListener listener;
        final boolean verify;

        Request(String remoteFile, String localFile, TransferListener listener, boolean verify)
        {
            this.remoteFile = remoteFile;
            this.localFile = localFile;
            this.listener = listener;
            this.verify = verify;
        }
    }

    @Override
    protected boolean onPreload()
    {
        boolean ok = super.onPreload();
        if (ok)
        {
            // The worker is started and the interface registered only once the base preload
            // succeeded; as a daemon it does not keep the JVM running.
            worker = new Thread(this::serveRequests, "tftp");
            worker.setDaemon(true);
            worker.start();
            SystemManager.registerInterface(TftpClient.class, this);
        }
        return ok;
    }

    @Override
    protected void onUnload()
    {
        SystemManager.unregisterInterface(TftpClient.class);
        synchronized (requests)
        {
            // Clearing first means the worker finds nothing more to serve; the interrupt ends its
            // wait.
            requests.clear();
            worker.interrupt();
        }
        super.onUnload();
    }

    @Override
    public ConfigSubsystem getInterface(Class interfaceType)
    {
        return interfaceType == TftpClient.class ? this : super.getInterface(interfaceType);
    }

    /** DSCP value for the TFTP packets; takes effect from the next transfer. */
    public void setDscp(int value)
    {
        dscp = value;
    }

    @Override
    public void requestFile(String remoteFile, String localFile, TransferListener listener)
    {
        queue(new Request(remoteFile, localFile, listener, false));
    }

    @Override
    public void requestFile(String remoteFile, String localFile, TransferListener listener, boolean wait)
    {
        queue(new Request(remoteFile, localFile, listener, false));
    }

    @Override
    public void requestFile(String remoteFile, String localFile, TransferListener listener, boolean wait, int mode)
    {
        queue(new Request(remoteFile, localFile, listener, false));
    }

    /**
     * Only this overload passes verify through, making the worker test the fetched file with
     * isIntactJar.
     */
    @Override
    public void requestFile(String remoteFile, String localFile, TransferListener listener, boolean wait, boolean verify, String jarName)
    {
        queue(new Request(remoteFile, localFile, listener, verify));
    }

    @Override
    public void cancelFile(String remoteFile, String localFile, TransferListener listener)
    {
        synchronized (requests)
        {
            // Removes every pending match: both names equal and the very same listener object. A
            // request the worker has already taken is not affected.
            for (java.util.Iterator it = requests.iterator(); it.hasNext();)
            {
                Request r = (Request)it.next();
                if (r.remoteFile.equals(remoteFile) && r.localFile.equals(localFile) && r.listener == listener)
                    it.remove();
            }
        }
    }

    @Override
    public synchronized int applyEmccMode(boolean active, boolean update, String tftp1V4, String tftp1V6, String tftp2V4, String tftp2V6)
    {
        // Only the two IPv4 addresses are kept; servers() skips null or empty ones.
        emccServers = active ? new String[] {tftp1V4, tftp2V4} : new String[0];
        return 0;
    }

    private void queue(Request request)
    {
        synchronized (requests)
        {
            requests.addLast(request);
            // Wakes the worker if it is waiting on an empty list.
            requests.notifyAll();
        }
    }

    private void serveRequests()
    {
        while (true)
        {
            Request request;
            synchronized (requests)
            {
                try
                {
                    // The loop re-checks after each wake-up, so a spurious or stale notify cannot
                    // make removeFirst run on an empty list.
                    while (requests.isEmpty())
                        requests.wait();
                }
                catch (InterruptedException e)
                {
                    // Interruption while waiting, as onUnload does, ends the worker.
                    return;
                }
                request = (Request)requests.removeFirst();
            }
            // a relative local name is a file of the phone's data folder, where its readers look
            File local = new File(cip.io.PathResolver.resolvePath(request.localFile));
            // For example, remote "cfg/phone.xml" with a directory as local name is stored as
            // "phone.xml" inside that directory.
            if (local.isDirectory())
                local = new File(local, new File(request.remoteFile).getName());
            int status = fetch(request.remoteFile, local);
            // A fetched file that fails the jar check is deleted and reported as
            // AUTHORIZATION_FAILURE.
            if (status == OK && request.verify && !isIntactJar(local))
            {
                local.delete();
                status = AUTHORIZATION_FAILURE;
            }
            // Reports the path actually written, which differs from the requested one when a
            // directory was given.
            request.listener.onTransferComplete(request.remoteFile, local.getPath(), status);
        }
    }

    /** Asks each server in turn until one answers; a server's error answer ends the search. */
    int fetch(String remoteFile, File local)
    {
        // With no servers at all the result stays TIMEOUT. With two servers, a time-out on the
        // first and FILE_NOT_FOUND on the second gives FILE_NOT_FOUND.
        int status = TIMEOUT;
        String[] servers = servers();
        for (int i = 0; i < servers.length && status == TIMEOUT; i++)
            status = fetch(servers[i], remoteFile, local);
        return status;
    }

    private int fetch(String server, String remoteFile, File local)
    {
        TFTPClient client = new TFTPClient();
        client.setDatagramSocketFactory(new DscpSocketFactory(dscp));
        // Sets a two-second timeout on each wait for a packet and a limit of three timeouts in a
        // row.
        client.setDefaultTimeout(Duration.ofSeconds(2));
        client.setMaxTimeouts(3);
        File parent = local.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        // The download goes to a ".part" file and replaces the target only on success, so a failed
        // transfer leaves any earlier file in place.
        File part = new File(local.getPath() + ".part");
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(part);
        }
        catch (FileNotFoundException e)
        {
            return WRITE_ERROR;
        }
        int status = OK;
        try
        {
            client.open();
            client.receiveFile(remoteFile, TFTP.BINARY_MODE, out, InetAddress.getByName(server), port());
        }
        catch (IOException e)
        {
            status = statusOf(e);
        }
        finally
        {
            // Closing the output stream last lets a close failure override any earlier status with
            // WRITE_ERROR.
            client.close();
            try
            {
                out.close();
            }
            catch (IOException e)
            {
                status = WRITE_ERROR;
            }
        }
        if (status != OK)
            part.delete();
        else
        {
            try
            {
                // REPLACE_EXISTING lets a new download overwrite the previous copy; if the move
                // fails, the part file is removed too.
                Files.move(part.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e)
            {
                part.delete();
                status = WRITE_ERROR;
            }
        }
        return status;
    }

    /** TFTP error 1 is a missing file, 3 a full disk, others an access error; no answer is a time-out. */
    static int statusOf(IOException e)
    {
        // A null message becomes "null", which matches nothing and so counts as a time-out.
        String message = String.valueOf(e.getMessage());
        if (message.startsWith("File write failed"))
            return WRITE_ERROR;
        Matcher m = ERROR_CODE.matcher(message);
        if (!m.find())
            return TIMEOUT;
        // For example, a message holding "Error code 2" gives ACCESS_ERROR.
        switch (Integer.parseInt(m.group(1)))
        {
            case 1:
                return FILE_NOT_FOUND;
            case 3:
                return WRITE_ERROR;
            default:
                return ACCESS_ERROR;
        }
    }

    /** A jar whose signed entries all verify; any other file fails. */
    static boolean isIntactJar(File file)
    {
        // Opening with verification on makes the JarFile check each signed entry against its
        // signature while the entry is read.
        try (JarFile jar = new JarFile(file, true))
        {
            byte[] buffer = new byte[8192];
            for (Enumeration e = jar.entries(); e.hasMoreElements();)
            {
                JarEntry entry = (JarEntry)e.nextElement();
                try (InputStream in = jar.getInputStream(entry))
                {
                    // Each entry must be read to its end, because the signature check runs only
                    // then and throws SecurityException on a mismatch.
                    while (in.read(buffer) != -1)
                        ;
                }
            }
            return true;
        }
        catch (IOException | SecurityException e)
        {
            // A file that is not a zip fails here through an IOException.
            return false;
        }
    }

    /**
     * Synchronized with applyEmccMode so the EMCC pair is read as one. The order is the EMCC
     * servers, then tftpaddress1, then tftpaddress2.
     */
    private synchronized String[] servers()
    {
        LinkedList list = new LinkedList();
        for (int i = 0; i < emccServers.length; i++)
            if (emccServers[i] != null && emccServers[i].length() > 0)
                list.add(emccServers[i]);
        for (int i = 1; i <= 2; i++)
        {
            String address = setting("device.settings.network.tftpaddress" + i);
            if (address.length() > 0 && !address.equals("0.0.0.0"))
                list.add(address);
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    private static String setting(String name)
    {
        try
        {
            Property p = SystemManager.getPropertyManager().getProperty(name);
            // A missing, non-string or failing property yields "", which servers() then skips.
            return p instanceof StringProperty ? ((StringProperty)p).getValue().trim() : "";
        }
        catch (Exception e)
        {
            return "";
        }
    }

    private int port()
    {
        Property p = getParameter("port");
        // A missing or non-integer parameter falls back to the TFTP default port.
        return p instanceof IntegerProperty ? ((IntegerProperty)p).getValue() : TFTP.DEFAULT_PORT;
    }

    /** Sockets that carry the DSCP value in their traffic class. */
    private static final class DscpSocketFactory implements DatagramSocketFactory
    {
        private final int dscp;

        DscpSocketFactory(int dscp) {this.dscp = dscp;}

        private DatagramSocket marked(DatagramSocket socket) throws SocketException
        {
            // DSCP fills the upper six bits of the traffic class byte, so 46 becomes 184. A value
            // of 0 leaves the socket's default class untouched.
            if (dscp != 0)
                socket.setTrafficClass(dscp << 2);
            return socket;
        }

        @Override
        public DatagramSocket createDatagramSocket() throws SocketException {return marked(new DatagramSocket());}

        @Override
        public DatagramSocket createDatagramSocket(int port) throws SocketException {return marked(new DatagramSocket(port));}

        @Override
        public DatagramSocket createDatagramSocket(int port, InetAddress laddr) throws SocketException {return marked(new DatagramSocket(port, laddr));}
    }
}
