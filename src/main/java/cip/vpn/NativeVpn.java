/*
 * Declares the native VPN client entry points as static methods, backed by the VPNClientDll
 * library that the static initializer loads. The private constructor means there are no instances,
 * so code in the package calls these methods directly on the class. Most methods return an int
 * from the native side. The getters return strings, ints or plain Objects whose runtime type the
 * native code decides.
 */
package cip.vpn;

final class NativeVpn {
    private NativeVpn() {        
    }
    
    static native int initNativeVpnClient();
    static native void disposeNativeVpnClient();
    
    static native int saveVpnClientConfiguration();
    static native int resetVpnClientConfiguration();
    static native int clearVpnClientConfiguration();

    static native String getVpnClientUserId();
    static native String getVpnClientPassword();
    static native int getVpnClientSSLType();
    static native int getVpnClientCipherList();
    static native String getVpnClientCipher();
    static native String getVpnClientSGCertFilePath();
    static native String getVpnClientPhoneCertFilePath();
    static native String getVpnClientPhoneKeyFilePath();
    static native int getVpnClientMode();
    static native int getVpnClientHostIDCheckEnabled();
    static native int getVpnClientDTLSMode();
    static native String getVpnClientUrl();
    /**
     * The same id selects the timer in getVpnClientTimer and in setVpnClientTimer.
     */
    static native int getVpnClientTimer(int id);
    static native int getVpnClientMTU();
    static native Object getVpnClientNetInfo();
    static native Object getVpnClientNotification();
    static native String getVpnClientWorkingUrl();
    static native int getVpnClientState();
    static native Object getVpnClientStatistics();

    static native int registerVpnClientNotification(short id, int isAll, int isPrevious);
    static native int controlVpnClientTunnel(int action);

    static native int setVpnClientUserId(String id);
    static native int setVpnClientPassword(String userId, String password);

    static native int setVpnClientSSLType(int sslType);
    static native int setVpnClientCipherList(int cipherList);
    static native int setVpnClientSGCertFilePath(String sgCertFilePath);
    static native int setVpnClientPhoneCertFilePath(String phoneCertFilePath);
    static native int setVpnClientPhoneKeyFilePath(String phoneKeyFilePath);
    static native int setVpnClientMode(int mode);
    static native int setVpnClientHostIDCheckEnabled(int enabled);
    static native int setVpnClientDTLSMode(int mode);
    static native int setVpnClientMTU(int mtu);

    static native int setVpnClientUrl(String url);
    static native int setVpnClientTimer(int id, int timer);
    
    static native int vpnClientAutoDetect(String url);
    static native int vpnClientResetStatistics();
    
    static {
    	try {
           // Any failure, including a missing library, is caught and printed, so the class still
           // initializes. A later call to any native method then throws UnsatisfiedLinkError.
           System.loadLibrary("VPNClientDll");            
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
