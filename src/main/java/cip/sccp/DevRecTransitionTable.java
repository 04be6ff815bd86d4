package cip.sccp;

/**
 * Holds a fixed set of int rows for a DevRecStateMachine and exposes them by index.
 */
abstract class DevRecTransitionTable {

    private final int[][] rowSizes;
    final DevRecStateMachine owner;

    DevRecTransitionTable(DevRecStateMachine machine, int[][] rows) {
        owner = machine;
        rowSizes = rows;
    }

    public final int rowCount() {
        return rowSizes.length;
    }

    /**
     * An index outside the table returns null, so rowAt(2) on a two-row table gives null.
     */
    public final int[] rowAt(int index) {
        return index >= 0 && index < rowSizes.length?rowSizes[index]:null;
    }

}
