/*
 * Keeps a vector of item views, flows them into rows, stores each item's width, height and x/y in
 * its layout data, and draws the items that fall inside a vertically scrolled view. Before each
 * change to the item set, the selected item's y is recorded. The list is then laid out again from
 * the affected row, and scrollOffset shifts by the distance that item moved, so it stays at the
 * same place on screen. updateView does the drawing: it lays out when needed, positions the saved
 * clip by the margins and the scroll offset, draws the visible items and sends enter/exit calls as
 * items cross the view edges. Direction keys either go to the selected item while it moves inside
 * itself (the moving flag) or move the selection between items and rows, and applyFocusScroll then
 * scrolls the chosen part into view.
 */
package cip.midp.ui;

import app.InputMode;
import cip.comp.ItemController;
import cip.comp.ComponentHolder;
import cip.comp.ListComponent;
import cip.comp.ListEntry;
import cip.display.Point;
import cip.display.Rect;
import cip.display.Skin;
import cip.logger.LogLevel;

import java.util.Vector;

/**
 * Renders a list of views inside a clipping. This class is also responsible for
 * the correct scroll of the list.
 * <p>
 * Key codes used for navigation: 0 none, 1 up, 2 left, 5 right, 6 down.
 */
public class ScrollList implements ListComponent {

    /**
     * Index (relative to the list) of the first displayed item.
     */
    protected int firstIndex = 0;
    /**
     * Index of the last item drawn by updateView; together with firstIndex it bounds activation,
     * getItems and pointer hit tests.
     */
    protected int lastIndex = 0; // same but last displayed
    /**
     * -1 means no selection; the mutators below keep it pointing at the same item across inserts
     * and removals.
     */
    protected int selected = -1; // selected index
    /**
     * Holds ItemView objects; the casts throughout assume nothing else is stored.
     */
    protected Vector items = new Vector();
    /**
     * Clone of the last attached clip; updateView moves its bounds, and redraw and updateView do
     * nothing while it is null.
     */
    private ComponentHolder viewClip;
    /**
     * Made once, on the first updateView, and placed just below the visible area; it is handed to
     * viewport.setClip on every draw.
     */
    private ComponentHolder cachedClip;
    private final FormContainer viewport;
    /**
     * Height of the visible area in content pixels, recomputed on each layoutRows pass.
     */
    int viewHeight = 0;
    /**
     * Width a row may fill: the inner width minus the left margin and 2 more pixels.
     */
    int contentWidth = 0;
    /**
     * True while the selected item consumes direction keys itself, that is, while its handleKeys
     * returned true.
     */
    private boolean moving = false;
    /**
     * Cleared when the item set is reset or the selected item is removed; the next updateView then
     * refreshes the selection once before setting it, and updateSelectedLayout only scrolls once
     * it is set.
     */
    private boolean layoutDone = false;
    /**
     * Set by layoutRows; updateView lays out from the top while it is false, and itemUpdated only
     * refocuses once it is set.
     */
    boolean layoutValid = false;
    /**
     * Set by updateView when a drawn item reaches below the bottom of the view.
     */
    boolean overflowing = false;
    /**
     * Content y shown at the top of the view; most paths clamp it at 0.
     */
    int scrollOffset = 0;
    /**
     * Space above the list: it is subtracted from the inner height for viewHeight and from pointer
     * y values.
     */
    int marginTop = Skin.headerTextBounds.getHeight();
    /**
     * Side list width plus 2 pixels; it is the x of the clip and is subtracted from pointer x
     * values.
     */
    int marginLeft = Skin.sideListBounds.getWidth() + 2;
    /**
     * Computed on first use by getBounds and reused afterwards, so every item receives the same
     * Rect.
     */
    Rect cachedBounds = null;
    /**
     * One FormRow per laid-out row, top to bottom; each row's index equals its position here.
     */
    Vector rows = new Vector(); // laid out rows
    /**
     * Reported by getFirstDrawnIndex; updateView sets it to firstIndex, or to firstIndex + 1 when
     * the list is scrolled.
     */
    private int firstDrawn = 0;

    /**
     * The viewport supplies the inner size, invalidation and the clip target.
     */
    public ScrollList(FormContainer viewport) {
        this.viewport = viewport;
    }

    /**
     * Items are matched by identity, and a relayout runs for each position where the item occurs,
     * measured against the selected item's y taken before any of them.
     */
    protected void onItemChanged(ItemView item, boolean recheckBounds) {
        LcduiLog.loggerService.log(getClass().getName(), "itemChanged",
                "item=" + item + " sel=" + selected +
                " size=" + items.size());

        int oldOffset = selected == -1 ? 0 : getLayout(selected).y;
        for (int i = 0; i < items.size(); i++) {
            if (items.elementAt(i) == item) {
                relayoutFrom(i, oldOffset, recheckBounds);
            }
        }
    }

    /**
     * A relayout from index 0, or with no rows yet, rebuilds everything; otherwise it restarts at
     * the row holding the index, so rows above it keep their positions.
     */
    private void relayoutFrom(int index, int fromY, boolean recheckBounds) {
        if (index == 0 || rows.size() == 0) {
            layoutRows(null);
            adjustOffset(fromY);
            if (recheckBounds) {redraw();}
        } else {
            FormRow row = rowAt(index);
            // if the index starts its row we relayout from the previous row
            if (row == null) {
                // The index lies beyond the laid-out rows, for example an item that was just
                // appended, so the last row is redone and the new item can join it.
                row = (FormRow)rows.lastElement();
            } else if (row.first == index) {
                // The changed item starts its row, so the previous row is redone in case the item
                // now fits there; row.first == index > 0 means this row is not row 0.
                row = (FormRow)rows.elementAt(row.index - 1);
            }

            layoutRows(row); // relayout only below the updated item
            adjustOffset(fromY);

            // Redraws only when the restarted row begins at or above the bottom of the view; for
            // example, offset 500, scroll 100 and height 300 give 400 > 300, so nothing is drawn.
            if (row.offset - scrollOffset <= viewHeight && recheckBounds) {
                redraw();
            }
        }
    }

