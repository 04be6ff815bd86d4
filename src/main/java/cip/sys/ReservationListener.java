package cip.sys;

/**
 * The holder of a reservation (Reservation) on a ReservableResource: told when its reservation is
 * granted the resource, loses it (preempted, or ended by a firing), and when the resource is
 * closed under it.
 */
public interface ReservationListener extends ConfigSubsystem
{
    void onGranted(Reservation entry, ReservableResource resource);

    void onPreempted(Reservation entry, ReservableResource resource, boolean fired);

    void onReleased(Reservation entry, ReservableResource resource);
}
