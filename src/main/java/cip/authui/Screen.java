package cip.authui;

import app.AppEvent;
import app.InputMode;
import cip.comp.ScreenLayout;

/**
 * A screen of its own (a dial screen, a details screen) in the list screen's life: it is
 * created the first time it is shown ({@link #onCreate()}), started each time it is shown
 * ({@link #onStart()}), stopped when it is left ({@link #onStop()}), paused and resumed while
 * covered, and destroyed when it takes itself away ({@link #onDestroy()}). Its soft keys come
 * from {@link #createButtons()} and reach {@link #onButtonPressed(AppEvent, int)}; keypad keys
 * typed while key events are on reach {@link #onCharacterTyped(InputMode)}, or the entry field
 * of its layout (a dial screen's number), which the screen opens with its text. Without an entry
 * field its text entry is its title.
 */
public abstract class Screen extends ListScreen implements app.WindowListener {
    /** The items of the screen. */
    protected final ScreenModel menu;
    /** The screen was created. */
    protected boolean created = false;
    /** The soft keys must be set again. */
    protected boolean featuresDirty = false;
    protected final String label;
    protected final ScreenLayout layout;
    protected final int selectHelp;
    protected final int backHelp;
    private Object fullData = null;
    private boolean keyEvents = false;
    private boolean destroyed = false;
    private final java.util.Vector children = new java.util.Vector();

    protected Screen(String name, ScreenModel model, String label, ScreenLayout layout, AppEvent event,
            int selectHelp, int backHelp) {
        super(name, new ListModel(name), label, null, event);
        this.menu = (model == null) ? new ScreenModel(name, null) : model;
        this.label = label;
        this.layout = layout;
        this.selectHelp = selectHelp;
        this.backHelp = backHelp;
    }

    protected Screen(String name, AppEvent event) {
        this(name, null, null, null, event, -1, -1);
    }

    /** The object whose text the screen shows in full. */
    public void setFullData(Object data) {
        this.fullData = data;
    }

    public Object getFullData() {
        return fullData;
    }

    /** The name the screen is known by. */
    public String baseName() {
        return getName();
    }

    // life

    protected void onCreate() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onPause() {
    }

    /** The screen is shown (again). */
    protected void onShow(int showId) {
    }

    /** The soft keys of the screen; none by default. */
    protected AppEvent[] createButtons() {
        return new AppEvent[0];
    }

    /** A soft key of the screen was pressed. */
    protected void onButtonPressed(AppEvent event, int keyCode) {
    }

    protected void onItemSelected(int index) {
    }

    protected void onListItemSelected(int index) {
    }

    /** A search entry of the list was chosen. */
    protected void onItemChosen(Object user, int index) {
    }

    /** A keypad key was typed while key events are on. */
    protected void onCharacterTyped(InputMode key) {
    }

    /** The answer to a request of the screen. Nothing by default. */
    public void handleResponse(int code, Object data, Object user) {
    }

    /** Keypad keys are delivered to {@link #onCharacterTyped(InputMode)} from now on. */
    protected void startKeyEvents() {
        keyEvents = true;
    }

    protected void stopKeyEvents() {
        keyEvents = false;
    }

    // the text entry (the layout's entry field, else the title)

    /** The open entry field of the layout (a dial screen's edit field), or null. */
    protected ComponentDescriptor getEntry() {
        final ComponentDescriptor field = entryOf(layout);
        return (field != null && field.isActive()) ? field : null;
    }

    private static ComponentDescriptor entryOf(ScreenLayout layout) {
        final Object d = (layout instanceof NodeWrapper) ? ((NodeWrapper) layout).getComponentModel().getDescriptor() : null;
        return (d instanceof ComponentDescriptor) ? (ComponentDescriptor) d : null;
    }

    protected void addCharacter(String c) {
        if (getEntry() != null) {
            getEntry().insertText(c);
            return;
        }
        setTitle(getTitle() + c);
        refresh();
    }