    /**
     * Keeps the selected item at the same screen position: if its y went from 120 to 180, the
     * offset grows by 60.
     */
    private void adjustOffset(int fromY) {
        if (selected != -1) {
            scrollOffset += getLayout(selected).y - fromY;
            if (scrollOffset < 0) {scrollOffset = 0;}
        }
    }

    public void addItem(ItemView item) {
        // The selected item's y is taken before the list changes so that adjustOffset can measure
        // how far it moved.
        int fromY = selected == -1 ? 0 : getLayout(selected).y;
        items.add(item);
        // All items share the Rect from getBounds.
        item.setBounds(getBounds());
        // The first item added to an empty list becomes selected.
        if (selected == -1) {selected = 0;}
        relayoutFrom(items.size() - 1, fromY, true);
    }

    public void insertItem(int index, ItemView item) {
        int fromY = selected == -1 ? 0 : getLayout(selected).y;
        items.insertElementAt(item, index);
        item.setBounds(getBounds());
        if (selected == -1) {selected = 0;} 
        else if (selected >= index) {selected++;}
        relayoutFrom(index, fromY, true);
    }

    public void replaceItem(int index, ItemView item) {
        int fromY = selected == -1 ? 0 : getLayout(selected).y;
        items.set(index, item);
        item.setBounds(getBounds());
        // The selection index is kept, so the new item is selected if the old one was.
        relayoutFrom(index, fromY, true);
    }

    public void removeItem(ItemView item) {
        int fromY = selected == -1 ? 0 : getLayout(selected).y;
        int index = items.indexOf(item);
        // An item not in the list is ignored.
        if (index != -1) {
            items.remove(item);
            // Removing the selected item leaves the index on the item that took its place; if it
            // was the last one, the index steps back, e.g. 5 items, selected 4 → size 4 ==
            // selected → 3.
            if (index == selected) {
                if (items.size() == 0) {
                    selected = -1;
                } else if (items.size() == selected) {
                    selected--;
                }
                // Forces the next updateView to refresh focus for the newly selected item.
                this.layoutDone = false;
            } else if (index < selected) {
                // An item removed above the selection shifts it up by one so it stays on the same
                // item.
                selected--;
            }

            relayoutFrom(index, fromY, true);
        }
    }

    public void clearItems() {
        items.removeAllElements();
        selected = -1;
        layoutDone = false;
        // With no items, layoutRows only empties rows, and the offset is left as it was because
        // selected is -1.
        relayoutFrom(0, 0, true);
        redraw();
    }

    @Override
    public final void setItems(Object[] itemArray, boolean redraw) {
        // The items are replaced without drawing; layoutRows at the end recomputes positions only.
        items.removeAllElements();
        Rect bounds = getBounds();

        for (int i = 0; i < itemArray.length; i++) {
            items.add(itemArray[i]);
            ((ItemView)itemArray[i]).setBounds(bounds);
        }
        // Clamps the old selection into the new range: selected 7 with 5 new items becomes 4.
        if (items.size() == 0) {
            selected = -1;
        } else if (selected == -1) {
            selected = 0;
        } else if (selected >= items.size()) {
            selected = items.size() - 1;
        }

        layoutRows(null);
    }

    public void refreshSelection() {
        // Re-evaluates the selected item's internal focus and, once layoutDone is set, scrolls it
        // into view.
        if (selected != -1 && selected < items.size()) {
            updateSelectedLayout();
        }
    }

    @Override
    public final void attachViews(ComponentHolder[] clips) {
        // Only the first clip is used.
        this.attachView(clips[0]);
    }

    @Override
    public void attachView(ComponentHolder clip) {
        this.attachViewAt(clip, firstIndex);
    }

    @Override
    public void activateVisibleItems() {
        if (items.size() != 0) {
            // itemAt turns out-of-range indexes into the shared placeholder, so the loop needs no
            // bounds check.
            for (int i = firstIndex; i <= lastIndex; i++) {
                itemAt(i).onEnter();
            }
        }
    }

