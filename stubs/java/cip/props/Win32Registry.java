/*
 * Host stand-in for the Windows registry the property store writes to (Win32Registry, reached
 * through W32RegDataInput/W32RegDataOutput and enumerated by Win32PropertyStore.myEnumeration).
 * Each registry key is a file under <data folder>/registry holding the bytes written for it, so
 * the settings persist across runs. A key's file name is the key with every character outside
 * [A-Za-z0-9._-] written as %XX.
 */
package cip.props;

import cip.io.PathResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Win32Registry
{
	/** Handles handed out by open and not yet closed. */
	private static final Set openHandles = new HashSet();
	private static int nextHandle = 1;

	private Win32Registry() {}

	/** The folder of the keys; made on first use. */
	static File folder()
	{
		File dir = new File( PathResolver.resolve( "registry" ) );
		dir.mkdirs();
		return dir;
	}

	/**
	 * Opens the property hive (the argument names a sub key; null is the hive itself) and
	 * returns its handle.
	 */
	static synchronized int open( String subKey )
	{
		int handle = nextHandle++;
		openHandles.add( new Integer( handle ) );
		return handle;
	}

	static synchronized void close( int handle )
	{
		openHandles.remove( new Integer( handle ) );
	}

	/**
	 * Deletes a key through an open handle. Returns 0, or -1 for a handle that is not open or
	 * a key that does not exist.
	 */
	static synchronized int deleteKey( int handle, String key )
	{
		if ( !openHandles.contains( new Integer( handle ) ) || key == null )
			return -1;
		File file = fileOf( key );
		return file.delete() ? 0 : -1;
	}

	/** The bytes stored under key, or null if there is no such key. */
	static synchronized byte[] read( String key )
	{
		File file = fileOf( key );
		if ( !file.isFile() )
			return null;
		try ( InputStream in = new FileInputStream( file ) )
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ( ( n = in.read( buffer ) ) > 0 )
				bytes.write( buffer, 0, n );
			return bytes.toByteArray();
		}
		catch ( IOException e )
		{
			return null;
		}
	}

	/**
	 * Replaces the bytes of key (written to a new file first, then moved over the old one, so
	 * a key is never left half written).
	 */
	static synchronized void write( String key, byte[] data ) throws IOException
	{
		File file = fileOf( key );
		File temp = new File( file.getPath() + ".new" );
		try ( OutputStream out = new FileOutputStream( temp ) )
		{
			out.write( data );
		}
		if ( !temp.renameTo( file ) )
		{
			file.delete();
			if ( !temp.renameTo( file ) )
				throw new IOException( "Cannot write registry key " + key );
		}
	}

	/** The names of all keys, in sorted order. */
	static synchronized String[] keys()
	{
		String[] names = folder().list();
		List keys = new ArrayList();
		if ( names != null )
		{
			Arrays.sort( names );
			for ( int i = 0; i < names.length; i++ )
			{
				if ( !names[i].endsWith( ".new" ) )
					keys.add( decode( names[i] ) );
			}
		}
		return (String[]) keys.toArray( new String[keys.size()] );
	}

	private static File fileOf( String key )
	{
		return new File( folder(), encode( key ) );
	}

	private static String encode( String key )
	{
		StringBuilder sb = new StringBuilder();
		byte[] bytes = key.getBytes( java.nio.charset.StandardCharsets.UTF_8 );
		for ( int i = 0; i < bytes.length; i++ )
		{
			int c = bytes[i] & 0xff;
			if ( ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) || ( c >= '0' && c <= '9' )
					|| c == '.' || c == '_' || c == '-' )
				sb.append( (char) c );
			else
				sb.append( '%' ).append( Character.toUpperCase( Character.forDigit( c >> 4, 16 ) ) )
						.append( Character.toUpperCase( Character.forDigit( c & 15, 16 ) ) );
		}
		return sb.toString();
	}

	private static String decode( String name )
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for ( int i = 0; i < name.length(); i++ )
		{
			char c = name.charAt( i );
			if ( c == '%' && i + 2 < name.length() )
			{
				bytes.write( Integer.parseInt( name.substring( i + 1, i + 3 ), 16 ) );
				i += 2;
			}
			else
				bytes.write( c );
		}
		return new String( bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8 );
	}
}
