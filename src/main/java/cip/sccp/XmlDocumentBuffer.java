/*
 * Collects XML bytes across appendBytes calls and parses them into the inherited document field.
 * The four ints given to the constructor are kept as final fields; parseDocument must follow at
 * least one appendBytes.
 */
package cip.sccp;

import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParser;
import cip.logger.LogLevel;
import cip.push.PushPayload;
import cip.xsi.ServiceRegistry;

import java.io.ByteArrayInputStream;

class XmlDocumentBuffer extends PushPayload
{
	protected final int typeId;
	protected final int major;
	protected final int minor;
	protected final int flags;
    private byte[] buffer;
    

	XmlDocumentBuffer(int i, int j, int k, int l, boolean flag)
	{
		typeId = i;
		major = j;
		minor = k;
		flags = l;
	}

	final void appendBytes(byte bytes[])
	{
		byte previous[];
		int i = 0;
		// Each append copies the old contents into a new array one chunk longer, e.g. 10 held plus
		// 4 new gives a 14-byte buffer with the new bytes at index 10.
		if(buffer != null)
		{
			previous = new byte[buffer.length];
			System.arraycopy(buffer, 0, previous, 0, previous.length);
			buffer = new byte[previous.length + bytes.length];
			System.arraycopy(previous, 0, buffer, 0, previous.length);
			i = previous.length;
		} else
		{
			buffer = new byte[bytes.length];
		}
		System.arraycopy(bytes, 0, buffer, i, bytes.length);
	}

	final void parseDocument()
	{
		// document is cleared first, so a parse error leaves it null with only an error log.
		document = null;
		Object obj = null;
		try
		{
			XmlParser xmlparser = new XmlParser(ServiceRegistry.entries);
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(buffer);
			if(bytearrayinputstream != null)
			{
				document = xmlparser.parse(bytearrayinputstream, true);
			}
		}
		catch(XmlParseException xmlparseexception)
		{
			if(SccpLog.isLoggable(LogLevel.ERROR))
				SccpLog.logger.error(getClass().getName(), "?", "XML not initialized!");
		}
	}
}
