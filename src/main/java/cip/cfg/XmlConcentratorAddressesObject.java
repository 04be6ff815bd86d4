/*
 * Maps three URL string tags onto the inherited node map and returns each through its own getter.
 * Every getter returns an empty string when the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import elrovio.xml.Element;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

public final class XmlConcentratorAddressesObject extends Element
{
	/*
	 *  Tag names.
	 */
	private static final String URL1 = "url1";
	private static final String URL2 = "url2";
	private static final String URL3 = "url3";
	
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap()
    {
         return(
            XmlNodeMapEntry.concat(
                 super.getXmlNodeMap(),
                 new XmlNodeMapEntry[]{
                		 new StringElement(URL1, false, 0, 255, ""),
                		 new StringElement(URL2, false, 0, 255, ""),
                		 new StringElement(URL3, false, 0, 255, ""),
                		 })
         );
    }
    
    public final String getUrl1()
    {
        try
        {
      	    return (getStringElement(URL1));
        }
        catch(IllegalArgumentException ex)
        {
   	        // Callers get an empty string rather than the exception when url1 cannot be read, and
   	        // the same rule holds for url2 and url3 below.
   	        return "";
        }    	
    }
    
    public final String getUrl2()
    {
        try
        {
      	    return (getStringElement(URL2));
        }
        catch(IllegalArgumentException ex)
        {
   	        return "";
        }    	
    }
    
    public final String getUrl3()
    {
        try
        {
      	    return (getStringElement(URL3));
        }
        catch(IllegalArgumentException ex)
        {
   	        return "";
        }    	
    }

    public XmlConcentratorAddressesObject(NodePath parent)
    {
        super(parent);
    }
}
