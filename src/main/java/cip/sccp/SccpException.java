package cip.sccp;

/**
 * <p/>
 * Signals an exceptional state in the SCCP subsystem.
 */
final class SccpException extends RuntimeException
{

    SccpException( String message )
    {
        super(message);
    }

    SccpException( String message, int messageId )
    {
        // The id is shown in hex, so 26 gives "ID :1a: " before the message.
        super("ID :" + Integer.toHexString(messageId) + ": " + message);
    }
}
