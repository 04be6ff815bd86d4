package elrovio.xml;

/**
 * Class to manage the state of scrolling through a menu.
 */
public final class ScrollState {

    String label = ""; // a default
    
    short
        topIndex = 0,
        bottomIndex;    

    void setTopIndex(short index) {
        topIndex = index;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setBottomIndex(short index) {
        if (index == 0xffff || index <= 0) {
            bottomIndex = index;
        } else {
            bottomIndex = (short) (index-1);
        }
    }
}
