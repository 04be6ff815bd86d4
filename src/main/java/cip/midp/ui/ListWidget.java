/*
 * Measures, draws and navigates the rows of a ChoiceGroupItem. measure lazily creates one
 * ChoiceRow per choice, stores it in choice.owner, and stacks the rows. A closed popup (POPUP that
 * is not exitable) instead overlaps its rows and shows only the selected one. selectedIndex is the
 * cursor, which handleKey and pointer hits move, and focusEntered records whether key focus has
 * entered the list yet. invokeSelect, selectOnly and syncSelection copy the cursor into the
 * choices' focusable flags, and captureSelection copies those flags back into the cursor. Hit
 * testing, redraw and handleKey read choice.owner, so measure must have run first.
 */
package cip.midp.ui;

import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Size;
import cip.display.Skin;
import cip.display.Widget;
import cip.logger.LogLevel;

import java.util.Vector;

import javax.microedition.lcdui.Choice;

/**
 * Shows a ChoiceGroupItem's choices as rows. selectedIndex is the cursor; each choice's focusable
 * flag is its selected state; each row is drawn by a ChoiceRow held in choice.owner.
 */
public class ListWidget extends cip.display.WidgetBase {

    //<editor-fold defaultstate="collapsed" desc=" Instance Variable Declarations ">
    ChoiceGroupItem listModel;
    /**
     * Brackets pointer selection with beginPointer/endPointer, and its visibility decides whether
     * redraw highlights the cursor row.
     */
    ListEditorItem screen;
    /**
     * Index into listModel.choices of the cursor row; its bounds are what handleKey reports back.
     */
    private int selectedIndex = 0;
    /**
     * Stays false until a navigation key arrives, so that the first key only places the cursor;
     * resetNavigation clears it again.
     */
    private boolean focusEntered = false;
    //</editor-fold>

    public ListWidget(ListEditorItem screen, RootWindow root, Point origin, Size s, ChoiceGroupItem listModel) {
        super(screen, root, origin, s);

        this.screen = screen;
        this.listModel = listModel;
    }

    //<editor-fold defaultstate="collapsed" desc=" measure ">

    public Size measure(int availableWidth) {
        int preferredHeight = 0;
        int preferredWidth = 0;

        for (int i = 0; i < listModel.choices.size(); ++i) {
            final ItemData choice = (ItemData) listModel.choices.elementAt(i);

            // Rows are built once, and the icon is applied at creation; redraw reapplies it before
            // every render.
            if (choice.owner == null) {
                choice.owner = new ChoiceRow(context, root, bounds, choice);
                choice.owner.setAvailableWidth(contentWidth);
                applyItemIcon(choice);
            }

            // Each row is laid out at the caller's width and offset by the running height, e.g.
            // rows 20 and 30 high sit at 0 and 20, giving a total of 50.
            Size preferredSize = choice.owner.layoutItem(availableWidth);
            choice.owner.setContentSize(0, preferredHeight);

            if (preferredSize.getWidth() > preferredWidth) {
                preferredWidth = preferredSize.getWidth();
            }

            // A popup list only takes the height of its tallest entry
            if (listModel.selectType == Choice.POPUP && listModel.exitable == false) {
                if (preferredSize.getHeight() > preferredHeight) {
                    preferredHeight = preferredSize.getHeight();
                }
                // A closed popup puts every row at offset 0 so they overlap, and it takes the
                // tallest height, e.g. 30 for rows of 20 and 30.
                choice.owner.setContentSize(0, 0);
            } else {
                preferredHeight += preferredSize.getHeight();
            }
        }

        // Lists and open popups always fill the available width; only a closed popup shrinks to
        // its widest row.
        if (listModel.selectType != Choice.POPUP || listModel.exitable == true) {
            preferredWidth = availableWidth;
        }

        // The bounds start at 0,0; setBounds stores this Rect as given.
        setBounds(new Rect(0, 0, preferredWidth, preferredHeight));
        return new Size(preferredWidth, preferredHeight);
    }
    //</editor-fold>

