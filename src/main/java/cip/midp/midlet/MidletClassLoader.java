package cip.midp.midlet;

import cip.logger.LogLevel;
import core.hooks.EventHandler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.HashSet;

/**
 * Class loader for MIDlet JARs: classes are looked up in the JARs first and
 * delegated to the parent loader otherwise; system packages always go to the parent.
 */
public class MidletClassLoader extends URLClassLoader {

    // Variables
    URL[] urls;
    String[] systemClassPrefixes;

    private EventHandler policy;
    private HashSet badClasses = new HashSet();
    private PermissionCollection permissions;
    private HashSet validClasses;
    private ClassLoader parentLoader;

    // This must be set during class construction.
    private AccessControlContext accessContext = AccessController.getContext();

    public MidletClassLoader(URL[] urls, String[] systemPrefixes, String[] validClasses,
                             PermissionCollection permissions, EventHandler policy,
                             ClassLoader parentLoader) {

    	super(urls, parentLoader);

        this.urls = urls;
        this.systemClassPrefixes = systemPrefixes;
        this.policy = policy;
        this.permissions = permissions;
        this.parentLoader = parentLoader;
        loadValidClasses(validClasses);
    }

    private void loadValidClasses(String[] classes) {
        validClasses = new HashSet();
        for(int i=0; i < classes.length; i++) {
            validClasses.add(classes[i].intern());
        }
    }

    protected PermissionCollection getPermissions(CodeSource codesource) {
        for(int i = 0; i < urls.length; i++) {
            if(urls[i].equals(codesource.getLocation())) {
                return permissions;
            }
        }
        return super.getPermissions(codesource);
    }


    private Class loadLocalClass(String name) throws ClassNotFoundException {

        // If invoked code is a standard Java or J2ME class,
        // let the parent do the loading
        for(String classPrefix: systemClassPrefixes) {
            if (name.startsWith(classPrefix)) {
                if(MidletLogger.isLogging(LogLevel.DEBUG)) {
                    MidletLogger.debugLogger.debug(getClass().getName(), "?", "Requested class " +
                                               name + " is system class, defer to parent");
                }

                return null;
            }
        }

        Class result = null;
        // Any failure of findClass() is ignored; a null result means "not in the JAR".
        try {
            result =  super.findClass(name);
        } catch (Exception e) {
        }
        if (result == null) {
            if(MidletLogger.isLogging(LogLevel.DEBUG)) {
                MidletLogger.debugLogger.debug(getClass().getName(), "?", "Couldn't find class " +
                                           name + " in MIDlet JAR.");
            }
            return null;
        }
        try {
            policy.register(result);// rejects classes referencing illegal members
            return result;
        } catch(Error e) {
            if(MidletLogger.isLogging(LogLevel.DEBUG))
                {
                    MidletLogger.debugLogger.debug(getClass().getName(), "?", "Class " + name +
                                               " contained references to illegal members");
                }

            // No point in checking this class again, so place it
            // into our list of bad classes.
            badClasses.add(name);

            throw new ClassNotFoundException(e.getMessage());
        }
    }

    // Synchronized so that concurrent loads of the same class don't race.
    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        final String nameForLoad = name.intern();

        // Don't check classes that cause problems over and again
        if(badClasses.contains(nameForLoad)) {
            if(MidletLogger.isLogging(LogLevel.DEBUG)) {
                MidletLogger.debugLogger.debug(getClass().getName(), "?", "Attempting again to load bad class " + nameForLoad);
            }
            throw new ClassNotFoundException(nameForLoad + " contains illegal member reference");
        }

        Class result = findLoadedClass(nameForLoad);

        if(result == null) {
            // We couldn't find the class previously loaded in the JVM,
            // so load it ourselves.
            result = loadLocalClass(nameForLoad);
            if(result == null) {
                // If we failed to load the class, delegate to the parent
                if(MidletLogger.isLogging(LogLevel.DEBUG)) {
                    MidletLogger.debugLogger.debug(getClass().getName(), "?", "Class " +
                                               nameForLoad + " not found in MIDlet JAR, delegating to parent");
                }
                result = parentLoader.loadClass(nameForLoad);
            } else {
                if(MidletLogger.isLogging(LogLevel.DEBUG)) {
                    MidletLogger.debugLogger.debug(getClass().getName(), "?", "Class loaded from MIDlet JAR " +
                                               nameForLoad);
                }
            }
        }

        if (result == null) {
            throw new ClassNotFoundException(nameForLoad);
        } else {
            if(resolve) {
                resolveClass(result);
            }
            return result;
        }
    }

    public InputStream getResourceAsStream(String name) {
        if (name.endsWith(".class")) {
            return null;
        }
        String localName = normalizePath(name);
        if (localName != null) {
            if (localName.startsWith("/") || localName.startsWith(File.separator)) {
                localName = localName.substring(1);
            }
            ResourceStreamAction action = new ResourceStreamAction(this, name, localName);
            return (InputStream)AccessController.doPrivileged(action, accessContext);
        }
        return null;
    }

    private String normalizePath(String path) {
        int length = path.length();

        // Normalize the path to support "./", ".." nicely.

        // 1. Replace sequences of /./ by /
        int pos;
        while ((pos = path.indexOf("/./")) >= 0) {
            path = path.substring(0, pos) + path.substring(pos + 2);
        }

        // 2. Pop chunks of /../ for as long as possible
        while ((pos = path.indexOf("/../")) >= 0) {
            int prevDir = path.lastIndexOf('/', pos - 1);
            if (prevDir >= 0) {
                path = path.substring(0, prevDir) + path.substring(pos + 3);
            } else if (pos > 0 && !".".equals(path.substring(0, pos))
                    && !"..".equals(path.substring(0, pos))) {
                path = path.substring(pos + 3);
            } else {
                // Refuse paths that would climb above the root.
                return null;
            }
        }

        while (path.endsWith("/..")) {
            int idx = path.indexOf("/..");
            int idx2 = path.lastIndexOf('/', idx-1);
            if(idx2 >= 0) {
                path = path.substring(0, idx2+1);
            } else if (idx > 0 && !".".equals(path.substring(0, idx))
                    && !"..".equals(path.substring(0, idx))) {
                path = "";
            } else {
                path = path.substring(0, idx);
            }
        }

        if (path.endsWith("/.")) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }
}
