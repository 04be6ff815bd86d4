package cip.sys;

/**
 * The holder of a reservation (TimerEntry) on a ReservableResource: told when its reservation is
 * granted the resource, loses it (preempted, or ended by a firing), and when the resource is
 * closed under it.
 */
public interface ReservationListener extends ConfigSubsystem
{
    void onGranted(TimerEntry entry, ReservableResource resource);

    void onPreempted(TimerEntry entry, ReservableResource resource, boolean fired);

    void onReleased(TimerEntry entry, ReservableResource resource);
}
