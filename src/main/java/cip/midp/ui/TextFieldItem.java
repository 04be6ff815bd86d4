/*
 * Draws and edits a text field inside a list as a label line, a text line and a border icon, with
 * the field's data held in the UnicodeInputField behind the item state. createParts builds the
 * three parts, getExtent and startAt measure them to size the item, setArea places them and
 * paintInto draws them. handleKeys switches editing on, which also sets hasIcon and so chooses the
 * command array getSubApps returns. Characters arrive through pressKey as a pending character and
 * through commit or typeChar, which check the new text with isValidInput before appending;
 * updateText rebuilds the shown text after each change.
 */
package cip.midp.ui;

import javax.microedition.lcdui.TextField;

import cip.display.Point;
import cip.display.R2d;
import cip.l10n.KateProperty;

/** TextFieldItem representation
 */
public class TextFieldItem extends ItemView implements cip.display.TextInputSink {
    /**
     * Read once at class load from the current mode view, so every instance shares the same border
     * and cursor drawables.
     */
    private final static cip.display.Drawable borderImage = ((cip.display.ModeView)ViewHolder.instance.getModeView()).borderImage;
    private final static cip.display.Drawable cursorImage = ((cip.display.ModeView)ViewHolder.instance.getModeView()).cursorImage;

    /**
     * isInteractive compares commands against this exact instance to decide on deleting the last
     * character.
     */
    app.AppEvent backspaceCommand = new LabeledItem("<<", true, 0, null);

    /**
     * getSubApps returns the right set, which offers backspace, while hasIcon is set, and the
     * all-null left set otherwise.
     */
    private final app.AppEvent[] leftCommands = { null, null, null, null };
    private final app.AppEvent[] rightCommands = { null, backspaceCommand, null, null };

    private cip.display.TextLabel labelItem = null;
    private cip.display.TextView textItem = null;
    private cip.display.IconItem iconItem = null;

    /**
     * Set by handleKeys and cleared by onInit; while true the shown text carries the pending
     * character or, with the icon shown, a trailing underscore.
     */
    private boolean editing = false;

    /** The feature the field was made with. */
    private final app.AppEvent command;

    /**
     * Holds the label's measured height, which startAt and getExtent add to the item height and
     * setArea uses to push the text and icon below the label.
     */
    private int labelWidth = 0;

    public TextFieldItem(final String label, final cip.comp.ListItemState state, final app.AppEvent command) {
        super(label, state, command);
        this.command = command;

        this.textStyle = ((cip.display.ModeView)displayMode).textStyle;
        this.selectedStyle = this.defaultTextStyle;
    }

    @Override
    protected cip.display.Element[] createParts() {
        labelItem  = new cip.display.TextLabel(this, null, emptyInsets, "", 1, 0, new cip.display.Color(255,50,50,50), this.fillStyle);
        labelItem.setDirty(R2d.screenColorMode());
        textItem = new cip.display.TextView(this, null, emptyInsets, "", 1, 0, cip.display.Color.defaultColor, cip.display.Skin.kateFont , this.textStyle);
        iconItem  = new cip.display.IconItem(this, null, emptyInsets, null, borderImage, Point.origin);

        return new cip.display.Element[] { labelItem , textItem, iconItem };
    }

