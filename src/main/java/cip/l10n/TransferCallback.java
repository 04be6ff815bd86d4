package cip.l10n;

import cip.tftp.TransferListener;

/**
 * Hands the end of a locale file transfer to its LocaleProperty; any status but 0 is an error.
 */
final class TransferCallback implements TransferListener
{
    private final LocaleProperty property;

    TransferCallback( LocaleProperty property )
    {
        this.property = property;
    }

    public void onTransferComplete( String remoteFile, String localFile, int status )
    {
        property.fileRequested = false;
        property.onFileComplete( status != 0, localFile );
    }
}
