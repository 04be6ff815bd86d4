package cip.midp.io.j2me.datagram;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import javax.microedition.io.Datagram;

/**
 * The Datagram of the datagram Protocol: a java.net.DatagramPacket (dgram) read and written
 * through the DataInput/DataOutput methods at pointer, relative to the packet's offset.
 */
public class DatagramObject implements Datagram
{
    private static final String URI_PREFIX = "datagram://";

    /** the packet sent or received by the Protocol */
    DatagramPacket dgram;

    /** read/write position within the data, from the packet's offset */
    int pointer;

    public DatagramObject(DatagramPacket packet)
    {
        dgram = packet;
    }

    @Override
    public String getAddress()
    {
        InetAddress addr = dgram.getAddress();
        // A packet whose address was never set or received yields null rather than a partial URI.
        if (addr == null)
        {
            return null;
        }
        return URI_PREFIX + addr.getHostAddress() + ":" + dgram.getPort();
    }

    @Override
    public byte[] getData()
    {
        return dgram.getData();
    }

    @Override
    public int getLength()
    {
        return dgram.getLength();
    }

    @Override
    public int getOffset()
    {
        return dgram.getOffset();
    }

    /**
     * Sets the destination, "datagram://host:port".
     */
    @Override
    public void setAddress(String addr) throws IOException
    {
        if (addr == null || !addr.startsWith(URI_PREFIX))
        {
            throw new IllegalArgumentException("Invalid datagram address " + addr);
        }
        String hostPort = addr.substring(URI_PREFIX.length());
        // Splitting host from port is left to the Protocol helpers; a null host or a port of 0 or
        // less is rejected below.
        String host = Protocol.getAddress(hostPort);
        int port = Protocol.getPort(hostPort);
        if (host == null || port <= 0)
        {
            throw new IllegalArgumentException("Missing host or port in " + addr);
        }
        try
        {
            // InetAddress.getByName may perform a name lookup; its UnknownHostException is
            // rethrown as a plain IOException.
            dgram.setSocketAddress(new InetSocketAddress(InetAddress.getByName(host), port));
        }
        catch (UnknownHostException e)
        {
            throw new IOException("Unknown host " + host);
        }
    }

    @Override
    public void setAddress(Datagram reference)
    {
        // Only DatagramObject references work; any other Datagram class fails this cast with
        // ClassCastException.
        DatagramObject ref = (DatagramObject) reference;
        if (ref.dgram.getAddress() == null)
        {
            throw new IllegalArgumentException("Reference datagram has no address");
        }
        dgram.setAddress(ref.dgram.getAddress());
        dgram.setPort(ref.dgram.getPort());
    }

    @Override
    public void setLength(int len)
    {
        dgram.setLength(len);
    }

    @Override
    public void setData(byte[] buffer, int offset, int len)
    {
        dgram.setData(buffer, offset, len);
        // Positions are relative to the new offset, so reading or writing restarts at its first
        // byte.
        pointer = 0;
    }

    @Override
    public void reset()
    {
        // Keeps the same buffer and offset but sets the length to 0, so the next write starts at
        // the offset and the next read hits end of data.
        dgram.setData(dgram.getData(), dgram.getOffset(), 0);
        pointer = 0;
    }

    /**
     * Releases a datagram that was queued for a push connection and never read.
     */
    public void close() throws IOException
    {
        // The empty buffer gives length 0, so later reads throw EOFException and any write fails
        // as buffer full.
        dgram.setData(new byte[0]);
        pointer = 0;
    }

    @Override
    public String toString()
    {
        return "DatagramObject[" + getAddress() + ", " + getLength() + " bytes]";
    }

    // ------------------------------------------------------------------ reading

    private int next() throws IOException
    {
        // Reads are bounded by the packet length, not by the array, so bytes past the length are
        // never returned.
        if (pointer >= dgram.getLength())
        {
            throw new EOFException();
        }
        // Masking with 0xff yields 0 to 255 instead of a sign-extended negative int.
        return dgram.getData()[dgram.getOffset() + pointer++] & 0xff;
    }

