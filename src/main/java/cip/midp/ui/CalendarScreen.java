/*
 * Edits a DateField's date as a month grid drawn inside a DateEditorScreen. createItems reads the
 * field's date into three calendars: selectedCalendar marks one day, currentCalendar is the cursor
 * that keys, pointer and typed digits move, and workCalendar is scratch space for walking the
 * grid. setViewport must run before paintLayer, and paintLayer before selectDayAt, because
 * selectDayAt maps a tap through the gridArea bounds and the gridStartMillis that paintLayer
 * stores. Each move updates currentCalendar and shows its long text through host.showMessage, and
 * finish writes currentCalendar back into the field.
 */
package cip.midp.ui;

import cip.display.Drawable;
import cip.display.IconItem;
import cip.display.ModeView;
import cip.display.NativeFont;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.TextItem;
import cip.display.Widget;
import cip.core.DateTimeFormat;
import cip.logger.LogLevel;
import cip.midp.midlet.MidletInfo;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemThreadGroup;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;

/** Calendar editor mode implementation.
 */
class CalendarScreen implements EditorMode {
    ///////////////////////////////////////////////////////////////////////////
    
    /** Initializes the calendar editor with references to the host screen. */
    CalendarScreen(DateEditorScreen host) {
        this.host = host;
        arrowDrawable   = ((ModeView) ViewHolder.instance.getModeView()).arrowDrawable;
        todayDrawable   = ((ModeView) ViewHolder.instance.getModeView()).todayDrawable;
        selectionDrawable = ((ModeView) ViewHolder.instance.getModeView()).selectionDrawable;
        
        // Grid cells are the today marker's size plus one pixel, and paintLayer draws that marker
        // at offset (1,1) inside its cell.
        cellWidth       = todayDrawable.getWidth()+1;
        cellHeight      = todayDrawable.getHeight()+1;
        normalFont      = cip.display.Skin.titleFont;
        headerFont      = cip.display.Skin.monospaceSmallFont;
        // Column headings start on Sunday, matching paintLayer, which starts each row at
        // DAY_OF_WEEK 1.
        weekdayLabels   = new String[] {"S", "M", "T", "W", "T", "F", "S"};
        
        // Items stay null until createItems runs, and dispose skips null entries, so dispose can
        // be called before that.
        monthTitleItem  = null;
        weekdayItem     = null;
        dayItem         = null;
        
        prevButton      = null;
        nextButton      = null;
        gridArea        = null;
        
        typedDigits     = "";
        
        // The listener exists from the start, but the queue it is bound to is only created by
        // getTimer on the first digit key.
        timerListener   = new DayEntryTimer(this);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // UI Components ...
    
    private final Drawable  arrowDrawable, todayDrawable, selectionDrawable;
    private final int       cellWidth, cellHeight;
    private final NativeFont normalFont, headerFont;
    private final String [] weekdayLabels;
    
    private TextItem        monthTitleItem, weekdayItem, dayItem;
    private IconItem        prevButton, nextButton, gridArea;
    private Calendar        selectedCalendar, workCalendar;
    Calendar                currentCalendar;
    private long            gridStartMillis;
    String                  typedDigits;
    
    ///////////////////////////////////////////////////////////////////////////
    // Editor mode interface methods ...
    
    /** Creates widget items for the calendar display components. */
    public Widget[] createItems() {
        // The title text is replaced on every paintLayer, so the initial string only shows until
        // the first paint.
        monthTitleItem  = new TextItem(host, null,
                            ItemView.emptyInsets, "August 2007",
                            2, 2,
                            cip.display.Color.DEFAULT,
                            normalFont);
        
        // weekdayItem and dayItem are single items that paintLayer re-labels and moves cell by
        // cell, instead of one item per cell.
        weekdayItem     = new TextItem(host, null,
                            ItemView.emptyInsets, weekdayLabels[0],
                            2, 2,
                            cip.display.Skin.infoColor,
                            headerFont);
        
        dayItem         = new TextItem(host, null,
                            ItemView.emptyInsets, "",
                            2, 2,
                            cip.display.Skin.infoColor,
                            headerFont);
        
        // The previous and next buttons reuse the host's fieldHour and fieldMinute drawables and
        // are sized to them.
        prevButton      = new IconItem(host, null,
                            new Rect(0, 0,
                                     DateEditorScreen.fieldHour.getWidth(),
                                     DateEditorScreen.fieldHour.getHeight()),
                            null, DateEditorScreen.fieldHour,
                            Point.ZERO);
        
        nextButton      = new IconItem(host, null,
                            new Rect(0, 0,
                                     DateEditorScreen.fieldMinute.getWidth(),
                                     DateEditorScreen.fieldMinute.getHeight()),
                            null, DateEditorScreen.fieldMinute,
                            Point.ZERO);
        
        gridArea        = new IconItem(host, null,
                            new Rect(0, 0,
                                     arrowDrawable.getWidth(),
                                     arrowDrawable.getHeight()),
                            null, arrowDrawable, Point.ZERO);
        
        // Use the date & format from the edit item... if it had a date at all ...
        DateField   f            = (DateField)
                                    host.
                                        getItemState().getData();
        // The host's item data must be a DateField. A null date falls back to the current time,
        // truncated for the field's time zone and format.
        Date        selectedDate = f.date;
        
        if  (selectedDate == null)
            selectedDate = DateEditorScreen.truncateDate(f.timeZone, new Date(), f.fieldFormat);
        
        // All three calendars come from host.getCalendar. Selected and current both start at the
        // field's date, so the mark and the cursor coincide until the cursor moves.
        selectedCalendar    = host.getCalendar();
        workCalendar        = host.getCalendar();
        currentCalendar     = host.getCalendar();
        
        selectedCalendar.setTime(selectedDate);
        currentCalendar.setTime(selectedDate);
        
        return new Widget [] {monthTitleItem, weekdayItem, dayItem,
                              prevButton, nextButton, gridArea};
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void setOffsets(final int cursorX, int maxY)   {
        DateField f     = (DateField) host.
                                        getItemState().getData();
        // Both X values get cursorX and both Y values get maxY, with no clamping.
        f.offsetX       = cursorX;
        f.cursorX       = cursorX;
        f.scrollY       = maxY;
        f.cursorY       = maxY;
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public int getCursor(int scrollY) {
        DateField   f       = (DateField) host.
                                            getItemState().getData();
        // The scrollY argument is ignored; the result is whatever setOffsets last stored.
        return f.cursorY;
    }
    ///////////////////////////////////////////////////////////////////////////
    
    /** Lays out the calendar grid & navigation arrows within the viewport.
        Receives: viewport - visible region in the host screen.
     */
    @Override
    public void setViewport(Rect viewport) {
        // The grid takes the arrow drawable's size, is centred by (viewport width - grid width) /
        // 2 and ends 5 pixels above the viewport bottom. For example, a viewport width of 176 and
        // a grid width of 140 give x = 18.
        Rect    gridBounds      = new Rect(viewport);
        gridBounds.setWidth(arrowDrawable.getWidth());
        gridBounds.setHeight(arrowDrawable.getHeight());
        gridBounds.setX((viewport.getWidth() - arrowDrawable.getWidth()) / 2);
        gridBounds.setY(viewport.getBottom() - arrowDrawable.getHeight() - 5);
        
        gridArea.setBounds(new Rect(gridBounds));
        
        gridBounds.setWidth(cellWidth);
        gridBounds.setHeight(cellHeight);
        
        // dayItem starts as one cell at the grid's top-left, and paintLayer moves it from there.
        dayItem.setBounds(new Rect(gridBounds));
        
        gridBounds.setWidth(cellWidth);
        // weekdayItem is one cell wide, as tall as its text, and sits directly above the grid.
        gridBounds.setHeight(weekdayItem.getTextSize().getY());
        gridBounds.translateY(-weekdayItem.getTextSize().getY());
        
        weekdayItem.setBounds(new Rect(gridBounds));
        
        // The month title fills the band from the viewport top down to the weekday row.
        gridBounds      = new Rect(viewport);
        gridBounds.setHeight(weekdayItem.getBounds().getY() - gridBounds.getY());
        
        monthTitleItem.setBounds(new Rect(gridBounds));
        
        // The previous button is centred on the first column horizontally and on the title band
        // vertically.
        gridBounds.setX(gridArea.getBounds().getX() + cellWidth / 2 -
                        DateEditorScreen.fieldHour.getWidth() / 2);
        gridBounds.setWidth(DateEditorScreen.fieldHour.getWidth());
        
        gridBounds.translateY((gridBounds.getHeight() - 
                               DateEditorScreen.fieldHour.getHeight()) / 2);
        
        prevButton.setBounds(new Rect(gridBounds));
        
        // The next button keeps that vertical position and is centred on the last column, measured
        // back from the grid's right edge.
        gridBounds.setX(gridArea.getBounds().getRight() - cellWidth / 2 -
                        DateEditorScreen.fieldMinute.getWidth() / 2);
        
        nextButton.setBounds(new Rect(gridBounds));
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void paintLayer(RootWindow   window,
                           Rect         bounds,
                           Rect         clip) {
        // The background is tiled first so that the markers and labels drawn afterwards stay on
        // top.
        host.backgroundPainter.paintTiled(bounds, window.getCanvas(),
                                     bounds.getOrigin(), Point.ZERO, clip, 0);
        
        gridArea.setVisible(false);
        
        Point   pos     = gridArea.getPosition();
        
        weekdayItem.setPosition(pos);
        
        // Seven headings are stamped with the one item, which moves right by cellWidth after each
        // label.
        for (int i=0; i < weekdayLabels.length; i++) {
            weekdayItem.setText(weekdayLabels[i]);
            weekdayItem.setVisible(false);
            weekdayItem.moveBy(cellWidth, 0);
        }
        
        // The title shows the month and year of the cursor, not of the selected day.
        monthTitleItem.setText(DateTimeFormat.getMonthName(currentCalendar.get(Calendar.MONTH)) +
                               " " + currentCalendar.get(Calendar.YEAR));
        monthTitleItem.setVisible(false);
        prevButton.setVisible(false);
        nextButton.setVisible(false);
        
        // workCalendar copies the cursor, including its time of day, and is set to the 1st of that
        // month.
        workCalendar.setTime(currentCalendar.getTime());
        workCalendar.set(Calendar.DATE, 1);
        
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. For example, if the 1st is a Wednesday (4), the
        // step below goes back 3 days, so the first cell is the Sunday before.
        int     weekdayIndex    = workCalendar.get(Calendar.DAY_OF_WEEK);
        
        // Step back to the first day of the week containing the 1st.
        workCalendar.add(Calendar.DATE, -(weekdayIndex - 1));
        
        // This is the time of the first cell. selectDayAt counts taps from it, so it is only valid
        // after a paint.
        gridStartMillis = workCalendar.getTime().getTime();
        
        // dayItem is reset to the top-left cell on each paint, because the loops below leave it
        // moved.
        dayItem.setBounds(new Rect(gridArea.getBounds().getX(), gridArea.getBounds().getY(),
                                   cellWidth, cellHeight));
        
        // Six rows of seven cells cover any month, since 31 days starting on a Saturday span
        // exactly six weeks. Cells outside the month show days of the neighbouring months.
        for (int i=0; i < 6; i++) {
            for (int j=0; j < 7; j++) {
                // The selection marker needs both the day of year and the year to match the
                // selected date.
                if  (workCalendar.get(Calendar.DAY_OF_YEAR) ==
                     selectedCalendar.get(Calendar.DAY_OF_YEAR)
                &&  workCalendar.get(Calendar.YEAR) ==
                    selectedCalendar.get(Calendar.YEAR)) {
                    selectionDrawable.draw(window.getCanvas(),
                                           dayItem.getLayout().getOrigin());
                }
                
                // Cells in the cursor's month are drawn in the default color and the rest are
                // muted. The today drawable marks the cell whose date equals the cursor's.
                if  (workCalendar.get(Calendar.MONTH) ==
                        currentCalendar.get(Calendar.MONTH)) {
                    if  (workCalendar.get(Calendar.DATE) ==
                         currentCalendar.get(Calendar.DATE)) {
                        todayDrawable.draw(window.getCanvas(),
                                           dayItem.getLayout().getOrigin().
                                                translate(1, 1));
                    }
                    dayItem.setColor(cip.display.Color.DEFAULT);
                } else {
                    dayItem.setColor(cip.display.Color.MUTED);
                }
                
                dayItem.setText(Integer.toString(workCalendar.get(Calendar.DATE)));
                
                dayItem.setVisible(false);
                dayItem.moveBy(cellWidth, 0);
                
                // The step is one calendar day, so each cell keeps the time of day of
                // currentCalendar.
                workCalendar.add(Calendar.DATE, 1);
            }
            // After seven cells, the item moves back seven cell widths and down one row.
            dayItem.moveBy(-7 * cellWidth, cellHeight);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void finish() {
        DateField   f   = (DateField) host.
                                        getItemState().getData();
        // Writes back the cursor date with the time of day it carries, not the selected date.
        f.date          = currentCalendar.getTime();
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void moveUp()            { shiftDays(-1); host.refresh(); }
    @Override
    public void moveDown()          { shiftDays(1);  host.refresh(); }
    @Override
    public void activate()          {}
    
    @Override
    public boolean processEvent(int direction, int keys,
                                int repeats, int[] active) {
        // Sideways directions step the cursor by one day and vertical ones by a week. Any other
        // direction is only logged.
        switch (direction) {
            case Canvas.LEFT  :   shiftDays(-1); break;
            case Canvas.RIGHT :   shiftDays(1);  break;
            case Canvas.UP    :   shiftDays(-7); break;
            case Canvas.DOWN  :   shiftDays(7);  break;
            default:
                if  (LcduiLog.isEnabled(LogLevel.WARN))
                    LcduiLog.loggerService.log(this.getClass().getName(), "?",
                                        "DFD-DEV::traverse--" +
                                        "(Cannot Handle direction:" +
                                        direction + ")\n");
                break;
        }
        // The event is always reported as handled, after the host fills the active bounds.
        host.fillBounds(active);
        return  true;
    }
    
    private void shiftDays(int shift) {
        // DATE can leave its range here, for example 0 when stepping back from the 1st, so the
        // result depends on the Calendar's leniency.
        setCalendarField(Calendar.DATE, currentCalendar.get(Calendar.DATE) + shift);
        // Any partly typed day number is dropped after a move.
        typedDigits = "";
    }
    //////////////////////////////////////////////////////////////////////////
    
    @Override
    public void pressKey(int key)   {}
    
    private TimerEvents             timerListener;
    private ScheduledTask           timerHandle;
    private PollTimer               keyTimeout;
    
    /**
     * The queue is created on first use from the current thread's MIDlet, so this must run on a
     * thread whose group is a SystemThreadGroup.
     */
    private ScheduledTask getTimer() {
        if  (timerHandle == null)
            timerHandle =
                (ScheduledTask) ((MidletInfo) ((SystemThreadGroup)
                    Thread.currentThread().getThreadGroup()).
                        getMidlet()).queue.
                            createMessageQueue(new TimerMessageSink(timerListener),
                                     TimerEvents.TIMER_FAMILY);
        return  timerHandle;
    }
    
    /**
     * Cancels the pending digit timeout and destroys the queue, then clears both fields so that
     * getTimer builds a new queue next time.
     */
    final void releaseTimer() {
        if  (timerHandle != null) {
            keyTimeout.cancel();
            ((MidletInfo) ((SystemThreadGroup)
                Thread.currentThread().getThreadGroup()).getMidlet()).
                    queue.destroyQueue(timerHandle);
            timerHandle     = null;
            keyTimeout      = null;
        }
    }
    
    @Override
    public void releaseKey(int key) {
        // Key code 35 moves the cursor one month forward and 42 one month back, repainting after
        // each.
        if  (key == 35)      {
            setCalendarField(Calendar.MONTH,
                             currentCalendar.get(Calendar.MONTH) + 1);
            host.refresh();
        } else if   (key == 42)     {
            setCalendarField(Calendar.MONTH,
                             currentCalendar.get(Calendar.MONTH) - 1);
            host.refresh();
        } else if   (key >= '0' && key <= '9')  {
            // Wait for another digit only while it could still form a valid day.
            typedDigits = typedDigits + (char) key;
            // In a 31-day month, typing '3' gives 30 <= 31 and waits for a second digit; '4' gives
            // 40 > 31 and fires at once; '31' gives 310 and fires at once.
            if  (Integer.parseInt(typedDigits) * 10
                    <= currentCalendar.getActualMaximum(Calendar.DATE))   {
                // The first wait creates a one-shot 1000 ms PollTimer, and later digits restart
                // that same timer.
                if  (keyTimeout == null)
                    keyTimeout  =
                        new PollTimer(getTimer(), 1000L, 1,
                                      this.toString() + ".processKeyUp");
                else
                    keyTimeout.restart(1000L, 1);
            } else {
                // No further digit can form a valid day, so the listener is called straight away
                // and any pending timeout is cancelled.
                timerListener.timerFired(keyTimeout);
                if  (keyTimeout != null)
                    keyTimeout.cancel();
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void onPointerUp(Point p, boolean action) {
        // Releasing over the grid moves the cursor to that cell and repaints.
        if  (gridArea.getBounds().contains(p))  {
            selectDayAt(p);
            host.refresh();
        }
    }
    
    @Override
    public void onPointerDown(Point p) {
        // Pressing on the grid selects the cell and leaves edit mode at once.
        if  (gridArea.getBounds().contains(p))  {
            selectDayAt(p);
            host.exitEditMode();
        }
    }
    
    @Override
    public void onPointerDrag(Point p, boolean action) {
        // Dragging over the grid follows the pointer. Over a button it moves one month per drag
        // event, so a long drag over a button can move several months.
        if  (gridArea.getBounds().contains(p))  {
            selectDayAt(p);
            host.refresh();
        } else if   (prevButton.getBounds().contains(p))    {
            setCalendarField(Calendar.MONTH, 
                             currentCalendar.get(Calendar.MONTH) - 1);
            host.refresh();
        } else if   (nextButton.getBounds().contains(p))    {
            setCalendarField(Calendar.MONTH,
                             currentCalendar.get(Calendar.MONTH) + 1);
            host.refresh();
        }
    }
    
    public void selectDayAt(Point p) {
        // The point is made relative to the grid: column = x / cellWidth and row = y / cellHeight.
        // With 20x16 cells, (45, 35) gives column 2 and row 2, so 2 + 2 * 7 = 16 days after
        // gridStartMillis.
        p.translate(- gridArea.getBounds().getX(),
                    - gridArea.getBounds().getY());
        
        long    cellsShifted    = p.getX() / cellWidth +
                                  p.getY() / cellHeight * 7;
        
        workCalendar.setTime(new Date(gridStartMillis));
        workCalendar.add(Calendar.DATE, (int) cellsShifted);
        
        // The whole cursor time is replaced by the cell's time, which keeps the time of day from
        // the paint walk.
        setCalendarDate(workCalendar.getTime());
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Class methods: helpers ...
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void setDate(Date    date) {
        DateField   f       = (DateField) host.getItemState().getData();
        // The date is marked as selected (today when it is null), while the cursor moves to today,
        // not to that date.
        Date        today   = DateEditorScreen.truncateDate(f.timeZone,
                                                            new Date(),
                                                            f.fieldFormat);
        
        if  (date == null)  date    = today;
        
        selectedCalendar.setTime(date);
        setCalendarDate(today);
        
        typedDigits         = "";
        host.refresh();
    }
    
    /**
     * Sets one cursor field and shows the new long text. Callers pass raw sums such as MONTH + 1.
     */
    public void setCalendarField(int id, int value) {
        currentCalendar.set(id, value);
        host.showMessage(formatDate(currentCalendar.getTime()));
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    public void     setCalendarDate(Date date) {
        currentCalendar.setTime(date);
        host.showMessage(formatDate(currentCalendar.getTime()));
    }
    ///////////////////////////////////////////////////////////////////////////
    
    private String formatDate(Date  date) {
        // Builds the full month name, then " 5, " and the year for the 5th. An empty month name or
        // a null date gives an empty string.
        StringBuffer    buf     = new StringBuffer();
        
        if  (null != date)  {
            // Formats through a calendar obtained from host.getCalendar rather than through the
            // editing calendars.
            Calendar    c       = host.getCalendar();
            
            c.setTime(date);
            
            buf.append(DateTimeFormat.getFullMonthName(c.get(Calendar.MONTH)));
            
            if  (buf.length() > 0)
                buf.append(" ").
                    append(c.get(Calendar.DAY_OF_MONTH)).
                    append(", ").
                    append(c.get(Calendar.YEAR));
        }
        
        return  buf.toString();
    }
    ///////////////////////////////////////////////////////////////////////////
    
    final DateEditorScreen host;

    /** Releases the calendar's items. */
    public void dispose() {
        // Null items are skipped, so this works before createItems has run.
        Widget[] items = { monthTitleItem, weekdayItem, dayItem, prevButton, nextButton, gridArea };
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null)
                items[i].dispose();
        }
    }
}
