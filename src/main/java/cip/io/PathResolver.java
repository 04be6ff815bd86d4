package cip.io;

import java.io.File;

/**
 * Maps the phone's file names onto its data folder. A name that is not
 * absolute is taken relative to the data folder: the folder named by the
 * system property "cip.data.dir", by default "data" under the working folder.
 * The prefixes below name the folders inside it.
 */
public final class PathResolver
{
    /** the data folder, absolute */
    private static final String dataRoot;

    /** prefix of files kept at the top of the data folder */
    public static final String basePath = "";

    /** other names the callers use for basePath */
    public static final String baseDirectory = basePath;
    public static final String ROOT = basePath;
    public static final String root = basePath;

    /** prefix of temporary files */
    public static final String tempDirectory = "tmp/";

    /** prefix of local files of the phone */
    public static final String localDirectory = "local/";

    /** prefix of downloaded files kept for later use */
    public static final String cacheDir = "cache/";

    static
    {
        String dir = System.getProperty( "cip.data.dir" );
        File rootDir = new File( dir != null && dir.length() > 0 ? dir : "data" ).getAbsoluteFile();
        dataRoot = rootDir.getPath();
        new File( rootDir, tempDirectory ).mkdirs();
        new File( rootDir, localDirectory ).mkdirs();
        new File( rootDir, cacheDir ).mkdirs();
    }

    private PathResolver()
    {
    }

    /**
     * @return the absolute path of the given file name: the name itself if it
     *         is absolute, else the name inside the data folder
     */
    public static String resolve( String name )
    {
        if ( name == null )
            return dataRoot;
        if ( new File( name ).isAbsolute() )
            return name;
        return name.length() == 0 ? dataRoot : dataRoot + File.separator + name;
    }

    /**
     * Same as {@link #resolve(String)}.
     */
    public static String resolvePath( String name )
    {
        return resolve( name );
    }

    public static String getSeparator()
    {
        return File.separator;
    }
}