    void selectAt(Point pos) {

        // Hit tests use each row's bounds widened to listModel.itemWidth, so a tap anywhere across
        // the row counts. The first row that contains the point wins.
        for (int i = 0; i < listModel.choices.size(); ++i) {
            ItemData choice = (ItemData) listModel.choices.elementAt(i);

            Rect itemBounds = new Rect(choice.owner.getBounds());
            itemBounds.setWidth(listModel.itemWidth);

            if (itemBounds.contains(pos) == true) {
                selectedIndex = i;

                Rect editBounds = new Rect(choice.owner.getEditBounds());

                // A tap anywhere in the row moves the cursor, but only a tap inside the row's edit
                // bounds also selects, within the beginPointer/endPointer bracket.
                screen.beginPointer();

                if (editBounds.contains(pos)) {
                    invokeSelect();
                }

                screen.endPointer();

                break;
            }
        }

    }

    /**
     * Same hit test as selectAt, but it only moves the cursor and never calls invokeSelect.
     */
    void focusAt(Point pos) {

        for (int i = 0; i < listModel.choices.size(); ++i) {
            ItemData choice = (ItemData) listModel.choices.elementAt(i);

            Rect itemBounds = new Rect(choice.owner.getBounds());
            itemBounds.setWidth(listModel.itemWidth);

            if (itemBounds.contains(pos) == true) {
                selectedIndex = i;

                Rect editBounds = new Rect(choice.owner.getEditBounds());

                screen.beginPointer();
                screen.endPointer();

                break;
            }
        }

    }

    void hoverAt(Point pos) {
        focusAt(pos);
    }

