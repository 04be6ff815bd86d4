package cip.midp.ui;

/**
 * setPosition takes the row then the column, and setSize takes rows then columns; the moves take a
 * repeat count.
 */
public interface  CalendarListener {
        void            reset();
        
        void            setLeft(final int repeats);
        void            setRight(final int repeats);
        void            setUp(final int repeats);
        
        void            setRange(final int action, final int repeats);
        
        void            setPosition(final int row, final int col);
        void            setSize(final int rows, final int cols);
        
        int             getState();
}
