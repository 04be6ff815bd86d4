package call.dir;

import cip.comp.ApplicationProxy;

/**
 * Makes the highlighted entry of a call list the one the phone dials: while it runs it holds
 * the hook switch and the line (a {@link DialReservationProxy}) with the entry's text as the
 * dial string, so going off hook dials it; an explicit dial sends it at once.
 */
final class CallHistoryAnnouncer {
    private final DialReservationProxy reservation;

    CallHistoryAnnouncer(CallHistoryHost host, ApplicationProxy proxy) {
        reservation = new DialReservationProxy(host, proxy);
    }

    /** Reserves the hook switch and the line. */
    void start() {
        reservation.start();
    }

    /** Gives the reservations back. */
    void stop() {
        reservation.finish();
    }

    /** The entry becomes the one dialled when going off hook. */
    void speak(String text) {
        reservation.setDialString(text);
    }

    /** Dials the entry now. */
    void dialEntry(String text) {
        reservation.setDialString(text);
        reservation.sendDigitsAlt(text);
    }

    void dial(String text) {
        dialEntry(text);
    }

    /** The list is shown: the reservations are marked again. */
    void showStatus() {
        reservation.resume();
    }

    /** The list is covered or empty: the reservations are unmarked. */
    void hideStatus() {
        reservation.pause();
    }

    /** Call results come back to this list again. */
    void refresh() {
        reservation.releaseCallAgent();
    }
}