    /**
     * Lays the parts out for width offset and height limit y and derives the heights: minHeight is
     * the taller of text and icon plus label height plus padding; height is raised to minHeight,
     * capped at y, and forced back to minHeight when not expandable. Example: text 16, no icon,
     * label 14, padding 10 gives minHeight 40; with y 30 an expandable field ends at height 30, a
     * fixed one at 40.
     */
    @Override
    protected void startAt(final int offset, final int y) {
        final int INDENT_ICON = 10;
        final int INDENT_TEXT = 20;

        final int x = offset;

        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();

        data.width = x;
        data.viewWidth = x;

        // The label gets the width less a 10 pixel indent; the text is narrowed further by the
        // icon width and the padding.
        final int vw = x - INDENT_ICON;
        int ih = 0;
        int ww = 0;

        int padding = 0;

        // Editing shows buildDisplayText; otherwise the title, masked with one asterisk per
        // character for PASSWORD, or empty when the title is null or empty.
        String text;
        if(editing) {
            text = buildDisplayText();
        } else if(data.title != null && data.title.length() != 0) {
            if((data.type & TextField.PASSWORD) != 0) {
                final StringBuffer sb = new StringBuffer(data.title.length());
                for(int i = 0 ; i < data.title.length() ; i++) {
                	sb.append("*");
                }
                text = sb.toString();
            } else {
                text = data.title;
            }
        } else {
            text = "";
        }
        textItem.setText(text);
        // A null label shows nothing; any other label gets a trailing colon.
        labelItem.setText(data.label == null ? "" : data.label + ":");

        // With the icon shown the padding is 20 and the icon height counts, with the icon's width
        // less two narrowing the text; without it the padding is 10 and the full icon width
        // narrows the text.
        if(data.hasIcon) {
            padding = INDENT_TEXT;

            ih = iconItem.getModel().getHeight();
            ww = iconItem.getModel().getWidth() - 2;
        } else {
            padding = 10;
            ww = iconItem.getModel().getWidth();
        }

        textItem.setArea(new cip.display.Rect(0, 0, vw - ww - padding, 0));
        labelItem.setArea(new cip.display.Rect(0, 0, vw, 0));

        final int th = textItem.getSize().getHeight();
        labelWidth = labelItem.getSize().getHeight();

        data.minHeight = (th > ih ? th : ih) + labelWidth + padding;
        if(data.height < data.minHeight) {
            data.height = data.minHeight;
        }
        if(data.height > y) {
            data.height = y;
        }
        if(!data.expandable) {
            data.height = data.minHeight;
        }
    }

    /** Computes the item's height for the given width.
     *
     * @param x available width
     * @return the required height
     */
    @Override
    protected int getExtent(final int x) {
        final int INDENT_TEXT = 20;

        int padding = 0;

        int ih = 0;
        int ww = 0;

        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();

        // Unlike startAt, both branches use padding 20 here. Example: x 200 and icon width 24 give
        // a text width of 200 - 22 - 20 = 158 with the icon and 200 - 24 - 20 = 156 without.
        if(data.hasIcon) {
            padding = INDENT_TEXT;
            ih = iconItem.getModel().getHeight();
            ww = iconItem.getModel().getWidth() - 2;
        } else {
            padding = INDENT_TEXT;
            ww = iconItem.getModel().getWidth();
        }

        textItem.setArea(new cip.display.Rect(0, 0, x - ww - padding, 0));
        labelItem.setArea(new cip.display.Rect(0, 0, x - 10, 0));

        final int th = textItem.getSize().getHeight();
        labelWidth = labelItem.getSize().getHeight();
        // an empty label still reserves one line
        if(labelItem.getText().length() == 0) {
            // Measuring a single space yields the one-line height, and the label is then restored
            // to empty so nothing is drawn.
            labelItem.setText(" ");
            labelWidth = labelItem.getSize().getHeight();
            labelItem.setText("");
        }

        // Example: text 16, icon 20 and label 14 with the icon shown give 20 + 14 + 20 = 54.
        return (th > ih ? th : ih) + labelWidth + padding;
    }

