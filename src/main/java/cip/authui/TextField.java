/*
 * A list-item text entry node. It keeps committed text, an optional pending character and a
 * cursor, and draws them with a TextDrawer plus optional caret and scroll-mark images. onActivate
 * creates the drawing nodes and suspends the prompt key lock, paint lays the nodes out on every
 * call, and onDeactivate disposes them and restores the lock; onSuspend and onResume hide and
 * refresh them in between. Input arrives through the TextInputSink methods, and each edit notifies
 * the change listener, repaints and deactivates every subsystem's soft keys. maxLength bounds the
 * length through isEditing.
 */
package cip.authui;

import app.AppEvent;
import app.InputMode;
import app.KeyedValue;
import app.PromptCallback;
import app.PromptListener;
import app.SoftkeyHandler;
import cip.callui.InputModeProperty;
import cip.core.EnumValue;
import cip.comp.ComponentHolder;
import cip.comp.ListItemState;
import cip.display.Color;
import cip.display.DisplayItem;
import cip.display.Drawable;
import cip.display.ImageNode;
import cip.display.Point;
import cip.display.Rect;
import cip.display.Renderable;
import cip.display.RootWindow;
import cip.display.Size;
import cip.display.Skin;
import cip.display.TextCursor;
import cip.display.TextDrawer;
import cip.display.TextInputSink;
import cip.g3.userio.InputListener;
import cip.g3.userio.InputManager;
import cip.l10n.KateProperty;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;

public class TextField extends ListItemNode implements TextInputSink, DisplayItem, InputListener, TextContent, TextCursor.Text {
    private TextDrawer textNode;

    private String label = "";
    private String title;
    private String defaultText;
    private String text = "";
    /**
     * '\0' means no pending character. pressKey sets it, and commit clears it and inserts it into
     * text.
     */
    private char pendingChar = '\0';
    private EnumValue inputMode;
    private boolean secure;
    /**
     * Rebuilt by paint and measure on each call, with the label prefix when a label is set.
     */
    private String displayText = "";

    private ImageNode caret = null;
    /**
     * Set by onActivate when getImageId is non-zero. It makes paint use the wider call-info layout
     * and draw the caret image.
     */
    protected boolean hasCaret = false;
    private Drawable caretSprite;
    private Rect caretBounds = new Rect(Skin.checkIconBounds);
    /**
     * Empty until paint runs layoutCaret, so hitTest matches no point before the first paint.
     */
    private Rect hitBounds = new Rect(Point.ORIGIN, Size.EMPTY);
    /**
     * Text colours for a valid and an invalid item state. paint swaps both pairs depending on
     * focus.
     */
    private Color iconStyle = Skin.surfaceColor;
    private Color altIconStyle = Skin.errorColor;

    private final PromptListener notifier;
    private KeyedValue message;
    private PromptCallback keyLock;
    /**
     * Records that this field disabled the key lock, so resumeKeys re-enables only a lock it
     * disabled itself.
     */
    private boolean keysSuspended = false;

    private ImageNode leftMark = null;
    private ImageNode rightMark = null;
    private ImageNode centerMark = null;

    /**
     * Copied from isEditable by refreshExtended. It selects the time-bounds layout and the scroll
     * and centre marks.
     */
    private boolean extended = false;

    private TextCursor cursor;
    protected InputModeProperty dialInputMode = (InputModeProperty) SystemManager.getPropertyManager()
            .getProperty("device.system.modules.callui.dialinputmode");

    private int maxLength;

    /**
     * text starts as defaultText only when the field is not editable. The cursor is then advanced
     * through any existing text by initCursor.
     */
    public TextField(String id, String label, ListItemState state, AppEvent event,
                     String title, EnumValue inputMode, String defaultText, boolean secure, int maxLength) {
        super(id, state, event);
        this.title = title;
        this.defaultText = defaultText;
        if (!isEditable())
            this.text = defaultText;
        this.maxLength = maxLength;
        this.inputMode = inputMode;
        this.secure = secure;
        setNameId(id);
        this.label = label;
        notifier = (PromptListener) SystemManager.getRegisteredInterface(
                PromptListener.class).getInterface(PromptListener.class);
        this.cursor = new TextCursor(this);
        initCursor();
    }

