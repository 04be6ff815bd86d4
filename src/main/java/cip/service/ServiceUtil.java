/*
 * Static answers for document handling: documentClasses lists only XmlDocument, and each of the
 * three checks returns true.
 */
package cip.service;

import elrovio.xml.XmlDocument;

public final class ServiceUtil
{
    private ServiceUtil(){ }
    
    static Class[] documentClasses(){
        return new Class[]{ XmlDocument.class };
    }
    
    static boolean acceptsClass( Class target ){
        return true;
    }
    
    static boolean isEnabled(){
        return true;
    }
    
    public static boolean isSupported(){ 
        return true;
    }
    
}
