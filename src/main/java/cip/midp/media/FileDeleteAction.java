/*
 * A PrivilegedAction that deletes the owner's cache file, ignores whether the delete succeeded and
 * returns null.
 */
package cip.midp.media;

import java.security.PrivilegedAction;

class FileDeleteAction implements PrivilegedAction {
    final MediaCache owner;

    FileDeleteAction(final MediaCache owner) {
        this.owner = owner;
    }

    @Override
    public Object run() {
        owner.cacheFile.delete();
        return null;
    }
}
