package cip.core;

/*
 *  Abstract base class factoring out reference counting.
 */
public abstract class RefCounted {
    private int count = 0;
    private ReferenceKeeper keeper = null;

    /*
     *  Constructor.
     */
    public RefCounted() {
    }

    /*
     *  Increment the reference count.
     */
    public int acquire() {
        // Returns the count before the increment, so the first acquire returns 0.
        return count++;
    }

    /*
     *  Decrement the reference count.
     */
    public void release() {
        // A release at zero is ignored, so the count never goes negative. The keeper is told each
        // time the count falls to zero.
        if (count <= 0) {
	    return;
        }

        count--;
        if ((count == 0) && (keeper != null)) {
	    keeper.onReleased(this);
        }
    }

    /*
     *  Set the bookkeeper.
     */
    void setOwner(ReferenceKeeper keeper) {
        this.keeper = keeper;
    }
}
