package app;

import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

/**
 * A TFTP server for a test: tftpd-hpa (/usr/sbin/in.tftpd -L) on 127.0.0.1 and a free port,
 * serving a temporary folder the test writes files into. {@link #startPhone()} starts the phone
 * with the TFTP module's "port" parameter (device.system.modules.tftp.params.port) pointing at
 * it, added as the manifest adds its properties, before any module asks for a file.
 */
public final class TftpFolder implements AutoCloseable {
    /** The module parameter the TFTP module reads its server port from on each transfer. */
    public static final String PORT_PARAMETER = "device.system.modules.tftp.params.port";

    private final Path folder;
    private final int port;
    private final Process server;
    private volatile boolean closed;

    private TftpFolder(Path folder, int port, Process server) {
        this.folder = folder;
        this.port = port;
        this.server = server;
    }

    /** Starts the server on a free UDP port of 127.0.0.1 serving a new empty folder. */
    public static TftpFolder start() throws IOException, InterruptedException {
        Path folder = Files.createTempDirectory("tftp");
        // the server drops to an unprivileged user: the folder must be readable by all
        folder.toFile().setReadable(true, false);
        folder.toFile().setExecutable(true, false);
        IOException last = null;
        for (int attempt = 0; attempt < 5; attempt++) {
            int port;
            try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                port = probe.getLocalPort();
            }
            Process p = new ProcessBuilder("/usr/sbin/in.tftpd", "-L", "-a", "127.0.0.1:" + port,
                    "-s", folder.toString()).redirectErrorStream(true)
                    .redirectOutput(new File(folder.toFile().getParentFile(), folder.getFileName() + ".log"))
                    .start();
            Thread.sleep(200);
            if (p.isAlive()) {
                return new TftpFolder(folder, port, p);
            }
            last = new IOException("in.tftpd exited with " + p.exitValue() + " on port " + port);
        }
        throw last;
    }

    public int port() {
        return port;
    }

    public Path folder() {
        return folder;
    }

    /** Writes (or replaces) a file the server serves under the given name. */
    public Path write(String name, String content) throws IOException {
        Path file = folder.resolve(name);
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        file.toFile().setReadable(true, false);
        return file;
    }

    /** The name the phone asks for its configuration file: this machine's host name + ".cnf.xml". */
    public static String configFileName() throws IOException {
        return InetAddress.getLocalHost().getHostName() + ".cnf.xml";
    }

    /** A file of the project's examples/tftp folder, read from the working tree. */
    public static String example(String name) throws IOException {
        Path dir = Paths.get(System.getProperty("basedir", System.getProperty("user.dir")));
        while (dir != null && !Files.isDirectory(dir.resolve("examples/tftp"))) {
            dir = dir.getParent();
        }
        if (dir == null) {
            throw new IOException("no examples/tftp above " + System.getProperty("user.dir"));
        }
        return new String(Files.readAllBytes(dir.resolve("examples/tftp").resolve(name)), StandardCharsets.UTF_8);
    }

    /**
     * Starts the phone with {@link PhoneUp#ready()} (unless it runs) and adds the TFTP module's
     * port parameter as soon as the property manager has read the manifests, before the modules
     * of the manifests load; returns when the system is ready. Until the folder is closed the
     * parameter is added again whenever a reset of the phone has read the manifests anew (else
     * the restarted phone asks port 69).
     */
    public void startPhone() throws InterruptedException {
        final IllegalStateException[] failure = new IllegalStateException[1];
        final CountDownLatch added = new CountDownLatch(1);
        Thread setter = new Thread(() -> {
            long end = System.currentTimeMillis() + 30000L;
            while (!closed) {
                PropertyManagerServices pm = SystemManager.getPropertyManager();
                try {
                    if (pm != null && pm.propertyExists("device.system.modules.tftp")) {
                        if (!pm.propertyExists(PORT_PARAMETER)) {
                            pm.addProperty(new IntegerProperty(port), PORT_PARAMETER, false);
                        } else if (added.getCount() > 0) {
                            ((IntegerProperty) pm.getProperty(PORT_PARAMETER)).setValue(port);
                        }
                        added.countDown();
                    }
                } catch (RuntimeException e) {
                    // the property manager is being reset: look again
                }
                if (added.getCount() > 0 && System.currentTimeMillis() > end) {
                    failure[0] = new IllegalStateException("the property manager did not read the manifests");
                    added.countDown();
                    return;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "TftpFolder port");
        setter.setDaemon(true);
        setter.start();
        PhoneUp.ready();
        added.await();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Stops the server and deletes the folder. */
    @Override
    public void close() {
        closed = true;
        server.destroy();
        try {
            server.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        File[] files = folder.toFile().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        folder.toFile().delete();
        new File(folder.toFile().getParentFile(), folder.getFileName() + ".log").delete();
    }
}
