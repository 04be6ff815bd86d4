/*
 * A time-of-day editing mode for a DateEditorScreen. createItems builds the text fields and
 * spinners, then loads hour, minute and amPm from the field's date through the host's calendar; it
 * must run before every other method here. Arrow events, digit keys and pointer taps edit the
 * field chosen by editPosition (0 hour, 1 minute, 2 AM/PM), and refreshText mirrors the values
 * into the fields. paintLayer draws a centered box with the active field highlighted and the
 * spinner images above and below it. finish writes the values back into the calendar and into
 * DateField.date.
 */
package cip.midp.ui;

import cip.display.Color;
import cip.display.Drawable;
import cip.display.ModeView;
import cip.display.NativeFont;
import cip.display.Point;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.SpinnerItem;
import cip.display.TextItem;
import cip.display.Widget;
import cip.l10n.LocalizedStrings;
import cip.core.DateTimeFormat;
import cip.logger.LogLevel;

import java.util.Calendar;
import java.util.Date;

/**
 * Edits the hour, minute and AM/PM of the screen's date. DateTimeFormat.isDefault() selects 24-hour mode
 * (hour 0-23, no AM/PM field); otherwise 12-hour mode (hour 1-12 plus AM/PM).
 */
class TimeEditor implements EditorMode {

    private final Drawable style;
    private final NativeFont font;
    private TextItem hourField;

    private TextItem colonField;

    private TextItem minuteField;

    private SpinnerItem hourSpinner;
    private SpinnerItem minuteSpinner;

    private Rect editorBounds;
    private TextItem amPmField;
    private Calendar calendar;

    /**
     * hour is kept in display form, 0-23 or 1-12, where 12 means Calendar.HOUR 0. amPm holds
     * Calendar.AM or Calendar.PM.
     */
    private int minute, hour, amPm;
    /**
     * 0 is hour, 1 is minute and 2 is AM/PM; in 24-hour mode it never passes 1.
     */
    private int editPosition;
    /**
     * Holds the digits typed into the active field; it is cleared whenever the field changes or
     * the value is stepped.
     */
    private String inputBuffer;
    final DateEditorScreen host;

    public TimeEditor(DateEditorScreen host) {
        this.host = host;
        style = ((ModeView) ViewHolder.instance.getModeView()).rootStyle;
        font = NativeFont.create("Unicode.font", 24, "normal");
        hourField = null;
        colonField = null;
        minuteField = null;
        amPmField = null;

        hourSpinner = null;
        minuteSpinner = null;

        editPosition = 0;
        inputBuffer = "";
    }


    public Widget[] createItems() {
        hourField = new TextItem(host, null, ItemView.emptyInsets, "00",
                2, 2, Color.textColor, font);

        colonField = new TextItem(host, null, ItemView.emptyInsets, ":",
                2, 2, Color.textColor, font);

        minuteField = new TextItem(host, null, ItemView.emptyInsets, "00",
                0, 2, Color.textColor, font);

        amPmField = new TextItem(host, null, ItemView.emptyInsets, LocalizedStrings.getString(999),
                2, 2, Color.textColor, font);

        // The minute spinner is sized to the fieldDay image and the hour spinner to fieldMonth;
        // paintLayer draws those same images beside the active field.
        minuteSpinner = new SpinnerItem(host, null, new Rect(0, 0, DateEditorScreen.fieldDay.getWidth(), DateEditorScreen.fieldDay.getHeight()), null, DateEditorScreen.fieldDay, Point.ORIGIN);

        hourSpinner = new SpinnerItem(host, null, new Rect(0, 0, DateEditorScreen.fieldMonth.getWidth(), DateEditorScreen.fieldMonth.getHeight()), null, DateEditorScreen.fieldMonth, Point.ORIGIN);


        DateField data = (DateField) host.getItemState().getData();
        Date date = data.date;
        // A missing date falls back to the current time, truncated to the field's format.
        if (date == null) {
            date = DateEditorScreen.truncateDate(data.timeZone, new Date(), data.fieldFormat);
        }

        // The calendar must be assigned before setDate, which reads the time through it.
        calendar = host.getCalendar();
        setDate(date);
        return new Widget[]{hourField, colonField, minuteField, amPmField, minuteSpinner, hourSpinner};
    }


    @Override
    public void setOffsets(int offsetX, int offsetY) {
        // The offset and the origin are set together, so getCursor reports the latest offsetY.
        DateField data = (DateField) host.getItemState().getData();
        data.offsetX = offsetX;
        data.originX = offsetX;

        data.offsetY = offsetY;
        data.originY = offsetY;
    }


    @Override
    public int getCursor(int height) {
        DateField data = (DateField) host.getItemState().getData();
        return data.originY;
    }


