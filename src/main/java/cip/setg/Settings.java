package cip.setg;

import app.AppEvent;
import app.ApplicationEnvironment;
import app.ApplicationState;
import app.ListenedFeature;
import cip.authui.Go4Application;
import cip.authui.MenuItem;
import cip.authui.MenuNode;
import cip.authui.ScreenModel;
import cip.authui.SoftKeyScreen;
import cip.authui.SubMenuData;
import cip.comp.ComponentView;
import cip.comp.ScreenView;
import cip.g3.userio.InputManager;
import cip.g3.userio.KeyListener;
import cip.g3.userio.KeyListenerProxy;
import cip.g3.userio.KeyState;
import cip.display.Color;
import cip.display.Drawable;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RenderCanvas;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.PushChannel;
import cip.push.PushDispatcher;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.push.ServicesPushHandler;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.push.XmlPushListener;
import cip.service.ServicesComponentFactory;
import cip.service.XsiRequestor;
import cip.sys.DhcpOption;
import cip.sys.EventListener;
import cip.sys.ModuleControl;
import cip.sys.QueueHandle;
import cip.sys.QueueWrapper;
import cip.sys.SystemManager;
import device.http.HttpClientResponseListener;

/**
 * The settings application. The Settings key, the main menu's Settings entry ("Key:Settings")
 * and its init task ("Init:Settings") open it on the settings menu (a
 * {@link SettingsRestrictionItem}, which follows the configuration's settings restriction):
 * user preferences, the network configuration with its IPv4 and IPv6 pages (validated and
 * applied by the {@link SettingsPolicy}), and the security entries. It also takes the
 * personalisation documents pushed to the phone (background image, ring tone and their
 * previews) through its {@link XmlRequestHandler}.
 */
public final class Settings extends Go4Application implements KeyListener, PushUriHandler
{
    /** The running settings application (its screens reach it here). */
    static Settings instance;

    /** Whether a background preview is shown. */
    static boolean previewActive = false;

    /** The personalisation request being served, or null. */
    PushRequest pendingRequest;

    /** Fetches the images and ring tones the personalisation documents name. */
    XsiRequestor resourceHandler;

    /** Takes the background image fetched for a preview. */
    HttpClientResponseListener backgroundPreview;

    /** The screens shown (the overview's model); a menu item added opens its screen on top. */
    ScreenModel menu;

    /** The settings menu (its root node). */
    MenuNode settingsMenu;

    /** The screen on top, or null. */
    ComponentView rootView;

    private ListenedFeature mainFeature = new ListenedFeature("Settings", 2, true, 0, null, 1012);
    private PushChannel settingsKey;
    private UriListener keyListener;
    private KeyListener inputListener;
    private XmlPushListener xmlListener;
    private PushDispatcher[] dispatchers;
    private QueueHandle statusListener;

    /**
     * The settings lock (unlocked) and the background setting (the built-in image) are made when
     * absent.
     */
    @Override
    protected boolean onPreload()
    {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.lock"))
        {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.settings.lock", true);
        }
        if (!SystemManager.getPropertyManager().propertyExists(SetBackgroundHandler.DESKTOP))
        {
            SystemManager.getPropertyManager().addProperty(new DesktopProperty(), SetBackgroundHandler.DESKTOP, true);
        }
        return super.onPreload();
    }

    @Override
    protected boolean onInit()
    {
        instance = this;
        settingsMenu = buildMenu();
        overview = new SoftKeyScreen(this, ServicesComponentFactory.INSTANCE, true, new ScreenModel("Settings"));
        view = overview.getView();
        model = (ScreenModel) overview.getModel();
        menu = model;

        final InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class);
        inputListener = (KeyListener) getQueueManager().createMessageQueue(new KeyListenerProxy(this),
                KeyListener.INTERFACE_ID);
        im.addKeyListener(inputListener, InputManager.KEY_SETTINGS);

        keyListener = (UriListener) getQueueManager().createMessageQueue(new UriSink(this), UriListener.FAMILY);
        settingsKey = new PushChannel(keyListener, "Key:Settings");

