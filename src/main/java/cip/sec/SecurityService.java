package cip.sec;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Each //Method comment gives the code the proxy sends for the declaration above it. eraseCTL has
 * none because the proxy calls the native layer directly.
 */
public interface SecurityService
    extends ConfigSubsystem
{
    /**
     * Component family of the security service.
     */
    ComponentFamily family = new SecurityFamily ();

    /**
     * Returns nothing. The proxy posts it without waiting for a result.
     */
    void statusMessage (int arg);
    //Method: 1

    /**
     * @return a negative value on failure
     */
    int setAuthSecret (String secret);
    //Method: 2

    /**
     * Sets the device authentication mode.
     */
    int setAuthMode (int mode);
    //Method: 3

    /**
     * @return the current device authentication state
     */
    DeviceAuthStateObject getAuthInfo ();
    //Method: 4
    /**
     * @return information on the CTL entries
     */
    CtlInfoObject getCtlInfo ();
    //Method: 22
     
    /**
     * @return the hash of the certificate referenced by formatId
     */
     String getCertHash (int formatId);
     //Method: 5
     
    /**
     * Performs a secure file operation.
     * 
     * @param op      the operation
     * @param src     the source file
     * @param desc    the destination file
     */
     int secureFileOp (int op, String src, String desc);
     //Method: 6
    
     /**
      * @param item   the CTL role to look up
      */
      int lookupCTL (int item);
      //Method: 7

      /**
       * @return the last CTL error
       */
      int getLastCTLError ();
      //Method: 8

    int updateCTL ();
    //Method: 9

    int eraseCTL ();

    /** 
     * @param newMode mode to set
     */
    int setSecureMode (int newMode);
    //Method: 17

    /**
     * @return 0 on success
     */
    int addSrstToCtl (String address,
                      String unused,
                      String serialNumber,
                      byte[] body,
                      boolean ena);
    /**
     * Takes the same arguments as addSrstToCtl. The codes are 18 for SRST and 19 for TFTP.
     */
    int addTftpToCtl (String address,
                      String unused,
                      String serialNumber,
                      byte[] body,
                      boolean ena);
    //Method: 18, 19

    int removeSrstEntities ();
    /**
     * The codes are 20 for SRST and 21 for TFTP.
     */
    int removeTftpEntities ();
    //Method 20, 21

    /**
     * Checks the signature of a MIDlet JAR.
     *
     * @param jarName Name of the jar in question
     * @param signature signature from the jar
     */
    int verifyMIDlet (String jarName, byte[] signature);
    // method 23

    /**
     * @param status whether EMCC is enabled
     */
    int setSecurityEMCCStatus (int status);
    // method 24

     /**
      * @param type the server type
      */
    int getCertInfo (int type);
    // method 25

}
