package cip.tftp;

import cip.sys.ConfigSubsystem;

/**
 * Fetches files from the TFTP server. A request does not block: its status reaches the listener
 * when the transfer ends. A local name that is a directory receives the file under its remote
 * name.
 */
public interface TftpClient extends ConfigSubsystem
{
    void requestFile(String remoteFile, String localFile, TransferListener listener);

    void requestFile(String remoteFile, String localFile, TransferListener listener, boolean wait);

    void requestFile(String remoteFile, String localFile, TransferListener listener, boolean wait, int mode);

    void requestFile(String remoteFile, String localFile, TransferListener listener, boolean wait, boolean verify, String jarName);

    /** Drops a request that has not started yet. */
    void cancelFile(String remoteFile, String localFile, TransferListener listener);

    /**
     * While EMCC is active the temporary servers are asked first. Returns 0.
     */
    int applyEmccMode(boolean active, boolean update, String tftp1V4, String tftp1V6, String tftp2V4, String tftp2V6);
}