    /**
     * After a 5 pixel inset the label takes the whole rectangle; the border icon, sized to the
     * border image, sits labelWidth + 2 below the top and moves to the right edge when hasIcon is
     * set; the text starts 10 pixels in and labelWidth + 5 down, with the icon width kept free on
     * the right.
     */
    @Override
    public final void setArea(final cip.display.Rect bounds) {
        int iconOffset = iconItem.getModel().getWidth();

        bounds.shrink(5);

        final cip.display.Rect l0 = new cip.display.Rect(bounds);

        final cip.display.Rect ibounds = new cip.display.Rect(bounds);

        ibounds.setWidth(borderImage.getWidth());
        ibounds.setHeight(borderImage.getHeight());
        ibounds.translateY(labelWidth + 2);

        if(((UnicodeInputField)getItemState().getData()).hasIcon) {
            ibounds.translateX(bounds.getWidth() - iconItem.getModel().getWidth() - 2);
            // Two pixels less is reserved with the icon shown, the same allowance startAt and
            // getExtent measure with.
            iconOffset = iconItem.getModel().getWidth() - 2;
        }
        final cip.display.Rect tbounds = new cip.display.Rect(bounds.getX() + 10, bounds.getY() + labelWidth + 5, bounds.getWidth() - iconOffset - 10, textItem.getSize().getHeight());

        labelItem.setArea(l0);
        textItem.setArea(tbounds);
        iconItem.setArea(ibounds, false);
    }

    /**
     * Paints the background style, fills with the info colour while the item is usable, and calls
     * setDirty(false) on the label and text only when their text is non-empty.
     */
    @Override
    public final void paintInto(final cip.display.RootWindow environment, final cip.display.Rect dirty, final cip.display.Rect dvs) {
        textStyle.paint(dirty, environment.getCanvas(), dirty.getOrigin(), Point.origin, dvs, 0);

        if(this.isUsable()) {
            environment.getCanvas().fill(cip.display.Skin.infoColor, dirty, 0);
        }

        if(!labelItem.getText().equals("")) {
            labelItem.setDirty(false);
        }
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();

        // The icon is looked up by the current character count on each paint; a null result keeps
        // the image already set.
        if(isUsable() && data.hasIcon) {
            final Object image = getIconFor(data.getCharCount());
            if(image != null) {
                final cip.display.Drawable tag = (cip.display.Drawable)image;
                iconItem.setImage(tag);
                iconItem.setDirty(false);
            }
        }
        // With the icon shown, the cursor image is tiled over the text area grown by 2 pixels.
        if(data.hasIcon) {
            final cip.display.Rect rr = new cip.display.Rect(textItem.getArea());
            rr.expand(2);
            drawTiled(rr, cursorImage, environment);
        }
        if(!textItem.getText().equals("")) {
            textItem.setDirty(false);
        }
    }

    /**
     * The activated flag is always cleared, but the text part is emptied only when the object is a
     * UnicodeInputField.
     */
    @Override
    protected void clearActivated(final Object obj) {
        activated = false;
        if(obj instanceof UnicodeInputField) {
    		textItem.clearText();
        }
    }

    /**
     * The constraint in the low 16 bits of type decides first, so NUMERIC | PASSWORD still gives
     * numericKey; any other constraint falls back to the charset name, with alphaKey as the
     * default.
     */
    @Override
    public cip.core.EnumValue getTextBuffer() {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        switch(data.type & 0xFFFF) {
        case TextField.NUMERIC:
            return KateProperty.numericKey;
        case TextField.PHONENUMBER:
            return KateProperty.telephoneKey;
        case TextField.DECIMAL:
            return KateProperty.decimalKey;
        }
        if(data.charset.equals("MIDP_UPPERCASE_LATIN")) {
            return KateProperty.upperKey;
        } else if(data.charset.equals("MIDP_LOWERCASE_LATIN")) {
            return KateProperty.lowerKey;
        }
        return KateProperty.alphaKey;
    }

    /**
     * Forwarded to the text part only while the icon is shown.
     */
    @Override
    protected void onShow(final app.InputMode mode) {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        if(data.hasIcon) {
            textItem.onShow(mode);
        }
    }

    @Override
    protected void onHide(final app.InputMode mode) {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        if(data.hasIcon) {
            final int type = data.type & 0xFFFF;
            // the sign key toggles a leading minus in numeric input
            if(mode == app.InputMode.SIGN && (data.type & TextField.PASSWORD) == 0 &&
                    (type == TextField.DECIMAL || type == TextField.NUMERIC)) {
                // An existing leading minus is removed; otherwise one is added only if the title
                // is shorter than size and size exceeds 1. Example: size 5 turns "12" into "-12",
                // and a second toggle gives "12" again.
                if(data.title.startsWith("-")) {
                    data.title = data.title.substring(1, data.title.length());
                    updateText();
                } else if(data.title.length() < data.size && data.size > 1) {
                    data.title = "-" + data.title;
                    updateText();
                }
            }

            textItem.onHide(mode);
        }
    }

