package cip.push;

import cip.logger.LogLevel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a notification to a URL a service gave the phone (for example the media stop event of a
 * pushed stream): the URL, with its parameters appended, is requested over HTTP in the
 * background; the answer is read and dropped.
 */
public final class PushNotifier
{
	private PushNotifier()
	{
	}

	public static void send( final String url )
	{
		Thread sender = new Thread( "PushNotifier" ) {
			public void run()
			{
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL( url ).openConnection();
					connection.setConnectTimeout( 5000 );
					connection.setReadTimeout( 5000 );
					InputStream in = connection.getInputStream();
					try {
						while ( in.read() != -1 ) {
						}
					} finally {
						in.close();
						connection.disconnect();
					}
				} catch ( Exception e ) {
					if ( PushLog.isLoggable( LogLevel.INFO ) ) {
						PushLog.debugService.info( "PushNotifier", "send", url + ": " + e );
					}
				}
			}
		};
		sender.setDaemon( true );
		sender.start();
	}
}
