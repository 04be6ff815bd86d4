package cip.midp;

import cip.sys.SystemManager;

/**
 * Starts the phone once per test run as a user does (SystemManager.main with the shipped
 * manifests) and waits until the system is ready, so the MIDP classes find their loggers and
 * property manager.
 */
public final class PhoneUp {
    private static boolean started;

    private PhoneUp() {
    }

    public static synchronized void ready() throws InterruptedException {
        if (!started && SystemManager.getSystemState() == 0) {
            started = true;
            SystemManager.main(new String[0]);
        }
        long end = System.currentTimeMillis() + 60000L;
        while (SystemManager.getSystemState() != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        if (SystemManager.getSystemState() != 3) {
            throw new IllegalStateException("phone not ready, system state "
                + SystemManager.getSystemState());
        }
    }
}
