package device.http;

import cip.sys.SystemModule;
import cip.sys.SystemThread;

/**
 * Runs the phone's native web server for HttpTask: NativeHttpTask.runServer reports the start
 * through HttpTask.initialized and serves until stopServer is called on shutdown.
 */
final class ServerThread extends SystemThread {
    ServerThread(SystemModule module, HttpTask task, String name) {
        super(module, name);
    }

    @Override
    protected void execute() {
        NativeHttpTask.runServer();
    }

    @Override
    protected void onStop() {
        NativeHttpTask.stopServer();
    }
}