    /** Deletes the character before the cursor (the last one of the title). */
    protected void backspace() {
        if (getEntry() != null) {
            getEntry().deleteBackward();
            return;
        }
        final String t = getTitle();
        if (t.length() > 0) {
            setTitle(t.substring(0, t.length() - 1));
            refresh();
        }
    }

    /** Deletes the character after the cursor (the first one of the title). */
    protected void deleteCharacter() {
        if (getEntry() != null) {
            getEntry().deleteForward();
            return;
        }
        final String t = getTitle();
        if (t.length() > 0) {
            setTitle(t.substring(1));
            refresh();
        }
    }

    /** Goes on with the entry: the cursor moves on (the list is shown again). */
    protected void forward() {
        if (getEntry() != null) {
            getEntry().moveCursorRight();
            return;
        }
        refresh();
    }

    // children

    public void addChild(cip.comp.CallNode node) {
        if (node != null && !children.contains(node)) {
            children.addElement(node);
        }
    }

    public void removeChild(cip.comp.CallNode node) {
        children.removeElement(node);
    }

    /** Opens a child's view on top for this screen's application; the screen pauses. */
    public void openChild(cip.comp.ComponentView view) {
        suspend();
        if (view instanceof cip.comp.ScreenView) {
            ((cip.comp.ScreenView) view).open(getApplicationProxy());
        } else if (view != null) {
            view.show();
        }
    }

    // the list screen's hooks under the names above

    /** The soft keys shown: those of {@link #createButtons()} unless a screen has others. */
    protected AppEvent[] getDynamicFeatures2() {
        return createButtons();
    }

    @Override
    protected AppEvent[] createFeatures() {
        return getDynamicFeatures2();
    }

    @Override
    protected void onActivate() {
        // started first: a dial screen's start looks up what its creation listens to
        onStart();
        if (!created) {
            onCreate();
            created = true;
        }
        // the layout's entry field (a dial screen's number) is opened with the screen's text
        final ComponentDescriptor field = entryOf(layout);
        if (field != null && !field.isActive()) {
            if (field.window == null) {
                field.attach(cip.display.Skin.modeWindow, null, null);
            }
            field.open();
            field.applyData(new DialData(getTitle()));
        }
        setDynamicFeatures(createFeatures());
        featuresDirty = false;
        super.onActivate();
        onShow(0);
        // the entry field is drawn over the screen with its text and cursor
        if (field != null) {
            field.draw();
        }
    }

    @Override
    protected void onExit() {
        super.onExit();
        stopKeyEvents();
        onStop();
    }

    @Override
    protected void removeMe() {
        super.removeMe();
        if (!destroyed) {
            destroyed = true;
            onDestroy();
        }
    }

    @Override
    protected void onSuspend() {
        onPause();
    }

    @Override
    public void featureInvoked(AppEvent feature, int reason) {
        onButtonPressed(feature, reason);
    }

    @Override
    protected void onSelect(int index) {
        onItemSelected(index);
        onListItemSelected(index);
        final Object item = getItem(index);
        if (item instanceof SearchEntry) {
            onItemChosen(item, index);
        }
    }

    /** Typed keypad keys go to the text entry while key events are on. */
    @Override
    public boolean offerFeature(AppEvent feature, int reason) {
        final ComponentDescriptor field = getEntry();
        if (keyEvents && isActive() && feature != null && feature.getData() instanceof InputMode) {
            // an entry field takes the key pressed and let go (a '*' held turns into '+')
            if (field != null) {
                if (reason == 2) {
                    field.onKeyPressed((InputMode) feature.getData());
                } else {
                    field.onKeyReleased((InputMode) feature.getData());
                }
            } else if (reason == 2) {
                onCharacterTyped((InputMode) feature.getData());
            }
            return true;
        }
        // left and right move the entry field's cursor
        if (field != null && isActive() && feature != null
                && (feature.getData() == app.NavigationKey.LEFT || feature.getData() == app.NavigationKey.RIGHT)) {
            if (reason == 2) {
                if (feature.getData() == app.NavigationKey.LEFT) {
                    field.moveCursorLeft();
                } else {
                    field.moveCursorRight();
                }
            }
            return true;
        }
        return super.offerFeature(feature, reason);
    }
}
