/*
 * List entry that shows the address of one VPN concentrator and removes itself when a concentrator
 * change leaves that address empty. initialize sets the title, an Exit-only soft key set and the
 * status, then listens to the settings lock and the three concentrator properties; dispose
 * unregisters the same four. A concentrator change rebuilds the shown summary from the vpnProperty
 * given at construction.
 */
package cip.setg;

import app.AppEvent;
import cip.authui.TitleHolder;
import cip.authui.SoftKeyActions;
import cip.l10n.LocalizedStrings;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vpn.VpnConcentratorProperty;

class VpnStatusItem extends SettingsItem implements TitleHolder, IPropertyListener {
    
    private String statusKey;
    private String title;
    private VpnConcentratorProperty vpnProperty;
    private BooleanProperty lockProperty;  
    
    public VpnStatusItem(String label, String statusKey, 
                        AppEvent event, String title, VpnConcentratorProperty vpnProperty) {

        super(label, event);
        this.statusKey = statusKey;
        this.title     = title;
        this.vpnProperty = vpnProperty;
        this.setFullData(this);
    }
    
    @Override
    protected void onFeature(AppEvent t, int token) {
        // Only Exit is acted on; every other soft key is ignored.
        if (t.getData().equals(SoftKeyActions.EXIT))
            this.removeMe();
    }
    
    protected void refreshFeatures() {
        
        // The result does not depend on any state: slot 2 holds an enabled EXIT and the other four
        // slots are null.
        AppEvent[] t = new AppEvent[5];
        
        t[0] = null;
        t[1] = null;
        
        t[2] = SoftKeyActions.create(SoftKeyActions.EXIT, 1016);
        t[2].setEnabled(true);
        
        t[3] = null;
        t[4] = null;
        
        this.setDynamicFeatures(t);
    }
    
    
    @Override
    protected void initialize() {
         this.setTitle(title);
        
        
        this.refreshFeatures();
        
        this.setStatus(createStatus(statusKey));
        
        lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
         lockProperty.addListener(this);
        
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").addListener(this);
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").addListener(this);
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").addListener(this);
    }
    
    @Override
    protected void dispose() {
        
        lockProperty.removeListener(this);
        
        // Each property is looked up again by name; the listener added in initialize is this item
        // itself.
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator1").removeListener(this);
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator2").removeListener(this);
        SystemManager.getPropertyManager().getProperty("device.settings.security.vpn.concentrator3").removeListener(this);
        
    }
    
    public String getVpnSummary() {
        StringBuffer ret = new StringBuffer();
        
        if (vpnProperty != null) {
            
            String offset = vpnProperty.getAddress();
            
            // Example: address gw1 gives the localized string with id 1141, a colon, a blank line,
            // then gw1 and a newline. A null vpnProperty or an empty address gives an empty
            // string.
            if (offset.length() > 0) {
                ret.append(LocalizedStrings.getString(1141) + ":\n\n");
                ret.append(offset + "\n");
            }
            
        }
        
        return ret.toString();
    }
    
    public String getInfoText() {
        return getVpnSummary();
    }
    
    @Override
    protected void setLineCount(int lineCount) {
        super.setLineCount(lineCount);
    }
    
    @Override
    protected void onExit() {
        super.onExit();
        
    }
    
    @Override
    public void suspend() {
    }
    
    @Override
    public void resume() {
    }
    
    @Override
    public void propertyChanged(Property property) {
        
        // A lock change rebuilds the soft keys, which come out as the same Exit-only set each
        // time.
        if (property.getName().equals("device.settings.lock"))
            this.refreshFeatures();
        
        // Concentrator changes are ignored before initialization, and whichever of the three
        // changed, the summary always reads vpnProperty.
        if (this.isInitialized() &&
            (property.getName().equals("device.settings.security.vpn.concentrator1") ||
            property.getName().equals("device.settings.security.vpn.concentrator2") ||
            property.getName().equals("device.settings.security.vpn.concentrator3"))) {
            // An empty summary removes the item instead of showing a blank entry.
            if (!getVpnSummary().equals(""))
                 this.setData(getVpnSummary());
            else
                this.removeMe();
        }
    }
    
    @Override
    public void propertyRemoved(Property property) {
        
    }
    
    @Override
    public void propertyAdded(Property property) {
        
    }
    
}