    /**
     * keyLock must already be fetched, which onActivate does just before calling this. An already
     * disabled lock is left untouched and not recorded.
     */
    private void suspendKeys() {
        if (this.keyLock.isEnabled()) {
            this.keyLock.setEnabled(false);
            this.keysSuspended = true;
        }
    }

    private void resumeKeys() {
        if (this.keysSuspended) {
            this.keyLock.setEnabled(true);
            this.keysSuspended = false;
        }
    }

    /**
     * Masks each committed character with '*' when secure but shows the pending character as
     * typed; text "ab" with pending 'c' gives "**c".
     */
    private String displayString() {
        String val;
        if (isSecure()) {
            val = new String();
            for (int i = 0; i < this.text.length(); i++) {
                val += "*";
            }
            return val + ((this.pendingChar != '\0') ? this.pendingChar+"" : "");
        } else {
            return this.text  + ((this.pendingChar != '\0') ? this.pendingChar+"" : "");
        }
    }

    /**
     * Needs textNode from onActivate, and the caret node when hasCaret is set. The text area comes
     * from the call-info bounds with a caret, the time bounds when extended, and otherwise the
     * call-text bounds narrowed by 36 pixels.
     */
    @Override
    public void paint() {
        ComponentHolder ch = getComponentHolder();
        Rect bounds = (Rect) ch.bounds;
        RootWindow root = ch.window;
        Rect crect;

        if (this.hasCaret) {
            this.caretSprite = (Drawable) getImage(getImageId());
            this.caret.attach(root);
            crect = new Rect(Skin.callInfoBounds);
        } else if (this.extended) {
            crect = new Rect(Skin.timeBounds);
        } else {
            crect = new Rect(Skin.callTextBounds);
            crect.setWidth(crect.getWidth() - 36);
        }

        if (!this.label.equals(""))
            this.displayText = this.label + ": ";
        else
            this.displayText = "";
        this.displayText += this.cursor.format(isFocused(), isSecure(), pendingChar);

        this.textNode.attach(root);

        // Focus switches both the icon and the colour pair used for valid and invalid states.
        if (isFocused()) {
            this.icon = focusedIcon;
            this.iconStyle = Skin.backgroundColor;
            this.altIconStyle = Skin.warningColor;
        } else {
            this.icon = normalIcon;
            this.iconStyle = Skin.surfaceColor;
            this.altIconStyle = Skin.errorColor;
        }
        this.textNode.setText(this.displayText);
        // Draws the icon at the right edge and returns its rectangle, which is invalidated at the
        // end of paint.
        Rect caretRect = layoutCaret(new Rect(bounds), this.icon, root);

        // The text, caret and marks all share this origin at the item's top.
        Point p = new Point(0, bounds.getY());
        Size sz_temp = this.textNode.getTextSize();
        if (!this.extended) {
            // Grows the area to the text height plus 5 when the text is taller; otherwise it adds
            // 5 to the skin height.
            if (sz_temp.getHeight() > (crect.getHeight())) {
                crect.setHeight(sz_temp.getHeight() + 5);
            } else {
                crect.setHeight(crect.getHeight() + 5);
            }
        }

        this.textNode.setBounds(toScreen(crect));
        this.textNode.setOrigin(p);

        if (this.caret != null) {
            caret.setImage(this.caretSprite);
            this.caret.setOrigin(p);
            this.caret.refresh();
            this.caret.setSelected(false);
        }
        // Marks exist here because refreshExtended created them when extended was set.
        if (this.extended) {
            this.centerMark.attach(root);
            this.leftMark.attach(root);
            this.rightMark.attach(root);
            this.centerMark.setOrigin(p);
            this.leftMark.setOrigin(p);
            this.rightMark.setOrigin(p);
            updateCaretMark();
            updateLeftMark();
            updateRightMark();
        }
        this.textNode.setColor(this.itemState.isValid() ? this.iconStyle : this.altIconStyle);
        this.textNode.refresh();
        this.textNode.setSelected(false);

        root.invalidate(caretRect);

    }

