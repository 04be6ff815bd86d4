/*
 * Host stand-in for the writer of one Windows registry key (see Win32Registry): collects what the
 * property store writes and stores it under the key when disposed.
 */
package cip.props;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class W32RegDataOutput extends DataOutputStream
{
	private final String key;

	W32RegDataOutput( String key )
	{
		super( new ByteArrayOutputStream() );
		this.key = key;
	}

	/**
	 * Writes the collected bytes to the key, replacing what it held.
	 */
	void dispose()
	{
		try
		{
			flush();
			Win32Registry.write( key, ((ByteArrayOutputStream) out).toByteArray() );
		}
		catch ( IOException e )
		{
			System.out.println( e.toString() );
		}
	}
}
