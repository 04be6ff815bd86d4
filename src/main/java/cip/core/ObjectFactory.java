package cip.core;

import cip.logger.LogLevel;

/**
 * ObjectFactory provides a mechanism for creating new object instances based upon
 * runtime input.
 *
 */
public final class ObjectFactory {
    /**
     * No instances; every method is static.
     */
    private ObjectFactory() {
    }

    /**
     * Create an object instance of unknown type from its class name, checking
     * that the type can be assigned to the expected type.
     *
     * @param className the name of the specific concrete class the object should be an instance of.
     *                  The object is instantiated using the <code>Class.newInstance()</code>
     *                  method, so the class must have a constructor with no parameters.
     * @param expectedType the type to which the object may be assigned.
     * @return the newly instantiated object, or <code>null</code> if the object could not be created.
     */
    public static Object createByName(String className, Class expectedType) {
        // Returns null when the class cannot be loaded or created. The error is logged only if
        // DebugLog reports ERROR as enabled.
        Object r = null;

        try {
            r = createAssignable(Class.forName(className), expectedType);
        } catch (ClassNotFoundException e) {
            if (DebugLog.isEnabled(LogLevel.ERROR)) {
                DebugLog.debugFacade.error("ObjectFactory", "?",
			"ObjectFactory.create: ClassNotFoundException while " +
			"instantiating an object of type \"" + className + "\".");
            }
        }

        return r;
    }

    /**
     * Create an object instance of the given type.
     *
     * @param expectedType the type to which the object may be assigned.
     * @return the newly instantiated object, or <code>null</code> if the object could not be created.
     */
    public static Object create(Class expectedType) {
	// The same class is passed as both arguments, so the type check always passes and only
	// instantiation can fail.
	return createAssignable(expectedType, expectedType);
    }

    /**
     * Create an object instance of the given type, getting the class
     * from the given type description.
     *
     * @param typeDescription the type of the object.
     * @param expectedType the type to which the object may be assigned.
     * @return the newly instantiated object, or <code>null</code> if the object could not be created.
     */
    public static Object createAssignable(Class typeDescription, Class expectedType) {
        Object r = null;

        // Assignability is checked before newInstance, so a class of the wrong type never runs its
        // constructor. A null expectedType throws NullPointerException here.
        if (expectedType.isAssignableFrom(typeDescription)) {
            try {
                // newInstance needs an accessible no-argument constructor. Checked exceptions from
                // that constructor end in the last catch; Errors are not caught and reach the
                // caller.
                r = typeDescription.newInstance();
            } catch (InstantiationException e) {
                if (DebugLog.isEnabled(LogLevel.ERROR)) {
                    DebugLog.debugFacade.error("ObjectFactory", "?",
                        "ObjectFactory.create: InstantiationException while " +
                        "instantiating an object of type \"" + typeDescription.getName() +
                        "\": " + e.toString());
                }
            } catch (IllegalAccessException e) {
                if (DebugLog.isEnabled(LogLevel.ERROR)) {
                    DebugLog.debugFacade.error("ObjectFactory", "?",
                        "ObjectFactory.create: IllegalAccessException while " +
                        "instantiating an object of type \"" + typeDescription.getName() +
                        "\"; the class and constructor must both be declared \"public\".");
                }
            } catch (Exception e) {
                if (DebugLog.isEnabled(LogLevel.ERROR)) {
                    DebugLog.debugFacade.error("ObjectFactory", "?",
                        "ObjectFactory.create: exception while " +
                        "instantiating an object of type \"" + typeDescription.getName() +
                        "\": " + e.toString());
                }
            }
        } else {
            if (DebugLog.isEnabled(LogLevel.ERROR)) {
                DebugLog.debugFacade.error("ObjectFactory", "?",
                  "ObjectFactory.create: specified type \"" +
                      typeDescription.getName() + "\" cannot be converted to expected type \"" +
                      expectedType + "\"");
            }
        }

        return r;
    }
}
