package cip.io;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.props.StringProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * This class provides utility methods for file accesses.
 */
public final class FileUtil 
{	
	/**
	 * don't allow instantiation
	 */
	private FileUtil() {}
	
	/**
	 * copy file
	 * 
	 * @param src The source file
	 * @param dst The dest file
	 */
	public static void copyFile(String src, String dst) throws FileNotFoundException 
	{
	  // The source is opened first, so a missing source throws before the destination is created
	  // or truncated. An existing destination is overwritten from its start.
	  InputStream myIn = new FileInputStream(PathResolver.resolve(src));

	  OutputStream out;
	  try {
	    out = new FileOutputStream(PathResolver.resolve(dst));
	  } catch (FileNotFoundException e) {
	    try { myIn.close(); } catch ( Throwable t ) { }
	    throw e;
	  }
	  
	  byte[] buf = new byte[1000];
	  int len;

	  // Read and write errors are printed and rethrown as FileNotFoundException, so the method
	  // does not return normally after them.
	  try {
	    while ((len = myIn.read(buf)) != -1) out.write(buf, 0, len);
	  } catch (IOException ex) {
	    ex.printStackTrace();
	    FileNotFoundException fnf = new FileNotFoundException(ex.getMessage());
	    fnf.initCause(ex);
	    throw fnf;
	  } finally {
	    if (null != myIn) try { myIn.close(); } catch ( Throwable e ) { }
	    if (null != out) try { out.close(); } catch ( Throwable e ) { }
	  }
	}

	/**
	 * Move file
	 * 
	 * @param src The source file
	 * @param dst The dest file
	 */
	public static void moveFile( final String src, final String dst ) throws FileNotFoundException
	{
	  try {
		File source = new File(PathResolver.resolve(src));
	    copyFile(src, dst);
	    // The source is deleted only after copyFile returns without FileNotFoundException. The
	    // result of delete is not checked.
	    source.delete();
	  } catch (FileNotFoundException fFile) {
	    // The exception is rethrown as a new one that carries only the message.
	    throw new FileNotFoundException(fFile.getMessage());
	  }
	}

