/*
 * Enumerates the record ids of the shared "properties" record store as Integer keys, and opens
 * that store through RmsPropertyStoreHolder if it is not open yet.
 */
package cip.props;

import cip.logger.LogLevel;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

class RmsPropertyEnumeration extends PropertyStore.myEnumeration
{
	RecordEnumeration records;

	protected RmsPropertyEnumeration()
	{
		try
		{
			if ( RmsPropertyStoreHolder.store == null )
				RmsPropertyStoreHolder.open();

			// If opening failed, the store stays null, records stays null and hasMoreElements
			// reports no elements.
			if ( RmsPropertyStoreHolder.store != null )
				records = RmsPropertyStoreHolder.store.enumerateRecords( null, null, false );
		}
		catch ( RecordStoreNotOpenException e )
		{
			if ( TraceDefaults.isEnabled( LogLevel.DEBUG ) )
				TraceDefaults.errorLogger.debug( "RmsPropertyStore", "?", e.toString() );
		}
	}

	@Override
	public boolean hasMoreElements() { return records != null && records.hasNextElement(); }

	@Override
	public Object nextElement()
	{
		try
		{
			return new Integer( records.nextRecordId() );
		}
		catch ( RecordStoreException e )
		{
			if ( TraceDefaults.isEnabled( LogLevel.DEBUG ) )
				TraceDefaults.errorLogger.debug( "RmsPropertyStore", "?", e.toString() );
		}
		// A record-store error while reading the next id is logged and yields null instead of a
		// key.
		return null;
	}
}