    @Override
    public void readFully(byte[] b) throws IOException
    {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException
    {
        // The remaining count is checked before copying, so a short packet throws EOFException and
        // pointer is left unchanged.
        if (len > dgram.getLength() - pointer)
        {
            throw new EOFException();
        }
        System.arraycopy(dgram.getData(), dgram.getOffset() + pointer, b, off, len);
        pointer += len;
    }

    @Override
    public int skipBytes(int n) throws IOException
    {
        // Clamped to 0 through the remaining bytes: with length 6, pointer 4 and n 10, k is 2; a
        // negative n skips nothing.
        int k = Math.max(0, Math.min(n, dgram.getLength() - pointer));
        pointer += k;
        return k;
    }

    @Override
    public boolean readBoolean() throws IOException
    {
        return next() != 0;
    }

    @Override
    public byte readByte() throws IOException
    {
        return (byte) next();
    }

    @Override
    public int readUnsignedByte() throws IOException
    {
        return next();
    }

    @Override
    public short readShort() throws IOException
    {
        // Java evaluates operands left to right, so the first byte is the high one; bytes 0xFF
        // 0xFE give 0xFFFE, which the cast turns into -2.
        return (short) ((next() << 8) | next());
    }

    @Override
    public int readUnsignedShort() throws IOException
    {
        return (next() << 8) | next();
    }

    @Override
    public char readChar() throws IOException
    {
        return (char) readUnsignedShort();
    }

    @Override
    public int readInt() throws IOException
    {
        return (next() << 24) | (next() << 16) | (next() << 8) | next();
    }

    @Override
    public long readLong() throws IOException
    {
        // The mask stops the low int from sign-extending; without it a low word of 0x80000000
        // would set all 32 high bits and wipe the first int.
        return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
    }

    @Override
    public float readFloat() throws IOException
    {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public double readDouble() throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public String readLine() throws IOException
    {
        // null signals end of data; an empty line still returns "".
        if (pointer >= dgram.getLength())
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        while (pointer < dgram.getLength())
        {
            int c = next();
            if (c == '\n')
            {
                break;
            }
            // LF, CR and CRLF all end a line; the LF after a CR is checked by peeking so that
            // reaching the end there does not throw.
            if (c == '\r')
            {
                if (pointer < dgram.getLength()
                    && dgram.getData()[dgram.getOffset() + pointer] == '\n')
                {
                    pointer++;
                }
                break;
            }
            // Each byte becomes one char with no multi-byte decoding.
            sb.append((char) c);
        }
        return sb.toString();
    }

    @Override
    public String readUTF() throws IOException
    {
        // Expects the DataOutput layout: an unsigned two-byte byte count, then the encoded bytes.
        int len = readUnsignedShort();
        byte[] b = new byte[len];
        readFully(b);
        StringBuilder sb = new StringBuilder(len);
        int i = 0;
        while (i < len)
        {
            int c = b[i] & 0xff;
            if (c < 0x80)
            {
                sb.append((char) c);
                i++;
            }
            else if ((c & 0xe0) == 0xc0 && i + 1 < len)
            {
                // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                sb.append((char) (((c & 0x1f) << 6) | (b[i + 1] & 0x3f)));
                i += 2;
            }
            else if ((c & 0xf0) == 0xe0 && i + 2 < len)
            {
                sb.append((char) (((c & 0x0f) << 12) | ((b[i + 1] & 0x3f) << 6)
                    | (b[i + 2] & 0x3f)));
                i += 3;
            }
            else
            {
                // Raised for a byte that starts no one-, two- or three-byte form, or for a
                // sequence cut off by the end of the count.
                throw new UTFDataFormatException();
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ writing

    private void put(int b) throws IOException
    {
        byte[] data = dgram.getData();
        int pos = dgram.getOffset() + pointer;
        // The limit is the backing array, not the current length, so writes may grow the packet up
        // to the array's end.
        if (pos >= data.length)
        {
            throw new IOException("Datagram buffer full");
        }
        data[pos] = (byte) b;
        pointer++;
        // the length follows what was written
        dgram.setLength(pointer);
    }

    @Override
    public void write(int b) throws IOException
    {
        put(b);
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        for (int i = 0; i < len; i++)
        {
            put(b[off + i]);
        }
    }

    @Override
    public void writeBoolean(boolean v) throws IOException
    {
        put(v ? 1 : 0);
    }

    @Override
    public void writeByte(int v) throws IOException
    {
        put(v);
    }

    @Override
    public void writeShort(int v) throws IOException
    {
        // put keeps only the low 8 bits, so 0x1234 is written as 0x12 then 0x34.
        put(v >>> 8);
        put(v);
    }

    @Override
    public void writeChar(int v) throws IOException
    {
        writeShort(v);
    }

    @Override
    public void writeInt(int v) throws IOException
    {
        put(v >>> 24);
        put(v >>> 16);
        put(v >>> 8);
        put(v);
    }

    @Override
    public void writeLong(long v) throws IOException
    {
        // High 32 bits first, matching the big-endian order readLong expects.
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    @Override
    public void writeFloat(float v) throws IOException
    {
        writeInt(Float.floatToIntBits(v));
    }

    @Override
    public void writeDouble(double v) throws IOException
    {
        writeLong(Double.doubleToLongBits(v));
    }

    @Override
    public void writeBytes(String s) throws IOException
    {
        for (int i = 0; i < s.length(); i++)
        {
            // Only the low 8 bits of each char are written.
            put(s.charAt(i));
        }
    }

    @Override
    public void writeChars(String s) throws IOException
    {
        for (int i = 0; i < s.length(); i++)
        {
            writeChar(s.charAt(i));
        }
    }

    @Override
    public void writeUTF(String s) throws IOException
    {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        // DataOutputStream produces the length-prefixed form readUTF decodes, and throws
        // UTFDataFormatException if the encoding exceeds 65535 bytes.
        new java.io.DataOutputStream(bos).writeUTF(s);
        write(bos.toByteArray());
    }
}
