package cip.setg;

import app.AppEvent;
import cip.authui.ListModel;
import cip.authui.ListScreen;
import cip.authui.MenuItem;
import cip.authui.MenuNode;
import cip.authui.NodeWrapper;
import cip.authui.SoftKeyActions;
import cip.authui.SubMenuData;
import cip.comp.Feature;
import cip.comp.IconManager;
import cip.core.Enumerator;
import java.util.Enumeration;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * A screen of the settings application listing the entries of one menu node. An entry whose
 * data is a {@link MenuData} or {@link SubMenuData} opens the node it holds; on a page
 * ({@link MenuData#PAGE}) the entries are settings (their data the property name), validated by
 * the {@link SettingsPolicy} while they are staged, and applied together (validated as a page,
 * committed) or discarded when the page is left. Each setting listed is shown by its row
 * ({@link SettingsItem}, with its value). A user preference entry opens its choices; a ring
 * chosen there becomes the first line's ring.
 */
class SettingsMenu extends ListScreen
{
    /** The node the screen lists. */
    protected final MenuNode menu;
    protected final int options;
    protected final Feature feature;
    protected BooleanProperty settingsLock;
    private boolean initialized = false;
    /** The rows of the entries that are settings (by entry), made when the screen is first shown. */
    private final java.util.Hashtable rows = new java.util.Hashtable();
    /** The row opened for editing, or null. */
    SettingsItem editing;
    /** The selected row's own key among the screen's soft keys, or null. */
    private AppEvent rowKey;

    SettingsMenu(String instanceId, MenuNode node, String title, NodeWrapper model, Feature feature, int options)
    {
        super(instanceId, new ListModel(instanceId), null, model, feature);
        this.menu = node;
        this.options = options;
        this.feature = feature;
        setTitle(title);
        settingsLock = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
        if (isPage())
        {
            // the page's settings are validated by the policy from now on
            final Property[] settings = getSettings();
            for (int i = 0; i < settings.length; i++)
            {
                settings[i].setValidator(SettingsPolicy.getInstance());
            }
        }
    }

    SettingsMenu(String title, MenuNode node, String tag, NodeWrapper model, Feature feature)
    {
        this(tag, node, title, model, feature, 0);
    }

    boolean isPage()
    {
        return (options & MenuData.PAGE) != 0;
    }

    /** The settings listed on the page (the existing properties its entries name). */
    Property[] getSettings()
    {
        final java.util.Vector found = new java.util.Vector();
        for (Enumerator e = menu.children.elements(); e.hasMoreElements();)
        {
            final MenuItem item = (MenuItem) e.nextElement();
            if (item.data instanceof String && SystemManager.getPropertyManager().propertyExists((String) item.data))
            {
                found.addElement(SystemManager.getPropertyManager().getProperty((String) item.data));
            }
        }
        final Property[] settings = new Property[found.size()];
        found.copyInto(settings);
        return settings;
    }

    /** Made ready once, before it is first shown: each setting listed gets its row. */
    protected void initialize()
    {
        for (Enumerator e = menu.children.elements(); e.hasMoreElements();)
        {
            final MenuItem item = (MenuItem) e.nextElement();
            if (item.data instanceof String && SystemManager.getPropertyManager().propertyExists((String) item.data))
            {
                final SettingsItem row = createRow(item.getLabel(), (String) item.data);
                rows.put(item, row);
                row.attach(this);
            }
        }
    }

    /** The row of a setting: typed on the keypad (a text), or shown with its value. */
    SettingsItem createRow(String label, String name)
    {
        if (name.equals("device.settings.ctllock"))
        {
            return new CtlLockItem(label, null, name, new Feature(label, true, 0, name), null);
        }
        if (name.equals("device.settings.security.vpn.mode"))
        {
            return new VpnModeItem(label, name, null, "", null, true);
        }
        if (name.equals("device.settings.security.lscinstalled"))
        {
            return new CertificateItem(label, name, label, "", null, null);
        }
        if (name.startsWith("device.settings.security.vpn.concentrator"))
        {
            return new VpnConcentratorItem(label, null);
        }
        if (SystemManager.getPropertyManager().getProperty(name) instanceof cip.props.StringProperty)
        {
            return new TextInputItem(label, name, null);
        }
        return new PropertyItem(label, name, null, "", null);
    }

    /** Releases what the screen holds once it is taken away: its rows leave. */
    protected void dispose()
    {
        for (Enumeration e = rows.elements(); e.hasMoreElements();)
        {
            ((SettingsItem) e.nextElement()).detach();
        }
        rows.clear();
    }

    /** A row takes itself off the screen. */
    void removeRow(SettingsItem row)
    {
        for (Enumeration e = rows.keys(); e.hasMoreElements();)
        {
            final Object key = e.nextElement();
            if (rows.get(key) == row)
            {
                rows.remove(key);
                menu.children.remove(key);
            }
        }
        listModel.items.remove(row);
        row.detach();
        refresh();
    }

    /** While a row is opened, it takes the features invoked. */
    @Override
    public boolean offerFeature(AppEvent f, int reason)
    {
        if (editing != null)
        {
            return editing.offerFeature(f, reason);
        }
        return super.offerFeature(f, reason);
    }

    /** The screen came to the front. */
    protected void onEnter()
    {
    }

    @Override
    protected void onActivate()
    {
        if (!initialized)
        {
            initialized = true;
            initialize();
        }
        listModel.items.clear();
        for (Enumerator e = menu.children.elements(); e.hasMoreElements();)
        {
            final Object item = e.nextElement();
            listModel.items.add(rows.containsKey(item) ? rows.get(item) : item);
        }
        setDynamicFeatures(createFeatures());
        super.onActivate();
        onEnter();
    }

    @Override
    protected void onListIndexChanged(int index)
    {
        setDynamicFeatures(createFeatures());
        super.onListIndexChanged(index);
    }

    /** Edit (or Select), Exit or Back, and on a page Apply and Cancel. */
    @Override
    protected AppEvent[] createFeatures()
    {
        final AppEvent[] t = new AppEvent[5];
        t[0] = SoftKeyActions.create(SoftKeyActions.EDIT, 1015);
        t[2] = SoftKeyActions.create(SoftKeyActions.EXIT, 1016);
        if (isPage())
        {
            t[1] = SoftKeyActions.create(SoftKeyActions.CANCEL, 1046);
            t[3] = SoftKeyActions.create(SoftKeyActions.APPLY, 1047);
            t[3].setEnabled(!settingsLock.getValue());
        }
        if (SettingsPolicy.getInstance().isDefaultAllowed(menu.tag) && isPage())
        {
            t[4] = SoftKeyActions.create(SoftKeyActions.DEFAULTS, 1066);
        }
        final Object selected = getListItem(selectedIndex);
        if (selected instanceof MenuItem && !((MenuItem) selected).isEnabled())
        {
            t[0].setEnabled(false);
        }
        // the selected row's own last key where the page has none (the CTL lock's Edit opens the row)
        rowKey = (t[4] == null && selected instanceof SettingsItem) ? ((SettingsItem) selected).getOwnKey(4) : null;
        t[4] = (t[4] == null) ? rowKey : t[4];
        return t;
    }

    /** A toggle row in a state shows the state's icon (the CTL lock's locked or unlocked image). */
    @Override
    protected Object iconOf(Object item)
    {
        if (item instanceof BaseToggleItem && ((BaseToggleItem) item).getState() != 0)
        {
            return ((IconManager) SystemManager.getRegisteredInterface(IconManager.class).getInterface(IconManager.class))
                    .getIcon(((BaseToggleItem) item).getState());
        }
        return super.iconOf(item);
    }

    /** The entry at the position, or null. */
    public Object getListItem(int index)
    {
        return getItem(index);
    }

    @Override
    protected void featureInvoked(AppEvent f, int token)
    {
        onFeature(f, token);
    }

    @Override
    protected void onSelect(int index)
    {
        if (getItem(index) instanceof SettingsItem)
        {
            ((SettingsItem) getItem(index)).select(1);
        }
        else
        {
            openEntry((MenuItem) getItem(index));
        }
    }

    /** A soft key of the screen was pressed. */
    protected void onFeature(AppEvent t, int token)
    {
        final Object action = t.getData();
        if (t == rowKey)
        {
            ((SettingsItem) getListItem(selectedIndex)).select(4);
        }
        else if (action == SoftKeyActions.EDIT || action == SoftKeyActions.SELECT)
        {
            selectCurrent();
        }
        else if (action == SoftKeyActions.APPLY)
        {
            apply();
        }
        else if (action == SoftKeyActions.CANCEL)
        {
            SettingsPolicy.getInstance().discardPage(menu.tag, getSettings());
            removeMe();
        }
        else if (action == SoftKeyActions.EXIT || action == SoftKeyActions.BACK)
        {
            // basic mode applies a page's edits when it is left
            if (isPage() && SettingsPolicy.getInstance().isDirty() && !SettingsPolicy.getInstance().isExpertMode())
            {
                if (!apply())
                {
                    return;
                }
            }
            else if (isPage())
            {
                SettingsPolicy.getInstance().discardPage(menu.tag, getSettings());
            }
            removeMe();
        }
        else if (action == SoftKeyActions.DEFAULTS)
        {
            final String message = SettingsPolicy.getInstance().reset(menu.tag, "");
            if (message != null && message.length() > 0)
            {
                getApplicationProxy().showMessage(message, 3000);
            }
        }
        else
        {
            deferFeature(t, token);
        }
    }

    /**
     * Validates and applies the page's staged settings; an error is shown and the page stays.
     *
     * @return whether the page was applied
     */
    boolean apply()
    {
        final String error = SettingsPolicy.getInstance().applyPage(menu.tag, getSettings());
        if (error != null)
        {
            getApplicationProxy().showMessage(error, 3000);
            return false;
        }
        refresh();
        return true;
    }

    /** Opens the node an entry leads to. */
    void openEntry(MenuItem item)
    {
        if (item == null || Settings.instance == null)
        {
            return;
        }
        if (item.data instanceof MenuData || item.data instanceof SubMenuData || item.data instanceof MenuNode)
        {
            Settings.instance.openScreen(item);
        }
        else if (item.data instanceof UserPrefsItem)
        {
            Settings.instance.openScreen(new MenuItem(item.getLabel(),
                    ((UserPrefsItem) item.data).getChoices(item.getLabel()), null, "", null));
        }
        else if (item.getFactory() == CtlListFactory.class)
        {
            // a trust list entry: a list headed by the entry's role showing its name
            final MenuNode node = new MenuNode("CTLLIST", item.getLabel());
            node.add(new MenuItem(String.valueOf(item.data), item.data, null, "", null));
            Settings.instance.openScreen(new MenuItem(item.getLabel(), node, null, "", null));
        }
        else if (item.data instanceof Integer && menu.tag.equals(UserPrefsItem.RINGS))
        {
            UserPrefsItem.chooseRing(((Integer) item.data).intValue());
            removeMe();
        }
    }

    @Override
    protected void removeMe()
    {
        super.removeMe();
        dispose();
        if (Settings.instance != null)
        {
            Settings.instance.closeScreen(this);
        }
    }
}
