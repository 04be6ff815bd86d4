package cip.io;

import cip.logger.LogLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * A convenience class for accessing log files. Output in the class does not
 * immediately go to the underlying file. Calling {@code flush()} method will
 * immediately write the pending output to the log file. Failure to call
 * {@code flush()} could lead to possible loss of data.
 */

public class LogFileWriter extends OutputStreamWriter {

	/**
	 * Constructs a logfile of the specified name
	 * 
	 * @param fileName
	 *            the file name
	 */
	public LogFileWriter(String fileName) throws FileNotFoundException {
		// The name goes through PathResolver, while the File constructor uses its file as given.
		// Both truncate an existing file and use the platform default charset.
		super(new FileOutputStream(PathResolver.resolve(fileName)));
	}

	/**
	 * Constructs a logfile associated with the specified file
	 * 
	 * @param file
	 *            the file associated with the logfile
	 */
	public LogFileWriter(File file) throws FileNotFoundException {
		super(new FileOutputStream(file));
	}

	/**
	 * Constructs a logfile of the specified name and encoding
	 * 
	 * @param fileName
	 *            the file name
	 * @param charsetName
	 *            the file encoding
	 */
	public LogFileWriter(String fileName, String charsetName)
			throws FileNotFoundException, UnsupportedEncodingException {
		super(new FileOutputStream(PathResolver.resolve(fileName)), charsetName);
	}

	/**
	 * writes a string followed by a linefeed character to the logfile. to be
	 * much efficient caller makes call flush for this output to go to logfile
	 */
	public void writeLine(String line) {
		// '\n' is always used, whatever the platform line separator.
		writeString(line + '\n');
	}

	/**
	 * writes a string to the logfile. to be much efficient caller makes call
	 * flush for this output to go to logfile
	 */
	public void writeString(String out) {
		try {
			// Write errors are logged at debug and dropped, so callers cannot detect a failed
			// write. Output may stay buffered until flush.
			super.write(out);
		} catch (IOException e) {
			if (IoLogger.isLevelEnabled(LogLevel.DEBUG)) {
				IoLogger.debugLogger.logException(e);
			}
		}
	}

	public void writeChar(int c) {
		try {
			// OutputStreamWriter.write(int) writes only the low 16 bits of c as one char.
			super.write(c);
		} catch (IOException e) {
			if (IoLogger.isLevelEnabled(LogLevel.DEBUG)) {
				IoLogger.debugLogger.logException(e);
			}
		}
	}

}
