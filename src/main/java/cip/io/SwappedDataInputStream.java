package cip.io;

import cip.core.ByteSwapper;
import cip.logger.LogLevel;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Multi-byte values are read big-endian through DataInputStream and then swapped. Example: bytes
 * 01 00 00 00 give readInt() == 1.
 */
public class SwappedDataInputStream extends InputStream implements DataInput {

	private final DataInputStream data;

	public SwappedDataInputStream(final InputStream in) {
		data = new DataInputStream(in);
	}

	// InputStream overrides

	/**
	 * Read an 8 bit byte from the stream. Since this is not a short, int, long,
	 * etc no byte swapping is required. Thus this operation is pass-through to
	 * the underlying data input stream. Returns -1 if the end of the stream is
	 * reached.
	 */
	public final int read() throws IOException {
		// Returns -1 at end of stream. The DataInput readers below throw EOFException there
		// instead.
		return data.read();
	}

	/**
	 * Read into an array of bytes. Since this is not a short, int, long, etc no
	 * byte swapping is required. Thus this operation is pass-through to the
	 * underlying data input stream.
	 */
	public final void readFully(final byte[] b) throws IOException {
		data.readFully(b);
	}

	/**
	 * Read into an array of bytes. Since this is not a short, int, long, etc no
	 * byte swapping is required. Thus this operation is pass-through to the
	 * underlying data input stream.
	 */
	public final void readFully(final byte[] b, final int off, final int len)
			throws IOException {
		data.readFully(b, off, len);
	}

	/**
	 * Since no 16, 32, 64 bit data - are passed or returned - byte swapping is
	 * not required. This is similar to the pass-through
	 */
	public final int read(final byte[] b) throws IOException {
		// A null b throws NullPointerException here, before delegation.
		return data.read(b, 0, b.length);
	}

	/**
	 * Since no 16, 32, 64 bit data - are passed or returned - byte swapping is
	 * not required. This is similar to the pass-through
	 */
	public final int read(final byte[] b, final int off, final int len)
			throws IOException {
		return data.read(b, off, len);
	}

	/**
	 * Skip the specified number of bytes.
	 * Since no 16, 32, 64 bit data are skipped - byte swapping is not requred.
	 * This is similar to the pass-through.
	 */
	public final int skipBytes(final int n) throws IOException {
		return data.skipBytes(n);
	}

	// DataInput overrides

	/**
	 * Since it's a 1 byte data - byte swapping is not required. This is similar
	 * to the pass-through
	 */
	public boolean readBoolean() throws IOException {
		// Any nonzero byte reads as true.
		return data.readBoolean();
	}

	/**
	 * Since it's a 1 byte data - byte swapping is not required. This is similar
	 * to the pass-through
	 */
	public byte readByte() throws IOException {
		return data.readByte();
	}

	/**
	 * Since it's a 1 byte data - byte swapping is not required. This is similar
	 * to the pass-through
	 */
	public final int readUnsignedByte() throws IOException {
		return data.readUnsignedByte();
	}

	/**
	 * Read an 2 bytes from the input stream. Byte swap the short as the Java is
	 * big-endian and some systems we run on are little endian. This allows a
	 * short to be correctly swapped.
	 */
	public short readShort() throws IOException {
		return ByteSwapper.swap(data.readShort());
	}

	/**
	 * Read the next 2 bytes as an unsigned the integer. Swap the bytes before
	 * converting to an int. This allows a short to be correctly swapped.
	 */
	public final int readUnsignedShort() throws IOException {
		// Example: bytes 34 12 give 0x1234 after the swap.
		return ByteSwapper.swapUnsignedShort(data.readUnsignedShort());
	}

	/**
	 * Read an 2 bytes as an unsigned char. Swap the bytes before converting to
	 * an int. This allows a short to be correctly swapped.
	 */
	public final char readChar() throws IOException {
		return ByteSwapper.swap(data.readChar());
	}

	/**
	 * Read an 4 bytes from the stream. Byte swap the int as the Java is
	 * big-endian and some systems we run on are little-endian. This allows an
	 * int to be correctly swapped.
	 */
	public int readInt() throws IOException {
		return ByteSwapper.swap(data.readInt());
	}

	/**
	 * Read an 8 bytes from the stream. Byteswap the long since Java is big
	 * endian and some of the systems we run on are little-endian. This allows a
	 * long to be correctly swapped.
	 */
	public final long readLong() throws IOException {
		return ByteSwapper.swap(data.readLong());
	}

	/**
	 * Read an UTF-string from the input stream. Since it's a UTF - byte
	 * swapping is not required. This is similar to the pass-through.
	 */
	public final String readUTF() throws IOException {
		// The 2-byte length prefix of readUTF is read big-endian and not swapped.
		return data.readUTF();
	}

	// unsupported

	public final float readFloat() {
		if (IoLogger.isLevelEnabled(LogLevel.WARN)) {
			IoLogger.debugLogger.warn(this.getClass().getName(),
					"?", "readFloat() is not implemented in "
							+ this.getClass());
		}
		// The unsupported readers consume no bytes, so the stream position is unchanged. Callers
		// get 0, 0.0 or "" with no exception.
		return (float) 0.0;
	}

	public final double readDouble() {
		if (IoLogger.isLevelEnabled(LogLevel.WARN)) {
			IoLogger.debugLogger.warn(this.getClass().getName(),
					"?", "readDouble() is not implemented in "
							+ this.getClass());
		}
		return 0.0;
	}

	public final String readLine() {
		if (IoLogger.isLevelEnabled(LogLevel.WARN)) {
			IoLogger.debugLogger.warn(this.getClass().getName(),
					"?", "readLine() is not implemented in "
							+ this.getClass());
		}
		return "";
	}

	/**
	 * No multi-byte values are involved - byte swapping is not needed. This is
	 * similar to the pass-through
	 */
	public final int available() throws IOException {
		return data.available();
	}

	/**
	 * This also closes the wrapped stream.
	 */
	public void close() throws IOException {
		data.close();
	}

	/**
	 * No multi-byte values are involved - byte swapping is not needed. This is
	 * similar to the pass-through
	 */
	public final synchronized void mark(final int readLimit) {
		// mark and reset work only if the wrapped stream supports them, as markSupported reports.
		data.mark(readLimit);
	}

	/**
	 * No multi-byte values are involved - byte swapping is not needed. This is
	 * similar to the pass-through
	 */
	public final synchronized void reset() throws IOException {
		data.reset();
	}

	/**
	 * No multi-byte values are involved - byte swapping is not needed. This is
	 * similar to the pass-through
	 */
	public final boolean markSupported() {
		return data.markSupported();
	}
}
