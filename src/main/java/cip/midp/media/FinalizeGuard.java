/*
 * Calls dispose() on the owning player when the garbage collector finalizes this guard.
 */
package cip.midp.media;

class FinalizeGuard {
    final VirtualPlayer owner;
    
    FinalizeGuard(VirtualPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void finalize()
    {
        owner.dispose();
    }
}