    @Override
    public void setViewport(Rect frame) {
        // Centers the fields in the frame. The width is two digit pairs plus the colon and 5
        // pixels, plus the AM/PM field in 12-hour mode; e.g. a 240-wide frame at x 0 with width
        // 100 gives x 70.
        int charW = font.measureString("00").getWidth();
        int hAlign = hourField.getSize().getHeight();
        int width = charW * 2 + (colonField.getSize().getWidth() * 1) + 5;
        if (!DateTimeFormat.isDefault()) {
            width += amPmField.getSize().getWidth();
        }

        int x = (frame.getWidth() - width) / 2 + frame.getX();
        int y = (frame.getHeight() - hAlign) / 2 + frame.getY();

        final Rect winRect = new Rect(x, y, width, hAlign);

        // Places the fields left to right with 2-pixel gaps and 5 pixels before AM/PM; AM/PM is
        // placed in 24-hour mode too, but paintLayer does not draw it.
        winRect.setWidth(charW);
        hourField.setBounds(new Rect(winRect));
        winRect.translateX(winRect.getWidth() + 2);

        winRect.setWidth(colonField.getPreferredWidth());
        colonField.setBounds(new Rect(winRect));
        winRect.translateX(winRect.getWidth() + 2);

        winRect.setWidth(charW);
        minuteField.setBounds(new Rect(winRect));
        winRect.translateX(winRect.getWidth() + 5);

        winRect.setWidth(amPmField.getPreferredWidth());
        amPmField.setBounds(new Rect(winRect));
    }


    @Override
    public void paintLayer(RootWindow g3, Rect r, Rect clip) {
        final int alignObscure = 0;

        host.painter.paint(r, g3.getGraphics(), r.getOrigin(), Point.ORIGIN, clip, alignObscure);

        int charW = font.measureString("00").getWidth();
        int hAlign = hourField.getSize().getHeight();
        // Recomputes the box from r on its own, with 8 extra pixels and a further 5, then grows it
        // with expand(5).
        int width = charW * 2 + (colonField.getSize().getWidth() * 1)
                + 8 + 5;
        if (!DateTimeFormat.isDefault()) {
            width += amPmField.getPreferredWidth();
        }

        int x = (r.getWidth() - width) / 2 + r.getX();
        int y = (r.getHeight() - hAlign) / 2 + r.getY();
        editorBounds = new Rect(x, y, width + 5, hAlign);
        editorBounds.expand(5);
        host.drawTiled(editorBounds, style, g3);

        Rect activeBounds = null;
        // Any position other than 0 or 1 highlights the AM/PM field.
        switch (editPosition) {
            case 0:
                activeBounds = new Rect(hourField.getContentBounds());
                break;
            case 1:
                activeBounds = new Rect(minuteField.getContentBounds());
                break;
            default:
                activeBounds = new Rect(amPmField.getContentBounds());
                break;
        }
        activeBounds.expand(2);
        g3.getGraphics().fillRect(Skin.infoColor, activeBounds, clip, alignObscure);
        g3.getGraphics().drawRect(activeBounds, Color.textColor, 1, clip, alignObscure);

        Rect hourBounds = new Rect(activeBounds);
        hourBounds.translateY(-DateEditorScreen.fieldMonth.getHeight() - 5 - 2);
        // The hour image is drawn above the active field and the minute image below it, each
        // centered, e.g. a 40-wide field and a 20-wide image shift by 10.
        hourBounds.translateX((hourBounds.getWidth() - DateEditorScreen.fieldMonth.getWidth()) / 2);
        DateEditorScreen.fieldMonth.paintText(g3.getGraphics(), hourBounds.getOrigin());

        Rect minBounds = new Rect(activeBounds);
        minBounds.translateY(minBounds.getHeight() + 5 + 2);
        minBounds.translateX((minBounds.getWidth() - DateEditorScreen.fieldDay.getWidth()) / 2);
        DateEditorScreen.fieldDay.paintText(g3.getGraphics(), minBounds.getOrigin());

        hourField.redraw(false);
        colonField.redraw(false);
        minuteField.redraw(false);
        if (!DateTimeFormat.isDefault()) {
            amPmField.redraw(false);
        }
    }

