package cip.midp.rms;

import cip.io.PathResolver;
import cip.logger.LogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * This class provides a mechanism for mapping record store files
 * (which can use long names) to the file system.
 */
public class FileStoreManager
{
    /**
     * Used to convert non alpha-numeric characters to a string representation.
     */
    private static final char HEX_DIGITS[] =
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * The file name for holding the root for the VFM.
     */
    private static String rmsRootName_ = "RMS" + PathResolver.getSeparator() +
        "appdb" + PathResolver.getSeparator();

    /**
     * Resolved "RMS/appdb/", built with the platform separator.
     */
    private static String storageRoot = PathResolver.resolve(rmsRootName_);
    /**
     * Two map files take turns: the newer one is read and writes go to the other. A write
     * therefore never replaces the copy that was loaded.
     */
    private static final String mapFiles[] =
    {
        storageRoot + "MAP" + "0",
        storageRoot + "MAP" + "1"
    };

    /**
     * The byte budget getFreeSpace subtracts from. Example: 2,000,000 - 150,000 used = 1,850,000.
     */
    private static int maxStorageBytes = 2000000;
    private static FileNameMap mapper;

    static
    {
        if(RmsLog.isLoggable(LogLevel.DEBUG))
        {
            RmsLog.diagnostics.debug(
                "VirtualFileManager", "?", "MidpFileManager initializing ...");
        }

        //check for the existence of, and if necessary, create the
        //midp storage root
        if(!new File(storageRoot).exists())
        {
            // A missing root directory is created together with its parents. The result of mkdirs
            // is not checked.
            if(RmsLog.isLoggable(LogLevel.DEBUG))
            {
                RmsLog.diagnostics.debug(
                    "VirtualFileManager", "?",
                    "MIDP storage root doesn't exist - creating directory " +
                    storageRoot);
            }

            //create the directory
            new File(storageRoot).mkdirs();
        }

        // load in the mapfiles so we can separate them
        FileNameMap fMap0 = new FileNameMap(28,
                storageRoot);

        // Both maps get their own path before loading so each one reads its own file.
        fMap0.setMapPath(mapFiles[0]);

        FileNameMap fMap1 = new FileNameMap(28,
                storageRoot);

        fMap1.setMapPath(mapFiles[1]);

        int mapper_index;

        //set the Mapper
        try
        {
            // A map that fails to load is deleted and treated as absent.
            fMap0.load();
        }
        catch(IOException e2)
        {
            //if it fails to load this file, we're going to delete the
            //file and err on the side of safety.
            fMap0.deleteMapFile();
            fMap0 = null;

            if(RmsLog.isLoggable(LogLevel.WARN))
            {
                RmsLog.diagnostics.warn("VirtualFileManager", "?",
                    "Unable to load map file " + mapFiles[0] +
                    " \nUnexpected exception: " + e2.toString());
            }
        }

        try
        {
            fMap1.load();
        }
        catch(IOException e2)
        {
            //if it fails to load this file, we're going to delete the
            //file and err on the side of safety.
            fMap1.deleteMapFile();
            fMap1 = null;

            if(RmsLog.isLoggable(LogLevel.WARN))
            {
                RmsLog.diagnostics.warn("VirtualFileManager", "?",
                    "Unable to load map file " + mapFiles[1] +
                    " \nUnexpected exception: " + e2.toString());
            }
        }

        //determine which one is newer and then set to write to the other one
        if(fMap0 != null && fMap1 != null)
        {
            //if both loaded, pick the one with the higher version
            if(fMap0.getVersion() > fMap1.getVersion())
            {
                // Strictly greater, so equal versions pick map 1 and write to 0. Versions 5 and 3
                // load map 0 and write to map 1.
                mapper = fMap0;

                //set write to the 1 file
                mapper_index = 1;
            }
            else
            {
                //it can also be true that these are the same (rare)
                //in which case we'll just write the other.
                mapper = fMap1;

                //set write to the 0 file
                mapper_index = 0;
            }
        }
        else if(fMap0 == null && fMap1 != null)
        {
            //1 is good, use it then write to 0
            mapper = fMap1;
            // Only map 1 loaded, so it is read and map 0 becomes the write target.
            mapper_index = 0;
        }
        else if(fMap0 != null && fMap1 == null)
        {
            //0 is good, use it then write to 1
            mapper = fMap0;
            // Only map 0 loaded, so it is read and map 1 becomes the write target.
            mapper_index = 1;
        }
        else
        {
            //both were no good
            mapper = new FileNameMap(28,
                    storageRoot);

            //set write to 0
            mapper_index = 0;
        }

        //at this point, we can use mapper - it exists and is the proper file
        if(RmsLog.isLoggable(LogLevel.DEBUG))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("Using filename mapping from " + mapper.getMapPath() +
                "\n");
            // mapper_index names the write target, which is always the file that was not loaded.
            sb.append("Changes will be written to " + mapFiles[mapper_index]);
            RmsLog.diagnostics.debug("VirtualFileManager", "?",
                sb.toString());
        }

