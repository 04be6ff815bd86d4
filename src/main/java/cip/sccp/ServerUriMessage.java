package cip.sccp;

import java.io.IOException;

/**
 * <p/>
 * Message from Unified CM carrying the HTTP and HTTPS server URIs.
 */
final class ServerUriMessage extends UriMessage
{

	/**
	 * default constructor
	 */
	ServerUriMessage()
	{
	}

	/**
	 * reads its message from an arbitrary input stream.
	 */
	void readPayload( SccpInputStream in ) throws IOException
	{

		this.transactionId = in.readInt();
		String httpUri = in.readZeroTerminatedString();
		SccpLog.logger.notice(this.getClass().getName(),"?","httpUri : "+httpUri);
		this.deviceName = in.readZeroTerminatedString();

		String httpsUri = "";

		// The HTTPS URI is present only at channel number 19 and later; below that it stays empty.
		if(in.getChannelNumber() >= 19) {
			SccpLog.logger.notice(this.getClass().getName(),"?","SCCP version is > 19\n");
			httpsUri = in.readZeroTerminatedString();
		}

		// A non-empty HTTPS URI wins over the HTTP URI. If both are empty, no URI is resolved and
		// only an error is logged.
		if (httpsUri!=null && !httpsUri.equals("")) {
			SccpLog.logger.notice(this.getClass().getName(),"?","Setting URI to httpsUri : "+httpsUri);
			resolveUri(httpsUri);
		} else if (httpUri!=null && !httpUri.equals("")){
			SccpLog.logger.notice(this.getClass().getName(),"?","Setting URI to httpUri : "+httpUri);
			resolveUri(httpUri);
		} else {

			SccpLog.logger.error(this.getClass().getName(),"?","No Uri Set");
		}

	}

}
