/*
 * Links bar messages and reservation events to a SoftkeyBarManager, locking on the manager for
 * each call. A grant makes the manager update its items. Messages and cancels go to the manager's
 * current renderer. A preemption removes the reservation. Added and released events do nothing.
 */
package app;

final class MessageRelay implements MessageListener, cip.sys.ReservationListener {
    final SoftkeyBarManager manager;

    MessageRelay(SoftkeyBarManager softkeyBarManager) {
        this.manager = softkeyBarManager;
    }

        /**
         * Kept empty: adding a reservation needs no work here.
         */
        public void onAdded(cip.sys.Reservation finalTimerEntry, cip.sys.ReservableResource reservableResource) {
    }

    @Override
    public void onGranted( cip.sys.Reservation timerEntry, cip.sys.ReservableResource reservableResource) {
        synchronized ( this.manager) {
            // Updates run under the manager's lock, so they can't interleave with message posting
            // from this relay.
            this.manager.updateItems(true);
        }
    }

    @Override
    public void onCancel( SinkMessage sinkMessage) {
        synchronized ( this.manager) {
            SoftkeyRenderer sink = this.manager.getRenderer();
            // With no renderer the message is dropped without error.
            if ( sink != null) {
                sink.cancel( sinkMessage);
            }
        }
    }

    @Override
    public void onMessage( SinkMessage sinkMessage) {
        synchronized ( this.manager) {
            SoftkeyRenderer sink = this.manager.getRenderer();
            if ( sink != null) {
                sink.post( sinkMessage);
            }
        }
    }

    @Override
    public void onPreempted( cip.sys.Reservation timerEntry, cip.sys.ReservableResource reservableResource, boolean z) {
        synchronized ( this.manager) {
            // On preemption the reservation is removed, not kept waiting.
            timerEntry.remove();
        }
    }

    @Override
    public void onReleased(cip.sys.Reservation timerEntry, cip.sys.ReservableResource reservableResource) {
    }
}