    /**
     * Places the icon 2 pixels from the right edge, starting at the item's current bottom. The
     * item bottom is then moved to y + max(text height + 5, call-text height + 5), and the
     * difference from the old bottom is passed as the last Rect argument. For y 40, old height 30,
     * text height 20 and call-text height 30, the new bottom is 75 and the difference is 5.
     * hitBounds receives the same rectangle for hitTest.
     */
    private Rect layoutCaret(Rect screenBounds, Drawable glyph, RootWindow root) {
        int indentBound = screenBounds.getHeight();
        int area = glyph.getSize().getWidth();
        int left = root.getBounds().getWidth() - area - 2;
        int top = screenBounds.getBottom();
        Size sz = this.textNode.getTextSize();
        Size sz_temp = new Size(sz.getWidth(), sz.getHeight() + 5);
        screenBounds.setBottom(screenBounds.getY() + (sz_temp.getHeight() > (Skin.callTextBounds.getHeight() + 5) ?
                sz_temp.getHeight() : (Skin.callTextBounds.getHeight() + 5)));
        int bottom = screenBounds.getBottom() - top;
        Rect offScreenB = new Rect(left, top, area, bottom);
        this.hitBounds = new Rect(left, top, area, bottom);
        Rect bounds = new Rect(left, top, area, bottom);

        Rect iconBounds = new Rect(Point.ORIGIN, offScreenB.getSize());
        // Right-to-left layouts pass 2 instead of 0 as the draw mode.
        glyph.draw(iconBounds, root.getGraphics(), offScreenB.getLocation(), Point.ORIGIN, rightToLeft ? 2 : 0, 0);
        offScreenB.setBottom(offScreenB.getY() + iconBounds.getHeight() - 5);

        iconBounds.setHeight(5);
        iconBounds.setBottom(glyph.getSize().getHeight() - 5);

        // The second, 5-pixel strip is drawn only when top plus the difference stays inside the
        // root window height.
        if (bottom + top < root.getBounds().getHeight())
            glyph.draw(iconBounds, root.getGraphics(), offScreenB.getLocation(), Point.ORIGIN, rightToLeft ? 2 : 0, 0);

        return bounds;
    }

    /**
     * Uses the drawer's text size plus 5 once the drawer exists. Before that, it estimates the
     * height from the caption, the display string and a trailing "_" when focused, wrapped to the
     * layout width. The height never falls below the call-text height plus 5; with that height at
     * 30 and a measured 20, the result is 35.
     */
    @Override
    public ComponentHolder measure(ComponentHolder ch) {
        Rect bounds = (Rect) ch.bounds;
        Size dims;
        if (this.textNode != null) {
            Size sz = this.textNode.getTextSize();
            dims = new Size(sz.getWidth(), sz.getHeight() + 5);
        } else {
            this.displayText = getCaption() + ": " + displayString() + (isFocused() ? "_" : "");
            dims = Skin.menuItemFont.measure(displayText,
                    (hasCaret ? Skin.callInfoBounds.getWidth() : Skin.callTextBounds.getWidth()));
        }

        if (dims.getHeight() < (Skin.callTextBounds.getHeight() + 5))
            dims = (hasCaret ? new Size(Skin.callInfoBounds.getWidth(), Skin.callInfoBounds.getHeight() + 5)
                    : new Size(Skin.callTextBounds.getWidth(), Skin.callTextBounds.getHeight() + 5));


        bounds.setBottom(bounds.getY() + dims.getHeight());
        return ch;
    }

    /** Empties the text (the cursor goes back to its start). */
    protected void clearText() {
        this.text = "";
        this.cursor.position = 0;
    }

