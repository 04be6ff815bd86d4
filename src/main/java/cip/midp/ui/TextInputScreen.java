/*
 * Edits the label of a TextBoxData in a full-display window. Keys arrive only while the window is
 * active, through the InputManager listener that onActivate registers. typeChar appends a
 * character if TextFieldItem.isValidInput accepts the result, pressKey shows a pending character
 * that commit later types, and backspace drops the last character. Every accepted edit pushes the
 * data back through feature.setData and calls refreshText, which reuses, adds or releases
 * InputItems to match the new line count. onCreate must run before setData, because it creates the
 * list controller and the mode bar that setData and refreshText use.
 */
package cip.midp.ui;

import app.AppEvent;
import app.InputMode;
import cip.comp.CallItem;
import cip.comp.Feature;
import cip.comp.IconManager;
import cip.comp.ListItemState;
import cip.comp.ListController;
import cip.core.EnumValue;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.FullDisplayWindow;
import cip.display.InputModeBar;
import cip.display.Point;
import cip.display.Rect;
import cip.display.Skin;
import cip.display.TextInputSink;
import cip.g3.userio.InputManager;
import cip.g3.userio.KeyInputListener;
import cip.authui.InputItem;
import cip.authui.TextContent;
import cip.l10n.KateProperty;
import cip.sys.SystemManager;

/**
 * Full-screen editor for a TextBoxData. Each key edit changes data.label, then the display text
 * is wrapped into one InputItem per line and redrawn.
 */
public class TextInputScreen extends FullDisplayWindow implements TextInputSink, KeyInputListener, TextContent {
    /**
     * Number of live entries in items; onClose releases exactly these and resets the count to 0.
     */
    private int itemCount = 0;
    InputItem[] items;
    InputModeBar inputModeBar;
    private final Feature feature;
    private TextBoxData data;
    /**
     * A character shown after the text but not yet stored in data.label; '\0' means there is none.
     */
    private char pendingChar = '\0';
    /** Shows the lines of the text. */
    private ListController listController;
    /** The line shown selected. */
    private int selection = 0;
    /** Set when the lines changed and are to be drawn. */
    private boolean dirty = false;

