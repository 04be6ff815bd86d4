/*
 * A PushPayload whose document is parsed from an XML file: the path is PathResolver.basePath plus
 * the given name, resolved again through PathResolver.resolve. Both constructors set finished, and
 * document stays null when the file is missing or fails to parse.
 */
package device.http;

import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.push.PushPayload;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParser;
import cip.xsi.ServiceRegistry;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class XmlResponseFileReader extends PushPayload
{

  public XmlResponseFileReader() {
    finished = true;
  }

  public XmlResponseFileReader(String strFile) 
  {
    document = readXmlFile( PathResolver.basePath + strFile );
    finished = true;    
  }

  /**
   * Returns null on a parse error or a missing file. On a parse error the opened stream is closed
   * here, while a missing file leaves no stream to close.
   */
  private XmlDocument readXmlFile(String szFileName)
  {
    XmlDocument xmlDoc = null;
    InputStream inputStream = null;
    
    try
    {
      XmlParser xmlReader = new XmlParser(ServiceRegistry.entries);      
      
      inputStream = new FileInputStream( PathResolver.resolve( szFileName ) );
      
      if( inputStream != null )
      {
        xmlDoc = xmlReader.parse( inputStream, true );
        closeStream(inputStream);
      }
    }
    catch( XmlParseException e )
    {
      if( HttpLog.isLoggable(LogLevel.ERROR) )
        HttpLog.debugLogger.error( getClass().getName(), "?", "XML not initialized!" );
      closeStream(inputStream);
    }
    catch( FileNotFoundException e )
    {
      if( HttpLog.isLoggable(LogLevel.ERROR) )
        HttpLog.debugLogger.error( getClass().getName(), "?", e.getMessage() );
    }
    
    return xmlDoc;      
  }  
  
  /**
   * A failed close is only logged, so callers never see the IOException.
   */
  private void closeStream(InputStream inputStream)
  {
    try
    {
      inputStream.close();
    }
    catch ( IOException e )
    {
      if ( HttpLog.isLoggable(LogLevel.CRIT) )
        HttpLog.debugLogger.error(getClass().getName(), "?", "Xml Response File Close exception!");
    }
  }  
  
}
