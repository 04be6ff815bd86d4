/*
 * Reacts to events on the ring arbitrator's ringer reservation. A grant calls kickStartRing. A
 * preemption stops the active ringer request at the head of the queue, removes the reservation and
 * calls kickStartRing again. Events for other reservations, and the request, queue and release
 * callbacks, do nothing.
 */
package cip.callagent;

import cip.logger.LogLevel;
import cip.sys.ReservationListener;
import cip.sys.ReservableResource;
import cip.sys.Reservation;

class RingerResourceListener implements ReservationListener
{
    final RingerArbitrator owner;
    
    RingerResourceListener(final RingerArbitrator owner) {
        this.owner = owner;
    }
    
    public void reservationRequested(final Reservation timerEntry, final ReservableResource reservableResource) {
    }
    
    public void reservationQueued(final Reservation timerEntry, final ReservableResource reservableResource) {
    }
    
    @Override
    public void onReleased(final Reservation timerEntry, final ReservableResource reservableResource) {
    }
    
    @Override
    public void onGranted(final Reservation timerEntry, final ReservableResource reservableResource) {
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
            CallAgentLog.logger.debug("RingerArbitrator.IResourceListener", "reservationGranted", "enter");
        }
        // The equality check against the owner's current reservation ignores grants for any other
        // reservation.
        if (timerEntry.equals(this.owner.ringerReservation)) {
            this.owner.kickStartRing();
        }
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
            CallAgentLog.logger.debug("RingerArbitrator.IResourceListener", "reservationGranted", "return");
        }
    }
    
    @Override
    public void onPreempted(final Reservation obj, final ReservableResource reservableResource, final boolean preempted) {
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
            CallAgentLog.logger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "enter");
        }
        if (obj.equals(this.owner.ringerReservation)) {
            if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                CallAgentLog.logger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "before enter synchronized");
            }
            // Only the head lookup and the stop run under the queue's lock; removing the
            // reservation and calling kickStartRing happen after the lock is released.
            synchronized (this.owner.requestQueue) {
                if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                    CallAgentLog.logger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "enter synchronized");
                }
                final MediaRingerHolder mediaRingerHolder = (MediaRingerHolder)this.owner.requestQueue.first();
                if (mediaRingerHolder != null) {
                    if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
                        CallAgentLog.logger.debug("RingerArbitrator.IResourceListener", "reservationRevoked", "ringRequest != null");
                    }
                    // Only an active head request is stopped; a null head or an inactive head is
                    // skipped.
                    if (mediaRingerHolder.ringerRequest.active) {
                        mediaRingerHolder.ringerRequest.stop();
                    }
                }
            }
            this.owner.ringerReservation.remove();
            this.owner.kickStartRing();
        }
        if (CallAgentLog.isLogEnabled(LogLevel.DEBUG)) {
            CallAgentLog.logger.info("RingerArbitrator.IResourceListener", "reservationRevoked", "return synchronized");
            CallAgentLog.logger.info("RingerArbitrator.IResourceListener", "reservationRevoked", "return");
        }
    }
}