    @Override
    public void deactivateVisibleItems() {
        if (items.size() != 0) {
            for (int i = firstIndex; i <= lastIndex; i++) {
                itemAt(i).onExit();
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void forwardDown(InputMode params) {
        // Forwards to the selected item only; nothing happens without a selection.
        if (getSelectedItem() != null) {
            getSelectedItem().onShow(params);
        }
    }

    @Override
    public void forwardUp(InputMode params) {
        if (getSelectedItem() != null) {
            getSelectedItem().onHide(params);
        }
    }

    @Override
    public void forwardMove(InputMode params) {
        if (getSelectedItem() != null) {
            getSelectedItem().onFocus(params);
        }
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void resetScroll() {
        // The visible items get onExit before the vector is emptied.
        deactivateVisibleItems();
        items.removeAllElements();
        firstIndex = 0;
        selected = 0;
        lastIndex = 0;
    }

    /**
     * Out-of-range indexes, including -1, return the shared ItemController.emptyView instead of
     * throwing.
     */
    private ListEntry itemAt(int i) {
        if (i < 0 || i >= items.size()) {
            return ItemController.emptyView;
        }
        return (ListEntry)items.elementAt(i);
    }

    @Override
    public void selectByName(String key, boolean showit) {
        // Every matching index is visited, so if several items share the name, the last one ends
        // up selected.
        for (int i = 0; i < items.size(); i++) {
            if (itemAt(i).getName().equals(key) &&
                    i != selected) {
                // The old item loses focus before the index moves; with showit false nothing is
                // shown or scrolled.
                itemAt(selected).unfocus();
                selected = i;
                if (showit) {
                    selectAndShow(selected);
                }
            }
        }
    }

    @Override
    public int getSelectedIndex() {
        return selected;
    }

    @Override
    public Object getItem(int index) {
        return itemAt(index);
    }

    @Override
    public int getFirstIndex() {
        return firstIndex;
    }

    @Override
    public int getFirstDrawnIndex() {
        return firstDrawn;
    }

    @Override
    public int getLastIndex() {
        return lastIndex;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isLastItemClipped() {
        if (items.size() == 0) {return false;}
        // True when the last item's bottom passes the view height; e.g. y 250, height 80, inner
        // height 340 and marginTop 20 give 330 > 320.
        FormItemData data = getLayout(items.size() - 1);
        return (data.actualHeight + data.y > viewport.getInnerHeight() - marginTop);
    }

    @Override
    public void clearAll() {
        if (items == null) {
            return;
        }

        // Unfocuses the selection and sends onExit to the visible range before emptying the list.
        if (selected < items.size() && selected != -1) {
            itemAt(selected).unfocus();
        }
        for (int i = firstIndex; i <= lastIndex; i++) {
            if (i < items.size()) {
                itemAt(i).onExit();
            }
        }
        items.removeAllElements();
        firstIndex = 0;
        selected = 0;
        lastIndex = 0;
    }

    @Override
    public boolean isOverflowing() {
        return overflowing;
    }

    /**
     * Once laid out, refocuses the selected item when an item with the given
     * name exists; otherwise redraws the list. Always returns false.
     */
    @Override
    public boolean itemUpdated(String name) {
        if (layoutValid) {
            for (int i = 0; i < items.size(); i++) {
                // A match refocuses the selected item, not the item that was found.
                if (itemAt(i).getName().equals(name)) {
                    itemAt(selected).focus();
                }
            }
            return false;
        }
        redraw();
        return false;
    }

    @Override
    public void redraw() {
        // Re-attaching reruns the scroll check in attachViewAt as well as updateView.
        if (viewClip != null) {
            attachView(viewClip);
        }
    }

    @Override
    public ListEntry[] getItems() {
        // Returns the visible range only, in list order.
        ListEntry[] toReturn = new ListEntry[this.lastIndex - this.firstIndex + 1];
        int idx = 0;
        for (int i = this.firstIndex; i <= this.lastIndex; i++) {
            toReturn[idx++] = itemAt(i);
        }
        return toReturn;
    }

    private ItemView getSelectedItem() {
        return (ItemView)getSelectedEntry();
    }

    @Override
    public ListEntry getSelectedEntry() {
        // Returns null for no selection, which getSelectedItem and the forward methods rely on.
        if (selected != -1) {
            return itemAt(selected);
        } else {
            return null;
        }
    }

    @Override
    public void onPointerPressed(Object point) {
        // Hit testing and the forwarded point both use content coordinates from toLocalPoint.
        int index = indexAtPoint(point);
        Point localPoint = toLocalPoint((Point)point);
        if (index != -1) {
            boolean focus = false;
            // A press on another item moves the selection first; focus then tells the item that
            // the press changed the selection.
            if (index != selected) {
                focus = true;
                getSelectedItem().onInit();
                itemAt(selected).unfocus();
                selected = index;
                updateSelectedLayout();
            }
            getSelectedItem().onPointerPress(localPoint, focus);
        }
    }

    @Override
    public void onPointerDragged(Object point) {
        // Drags are forwarded only while the point stays over the selected item.
        if (indexAtPoint(point) == selected) {
            Point localPoint = toLocalPoint((Point)point);
            getSelectedItem().onPointerTap(localPoint);
        }
    }

    @Override
    public void onPointerReleased(Object point) {
        // Releases are forwarded only when they land on the selected item.
        if (indexAtPoint(point) == selected) {
            Point localPoint = toLocalPoint((Point)point);
            getSelectedItem().onPointerRelease(localPoint, false);
        }
    }

    @Override
    public void onPointerLeave() {
    }

    /**
     * Only items in the visible range are tested; the first one whose contains accepts the content
     * point wins.
     */
    private int indexAtPoint(Object object) {
        Point point = toLocalPoint((Point)object);
        int first = this.firstIndex;
        int last = this.lastIndex;
        for (int i = first; i <= last; i++) {
            if (itemAt(i).contains(point)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lays out the items in rows, starting from the given row, or from the
     * top when the row is null.
     */
    private void layoutRows(FormRow row) {
        // An empty list leaves no rows; layoutValid is not touched.
        if (items.size() == 0) {
            rows.removeAllElements();
            return;
        }
        int rowY;
        int rowIndex;
        int itemIndex;
        // A null row means a full layout from y 0.
        if (row == null) {
            rowY = 0;
            rowIndex = 0;
            itemIndex = 0;
            rows.removeAllElements();
        } else {
            // Resumes at the given row's y and first item; that row and every row after it are
            // rebuilt.
            rowY = row.offset;
            rowIndex = row.index;
            itemIndex = row.first;
            // drop the rows that are laid out again
            for (int i = rows.size() - 1; i >= rowIndex; i--) {
                rows.remove(i);
            }
        }
        // The sizes are recomputed on every pass, so a changed viewport size takes effect at the
        // next layout.
        contentWidth = viewport.getInnerWidth() - marginLeft - 2;
        viewHeight = viewport.getInnerHeight() - marginTop;
        int lastInRow = 0;
        boolean done = false;
        // The horizontal alignment is held in the low two bits of layout.
        int alignment = 1;
        // take the horizontal alignment from the items above
        for (int i = itemIndex == 0 ? -1 : itemIndex; i >= 0; i--) {
            FormItemData data = (FormItemData)((ItemView)items.elementAt(i)).getContent().getData();
            int align = data.layout & 3;
            if (align == 1 || align == 2) {
                alignment = align;
                break;
            }
        }
        // Each pass of this loop builds one row.
        while (!done) {
            int rowFirst = itemIndex;
            int shrinkable = 0;
            int expandCount = 0;
            boolean rowEnd = false;
            int usedWidth = 0;
            boolean breakAfter = false;
            // Adds items to the row until one of the row-end conditions below is met.
            while (!rowEnd) {
                ItemView item = (ItemView)items.elementAt(itemIndex);
                FormItemData data = (FormItemData)item.getContent().getData();
                // These checks skip the row's first item, so each row holds at least one item: bit
                // 0x100 on this item, bit 0x200 on the previous item, or a different nonzero
                // alignment starts a new row.
                if (itemIndex != rowFirst) {
                    if (breakAfter || (data.layout & 0x100) != 0) {
                        rowEnd = true;
                    }
                    int align = data.layout & 3;
                    if (align != 0 && align != alignment) {
                        rowEnd = true;
                    }
                }
                if (!rowEnd) {
                    item.tryStart(contentWidth, viewHeight);
                    // Items with bit 0x400 start at minWidth and may grow later; all others take
                    // prefWidth.
                    data.actualWidth = (data.layout & 0x400) != 0 ? data.minWidth : data.prefWidth;
                    // An item that does not fit moves to the next row, and continue leaves without
                    // advancing itemIndex; a row's first item is placed even when it is wider than
                    // contentWidth.
                    if (data.actualWidth + usedWidth > contentWidth && itemIndex != rowFirst) {
                        rowEnd = true;
                        continue;
                    }
                    if (LcduiLog.isEnabled(LogLevel.DEBUG)) {
                        LcduiLog.loggerService.log(getClass().getName(), "?",
                                "ADDING ITEM: itemIndex=" + itemIndex + " row=" + rowIndex + "  width=" + data.actualWidth
                                + " content=" + usedWidth + " layout=" + data.layout);
                    }
                    if ((data.layout & 0x400) != 0) {
                        // Sums how far the shrunk items could grow back.
                        shrinkable += data.prefWidth - data.minWidth;
                    }
                    lastInRow = itemIndex;
                    usedWidth += data.actualWidth;
                    itemIndex++;
                    // Reaching the last item ends both the row and the layout.
                    if (itemIndex == items.size()) {
                        rowEnd = true;
                        done = true;
                    }
                    // Remembered so that the next item starts a new row.
                    breakAfter = (data.layout & 0x200) != 0;
                    int align = data.layout & 3;
                    // An item with a new nonzero alignment closes its row, and that alignment
                    // applies from the next row on.
                    if (align != 0 && align != alignment) {
                        alignment = align;
                        rowEnd = true;
                    }
                }
            }

            // give the free width back to the shrunk items
            int remaining = contentWidth - usedWidth;
            // If the free width is less than the total growth room, each shrunk item gets a
            // proportional share: free 30 and room 60 give an item with 40 room 40*30/60 = 20.
            // Otherwise each returns to prefWidth.
            if (remaining > 0) {
                for (int i = rowFirst; i <= lastInRow; i++) {
                    FormItemData data = getLayout(i);
                    if ((data.layout & 0x800) != 0) {
                        // Items with bit 0x800 are counted here, so they only expand when the row
                        // has free width.
                        expandCount++;
                    }
                    if ((data.layout & 0x400) != 0) {
                        if (remaining < shrinkable) {
                            int extra = (data.prefWidth - data.minWidth) * remaining / shrinkable;
                            data.actualWidth += extra;
                            usedWidth += extra;
                        } else {
                            usedWidth += data.prefWidth - data.actualWidth;
                            data.actualWidth = data.prefWidth;
                        }
                    }
                }
            }
            // share what is left among the expanding items
            int spare = contentWidth - usedWidth;
            // Free width is split equally among the expanding items: 50 spare over 3 items gives
            // 16 each, and the 2 pixels left are not used.
            if (spare > 0 && expandCount > 0) {
                for (int i = rowFirst; i <= lastInRow; i++) {
                    FormItemData data = getLayout(i);
                    if ((data.layout & 0x800) != 0) {
                        int extra = spare / expandCount;
                        usedWidth += extra;
                        data.actualWidth += extra;
                    }
                }
            }
            // horizontal placement by alignment
            if (lastInRow >= rowFirst) {
                // Alignment 2 pushes the row right by the free width, and 3 centres it. For
                // example, free width 30 puts the first item at x 30 or 15. A row with no free
                // width starts at x 0.
                int x = 0;
                // An item with a nonzero alignment changes it for the rest of the row; any value
                // other than 2 and 3 packs the items from x 0.
                for (int i = rowFirst; i <= lastInRow; i++) {
                    ItemView item = (ItemView)items.elementAt(i);
                    FormItemData data = (FormItemData)item.getContent().getData();
                    int align = data.layout & 3;
                    if (align != 0) {
                        alignment = align;
                    }
                    if (alignment == 2) {
                        data.x = x + Math.max(0, contentWidth - usedWidth);
                    } else if (alignment == 3) {
                        data.x = x + Math.max(0, contentWidth - usedWidth) / 2;
                    } else {
                        data.x = x;
                    }
                    x += data.actualWidth;
                    // Writes the updated data back to the item content.
                    item.getContent().setData(data, false);
                }
            }

            // The row height is the tallest item's height; items with heightLocked keep
            // prefHeight, although measureHeight is still called.
            int rowHeight = 0;
            for (int i = rowFirst; i <= lastInRow; i++) {
                ItemView item = (ItemView)items.elementAt(i);
                FormItemData data = (FormItemData)item.getContent().getData();
                int measured = item.measureHeight(data.actualWidth);
                if (data.heightLocked) {
                    data.actualHeight = data.prefHeight;
                } else {
                    data.actualHeight = measured;
                }
                if (data.actualHeight > rowHeight) {
                    rowHeight = data.actualHeight;
                }
            }

            // vertical size and placement inside the row
            for (int i = rowFirst; i <= lastInRow; i++) {
                ItemView item = (ItemView)items.elementAt(i);
                FormItemData data = (FormItemData)item.getContent().getData();
                if ((data.layout & 0x2000) != 0) {
                    data.actualHeight = rowHeight;
                } else if ((data.layout & 0x1000) != 0) {
                    data.actualHeight = data.prefHeight < rowHeight ? data.prefHeight : rowHeight;
                }
                // By default the item sits at the row bottom; the 0x30 bits give 16 top, 48 middle
                // and 32 bottom. For a row at 100 of height 40 with an item of height 24, the item
                // lands at 116, 100 or 108.
                data.y = rowY + (rowHeight - data.actualHeight);
                if (data.actualHeight < rowHeight) {
                    int valign = data.layout & 0x30;
                    if (valign == 32) {
                        data.y = rowY + (rowHeight - data.actualHeight);
                    } else if (valign == 16) {
                        data.y = rowY;
                    } else if (valign == 48) {
                        data.y = rowY + (rowHeight - data.actualHeight) / 2;
                    }
                }
                item.getContent().setData(data, false);
            }

            FormRow newRow = new FormRow(this, rowIndex, rowY, rowHeight, rowFirst, lastInRow);
            // A row is replaced when its slot exists and appended otherwise.
            if (rowIndex < rows.size()) {
                rows.set(rowIndex, newRow);
            } else {
                rows.addElement(newRow);
            }
            // The next row starts directly below this one.
            rowY += rowHeight;
            rowIndex++;
            // Bounds are activated only after the row's positions and sizes have been written.
            for (int i = rowFirst; i <= lastInRow; i++) {
                ((ItemView)items.elementAt(i)).activateBounds();
            }
        }
        layoutValid = true;
    }

    /**
     * Linear search; returns null for an item that belongs to no row yet.
     */
    private FormRow rowAt(int itemIndex) {
        for (int i = 0; i < rows.size(); i++) {
            FormRow r = (FormRow)rows.elementAt(i);
            if (itemIndex >= r.first && itemIndex <= r.last) {
                return r;
            }
        }
        return null;
    }

    private FormRow getRow(int rowIndex) {
        // Vector.elementAt throws for an index outside the rows.
        return (FormRow)rows.elementAt(rowIndex);
    }

    private FormItemData getLayout(int itemIndex) {
        // The data object lives in the item's content, so changes made to it are seen by the item.
        return (FormItemData)((ItemView)items.elementAt(itemIndex)).getContent().getData();
    }

    public void attachViewAt(ComponentHolder clip, int first) {
        try {
            // If cloning fails, the exception is logged and the previous clip is kept.
            viewClip = (ComponentHolder)clip.clone();
        } catch (CloneNotSupportedException e) {
            if (LcduiLog.isEnabled(LogLevel.WARN)) {
                LcduiLog.loggerService.logException(e);
            }
        }
        // Scrolls only when there is a selection and a layout; a missing row falls back to the
        // last row.
        if (selected != -1 && rows.size() > 0) {
            FormRow selectedRow = rowAt(selected);
            if (selectedRow == null) {
                selectedRow = (FormRow)rows.lastElement();
            }
            FormRow firstRow = rowAt(first);
            if (firstRow == null) {
                firstRow = (FormRow)rows.lastElement();
            }
            // scroll to the selected row when it lies below the view
            if (selectedRow.height + selectedRow.offset - firstRow.offset > viewHeight) {
                firstIndex = selectedRow.first;
                scrollOffset = getLayout(firstIndex).y;
            }
        }
        updateView();
    }

    public void updateView() {
        if (viewClip == null) {
            return;
        }
        // Invalidates before the empty check, so an emptied list still repaints.
        viewport.invalidate();
        if (items.size() == 0) {
            return;
        }
        if (!layoutValid) {
            layoutRows(null);
        }
        // On this first pass, refreshSelection runs while layoutDone is still false, so it only
        // updates the moving flag and does not scroll.
        if (!layoutDone) {
            refreshSelection();
            layoutDone = true;
        }
        ((Rect)viewClip.bounds).setY(marginTop - scrollOffset);
        ((Rect)viewClip.bounds).setX(marginLeft);

        // firstIndex is recomputed below and stays -1 when no item is visible.
        firstIndex = -1;
        overflowing = false;

        for (int i = 0; i < items.size(); i++) {
            FormItemData data = getLayout(i);
            ItemView item = (ItemView)items.elementAt(i);

            // An item is visible when it overlaps the range from scrollOffset to scrollOffset +
            // viewHeight: with scroll 100 and view 300, an item at y 90 with height 20 is visible,
            // but one at y 400 is not.
            if (data.y + data.actualHeight > scrollOffset
                    && data.y < scrollOffset + viewHeight) {
                if (firstIndex == -1) {
                    firstIndex = i;
                    // When scrolled, firstDrawn skips the first overlapping item, unless that item
                    // is the last one.
                    if (scrollOffset > 0 && firstIndex < this.items.size() - 1) {
                        this.firstDrawn = firstIndex + 1;
                    } else {
                        this.firstDrawn = firstIndex;
                    }
                }
                lastIndex = i;

                // The hovered flag makes onEnter and onExit fire once each time an item crosses
                // the view edge.
                if (!item.hovered) {
                    item.hovered = true;
                    item.onEnter();
                }

                if (i == selected) {
                    item.drawFocused(viewClip);
                } else {
                    item.drawTo(viewClip);
                }

                // The item reaches below the bottom of the view.
                if (data.y - scrollOffset + data.actualHeight > viewHeight) {
                    overflowing = true;
                }

            } else if (item.hovered) {
                item.hovered = false;
                item.onExit();
            }
        }

        // The clip is cloned once and placed at viewHeight + marginTop, just under the visible
        // area, and the same clip is reused on later calls.
        if (cachedClip == null) {
            try {
                cachedClip = (ComponentHolder)viewClip.clone();
            } catch (CloneNotSupportedException e) {
                if (LcduiLog.isEnabled(LogLevel.WARN)) {
                    LcduiLog.loggerService.logException(e);
                }
            }
            ((Rect)cachedClip.bounds).setY(viewHeight + marginTop);
        }
        viewport.setClip(cachedClip);
    }

    protected void drawOverlay(CustomItemView item, Rect bounds) {
        // Only activated custom items are laid out into the given bounds.
        if (item != null && item.activated) {
            item.layoutItem(bounds);
        }
    }

    /** Visible part of the item, relative to the item. */
    private int[] getItemBounds(int index) {
        Rect viewBounds;
        Rect bounds;
        FormItemData data = getLayout(index);
        // The two rectangles are intersected in content coordinates and the result is shifted back
        // to item coordinates: with scroll 100 and view 300, an item at y 350 of height 100 gives
        // y 0 and height 50, and an item at y 50 gives y 50 and height 50.
        viewBounds = new Rect(0, scrollOffset, contentWidth, viewHeight);
        bounds = new Rect(data.x, data.y, data.actualWidth,
                data.actualHeight);
        bounds = Rect.intersect(viewBounds, bounds);
        bounds.translateX(-data.x);
        bounds.translateY(-data.y);
        int[] b = new int[4];
        b[0] = bounds.getX();
        b[1] = bounds.getY();
        b[2] = bounds.getWidth();
        b[3] = bounds.getHeight();
        return b;
    }

    private Point toLocalPoint(Point point) {
        // Screen to content: (40, 60) with marginLeft 12, marginTop 20 and scroll 100 becomes (28,
        // 140).
        return new Point(point.getX() - marginLeft,
                point.getY() - marginTop + scrollOffset);
    }

    private Rect getBounds() {
        // Built from the viewport size seen on first use.
        if (cachedBounds == null) {
            cachedBounds = new Rect(marginLeft, marginTop,
                    viewport.getInnerWidth() - marginLeft - 2, viewport.getInnerHeight() - marginTop);
        }
        return cachedBounds;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void forwardLongPress() {
        // A long press runs the selected item's action.
        if (getSelectedItem() != null) {
            getSelectedItem().runAction();
        }
    }

    @Override
    public void moveDown() {
        // Order: page through a tall item, or let an item in moving mode take the key; then move
        // to the next row that has a visible item.
        if (selected == -1) {return;}
        int rowIndex = rowAt(selected).index;
        FormItemData data = getLayout(selected);
        boolean changed = false;

        if (!moving) {
            // a tall item is paged through before leaving it
            if (data.actualHeight > viewHeight && data.y - scrollOffset + data.actualHeight > viewHeight) {
                scrollOffset += viewHeight;
                updateView();
                return;
            }
        } else {
            // if moving inside an item
            int[] bounds = getItemBounds(selected);
            // The item handles the key inside itself; once it declines, moving is cleared and the
            // selection may leave it.
            if (getSelectedItem().handleKeys(6, contentWidth, viewHeight, bounds)) {
                applyFocusScroll(data, bounds, 6, false);
            } else {
                moving = false;
                changed = true;
            }
        }

        int nextRowWithFocusIndex = 0;
        if (rowIndex < rows.size() - 1 && !moving) {
            // Returns rows.size() when no later row has a visible item, which fails the check
            // below.
            nextRowWithFocusIndex = findNextRowWithFocus(rowIndex);
        }

        if (rowIndex < rows.size() - 1 && !moving
                && nextRowWithFocusIndex <= rows.size() - 1) {
            // moving from one row to the next
            getSelectedItem().onInit();
            FormRow nextRow = getRow(nextRowWithFocusIndex);
            itemAt(selected).unfocus();

            // The horizontal center of the current item picks the item below it whose span covers
            // that center.
            int center = data.x + data.actualWidth / 2;
            // When the selection was its row's first item and the next row's first item is
            // visible, the first item is kept instead.
            boolean aux = selected != getRow(rowIndex).first
                    || !getLayout(nextRow.first).visible;

            if (aux) {
                // position by center, else the leftmost focusable item
                selected = nextRow.first;
                // Scanning right to left leaves the leftmost visible item chosen when no span
                // covers the center; with center 60 and items at 0-50 and 50-100, the second one
                // is chosen.
                for (int i = nextRow.last; i >= nextRow.first; i--) {
                    FormItemData ld = getLayout(i);
                    if (ld.visible) {
                        selected = i;
                    }
                    if (ld.x <= center
                            && ld.x + ld.actualWidth >= center
                            && ld.visible) {
                        selected = i;
                        break;
                    }
                }
            } else {
                // we keep the same index-selected
                selected = nextRow.first;
            }
            data = getLayout(selected);
            int[] bounds = getItemBounds(selected);
            // Asks the new item whether it moves inside itself; if not, the whole item is scrolled
            // into view and shown.
            moving = getSelectedItem().handleKeys(6, contentWidth,
                    viewHeight, bounds);

            if (moving) {
                applyFocusScroll(data, bounds, 6, true);
            } else {
                bounds[0] = 0;
                bounds[1] = 0;
                bounds[2] = data.actualWidth;
                bounds[3] = data.actualHeight;
                applyFocusScroll(data, bounds, 6, true);
            }
        } else if (changed) {
            moving = true;
        }
    }

    @Override
    public void moveUp() {
        // Mirror of moveDown, using key 1 and previous rows.
        if (selected == -1) {return;}
        int rowIndex = rowAt(selected).index;
        FormItemData data = getLayout(selected);
        boolean changed = false;

        if (!moving) {
            // a tall item is paged through before leaving it
            if (data.actualHeight > viewHeight && data.y - scrollOffset < 0) {
                scrollOffset -= viewHeight;
                if (scrollOffset < 0) {scrollOffset = 0;}
                updateView();
                return;
            }
        } else {
            // if moving inside an item
            int[] bounds = getItemBounds(selected);
            if (getSelectedItem().handleKeys(1, contentWidth, viewHeight, bounds)) {
                applyFocusScroll(data, bounds, 1, false);
            } else {
                moving = false;
                changed = true;
            }
        }

        int prevRowWithFocusIndex = 0;
        if (rowIndex > 0 && !moving) {
            // Returns -1 when no earlier row has a visible item.
            prevRowWithFocusIndex = findPrevRowWithFocus(rowIndex);
        }

        if (rowIndex > 0 && !moving && prevRowWithFocusIndex >= 0) {
            // moving from one row to the previous
            getSelectedItem().onInit();
            FormRow prevRow = getRow(prevRowWithFocusIndex);
            itemAt(selected).unfocus();

            int center = data.x + data.actualWidth / 2;
            boolean aux = selected != getRow(rowIndex).first
                    || !getLayout(prevRow.first).visible;

            if (aux) {
                // position by center, else the leftmost focusable item
                selected = prevRow.first;
                // Same choice as in moveDown: the item under the center, or else the leftmost
                // visible item.
                for (int i = prevRow.last; i >= prevRow.first; i--) {
                    FormItemData ld = getLayout(i);
                    if (ld.visible) {
                        selected = i;
                    }
                    if (ld.x <= center
                            && ld.x + ld.actualWidth >= center
                            && ld.visible) {
                        selected = i;
                        break;
                    }
                }
            } else {
                // we keep the same index-selected
                selected = prevRow.first;
            }
            data = getLayout(selected);
            int[] bounds = getItemBounds(selected);
            moving = getSelectedItem().handleKeys(1, contentWidth, viewHeight, bounds);
            if (moving) {
                applyFocusScroll(data, bounds, 1, true);
            } else {
                bounds[0] = 0;
                bounds[1] = 0;
                bounds[2] = data.actualWidth;
                bounds[3] = data.actualHeight;
                applyFocusScroll(data, bounds, 1, true);
            }
        } else if (changed) {
            moving = true;
        }
    }

    @Override
    public void moveRight() {
        // The selection moves only within the current row; it never crosses to another row.
        if (selected == -1) {return;}
        FormItemData data = getLayout(selected);
        boolean changed = false;

        if (moving) {
            // if moving inside an item
            int[] bounds = getItemBounds(selected);
            if (getSelectedItem().handleKeys(5, contentWidth, viewHeight, bounds)) {
                applyFocusScroll(data, bounds, 5, false);
            } else {
                moving = false;
                changed = true;
            }
        }

        FormRow row = rowAt(selected);
        // Applies when not at the row's last item and no internal movement is under way.
        if (row != null && selected < row.last && !moving) {
            // The selection moves to the next visible item in the row.
            int next = findNextFocusable(selected);
            if (next != -1) {
                getSelectedItem().onInit();
                itemAt(selected).unfocus();
                selected = next;

                data = getLayout(selected);
                int[] bounds = getItemBounds(selected);
                moving = getSelectedItem().handleKeys(5, contentWidth,
                        viewHeight, bounds);

                if (moving) {
                    applyFocusScroll(data, bounds, 5, true);
                } else {
                    bounds[0] = 0;
                    bounds[1] = 0;
                    bounds[2] = data.actualWidth;
                    bounds[3] = data.actualHeight;
                    applyFocusScroll(data, bounds, 5, true);
                }
            }
        } else if (changed) {
            moving = true;
        }
    }

    @Override
    public void moveLeft() {
        // Mirror of moveRight, using key 2 and earlier items in the row.
        if (selected == -1) {return;}
        FormItemData data = getLayout(selected);
        boolean changed = false;

        if (moving) {
            // if moving inside an item
            int[] bounds = getItemBounds(selected);
            if (getSelectedItem().handleKeys(2, contentWidth, viewHeight, bounds)) {
                applyFocusScroll(data, bounds, 2, false);
            } else {
                moving = false;
                changed = true;
            }
        }

        FormRow row = rowAt(selected);
        if (row != null && selected > row.first && !moving) {
            int prev = findPrevFocusable(selected);
            if (prev != -1) {
                getSelectedItem().onInit();
                itemAt(selected).unfocus();
                selected = prev;

                data = getLayout(selected);
                int[] bounds = getItemBounds(selected);
                moving = getSelectedItem().handleKeys(2, contentWidth,
                        viewHeight, bounds);

                if (moving) {
                    applyFocusScroll(data, bounds, 2, true);
                } else {
                    bounds[0] = 0;
                    bounds[1] = 0;
                    bounds[2] = data.actualWidth;
                    bounds[3] = data.actualHeight;
                    applyFocusScroll(data, bounds, 2, true);
                }
            }
        } else if (changed) {
            moving = true;
        }
    }

    /**
     * A row counts if any of its items is visible; with none, the loop ends at rows.size().
     */
    final private int findNextRowWithFocus(int startRowIndex) {
        int i;
        for (i = startRowIndex + 1; i <= rows.size() - 1; i++) {
            FormRow row = getRow(i);
            for (int j = row.last; j >= row.first; j--) {
                if (getLayout(j).visible) {
                    return i;
                }
            }
        }
        return i;
    }

    /**
     * With no row found, the loop ends at -1.
     */
    final private int findPrevRowWithFocus(int startRowIndex) {
        int i;
        for (i = startRowIndex - 1; i >= 0; i--) {
            FormRow row = getRow(i);
            for (int j = row.last; j >= row.first; j--) {
                if (getLayout(j).visible) {
                    return i;
                }
            }
        }
        return i;
    }

    /**
     * Returns the next visible item in the same row, or -1 at the row's end.
     */
    private int findNextFocusable(int itemIndex) {
        FormRow row = getRow(rowAt(itemIndex).index);
        while (itemIndex < row.last) {
            itemIndex++;
            if (getLayout(itemIndex).visible) {
                return itemIndex;
            }
        }
        return -1;
    }

    /**
     * Returns the previous visible item in the same row, or -1 at the row's start.
     */
    private int findPrevFocusable(int itemIndex) {
        FormRow row = getRow(rowAt(itemIndex).index);
        while (itemIndex > row.first) {
            itemIndex--;
            if (getLayout(itemIndex).visible) {
                return itemIndex;
            }
        }
        return -1;
    }

    /** Scrolls so that the given part of the selected item becomes visible. */
    private void applyFocusScroll(FormItemData data, int[] bounds, int key, boolean fromOut) {
        // For custom items, their offsetY is added to the part's top for every key except 1.
        if (data instanceof CustomItemData && key != 1) {
            bounds[1] += ((CustomItemData)data).offsetY;
        }

        // ty and by are the part's top and bottom in view coordinates.
        int ty = data.y - scrollOffset + bounds[1];
        int by = ty + bounds[3];

        // A part that already fits causes no scrolling; it is shown when entered from outside and
        // focused otherwise.
        if (ty >= 0 && by <= viewHeight) {
            if (fromOut) {
                itemAt(selected).show();
            } else {
                itemAt(selected).focus();
            }
        } else if (bounds[3] > viewHeight) {
            if (key != 6 && key != 5 && key != 0) {
                if (fromOut) {
                    scrollOffset = data.y + data.actualHeight - viewHeight;
                } else {
                    scrollOffset += ty < -viewHeight ? -viewHeight : ty;
                }
            } else {
                if (fromOut) {
                    scrollOffset = data.y;
                } else {
                    int scroll = by - viewHeight + 1;
                    scrollOffset += scroll > viewHeight ? viewHeight : scroll;
                }
            }
            updateView();
        } else {
            // The part is outside the view: it scrolls up by ty when above (not for key 6), or
            // down by by - viewHeight + 1 (not for key 1). With view 300, scroll 0, ty 280 and by
            // 320, the offset becomes 21.
            if (ty < 0 && key != 6) {
                scrollOffset += ty;
            } else if (key != 1) {
                int scroll = by - viewHeight + 1;
                scrollOffset += scroll;
            }
            updateView();
        }
    }

    public void updateSelectedLayout() {
        if (selected == -1) {return;}

        FormItemData data = getLayout(selected);
        int[] bounds = getItemBounds(selected);
        // Key 0 only asks the item whether it wants internal movement; if not, the whole item is
        // used as the part to show.
        moving = ((ItemView)items.elementAt(selected)).handleKeys(0,
                contentWidth, viewHeight, bounds);
        if (!moving) {
            bounds[0] = 0;
            bounds[1] = 0;
            bounds[2] = data.actualWidth;
            bounds[3] = data.actualHeight;
        }
        // No scrolling happens until updateView has set layoutDone.
        if (layoutDone) {
            applyFocusScroll(data, bounds, 0, true);
        }
    }

    private void selectAndShow(int index) {
        // Sets the index, shows the entry, then scrolls it into view.
        if (index >= 0 && index <= items.size()) {
            selected = index;
            getSelectedEntry().show();
            updateSelectedLayout();
        }
    }

    /** Scrolls so that the given top position lines up with the top margin. */
    void scrollTo(int top) {
        // No clamping here: top 120 with marginTop 20 gives an offset of 100, and a top above the
        // margin gives a negative offset.
        scrollOffset = top - marginTop;
        updateView();
    }

    /** Scrolls the view to the content offset (in pixels from the top). */
    public void scrollToOffset(int offset) {
        // Negative offsets become 0; the upper end is not limited.
        scrollOffset = Math.max(0, offset);
        updateView();
    }
}
