/*
 * Stores a byte array as a persistent property. It is written as an int length followed by the raw
 * bytes, and shown as uppercase hex, with fromString unsupported.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ByteArrayProperty extends Property
{
	public ByteArrayProperty(byte[] value)
	{
          // A null array is stored as an empty one, so writeAttributes and toString have a value
          // to read.
          if(value==null) value=new byte[0];
            setValue(value);
	}
	
	public ByteArrayProperty()
	{
	}

	public boolean setValue(byte[] value)
	{
		return setPersistentValue(value,true);
	}
	
	public byte[] getValue()
	{
		return (byte[])getPersistentValue();
	}

	public void readAttributes(DataInput input) throws IOException
	{	
		int size=input.readInt();
		
		// An array of the right length is reused; otherwise a new one of the read size is stored,
		// with false as the second argument instead of setValue's true.
		if(getValue()==null || (size>=0 && getValue().length!=size))
			setPersistentValue(new byte[size],false);
			
		input.readFully(getValue());
	}
	
	public void writeAttributes(DataOutput ouput) throws IOException
	{
		ouput.writeInt(getValue().length);
		ouput.write(getValue());		
	}
	
	public int getClassVersion()
	{
		return 1;
	}
	
	public void fromString(String value)
	{
    throw new PropertyFormatException("fromString not supported");
	}
	
	
	public String toString()
	{
    String ips = "";

    byte[] v = getValue();

    for (int i = 0; i < v.length; i++)
    {


      // The & 0xff mask reads the byte as unsigned, so -1 becomes 255, giving "ff", and 10 gives
      // "a", padded to "0a". For example, {0x0A, 0xFF} yields "0AFF".
      String val = Integer.toHexString(v[i] & 0xff);

      if (val.length() == 1)
        val = "0" + val;

      ips += val;

    }



    ips = ips.toUpperCase();

    return ips;
	}
}
