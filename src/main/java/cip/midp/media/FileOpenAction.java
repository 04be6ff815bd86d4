/*
 * A PrivilegedExceptionAction that opens a new FileOutputStream on the owner's cache file,
 * throwing FileNotFoundException when the file cannot be opened.
 */
package cip.midp.media;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.PrivilegedExceptionAction;

class FileOpenAction implements PrivilegedExceptionAction {
    final MediaCache owner;

    FileOpenAction(final MediaCache owner) {
        this.owner = owner;
    }

    @Override
    public Object run() throws FileNotFoundException {
        return new FileOutputStream(owner.cacheFile);
    }
}