	/**
	 * Copy file contents to StringBuffer
	 * 
	 * @param fName The path to file
	 * @param sb The StringBuffer
	 * @param charset Character set to use
	 */
	public static void readFileText( final String fName, final StringBuffer sb, String charset) throws FileNotFoundException {

		// Null and "" both mean "use the configured user-locale charset".
		if (charset == null) {
			charset = "";
		}

		if (charset.equals("")) {
			try {
				charset = ((StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
			}
			catch (PropertyException pe) {
				// utf-8 is used only when the charset property cannot be read.
				charset = "utf-8";
				if (IoLogger.isLevelEnabled(LogLevel.DEBUG)) {
					IoLogger.debugLogger.logException(pe);
				}
			}
		}

		FileTextReader myIn = null;
		try {
			myIn = new FileTextReader(fName, charset);
		} catch (UnsupportedEncodingException e1) {
			if (IoLogger.isLevelEnabled(LogLevel.DEBUG)) {
				IoLogger.debugLogger.logException(e1);
			}
			// fall back to the default encoding
			myIn = new FileTextReader(fName);
		}

		char[] buf = new char[1000];
		int len;

		// A read error ends the loop silently. sb keeps whatever was appended before it, and sb is
		// appended to, never cleared.
		try {
			while ((len = myIn.read(buf)) != -1)
				sb.append(buf, 0, len);
		} catch (IOException ex) {
		} finally {
		
			if (null != myIn)
				try {
					myIn.close();
				} catch (Throwable e) {
				}
		}
	}
	
	/**
	 * build temporary path
	 * 
	 * @return File path
	 */
	public static String createTempPath()
	{
	  return buildTempPath("TEMP");
	}
	
	public static String buildTempPath( final String baseDirectory )
    {
        // No separator is added between parts, so the path holds only if tempDirectory already
        // ends with one. Example: counter 1 and random draw 7 with base "TEMP" give tempDirectory
        // + "TEMP4294967303".
        final StringBuffer sb = new StringBuffer( PathResolver.tempDirectory );
        sb.append( baseDirectory );
        sb.append( nextUniqueSuffix() );
        
        return sb.toString();
    }

    /**
     * Returns a new unique name for a temporary file
     */
	public static String buildUniqueTempName() {
        return buildUniqueName("F");
    }
		
	/**
     * Returns a new unique path for a local file
     */
	public static String buildLocalPath(String baseDirectory) {
        StringBuffer sb = new StringBuffer(PathResolver.localDirectory);
        sb.append(baseDirectory);
        sb.append(nextUniqueSuffix());        
        return sb.toString();
    }

    /**
     * Returns a new unique name
     */
	public static String buildUniqueName(String baseDirectory) {
        final StringBuffer sb = new StringBuffer("");
        sb.append(baseDirectory);
        sb.append(nextUniqueSuffix());        
        return sb.toString();
    }
    
    /** 
     * Deletes a file
     * 
     * @param filename The file to delete
     */
	public static boolean deleteFile(final String filename) 
	{
		// Null returns false here, while wipeAndDeleteFile(null) returns true.
		if (filename == null) 
		{
			return false;
		}

		final File myFile = new File(PathResolver.resolve(filename));
		
		return wipeAndDeleteFile( myFile );
	}// deleteFile
	/**
     * Truncates and deletes a file
     * 
	 * @param myFile The handle for the file to be deleted
     * 
	 * @return false if an existing file could not be deleted, else true 
     */
	public static boolean wipeAndDeleteFile(final File myFile) 
	{
		// This stays true for null and for a file that does not exist. False means only that an
		// existing file could not be deleted.
		boolean fileDeleted = true;
		if (null != myFile && myFile.exists()) {
			RandomAccessFile f = null;
			try 
			{
				f = new RandomAccessFile(myFile, "rw");
				// The content is emptied first, so it is gone even if the delete below fails. A
				// truncation error is logged and the delete is still tried.
				f.setLength(0); // truncate 
			}
			catch ( final Exception e ) 
			{
				IoLogger.debugLogger.logException(e);
			}
			finally
			{
				try
				{
					if ( null != f )
					{
						f.close();
					}
				}
				catch ( final Exception e )
				{	
				}
			}
			fileDeleted = myFile.delete();
			if (IoLogger.isLevelEnabled(LogLevel.NOTICE)) {
				if (fileDeleted) 
				{
					IoLogger.debugLogger.notice( "", "",
							"Deletion of file Successful"
							+ myFile.getAbsolutePath()  );
				}
				else
				{
					IoLogger.debugLogger.notice( "", "",
							"Deletion of file UnSuccessful"
							+ myFile.getAbsolutePath()  );
				}
			}
		}
		
		return fileDeleted;
	}// wipeAndDeleteFile
	
	////////////////////////////////////////////////////////////////
	// Private methods
	////////////////////////////////////////////////////////////////
	
	private static long nextUniqueSuffix()
    {
        long fileSuffix;
        
        // The lock is Random.class itself, shared with any other code that locks that class. It
        // makes the counter increment and the random draw one atomic step.
        synchronized( random.getClass() )
        {
            fileSuffix = ++counter;
        
            // Use 32 bit left shift to create a 64 bit value.
            fileSuffix = fileSuffix << 32;
            
            // Add a 32 bit random number to the suffix.
            fileSuffix += random.nextInt();
        }
        
        return fileSuffix;
    }
   
    ////////////////////////////////////////////////////////////////
    // Private data
    ////////////////////////////////////////////////////////////////
    private static int counter = 0;
    /**
     * The counter restarts at 0 on every run. Across runs, only the time-seeded random part tells
     * the suffixes apart.
     */
    private static final Random random = new Random( System.currentTimeMillis() );
}
