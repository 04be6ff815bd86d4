/*
 * Declares four configuration tags (one integer, two strings and one boolean) by appending them to
 * the inherited node map. Each tag is exposed through a getter that reads the parsed value by tag
 * name. Every getter catches IllegalArgumentException from the lookup and returns a fixed fallback
 * instead.
 */
package cip.cfg;

import elrovio.xml.BooleanElement;
import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

/**
 * The common configuration object of
 * XML configuration file.
 */
public final class XmlCommonProfileObject extends Element
{
	/*
	 *  Tag names.
	 */
	private static final String CALL_LOG_BLF_EN     = "callLogBlfEnabled";
	private static final String PHONE_PASSWD = "phonePassword";
	private static final String DEF_BACKGROUND     = "defaultBackground";
	private static final String BACKGROUND_IMAGE = "backgroundImageAccess";

     @Override
     protected final XmlNodeMapEntry[] getXmlNodeMap()
     {
         // The parent's entries are passed first to concat, followed by this class's four entries.
         return(
             XmlNodeMapEntry.concat(
                 super.getXmlNodeMap(),
                 new XmlNodeMapEntry[]{
                 		new IntegerParameter( CALL_LOG_BLF_EN, false, 0, 255, 2),
                         new StringElement(PHONE_PASSWD,  false, 0, 32, ""),
                         new StringElement(DEF_BACKGROUND,  false, 0, 128, ""),
                         new BooleanElement(BACKGROUND_IMAGE,false, true),
                 })
         );
     }

     public final int getCallLogBlfEn()
     {
         try
         {
             return (getIntegerElement(CALL_LOG_BLF_EN));
         }
         catch(IllegalArgumentException ex)
         {
        	// Fallback 2 matches the last argument of the callLogBlfEnabled IntegerParameter in
        	// the node map, so keep the two equal if either changes.
        	return 2;
         }
     }
     
     public final String getPhonePasswd()
     {
     		try
     		{
     			return (getStringElement(PHONE_PASSWD));
     		}
     		catch(IllegalArgumentException ex)
     		{
     			// The phone password falls back to an empty string, the same value given as the
     			// last argument of its StringElement.
     			return "";
     		}
     }

     public final String getDefBackground()
     {
         try
         {
             return (getStringElement(DEF_BACKGROUND));
         }
         catch(IllegalArgumentException ex)
         {
             return "";
         }
     }
     
     public final boolean getBackGroundImage()
     {
         try
         {
             return (getBooleanElement(BACKGROUND_IMAGE));
         }
         catch(IllegalArgumentException ex)
         {
        	// Returns true on failure, the same value given as the last BooleanElement argument
        	// for backgroundImageAccess.
        	return true;
         }
     }


public XmlCommonProfileObject(NodePath parent)
    {
        super(parent);
    }
}
