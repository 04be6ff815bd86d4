package cip.props;

import cip.logger.LogLevel;
import cip.sys.SystemManager;

import java.util.Arrays;

/**
 * Static helpers over SystemManager's property manager. Each cast assumes an existing property of
 * that name has the expected type, or a ClassCastException results.
 */
public class PropertyHelper {

    // Private constructor : this is a utility class therefore all methods are static
    private PropertyHelper() { }
    
    /**
     * Returns true when the property was created or its contents differed. Arrays.equals compares
     * element by element.
     */
    public static boolean commitByteArrayProperty(String name, byte[] value) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        boolean createdOrChanged=false;
        if (pms.propertyExists(name)) {
            ByteArrayProperty prop = (ByteArrayProperty)pms.getProperty(name);
            if ( ! Arrays.equals(prop.getValue(), value)) {
                prop.setValue(value);
                prop.commit();
                createdOrChanged=true;
            }
        } else {
            // Newly created properties are committed at once so the first value reaches the store.
            createByteArrayProperty(name, value, true);
            createdOrChanged=true;
            ((ByteArrayProperty)pms.getProperty(name)).commit();
        }
        return createdOrChanged;
    }
    
    public static boolean commitStringProperty(String name, String value) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        boolean createdOrChanged=false;
        if (pms.propertyExists(name)) {
            StringProperty prop = (StringProperty)pms.getProperty(name);
            // The comparison is case-sensitive, so a change in case alone counts as a change.
            if ( ! prop.getValue().equals(value)) {
                prop.setValue(value);
                prop.commit();
                createdOrChanged=true;
            }
        } else {
            createStringProperty(name, value, true);
            createdOrChanged=true;
            ((StringProperty)pms.getProperty(name)).commit();
        }
        return createdOrChanged;
    }

    /**
     * Same create-or-update rule as the other commit helpers, but gives no result.
     */
    public static void commitByteProperty(String name, byte value) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(name)) {
            ByteProperty prop = (ByteProperty)pms.getProperty(name);
            if (prop.getValue() != value) {
                prop.setValue(value);
                prop.commit();
            }
        } else {
            createByteProperty(name, value, true);
            ((ByteProperty)pms.getProperty(name)).commit();
        }
    }
    
    /**
     * Method to commit a property value, if the value argument differs from the 
     * existing property value (or if the property does not exist).
     * @param name A String, with the name of the property.
     * @param value A boolean, containing the value to set the property to.
     * @param persist A boolean (value "true" indicates that the property should be persisted, value "false" means not)
     */
    public static void commitBooleanProperty(String name, boolean value, boolean persist) {
        // persist takes effect only when the property is created. An existing property keeps its
        // own persist flag.
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(name)) {
            BooleanProperty prop = (BooleanProperty)pms.getProperty(name);
            if (prop.getValue() != value) {
                prop.setValue(value);
                prop.commit();
            }
        } else {
            createBooleanProperty(name, value, true, persist);
            ((BooleanProperty)pms.getProperty(name)).commit();
        }
    }
    
    /**
     * Commits with persist set to true.
     */
    public static void commitBooleanProperty(String name, boolean value) {
        commitBooleanProperty(name, value, true);
    }
    
    /**
     * Method to commit a property value, if the value argument differs from the 
     * existing property value (or if the property does not exist).
     * @param name A String, with the name of the property.
     * @param value An int, containing the value to set the property to.
     */
    public static boolean commitIntegerProperty(String name, int value) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        boolean createdOrChanged=false;
        if (pms.propertyExists(name)) {
            IntegerProperty prop = (IntegerProperty)pms.getProperty(name);
            if (prop.getValue() != value) {
                prop.setValue(value);
                prop.commit();
                createdOrChanged=true;
            }
        } else {
            createIntegerProperty(name, value, true);
            createdOrChanged=true;
            ((IntegerProperty)pms.getProperty(name)).commit();
        }
        return createdOrChanged;
    }
    
    /**
     * Unlike the other create helpers, this one also brings an existing property's persist flag
     * into line with the argument.
     */
    public static void createStringProperty(String propName,
                                        String propValue,
                                        boolean overwrite,
                                        boolean persist) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(propName)) {
            StringProperty prop = (StringProperty)pms.getProperty(propName);
            if (prop.isPersisted() != persist) {
              prop.setPersist(persist);
            }
            if (overwrite) {
                prop.setValue(propValue);
            }
        } else {
            // Only added here, not committed; the commit helpers commit afterwards.
            pms.addProperty(new StringProperty(propValue), propName, persist);
        }
    }
    public static void createStringProperty(String propName, String propValue, boolean overwrite) {
        createStringProperty(propName, propValue, overwrite, true);
    }

    public static void createByteProperty(String propName,
                                        byte propValue,
                                        boolean overwrite,
                                        boolean persist) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(propName)) {
            if (overwrite) {
                ((ByteProperty)pms.getProperty(propName)).setValue(propValue);
            }
        } else {
            pms.addProperty(new ByteProperty(propValue), propName, persist);
        }
    }

    public static void createByteProperty(String propName, byte propValue, boolean overwrite) {
        createByteProperty(propName, propValue, overwrite, true);
    }

    public static void createByteArrayProperty(String propName,
                                        byte[] propValue,
                                        boolean overwrite,
                                        boolean persist) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(propName)) {
            if (overwrite) {
                ((ByteArrayProperty)pms.getProperty(propName)).setValue(propValue);
            }
        } else {
            pms.addProperty(new ByteArrayProperty(propValue), propName, persist);
        }
    }
    
    /**
     * Creates a property (of type ByteArrayProperty) with given parameters, if the property does not 
     * already exist.
     * @param propName the name of the property to create
     * @param propValue the value of the property
     * @param overwrite if true and the property exists, will overwrite the property's value
     */
    public static void createByteArrayProperty(String propName, byte[] propValue, boolean overwrite) {
        createByteArrayProperty(propName, propValue, overwrite, true);
    }

    public static void createBooleanProperty(String propName, boolean propValue, boolean overwrite, 
                                            boolean persist) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(propName)) {
            if (overwrite) {
                ((BooleanProperty)pms.getProperty(propName)).setValue(propValue);
            }
        } else {
            pms.addProperty(new BooleanProperty(propValue), propName, persist);
        }
    }
    
    /**
     * Creates a property (of type BooleanProperty) with given parameters, if the property does not 
     * already exist.  Persist flag defaults to true.
     * @param propName the name of the property to create
     * @param propValue the new boolean value
     * @param overwrite if true then overwrite current value 
     */
     public static void createBooleanProperty(String propName, boolean propValue, boolean overwrite) {
        createBooleanProperty(propName, propValue, overwrite, true);
    }

    public static void createIntegerProperty(String propName, int propValue, boolean overwrite, 
                                            boolean persist) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(propName)) {
            if (overwrite) {
                ((IntegerProperty)pms.getProperty(propName)).setValue(propValue);
            }
        } else {
            pms.addProperty(new IntegerProperty(propValue), propName, persist);
        }
    }
    
    /**
     * Creates an integer property (persisted), if the property does not exist.
     * @param propName the name of the property to create 
     * @param propValue the value of the property
     * @param overwrite if true and the property exists, will overwrite the property's value
     */
     public static void createIntegerProperty(String propName, int propValue, boolean overwrite) {
        createIntegerProperty(propName, propValue, overwrite, true);
    }

    /**
    * Ensure a given string property has been set to the given string value.
    */
    public static void editStringProperty(String propName, String propValue) {

        // The value is set without committing. A missing property is created and persisted. Lookup
        // and add failures are logged at INFO and not thrown.
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        StringProperty prop;

        try {
            prop = (StringProperty)pms.getProperty(propName);

            prop.setValue(propValue);
        }
        catch (NoSuchPropertyException e) {

            // getProperty signals a missing name with NoSuchPropertyException, which leads here.
            prop = new StringProperty(propValue);

            try {
                pms.addProperty(prop, propName, true);
            }
            catch (PropertyException e2) {
                if (TraceDefaults.isEnabled(LogLevel.INFO))
                    TraceDefaults.errorLogger.info("PropertyHelper() - Static", "?", "Encountered property exception: " +
                                e2.toString());
            }
        }
        catch (InvalidPropertyNameException e3) {
            if (TraceDefaults.isEnabled(LogLevel.INFO))
                TraceDefaults.errorLogger.info("PropertyHelper() - Static", "?", "Invalid Property Name: " +
                                e3.toString());
        }
    }//editStringProperty

    /**
     * Commit a string-match property value, creating the property if it does not already exist.
     *
     * @param name A String, with the name of the property to be committed.
     * @param value A String, with the value of the property to be committed.
     * @param allowed A String[] containing allowed values for the property
     *
     * @return A boolean, indication whether or not the property was committed.
     */
    public static boolean commitStringMatchProperty (String name, String value,
                                                     String[] allowed) {

        boolean createdOrChanged=false;
        // An existing property is compared and updated in lower case. On creation the value is
        // passed on as given.
        String lowerValue = value.toLowerCase();
        PropertyManagerServices pms = SystemManager.getPropertyManager();

        if (pms.propertyExists(name)) {
            StringMatchProperty prop =
                (StringMatchProperty)pms.getProperty(name);

            if (!(prop.getValue().equals(lowerValue))) {
                prop.setValue(lowerValue);
                prop.commit();
                createdOrChanged=true;
            }
        } else {
            createStringMatchProperty(name, value, true, allowed);
            createdOrChanged=true;
            ((StringMatchProperty)pms.getProperty(name)).commit();
        }

        return(createdOrChanged);
    }

    public static void commitMinMaxByteProperty(String name, byte value, byte minValue, byte maxValue) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if (pms.propertyExists(name)) {
            // The comparison reads the property as a ByteProperty, but the update needs it to be a
            // MinMaxByteProperty.
            if (((ByteProperty)pms.getProperty(name)).getValue() != value) {
                ((MinMaxByteProperty)pms.getProperty(name)).setValue(value);
                ((MinMaxByteProperty)pms.getProperty(name)).commit();
            }
        } else {
            createMinMaxByteProperty(name, value, true, minValue, maxValue);
            ((MinMaxByteProperty)pms.getProperty(name)).commit();
        }
    }
    
    /**
     * Commits a MinMaxIntegerProperty value if it differs from the existing value, creating
     * the property if it does not already exist.
     * @param name the name of the property
     * @param value the value of the property
     * @param minValue the minimum value of the range for the property's value
     * @param maxValue the maximum value of the range
     * @return true if the property was created or changed
     */
    public static boolean commitMinMaxIntegerProperty(String name, int value, int minValue, int maxValue) {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        boolean createdOrChanged=false;
        if (pms.propertyExists(name)) {
            MinMaxIntegerProperty prop =
                (MinMaxIntegerProperty)pms.getProperty(name);
            if (prop.getValue() != value) {
                prop.setValue(value);
                prop.commit();
                createdOrChanged=true;
            }
        } else {
            // Range bounds are applied only when the property is created here. For an existing
            // property only the value is updated.
            createMinMaxIntegerProperty(name, value, true, minValue, maxValue);
            createdOrChanged=true;
            ((IntegerProperty)pms.getProperty(name)).commit();
        }
        return createdOrChanged;
    }

    /**
    * If a short property exists then set and commit its value if it differs from the
    * supplied value, else create and commit a new property with the supplied value.
    * @param name A String name of property to be committed.
    * @param value A short value of property to be committed.
    */
    public static boolean commitShortProperty (String name, short value) {

        boolean createdOrChanged=false;

        PropertyManagerServices pms = SystemManager.getPropertyManager();

        if (pms.propertyExists(name)) {
            ShortProperty prop = (ShortProperty)(pms.getProperty(name));

            if (prop.getValue() != value) {
                prop.setValue(value);
                prop.commit();
                createdOrChanged=true;
            }
        }
        else {
            // Created with overwrite true, then committed so the value reaches the store.
            createShortProperty(name, value, true);
            createdOrChanged=true;
            ((ShortProperty)pms.getProperty(name)).commit();
        }
        
        return createdOrChanged;
    }

    public static void createStringMatchProperty(String name, String value, boolean overwrite,
                                                String[] allowedValues, boolean persist) {

        PropertyManagerServices pms = SystemManager.getPropertyManager();

        // Allowed values are replaced before the value is set, so setValue runs against the new
        // list.
        if (pms.propertyExists(name)) {
            // Replace the allowed values if they differ
            if(!Arrays.equals(allowedValues, ((StringMatchProperty)pms.getProperty(name)).getAllowedValues()))
            {
                ((StringMatchProperty)pms.getProperty(name)).setAllowedValues(allowedValues);
            }
            if (overwrite) {
                ((StringMatchProperty)pms.getProperty(name)).setValue(value.toLowerCase());
            }
        }
        else {
            pms.addProperty(new StringMatchProperty(value, allowedValues), name, persist);
        }
    }
    /**
     * Creates a property (of type StringMatchProperty) with given parameters, if the property does not
     * already exist.
     * @param name the name of the property to create
     * @param value the value of the property
     * @param overwrite if true and the property exists, will overwrite the property's value
     * @param allowedValues the allowed range for the property's value in the form of an array of strings.
     */
    public static void createStringMatchProperty(String name, String value, boolean overwrite,
                                                String[] allowedValues) {
        createStringMatchProperty(name, value, overwrite, allowedValues, true);
    }

    public static void createMinMaxByteProperty(String name, byte value, boolean overwrite,
                                                byte minVal, byte maxVal, boolean persist) {

        PropertyManagerServices pms = SystemManager.getPropertyManager();

        if (pms.propertyExists(name)) {
            // Bounds are updated one at a time, minimum first, and only when they differ.
            if (((MinMaxByteProperty)pms.getProperty(name)).getMinValue() != minVal) {
                ((MinMaxByteProperty)pms.getProperty(name)).setMinValue(minVal);
            }
            if (((MinMaxByteProperty)pms.getProperty(name)).getMaxValue() != maxVal) {
                ((MinMaxByteProperty)pms.getProperty(name)).setMaxValue(maxVal);
            }
            if (overwrite) {
                ((MinMaxByteProperty)pms.getProperty(name)).setValue(value);
            }
        } else {
            // The constructor takes the maximum before the minimum.
            pms.addProperty(new MinMaxByteProperty(value, maxVal, minVal), name, persist);
        }
    }
    /**
     * Creates a property (of type MinMaxByteProperty) with given parameters, if the property does not 
     * already exist.
     * @param name the name of the property to create
     * @param value the value of the property
     * @param overwrite if true and the property exists, will overwrite the property's value
     * @param minVal the minimum value of the range for the property's value
     * @param maxVal the maximum value of the range
     */
    public static void createMinMaxByteProperty(String name, byte value, boolean overwrite,
                                                byte minVal, byte maxVal) {
        createMinMaxByteProperty(name, value, overwrite, minVal, maxVal, true);
    }
    
    /**
    * Create a ShortProperty if the property does not already exist.
    *
    * @param name A String, the name of the property to be created.
    * @param value A short, the value of the property to be created.
    * @param overwrite A boolean, indication to whether to overwrite a property
    *                             of name "name" if present.
    */
    public static void createShortProperty(String name, short value,
                                                boolean overwrite) {

        PropertyManagerServices pms = SystemManager.getPropertyManager();

        if (pms.propertyExists(name)) {
                if (overwrite) {
                    ((ShortProperty)pms.getProperty(name)).setValue(value);
                }
        }
        else {
            // Always persisted; no persist argument is offered.
            pms.addProperty(new ShortProperty(value), name, true);
        }
    }

    /**
    * Create a MinMaxIntegerProperty if the property does not already exist.
    *
    * @param name A String, with the name of the property to be committed.
    * @param value An int, with the value of the property to be committed.
    * @param overwrite A boolean, indication to whether to overwrite an existing
    *                             property with value identified by "name.".
    * @param minVal An int value.
    * @param maxVal An int value.
    */
    public static void createMinMaxIntegerProperty(String name, int value,
                                            boolean overwrite, int minVal,
                                            int maxVal) {

        PropertyManagerServices pms = SystemManager.getPropertyManager();

        if (pms.propertyExists(name)) {
            if (((MinMaxIntegerProperty)pms.getProperty(name)).getMinValue() != minVal) {
                ((MinMaxIntegerProperty)pms.getProperty(name)).setMinValue(minVal);
            }
            if (((MinMaxIntegerProperty)pms.getProperty(name)).getMaxValue() != maxVal) {
                ((MinMaxIntegerProperty)pms.getProperty(name)).setMaxValue(maxVal);
            }
            if (overwrite) {
                ((MinMaxIntegerProperty)pms.getProperty(name)).setValue(value);
            }
        }
        else {
            // Maximum before minimum here too. The new property is always persisted.
            pms.addProperty(new MinMaxIntegerProperty(value, maxVal,minVal),
                            name,
                            true);
        }
    }
}
