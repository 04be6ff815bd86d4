/*
 * Settings menu gated by the vendor settings-restriction property. Value 0 sends the application
 * back to idle, 2 disables every top-level entry except the UserPrefs branch, and any other value
 * enables them all again. The constructor applies the current value once with ready false;
 * initialize then opens a push URI queue, and later changes arrive through propertyChanged while
 * the menu is entered and not suspended. Any incoming URI acts like the Exit soft key, and a
 * background-image access property controls the UserPrefsItem entries inside the UserPrefs branch.
 */
package cip.setg;

import app.AppEvent;
import cip.comp.Feature;
import cip.authui.NodeWrapper;
import cip.authui.SoftKeyActions;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.UriListener;
import cip.push.UriSink;
import cip.push.PushUriHandler;
import cip.push.PushRequest;
import cip.sys.SystemManager;

/**
 * A feature controller responsible for displaying a menu with administrative settings.
 */
final class SettingsRestrictionItem extends SettingsMenu implements IPropertyListener, PushUriHandler {

    /** Vendor setting restricting access to this menu */
    IntegerProperty restrictionProperty;
    private UriListener pushSubscription;
    /**
     * Stays false until the constructor's first restriction check has run, which keeps
     * propertyChanged from using pushSubscription before initialize creates it.
     */
    boolean ready = false;
    
    @Override
    public void handleUri(String name, PushRequest pushRequest) {
        // Every URI, whatever its name, is handled as an Exit soft key press, which ends in
        // removeMe through onFeature.
        this.onFeature(SoftKeyActions.create(SoftKeyActions.EXIT, 0), 0);
    }

    @Override
    public void handleUriWithCode(String name, int code, PushRequest pushRequest) {
        this.handleUri(name, pushRequest);
    }
    
    @Override
    protected void initialize() {

        super.initialize();
        // The queue exists only between initialize and dispose; propertyChanged relies on it once
        // ready is true.
        pushSubscription = (UriListener) this.getApplicationProxy().getPushRegistry().createMessageQueue(new UriSink(this), UriListener.FAMILY);
    }


    @Override
    protected void dispose() {


        this.getApplicationProxy().getPushRegistry().destroyQueue(pushSubscription);
        super.dispose();
    }

    public SettingsRestrictionItem(String title, cip.authui.MenuNode node, String tag, NodeWrapper model,
                             Feature feature) {
        super(title, node, tag, model, feature);
        try {
            restrictionProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
            // Applies the current restriction directly; the listener is registered later, in
            // onEnter.
            ready = false;
            this.propertyChanged(restrictionProperty);
            ready = true;
        } catch(PropertyException ex) {
            if (Log.isEnabled(LogLevel.DEBUG)) {
                Log.logger.error(this.getClass().getName(), "?", ex.getMessage());
            }
        }

        final String resource = "device.settings.config.backgroundimageaccess";

        boolean access;
        
        try {
            
            access = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(resource)).getValue();
            
        } catch(Exception e) {
            
            // Any failure reading the property, such as a missing or non-boolean one, counts as
            // access allowed.
            access = true;
        }
        