    public TextInputScreen(CallItem callItem, AppEvent event) {
        super(callItem, event);
        // The event must be a Feature whose data is a TextBoxData, or these casts throw.
        feature = (Feature) event;
        data = (TextBoxData) feature.getData();
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean acceptsKeys() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected boolean showsSoftKeys() {
        return true;
    }

    @Override
    protected void flushSurface() {
        background.draw(surfaceBounds, Point.ORIGIN);
        rootWindow.flush();
    }

    @Override
    protected Rect getDefaultRect() {
        // Falls back to the default icon when the feature's current state has none.
        Drawable icon = (Drawable) (getIcon(feature.getState()));
        if (icon == null) {
            final IconManager iconProvider = (IconManager) (SystemManager.getRegisteredInterface(IconManager.class).getInterface(IconManager.class));
            icon = (Drawable) iconProvider.getIcon(IconId.DEFAULT.getId());
        }
        // Right-aligns the icon against x = 298 with a 4-pixel gap and centers it in a height of
        // 22. For example, a 20x16 icon gives x = 298 - 20 - 4 = 274 and y = (22 - 16) / 2 = 3.
        int iconX = 298 - icon.getWidth() - 4;
        int iconY = (22 - icon.getHeight()) / 2;
        return new Rect(iconX, iconY, icon.getWidth(), icon.getHeight());
    }

    @Override
    public void drawContents() {
    }

    @Override
    public void setData(Object newData) {
        // The mode bar is reset before the lines are rebuilt from the new data.
        data = (TextBoxData) newData;
        inputModeBar.reset();
        refreshText();
    }

    private void refreshText() {
        // Wrapping to the call text width gives one string per line, and each line is shown by one
        // InputItem.
        String[] strings = Skin.textFont.wrap(displayText(), Skin.callTextBounds.getWidth());
        setIconBackground(background);
        InputItem[] oldItems = null;
        if (items != null) {
            // When the line count changes, existing items are kept by position. Going from 3 to 5
            // lines keeps items 0-2 and creates items 3 and 4. Going from 5 to 3 lines keeps items
            // 0-2 and sets items 3 and 4 aside in oldItems.
            if (items.length != strings.length) {
                InputItem[] newItems = new InputItem[strings.length];
                System.arraycopy(items, 0, newItems, 0, items.length < newItems.length ? items.length : newItems.length);
                if (items.length > strings.length) {
                    oldItems = new InputItem[items.length - strings.length];
                    for (int i = strings.length; i < items.length; i++) {
                        oldItems[i - strings.length] = items[i];
                    }
                } else
                    for (int i = items.length; i < strings.length; i++) {
                        newItems[i] = new InputItem(strings[i], (ListItemState) callItem,
                                                    new Feature(strings[i], true, 0, null));
                        newItems[i].attach(eventSource);
                        newItems[i].init();
                    }
                items = newItems;
                itemCount = strings.length;
            }
            for (int i = 0; i < itemCount; i++) {
                AppEvent t = items[i].getEvent();
                // Labels are compared by reference, so equal text held in a different String
                // object is set again.
                if (t.getLabel() != strings[i]) {
                    t.setLabel(strings[i]);
                }
            }
        } else {
            // On the first call, one new item is created per line; each is attached to the event
            // source and initialized.
            itemCount = strings.length;
            items = new InputItem[strings.length];
            for (int i = 0; i < itemCount; i++) {
                items[i] = new InputItem(strings[i], (ListItemState) callItem,
                                         new Feature(strings[i], true, 0, null));
                items[i].attach(eventSource);
                items[i].init();
            }
        }
        // The items are handed over and drawn before the dropped ones are released, so the
        // controller never holds a released item.
        listController.setItems(items, selection);
        dirty = true;
        draw();

        if (oldItems != null) {
            for (int i = 0; i < oldItems.length; i++)
                oldItems[i].release();
        }
    }

    @Override
    protected void onCreate() {
        listController = new ListController(this);
        renderer = background;
        // The mode bar starts inactive and shows the current display text; setData then builds the
        // first lines.
        inputModeBar = new InputModeBar(this, rootWindow, Skin.modeBodyBounds, displayText(), 1, 0,
                                        Color.DEFAULT, Skin.kateFont, background);
        inputModeBar.setBackground(background);
        inputModeBar.setActive(false);
        setData(data);
    }

    @Override
    protected void onClose() {
        // Deactivating first stops key events and removes the input listener, and only then are
        // the items released.
        onDeactivate();
        for (int i = 0; i < itemCount; i++)
            items[i].release();
        itemCount = 0;
        inputModeBar.dispose();
    }

    @Override
    protected void onActivate() {
        // These events and the InputManager listener are switched on here and off in onDeactivate,
        // so edits arrive only while the window is active.
        eventSource.receiveKeypadEvents(true);
        eventSource.receiveNavigationEvents(true);
        eventSource.receiveFeatureEvents(true);
        ((InputManager) SystemManager.getRegisteredInterface(InputManager.class).getInterface(InputManager.class)).addListener(this);
        refreshText();
    }

    @Override
    protected void onDeactivate() {
        eventSource.receiveKeypadEvents(false);
        eventSource.receiveNavigationEvents(false);
        eventSource.receiveFeatureEvents(false);
        ((InputManager) SystemManager.getRegisteredInterface(InputManager.class).getInterface(InputManager.class)).removeListener(this);
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    public void keyTyped(char character) {
        typeChar(character);
    }

    @Override
    public void commit() {
        char t = pendingChar;
        // With no pending character this does nothing; otherwise the pending character is cleared
        // before typeChar, which may still reject it.
        if (t == '\0') {
            return;
        }
        pendingChar = 0;
        typeChar(t);
    }

    /**
     * the user has just clicked on the given key
     */
    @Override
    public void pressKey(char character) {
        // The character is only displayed through displayText; it enters the label when commit
        // types it.
        pendingChar = character;
        eventSource.setReceiver(this);
        refreshText();
    }

    /**
     * Removes the last character of the text.
     */
    @Override
    public void backspace() {
        // Does nothing on a null or empty label; otherwise, for example, "abc" becomes "ab".
        if ((data.label != null) && (data.label.length() > 0)) {
            data.label = data.label.substring(0, data.label.length() - 1);
            eventSource.setReceiver(this);
            feature.setData(data, true);
            refreshText();
        }
    }

    @Override
    public void typeString(String str) {
        // Only the first character is typed; an empty string throws
        // StringIndexOutOfBoundsException.
        typeChar(str.charAt(0));
    }

    @Override
    public void typeChar(char character) {
        // The whole candidate text is validated against the box's flags. A rejected character also
        // clears any pending character and redraws.
        if (TextFieldItem.isValidInput(data.label + character, data.getFlags(), false)) {
            data.label += character;
            eventSource.setReceiver(this);
            feature.setData(data, true);
            refreshText();
        } else {
            pendingChar = '\0';
            refreshText();
        }
    }

    @Override
    public boolean isEditing() {
        // Editing is reported only when the label length equals blockId exactly.
        return data.label.length() == data.blockId;
    }

    @Override
    public String getText() {
        return data.label;
    }

    @Override
    public String getRawText() {
        return data.label;
    }

    /**
     * Text to show: the label (masked for passwords) followed by
     * the pending character or the cursor.
     */
    private String displayText() {
        int flags = data.getFlags();
        // Bit 0x20000 hides the cursor, and bit 0x10000 replaces each label character with '*'.
        // For example, label "ab" with only 0x10000 set and nothing pending shows "**_"; a pending
        // character is never masked.
        String cursor = ((flags & 0x20000) == 0) ? "_" : "";
        if ((flags & 0x10000) != 0) {
            String t = new String();
            for (int i = 0; i < data.label.length(); i++) {
                t += "*";
            }
            return t + ((pendingChar != '\0') ? (pendingChar + "") : cursor);
        } else
            return data.label + ((pendingChar != '\0') ? (pendingChar + "") : cursor);
    }


    @Override
    public EnumValue getTextBuffer() {
        // The low 16 bits select the key set; for example, flags 0x10002 give numericKey. Other
        // values fall back to subsetName, which must then be non-null.
        switch (data.getFlags() & 0x0000ffff) {
            case 2:
                return KateProperty.numericKey;

            case 3:
                return KateProperty.telephoneKey;

            case 5:
                return KateProperty.decimalKey;

            default:
                if (data.subsetName.equals("MIDP_UPPERCASE_LATIN")) {
                    return KateProperty.upperKey;
                } else if (data.subsetName.equals("MIDP_LOWERCASE_LATIN")) {
                    return KateProperty.lowerKey;
                } else if (data.subsetName.equals("IS_LATIN_DIGITS")) {
                    return KateProperty.numericKey;
                } else
                    return KateProperty.alphaKey;
        }
    }

    @Override
    public void onModeEnter(InputMode toMode) {
        // While bit 0x20000 is set, the mode bar ignores mode changes.
        if ((data.getFlags() & 0x20000) == 0)
            inputModeBar.onEnter(toMode);
    }

    @Override
    public void onModeExit(InputMode fromMode) {
        int flags = data.getFlags();
        if ((flags & 0x20000) == 0) {
            int type = (flags & 0x0000ffff);
            // Leaving TOGGLE_SIGN flips a leading minus only in unmasked text of types 5 and 2.
            // "-12" becomes "12", and "12" becomes "-12" only when its length is below blockId and
            // blockId exceeds 1.
            if (((fromMode == InputMode.TOGGLE_SIGN) && ((flags & 0x10000) == 0)) &&
                ((type == 5) || (type == 2))) {

                if (data.label.startsWith("-")) {
                    data.label = data.label.substring(1, data.label.length());
                    eventSource.setReceiver(this);
                    feature.setData(data, true);
                    refreshText();
                } else if ((data.label.length() < data.blockId) && (data.blockId > 1)) {
                    data.label = "-" + data.label;
                    eventSource.setReceiver(this);
                    feature.setData(data, true);
                    refreshText();
                }
            }
            // The mode bar is told of every exit while bit 0x20000 is clear, whether or not the
            // sign was toggled.
            inputModeBar.onExit(fromMode);
        }
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    /**
     * The text arrives through the input listener's typeChar/pressKey; the key itself needs
     * nothing more here.
     */
    public void onKey(int type, int index, cip.g3.userio.KeyState state) {
    }

    /** The text as edited: the label with the pending character. */
    public String getEditText() {
        return data.label + ((pendingChar != '\0') ? (pendingChar + "") : "");
    }

    /** The text. */
    public String getCommittedText() {
        return data.label;
    }
}