    @Override
    public void finish() {
        DateField dField = (DateField) host.getItemState().getData();
        if (DateTimeFormat.isDefault()) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
        } else {
            // Display hour 12 maps to Calendar.HOUR 0, so 12 PM becomes noon and 12 AM becomes
            // midnight.
            calendar.set(Calendar.HOUR, hour == 12 ? 0 : hour);
            calendar.set(Calendar.AM_PM, amPm);
        }
        calendar.set(Calendar.MINUTE, minute);
        // Every other calendar field keeps the value that setDate loaded.
        dField.date = calendar.getTime();
    }

    @Override
    public void moveUp() {
        retreatField();
        host.invalidate();
    }


    @Override
    public void moveDown() {
        advanceField();
        host.invalidate();
    }


    @Override
    public void activate() {
    }


    @Override
    public boolean processEvent(int type, int keyCode, int mctlMod, int[] hi) {
        // Type 1 increments and type 6 decrements the active field, while 2 and 5 move back and
        // forward a field. Other types are only logged. The method always reports the event as
        // handled and has the host fill hi.
        DateField dField = (DateField) host.getItemState().getData();

        switch (type) {
            case 1:
                incrementValue(editPosition);
                refreshText();
                break;
            case 2:
                retreatField();
                break;
            case 5:
                advanceField();
                break;
            case 6:
                decrementValue(editPosition);
                refreshText();
                break;
            default:
                if (LcduiLog.isEnabled(LogLevel.WARN))
                    LcduiLog.loggerService.log(getClass().getName(), "?", "DFD-TEV::traverse--(Cannot Handle direction:" + type + ")\n");
                break;
        }
        host.fillBounds(hi);
        return true;
    }

    private void advanceField() {
        // In 24-hour mode minute is the last field, since there is no AM/PM field to move to.
        if (editPosition == 1) {
            if (DateTimeFormat.isDefault()) return;
        }

        if (editPosition < 2) {
            ++editPosition;
            inputBuffer = "";
        }
    }

    private void retreatField() {
        if (editPosition > 0) {
            --editPosition;
            inputBuffer = "";
        }
    }

    private void incrementValue(int field) {
        if (field == 0) {
            if (DateTimeFormat.isDefault()) {
                // Values wrap around: 23 goes to 0 in 24-hour mode, and 12 goes to 1 in 12-hour
                // mode.
                hour = hour < 23 ? hour + 1 : 0;
            } else {
                hour = hour < 12 ? hour + 1 : 1;
            }
        } else if (field == 1) {
            minute = minute < 59 ? minute + 1 : 0;
        } else if (field == 2) {
            amPm = amPm == Calendar.AM ? Calendar.PM : Calendar.AM;
        }

        refreshText();

        // Stepping discards any partly typed number, so the next digit starts a new one.
        inputBuffer = "";
    }

    private void decrementValue(int field) {
        if (field == 0) {
            if (DateTimeFormat.isDefault()) {
                hour = hour > 0 ? hour - 1 : 23;
            } else {
                hour = hour > 1 ? hour - 1 : 12;
            }
        } else if (field == 1) {
            minute = minute > 0 ? minute - 1 : 59;
        } else if (field == 2) {
            amPm = amPm == Calendar.AM ? Calendar.PM : Calendar.AM;
        }

        refreshText();

        inputBuffer = "";
    }

    @Override
    public void pressKey(int keyCode) {
    }

    @Override
    public void releaseKey(int keyCode) {
        // Only the digit keys '0' to '9' edit the value.
        if (keyCode < '0' || keyCode > '9') return;

        switch (editPosition) {
            case 0:
                // In 24-hour mode a leading '0' is only buffered, leaving hour unchanged, so that
                // the next digit forms 0X.
                if (inputBuffer.length() == 0 && keyCode == '0') {
                    if (DateTimeFormat.isDefault()) {
                        inputBuffer = "0";
                        return;
                    }
                }

                inputBuffer += (char) keyCode;
                // The digit is appended and the result re-parsed. When the result is out of range,
                // the new digit starts over alone, e.g. '2' then '5' in 24-hour mode gives 25,
                // then 5.
                hour = Integer.parseInt(inputBuffer);
                if (DateTimeFormat.isDefault()) {
                    if (hour > 23) {
                        inputBuffer = "" + (char) keyCode;
                        hour = Integer.parseInt(inputBuffer);
                    }

                    // The editor moves on once no further digit could still form a valid hour: a
                    // single digit above 2 (or above 1 in 12-hour mode), or any second digit. For
                    // example '1' waits, while '1' then '8' gives 18 and moves on.
                    if (hour > 2 || inputBuffer.length() > 1) {
                        advanceField();
                    }
                } else {
                    if (hour > 12) {
                        inputBuffer = "" + (char) keyCode;
                        hour = Integer.parseInt(inputBuffer);
                    }

                    if (hour > 1 || inputBuffer.length() > 1) {
                        advanceField();
                    }
                }
                break;
            case 1:
                // Minutes follow the same restart rule. They move on to AM/PM only in 12-hour
                // mode, so in 24-hour mode typing 3, 4, 5 gives 34, then 345, which exceeds 59 and
                // restarts as 5.
                inputBuffer += (char) keyCode;
                minute = Integer.parseInt(inputBuffer);
                if (minute > 59) {
                    inputBuffer = "" + (char) keyCode;
                    minute = Integer.parseInt(inputBuffer);
                }
                if (minute > 5 || inputBuffer.length() > 1) {
                    if (!DateTimeFormat.isDefault()) {
                        advanceField();
                    }
                }
                break;
            case 2:
                // Any digit toggles AM/PM.
                amPm = amPm == Calendar.AM ? Calendar.PM : Calendar.AM;

                break;
            default:
                if (LcduiLog.isEnabled(LogLevel.WARN))
                    LcduiLog.loggerService.log(getClass().getName(), "?", "DFD-TEV::traverse--(Cannot Handle editPosition:" + editPosition + ")\n");
                break;
        }

        refreshText();
        host.invalidate();
    }

    private void refreshText() {
        hourField.setText(Integer.toString(hour));
        // Minutes are padded to two digits but hours are not, e.g. 7:05.
        minuteField.setText(minute < 10 ? "0" + Integer.toString(minute) : Integer.toString(minute));
        // AM shows localized string 999 and PM shows 998, both in upper case.
        amPmField.setText((amPm == Calendar.AM ? LocalizedStrings.getString(999).toUpperCase()
                : LocalizedStrings.getString(998).toUpperCase()));
    }

    @Override
    public void onPointerUp(Point point, boolean inputEnabled) {
        handlePointer(point, inputEnabled, true);
    }

    @Override
    public void onPointerDrag(Point point, boolean inputEnabled) {
        handlePointer(point, inputEnabled, false);
    }

    @Override
    public void onPointerDown(Point point) {
    }

    /**
     * Tapping a field other than the active one makes it active. Otherwise, and only when
     * inputEnabled is false, a point above the active field increments it and a point below
     * decrements it, matching the images drawn there. AM/PM steps only while dragging, not on
     * release.
     */
    public void handlePointer(Point point, boolean inputEnabled, boolean released) {
        boolean invalidate = false;

        DateField dField = (DateField) host.getItemState().getData();

        Rect hourRect = hourField.getBounds();
        Rect minRect = minuteField.getBounds();
        Rect amPmRect = amPmField.getBounds();

        Point clickPoint = point;

        if (hourRect.contains(clickPoint) && editPosition != 0) {
            if (editPosition != 0) {
                editPosition = 0;
                inputBuffer = "";
                invalidate = true;
            }
        } else if (minRect.contains(clickPoint) && editPosition != 1) {
            if (editPosition != 1) {
                editPosition = 1;
                inputBuffer = "";
                invalidate = true;
            }
        } else if (amPmRect.contains(clickPoint) && editPosition != 2 && !DateTimeFormat.isDefault()) {
            if (editPosition != 2) {
                editPosition = 2;
                inputBuffer = "";
                invalidate = true;
            }
        } else if (inputEnabled == false) {
            if (editPosition == 0) {
                if (hourRect.isAbove(clickPoint)) {
                    invalidate = true;
                    incrementValue(0);
                } else if (hourRect.isBelow(clickPoint)) {
                    invalidate = true;
                    decrementValue(0);
                }
            } else if (editPosition == 1) {
                if (minRect.isAbove(clickPoint)) {
                    invalidate = true;
                    incrementValue(1);
                } else if (minRect.isBelow(clickPoint)) {
                    invalidate = true;
                    decrementValue(1);
                }
            } else if (editPosition == 2 && released == false && !DateTimeFormat.isDefault()) {
                if (amPmRect.isAbove(clickPoint)) {
                    invalidate = true;
                    incrementValue(2);
                } else if (amPmRect.isBelow(clickPoint)) {
                    invalidate = true;
                    decrementValue(2);
                }
            }
        }

        if (invalidate == true) {
            host.invalidate();
        }
    }

    @Override
    public void setDate(Date value) {
        DateField dField = (DateField) host.getItemState().getData();
        if (value == null) {
            // A null value means the current time, truncated to the field's format.
            value = DateEditorScreen.truncateDate(dField.timeZone, new Date(), dField.fieldFormat);
        }

        calendar.setTime(value);
        if (DateTimeFormat.isDefault()) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            // Calendar.HOUR 0 is shown as 12 in 12-hour mode.
            hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }

        minute = calendar.get(Calendar.MINUTE);
        amPm = calendar.get(Calendar.AM_PM);

        refreshText();
        // Loading a date always returns editing to the hour field and clears any typed digits.
        editPosition = 0;
        inputBuffer = "";
    }

}
