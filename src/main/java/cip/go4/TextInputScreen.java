/*
 * Full-screen text entry window that collects characters into a buffer and paints a header, the
 * given input text, a footer and an editable display line. setData copies the entry state in, and
 * drawContents builds the views the first time it runs; destroyViews disposes them. onActivate
 * empties the buffer, routes keypad, navigation and feature events here, registers with the
 * InputManager and disables the PromptCallback, and onDeactivate reverses each of these steps.
 * Characters arrive through onChar, typeChar or appendText, or as a pending character from
 * pressKey that commit later moves into the buffer. Each change triggers a redraw.
 */
package cip.go4;

import app.AppEvent;
import app.InputMode;
import app.PromptCallback;
import cip.comp.CallItem;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.FullDisplayWindow;
import cip.display.MaskedTextLabel;
import cip.display.Point;
import cip.display.Rect;
import cip.display.Skin;
import cip.display.TextInputSink;
import cip.display.TextLabel;
import cip.g3.userio.InputListener;
import cip.g3.userio.InputManager;
import cip.l10n.LocalizedStrings;
import cip.sys.SystemManager;
import cip.core.EnumValue;

public class TextInputScreen extends FullDisplayWindow implements TextInputSink,
                                                                  InputListener, TextContent {

    /**
     * inputText is the fixed text shown in inputView; buffer is the text being edited.
     */
    private String inputText = "";
    private String buffer = "";
    private String title = "";

    private TextLabel headerView;
    private TextLabel inputView;
    private TextLabel footerView;
    private TextLabel displayView;

    private boolean built = false;
    private EnumValue inputType;

    private boolean secure;

    /**
     * The value '\0' means there is no pending character; pressKey sets it and commit consumes it.
     */
    private char pendingChar = '\0';

    /**
     * Canvas chosen by buildViews: background in wide layouts, renderer otherwise.
     */
    private Drawable iconBackground;

    /**
     * Obtained in onActivate; destroyViews, onHidden and onShown call it, so they depend on
     * onActivate having run first.
     */
    private PromptCallback promptCallback;

    private boolean defaultLocale = false;

    public TextInputScreen(CallItem app, AppEvent b) {
        super(app, b);
        defaultLocale = Skin.isDefaultLocale();
    }

    @Override
    protected boolean isWide() {
        // The layout is wide when the list area is at least four call-info heights tall; with a
        // list height of 120 and a call-info height of 30, 120 is not below 120, so the result is
        // wide.
        if (Skin.listBounds.getHeight() <
            Skin.callInfoBounds.getHeight() * 4) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void flushSurface() {
        if (isWide()) {
            background.draw(surfaceBounds, Point.ORIGIN);
        } else {
            renderer.draw(surfaceBounds, Point.ORIGIN);
        }
        rootWindow.flush();
    }

    /**
     * Last inputText that was painted, so the input line's font is re-evaluated only when the text
     * changes.
     */
    private String lastText = "";

    @Override
    public void drawContents() {
        if (!built) {
            buildViews();
        }

        if (headerView != null) {
            headerView.show();
            headerView.paint(false);

            if (!lastText.equals(inputText)) {
                // Go back to the normal font when the text got shorter
                if (!inputView.getFont().getName().equals(Skin.menuItemFont.getName()) &&
                    inputText.length() < lastText.length()) {
                    inputView.setFont(Skin.menuItemFont);
                    inputView.relayout();
                }
                inputView.setText(inputText);

                // Switch to the smaller font when the text does not fit
                if (inputView.getTextWidth() - inputView.getRect().getWidth() > 0) {
                    inputView.setFont(Skin.monospaceSmallFont);
                    inputView.relayout();
                    inputView.setText(inputText);
                }
                lastText = inputText;
            }
            inputView.show();
            inputView.paint(false);
        }

        footerView.show();
        footerView.paint(false);

        // A trailing underscore is always added; a buffer of "ab" with pending 'c' displays
        // "abc_".
        displayView.setText(getDisplayText() + "_");
        displayView.show();

        displayView.paint(false);
        rootWindow.flush();
    }

    @Override
    public void setData(Object data) {
        TextEntryData ted = (TextEntryData) data;
        inputText = ted.getInputText();
        buffer = ted.getBuffer();
        // The title comes from getTitle(), not from the entry data.
        title = getTitle();
        secure = ted.isSecure();
        inputType = ted.getInputType();

        setIconBackground(iconBackground);
    }

    @Override
    protected void onCreate() {
    }

    private void buildViews() {
        Rect r;
        // A narrow layout uses the whole window rather than the list bounds.
        if (isWide()) {
            iconBackground = background;
            r = new Rect(Skin.listBounds);
        } else {
            iconBackground = renderer;
            r = new Rect(rootWindow.getBounds());
        }

        // r acts as a layout cursor: it is inset by 2 pixels, each label is placed at its top-left
        // corner, and it then moves down.
        r.setX(2);
        r.setY(r.getY() + 2);

        headerView =
                new TextLabel(this, rootWindow, 
                                new Rect(fitRect(Skin.lineBounds),
                                         r.getTopLeft()), LocalizedStrings.inputHeader.format(title),
                               defaultLocale ? 0 : 1, 2, 
                               Color.DEFAULT, Skin.menuItemFont);

        headerView.setVisible(false);
        headerView.setCanvas(iconBackground);

        r.setY(r.getY() + Skin.lineBounds.getHeight() + 2);

        // If the next line would pass r's height, the height shrinks; with a height of 100, Y at
        // 90 and a line height of 16, 106 exceeds 100 and the height becomes 10.
        if (r.getY() + Skin.lineBounds.getHeight() > r.getHeight()) {
            r.setHeight(r.getHeight() - r.getY());
        }

        inputView = new TextLabel(this, rootWindow, 
                                    new Rect(fitRect(Skin.lineBounds), r.getTopLeft()), 
                                    inputText, 
                                    defaultLocale? 0: 1, 2, 
                                    Color.DEFAULT, Skin.textFont);

        inputView.setVisible(false);
        inputView.setCanvas(iconBackground);

        // The input row is followed by a 4-pixel gap plus one call-info height rather than a line
        // height.
        r.setY(r.getY() + 4);
        r.setY(r.getY() + Skin.callInfoBounds.getHeight());

        if (r.getY() + Skin.callInfoBounds.getHeight() > r.getHeight()) {
            r.setHeight(r.getHeight() - r.getY());
        }

        footerView = new TextLabel(this, rootWindow,
                                     new Rect(fitRect(Skin.lineBounds), r.getTopLeft()), 
                                     LocalizedStrings.inputFooter.format(title),  defaultLocale? 0: 1, 2, 
                                     Color.DEFAULT, Skin.menuItemFont);

        footerView.setVisible(false);
        footerView.setCanvas(iconBackground);

        r.setY(r.getY() + Skin.lineBounds.getHeight() + 2);

        if (r.getY() + Skin.lineBounds.getHeight() > r.getHeight()) {
            r.setHeight(r.getHeight() - r.getY());
        }

        Rect dispr = new Rect(fitRect(Skin.lineBounds), r.getTopLeft());
        // The display area is two line heights taller than the rectangle returned by fitRect.
        dispr.setHeight(dispr.getHeight() + 2 * Skin.lineBounds.getHeight());

        // Only a secure entry gets a MaskedTextLabel, and the MaskedTextLabel casts in onActivate,
        // appendText, sendKey and queueKey are guarded by this same flag.
        if (secure) {
            displayView =
                    new MaskedTextLabel(this, rootWindow, dispr, getDisplayText(),
                                   defaultLocale? 0: 1, 0,
                                   Color.DEFAULT, Skin.textFont,
                                   iconBackground);

        } else {
            displayView =
                    new TextLabel(this, rootWindow, dispr, getDisplayText(),
                                  defaultLocale? 0: 1, 0, Color.DEFAULT, 
                                  Skin.textFont);
        }

        displayView.setCanvas(iconBackground);
        displayView.setVisible(false);

        built = true;
    }

    @Override
    protected void destroyViews() {
        if (built) {
            // Prompts are re-enabled when the views are torn down.
            promptCallback.setEnabled(true);

            // headerView and inputView are created together, so a single null check covers both.
            if (headerView != null) {
                headerView.dispose();
                inputView.dispose();
            }
            footerView.dispose();
            displayView.dispose();

            built = false;
        }
    }

    @Override
    protected void onActivate() {
        // displayView is null until the first build, hence the check.
        if (secure && displayView != null) {
            ((MaskedTextLabel) displayView).reset();
        }

        pendingChar = '\0';

        // Every activation starts with an empty buffer, replacing the buffer copied in by setData.
        buffer = "";
        eventSource.setReceiver(this);

        eventSource.receiveKeypadEvents(true);
        eventSource.receiveNavigationEvents(true);
        eventSource.receiveFeatureEvents(true);

        // The InputManager is looked up here and looked up again in onDeactivate to remove this
        // listener.
        InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class).getInterface(InputManager.class);

        im.addListener(this);

        promptCallback = (PromptCallback) SystemManager.getRegisteredInterface(PromptCallback.class).getInterface(PromptCallback.class);
        promptCallback.setEnabled(false);
    }

    @Override
    protected boolean isModal() {
        return false;
    }

    @Override
    protected void onDeactivate() {
        if (secure && displayView != null) {
            ((MaskedTextLabel) displayView).reset();
        }

        eventSource.receiveKeypadEvents(false);
        eventSource.receiveNavigationEvents(false);
        eventSource.receiveFeatureEvents(false);

        InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class).getInterface(InputManager.class);
        im.removeListener(this);

        promptCallback.setEnabled(true);
    }

    @Override
    protected void onHidden() {
        if (built) {
            if (headerView != null) {
                headerView.setVisible(false);
                inputView.setVisible(false);
            }
            footerView.setVisible(false);
            displayView.setVisible(false);
            promptCallback.setEnabled(true);
        }
    }

    @Override
    protected void onShown() {
        if (built) {
            if (headerView != null) {
                headerView.show();
                inputView.show();
            }
            footerView.show();
            displayView.show();
            promptCallback.setEnabled(false);
        }
    }

    @Override
    public void onChar(char ch) {
        typeChar(ch);
    }

    @Override
    public void appendText(String text) {
        if (secure) {
            ((MaskedTextLabel) displayView).reset();
        }
        buffer += text;
        eventSource.setReceiver(this);
        draw();
    }

    @Override
    public void commit() {
        // With no pending character, typeChar receives '\0', appends nothing and still redraws.
        char ch = pendingChar;
        pendingChar = '\0';
        typeChar(ch);
    }

    @Override
    public void pressKey(char ch) {
        pendingChar = ch;
        eventSource.setReceiver(this);
        draw();
    }

    private String getDisplayText() {
        // isMasked returns false in this class; the other branch shows one asterisk per buffered
        // character, so a buffer of "abc" with pending 'd' gives "***d".
        if (isMasked()) {
            String temp = new String();
            for (int i = 0; i < buffer.length(); i++) {
                temp += "*";
            }
            return temp + ((pendingChar != '\0') ? pendingChar + "" : "");
        } else {
            return buffer + ((pendingChar != '\0') ? pendingChar + "" : "");
        }
    }

    @Override
    public void backspace() {
        // On an empty buffer nothing changes and no redraw happens.
        if (buffer != null && buffer.length() > 0) {
            buffer = buffer.substring(0, buffer.length() - 1);
            eventSource.setReceiver(this);
            draw();
        }
    }

    @Override
    public void typeChar(char ch) {
        // A '\0' character appends nothing.
        buffer += (ch != '\0') ? ch + "" : "";
        eventSource.setReceiver(this);
        draw();
    }

    @Override
    public String getText() {
        // Returned text includes the pending character that commit has not yet consumed.
        if (pendingChar != '\0') {
            return buffer + pendingChar;
        } else {
            return buffer;
        }
    }

    @Override
    public EnumValue getTextBuffer() {
        // Returns the input type copied in by setData.
        return inputType;
    }

    public boolean isMasked() {
        return false;
    }

    @Override
    public void sendKey(InputMode key) {
        // A non-secure entry ignores these keys.
        if (secure) {
            ((MaskedTextLabel) displayView).sendKey(key);
        }
    }

    @Override
    public void queueKey(InputMode key) {
        if (secure) {
            ((MaskedTextLabel) displayView).queueKey(key);
        }
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public String getBuffer() {
        return buffer;
    }
}
