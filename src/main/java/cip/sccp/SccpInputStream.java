/*
 * Reads framed messages from a byte-swapped input stream and keeps a byte budget for each message,
 * so that no read runs past the current message. readMessage reads the frame length and a second
 * header word, then the message type, picks a message object from MessageRegistry and lets it
 * parse its payload through the typed read methods here, each of which charges its size to
 * remaining. On an underrun the rest of the message is skipped before an SccpException is thrown,
 * so the next readMessage starts at a frame boundary. Strings are decoded byte by byte, and escape
 * bytes are mapped to localized strings.
 */
package cip.sccp;

import cip.callagent.NamedId;
import cip.callagent.NamedIdPair;
import cip.io.SwappedDataInputStream;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.StringProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

final class SccpInputStream extends SwappedDataInputStream {
	/**
	 * Taken from the "info.0" property. readMessage writes each message type into it before the
	 * message is parsed, so it records the last type seen even when parsing fails.
	 */
	private final SccpEnhancedAlarmInfo alarmInfo;
	private boolean lenient = false;
	private boolean multiByte = false;
	private boolean ended = false;
	private boolean utf8Mode = false;
	private int remaining; // bytes available in the current message
	private int messageType;
	private String encoding = "ASCII";
	private SccpConnection sourceChannel;
	private boolean ready = false;

	public SccpInputStream(InputStream inputstream, SccpConnection primaryconnection)
	{
		super(inputstream);
		sourceChannel = primaryconnection;
		encoding = ((StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
		alarmInfo = (SccpEnhancedAlarmInfo)SccpEnhancedAlarmInfo.getProperty("device.deregistration.alarm.info.0");
		if(SccpLog.isLoggable(LogLevel.INFO))
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder()).append("Input Opened [").append(primaryconnection.getDeviceId()).append("]").toString());
	}

