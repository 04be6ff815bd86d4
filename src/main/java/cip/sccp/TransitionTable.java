/*
 * Base for fixed integer transition tables tied to a CmgrStateMachine; it exposes the number of
 * rows and each row by index.
 */
package cip.sccp;

/** Summarise all the state/state combinations.
 */
abstract class TransitionTable {

    final CmgrStateMachine owner;

    private final int [][] table;

    TransitionTable(CmgrStateMachine owner, int[][] table) {
        this.owner = owner;
        this.table = table;
    }

    public int getRowCount() {
        return table.length;
    }

    /**
     * Out-of-range rows return null instead of throwing. A valid row is the stored array itself,
     * so writing to it changes the table.
     */
    public int[] getRow(int row) {
        return (row >= 0 && row < table.length)? table[row] : null;
    }
}
