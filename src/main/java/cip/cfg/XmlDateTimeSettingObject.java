/*
 * Wraps one dateTimeSettingObject XML node. getXmlNodeMap declares a uuid attribute, three string
 * elements and an optional ntps child on top of the inherited entries. The string getters catch
 * IllegalArgumentException from the XmlDocument lookup and return the literal default the node map
 * declares, while getNtpsObj casts whatever getElement returns to XmlNtpsObject.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

/**
 * The wrapper class for the XML dateTimeSettingObject.
 */
public final class XmlDateTimeSettingObject extends XmlDocument {

    //
    // XML attribute names
    //

    private static final String UUID             = "uuid";

    //
    // XML element names
    //

    private static final String DATE_TEMPLATE    = "dateTemplate";
    /**
     * timeZone and olsonTimeZone are separate elements with separate defaults, "Greenwich Standard
     * Time" and "GMT", both capped at 100 characters.
     */
    private static final String TIME_ZONE        = "timeZone";
    private static final String NTPS_STRUCT      = "ntps";
    private static final String OLSON_TIME_ZONE  = "olsonTimeZone";
    
    //
    // Get node map
    //
    
    @Override
    protected final XmlNodeMapEntry[] getXmlNodeMap() {
       return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
                     new XmlNodeMapEntry[] {
                        new XmlStringAttribute(UUID,          false, 0, 64,         ""),
                        new StringElement     (DATE_TEMPLATE, false, 0, 50, "M/D/YA"),
                        new StringElement     (TIME_ZONE,     false, 0, 100,     "Greenwich Standard Time"),                        
                        new StringElement     (OLSON_TIME_ZONE,     false, 0, 100,     "GMT"),
                        new XmlElementFactory(NTPS_STRUCT, XmlNtpsObject.class,0,1),
                     });
    }
    
    //
    // Get element values
    //
    
    public final String getUuid() {
       try {
          return getStringAttribute(UUID);
       }
       catch(IllegalArgumentException e) {
          return "";
       }
    }
    
   /**
    * Falls back to "M/D/YA", the dateTemplate default, which allows up to 50 characters.
    */
   public final String getDateTemplate() {
       try {
          return getStringElement(DATE_TEMPLATE);
       }
       catch(IllegalArgumentException e) {
          return "M/D/YA";
       }
    } 
    
      public final String getTimezone() {
       try {
          return getStringElement(TIME_ZONE);
       }
       catch(IllegalArgumentException e) {
          return "Greenwich Standard Time";
       }
    }   
    
    /**
     * This getter has no catch branch, so any exception from getElement reaches the caller.
     */
    public final XmlNtpsObject getNtpsObj() {
       return (XmlNtpsObject)getElement(NTPS_STRUCT);
    }   

     /**
      * Reads a different element from getTimezone, so the two values may disagree.
      */
     public final String getOlsonTimeZone() {
       try {
          return getStringElement(OLSON_TIME_ZONE);
       }
       catch(IllegalArgumentException e) {
          return "GMT";
       }
    }   
    

    public XmlDateTimeSettingObject(NodePath myPath) {
        super(myPath);
    }
}
