package cip.setg;

import app.AppEvent;
import app.InputMode;
import app.TextProvider;
import cip.authui.MenuGroup;
import cip.authui.TextContent;
import cip.comp.NodeModel;
import cip.core.ItemIterator;
import cip.core.ItemList;

/**
 * A row of a settings page ({@link SettingsMenu}) that controls one setting: attached to its
 * page when the page is first shown ({@link #initialize()}, {@link #onAttach()}) and detached
 * when the page goes ({@link #onDetach()}, {@link #dispose()}). The row shows its label and its
 * value (its data); its soft keys, set with {@link #setDynamicFeatures(AppEvent[])}, offer what
 * may be done with the setting, and the page's Edit invokes the second one (the row's own
 * action: Open, a toggle); its last one the page shows in its own last place when that is empty
 * (the CTL lock's Edit). An opened row ({@link #openMe()}) is focused: its soft keys are the
 * page's and it takes the keypad keys typed ({@link #handleInputMode(InputMode)}) into its
 * input text, until it closes ({@link #closeMe()}). A feature the row leaves goes to its page.
 */
class SettingsItem extends NodeModel implements TextContent
{
    /** The feature the row was made for. */
    protected final AppEvent feature;

    /** The page the row is on, or null. */
    SettingsMenu owner;

    /** The row is opened (edited). */
    protected boolean focused = false;

    /** The page is covered. */
    protected boolean suspended = false;

    /** The row was opened for a change that is still to be shown. */
    protected boolean pendingUpdate = false;

    /** The text typed while the row is opened. */
    protected String inputText = "";

    /** The entries listed under the row (its submenu), set with {@link #setList(ItemList)}. */
    protected final MenuGroup menuGroup;

    private String label;
    private Object fullData;
    private boolean initialized = false;
    private boolean keyEvents = false;
    private int lineCount = 1;

    SettingsItem(String title, AppEvent feature)
    {
        super(title, feature);
        this.feature = feature;
        this.label = title;
        this.menuGroup = new MenuGroup(title);
    }

    /** Lists the entries under the row. */
    protected void setList(ItemList list)
    {
        menuGroup.getItemList().clear();
        for (ItemIterator i = list.iterator(); i.hasNext();)
        {
            menuGroup.getItemList().add(i.next());
        }
    }

    @Override
    public AppEvent getFeature()
    {
        return feature;
    }

    public String getLabel()
    {
        return label;
    }

    protected void updateLabel(String name)
    {
        label = name;
        refreshOwner();
    }

    /** The value shown in the row. */
    @Override
    public void setData(Object data)
    {
        super.setData(data);
        refreshOwner();
    }

    public String getValueText()
    {
        return String.valueOf(getData());
    }

    /** The value the row shows: the value text by default. */
    public String getDisplayValue()
    {
        return getValueText();
    }

    /** The object whose text is shown in full when the row is shown alone. */
    public void setFullData(Object data)
    {
        fullData = data;
    }

    public Object getFullData()
    {
        return fullData;
    }

