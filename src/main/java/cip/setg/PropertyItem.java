/*
 * Shows one setting as a list entry with a title, current value and status, optionally backed by a
 * named Property that is edited through a provisional value. initialize registers one shared
 * listener on that property and on the settings lock, call count and call preservation properties,
 * then builds the soft keys through refreshFeatures. dispose undoes those registrations and drops
 * any uncommitted value. Commands commit or discard the pending value, and getValueText shows that
 * value before the stored one.
 */
package cip.setg;

import app.AppEvent;
import cip.core.EnumValue;
import cip.authui.EditableData;
import cip.authui.SoftKeyActions;
import cip.l10n.KateProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

class PropertyItem extends SettingsItem implements EditableData {
    
    Property property;
    protected String statusText = "";
    protected String statusKey;

    // Changes can result in dynamic features that must be refreshed
    protected BooleanProperty lockProperty;
    protected IntegerProperty callCountProperty;
    protected BooleanProperty callPreservationProperty;
    private String featureKey;
    protected boolean showStatus = true;

    /**
     * One listener instance is shared by all four watched properties, so removing it in dispose
     * needs this same reference.
     */
    protected IPropertyListener propertyListener = new PropertyItemListener(this);

    PropertyItem(String title, String featureKey, String statusKey, AppEvent feature) {
        this(title, featureKey, statusKey, feature, true);
    }

    /**
     * The variants taking a name bind a Property; the others leave property null, and the value
     * then comes from the feature's data.
     */
    PropertyItem(String title, String name, String featureKey, String statusKey, AppEvent feature) {
        this(title, name, featureKey, statusKey, feature, true);
    }

    PropertyItem(String title, String featureKey, String statusKey, AppEvent feature, boolean showStatus) {
        super(title, feature);
        this.statusKey = statusKey;
        this.featureKey = featureKey;
        this.showStatus = showStatus;
    }

    PropertyItem(String title, String name, String featureKey, String statusKey, AppEvent feature, boolean showStatus) {

        this(title, featureKey, statusKey, feature, showStatus);

        property = SystemManager.getPropertyManager().getProperty(name);
        property.setValidator(SettingsPolicy.getInstance());
    }

    @Override
    protected void onFeature(AppEvent t, int token) {
        // Every soft key event goes to deferFeature with its token instead of being handled here.
        deferFeature(t, token);
    }

    @Override
    protected void initialize() {

        setTitle(this.getLabel());
        setData(this.getDisplayValue());
        setFullData(this);

        if (property != null)
            property.addListener(propertyListener);

        setStatus(createStatus(statusKey));

        lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
        lockProperty.addListener(propertyListener);

        callCountProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
        callCountProperty.addListener(propertyListener);

        callPreservationProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
        callPreservationProperty.addListener(propertyListener);

        // Runs last, because refreshFeatures reads lockProperty, which is only assigned just
        // above.
        refreshFeatures();

    }

    @Override
    protected void dispose() {

        if (property != null) {
            property.removeListener(propertyListener);
            // Discards any edit that was never committed, so it does not outlive this item.
            property.getProvisionalIF().revertProvisionalValue();
        }

        lockProperty.removeListener(propertyListener);
        callCountProperty.removeListener(propertyListener);
        callPreservationProperty.removeListener(propertyListener);
    }

    /** Optional extra feature placed in the second slot */
    protected AppEvent createExtraFeature() {
        return null;
    }

    @Override
    public String getStatusText() {
        return statusText;
    }

    protected void onReady() {
    }

    /** Refresh which features are available */
    protected void refreshFeatures() {

        // Example: expert mode, unlocked, a bound property, defaults allowed and an extra feature
        // give [null, extra, CANCEL, APPLY, DEFAULTS]; basic mode with the lock set gives [null,
        // extra or null, EXIT, null, null]. Slot 0 is left null in every case.
        AppEvent[] t = new AppEvent[5];

        t[0] = null; // Edit or Info
        t[1] = null; // Dynamic
        t[2] = null; // Exit or Back
        t[3] = null; // Apply
        t[4] = null; // Defaults

        if (SettingsPolicy.getInstance().isExpertMode()) {

            // Expert mode
            t[2] = SoftKeyActions.create(SoftKeyActions.CANCEL, 1046);
            t[2].setEnabled(true);
            // Apply
            t[3] = SoftKeyActions.create(SoftKeyActions.APPLY, 1047);
            t[3].setEnabled(true);
        } else {
            // Basic mode
            t[2] = SoftKeyActions.create(SoftKeyActions.EXIT, 1016);
            t[2].setEnabled(true);
        }

        // Defaults needs all three: the lock off, a bound property, and the policy allowing
        // defaults for featureKey.
        if (!lockProperty.getValue() && property != null) {

            // Is including this feature allowed
            if (SettingsPolicy.getInstance().isDefaultAllowed(this.featureKey)) {
                t[4] = SoftKeyActions.create(SoftKeyActions.DEFAULTS, 1066);
                t[4].setEnabled(true);
            }

        } else
            t[4] = null;

        AppEvent extraFeature = this.createExtraFeature();

        if (extraFeature != null) {
            t[1] = extraFeature;
            // Without a bound property the extra feature keeps whatever enabled state
            // createExtraFeature gave it.
            if (property != null)
                t[1].setEnabled(SettingsPolicy.getInstance().isChangeAllowed(property.getName()));

            setDynamicFeatures(t);

        } else {
            t[1] = null;
            setDynamicFeatures(t);
        }
    }

    @Override
    protected void onExit() {
        // Must not start dynamic menus unless PropertyItem is initialized
        if (!suspended && this.isInitialized())
            this.refreshFeatures();

        // The status is rebuilt on every exit, even when the features are not refreshed.
        setStatus(createStatus(statusKey));

        super.onExit();
    }

    protected Property getProperty() {
        return property;
    }

    @Override
    public boolean isMasked() {
        return false;
    }

    @Override
    public EnumValue getInputMode() {
        return KateProperty.alphaKey;
    }

    @Override
    public void suspend() {
    }

    @Override
    public void resume() {
    }

    @Override
    protected void updateLabel(String name) {
         super.updateLabel(name);
         // A new label rebuilds the soft keys unless the item is suspended.
         if (!suspended)
            this.refreshFeatures();
    }

    /** Return the current value */
    @Override
    public String getValueText() {

        // Example: with a pending value 7 the item shows 7 even if the property still holds 5;
        // with nothing pending it shows the property's own text.
        if (this.getProperty() != null) {
            if (!this.getProperty().getProvisionalIF().hasProvisionalValue())
                return this.getProperty().toString();
            else
                return this.getProperty().getProvisionalIF().getProvisionalValue().toString();
        } else {
            // Feature data that is not a String makes this cast throw.
            return (String) this.getFeature().getData();
        }
    }

    @Override
    protected void onCommand(int token, Object data, Object obj) {
        switch (token) {

            // Commit the pending value
            case 6291457:
                // Commit only runs when something is pending; with no bound property or no pending
                // value the command does nothing.
                if (property != null)
                    if (property.getProvisionalIF().hasProvisionalValue())
                        property.getProvisionalIF().commitProvisionalValue();
                break;

            // Discard the pending value
            case 6291458:
                // Revert is called without first checking for a pending value.
                if (property != null)
                    property.getProvisionalIF().revertProvisionalValue();
                break;

            default:
        }
    }

    @Override
    protected void onAction(int token) {
    }

    @Override
    public void onEvent(int event, Object data, Object key) {
        // The data argument is dropped; only the event and key reach the parent model.
        this.notifyParentModel(event, key);
    }
}
