/*
 * Fixed table of eight scroll entries plus four codes and four flags, read through getters that
 * copy entry fields into new arrays.
 */
package elrovio.xml;

public final class SymbolTable {

    short[] codes;
    short[] flags;
    ScrollState[] entries;
    int size;
    private final String name;
    short defaultCode;

    SymbolTable(String name) {
        codes = new short[4];
        flags = new short[4];
        entries = null;
        size = 0;
        defaultCode = 0;
        this.name = name;
        // All eight slots get a ScrollState, so the getters can read entry fields without null
        // checks.
        entries = new ScrollState[8];
        for (int i = 0; i < 8; i++)
            entries[i] = new ScrollState();

    }

    /**
     * Returns the live array, so writes by callers change the table.
     */
    public short[] getFlags() {
        return flags;
    }

    public String[] getLabels() {
        String[] labels = new String[8];
        for (int i = 0; i < entries.length; i++)
            labels[i] = entries[i].label;

        return labels;
    }

    public short[] getValues() {
        short[] values = new short[8];
        for (int i = 0; i < entries.length; i++)
            values[i] = entries[i].topIndex;

        return values;
    }

    // Takes every second entry.
    public short[] getAltCodes() {
        // Reads bottomIndex from entries 0, 2, 4 and 6 into the four slots.
        short[] ss = new short[4];
        int x = 0;
        for (int i = 0; i < entries.length;) {
            ss[x++] = entries[i].bottomIndex;
            i += 2;
        }

        return ss;
    }

    public short[] getCodes() {
        // Returns the live array, not a copy.
        return codes;
    }

    public String getName() {
        return name;
    }

    public short getDefaultCode() {
        return defaultCode;
    }

    /**
     * size starts at 0 and can only be changed from within this package.
     */
    public int getSize() {
        return size;
    }
}
