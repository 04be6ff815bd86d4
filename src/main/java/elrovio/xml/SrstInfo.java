/*
 * Holds up to three SRST addresses with their ports, an option string and a certificate. The
 * certificate is kept only when the enable text says true.
 */
package elrovio.xml;

/**
 * The SRST information of a configuration.
 */
public final class SrstInfo {

    public final String
        srstOption,
        ipAddress1,
        ipAddress2,
        ipAddress3;
    
    public final int
        port1,
        port2,
        port3;
    
    public final boolean certEnabled;
    
    public final byte[] certificate;
    
    public SrstInfo
            (String srstOption,
             String ipAddress1,
             String ipAddress2,
             String ipAddress3,
             int port1,
             int port2,
             int port3,
             String certEnabled,
             byte[] certificate) {

        this.srstOption = srstOption;
        this.ipAddress1 = ipAddress1;
        this.ipAddress2 = ipAddress2;
        this.ipAddress3 = ipAddress3;
        this.port1 = port1;
        this.port2 = port2;
        this.port3 = port3;

        // The text is lower-cased before the compare, so "TRUE" or "True" also enable. Any other
        // text disables, and a null argument throws NullPointerException.
        if (certEnabled.toLowerCase().equals("true")) {
            this.certEnabled = true;

            // The array is stored as given, not copied, and may be null.
            this.certificate = certificate;

        } else {

            this.certEnabled = false;
            // When disabled, the certificate passed in is dropped and an empty array is stored
            // instead.
            this.certificate = new byte[0];
        }
    }
}