    //<editor-fold defaultstate="collapsed" desc=" applyItemIcon ">
    private void applyItemIcon(ItemData choice) {
        // Icons follow the focusable flag, which holds the selected state: radio images for
        // EXCLUSIVE, check images for MULTIPLE, none for POPUP. Other types keep whatever
        // highlightImage they already had.
        switch (listModel.selectType) {
            case Choice.EXCLUSIVE:
                choice.highlightImage = (choice.focusable ? Skin.radioOnImage : Skin.radioOffImage);
                break;
            case Choice.MULTIPLE:
                choice.highlightImage = (choice.focusable ? Skin.checkedImage : Skin.uncheckedImage);
                break;
            case Choice.POPUP:
                choice.highlightImage = null;
                break;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" redraw ">
    @Override
    public void redraw(boolean incremental) {
        // Without a root window nothing is drawn and no background is painted.
        if (root == null) return;

        if (isReady()) {
            prepareItems();

            for (int index = 0; index < listModel.choices.size(); ++index) {
                ItemData e = (ItemData) listModel.choices.elementAt(index);

                // A closed popup shows only its selected entry
                if (listModel.selectType == Choice.POPUP
                        && listModel.exitable == false
                        && e.focusable == false) continue;

                ChoiceRow item = e.owner;
                item.setOrigin(getContentBounds().getOrigin());
                Rect itemBounds = new Rect(item.getBounds());
                itemBounds.setWidth(listModel.itemWidth);

                // The cursor is highlighted only while the screen is visible, and never in a
                // closed popup.
                boolean selected = index == selectedIndex && screen.isVisible();

                if (selected && (listModel.selectType != Choice.POPUP
                        || listModel.exitable == true)) {
                    root.getGraphics().fillRect(Skin.infoColor, itemBounds, 0);
                }

                // Reapplies the icon before each render, since captureSelection may have cleared
                // it.
                applyItemIcon(e);
                item.render(root);
                item.commit();
                // Stores the 1-based row position, e.g. 1 for the first row.
                e.rowHeight = index + 1;
                item.setVisible(true);
            }

        }

        // Only incremental redraws, such as the one refresh requests, have the painter paint the
        // widget bounds.
        if (incremental) {
            getPainter().paint(bounds, bgStyle);
        }
    }

    //</editor-fold>

    @Override
    public void refresh() {
        redraw(true);
    }


    @Override
    public void setBounds(Rect frame) {
        // Keeps the given Rect itself; measure passes a fresh one each time.
        bounds = frame;
    }

    //<editor-fold defaultstate="collapsed" desc=" selectPrevious ">
    void selectPrevious() {
        // Moves the cursor back one row and makes that row the only selected choice; there is no
        // wrap at the first row.
        if (selectedIndex > 0) {
            selectOnly(--selectedIndex);
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" selectNext ">
    void selectNext() {
        if (selectedIndex < listModel.choices.size() - 1) {
            selectOnly(++selectedIndex);
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" handleKey ">
    public boolean handleKey(int keyCode, int height[]) {
        // Returns false for an empty list. The returned flag tells the caller whether the key was
        // consumed, and height receives the cursor row's x, y, width and height, so it needs at
        // least four elements.
        boolean handled = true;

        if (listModel.choices.size() == 0) return false;

        switch (keyCode) {
            case 0:
                // Entering focus puts the cursor on the first row, or on the selected entry for a
                // popup.
                if (focusEntered == false) {
                    focusEntered = true;
                    if (listModel.selectType != Choice.POPUP) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = findSelectedIndex();
                    }
                }
                break;
            case 1:
                // When the cursor is already on the first row, an exitable list still consumes the
                // key, and any other list returns false. A closed popup always returns false here.
                if (focusEntered == true) {
                    if (listModel.selectType != Choice.POPUP
                            || listModel.exitable == true) {

                        if (selectedIndex > 0) {
                            --selectedIndex;
                        } else if (listModel.exitable == true) {
                            handled = true;
                        } else {
                            handled = false;
                        }
                    } else {
                        handled = false;
                    }
                } else {
                    // Arriving by this key puts a list's cursor on its last row.
                    focusEntered = true;
                    if (listModel.selectType != Choice.POPUP) {
                        selectedIndex = listModel.choices.size() - 1;
                    } else {
                        selectedIndex = findSelectedIndex();
                    }

                    handled = true;
                }
                break;
            case 6:
                // Mirrors code 1 in the forward direction: it stops at the last row, and arriving
                // this way puts a list's cursor on its first row.
                if (focusEntered == true) {
                    if (listModel.selectType != Choice.POPUP
                            || listModel.exitable == true) {

                        if (selectedIndex < listModel.choices.size() - 1) {
                            ++selectedIndex;
                        } else if (listModel.exitable == true) {
                            handled = true;
                        } else {
                            handled = false;
                        }
                    } else {
                        handled = false;
                    }
                } else {
                    handled = true;
                    focusEntered = true;
                    if (listModel.selectType != Choice.POPUP) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = findSelectedIndex();
                    }
                }
                break;
            case 2:
                // In a closed popup, codes 2 and 5 step the cursor and the selection together,
                // without wrap; in every other list they only enter focus.
                if (listModel.selectType == Choice.POPUP
                        && listModel.exitable == false) {

                    if (selectedIndex > 0) {
                        selectOnly(--selectedIndex);
                    }
                }

                focusEntered = true;
                handled = true;
                break;
            case 5:
                if (listModel.selectType == Choice.POPUP
                        && listModel.exitable == false) {

                    if (selectedIndex < listModel.choices.size() - 1) {
                        selectOnly(++selectedIndex);
                    }
                }

                focusEntered = true;
                handled = true;
                break;
        }


        // Unknown codes still return true and still fill height. The cursor row's owner must exist
        // here, which measure guarantees.
        copyBounds(((ItemData) listModel.choices.elementAt(selectedIndex)).owner.getBounds(), height);
        return handled;
    }
    //</editor-fold>

    private int findSelectedIndex() {

        // Returns the first selected choice, or 0 when none is selected.
        for (int i = 0; i < listModel.choices.size(); ++i) {
            ItemData item = (ItemData) listModel.choices.elementAt(i);

            if (item.focusable) {
                return i;
            }
        }

        return 0;
    }


    //<editor-fold defaultstate="collapsed" desc=" selectOnly ">
    private void selectOnly(int index) {

        // Leaves exactly one choice selected, the given index, e.g. index 2 of 4 gives false,
        // false, true, false.
        for (int i = 0; i < listModel.choices.size(); ++i) {
            ((ItemData) listModel.choices.elementAt(i)).focusable = (i == index);
        }
    }
    //</editor-fold>

    protected void resetNavigation() {
        // The next navigation key will place the cursor afresh.
        focusEntered = false;
    }

    private void copyBounds(Rect source, int[] target) {
        target[0] = source.getX();
        target[1] = source.getY();
        target[2] = source.getWidth();
        target[3] = source.getHeight();
    }

    public boolean invokeSelect() {
        boolean handled = false;

        // EXCLUSIVE makes the cursor row the only selected one, and it returns true and refreshes
        // only when that row was not already selected. MULTIPLE toggles the cursor row and always
        // refreshes. Any other type is logged at WARN and returns false.
        switch (listModel.selectType) {
            case Choice.EXCLUSIVE:
                boolean changed = false;
                for (int i = 0; i < listModel.choices.size(); i++) {
                    ItemData choice = (ItemData) listModel.choices.elementAt(i);

                    if (i == selectedIndex && choice.focusable == false) {
                        changed = true;
                    }

                    choice.focusable = (i == selectedIndex);
                }
                handled = changed;

                if (changed) {
                    refresh();
                }
                break;
            case Choice.MULTIPLE:
                ItemData e = (ItemData) listModel.choices.elementAt(selectedIndex);
                e.focusable = !e.focusable;
                handled = true;
                refresh();
                break;
            default:
                if (LcduiLog.isEnabled(LogLevel.WARN))
                    LcduiLog.loggerService.log(getClass().getName(), "?", "CGW::invokeSelect--(Cannot Handle ListType:" + listModel.selectType + ")\n");
                break;
        }
        return handled;
    }

    //<editor-fold defaultstate="collapsed" desc=" onActivate ">
    protected void onActivate() {
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" syncSelection ">
    protected boolean syncSelection() {
        // Populate selection from user selection
        boolean changed = false;

        // The same rule as EXCLUSIVE in invokeSelect, without a refresh: the cursor row becomes
        // the only selected choice, and the result is true only if it was unselected before.
        for (int i = 0; i < listModel.choices.size(); i++) {
            ItemData choice = (ItemData) listModel.choices.elementAt(i);

            if (i == selectedIndex && choice.focusable == false) {
                changed = true;
            }

            choice.focusable = (i == selectedIndex);
        }

        return changed;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" captureSelection ">
    protected void captureSelection() {
        // Move the cursor to the selected entry and clear the item icons

        for (int i = 0; i < listModel.choices.size(); i++) {
            // When several choices are selected, as in MULTIPLE, the cursor ends on the last one;
            // with none, it stays where it was.
            ItemData choice = (ItemData) listModel.choices.elementAt(i);

            choice.highlightImage = null;

            if (choice.focusable) {
                selectedIndex = i;
            }
        }
    }
    //</editor-fold>

    @Override
    protected void applyFont() {

        // Only rows that measure has already created get the new content width; the rest pick it
        // up when they are created.
        Vector choices = listModel.choices;
        for (int i = 0; i < choices.size(); ++i) {
            ChoiceRow item = ((ItemData) choices.elementAt(i)).owner;

            if (item != null) {
                item.setAvailableWidth(contentWidth);
            }
        }
    }

    @Override
    public void release() {
        // Disposes every row that measure created before the base class releases the widget.
        for (int i = 0; i < listModel.choices.size(); ++i) {
            ItemData choice = (ItemData) listModel.choices.elementAt(i);

            if (choice.owner != null) {
                choice.owner.dispose();
            }
        }

        super.release();
    }

}
