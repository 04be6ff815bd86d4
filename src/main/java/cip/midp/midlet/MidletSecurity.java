/*
 * Holds the MIDP and CLDC version strings, the system package prefixes, a read-only permission set
 * for MIDlet code and a once-built EventHandler policy. init fills the policy from the parallel
 * ApiSignatures arrays. createClassLoader turns JAR paths into file URLs and builds a
 * MidletClassLoader from those prefixes, dotted class names, permissions and policy.
 */
package cip.midp.midlet;

import cip.logger.LogLevel;
import core.hooks.EventHandler;

import java.io.File;
import java.net.SocketPermission;
import java.net.URL;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.PropertyPermission;

/**
 * MIDP configuration: versions, permissions and MIDlet class loader creation.
 */
public final class MidletSecurity {
    
    public static String MIDP_VERSION = "2.0";
    public static String CLDC_VERSION = "1.1";
    
    static String[] systemPackages = new String[]
            { "java.lang.", "java.io.", "java.util.", "javax.microedition." };

    /**
     * Built once at class load; after setReadOnly, any further add throws SecurityException.
     */
    static PermissionCollection permissions = createPermissions();
    
    private static PermissionCollection createPermissions() {
        PermissionCollection pc = new Permissions();
        pc.add(new SocketPermission("*", "listen,accept,connect"));
        pc.add(new RuntimePermission("modifyThread"));
        pc.add(new PropertyPermission("*", "read"));
        pc.setReadOnly();
        return pc;
    }

    static EventHandler policy;
    static String[] classNames;

    public static void init() {
        // Once a policy exists the call returns at once, so the signature tables are fed only on
        // the first call.
        if (policy != null) {
            return;
        }
        policy = new EventHandler();
        // The three ApiSignatures arrays are read by the same index, so they must have equal
        // lengths.
        for (int i=0; i < ApiSignatures.CLASS_NAMES.length; i++) {
            policy.dispatch(ApiSignatures.CLASS_NAMES[i], ApiSignatures.FIELD_DESCRIPTORS[i], ApiSignatures.METHOD_DESCRIPTORS[i]);
        }
        policy.reset();
    }

    public static EventHandler getPolicy() {
        return policy;
    }

    private static String[] getClassNames() {
        if (classNames != null) {
            return classNames;
        }
        // Converts internal names to dotted form, e.g. java/lang/String to java.lang.String, and
        // caches the array.
        classNames = new String[ApiSignatures.CLASS_NAMES.length];
        for (int i = 0; i < classNames.length; i++) {
            classNames[i] = ApiSignatures.CLASS_NAMES[i].replace('/', '.');
        }
        return classNames;
    }

    public static MidletClassLoader createClassLoader(String[] jarFiles, EventHandler policy,
            PermissionCollection pc, final ClassLoader parentLoader ) {
        URL[] cl = new URL[jarFiles.length];
        try {
            for (int i = 0; i < jarFiles.length; i++) {
                cl[i] = new File(jarFiles[i]).toURI().toURL();
            }
        } catch (Exception e) {
            if (MidletLogger.isLogging(LogLevel.NOTICE)) {
                MidletLogger.debugLogger.notice("cip.midp.midlet.MIDPConfig", "?",
                        "Unable to create MIDlet JAR URL");
            }

            return null;
        }
        return new MidletClassLoader(cl, systemPackages, getClassNames(), pc, policy, parentLoader );
    }

    public static MidletClassLoader createClassLoader(String[] jarFiles, EventHandler policy,
            final ClassLoader parentLoader ) {
        return createClassLoader(jarFiles, policy, permissions, parentLoader);
    }
}
