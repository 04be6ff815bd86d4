/*
 * Keeps call lines in a Vector numbered from 1: slot n holds line n, and unfilled slots are null.
 * Most lookups return the CallLine.EMPTY placeholder on a miss, while getRingingLine returns null.
 * The yes/no queries walk every non-null line in slot order.
 */
package cip.callagent;

import java.util.Enumeration;
import java.util.Vector;
import cip.logger.LogLevel;

final class LineList {
    /**
     * Position i holds line i+1, and every scan skips the null gaps left by setLine.
     */
    private Vector lines = new Vector();

    void disposeAll() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null) {
                item.dispose();
            }
        }
        // Every line is disposed first, then the vector is emptied, so the size drops to 0.
        this.lines.removeAllElements();
    }

    /**
     * Unlike disposeAll, the lines stay stored after they are terminated.
     */
    void endAll() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null) {
                item.terminate();
            }
        }
    }

    void setLine(CallLine aLine, int lineIndex) {
        if (this.lines.size() < lineIndex) {
            this.lines.setSize(lineIndex);
        }
        this.lines.setElementAt(aLine, lineIndex - 1);
    }

    LineAccessor findLineByNumber(NamedId id) {
        // An id whose type is a valid index is read directly as a position; for example, type 2
        // with three lines returns slot 2 without calling matches.
        if (isValidIndex(id.getType())) {
            // An empty slot at that position comes back as null, not as EMPTY.
            return getLine(id.getType());
        }
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.matches(id)) {
                return item;
            }
        }
        // A miss returns the EMPTY placeholder, so callers need no null check.
        return CallLine.EMPTY;
    }

    LineAccessor getLine(int index) {
        if (isValidIndex(index)) {
            if (this.lines == null && CallAgentLog.isLogEnabled(LogLevel.ERROR)) {
                CallAgentLog.logger.error(getClass().getName(), "?", "lines in LineList.get method is NULL\n");
            }
            // Indexes are 1-based, so index 1 reads element 0.
            return (CallLine) this.lines.elementAt(index - 1);
        }
        return CallLine.EMPTY;
    }

    LineAccessor findLineByName(String name) {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.equals(name)) {
                return item;
            }
        }
        return CallLine.EMPTY;
    }

    /**
     * Asks each line whether it has the index, rather than checking slot positions.
     */
    boolean hasLine(int lineIndex) {
        boolean rv = false;
        Enumeration e = this.lines.elements();
        while (true) {
            if (!e.hasMoreElements()) {
                break;
            }
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.hasIndex(lineIndex)) {
                rv = true;
                break;
            }
        }
        return rv;
    }

    void dispatchEvent(CallControlListener appWin) {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null) {
                item.dispatchTo(appWin);
            }
        }
    }

    /**
     * Shrinking drops the lines beyond newSize without disposing them, and growing pads with
     * nulls.
     */
    void truncate(int newSize) {
        this.lines.setSize(newSize);
    }

    boolean isValidIndex(int lineIndex) {
        boolean b = true;
        // With three lines, 0 and 4 fail while 1 to 3 pass.
        if (lineIndex == 0 || lineIndex > this.lines.size()) {
            b = false;
        }
        return b;
    }

    boolean hasDirtyLine() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.isDirty()) {
                return true;
            }
        }
        return false;
    }

    boolean hasActiveLine() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null slots count as idle, so an empty list reports true.
     */
    boolean allLinesIdle() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && !item.isIdle()) {
                return false;
            }
        }
        return true;
    }

    boolean hasRingingLine() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.isRinging()) {
                return true;
            }
        }
        return false;
    }

    boolean hasAlertingLine() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.isAlerting()) {
                return true;
            }
        }
        return false;
    }

    boolean hasHeldLine() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            // A line counts as held when at least one of its calls is held.
            if (item != null && item.getHeldCount() > 0) {
                return true;
            }
        }
        return false;
    }

    boolean hasConnectedLine() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first ringing line in slot order, or null when none rings.
     */
    CallLine getRingingLine() {
        Enumeration e = this.lines.elements();
        while (e.hasMoreElements()) {
            CallLine item = (CallLine) e.nextElement();
            if (item != null && item.isRinging()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live vector itself, so callers that change it change this list.
     */
    Vector getLines() {
        return this.lines;
    }
}
