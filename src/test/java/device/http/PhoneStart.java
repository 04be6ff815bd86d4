package device.http;

import cip.sys.SystemManager;

/**
 * Starts the phone once per test run the way a user does (SystemManager.main with the shipped
 * manifests), its web server on a free loopback port, and waits until the system is ready.
 */
public final class PhoneStart {
    private static boolean started;

    private PhoneStart() {
    }

    public static synchronized void ready() throws InterruptedException {
        if (!started && SystemManager.getSystemState() == 0) {
            started = true;
            if (System.getProperty("cip.http.port") == null) {
                System.setProperty("cip.http.port", "0");
            }
            SystemManager.main(new String[0]);
        }
        long end = System.currentTimeMillis() + 60000L;
        while (SystemManager.getSystemState() != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        if (SystemManager.getSystemState() != 3) {
            throw new IllegalStateException("phone not ready, system state " + SystemManager.getSystemState());
        }
        // the web server starts on HttpTask's own thread
        while (NativeHttpTask.serverPort() < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /**
     * The base URL of the phone's web server.
     */
    public static String web() {
        return "http://127.0.0.1:" + NativeHttpTask.serverPort();
    }

    /**
     * Posts an Execute object with the one URI to the phone's /CGI/Execute; the response object.
     */
    public static String push(String uri) throws Exception {
        String xml = "<ElroVioPhoneExecute><ExecuteItem URL=\"" + uri + "\"/></ElroVioPhoneExecute>";
        java.net.http.HttpRequest request = java.net.http.HttpRequest
                .newBuilder(java.net.URI.create(web() + "/CGI/Execute"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString("XML="
                        + java.net.URLEncoder.encode(xml, java.nio.charset.StandardCharsets.UTF_8)))
                .build();
        return java.net.http.HttpClient.newHttpClient().send(request, java.net.http.HttpResponse.BodyHandlers.ofString()).body();
    }
}
