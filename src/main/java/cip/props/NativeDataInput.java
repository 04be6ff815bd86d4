package cip.props;

import cip.logger.LogLevel;

import java.io.DataInput;

/**
 * <code>NativeDataInput</code> is an internal class that reads
 * Java primitive types from the NativePropertyManager through the
 * <code>DataInput</code> interface.
 */
public final class NativeDataInput implements DataInput {

	/**
	 * Every read passes this same handle. No position or buffer is kept here.
	 */
	private int handle;

	/**
	 * A protected constructor in a final class is reachable only from this package.
	 */
	protected NativeDataInput(int hdl) {
		handle = hdl;
	}

	/**
	 * Get the bytes from the NativePropertyManager and store them in b.
	 *
	 * @param b a byte array.
	 *
	 */
	@Override
	public void readFully(byte[] b) {
		byte[] bvals = NativePropertyManager.readByteArrayValue(handle);
		// The whole returned array is copied to the start of b. b must be at least that long, or
		// arraycopy throws. Bytes past that length are left untouched.
		System.arraycopy(bvals, 0, b, 0, bvals.length);
	}

	/**
	 * Get the bytes from the NativePropertyManager and store them in b.
	 *
	 * @param b a byte array.
	 * @param off an integer representing the offset
	 * @param len an integer representing the length
	 *
	 */
	@Override
	public void readFully(byte b[],
			int off,
			int len) {
		byte[] bvals = NativePropertyManager.readByteArrayValue(handle);
		// Only the first len bytes of the returned array are copied, so it must hold at least len
		// bytes and b must have room from off onward.
		System.arraycopy(bvals, 0, b, off, len);
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @param n an integer
	 *
	 * @return - This always returns 0
	 */
	@Override
	public int skipBytes(int n) {
		return 0;
	}

	/**
	 * Get the boolean value of the Property from the NativePropertyManager.
	 *
	 * @return - the boolean value of the Property.
	 */
	@Override
	public boolean readBoolean() {
		return NativePropertyManager.readBooleanValue(handle);
	}

	/**
	 * Get the byte value of the Property from the NativePropertyManager.
	 *
	 * @return - the byte value of the Property.
	 */
	@Override
	public byte readByte() {
		return NativePropertyManager.readByteValue(handle);
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @return - This always returns 0
	 */
	@Override
	public int readUnsignedByte() {
		// Unlike the float and double reads, this returns 0 without logging anything.
		return 0;
	}      

	/**
	 * Get the short value of the Property from the NativePropertyManager.
	 *
	 * @return - the short value of the Property.
	 */
	@Override
	public short readShort() {
		return NativePropertyManager.readShortValue(handle);
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @return - This always returns 0
	 */
	@Override
	public int readUnsignedShort() { 
		// This returns 0 without logging anything.
		return 0;
	}

	/**
	 * Get the char value of the Property from the NativePropertyManager.
	 *
	 * @return - the char value of the Property.
	 */
	@Override
	public char readChar() {
		return NativePropertyManager.readCharValue(handle);
	}

	/**
	 * Get the int value of the Property from the NativePropertyManager.
	 *
	 * @return - the int value of the Property.
	 */
	@Override
	public int readInt() {
		return NativePropertyManager.readIntValue(handle);
	}

	/**
	 * Get the long value of the Property from the NativePropertyManager.
	 *
	 * @return - the long value of the Property.
	 */
	@Override
	public long readLong() {
		return NativePropertyManager.readLongValue(handle);
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @return - This always returns 0.0f
	 */
	@Override
	public float readFloat() {
		if (TraceDefaults.isEnabled(LogLevel.WARN)) {
			TraceDefaults.errorLogger.warn(this.getClass().getName(),
				"?",
				"readFloat() is not implemented in " + this.getClass());
		}

		return 0.0f;
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @return - This always returns 0.0
	 */
	@Override
	public double readDouble() {
		if (TraceDefaults.isEnabled(LogLevel.WARN)) {
			TraceDefaults.errorLogger.warn(this.getClass().getName(),
				"?",
				"readDouble() is not implemented in " + this.getClass());
		}

		return 0.0;
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @return - This always returns ""
	 */
	@Override
	public String readLine() {
		if (TraceDefaults.isEnabled(LogLevel.WARN)) {
			TraceDefaults.errorLogger.warn(this.getClass().getName(),
				"?",
				"readLine() is not implemented in " + this.getClass());
		}

		return "";
	}

	/**
	 * Get the String value of the Property from the NativePropertyManager.
	 *
	 * @return - the String value of the Property.
	 */
	@Override
	public String readUTF() {
		// The manager's string is returned as is, with no length prefix read.
		return NativePropertyManager.readStringValue(handle);
	}

}
