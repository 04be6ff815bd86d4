/*
 * Watches completed TFTP transfers and, until the server is marked up, drives the config retry
 * timer from the default config file's result code.
 */
package cip.sccp;

import cip.logger.LogLevel;
import cip.tftp.TransferListener;

class TftpErrorListener implements TransferListener {

	final CcApi ccApi;

	TftpErrorListener(CcApi api) {
		ccApi = api;
	}

	@Override
	public void onTransferComplete(String s, String s1, int i) {
		if (SccpLog.isLoggable(LogLevel.INFO))
        {
            SccpLog.logger.info(getClass().getName(), " ",
                    (new StringBuilder()).append("tftpRequest: errCode=")
                    				.append(i)
                    				.append(" srcFile=")
                    				.append(s)
                    				.append(" destFile=")
                    				.append(s1).toString());
        }
		// Once tftpServerUp is set, or for any other file, the result is only logged.
		if (ccApi.tftpServerUp || !s.equals("XMLDefault.cnf.xml"))
            return;
        switch (i) {
        case 4:
        case 7:
            ccApi.startCfgRetryTimer();
            break;

        // Example: code 0 sets tftpServerUp, so later reports for the file skip the switch.
        default:
            ccApi.tftpServerUp = true;
            ccApi.handleCfgRetryTimer();
            break;
        }
    }

}
