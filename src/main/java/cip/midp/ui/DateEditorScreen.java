/*
 * Edits a date field through three EditorMode objects and forwards keys, pointer events, layout,
 * painting and commands to whichever one is active. The picker mode is the resting mode. okCommand
 * or setFieldAndOpen switches to the keypad mode when the picker's focusIndex is 1 and to the
 * calendar screen otherwise, marks the DateField as editing and sets its owner's title.
 * exitEditMode, run for clearCommand, finishes the active mode and reloads the picker with the
 * field's date; commitAndExit, run for cancelCommand, returns to the picker without either step.
 * Both paths restore the saved cursor position and notify the item, and the date itself lives in
 * the DateField of the item state.
 */
package cip.midp.ui;

import app.AppEvent;
import app.InputMode;
import app.KeyedValue;
import app.PromptListener;
import cip.comp.ListItemState;
import cip.display.Drawable;
import cip.display.Widget;
import cip.display.ModeView;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.l10n.LocalizedStrings;
import cip.sys.SystemManager;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateEditorScreen extends ItemView {
    /**
     * These icons are read from ViewHolder.instance when the class initialises, so that holder
     * must already be set by then.
     */
    static final Drawable fieldYear = ((ModeView)ViewHolder.instance.getModeView()).yearIcon;
    static final Drawable fieldMonth = ((ModeView)ViewHolder.instance.getModeView()).monthIcon;
    static final Drawable fieldDay = ((ModeView)ViewHolder.instance.getModeView()).dayIcon;
    static final Drawable fieldHour = ((ModeView)ViewHolder.instance.getModeView()).hourIcon;
    static final Drawable fieldMinute = ((ModeView)ViewHolder.instance.getModeView()).minuteIcon;
    private final AppEvent okCommand = new AppEvent(LocalizedStrings.getString(585), true, 0, null);
    private final AppEvent clearCommand = new AppEvent(LocalizedStrings.getString(1097), true, 0, null);
    private final AppEvent cancelCommand = new AppEvent(LocalizedStrings.getString(586), true, 0, null);
    private final AppEvent prevCommand = new AppEvent("<", true, 0, null);
    private final AppEvent nextCommand = new AppEvent(">", true, 0, null);
    /**
     * Shown while a keypad or calendar mode is active; selectCommands, holding only okCommand, is
     * shown while the picker is active.
     */
    private final AppEvent[] editCommands = new AppEvent[] {
        clearCommand, prevCommand, nextCommand, cancelCommand
    };
    private final AppEvent[] selectCommands = new AppEvent[] {
        okCommand, null, null, null
    };
    /**
     * Receives every forwarded call; it is pickerMode except between entering and leaving edit
     * mode.
     */
    private EditorMode activeMode;
    private DateTimeEditor pickerMode;
    private TimeEditor keypadMode;
    private CalendarScreen digitMode;
    /**
     * Y position of the owner's bounds, saved on entering edit mode and restored as the owner's
     * selection on leaving it.
     */
    private int savedCursorY;
    /** set while a date in the picker is selected */
    private boolean dateSelected;
    private final PromptListener messageService;
    private KeyedValue currentMessage;
    /** The highlight of the mode: the active field is painted with it. */
    Drawable highlight;
    /** Paints the active field (the mode's highlight). */
    Drawable painter;
    /** Paints the editors' backgrounds (the mode's background). */
    Drawable backgroundPainter;
    
    public DateEditorScreen(String title, ListItemState item, AppEvent returnTo) {
        super(title, item, returnTo);
        highlight = ((ModeView)displayMode).highlight;
        painter = highlight;
        backgroundPainter = ((ModeView)displayMode).background;
        // Notification service looked up once from the SystemManager registry and used by
        // showMessage and hideMessage.
        messageService = (PromptListener)SystemManager.getRegisteredInterface(PromptListener.class).getInterface(PromptListener.class);
    }
    
    /**
     * All three modes are built here and their widgets are joined in the order picker, keypad,
     * calendar; with 3, 2 and 4 widgets they start at offsets 0, 3 and 5 of a 9-element array.
     */
    @Override
    protected Widget[] createParts() {
        pickerMode = new DateTimeEditor(this);
        keypadMode = new TimeEditor(this);
        digitMode = new CalendarScreen(this);
        activeMode = pickerMode;
        Widget[] dateItems = pickerMode.createItems();
        Widget[] hourItems = keypadMode.createItems();
        Widget[] minuteItems = digitMode.createItems();
        Widget[] allItems = new Widget[dateItems.length + hourItems.length + minuteItems.length];
        int offset = 0;
        System.arraycopy(dateItems, 0, allItems, offset, dateItems.length);
        offset += dateItems.length;
        System.arraycopy(hourItems, 0, allItems, offset, hourItems.length);
        offset += hourItems.length;
        System.arraycopy(minuteItems, 0, allItems, offset, minuteItems.length);
        return allItems;
    }
    
    @Override
    protected void startAt(int x, int y) {
        activeMode.setOffsets(x, y);
    }
    
    @Override
    protected int getExtent(int state) {
        return activeMode.getCursor(state);
    }
    
    @Override
    protected void setArea(Rect area) {
        activeMode.setViewport(area);
    }
    
    @Override
    public void paintInto(RootWindow vg, Rect field, Rect area) {
        // After the active mode paints, the DateField's callback runs, so it fires on every paint.
        activeMode.paintLayer(vg, field, area);
        ((DateField)getItemState().getData()).callback.onAction();
    }
    
    @Override
    protected boolean handleKeys(int type, int keyEvent, int altStatus, int[] fieldIndexes) {
        return activeMode.processEvent(type, keyEvent, altStatus, fieldIndexes);
    }
    
    @Override
    protected void onInit() {
        activeMode.activate();
    }
    
    /**
     * Only a Date selection is loaded into the active mode, sets dateSelected and triggers
     * activate(null); anything else, null included, clears dateSelected.
     */
    @Override
    protected void clearActivated(Object selection) {
        if(selection instanceof Date) {
            activeMode.setDate((Date)selection);
            dateSelected = true;
            activate(null);
        } else
            dateSelected = false;
    }
    
    /**
     * A tap starts a pointer action in the mode, a press continues it as a drag and a release ends
     * it, with the success flag passed on as the direction argument.
     */
    @Override
    protected void onPointerTap(Point p) {
        activeMode.onPointerDown(p);
    }
    
    @Override
    protected void onPointerPress(Point p, boolean success) {
        activeMode.onPointerDrag(p, success);
    }
    
    @Override
    protected void onPointerRelease(Point p, boolean success) {
        activeMode.onPointerUp(p, success);
    }
    
    /**
     * Key show and hide events arrive as press and release of the key's value.
     */
    @Override
    protected void onShow(InputMode key) {
        activeMode.pressKey(key.getValue());
    }
    
    @Override
    protected void onHide(InputMode key) {
        activeMode.releaseKey(key.getValue());
    }
    
    /**
     * Focus on the picker opens edit mode unless it is already open; focus while another mode is
     * active leaves edit mode.
     */
    @Override
    protected void onFocus() {
        if(activeMode == pickerMode) {
            if(!isEditing())
                enterEditMode();
        } else
            exitEditMode();
    }
    
    @Override
    protected AppEvent[] getSubApps() {
        return activeMode == pickerMode ? selectCommands : editCommands;
    }
    
    /**
     * ok, clear and cancel report the command as handled; prev and next move the active mode but
     * still return false, as does any unknown command.
     */
    @Override
    protected boolean isInteractive(AppEvent command) {
        boolean handled = false;
        if(command == okCommand) {
            enterEditMode();
            handled = true;
        } else if(command == clearCommand) {
            exitEditMode();
            handled = true;
        } else if(command == cancelCommand) {
            commitAndExit();
            handled = true;
        } else if(command == prevCommand)
            activeMode.moveUp();
        else if(command == nextCommand)
            activeMode.moveDown();
        return handled;
    }
    
    /**
     * The cursor position is saved before the mode swap so both exit paths can restore it.
     */
    private void enterEditMode() {
        savedCursorY = ((Rect)getOwnerBounds().bounds).getY();
        if(pickerMode.focusIndex == 1)
            activeMode = keypadMode;
        else
            activeMode = digitMode;
        DateField data = (DateField)getItemState().getData();
        data.owner.setTitleText(data.label == null ? "" : data.label);
        activeMode.setDate(data.date);
        data.editing = true;
        runAction();
    }
    
    /**
     * Choosing a field before opening decides the mode: index 1 opens the keypad mode, any other
     * index the calendar screen.
     */
    void setFieldAndOpen(int fieldIndex) {
        pickerMode.focusIndex = fieldIndex;
        enterEditMode();
    }
    
    /**
     * finish runs before activeMode is reset, so it reaches the mode being left; the picker then
     * gets the field's current date.
     */
    protected void exitEditMode() {
        hideMessage();
        activeMode.finish();
        DateField data = (DateField)getItemState().getData();
        data.editing = false;
        activeMode = pickerMode;
        data.owner.setTitleText((String)null);
        pickerMode.setDate(data.date);
        dateSelected = false;
        data.owner.setCurrentItem(this, false);
        data.owner.setSelection(savedCursorY);
        data.item.notifyStateChanged();
    }
    
    @Override
    protected void onRemoved() {
        digitMode.dispose();
        super.onRemoved();
    }
    
    /**
     * Unlike exitEditMode, the active mode is neither finished nor asked for its date, and the
     * picker keeps the date it had.
     */
    protected void commitAndExit() {
        hideMessage();
        DateField field = (DateField)getItemState().getData();
        field.editing = false;
        activeMode = pickerMode;
        field.owner.setTitleText((String)null);
        dateSelected = false;
        field.owner.setCurrentItem(this, false);
        field.owner.setSelection(savedCursorY);
        field.item.notifyStateChanged();
    }
    
    /**
     * A null date is returned as null. The switch uses java.util.Calendar field numbers: flags 1
     * zeroes second, minute and hour of day (13, 12, 11), and flags 2 sets month 0, day 1 and year
     * 1970 (2, 5, 1). Milliseconds (14) are zeroed for every flags value, so any other value
     * clears only them.
     */
    public static final Date truncateDate(TimeZone timeZone, Date date, int flags) {
        if(date != null) {
            Calendar calendar;
            if(timeZone == null)
                calendar = Calendar.getInstance();
            else
                calendar = Calendar.getInstance(timeZone);
            calendar.setTime(date);
            // 1 clears the time of day, 2 resets the date to 1 January 1970
            switch(flags) {
            case 1:
                calendar.set(13, 0);
                calendar.set(12, 0);
                calendar.set(11, 0);
                break;
            
            case 2:
                calendar.set(2, 0);
                calendar.set(5, 1);
                calendar.set(1, 1970);
                break;
            }
            calendar.set(14, 0);
            date = calendar.getTime();
        }
        return date;
    }
    
    /**
     * True between enterEditMode and the return to the picker.
     */
    boolean isEditing() {
        return ((DateField)getItemState().getData()).editing;
    }

    /**
     * The picker changed the date: it becomes the field's value.
     */
    void commitDate(Date date) {
        ((DateField)getItemState().getData()).date = date;
    }

    final Calendar getCalendar() {
        // A field without a time zone gets a Calendar in the default zone.
        DateField field = (DateField)getItemState().getData();
        return field.timeZone == null ? Calendar.getInstance() : Calendar.getInstance(field.timeZone);
    }
    
    /**
     * Any notification this screen already shows is dismissed first, so it shows at most one at a
     * time.
     */
    void showMessage(String message) {
        if(currentMessage != null)
            messageService.dismissNotification(currentMessage);
        currentMessage = new KeyedValue(message, 5);
        messageService.showNotification(currentMessage);
    }
    
    /**
     * The reference is cleared after dismissal so a second call does nothing.
     */
    private void hideMessage() {
        if(currentMessage != null) {
            messageService.dismissNotification(currentMessage);
            currentMessage = null;
        }
    }
}