        //set the writable index
        mapper.setMapPath(mapFiles[mapper_index]);

        //reconcile the mapping
        mapper.reconcile(new File(storageRoot), mapFiles);
    }

    /**
     * This method will attempt to truncate a file to zero and then delete it.
     */
    public static boolean deleteFile(File f)
    {
        // A null or missing file counts as deleted and returns true.
        boolean doDelete = true;

        if(null != f)
        {
            if(f.exists())
            {
                //file exists, try to truncate and delete
                RandomAccessFile raf = null;

                try
                {
                    try
                    {
                        raf = new RandomAccessFile(f, "rw");
                        // Truncating first leaves the file empty even if the delete later fails. A
                        // truncation error is logged, and the delete is still attempted.
                        raf.setLength(0L);
                    }
                    catch(Exception ee)
                    {
                        RmsLog.diagnostics.logException(ee);
                    }
                }
                finally
                {
                    //close the file before we delete it
                    try
                    {
                        if(null != raf)
                        {
                            raf.close();
                            raf = null;
                        }
                    }
                    catch(Exception ee)
                    {
                    }
                }

                doDelete = f.delete();
            }
        }

        return doDelete;
    }

    /**
     * Encode filenames.
     * <P>   </P>
     * Filenames are assumed to be in Unicode characters.  Characters which are in the mask
     * (a..z0..9 A..Z) are not changed. Spaces are translated to +. All other characters are written
     * as -nnnn where nnnn are four hex digits.
     * For example:
     * <PRE>
     *      Filename:      The string would be:
     *      "Mobile"       "Mobile"
     *      "Mobile Shell" "Mobile+Shell"
     *      "Menu#3"       "Menu-0023"
     *      "Confirm:"     "Confirm-003a"
     * </PRE>
     *
     * @param fname   Filename to encode
     *
     * @return        Encoded filename.
     */
    public static String encodeFileName(String fname)
    {
        StringBuffer buf = new StringBuffer();

        // A null fname throws NullPointerException. '-' and '+' are themselves encoded, as "-002d"
        // and "-002b", so in the output they only ever come from encoding. Example: "a_b" becomes
        // "a-005fb".
        for(int i = 0; i < fname.length(); ++i)
        {
            char b = fname.charAt(i);

            if(((b >= 'a') && (b <= 'z')) || ((b >= '0') && (b <= '9')) ||
                    ((b >= 'A') && (b <= 'Z')))
            {
                buf.append(b);
            }
            else if(b == ' ')
            {
                buf.append('+');
            }
            else
            {
                // Splits the UTF-16 code unit into four nibbles, high to low. 'é' (0x00e9) becomes
                // "-00e9".
                int i1 = (int) b & 0xffff;
                buf.append('-');
                buf.append(HEX_DIGITS[(i1 & 0xf000) >> 12]);
                buf.append(HEX_DIGITS[(i1 & 0xf00) >> 8]);
                buf.append(HEX_DIGITS[(i1 & 0xf0) >> 4]);
                buf.append(HEX_DIGITS[(i1 & 0xf) >> 0]);
            }
        }

        return buf.toString();
    }

    /**
     * Private constructor
     * Prevents anyone from generating instances of this class.
     */
    private FileStoreManager()
    {
    }

    /**
     * Return the system filename associated with a recordstore name.
     */
    public static String toFileName(SuiteFileName name)
        throws IOException
    {
        // All mapper access locks on mapper, which is assigned once in the static block.
        synchronized(mapper)
        {
            return mapper.getSystemName(name);
        }
    }

    /**
     * Copy a VFM record store
     *
     * @param fromName name of record store currently in system
     * @param toName name of the destination record store
     */
    public static void copyRecordStore(SuiteFileName fromName,
        SuiteFileName toName)
        throws IOException
    {
        //translate the recordstores to names
        String fromFile = toFileName(fromName);
        // Both names are resolved before any file is touched, so a lookup failure leaves the
        // destination unchanged.
        String toFile = toFileName(toName);

        //copy the file
        copyFile(fromFile, toFile);
    }

    /**
     * Copy a file from one file to another.
     *
     * @param fromName the full path to the file.
     * @param toName the full path to the destination file.
     */
    public static void copyFile(String fromName, String toName)
        throws IOException
    {
        // The destination is deleted first and the result is ignored. If an exception happens
        // mid-copy, a partial destination file remains.
        FileInputStream from = null;
        FileOutputStream to = null;

        try
        {
            //check for the existence of the file to copy
            File f = new File(toName);

            //if the file exists, delete it before trying to copy again
            FileStoreManager.deleteFile(f);

            //set the streams
            from = new FileInputStream(fromName);
            to = new FileOutputStream(toName);

            byte[] buf = new byte[1024]; //buffer for data
            int i = 0; //bytes read

            //Read from the fromStream and write to the toStream

            while((i = from.read(buf)) != -1)
            {
                // Writes only the i bytes actually read.
                to.write(buf, 0, i);
            }

            buf = null;
        }
        finally
        {
            //clean up
            try
            {
                if(null != from)
                {
                    from.close();
                }
            }
            catch(Throwable ee)
            {
            }

            //make sure we close to
            try
            {
                if(null != to)
                {
                    to.close();
                }
            }
            catch(Throwable t)
            {
            }
        }
    }

    /**
     * Check for existence of a record store
     *
     * @param projRSName the name of the record store to check
     *
     * @return if the record store exists
     */
    public static boolean recordStoreExists(SuiteFileName projRSName)
    {
        synchronized(mapper)
        {
            return mapper.systemFileExists(projRSName);
        }
    }

    /**
     * List the record stores of a given suite
     *
     * @param suite the suite for which to list record stores
     *
     * @return a vector of the stores of the given suite
     */
    public static Vector listRecordStores(SuiteId suite)
    {
        synchronized(mapper)
        {
            return mapper.getFilesForSuite(suite);
        }
    }

    /**
     * Delete a project record store from the VirtualFileManager
     * @exception IOException thrown if file could not be deleted
     */
    public static boolean deleteRecordStore(SuiteFileName fn)
        throws IOException
    {
        synchronized(mapper)
        {
            return mapper.removeEntry(fn);
        }
    }

    /**
     * Delete a set of project record stores in the VirtualFileManager
     * @exception IOException thrown if files could not be deleted
     */
    public static boolean deleteRecordStores(SuiteFileName[] fns)
        throws IOException
    {
        synchronized(mapper)
        {
            return mapper.removeEntries(fns);
        }
    }

    /**
     * Updates the FileNameMap entries.
     */
    public static void saveMappings()
        throws IOException
    {
        synchronized(mapper)
        {
            mapper.removeNonSuiteEntries();
        }
    }

    /**
     * Retrieve the current amount of free space.
     *
     * @return the amount of remaining free space available.
     */
    public static int getFreeSpace()
    {
        synchronized(mapper)
        {
            File f = new File(storageRoot);
            // Sums every entry in the root, the MAP files included. The long lengths are narrowed
            // to int by the compound assignment.
            File[] files = f.listFiles();

            int max_bytes = maxStorageBytes;
            int size_bytes = 0;

            for(int i = 0; i < files.length; i++)
            {
                size_bytes += files[i].length();
            }

            return max_bytes - size_bytes;
        }
    }

    /**
     * Update the file mappings to add any entries for any newly installed
     * application suites.
     *
     * @param sIdArr set of the current suite ids.
     */
    public static void updateMappings(SuiteId[] sIdArr)
    {
        mapper.reconcileWithSuites(new File(storageRoot), mapFiles, sIdArr);
    }
}