        applyUserPrefsVisibility(access);
    }
    
    // Special handling of user prefs menu entry
    //
    private final void applyUserPrefsVisibility(boolean access) {
        
        // Find the user prefs menu branch
        //
        cip.core.Enumerator e = menu.children.elements();

        while (e.hasMoreElements()) {

            // The tag is read by exact class: a MenuNode holds it directly, while MenuData and
            // every other class reach it through their node. Entries without data get an empty tag
            // and are skipped.
            cip.authui.MenuItem m = (cip.authui.MenuItem) e.nextElement();
            String tag = "";
            
            if (m.data != null) {
                if (m.data.getClass() == cip.authui.MenuNode.class) {
                    tag = ((cip.authui.MenuNode) m.data).tag;
                }  else if (m.data.getClass() == MenuData.class) {
                    tag = ((MenuData) m.data).node.tag;
                }  else {
                    // Data of any other class is cast to SubMenuData, so a different type throws
                    // here.
                    tag = ((cip.authui.SubMenuData) m.data).node.tag;
                }
            }

            if (!tag.equals("UserPrefs")) 
                continue;

            else {

                // We found it, loop its items
                // 
                cip.core.Enumerator f = ((cip.authui.SubMenuData) m.data).node.children.elements();

                while (f.hasMoreElements()) {

                    cip.authui.MenuItem prefsItem = (cip.authui.MenuItem) f.nextElement();

                    // Only entries whose data is exactly UserPrefsItem follow the access flag;
                    // other UserPrefs entries keep their state.
                    if ((prefsItem.data != null && prefsItem.data.getClass() == UserPrefsItem.class)) 
                        prefsItem.getComponent().setEnabled(access);
                }

                // Stops after the first UserPrefs branch.
                break;
            }            
        }
    }


    @Override
    protected void onFeature(AppEvent t, int token) {

        // DEFAULTS calls restoreDefaults without passing this menu's tag, EXIT removes the menu,
        // and anything else goes to SettingsMenu.
        if (t.getData().equals(SoftKeyActions.DEFAULTS))
            SettingsPolicy.getInstance().restoreDefaults();
        else if (t.getData().equals(SoftKeyActions.EXIT))
            this.removeMe();
        else
            super.onFeature(t, token);
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The listener is added on enter and resume and removed on exit and suspend, so
        // restriction changes are only seen while the menu is open and running.
        restrictionProperty.addListener(this);
    }

    /**
     * Restriction 0 leaves for idle as the menu is activated, before it is drawn (the
     * constructor's check runs before the screen is shown, when leaving does nothing).
     */
    @Override
    protected void onActivate() {
        if (restrictionProperty.getValue() == 0) {
            this.getApplicationProxy().reportExit();
            return;
        }
        super.onActivate();
    }

    @Override
    protected void onExit() {
        super.onExit();
        restrictionProperty.removeListener(this);
    }

    @Override
    public void suspend() {
        super.suspend();
        restrictionProperty.removeListener(this);
    }

    @Override
    public void resume() {
        super.resume();
        restrictionProperty.addListener(this);
    }

    /**
     * propertyChanged called when a property has changed
     * @param property that was changed
     */
    @Override
    final public void propertyChanged(Property property) {

        // Which property changed
        if (property.getName().equals("device.settings.config.vendorconfig.settingsrestriction")) {
            // Keeps the instance that fired, which the later checks in onActivate and
            // createFeatures read.
            restrictionProperty = (IntegerProperty)property;

            // Return to idle if the restriction says so
            if (restrictionProperty.getValue() == 0)
                this.getApplicationProxy().reportExit();

            // Exit by faking a keypress on the Exit soft key once constructed
            else if (restrictionProperty.getValue() == 2) {

                // Gray out all except the user prefs
                cip.core.Enumerator e = menu.children.elements();

                while (e.hasMoreElements()) {

                    cip.authui.MenuItem m = (cip.authui.MenuItem) e.nextElement();
                    String tag = "";
            
                    if (m.data!= null) {
                        if (m.data.getClass() == cip.authui.MenuNode.class) {
                            tag = ((cip.authui.MenuNode) m.data).tag;
                        } else if (m.data.getClass() == MenuData.class) {
                            tag = ((MenuData) m.data).node.tag;
                        } else {
                            tag = ((cip.authui.SubMenuData) m.data).node.tag;
                        }
                    }

                    // Only top-level entries are disabled here; items inside the UserPrefs branch
                    // are left as applyUserPrefsVisibility set them.
                    if (!tag.equals("UserPrefs")) 
                        m.getComponent().setEnabled(false);
                }
                
                // Exit application
                if (ready)
                    pushSubscription.handleUri("SoftKey:Exit", null);
            } else {
                // Gray in all again
                cip.core.Enumerator e = menu.children.elements();

                while (e.hasMoreElements()) {
                    cip.authui.MenuItem m = (cip.authui.MenuItem) e.nextElement();
                    // Re-enables every top-level entry, including any disabled by an earlier value
                    // 2.
                    m.getComponent().setEnabled(true);
                }

                // Both non-zero branches push a SoftKey:Exit URI through the subscription once
                // ready; during the constructor's call nothing is pushed.
                if (ready)
                    pushSubscription.handleUri("SoftKey:Exit", null);
            }
        }
    }


    @Override
    public final void propertyAdded(Property property) {
    }

  /**
   * propertyRemoved called when a change listener is removed from a property
   * @param property that was removed 
   */
    @Override
    public final void propertyRemoved(Property property) {
    }
    
    /**
     * Builds the soft key features.
     */
    @Override
    protected AppEvent[] createFeatures() {
        
        // Example: restriction 2, unlocked, defaults allowed for menu.tag and a disabled selected
        // entry give [EDIT disabled, null, EXIT, null, DEFAULTS disabled]. With restriction 1 and
        // an enabled selection, both keys stay enabled.
        AppEvent[] t = new AppEvent[5];

        t[0] = SoftKeyActions.create(SoftKeyActions.EDIT, 1015); // Edit or Info
        t[1] = null; // Dynamic
        t[2] = SoftKeyActions.create(SoftKeyActions.EXIT, 1016); // Exit or Back
        t[3] = null;  // Apply
        if (SettingsPolicy.getInstance().isDefaultAllowed(menu.tag) && 
           !settingsLock.getValue()) 
           t[4] = SoftKeyActions.create(SoftKeyActions.DEFAULTS, 1066); // Default
        else 
            t[4] = null;

        cip.authui.MenuItem k = (cip.authui.MenuItem) this.getListItem(selectedIndex);
        
        
        if (k != null && !k.isEnabled()) {
            if (t[0] != null)
                t[0].setEnabled(false);
        }

        // Defaults is offered as a key but disabled for every restriction value other than 1.
        if (restrictionProperty.getValue() != 1) {
            if (t[4] != null)
                t[4].setEnabled(false);
        }

        return t;
    }
}