    /**
     * Only String payloads replace the text; the cursor is reset to 0 and then walked to the end
     * by initCursor.
     */
    @Override
    protected void onData(AppEvent evt) {
        if (evt.getData().getClass() == String.class) {
            this.text = (String) evt.getData();
            this.cursor.position = 0;
            initCursor();
        }
    }

    @Override
    protected void onActivate() {
        // Fetched on every activation before suspendKeys, which dereferences it.
        keyLock = (PromptCallback) SystemManager.getRegisteredInterface(PromptCallback.class).getInterface(PromptCallback.class);
        suspendKeys();

        // Created hidden once and reused until onDeactivate disposes it. refreshExtended below
        // needs it to exist.
        if (this.textNode == null) {
            this.textNode = new TextDrawer(this, null, toScreen(Skin.callTextBounds),
                    "", rightToLeft ? 0 : 1, 2,
                    itemState.isValid() ? this.iconStyle : this.altIconStyle,
                    Skin.menuItemFont, parentView);
            this.textNode.setVisible(false);
        }

        if (this.getImageId() != 0) {
            this.hasCaret = true;
            if (this.caret == null) {
                this.caret = new ImageNode(this, null, toScreen(this.caretBounds), null,
                        Skin.checkedImage, Point.ORIGIN);
                caret.setVisible(false);
            }
        }

        refreshExtended();
    }

    @Override
    protected void onDeactivate() {
        // Reverses onActivate and onFocusGained, then disposes every node so that the next
        // onActivate recreates them, and dismisses any shown notice.
        resumeKeys();
        ((InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class)).removeListener(this);
        if (this.textNode != null) {
            this.textNode.dispose();
            this.textNode = null;
        }
        if (this.caret != null) {
            this.caret.dispose();
            this.caret = null;
        }
        if (this.centerMark != null) {
            centerMark.dispose();
            this.centerMark = null;
        }
        if (this.rightMark != null) {
            this.rightMark.dispose();
            this.rightMark = null;
        }
        if (this.leftMark != null) {
            this.leftMark.dispose();
            this.leftMark = null;
        }
        if (this.message != null) {
            this.notifier.dismissNotification(this.message);
        }
    }

    @Override
    public void onFocusGained() {
        ((InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class)).addListener(this);
    }

    @Override
    public void onFocusLost() {
        // Assumes textNode exists, so focus must not be lost outside an activation.
        this.textNode.endEditing();
        ((InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class)).removeListener(this);
    }

    @Override
    public void onSelect() {
    }

    @Override
    protected void onSuspend() {
        // Gives the key lock back while suspended; onResume takes it again.
        resumeKeys();
        if (this.textNode != null)
            this.textNode.setVisible(false);
        if (this.caret != null)
            this.caret.setVisible(false);
        if (this.centerMark != null)
            this.centerMark.setVisible(false);
        if (this.leftMark != null)
            this.leftMark.setVisible(false);
        if (this.rightMark != null)
            this.rightMark.setVisible(false);
    }

    @Override
    protected void onResume() {
        suspendKeys();
        if (this.textNode != null)
            this.textNode.refresh();
        if (this.caret != null)
            this.caret.refresh();
        if (this.centerMark != null)
            this.centerMark.refresh();
        if (this.leftMark != null)
            this.leftMark.refresh();
        if (this.rightMark != null)
            this.rightMark.refresh();
    }

    /**
     * Inserts at the cursor only while isEditing reports the text is below maxLength; text "abd"
     * with the cursor at 2 and 'c' gives "abcd". The cursor then takes the same update(0) step
     * that initCursor uses per character.
     */
    private void insertChar(char toAdd) {
        if (!isEditing()) {
            String head = "";
            if (this.cursor.position > 0)
                head = this.text.substring(0, this.cursor.position);
            String tail = "";
            if (this.text.length() > 0)
                tail = this.text.substring(this.cursor.position, this.text.length());
            this.text = head + toAdd + tail;
            this.cursor.update(0);
            changeListener.onChange(this);
            repaint();

            notifyFocusChanged();
        }
    }

