package cip.midp.midlet;

import java.io.File;
import java.io.FilenameFilter;

/**
* Simple jar filenamefilter for finding the Automation jar
*/

final class AutomationJarFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        return name.startsWith("Automation") && name.endsWith("jar");
    }
}
