/*
 * Host stand-in for the reader of one Windows registry key (see Win32Registry): reads the bytes
 * stored under the key; a missing key reads as empty (the first read ends in EOFException).
 */
package cip.props;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class W32RegDataInput extends DataInputStream
{
	W32RegDataInput( String key )
	{
		super( new ByteArrayInputStream( bytesOf( key ) ) );
	}

	private static byte[] bytesOf( String key )
	{
		byte[] data = Win32Registry.read( key );
		return data != null ? data : new byte[0];
	}

	void dispose()
	{
		try
		{
			close();
		}
		catch ( IOException e )
		{
			// nothing is held open
		}
	}
}
