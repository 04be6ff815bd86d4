/*
 * Edits a DateField's date through two text rows inside a DateEditorScreen, with arrow icons
 * beside the focused row. setDate formats the date into startItem and endItem and widens both to
 * the wider text. setViewport stacks the rows under an optional label, and paintLayer re-reads the
 * field on every paint. focusIndex picks both the row and the unit: 1 means startItem and
 * one-minute steps, 0 means endItem and one-day steps. fieldFormat decides which rows are used: 2
 * and 3 use startItem, 1 and 3 use endItem.
 */
package cip.midp.ui;

import cip.display.IconItem;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.TextItem;
import cip.display.Widget;
import cip.core.DateTimeFormat;
import cip.logger.LogLevel;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;

/** Date/time field editor mode implementation.
 */
class DateTimeEditor implements EditorMode {
    ///////////////////////////////////////////////////////////////////////////
    
    /** Initializes the editor with a reference to the host screen. */
    public DateTimeEditor(DateEditorScreen host) {
        // Items stay null until createItems runs; focus starts on endItem with navigation off.
        this.host       = host;
        dateItem        = null;
        startItem       = null;
        endItem         = null;
        startArrow      = null;
        endArrow        = null;
        focusIndex      = 0;
        navigating      = false;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    public Widget[]     createItems() {
        // dateItem shows the field label, while startItem and endItem hold the formatted value.
        dateItem        = new TextItem(host, null,
                            ItemView.emptyInsets, "",
                            1, 0,
                            cip.display.Color.DEFAULT,
                            ItemView.fillStyle);
        
        startItem       = new TextItem(host, null,
                            ItemView.emptyInsets, "",
                            2, 0,
                            cip.display.Color.DEFAULT,
                            ItemView.strokeStyle);
        
        endItem         = new TextItem(host, null,
                            ItemView.emptyInsets, "",
                            2, 0,
                            cip.display.Color.DEFAULT,
                            ItemView.strokeStyle);
        
        // The arrows reuse the host's fieldHour and fieldMinute drawables and are only positioned
        // when painted with focus.
        startArrow      = new IconItem(host, null,
                            new Rect(0, 0,
                                     DateEditorScreen.fieldHour.getWidth(),
                                     DateEditorScreen.fieldHour.getHeight()),
                            null, DateEditorScreen.fieldHour,
                            Point.ZERO);
        
        endArrow        = new IconItem(host, null,
                            new Rect(0, 0,
                                     DateEditorScreen.fieldMinute.getWidth(),
                                     DateEditorScreen.fieldMinute.getHeight()),
                            null, DateEditorScreen.fieldMinute,
                            Point.ZERO);
        
        // Use the date from the edit item... if it had a date at all ...
        DateField       f       = (DateField)
                                    host.getItemState().getData();
        
        // The calendar must be set and the items created before setDate runs, since it formats
        // with the calendar and measures with the items' fonts.
        calendar                = host.getCalendar();
        setDate(f.date);
        
        return new Widget [] {dateItem, startItem, endItem, startArrow, endArrow};
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void setOffsets(final int cursorX, int min)   {
        DateField       f       = (DateField) host.getItemState().getData();
        
        // The label gets a trailing colon. A null or empty label leaves the text empty, which
        // setViewport and paintLayer treat as having no label row.
        dateItem.setText((f.label != null && !f.label.equals("") ? f.label + ":" : ""));
        setDate(f.date);
        f.cursorX           = cursorX;
        f.offsetX           = cursorX;
        
        // cursorY is the label height plus the row heights, padding and 10. With a 12-pixel label
        // and 14-pixel rows, format 3 gives 12 + 14 + 14 + 16 + 10 = 66, and other formats give 12
        // + 14 + 8 + 10 = 44.
        int     cursorYPos  = dateItem.getTextSize().getY();
        
        if  (f.fieldFormat == 3)
            cursorYPos += (startItem.getTextSize().getY() +
                           endItem.getTextSize().getY() + 8 + 8);
        else
            cursorYPos += (startItem.getTextSize().getY() + 4 + 4);
        
        f.cursorY           = cursorYPos + 10;
        
        // scrollY is raised to at least cursorY, then capped at min, so min wins when cursorY >
        // min. When sizeToContent is false, scrollY is simply set to cursorY.
        if  (f.scrollY < f.cursorY)
             f.scrollY      = f.cursorY;
        
        if  (f.scrollY > min)
             f.scrollY      = min;
        
        if  (!f.sizeToContent)
             f.scrollY      = f.cursorY;
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public int getCursor(int scrollY) {
        DateField       f       = (DateField) host.getItemState().getData();
        // The scrollY argument is ignored.
        return f.cursorY;
    }
    ///////////////////////////////////////////////////////////////////////////
    
    /** Lays out the label & value items within the viewport.
        Receives: viewport - visible region in the host screen.
     */
    @Override
    public void setViewport(Rect    viewport) {
        viewport.shrink(5);
        DateField   f               = (DateField) host.getItemState().getData();
        Rect        dateBounds      = new Rect(viewport);
        Rect        startBounds     = new Rect(viewport);
        Rect        endBounds       = new Rect(viewport);
        
        // The rows move down by the label height only when the label text is non-empty.
        if  (!dateItem.getText().equals("")) {
            startBounds.translateY(dateItem.getTextSize().getY());
            endBounds.translateY(dateItem.getTextSize().getY());
        }
        
        dateItem.setBounds(dateBounds);
        
        // Both rows are indented by the arrow width plus 4 pixels, leaving room for startArrow at
        // the left.
        startBounds.translateX(DateEditorScreen.fieldHour.getWidth() + 2 + 2);
        
        endBounds.translateX(DateEditorScreen.fieldHour.getWidth() + 2 + 2);
        
        startBounds.translateY(4);
        endBounds.translateY(4);
        
        int startW = startItem.getPreferredWidth();
        int endW   = endItem.getPreferredWidth();
        
        // Both rows get the larger preferred width, so they line up.
        int width  = startW > endW ? startW : endW;
        
        endBounds.setWidth(width);
        startBounds.setWidth(width);
        
        // In format 3, startItem sits below endItem by endItem's minimum height plus 8 pixels;
        // otherwise both rows share one position.
        if  (f.fieldFormat == 3)
            startBounds.translateY(endItem.getMinSize().getY() + 4 + 4);
        
        dateBounds.setHeight(dateItem.getTextSize().getY());
        endBounds.setHeight(endItem.getTextSize().getY());
        startBounds.setHeight(startItem.getTextSize().getY());
        
        dateItem.setBounds(dateBounds);
        
        endItem.setBounds(endBounds);
        startItem.setBounds(startBounds);
        
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void     paintLayer(RootWindow   window,
                               Rect         bounds,
                               Rect         clip) {
        DateField   f               = (DateField) host.getItemState().getData();
        
        // The text is refreshed from f.date on every paint, so later changes to the field show
        // without a separate setDate call.
        setDate(f.date);
        
        if (host.isFocused()) {
            // focusIndex 1 picks startItem and any other value picks endItem, for both the
            // highlight and the arrows.
            Rect    layout = focusIndex == 1 ? startItem.getLayout() : endItem.getLayout();
            Rect    item   = focusIndex == 1 ? startItem.getBounds() : endItem.getBounds();
            
            // Format 3 highlights only the focused row, with a full-width bar around its layout
            // expanded by 4; other formats fill the whole bounds.
            if  (f.fieldFormat == 3)   {
                host.drawTiled(bounds,
                                DateEditorScreen.fieldYear,
                                window);
                Rect    highlightBar    = new Rect(layout);
                highlightBar.expand(4);
                
                highlightBar.setX(bounds.getX());
                highlightBar.setWidth(bounds.getWidth());
                
                window.getCanvas().
                    fillRect(cip.display.Skin.infoColor, highlightBar, clip, 0);
            } else {
                window.getCanvas().
                    fillRect(cip.display.Skin.infoColor, bounds, clip, 0);
            }
            
            // startArrow is placed left of the focused row and endArrow right of it, each with a
            // 2-pixel gap.
            Rect    arrowPos    = new Rect(item);
            
            arrowPos.translateX(-DateEditorScreen.fieldHour.getWidth() - 2);
            startArrow.setBounds(arrowPos);
            startArrow.setVisible(true);
            
            arrowPos    = new Rect(item);
            arrowPos.translateX(item.getWidth() + 2);
            endArrow.setBounds(arrowPos);
            endArrow.setVisible(true);
        } else if   (f.fieldFormat == 3)   {
            host.drawTiled(bounds,
                            DateEditorScreen.fieldYear,
                            window);
        } else {
            host.backgroundPainter.paintTiled(bounds,
                                              window.getCanvas(),
                                              bounds.getOrigin(),
                                              Point.ZERO,
                                              clip,
                                              0);
        }
        
        if  (!dateItem.getText().equals(""))
            dateItem.setVisible(true);
        
        // Formats 2 and 3 draw a tile 2 pixels larger behind startItem and formats 1 and 3 do the
        // same behind endItem. A row's text is invalidated only when a date is set.
        if  (f.fieldFormat == 2 || f.fieldFormat == 3)   {
            Rect    date    = new Rect(startItem.getLayout());
            date.expand(2);
            host.drawTiled(date,
                            DateEditorScreen.fieldYear,
                            window);
            if  (f.date != null)
                startItem.invalidate();
        }
        
        if  (f.fieldFormat == 1 || f.fieldFormat == 3)   {
            Rect    time  = new Rect(endItem.getLayout());
            time.expand(2);
            host.drawTiled(time,
                            DateEditorScreen.fieldYear,
                            window);
            if  (f.date != null)
                endItem.invalidate();
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public boolean  processEvent(int direction, int keys,
                                 int repeats, int[] active) {
        DateField f         = (DateField) host.getItemState().getData();
        boolean is_handled  = false;
        
        // Direction 0 starts navigation with focus on endItem.
        switch (direction) {
            case 0:
                navigating  = true;
                is_handled  = true;
                focusIndex  = 0;
                break;
            case Canvas.UP:
                // While navigating, UP moves from startItem to endItem only in format 3, where
                // startItem is the lower row; in every other case it returns false.
                if  (navigating) {
                    if  (focusIndex == 1 && f.fieldFormat == 3) {
                        focusIndex  = 0;
                        is_handled  = true;
                    }
                } else {
                    // Not navigating yet this entry cycle... Enable the nav'
                    // and pick the field to focus ...
                    navigating  = true;
                    // The first UP of an entry cycle focuses startItem, except in format 1, which
                    // uses only endItem.
                    focusIndex  = f.fieldFormat == 1 ?
                                  0 : 1;
                    is_handled = true;
                }
                break;
            case Canvas.DOWN:
                if  (navigating) {
                    // DOWN mirrors UP and only moves from endItem down to startItem in format 3.
                    if  (focusIndex == 0 && f.fieldFormat == 3) {
                        focusIndex  = 1;
                        is_handled  = true;
                    }
                } else {
                    // Not navigating yet this entry cycle... Enable the nav'
                    // and pick the field to focus ...
                    navigating  = true;
                    // The first DOWN focuses endItem, except in format 2, which uses only
                    // startItem.
                    focusIndex  = f.fieldFormat == 2 ?
                                  1 : 0;
                    is_handled = true;
                }
                break;
            case Canvas.LEFT:
                // Sideways keys step the focused unit, commit the new date to the host and notify
                // it, and always count as handled.
                retreatValue(focusIndex);
                host.commitDate(f.date);
                host.notifyChanged();
                is_handled  = true;
                break;
            case Canvas.RIGHT:
                advanceValue(focusIndex);
                host.commitDate(f.date);
                host.notifyChanged();
                is_handled  = true;
                break;
            default:
                if  (LcduiLog.isEnabled(LogLevel.WARN))
                    LcduiLog.loggerService.log(this.getClass().getName(), "?",
                                        "DFD-MV::traverse--" +
                                        "(Cannot Handle direction:" +
                                        direction + ")\n");
        }
        // The active bounds are filled whether or not the event was handled.
        host.fillBounds(active);
        return  is_handled;
    }
    
    private void    advanceValue(int focusIndex)    {
        DateField f         = (DateField) host.getItemState().getData();
        // A null date becomes the current time instead of being stepped.
        if  (f.date == null)
             f.date         = new Date();
        else if (focusIndex == 0) {
                 // A day step is a fixed 86,400,000 ms (24 * 60 * 60000), which fits in an int.
                 f.date     = new Date(f.date.getTime() + (24 * 60 * 60000));
        } else {
            calendar.setTime(f.date);
            // Minute steps wrap within the same date: 23:59 becomes 00:00 of that same date, and
            // any other time gains 60,000 ms.
            if  (calendar.get(Calendar.MINUTE)      == 59 &&
                 calendar.get(Calendar.HOUR_OF_DAY) == 23)  {
                 calendar.set(Calendar.MINUTE, 0);
                 calendar.set(Calendar.HOUR_OF_DAY, 0);
                 f.date             = calendar.getTime();
            } else
                 f.date             = new Date(f.date.getTime() + 60000);
        }
    }
    
    private void    retreatValue(int focusIndex)    {
        DateField f         = (DateField) host.getItemState().getData();
        if  (f.date == null)
             f.date         = new Date();
        else if (focusIndex == 0) {
                 f.date     = new Date(f.date.getTime() - (24 * 60 * 60000));
        } else {
            calendar.setTime(f.date);
            // Mirrors advanceValue: 00:00 becomes 23:59 of the same date, and any other time loses
            // 60,000 ms.
            if  (calendar.get(Calendar.MINUTE)      == 0 &&
                 calendar.get(Calendar.HOUR_OF_DAY) == 0)   {
                 calendar.set(Calendar.MINUTE, 59);
                 calendar.set(Calendar.HOUR_OF_DAY, 23);
                 f.date             = calendar.getTime();
            } else
                 f.date             = new Date(f.date.getTime() - 60000);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void moveUp()            {}
    @Override
    public void moveDown()          {}
    @Override
    public void activate()          { navigating = false; }
    
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void pressKey(int key)   {}
    @Override
    public void releaseKey(int key) {}
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void onPointerUp(Point p, boolean action) {
        handlePointer(p, action, true);
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void onPointerDrag(Point p, boolean action) {
        handlePointer(p, action, false);
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void onPointerDown(Point p) {
        // A press on a usable row focuses it and asks the host to open that field; presses
        // elsewhere do nothing.
        DateField f = (DateField) host.getItemState().getData();
        
        Rect    startBounds = startItem.getBounds();
        Rect    endBounds   = endItem.getBounds();
        
        if  ((f.fieldFormat == 2 ||
              f.fieldFormat == 3) && startBounds.contains(p)) {
            focusIndex  = 1;
            host.setFieldAndOpen(focusIndex);
        } else if   ((f.fieldFormat == 1 ||
                      f.fieldFormat == 3) && endBounds.contains(p)) {
            focusIndex  = 0;
            host.setFieldAndOpen(focusIndex);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    
    private void handlePointer(Point p, boolean action, boolean release) {
        DateField f = (DateField) host.getItemState().getData();
        
        Rect    startBounds = startItem.getBounds();
        Rect    endBounds   = endItem.getBounds();
        
        boolean needs_paint = false;
        
        // A hit on a usable row only moves the focus and repaints.
        if  ((f.fieldFormat == 2 || f.fieldFormat == 3)
            && startBounds.contains(p)) {
            focusIndex  = 1;
            needs_paint = true;
        } else if   ((f.fieldFormat == 1 || f.fieldFormat == 3)
            && endBounds.contains(p)) {
            focusIndex  = 0;
            needs_paint = true;
        } else if   (action || release) {
        } else if   (focusIndex == 1)   {
            // This branch is reached only by a drag without action outside both rows. The focused
            // row's isRightOf and isLeftOf tests against p choose between one step forward and one
            // step back.
            if  (startBounds.isRightOf(p)) {
                advanceValue(1);
                needs_paint = true;
            } else if   (startBounds.isLeftOf(p)) {
                retreatValue(1);
                needs_paint = true;
            }
        } else {
            if  (endBounds.isRightOf(p)) {
                advanceValue(0);
                needs_paint = true;
            } else if   (endBounds.isLeftOf(p)) {
                retreatValue(0);
                needs_paint = true;
            }
        }
        
        // Pointer steps only repaint; the key path in processEvent also calls commitDate and
        // notifyChanged.
        if  (needs_paint)
            host.refresh();
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void setDate(Date date) {
        // On null, the calendar keeps its previous time and both rows show a fixed placeholder.
        if  (date != null)
            calendar.setTime(date);
        
        String  startStr = null;
        String  endStr   = null;
        
        if (date == null) {
            startStr = "VALUE NOT SET";
            endStr   = "VALUE NOT SET";
        } else {
            startStr = DateTimeFormat.formatDateTime(calendar, false, true);
            endStr   = DateTimeFormat.formatDate(calendar, true);
        }
        
        // Both rows are widened to the wider measured text but never narrowed, so their widths
        // only grow across calls.
        int startW = startItem.getFont().measure(startStr).getX();
        int endW   = endItem.getFont().measure(endStr).getX();
        
        int width  = startW > endW ? startW : endW;
        
        Rect bounds = startItem.getBounds();
        if  (bounds.getWidth() < width)  {
            bounds.setWidth(width);
            startItem.setBounds(bounds);
        }
        
        bounds = endItem.getBounds();
        if  (bounds.getWidth() < width) {
            bounds.setWidth(width);
            endItem.setBounds(bounds);
        }
        startItem.setText(startStr);
        endItem.setText(endStr);
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void finish() {}
    ///////////////////////////////////////////////////////////////////////////
    
    
    final DateEditorScreen      host;
    
    private TextItem            dateItem, startItem, endItem;
    private IconItem            startArrow, endArrow;
    private Calendar            calendar;
    /**
     * A value of 1 selects startItem with minute steps, and 0 selects endItem with day steps.
     */
    int                         focusIndex;
    /**
     * Set once UP, DOWN or direction 0 has chosen a row in the current entry cycle; activate
     * clears it.
     */
    private boolean             navigating;
}
