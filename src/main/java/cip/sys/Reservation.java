package cip.sys;

/**
 * One reservation of a ReservableResource (its owner) for a ReservationListener, which is told
 * when the reservation is granted, preempted and released. The owner keeps its reservations in
 * ascending order, and grants only marked ones.
 */

public final class Reservation
{
    /**
     * Cleared by reset(), so every public method turns into a no-op once this is null.
     */
    private ReservableResource owner; // null once detached or disposed
    private final ReservationListener listener;
    private final int order; // used to order entries, see precedes()
    private boolean marked = false; // set through setMarked()
    private boolean active = false; // set through setActive()

    Reservation(ReservableResource owner, ReservationListener listener, int order)
    {
        this.owner = owner;
        this.listener = listener;
        this.order = order;
    }

    public ReservableResource getOwner() { return owner; }
    public int getOrder() { return order; }

    // Always false once the entry is detached.
    public boolean isActive() { return isDetached() ? false: active; }

    public boolean isMarked() { return isDetached() ? false : marked; }
    
    public boolean isDetached() { return (owner == null); }

    /**
     * Marks or unmarks this entry and tells the owner when the mark changes.
     * Does nothing once the entry is detached.
     * @param marked
     */

    public void setMarked(boolean marked)
    {
        // A repeated call with the current value does not notify the owner. The field changes
        // before preempt(), so the owner sees the new mark.
        if (!isDetached() && this.marked != marked) {
            this.marked = marked;
            owner.preempt(this, marked);
        }
    }

    public void remove()
    {
        if (!isDetached()) {            
            owner.releaseOwner(this);
        }
    }

    public void detach() 
    {
        if (!isDetached()) {
            // The owner is kept before reset() clears it. When cancel() runs, the entry is already
            // detached, so a call back into detach() or setMarked() does nothing.
            ReservableResource afterCancel = owner;
            reset();
            afterCancel.cancel(this);
        }
    }

    void setActive(boolean active, boolean fired)
    {
        if (this.active != active) {
            this.active = active;
            if (active)
                listener.onGranted(this, owner);
            else
                listener.onPreempted(this, owner, fired);
        }
    }

    void dispose()
    {
        // The listener is told before reset(), so it still receives the owner.
        listener.onReleased(this, owner);
        reset();
    }

    private void reset()
    {
        owner = null;
        active = false;
        marked = false;
    }

    /**
     * A lower order comes first. With equal orders, neither entry precedes the other.
     */
    boolean precedes(Reservation rhs) { return (order < rhs.order); }
}
