package call.dir;

import cip.snf.CallDisplayData;

/**
 * The data of a row of a call list: the primary text (what the row dials and announces), the
 * secondary text, the position of the call in its history (rewritten when rows shift) and the
 * name and label the row is shown with.
 */
final class CallHistoryRowData {
    final String primary;
    final String secondary;
    int index;
    final CallDisplayData display;

    CallHistoryRowData(String primary, String secondary, int index, CallDisplayData display) {
        this.primary = (primary == null) ? "" : primary;
        this.secondary = (secondary == null) ? "" : secondary;
        this.index = index;
        this.display = display;
    }

    public String toString() {
        return primary;
    }
}
