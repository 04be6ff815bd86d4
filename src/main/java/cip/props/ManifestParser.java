package cip.props;

import cip.core.ObjectFactory;
import cip.core.ResourceCache;
import cip.io.PathResolver;
import cip.logger.LogLevel;
import cip.sys.SystemManager;
import elrovio.xml.NewXmlPropertyManifestObject;
import elrovio.xml.NewXmlPropertyObject;
import elrovio.xml.XmlBinding;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParser;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParserFactory;
import elrovio.xml.XmlPropertyObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Loads a property manifest and applies it in the constructor: listed properties are removed
 * first, then listed properties are added or replaced.
 */
public class ManifestParser
{
    private final String                _name;
    private final PropertyManagerServices _PM;

    /**
     * Maps short manifest type names to Property classes. Any other type string is tried as a
     * fully qualified class name.
     */
    static private final Hashtable      typeClassMap = new Hashtable();

    // Maps the manifest type names to their property classes.
    static
    {
        final PropertyTypeEntry[] entries =
        {
            new PropertyTypeEntry("boolean",     BooleanProperty.class),
            new PropertyTypeEntry("byteArray",   ByteArrayProperty.class),
            new PropertyTypeEntry("byte",        ByteProperty.class),
            new PropertyTypeEntry("character",   CharProperty.class),
            new PropertyTypeEntry("integer",     IntegerProperty.class),
            new PropertyTypeEntry("long",        LongProperty.class),
            new PropertyTypeEntry("short",       ShortProperty.class),
            new PropertyTypeEntry("stringList",  StringListProperty.class),
            new PropertyTypeEntry("string",      StringProperty.class)
        };

        for (int i=0; i<entries.length; i++)
        {                                
            typeClassMap.put(entries[i].name, entries[i].type);
        }
    }
            
    

    /**
     * The file is resolved under _RESDIR through the resource cache. With abortOnError, the first
     * failure stops the rest of that list only, so additions still run after a removal failure.
     */
    public ManifestParser (String file, boolean abortOnError)
    {
        _name = file;

        FileInputStream              fis = null;
        NewXmlPropertyManifestObject newXmlPropertyManifest;
        ResourceCache              cache = ResourceCache.getInstance();
        String                     path  = cache.getResourcePath(_RESDIR + file);

        _PM = SystemManager.getPropertyManager();

        XmlDocument propertyManifestDoc = null;

        try
        {
            //
            // Create an XML parser that will read the Manifest file and 
            // create an XML document to hold all of its data.
            //
            XmlBinding xmlBinding = 
                new XmlBinding("propertyManifest",
                               NewXmlPropertyManifestObject.class);
            XmlParser xmlParser       = XmlParserFactory.createParser(xmlBinding);

            fis = new FileInputStream(PathResolver.resolve(path));
            {
                if(fis != null)
                {
                    // The parser is released and the stream closed as soon as parsing ends, before
                    // any property changes. The parse-error path below closes the stream itself.
                    try
                    {
                        propertyManifestDoc = xmlParser.parseDocument(fis, true);
                    }
                    finally
                    {
                        xmlParser.release();
                    }
                    closeStream(fis);
                }
            }

            //
            // The properties are only changed if the parsed document is a
            // property manifest.
            //
            if (propertyManifestDoc != null &&
                propertyManifestDoc.getClass() == NewXmlPropertyManifestObject.class)
            {
                int             exceptionCaught         = 1;
                XmlPropertyObject removePropertyObject  = null;
                XmlPropertyObject addPropertyObject     = null;

                //
                // Cast the generic XML doc to be the Manifest subclass.
                //
                newXmlPropertyManifest = ((NewXmlPropertyManifestObject) propertyManifestDoc);

                //
                // Get all the properties that are to be removed.
                //
                Iterator removePropertyIter = 
                    newXmlPropertyManifest.getRemoveStruct().getRemovePropIter();

                // Removals run before additions. A name listed in both is therefore recreated from
                // its add entry, including its type.
                while (removePropertyIter.hasNext())
                {
                    NewXmlPropertyObject xmlPropObj = (NewXmlPropertyObject) removePropertyIter.next();
                    
                    removePropertyObject = new XmlPropertyObject(xmlPropObj.getName(),
                                                                 xmlPropObj.getType(),
                                                                 xmlPropObj.getProperty(),
                                                                 xmlPropObj.getReplace());

                    //
                    // If removeProperty fails then exit from here
                    // if we are supposed to abort on error.
                    //
                    if (removeProperty(removePropertyObject) == false && abortOnError)
                    {
                        //
                        // This is false if the removeProperty() wasn't able
                        // to successfully remove the specified property
                        //
                        break;
                    }
                }

                //
                // Now iterate throough all properties that are to be added.
                //
                Iterator addPropertyIter = 
                    newXmlPropertyManifest.getAddStruct().getAddPropIter();
                
                while (addPropertyIter.hasNext())
                {
                    NewXmlPropertyObject xmlPropObj = (NewXmlPropertyObject) addPropertyIter.next();

                    addPropertyObject = new XmlPropertyObject(xmlPropObj.getName(),
                                                              xmlPropObj.getType(),
                                                              xmlPropObj.getProperty(),
                                                              xmlPropObj.getReplace());
                    
                    //
                    // If addProperty fails then exit from here
                    // if we are supposed to abort on error.
                    //
                    if (addProperty(addPropertyObject) == false && abortOnError)
                    {
                        //
                        // This is false if the addProperty() wasn't able
                        // to successfully add the specified property
                        //
                        break;
                    }
                }
            }
        }
        catch (FileNotFoundException e)
        {
            TraceDefaults.errorLogger.e(getClass().getName(), "?", "error retrieving Manifest files");
        }
        catch (XmlParseException xppex)
        {
            if (TraceDefaults.isEnabled(LogLevel.DEBUG))
            {
                TraceDefaults.errorLogger.debug(getClass().getName(), "?", xppex.getMessage());
            }

            closeStream(fis);
        }
    }