    protected void setLineCount(int lineCount)
    {
        this.lineCount = lineCount;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    @Override
    protected TextProvider createStatus(Object text)
    {
        final String[] value = { String.valueOf(text) };
        return new TextProvider()
        {
            public String getText()
            {
                return value[0];
            }

            public void setText(String text)
            {
                value[0] = text;
            }
        };
    }

    // the row's life on its page

    /** Made ready when the row is attached to its page. */
    protected void initialize()
    {
    }

    /** Releases what the row holds when it leaves its page. */
    protected void dispose()
    {
    }

    protected void onAttach()
    {
    }

    protected void onDetach()
    {
    }

    void attach(SettingsMenu page)
    {
        owner = page;
        setApplicationProxy(page.getApplicationProxy());
        initialize();
        initialized = true;
        onAttach();
    }

    void detach()
    {
        closeMe();
        onDetach();
        if (initialized)
        {
            dispose();
        }
        initialized = false;
        owner = null;
    }

    /** The row's own soft key at the position, or null. */
    AppEvent getOwnKey(int position)
    {
        final AppEvent[] f = getDynamicFeatures();
        return (f.length > position) ? f[position] : null;
    }

    /**
     * Invokes the row's own soft key at the position, when it offers one: the page's Edit the
     * second (the row's own action), a row key the page shows its own.
     */
    void select(int position)
    {
        final AppEvent f = getOwnKey(position);
        if (f != null && f.isEnabled())
        {
            invokeFeature(f, 2);
        }
    }

    /** Opens the row: it is focused, its soft keys are the page's. */
    @Override
    public void openMe()
    {
        if (focused || owner == null)
        {
            return;
        }
        focused = true;
        owner.editing = this;
        onShow(0);
        owner.setDynamicFeatures(getDynamicFeatures());
        refreshOwner();
    }

    /** Closes the opened row: the page's soft keys come back. */
    protected void closeMe()
    {
        if (!focused)
        {
            return;
        }
        focused = false;
        onHide();
        if (owner != null)
        {
            owner.editing = null;
            owner.setDynamicFeatures(owner.createFeatures());
        }
        onExit();
        refreshOwner();
    }

    /** The row takes itself off its page. */
    @Override
    protected void removeMe()
    {
        if (owner != null)
        {
            owner.removeRow(this);
        }
    }

    /** The opened row was closed; the page stays as it is. */
    @Override
    protected void onExit()
    {
    }

    protected void onShow(int contextData)
    {
    }

    protected void onPause()
    {
    }

    protected void openSubmenu()
    {
    }

    protected void onCountChanged(int count)
    {
    }

    @Override
    public void setDynamicFeatures(AppEvent[] features)
    {
        super.setDynamicFeatures(features);
        if (focused && owner != null)
        {
            owner.setDynamicFeatures(getDynamicFeatures());
        }
    }

    /** A feature left by the row goes to its page. */
    @Override
    protected void deferFeature(AppEvent feature, int reason)
    {
        super.deferFeature(feature, reason);
        if (owner != null)
        {
            owner.onFeature(feature, reason);
        }
    }

    protected void onFeature(AppEvent t, int token)
    {
        deferFeature(t, token);
    }

    protected void onCommand(int token, Object data, Object obj)
    {
    }

    protected void onAction(int token)
    {
    }

    /** An event of the row for its page: the page shows the row again. */
    protected void notifyParentModel(int event, Object key)
    {
        refreshOwner();
    }

    private void refreshOwner()
    {
        if (owner != null)
        {
            owner.refresh();
        }
    }

    // the keypad, while the row is opened

    protected void startKeyEvents()
    {
        keyEvents = true;
    }

    protected void stopKeyEvents()
    {
        keyEvents = false;
    }

    protected void handleInputMode(InputMode input)
    {
    }

    protected void addCharacter(String c)
    {
        inputText = inputText + c;
        onItemChanged(this, inputText.length());
        refreshOwner();
    }

    @Override
    protected void backspace()
    {
        if (inputText.length() > 0)
        {
            inputText = inputText.substring(0, inputText.length() - 1);
            onItemChanged(this, inputText.length());
            refreshOwner();
        }
    }

    /** The input text changed. */
    protected void onItemChanged(Object item, int index)
    {
    }

    public String getEditText()
    {
        return inputText;
    }

    public String getCommittedText()
    {
        return inputText;
    }

    /**
     * A feature invoked while the row is opened: one of its soft keys, or a keypad key typed
     * while its key events are on.
     */
    @Override
    public boolean offerFeature(AppEvent f, int reason)
    {
        if (!focused || f == null)
        {
            return false;
        }
        final AppEvent[] features = getDynamicFeatures();
        for (int i = 0; i < features.length; i++)
        {
            if (features[i] == f)
            {
                if (reason == 2 && f.isEnabled())
                {
                    invokeFeature(f, reason);
                }
                return true;
            }
        }
        if (f.getData() instanceof InputMode)
        {
            if (reason == 2 && keyEvents)
            {
                handleInputMode((InputMode) f.getData());
            }
            return true;
        }
        return false;
    }

    /** The row as its page lists it: the label and the value (the text typed while opened). */
    @Override
    public String toString()
    {
        final Object value = focused ? inputText + "_" : getData();
        return getLabel() + ": " + (value == null ? "" : value);
    }
}
