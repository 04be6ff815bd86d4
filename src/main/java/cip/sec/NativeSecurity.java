/*
 * Declares the JNI entry points into the native security library for CTL, CAPF, certificate,
 * authentication, MIDlet and TVS work. The class is package-private and cannot be instantiated.
 * Most calls return an int, and shown callers treat a nonzero result from startCapf or
 * getCapfStatus as failure. Callers cast the Object results, for example getCapf to
 * CapfInfoObject.
 */
package cip.sec;

/**
 * JNI bindings to the native security library.
 */
/*package*/ final class NativeSecurity
{
	static native int getLastCTLError();
	static native int initNativeSecurityApp();
	static native void disposeNativeSecurityApp();
	static native int updateCTL();
	static native int eraseCTL();
	static native int lookupCTL(int uSessionID);
	static native int setSecureMode(int secOn);
	static native Object getCTLInfo();
	static native int addEntityToCtl(int mInput, String areaCode, String phoneNumber, String callManager, byte[] uId, int signature);
	static native int removeSrstEntities();
	static native int removeTftpEntities();

	static native int clearCapf();
	static native int setCapf(String ip4, String ip6, int type, int port);
	static native Object getCapf(int which);
	static native int startCapf(int certtype, String ipaddress, int operation);
	static native int cancelCapf();
	static native int getCapfStatus();

	static native String getCertHash(int certType);
	/**
	 * CertificateProperty passes 1 for the LSC property and 0 for the MIC property, and stores the
	 * result as the certificate type.
	 */
	static native int getCertInfo(int certType);
	static native int secureFileOp(int srcType, String filename, String toFile);

	static native int setAuthMode(int mode);
	static native int setAuthSecret(String secret);
	static native Object getAuthInfo();

	static native int verifyMIDlet(String jadFile, byte[] jarFile);

	static native int setTvsServer(
		String ip,
 		String url,
 		int port,
 		String authkey,
 		String caname,
 		int ttl,
		String proxipname,
		String proxipport,
		int proxenable,
 		int num_certificates);

	static native int setEMCCStatus(int on);

	private NativeSecurity () {}

	static
	{
		// A load failure is only printed, so the class still initializes and any later native call
		// throws UnsatisfiedLinkError.
		try
		{
			System.loadLibrary("SecurityDll");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