        // personalisation pushes, taken on this application's queue
        resourceHandler = XsiRequestor.getInstance(getAppId());
        resourceHandler.register(getQueueManager());
        backgroundPreview = new HttpFetchCallback(this);
        xmlListener = (XmlPushListener) getQueueManager().createMessageQueue(
                new ServicesPushHandler(new XmlRequestHandler(this)), XmlPushListener.QUEUE_KEY);
        final Class[] documents = { XmlSetBackground.class, XmlSetBackgroundPreview.class, XmlCancelBgPreview.class,
                XmlSetRingTone.class, XmlSetRingTonePreview.class };
        dispatchers = new PushDispatcher[documents.length];
        for (int i = 0; i < documents.length; i++)
        {
            dispatchers[i] = new PushDispatcher(xmlListener, documents[i]);
        }

        // a factory reset erases the network settings and the trust lists
        statusListener = (QueueHandle) getQueueManager().createMessageQueue(
                new QueueWrapper(new SettingsResetListener(this)), EventListener.FAMILY);
        moduleControl().addStatusListener(statusListener);

        // the background (device.settings.desktop) is drawn behind the idle screen, again at each change
        final Property desktop = SystemManager.getPropertyManager().getProperty(SetBackgroundHandler.DESKTOP);
        desktop.addListener(desktopListener);
        for (int i = 0; i < ERASE.length; i++)
        {
            SystemManager.getPropertyManager().getProperty(ERASE[i]).addListener(eraseListener);
        }
        ((DesktopProperty) desktop).reload();
        drawDesktop((DesktopProperty) desktop);

