package cip.props;

import cip.logger.LogLevel;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <code>NativeDataOutput</code> is an internal class that writes
 * Java primitive types to the NativePropertyManager through the
 * <code>DataOutput</code> interface.
 */
public final class NativeDataOutput implements DataOutput {

	/**
	 * Every write passes this same handle.
	 */
	private int handle;

	protected NativeDataOutput(int hdl) {
		handle = hdl;
	}

	/**
	 * Write an integer value to the NativePropertyManager.
	 *
	 * @param val an integer
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void write(int val)
		throws IOException {
		// The full int goes to the manager, not only the low eight bits, so a reader must use
		// readInt to get it back.
		boolean successful = NativePropertyManager.writeIntValue(handle, val);

		// A failed manager write becomes an IOException with no message.
		if (!successful) throw new IOException();
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @param b a byte array.
	 *
	 */
	@Override
	public void write(byte b[]) {
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @param b a byte array.
	 * @param off an integer representing the offset.
	 * @param len an integer representing the length.
	 *
	 */
	@Override
	public void write(byte b[],
			int off,
			int len) {
	}

	/**
	 * Write a boolean value to the NativePropertyManager.
	 *
	 * @param bool a boolean value.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeBoolean(boolean bool)
		throws IOException {
		boolean successful = NativePropertyManager.writeBooleanValue(handle, bool);

		if (!successful) throw new IOException();
	}

	/**
	 * Write a byte value to the NativePropertyManager.
	 *
	 * @param byt a byte value.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeByte(int byt)
		throws IOException {
		// The cast keeps only the low eight bits, so 300 is sent as 44.
		boolean successful = NativePropertyManager.writeByteValue(handle, (byte) byt);

		if (!successful) throw new IOException();
	}

	/**
	 * Write a short value to the NativePropertyManager.
	 *
	 * @param sh a short value.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeShort(int sh)
		throws IOException {
		// The cast keeps only the low 16 bits, so 70000 is sent as 4464.
		boolean successful = NativePropertyManager.writeShortValue(handle, (short) sh);

		if (!successful) throw new IOException();
	}

	/**
	 * Write a character value to the NativePropertyManager.
	 *
	 * @param ch a character.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeChar(int ch)
		throws IOException {
		// The cast keeps only the low 16 bits.
		boolean successful = NativePropertyManager.writeCharValue(handle, (char) ch);

		if (!successful) throw new IOException();
	}

	/**
	 * Write an integer value to the NativePropertyManager.
	 *
	 * @param in an integer
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeInt(int in)
		throws IOException {
		boolean successful = NativePropertyManager.writeIntValue(handle, in);

		if (!successful) throw new IOException();
	}

	/**
	 * Write a long value to the NativePropertyManager.
	 *
	 * @param lon a long value.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeLong(long lon)
		throws IOException {
		boolean successful = NativePropertyManager.writeLongValue(handle, lon);

		if (!successful) throw new IOException();
	}

	/**
	 * Write a character array to the NativePropertyManager.
	 *
	 * @param s a String.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeChars(String s)
		throws IOException {
		// This shares the string call with writeUTF, so both methods store the same value.
		boolean successful = NativePropertyManager.writeStringValue(handle, s);

		if (!successful) throw new IOException();
	}

	/**
	 * Write a character string value to the NativePropertyManager.
	 *
	 * @param s a String.
	 *
	 * @exception IOException
	 *
	 */
	@Override
	public void writeUTF(String s)
		throws IOException {
		// The value can be read back with NativeDataInput.readUTF.
		boolean successful = NativePropertyManager.writeStringValue(handle, s);

		if (!successful) throw new IOException();
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @param var a float.
	 *
	 */
	@Override
	public void writeFloat(float var) {
		// The value is dropped with at most a warning. No IOException is thrown, so the caller
		// cannot tell it was lost.
		if (TraceDefaults.isEnabled(LogLevel.WARN)) {
			TraceDefaults.errorLogger.warn(this.getClass().getName(),
				"?",
				"writeFloat() is not implemented in " + this.getClass());
		}
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @param var a double.
	 *
	 */
	@Override
	public void writeDouble(double var) {
		// The value is dropped without an exception.
		if (TraceDefaults.isEnabled(LogLevel.WARN)) {
			TraceDefaults.errorLogger.warn(this.getClass().getName(),
				"?",
				"writeDouble() is not implemented in " + this.getClass());
		}
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @param var a String.
	 *
	 */
	public void writeLine(String var) {
		// This method has no @Override and is not part of DataOutput.
		if (TraceDefaults.isEnabled(LogLevel.WARN)) {
			TraceDefaults.errorLogger.warn(this.getClass().getName(),
				"?",
				"writeLine() is not implemented in " + this.getClass());
		}
	}

	/**
	 * This is not implemented for this class.
	 *
	 * @param val a String.
	 *
	 */
	@Override
	public void writeBytes(String val) {
		// The string is dropped without an exception.
		if (TraceDefaults.isEnabled(LogLevel.WARN)) {
			TraceDefaults.errorLogger.warn(this.getClass().getName(),
				"?",
				"writeBytes() is not implemented in " + this.getClass());
		}
	}

}
