package cip.mmgr;

/**
 * Media encryption of a channel. encryptionValue is the number the call server and
 * MediaTermination use for it (0 none, 1 encrypted).
 */
public final class StreamingEncryptionTypes
{
    public final int encryptionValue;

    private StreamingEncryptionTypes(final int encryptionValue)
    {
        this.encryptionValue = encryptionValue;
    }

    public static final StreamingEncryptionTypes NON_ENCRYPTED_MEDIA = new StreamingEncryptionTypes(0);

    public static final StreamingEncryptionTypes ENCRYPTED_MEDIA = new StreamingEncryptionTypes(1);

    @Override
    public String toString()
    {
        return encryptionValue == 0 ? "non encrypted" : "encrypted";
    }
}