        return true;
    }

    /** Draws the background setting's image again when it changes. */
    private final IPropertyListener desktopListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            drawDesktop((DesktopProperty) property);
        }

        public void propertyAdded(Property property)
        {
        }

        public void propertyRemoved(Property property)
        {
        }
    };

    /**
     * Draws the background's image on the screen's root window, in the area of the applications'
     * screens (under the header, left of the scroll bar): the idle screen shows it where its lines
     * leave the screen free, the screens of the applications cover it.
     */
    static void drawDesktop(DesktopProperty desktop)
    {
        final RootWindow root = R2d.getRootWindow();
        final Rect area = Skin.modeBodyBounds;
        if (root.getGraphics() == null)
        {
            return;
        }
        final RenderCanvas image = new RenderCanvas(area.getWidth(), area.getHeight(), 0);
        image.fill(new Color(0xff, 0, 0, 0));
        image.drawImage((Drawable) desktop.getImageResource(), Point.ORIGIN);
        image.copyTo(root.getGraphics(), new Point(area.getX(), area.getY()));
        image.release();
        root.repaint(area);
    }

    @Override
    protected void onExit()
    {
        final InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class)
                .getInterface(InputManager.class);
        im.removeKeyListener(inputListener, InputManager.KEY_SETTINGS);
        getQueueManager().destroyQueue((cip.sys.MessageSource) inputListener);
        settingsKey.close();
        getQueueManager().destroyQueue(keyListener);
        for (int i = 0; i < dispatchers.length; i++)
        {
            dispatchers[i].unregister();
        }
        getQueueManager().destroyQueue((cip.sys.MessageSource) xmlListener);
        moduleControl().removeStatusListener(statusListener);
        getQueueManager().destroyQueue(statusListener);
        resourceHandler.release(getAppId());
        SystemManager.getPropertyManager().getProperty(SetBackgroundHandler.DESKTOP).removeListener(desktopListener);
        for (int i = 0; i < ERASE.length; i++)
        {
            SystemManager.getPropertyManager().getProperty(ERASE[i]).removeListener(eraseListener);
        }
        instance = null;
    }

    private static ModuleControl moduleControl()
    {
        return (ModuleControl) SystemManager.getRegisteredInterface(ModuleControl.class).getInterface(ModuleControl.class);
    }

    /** The IPv4 page's rows: label, setting. */
    private static final String[][] IPV4_PAGE = {
            { "DHCP", "device.settings.network.dhcpenabled" },
            { "IP Address", "device.settings.network.hostipaddress" },
            { "Subnet Mask", "device.settings.network.subnetmask" },
            { "Default Router 1", "device.settings.network.defaultgateway1" },
            { "DNS Server 1", "device.settings.network.dnsserver1" },
            { "Alternate TFTP", "device.settings.network.alternatetftp" },
            { "TFTP Server 1", "device.settings.network.tftpaddress1" },
            { "TFTP Server 2", "device.settings.network.tftpaddress2" } };

    /** The IPv6 page's rows: label, setting. */
    private static final String[][] IPV6_PAGE = {
            { "DHCPv6", "device.settings.network.ipv6dhcpenabled" },
            { "IPv6 Address", "device.settings.network.ipv6hostipaddress" },
            { "IPv6 Prefix Length", "device.settings.network.ipv6prefixlength" },
            { "IPv6 Default Router 1", "device.settings.network.ipv6defaultgateway1" },
            { "IPv6 Alternate TFTP", "device.settings.network.ipv6alternatetftp" },
            { "IPv6 TFTP Server 1", "device.settings.network.ipv6tftpaddress1" } };

    /** The settings whose commit true erases the network settings: both pages', the IPv4, the IPv6 page's. */
    private static final String[] ERASE = { "device.settings.network.eraseconfiguration",
            "device.settings.network.ipv4eraseconfiguration", "device.settings.network.ipv6eraseconfiguration" };

    /**
     * The network settings' erase (NetworkSettingsMediator.eraseSettings sets an erase setting
     * true and commits it): each setting of the page, or of both pages, goes back to its default,
     * the manifest's value, and is committed (the address rows, which the device's network layer
     * keeps, have none and stay); then the DHCP mode is reissued, as after the page's Apply.
     */
    private final IPropertyListener eraseListener = new IPropertyListener()
    {
        public void propertyChanged(Property property)
        {
            if (!((BooleanProperty) property).getValue())
            {
                return;
            }
            for (int i = 0; i < IPV4_PAGE.length && !property.getName().equals(ERASE[2]); i++)
            {
                eraseSetting(IPV4_PAGE[i][1]);
            }
            for (int i = 0; i < IPV6_PAGE.length && !property.getName().equals(ERASE[1]); i++)
            {
                eraseSetting(IPV6_PAGE[i][1]);
            }
            // the network starts again with them (the reset service drops this during a factory
            // reset, which restarts the phone)
            moduleControl().dhcpRequest(DhcpOption.FAST);
        }

        public void propertyAdded(Property property)
        {
        }

        public void propertyRemoved(Property property)
        {
        }
    };

    private static void eraseSetting(String name)
    {
        final Property setting = SystemManager.getPropertyManager().getProperty(name);
        setting.getDefaultableIF().revertToDefault();
        setting.commit();
    }

    /** The settings menu: user preferences, network configuration, security. */
    private static MenuNode buildMenu()
    {
        final MenuNode root = new MenuNode("Settings", "Settings");

        final MenuNode prefs = new MenuNode("UserPrefs", "User Preferences");
        prefs.add(new MenuItem("Rings", new UserPrefsItem("device.settings.rings.lines"), null, "", null));
        prefs.add(new MenuItem("Background Images", new UserPrefsItem("device.settings.config.backgroundimage"), null,
                "", null));
        root.add(new MenuItem("User Preferences", new SubMenuData(prefs), EditMenuFactory.class, "", null));

        final MenuNode network = new MenuNode("Network", "Network Configuration");
        final MenuNode ipv4 = new MenuNode("IPv4 Configuration", "IPv4 Configuration");
        addSettings(ipv4, IPV4_PAGE);
        final MenuNode ipv6 = new MenuNode("IPv6 Configuration", "IPv6 Configuration");
        addSettings(ipv6, IPV6_PAGE);
        network.add(new MenuItem("IPv4 Configuration", new MenuData(ipv4, MenuData.PAGE), EditMenuFactory.class, "",
                null));
        network.add(new MenuItem("IPv6 Configuration", new MenuData(ipv6, MenuData.PAGE), EditMenuFactory.class, "",
                null));
        addSettings(network, new String[][] {
                { "Host Name", "device.settings.network.hostname" },
                { "Domain Name", "device.settings.network.domainname" } });
        root.add(new MenuItem("Network Configuration", new MenuData(network, MenuData.PAGE), EditMenuFactory.class,
                "", null));

        final MenuNode security = new MenuNode("Security", "Security Configuration");
        addSettings(security, new String[][] { { "CTL Lock", "device.settings.ctllock" },
                { "VPN", "device.settings.security.vpn.mode" },
                { "VPN Concentrators", "device.settings.security.vpn.concentrator1" },
                { "LSC", "device.settings.security.lscinstalled" } });
        root.add(new MenuItem("Security Configuration", new MenuData(security, 0), EditMenuFactory.class, "", null));
        return root;
    }

    private static void addSettings(MenuNode node, String[][] settings)
    {
        for (int i = 0; i < settings.length; i++)
        {
            node.add(new MenuItem(settings[i][0], settings[i][1], null, "", null));
        }
    }

    /** Opens the application on its settings menu, or closes it when it is in front. */
    private void toggle()
    {
        if (isInFocus() && model.getItemCount() > 0)
        {
            requestToClose(ApplicationState.APPLICATIONKEY_INACTIVE);
        }
        else
        {
            open();
        }
    }

    /** Opens the application; an inactive one starts again on the settings menu. */
    void open()
    {
        if (!isActive() || model.getItemCount() == 0)
        {
            model.setItem(new MenuItem("Settings", settingsMenu, SettingsMenuFactory.class, "", ServicesComponentFactory.INSTANCE));
        }
        requestToOpen();
    }

    /** Opens the node a settings entry leads to on top of the current screen. */
    void openScreen(MenuItem entry)
    {
        final Object data = entry.data;
        final MenuData menuData;
        if (data instanceof MenuData)
        {
            menuData = (MenuData) data;
        }
        else if (data instanceof SubMenuData)
        {
            menuData = new MenuData(((SubMenuData) data).node, 0);
        }
        else
        {
            menuData = new MenuData((MenuNode) data, 0);
        }
        addScreen(new MenuItem(entry.getLabel(), menuData, EditMenuFactory.class, "", ServicesComponentFactory.INSTANCE));
    }

    /** Opens the screen of the item on top of the current one. */
    void addScreen(MenuItem item)
    {
        final ComponentView top = overview.getTopView();
        if (top instanceof ScreenView)
        {
            ((ScreenView) top).close();
        }
        model.addItem(item);
        showTop();
    }

    /** A screen was taken away: the one under it comes back, or the application ends with the last. */
    void closeScreen(ComponentView screen)
    {
        final Object[] items = new Object[model.getItemCount()];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = model.getItem(i);
        }
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] instanceof MenuItem && ((MenuItem) items[i]).getView() == screen)
            {
                model.removeItem(items[i]);
            }
        }
        if (model.getItemCount() == 0)
        {
            overview.deactivate();
            terminate(ApplicationState.EXIT_INACTIVE);
        }
        else if (isActive())
        {
            showTop();
        }
    }

    private void showTop()
    {
        rootView = overview.getTopView();
        if (isActive())
        {
            overview.activate();
        }
    }

    /** Delivers a command (a preview shown or cancelled) to the screen on top. */
    void sendMessage(int token, Object data)
    {
        final ComponentView top = overview.getTopView();
        if (top instanceof PreviewItem)
        {
            ((PreviewItem) top).onCommand(token, data);
        }
    }

    @Override
    protected void handlePush(String uri, PushRequest request)
    {
        // an open application stays where it is (the task also runs as another one opens over it)
        if (!isActive())
        {
            open();
        }
        if (request != null)
        {
            request.addItem(uri, "Success", 0);
        }
    }

    @Override
    protected void onActiveChanged(ApplicationEnvironment env, boolean isActive)
    {
        if (isActive)
        {
            super.onActiveChanged(env, isActive);
            rootView = overview.getTopView();
        }
        else
        {
            if (wasActive)
            {
                setActive(false, inactiveState);
            }
            overview.deactivate();
        }
    }

    // the Settings key

    @Override
    public void onKey(int type, int index, KeyState state)
    {
        if (type == InputManager.KEY_SETTINGS && index == 1 && state == KeyState.PRESSED)
        {
            toggle();
        }
    }

    @Override
    public void handleUri(String uri, PushRequest request)
    {
        if (uri.equals("Key:Settings"))
        {
            toggle();
            if (request != null)
            {
                request.addItem(uri, "Success", 0);
            }
        }
    }

    @Override
    public void handleUriWithCode(String uri, int parts, PushRequest request)
    {
        handleUri(uri, request);
    }

    @Override
    protected String getTitle()
    {
        return "Settings";
    }

    @Override
    protected ListenedFeature getListenedFeature()
    {
        return mainFeature;
    }

    @Override
    protected String getInitTask()
    {
        return "Init:Settings";
    }

    @Override
    protected void onAppEvent(AppEvent event)
    {
        // the application's own feature (Go4Application hands on no other)
        toggle();
    }
}
