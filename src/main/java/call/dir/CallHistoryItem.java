package call.dir;

import cip.snf.Address;

/**
 * The data of a dialable list entry (a call history row, a directory entry): the number it
 * dials, a subtitle, its position in the list it came from (-1 for none) and the address of
 * the entry. Its uri (the number) is what a busy-lamp subscription watches.
 */
public final class CallHistoryItem {
    public final String number;
    public final String subtitle;
    public final int index;
    public final Address entry;
    public final String uri;

    public CallHistoryItem(String number, String subtitle, int index, Address entry) {
        this.number = (number == null) ? "" : number;
        this.subtitle = (subtitle == null) ? "" : subtitle;
        this.index = index;
        this.entry = entry;
        this.uri = this.number;
    }

    /** An entry that is in no list. */
    public CallHistoryItem(String number, String subtitle, Address entry) {
        this(number, subtitle, -1, entry);
    }

    public String toString() {
        return number;
    }
}
