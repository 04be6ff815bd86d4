/*
 * Holds the single shared record store named "properties". A failed open is logged at debug level
 * and leaves the field as it was.
 */
package cip.props;

import cip.logger.LogLevel;
import cip.midp.rms.RecordStoreRef;

import javax.microedition.rms.RecordStoreException;

final class RmsPropertyStoreHolder
{
	static RecordStoreRef store = null;

	private RmsPropertyStoreHolder() {}

	protected static void open()
	{
		try
		{
			store = RecordStoreRef.open( "properties" );
		}
		catch ( RecordStoreException e )
		{
			if ( TraceDefaults.isEnabled( LogLevel.DEBUG ) )
				TraceDefaults.errorLogger.debug( "RmsPropertyStore", "?", e.toString() );
		}
	}
}