    @Override
    public void inputChar(char inputChar) {
        // Numeric-key fields reject this path with a localized notice; typeChar skips that check.
        if (this.getTextBuffer() != KateProperty.numericKey)
            insertChar(inputChar);
        else
            showNotice(LocalizedStrings.getString(398));
    }

    @Override
    public void typeChar(char ch) {
        insertChar(ch);
    }

    @Override
    public void pressKey(char ch) {
        // Replaces any earlier pending character without touching text. It is shown at the cursor
        // until commit.
        pendingChar = ch;
        changeListener.onChange(this);
        repaint();
        notifyFocusChanged();
    }

    @Override
    public String getEditText() {
        // Splices the pending character in at the cursor; text "abd", cursor 2 and pending 'c'
        // give "abcd".
        if (pendingChar != '\0')
            return text.substring(0,cursor.position) + pendingChar + text.substring(cursor.position, text.length());
        else
            return text;

    }

    public void backspace() {
        deleteChar();
    }

    @Override
    public void commit() {
        char ch = pendingChar;
        // Cleared before insertion so that the repaint inside insertChar does not also show it as
        // pending. When the text is full, the pending character is dropped.
        pendingChar = '\0';
        if (ch != '\0')
            typeChar(ch);
    }

    @Override
    public boolean isEditing() {
        // True once the text length reaches maxLength, and each call then shows the limit notice.
        // A maxLength of 0 blocks all insertion.
        boolean ret = (this.text.length() >= this.maxLength);
        if (ret)
            showNotice(LocalizedStrings.getString(684));
        return ret;
    }

    @Override
    public void deleteChar() {
        if (text != null) {
            if (text.length() > 0) {
                String head = "";
                // Removes the character before the cursor: "abc" with the cursor at 2 becomes
                // "ac". At position 0 the text is unchanged, but the cursor update and
                // notifications still run.
                if (this.cursor.position > 0) head = this.text.substring(0, this.cursor.position - 1);
                String tail = this.text.substring(this.cursor.position, this.text.length());
                this.text = head + tail;
                this.cursor.update(2);
                changeListener.onChange(this);
                repaint();
                notifyFocusChanged();

            }
        }
    }

    public void moveCursorRight() {
        // Movement is bounded by the text end here and by 0 in moveCursorLeft, so the cursor stays
        // within 0..length.
        if (this.cursor.position != this.text.length()) {
            this.cursor.update(3);
            repaint();
            notifyFocusChanged();
        }
    }

    public void moveCursorLeft() {
        if (this.cursor.position != 0) {
            this.cursor.update(4);
            repaint();
            notifyFocusChanged();
        }
    }

    public void moveCursorLeftIfEditable() {
        if (isEditable())
            moveCursorLeft();
    }

    public void moveCursorRightIfEditable() {
        if (isEditable())
            moveCursorRight();
    }

    public boolean isSecure() {
        return this.secure;
    }

    @Override
    public EnumValue getTextBuffer() {
        return this.inputMode;
    }

    /**
     * Both this method and queueKey refuse case modes in a numeric field. This one calls
     * applyInputMode on the drawer, while queueKey calls setInputMode.
     */
    public void sendKey(InputMode key) {
        if(!isEditing()) {
            if(this.getTextBuffer() == KateProperty.numericKey && (key.equals(InputMode.LOWERCASE) || key.equals(InputMode.UPPERCASE))) {
                showNotice(LocalizedStrings.getString(398));
            } else
                this.textNode.applyInputMode(key);
        }
    }

    public void queueKey(InputMode key) {
        if(!isEditing()) {
            if(this.getTextBuffer() == KateProperty.numericKey && (key.equals(InputMode.LOWERCASE) || key.equals(InputMode.UPPERCASE))) {
                showNotice(LocalizedStrings.getString(398));
            } else
                this.textNode.setInputMode(key);
        }
    }