	@Override
	public void close()
	throws IOException
	{
		super.close();
		if(SccpLog.isLoggable(LogLevel.INFO))
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder()).append("Input Closed[").append(sourceChannel.getDeviceId()).append("]").toString());
	}

    SccpMessage readMessage()
	throws IOException
	{
		if(SccpLog.isLoggable(LogLevel.DEBUG))
			SccpLog.logger.debug(getClass().getName(), "?", "About to Read...");
		// The length word is read through super.readInt, which does not charge remaining. It
		// counts the bytes after the second header word, message type included.
		remaining = super.readInt();
		if(!isValidLength(remaining))
		{
			if(SccpLog.isLoggable(LogLevel.INFO))
				SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder()).append("Invalid Message length (").append(remaining).append(") Skipping: ").append(available()).append(" bytes").toString());
			// The invalid length itself is used as the skip count before the read fails.
			skipBytes(remaining);
			throw new SccpException((new StringBuilder()).append("Invalid length = ").append(remaining).toString());
		}
		// The second header word is consumed without charging remaining, and its value is
		// discarded.
		super.readInt();
		// Unlike the two header words, this read goes through the overridden readInt, so a frame
		// length of 12 leaves remaining at 8 for the payload.
		messageType = readInt();
		alarmInfo.getReasonDescription(messageType);
		if(SccpLog.isLoggable(LogLevel.INFO))
			SccpLog.logger.info(getClass().getName(), "?", (new StringBuilder()).append("Read Sccp Length: ").append(remaining).append(" messageType: 0x").append(Integer.toHexString(messageType)).append(" avalable: ").append(available()).toString());
		SccpMessage sccpmessage = MessageRegistry.getInstance().createMessage(messageType);
		if(sccpmessage == null)
		{
			// An unknown type has its remaining bytes discarded before the exception, which
			// carries the type.
			if(remaining > 0)
				skipBytes(remaining);
			throw new SccpException((new StringBuilder()).append("MessageFactory.createMessage failed, length = ").append(remaining).toString(), messageType);
		}
		sccpmessage.readFrom(this);
		// Bytes the message did not parse are skipped, so the stream stays aligned on the next
		// frame.
		if(remaining > 0)
		{
			if(SccpLog.isLoggable(LogLevel.DEBUG))
				SccpLog.logger.debug(getClass().getName(), "readMessage", (new StringBuilder()).append("OVERRUN remaining bytes=").append(remaining).append(" messageType=0x").append(Integer.toHexString(messageType)).toString());
			skipBytes(remaining);
		}
		return sccpmessage;
	}

    /**
     * @return The number of bytes left in the current message.
     */
    public int getRemaining () {
        return remaining;
    }
    
    /**
     * @return The device id of the connection the message comes from.
     */
    public int getChannelId () {
        return sourceChannel.getDeviceId();
    }
    
    int getChannelNumber() {
        return sourceChannel.getProtocolVersion ();
    }
    
    void setChannelValue(int i) {
        sourceChannel.setProtocolVersion (i);
    }
    
    void setLenient(boolean flag) {
        lenient = flag;
    }
    
    void setReady(boolean flag) {
        ready = flag;
    }

    void setUtf8Mode(boolean flag) {
    	if(flag) {
    		encoding = "utf-8";
    		utf8Mode = true;
    	}
    	else {
    		encoding = ((StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
    		utf8Mode = false;
    	}
    }

    void setMultiByte(boolean flag) {
        multiByte = flag;
    }
    
    void setEnded(boolean flag) {
        ended = flag;
    }
    
    public boolean isLenient() {
        return lenient;
    }

    public boolean isEnded() {
        return ended;
    }

	private boolean isValidLength(int i)
	{
		// Accepts multiples of 4 from 4 up to 4092: 8 passes, 6 fails the (i & 3) test, and 4096
		// fails the upper bound.
		return i >= 4 && i < 4096 && (i & 3) == 0;
	}

    @Override
    public int readInt () throws IOException {

        // Every typed read follows this pattern: it succeeds only when enough bytes remain in the
        // message, and otherwise it discards what is left and throws SccpException with the
        // message type.
        if (remaining >= 4) {
            remaining -= 4;
            return super.readInt();
        }

        skipBytes (remaining);
        throw new SccpException("readInt() underrun, length = " + remaining, messageType);
    }

    @Override
    public short readShort () throws IOException  {
        if (remaining >= 2) {
            remaining -= 2;
            return super.readShort();
        }

        skipBytes (remaining);
        throw new SccpException("readShort() underrun, length = " + 
            remaining, messageType);
    }

    @Override
    public boolean readBoolean() throws IOException  {
        // A boolean takes a full 4-byte word, and any nonzero value is true.
        return 0 != readInt();
    }
    
    public String readFixedString(int size) throws IOException  {
        return (readStringInternal(size));
    }
    
    public String readZeroTerminatedString() throws IOException  {
        // Integer.MIN_VALUE makes readStringInternal stop only at a zero byte or when the message
        // runs out; the final padding loop never runs for this negative size.
        return (readStringInternal(Integer.MIN_VALUE));
    }
    
    /**
     * Maps a signed byte to 0..255, so -128 becomes 128 and -1 becomes 255.
     */
    private int unsigned(byte i) {
	if (i < 0) {
	    return 256 + i;
	}
	else {
	    return i;
	}
    }
    
    private String readStringInternal(int size) throws IOException {
        int encodingIndex = 0;
        byte encodingBytes[] = null;
        StringBuffer stringbuffer = new StringBuffer();
        // k keeps the starting value of remaining, so k - remaining counts the bytes consumed by
        // this call, including the extra bytes that escapes pull in.
        int k = remaining;
        boolean endedByZero = false;

        // A fixed-width field cannot hold more than size raw bytes, so the charset buffer is sized
        // to it; the unbounded case allocates 2001 bytes later, when the first such byte arrives.
        if (size > 0)
            encodingBytes = new byte[size];

        // Integer.MIN_VALUE reads up to the terminating zero byte
        while ((size == Integer.MIN_VALUE) ||
            (k - remaining) < size) {

            byte current = readByte();
            int i = unsigned(current);
            
            if(i == 0) // fast terminate
                break;

            // With multiByte set, 0x1E takes the next byte as a LocalizedStrings index; when
            // caller id suppression is on and that byte is '{', the whole string comes back empty.
            if (multiByte && i == 0x1E) {
                byte code = readByte();
                
                stringbuffer.append(LocalizedStrings.getString(code));
                endedByZero = MessageRegistry.isSuppressCallerId() &&
                    (code == '{');
                
            } else if (i < 127) {
                stringbuffer.append(new Character((char)current));

            } else if (i == 0x80) {
                // 0x80 takes the next byte, read as signed, plus 100 as the index: a following
                // byte of 5 gives index 105.
                i = readByte() + 101 - 1;
                
                stringbuffer.append(LocalizedStrings.getString(i));
                endedByZero = MessageRegistry.isSuppressCallerId() &&
                    (i == '{');
                
            } else if(utf8Mode) {
                // A lead byte up to 0xDF takes one continuation byte, and any higher lead takes
                // two; each sequence is decoded at once with the current encoding.
                if(i <= 0xDf) {
                	byte[] sequence = new byte[2];
                	sequence[0] = current;
                	sequence[1] = readByte();
                	
                	stringbuffer.append(this.decode(sequence));
                } else {
                	byte[] sequence = new byte[3];
                	sequence[0] = current;
                	sequence[1] = readByte();
                	sequence[2] = readByte();
                	stringbuffer.append(this.decode(sequence));
            
                }
            
            } else {
                
                if(null == encodingBytes) {
                        encodingBytes = new byte[2001];
                }
                
                // Outside utf8Mode, byte 127 and bytes 0x81 to 0xFF are collected and decoded
                // together after the loop, so their text is appended after all other characters of
                // the string.
                encodingBytes[encodingIndex++] = current;
            }
        }

        if (encodingIndex > 0) {
            byte[] syn = new byte[encodingIndex];
            if (SccpLog.isLoggable(LogLevel.DEBUG)) SccpLog.logger.debug(
                this.getClass ().getName (),
                "myReadString("+size+")",
                ("encodingIndex="+encodingIndex)
                );
            
            for(int ii = 0; ii < encodingIndex; ii++) {
                syn[ii] = encodingBytes[ii];
                if (SccpLog.isLoggable(LogLevel.DEBUG)) 
                    SccpLog.logger.debug(
                        this.getClass ().getName (),
                        "myReadString",
                        "byte["+ii+"]="+unsigned(syn[ii]) 
                        );
            }
					stringbuffer.append(new String(syn, "utf-8"));
        }

        // A fixed-width field is always consumed in full: readFixedString(40) on "abc" followed by
        // a zero reads 4 bytes in the loop and 36 more here.
        while ((k - remaining) < size) {
            readByte();
        }
        
        if( endedByZero)
            return "";
        else
            return stringbuffer.toString();
    }
    
    private String decode(byte[] bytes) {
    	return this.decodeBytes(bytes, 0, bytes.length);
    }
    
    private String decodeBytes(byte[] bytes, int offset, int count) {
        try {
            return new String(bytes, offset, count, encoding);
        } catch (UnsupportedEncodingException e) {
            return "ENC-ERR?";
        }
    }

    public byte[] readByteArray(int len) throws IOException {
        byte[] bytes;
        // The check comes before any read, so an underrun consumes only the rest of the message,
        // never len bytes.
        if (remaining >= len) {
            bytes = new byte[len];
            readFully (bytes);
            remaining -= len;
            return bytes;
        }
        
        skipBytes (remaining); // discard
        throw new SccpException("readByte("+len+") underrun, length = " +
            remaining, messageType);
    }

    /**
     * Like readByteArray, readFully waits for all len bytes or throws EOFException.
     */
    public byte[] readByteArrayFully(int len) throws IOException {
        byte[] bytes;
        if (remaining >= len) {
            bytes = new byte[len];
            readFully (bytes);
            remaining -= len;
            return bytes;
        }
        
        skipBytes (remaining); // discard
        throw new SccpException("readByteFully("+len+") underrun, length = " +
            remaining, messageType);
    }

    /**
     * Each element is checked by readShort, so an underrun part way through throws after the
     * earlier shorts have been consumed.
     */
    public short[] readShortArray(int len) throws IOException  {
        short[] shorts = new short[len];
        for(int i = 0; i < len; i++)
            shorts[i] = readShort();

        return shorts;
    }

    @Override
    public byte readByte() throws IOException  {
        if (remaining >= 1) {
            remaining -= 1;
            return super.readByte();
        }

        skipBytes (remaining);
        throw new SccpException("readByte() underrun, length = " + 
            remaining, messageType);
    }

    public NamedId readIdPair() throws IOException  {
        // Two consecutive 4-byte words, with the product id first.
        int productId = readInt();
        int identityId = readInt();
        return new NamedIdPair(productId, identityId);
    }

    public NamedId readCallAgentId() throws IOException  {
        return new NamedId(readInt());
    }

}
