/*
 * A PrivilegedAction that releases the owning SampledAudioPlayer's ringer request and returns
 * null.
 */
package cip.midp.media;

import java.security.PrivilegedAction;

class ResourceCloseAction implements PrivilegedAction {
    final SampledAudioPlayer owner;

    ResourceCloseAction(final SampledAudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public Object run() {
        owner.ringerRequest.release();
        return null;
    }
}