    private void closeStream(InputStream fis)
    {
        try
        {
            fis.close();
        }
        catch (IOException e)
        {
            if (TraceDefaults.isEnabled(LogLevel.CRIT))
            {
                TraceDefaults.errorLogger.e(getClass().getName(), "?", "Manifest File Close exception!");
            }
        }
    }

    /**
     * Returns false when the property does not exist, which is not logged, and also on any other
     * PropertyException.
     */
    private final boolean removeProperty(XmlPropertyObject propObject)
    {
        boolean removed = false;

        try
        {
            _PM.removeProperties(propObject.name);
            removed = true;
        }
        catch (NoSuchPropertyException npex)
        {
        }
        catch (PropertyException pex)
        {
            if (TraceDefaults.isEnabled(LogLevel.DEBUG))
            {
                TraceDefaults.errorLogger.debug(getClass().getName(), "?", "caught exception removing \""+propObject.name+"\" " + pex);
            }
        }
        return removed;
    }

    /**
     * If the property exists and replace is set, its value is overwritten in place. If replace is
     * not set, its value is left alone and the method returns true, so the properties after it are
     * still added. If the property is missing, a new instance of the declared type is built,
     * filled and added. Each way the manifest's value is the property's default. Returns false
     * when a value could not be applied.
     */
    private final boolean addProperty(XmlPropertyObject propObject)
    {
        Property property = null;
        boolean  added    = false;
        boolean  addNew   = false;
        String   propertyName = propObject.name;

        try
        {
            property = _PM.getProperty(propertyName);
            if (propObject.replace == false)
            {
                keepDefault(property, propObject.value);
                property = null;
                added = true;
                if(TraceDefaults.isEnabled(LogLevel.INFO))
                {
                    TraceDefaults.errorLogger.info(getClass().getName(), "?", "property \""+propertyName+"\" not added because it already exists");
                }
            }
        }
        catch (NoSuchPropertyException npex)
        {
            //
            // Is it a valid name?
            //
            String  ptype = propObject.type;
            Class   cls   = (Class) typeClassMap.get(ptype);
            
            //            
            // no, its not.  Can we load it?
            //
            
            if (cls == null)
            {
                try
                {
                    cls = Class.forName(ptype);
                }
                catch(ClassNotFoundException ex)
                {
                    cls = null;
                    if (TraceDefaults.isEnabled(LogLevel.DEBUG))
                    {
                        TraceDefaults.errorLogger.debug(getClass().getName(), "?",
                            "bad type \""+ptype+"\" specified for new property name \""+propObject.name+"\"");
                    }
                }
            }


            //
            // Do we have something to build a new property from?
            //
            if (cls != null)
            {
                try
                {
                    // can we cast the loaded class to a property type?
                    property = (Property) ObjectFactory.create(cls);
                    addNew   = true;
                }
                catch (ClassCastException ex)
                {
                    if (TraceDefaults.isEnabled(LogLevel.DEBUG))
                    {
                        TraceDefaults.errorLogger.debug(getClass().getName(), "?",
                            "type \""+ptype+"\" specified is not a valid Property type " +
                            "for new property name \""+propObject.name+"\"");
                    }
                }
            }
        }
        catch (PropertyException pex)
        {
            if (TraceDefaults.isEnabled(LogLevel.DEBUG))
            {
                TraceDefaults.errorLogger.debug(getClass().getName(), "?", "caught exception adding \""+propObject.name+"\" " + pex);
            }
        }

        //
        // Add in the values from the XML object
        //
        if (property != null)
        {
            try
            {
                // The value is parsed before the add. A bad value throws here, so a new property
                // is never registered half-initialized.
                property.fromString(propObject.value);
                keepDefault(property, propObject.value);

                //
                // add or replace the property
                //
                if (addNew)
                {
                    // Existing properties are already registered and were updated in place above.
                    // Only new ones need adding.
                    _PM.addProperty(property, propertyName, true);
                }

                added = true;
            }
            catch (PropertyException pex)
            {
                if (TraceDefaults.isEnabled(LogLevel.DEBUG))
                {
                    TraceDefaults.errorLogger.debug(getClass().getName(), "?", "caught exception adding \""+propertyName+"\" " + pex);
                }
            }
        }
        return added;
    }


    /**
     * The manifest's value becomes the property's default (a new instance of its class reads it),
     * which an erase of the settings brings back (Defaultable.revertToDefault).
     */
    private static void keepDefault(Property property, String value)
    {
        Property d = (Property) ObjectFactory.create(property.getClass());
        d.fromString(value);
        property.getDefaultableIF().setDefaultValue(d.getPersistentValue());
    }

    @Override
    public String toString()
    {
        return "ManifestParser";
    }

    //
    // Shared resource data.
    //
    private static final String	 _RESDIR = "/resources/xml/";
}
