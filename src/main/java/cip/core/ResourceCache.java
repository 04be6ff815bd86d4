package cip.core;

import cip.io.PathResolver;
import cip.logger.LogLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Makes the resources shipped with the program (class path entries such as
 * "/resources/xml/manifest.xml") available as files of the phone's data
 * folder, for the code that reads files. An extracted resource lies in the
 * data folder's cache under its resource path; short names can be
 * registered for resources, and files that are in use are counted.
 */
public final class ResourceCache
{
    private static final ResourceCache instance = new ResourceCache();

    /** short name to resource path */
    private final Hashtable registered = new Hashtable();

    /** extracted file path to the number of users (Integer) */
    private final Hashtable users = new Hashtable();

    private ResourceCache()
    {
    }

    public static ResourceCache getInstance()
    {
        return instance;
    }

    /**
     * @return the path of the file that holds the given resource, freshly
     *         extracted into the cache (a file kept from before, or a path
     *         that does not exist, if there is no such resource)
     */
    public String getResourcePath( String resource )
    {
        String path = cachePath( resource );
        extractResource( path, resource );
        return path;
    }

    /**
     * Registers a short name for a resource; with preload the resource is
     * extracted at once.
     */
    public void register( String shortName, String resource, boolean preload )
    {
        registered.put( shortName, resource );
        if ( preload )
            getResourcePath( resource );
    }

    /**
     * @return the path of the file for the short name (or, if that is not
     *         registered, for the given resource), counted as in use until
     *         released; null if there is no such resource
     */
    public String lookup( String shortName, String resource )
    {
        String name = (String) registered.get( shortName );
        if ( name == null )
            name = resource;
        String path = cachePath( name );
        synchronized ( users )
        {
            Integer n = (Integer) users.get( path );
            if ( n == null )
                extractResource( path, name );
            if ( !new File( path ).exists() )
                return null;
            users.put( path, new Integer( n == null ? 1 : n.intValue() + 1 ) );
        }
        return path;
    }

    /**
     * Same as lookup.
     */
    public String resolve( String shortName, String resource )
    {
        return lookup( shortName, resource );
    }

    /**
     * Ends one use of a file returned by lookup.
     */
    public void release( String path )
    {
        synchronized ( users )
        {
            Integer n = (Integer) users.get( path );
            if ( n == null )
                return;
            if ( n.intValue() <= 1 )
                users.remove( path );
            else
                users.put( path, new Integer( n.intValue() - 1 ) );
        }
    }

    public boolean isInUse( String path )
    {
        return users.get( path ) != null;
    }

    /**
     * Copies a resource to the given file of the data folder.
     *
     * @return true if the resource was copied
     */
    public boolean copy( String fileName, String resource )
    {
        return extractResource( fileName, resource );
    }

    /**
     * Copies a resource to the given file (a name in the data folder, or an
     * absolute path), replacing it.
     *
     * @return true if the resource was copied
     */
    public boolean extractResource( String fileName, String resource )
    {
        String name = resource.startsWith( "/" ) ? resource : "/" + resource;
        InputStream in = ResourceCache.class.getResourceAsStream( name );
        if ( in == null )
        {
            if ( DebugLog.isEnabled( LogLevel.WARN ) )
                DebugLog.debugFacade.warn( "ResourceCache", "?", "no resource " + resource );
            return false;
        }
        File file = new File( PathResolver.resolve( fileName ) );
        OutputStream out = null;
        try
        {
            File dir = file.getParentFile();
            if ( dir != null )
                dir.mkdirs();
            out = new FileOutputStream( file );
            byte[] buffer = new byte[4096];
            int n;
            while ( (n = in.read( buffer )) > 0 )
                out.write( buffer, 0, n );
            return true;
        }
        catch ( IOException e )
        {
            if ( DebugLog.isEnabled( LogLevel.ERROR ) )
                DebugLog.debugFacade.error( "ResourceCache", "?", "cannot extract " + resource + ": " + e );
            return false;
        }
        finally
        {
            try
            {
                in.close();
                if ( out != null )
                    out.close();
            }
            catch ( IOException e )
            {
            }
        }
    }

    private static String cachePath( String resource )
    {
        String name = resource.startsWith( "/" ) ? resource.substring( 1 ) : resource;
        return PathResolver.resolve( PathResolver.cacheDir + name );
    }
}
