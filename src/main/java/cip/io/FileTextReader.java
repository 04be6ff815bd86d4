package cip.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reads the text of a file of the phone (a name resolved by PathResolver) in
 * a given character set, or in the platform's default one.
 */
public class FileTextReader extends InputStreamReader
{
    public FileTextReader( String fileName ) throws FileNotFoundException
    {
        super( new FileInputStream( PathResolver.resolve( fileName ) ) );
    }

    public FileTextReader( String fileName, String charsetName )
        throws FileNotFoundException, UnsupportedEncodingException
    {
        super( open( fileName, charsetName ), charsetName );
    }

    /**
     * Checks the character set before the file is opened, so an unknown one
     * leaves no file open.
     */
    private static FileInputStream open( String fileName, String charsetName )
        throws FileNotFoundException, UnsupportedEncodingException
    {
        if ( !java.nio.charset.Charset.isSupported( charsetName ) )
            throw new UnsupportedEncodingException( charsetName );
        return new FileInputStream( PathResolver.resolve( fileName ) );
    }
}