    @Override
    protected void onFocus(final app.InputMode mode)  {
    }

    /**
     * The pending character is cleared before typeChar, so once appended it is not shown a second
     * time as pending.
     */
    @Override
    public void commit() {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        final char c = data.fillChar;
        data.fillChar = '\0';
        typeChar(c);
    }

    /**
     * Only records the pending character, which buildDisplayText shows after the title while
     * editing; the title itself is unchanged.
     */
    @Override
    public void pressKey(final char c) {
        ((UnicodeInputField)getItemState().getData()).fillChar = c;
        updateText();
    }

    @Override
    public void typeChar(final char c) {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        // finalize is false, so a lone "-" or "." is accepted while typing; a rejected character
        // (or any on a full field) also drops the pending one.
        if (!isEditing() && isValidInput(data.title + c, ((UnicodeInputField)getItemState().getData()).type, false)) {
            data.title += c;
        } else {
        	data.fillChar = 0;
        }
        updateText();
    }

    /**
     * Reads no editing flag: true only when the title holds exactly size characters, which is why
     * typeChar appends nothing to a full field.
     */
    @Override
    public boolean isEditing() {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        return data.title.length() == data.size;
    }
    /**
     * While editing, the pending character follows the title, or an underscore when the icon is
     * shown; under PASSWORD the title becomes one asterisk per character. Example: password "ab"
     * with pending 'c' while editing shows "**c".
     */
    private String buildDisplayText() {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        final String eos = data.hasIcon && editing ? "_" : "";
        if((data.type & TextField.PASSWORD) != 0) {
            String txt = new String();
            for(int i = 0 ; i < data.title.length() ; i++) {
                txt += "*";
            }
            if(editing) {
                txt += data.fillChar != '\0' ? data.fillChar + "" : eos;
            }
            return txt;
        }
        if(editing) {
          return data.title + (data.fillChar != '\0' ? data.fillChar + "" : eos);
        }
        return data.title;
    }

    /**
     * Checks text against the constraint in the low 16 bits of mask; other constraints accept
     * anything. With finalize, a text that is only "-", or only "." for DECIMAL, fails. Examples
     * for NUMERIC: "-12" passes, "1-2" fails because the minus is not first, "--" fails as a
     * second minus, and "-" passes while typing but fails when finalized.
     */
    public static boolean isValidInput(final String str, final int mask, final boolean finalize) {
        final int iType = mask & 0xFFFF;

        int x;

        switch(iType) {
        case TextField.NUMERIC: {
            x = str.indexOf('-');
            if(x > 0) {
                return false;
            }
            if(x != -1) {
                // couple of negative places or present in end of inputted text
                if(str.indexOf('-', x + 1) != -1 || (finalize && str.length() == 1)) {
                    return false;
                }
            }
            for(int i = 0; i < str.length(); i++) {
                final char ch = str.charAt(i);
                if((ch < '0' || ch > '9') && ch != '-') {
                    return false;
                }
            }
        } break;
        case TextField.DECIMAL: {
            x = str.indexOf('-');
            if(x > 0) {
                return false;
            }
            if(x != -1) {
                // couple of negative places or present in end of inputted text
                if(str.indexOf('-', x + 1) != -1 || (finalize && str.length() == 1)) {
                    return false;
                }
            }
            // A point may sit anywhere, so ".5" and "5." pass; "1.2.3" fails on its second point.
            x = str.indexOf('.');
            if(x != -1) {
                // couple of decimal points or a lone point
                if(str.indexOf('.', x + 1) != -1 || (finalize && str.length() == 1)) {
                    return false;
                }
            }

            for(int i = 0; i < str.length(); i++) {
                final char ch = str.charAt(i);
                if((ch < '0' || ch > '9') && ch != '.' && ch != '-') {
                    return false;
                }
            }
        }
        break;
        case TextField.PHONENUMBER : {
            // Only digits, '*' and '#' pass; an empty string passes too.
            final String sPNC = "0123456789*#";
            for(int i = 0; i < str.length(); i++) {
                final char ch = str.charAt(i);
                if(sPNC.indexOf(ch) < 0) {
                    return false;
                }
            }
        } break;
        }
        return true;
    }

