package cip.l10n;

/**
 * One font of the skin's font table: its slot, point size and style, and the character grid
 * (columns and rows) it is drawn in.
 */
public final class FontEntry
{
    private final int index;
    private final int size;
    private final int style;
    private final int columns;
    private final int rows;

    public FontEntry( int index, int size, int style, int columns, int rows )
    {
        this.index = index;
        this.size = size;
        this.style = style;
        this.columns = columns;
        this.rows = rows;
    }

    public int getIndex() { return index; }
    public int getSize() { return size; }
    public int getStyle() { return style; }
    public int getColumns() { return columns; }
    public int getRows() { return rows; }
}
