package cip.push;

import cip.core.UriEncoder;
import cip.logger.LogLevel;
import cip.service.MacroUriList;
import cip.sys.SystemManager;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParser;
import cip.xsi.XmlExecuteObject;
import cip.xsi.ServiceRegistry;

import java.util.Hashtable;
import java.util.ListIterator;

/**
 * Static registry mapping URI types to push channels
 */
public class UriRegistry
{
	//The registry maps a "URL" pattern to a PushChannel

	//A channel is a unique combination of URLTYPE:URLADDR.  For instance
	//JavaApplicationXXX:String - where the first is the URLTYPE and the
	//second is the URLADDR. The URLADDR is the address of the handler for
	//URLTYPE

	private static Hashtable entries = new Hashtable();

	/**
	 * clear() sets this to null. registerDefault called after that passes a null listener.
	 */
	private static PushListener defaultListener = new DefaultPushListener();

	private UriRegistry() {}

	public static void clear()
	{
		// Drops every channel and the default listener. PushService calls this on unload.
		entries.clear();
		defaultListener = null;
	}

	protected static void register( final String uri, final PushChannel channel )
	{
		//Entry will be internal and will contain the "address"
		//of the receiver for URI's of the type "uri"

		//Split the URI into the String and Address portion
		//so we can find it as expected
		int idx = uri.indexOf( ":" );

		// URIs without ':' are logged and not registered.
		if ( idx == -1 )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "URI not valid. Missing ':' " + uri );
			return;
		}

		// Splits at the first ':'. For example, "Key:Stop" gives key "Key" and pattern "Stop",
		// while "Key:" gives an empty pattern, which find uses as the fallback.
		String key = uri.substring( 0, idx );
		String pattern;
		if ( idx == uri.length() )
		{
			pattern = "";
		}
		else
		{
			pattern = uri.substring( idx + 1, uri.length() );
		}

		Hashtable urlRegistry;
		if ( entries.containsKey( key ) )
		{
			urlRegistry = (Hashtable)entries.get( key );
		}
		else
		{
			urlRegistry = new Hashtable();
		}

		// The first channel for a pattern wins. A later channel for the same pattern is ignored
		// without notice.
		if ( !urlRegistry.containsKey( pattern ) )
		{
			urlRegistry.put( pattern, channel );
		}

		//Finished mapping the key into a proper value
		if ( PushLog.isLoggable( LogLevel.DEBUG ) )
			PushLog.debugService.debug( "UriRegistry", "?", "UriRegistryEntry for " + uri + " added." );
		// The table is always put back, which is how a new key's table enters the registry.
		entries.put( key, urlRegistry );
	}// end register

	//A search of the registry based on a URL of the type
	//URLTYPE:URLADDR will yield a PushChannel if a URLADDR is found.
	//In essence, this searches the URI's we have a sending channel for
	//and picks one as valid.
	protected static PushChannel find( final String uri )
	{
		PushChannel entry = null;
		//Convert the schema to key and attempt to do a lookup for a UriRegistryEntry -
		//If one is not found, we simply tag the URI as invalid. Otherwise,
		//we find it, and return

		if ( uri == null )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "URI search failed. URI " + uri + " not valid." );
			return null;
		}

		int idx = uri.indexOf( ":" );

		if ( idx == -1 )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "URI search failed. URI " + uri + " not valid." );
			return null;
		}

		String key = uri.substring( 0, idx );
		String pattern;

		if ( idx == uri.length() )
		{
			pattern = "";
		}
		else
		{
			pattern = uri.substring( idx + 1, uri.length() );
		}

		Hashtable entry_set = (Hashtable)entries.get( key );

		if ( entry_set == null )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "URI search failed. URI " + uri + " not found." );
			return null;
		}

		//If the UriRegistries specific address/addresses are found, then get
		else if ( !entry_set.containsKey( pattern ) )
		{
			//Not found, use default interface
			entry = (PushChannel)entry_set.get( "" );
		}
		else
			entry = (PushChannel)entry_set.get( pattern );

		if ( PushLog.isLoggable( LogLevel.INFO ) )
			PushLog.debugService.info( "UriRegistry", "?", "URI search successful. " + uri );

		//Return the entry
		return entry;
	}

	public static boolean isAllowed( final String uri )
	{
		PushChannel channel = find( uri );
		// Unknown URIs count as not allowed.
		return channel != null ? channel.allowed : false;
	}

	protected static XmlExecuteObject buildExecuteObject( final String priority, final String address )
	{
		XmlExecuteObject obj = null;
		String uri = null;

		//Build the ExecuteObject
		StringBuffer string = new StringBuffer();

		//Encode the uri
		uri = UriEncoder.encode( address );
		string.append( "<ElroVioPhoneExecute>\r\n" );
		string.append( " <ExecuteItem Priority=\"" + priority + "\" URL=\"" + uri + "\"/> " );
		string.append( "</ElroVioPhoneExecute>\r\n" );
		if ( PushLog.isLoggable( LogLevel.INFO ) )
			PushLog.debugService.error( "UriRegistry", "?", "string=" + string.toString() );

		// Parse the string into an XmlExecuteObject
		XmlParser parser = new XmlParser( ServiceRegistry.entries );
		try
		{
			final XmlDocument document = parser.parse( string.toString(), true );
			// Only an exact XmlExecuteObject is kept. Any other document, or a parse error, yields
			// null.
			if ( document.getClass() == XmlExecuteObject.class )
				obj = (XmlExecuteObject)document;
		}
		catch ( XmlParseException parseError )
		{
			PushLog.debugService.info( "UriRegistry", "?", "Failed to create internal Execute Object " );
			obj = null;
		}

		return obj;
	}

	public static void registerAll( final String uriList )
	{
		// An empty string registers nothing, and uriList must not be null. An invalid macro list
		// also registers nothing.
		if ( uriList.equals( "" ) )
			return;
		MacroUriList macroList = new MacroUriList( uriList );
		if ( !macroList.isValid() )
			return;
		ListIterator i = macroList.getItems().listIterator();
		String uri;
		while ( i.hasNext() )
		{
			uri = (String)i.next();
			registerDefault( uri );
		}

	}

	public static void registerDefault( final String uri )
	{
		execute( uri, defaultListener );
	}

	public static void execute( final String uri, final PushListener listener )
	{
		// Only URIs that resolve to a channel are executed. Others are logged and dropped.
		if ( find( uri ) == null )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "executeUri", "Didn't execute " + uri + ". No listener." );
			return;
		}
		if ( PushLog.isLoggable( LogLevel.INFO ) )
			PushLog.debugService.info( "UriRegistry", "executeUri", "Executing " + uri + ". " );
		XmlExecuteObject obj = UriRegistry.buildExecuteObject( "0", uri );
		// Marked trusted, so PushThread accepts the channel even if it is not marked allowed.
		PushPayload request = new PushPayload( obj, true );
		PushMessage message = new PushMessage( 0 );
		PushEvent event = new PushEvent( request, message, listener );
		// Find the PushService as an interface in
		// order to access the interface.
		IPushService instance = (IPushService)SystemManager.getRegisteredInterface( IPushService.class ).getInterface( IPushService.class );
		final IPushService service = instance;
		service.push( event );
	}

	//Dispose a receiver and all references to it.  In effect, the address
	//upon which we used to contact the address is now "NULL".
	protected static void unregister( final PushChannel channel )
	{
		// Splits the channel's own URI the same way register does. Only the exact pattern is
		// removed, and an emptied table stays under its key.
		String uriAddress = channel.getUri();

		int idx = uriAddress.indexOf( ":" );

		if ( idx == -1 )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "Dispose failed. URI " +
						uriAddress + " not valid." );
			return;
		}

		String key = uriAddress.substring( 0, idx );
		String add;

		if ( idx == uriAddress.length() )
		{
			add = "";
		}
		else
		{
			add = uriAddress.substring( idx + 1, uriAddress.length() );
		}

		//Convert the schema to key and attempt to do a lookup for a UriRegistryEntry -
		//If one is not found, we simply report it. Otherwise,
		//we remove it
		Hashtable entry_set = (Hashtable)entries.get( key );
		//Null indicates no such name
		if ( entry_set == null )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "Dispose failed. UriRegistryEntry " + uriAddress +
						" not found." );
			return;
		}

		// The log records whether a channel was stored under that pattern.
		if ( null != ( (PushChannel)entry_set.remove( add ) ) )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "Successfully disposed. UriRegistryEntry " +
						uriAddress );
		}
		else
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( "UriRegistry", "?", "Dispose failed. " +
						"Error removing UriRegistryEntry" + uriAddress );
		}
	}// end dispose
}