    @Override
    public boolean hitTest(Object obj) {
        // The argument must be a Point, or the cast throws.
        return this.hitBounds.contains((Point) obj);
    }

    private void showNotice(String message) {
        // Dismissing the previous notice first keeps at most one notice outstanding from this
        // field; the new one is shown after 3000 ms.
        if (this.message != null)
            this.notifier.dismissNotification(this.message);
        this.message = new KeyedValue(message, 3);
        this.notifier.showNotificationDelayed(this.message, 3000L);
    }

    private void notifyFocusChanged() {
        if (Go4Logging.isLoggable(LogLevel.DEBUG))
            Go4Logging.debugService.log(getClass().getName(),
                    "?", "Notifying focus item data change");
        ConfigSubsystem subs[] = SystemManager.getApplicationManager().getSubsystems();
        // Every registered subsystem is cast to SoftkeyHandler, so a subsystem of another type
        // would throw here.
        for (int i = 0; i < subs.length; i++)
            ((SoftkeyHandler) subs[i]).deactivate();
    }

    protected void updateCaretMark() {
        // Each mark renders only when it exists and its condition holds: extended for the centre
        // mark, and the cursor's scroll ability for the side marks.
        if (this.centerMark == null || !isExtended()) return;
        this.centerMark.refresh();
        this.centerMark.render();
    }

    protected void updateLeftMark() {
        if (this.leftMark == null || !this.cursor.canScrollLeft()) return;
        this.leftMark.refresh();
        this.leftMark.render();
    }

    protected void updateRightMark() {
        if (this.rightMark == null || !this.cursor.canScrollRight()) return;
        this.rightMark.refresh();
        this.rightMark.render();
    }

    protected boolean isExtended() {
        return this.extended;
    }

    protected void setMaxLength(int newMaxLength) {
        this.maxLength = newMaxLength;
    }

    /**
     * Creates only the missing marks, each hidden, so repeated activations reuse them.
     */
    private void createMarks() {
        if (this.leftMark == null) {
            this.leftMark = new ImageNode(this, null,
                    Skin.smallIconBounds, null, Skin.leftArrowImage, Point.ORIGIN);
            this.leftMark.setVisible(false);
        }
        if (this.rightMark == null) {
            this.rightMark = new ImageNode(this, null,
                    Skin.rightSmallIconBounds, null, Skin.rightArrowImage, Point.ORIGIN);
            this.rightMark.setVisible(false);
        }
        if (this.centerMark == null) {
            this.centerMark = new ImageNode(this, null,
                    Skin.leftSmallIconBounds, null, Skin.atIcon, Point.ORIGIN);
            this.centerMark.setVisible(false);
        }
    }

    /**
     * Requires textNode. In extended mode it sets the drawer flags, creates the marks and takes
     * the input mode from the last character of defaultText.
     */
    public void refreshExtended() {
        this.extended = isEditable();

        if (this.extended) {
            this.textNode.setFlags(25165824);
            createMarks();
            int length = this.defaultText.length();
            if (length > 0)
                this.textNode.setInputMode(InputMode.forChar(this.defaultText.charAt(
                        length - 1)));
        } else {
            this.textNode.setFlags(0);
        }
    }

    /**
     * Calls cursor.update(0) once per character of text.
     */
    public void initCursor() {
        if (text.length() > 0)
            for (int i = 0; i < text.length(); i++) {
                this.cursor.update(0);
            }
    }

    @Override
    public String getCursorText() {
        return text;
    }

    @Override
    public boolean isVisible() {
        // False before onActivate and after onDeactivate, because textNode is then null.
        return textNode != null && textNode.isVisible();
    }

    @Override
    public Renderable getContent() {
        return this.textNode;
    }

    @Override
    public boolean isEditable() {
        // Returning false here makes the constructor copy defaultText into text, keeps extended
        // false and stops the IfEditable cursor moves.
        return false;
    }

    @Override
    public String getCommittedText() {
        return text;
    }
}