    /**
     * Deletes the last character for the backspace command and returns false in every case,
     * backspace included.
     */
    @Override
    protected boolean isInteractive(final app.AppEvent command) {
        boolean result = false;
        if(command == backspaceCommand) {
            deleteLastChar();

        }
        return result;
    }

    private void refreshTextItem() {
        textItem.setText(buildDisplayText());
    }

    /**
     * A null title is left alone, and an empty title needs no refresh.
     */
    private void deleteLastChar() {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        if(data.title == null) {
            return;
        }
        if (data.title.length() > 0) {
            data.title = data.title.substring(0,
                            data.title.length()-1);
            updateText();
        }
    }

    /**
     * Every text change goes through here so the shown text is rebuilt and the activation zoom
     * cleared together.
     */
    private void updateText() {
        refreshTextItem();
        clearActivationZoom();
    }

    /**
     * Keys 1 and 6 start editing and return true on the first press; while already editing they
     * return data.traversable, or false in debugMode. Key 0 starts editing if needed and keys 2
     * and 5 always set it, and these three return true. Other keys only log at WARN level and
     * return false. In every case hasIcon is then synced to editing and the bounds filled.
     */
    @Override
    protected boolean handleKeys(final int key, final int x, final int y, final int[] bounds) {
        final UnicodeInputField data = (UnicodeInputField)getItemState().getData();
        boolean traversed = false;
        switch (key) {
        case 1:
        case 6:
            if(editing) {
                if(debugMode) {
                    traversed = false;
                } else {
                    traversed = data.traversable;
                }
            } else {
                editing = true;
                traversed = true;
            }
            updateText();
            break;
        case 0:
            if(!editing) {
                editing = true;
                updateText();
            }
            traversed = true;
            break;
        case 2:
        case 5: {
            editing = true;
            traversed = true;
            updateText();
        }
        break;
        default:
            if(LcduiLog.isEnabled(cip.logger.LogLevel.WARN)) {
                LcduiLog.loggerService.log(this.getClass().getName(), "?","TFD::traverse--(Cannot Handle direction:" + key + ")\n");
            }
        }

        // a field being typed into shows its input icon and offers backspace
        data.hasIcon = editing;
        fillBounds(bounds);

        return traversed;

    }

    /**
     * Returns to the non-editing state with the icon hidden, then rebuilds the text so no pending
     * character or underscore is shown.
     */
    @Override
    protected void onInit() {
        editing = false;
        ((UnicodeInputField)getItemState().getData()).hasIcon = false;
        refreshTextItem();
    }

    @Override
    protected app.AppEvent[] getSubApps() {
        return ((UnicodeInputField)getItemState().getData()).hasIcon ? rightCommands : leftCommands;
    }


    /** The icon the icon manager shows for the state (the field's character count), or null. */
    private Object getIconFor(final int state) {
        // When either the registration or the interface is missing the result is null, which
        // paintInto treats as keeping the current image.
        final cip.sys.ComponentHandle handle = cip.sys.SystemManager.getRegisteredInterface(cip.comp.IconManager.class);
        final cip.comp.IconManager icons = (handle == null) ? null
            : (cip.comp.IconManager) handle.getInterface(cip.comp.IconManager.class);
        return (icons == null) ? null : icons.getIcon(state);
    }

    /** The item as its list shows it: its label and its text. */
    public String toString() {
        final UnicodeInputField data = (UnicodeInputField) getItemState().getData();
        // A null title appears as an empty string after the colon.
        return super.toString() + ": " + ((data.title == null) ? "" : data.title);
    }
}
