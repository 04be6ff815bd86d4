/*
 * Writes a subclass's content once into a numbered temporary file and keeps the file's path and
 * the written duration as a reusable MediaInfo entry. getCache builds that entry on its first
 * call: it clears any old file, opens the file under a privileged action and lets writeContent
 * fill it. releaseCache deletes the file.
 */
package cip.midp.media;

import cip.io.PathResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;

public abstract class MediaCache implements Named {

    private static int nextIndex = 0;
    protected MediaInfo cacheEntry;
    File cacheFile;

    protected abstract long writeContent(FileOutputStream output) throws IOException;

    /**
     * Synchronized so concurrent callers get distinct numbers: the first cache uses MIDP_Media0,
     * the next MIDP_Media1.
     */
    private static synchronized int nextId() {
        return nextIndex++;
    }

    protected MediaInfo getCache() throws IOException {
        if (cacheEntry == null) {
            cacheEntry = new MediaInfo();

            // The entry keeps the unresolved path in contentType; only cacheFile uses the resolved
            // form.
            cacheEntry.contentType = PathResolver.tempDirectory + "MIDP_Media" + nextId();

            cacheFile = new File(PathResolver.resolve(cacheEntry.contentType));

            FileOutputStream output = null;

            // delete the cache file if it already exists
            AccessController.doPrivileged(new FileRemovalAction(this));

            // create a new cache file entry
            try {
                output = (FileOutputStream)AccessController.doPrivileged(new FileOpenAction(this));
            } catch (PrivilegedActionException e1) {
                if (e1.getException() instanceof IOException)
                    throw (IOException)e1.getException();
            } catch (Exception e1) {
                throw new IOException(e1.getMessage());
            }

            // The duration is whatever writeContent returns; the stream is closed once
            // writing ends.
            try {
                cacheEntry.duration = writeContent(output);
            } catch (IOException e) {
                // Dropping the half-built entry makes the next getCache call start over with a new
                // file number.
                cacheEntry = null;
                throw e;
            } finally {
                output.close();
            }
        }
        return cacheEntry;
    }

    protected void releaseCache() {
        if (cacheFile != null) {
            AccessController.doPrivileged(new FileDeleteAction(this));
        }
    }
}
