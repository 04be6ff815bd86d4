package cip.service;

import app.AppEvent;
import app.ApplicationState;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.authui.SoftKeyActions;
import cip.authui.MenuItem;
import cip.authui.ItemGroup;
import cip.l10n.LocalizedStrings;
import cip.props.XmlProperty;
import cip.sys.SystemManager;

/**
 * Screen of provisioned phone services. The first serviceModel.items.size() list entries are
 * provisioned items, and any later entries are left to the superclass.
 */
public final class PhoneServicesScreen extends XsiServiceModel {

    /** The provisioned services shown on this screen; may be null. */
    private final ItemGroup serviceModel;

    private AppEvent[] softKeys = new AppEvent[3];

    /**
     * PhoneServicesScreen Constructor
     * 
     * @param s the title of the service model of the Phone Services Menu.
     * @param url the parameterized URL of this screen.
     * @param serviceModel the provisioned services, or null.
     * @param uicomponent The component to restore.
     * @param appevent The feature for this screen.
     */
    public PhoneServicesScreen(String s, ParameterizedUrl url, ItemGroup serviceModel,
            cip.authui.NodeWrapper uicomponent, AppEvent appevent) {
        super(s, url, uicomponent, appevent);
        this.serviceModel = serviceModel;
    }

    /**
     * From XsiServiceModel
     */
    @Override
    public boolean isClosable() {
        // This screen never reports itself closable.
        return false;
    }

    /**
     * isKeyAllowed
     * 
     * Provides PhoneServicesScreen specific key filtering.
     * 
     * @param keycode The keycode in question.
     */
    @Override
    public boolean isKeyAllowed(int keycode) {
        // Only consulted when the services config exists, parses, and has a provisioning type
        // other than "1".
        boolean retval = ((keycode == 5) || (keycode == 4)
                || (keycode == 13) || (keycode == 12));
        // With no phone services config, every key is allowed.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            return true;
        XmlProperty xml = (XmlProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.phoneservices");
        XmlServicesObject servicesObject = ((XmlServicesObject) xml.getParsedItem());
        // A config that is present but did not parse blocks every key.
        if (servicesObject == null)
            return false;
        // Provisioning type "1" allows every key; any other type passes only the four keycodes
        // above.
        if (servicesObject.getProvisioningType().equals("1"))
            return true;
        return retval;
    }

    /**
     * Handles the select, refresh and back soft keys.
     */
    @Override
    protected void dispatchFeature(AppEvent appevent, int i) {
        if (appevent.getData() == SoftKeyActions.SELECT) {
            // Select is routed through handleSoftKey using the list position of the current
            // selection.
            handleSoftKey(selectedIndex);
        } else if (appevent.getData() == SoftKeyActions.REFRESH) {
            // Refresh acts only on a String item holding a call history URI: it clears that
            // history and shows a status for 3000 ms. Any other refresh selection is consumed without action
            // and does not reach the superclass.
            Object listItem = getListItem(selectedIndex);
            if (listItem instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) listItem;
                if (menuItem.data instanceof String) {
                    String digits = (String) menuItem.data;
                    if (isCallHistoryUri(digits)) {
                        clearCallHistory(digits);
                        getApplicationProxy().showTimed(LocalizedStrings.getString(350), 3000,
                                1);
                        return;
                    }
                }
            }
        } else if (appevent.getData() == SoftKeyActions.BACK) {
            removeMe();
        } else {
            super.dispatchFeature(appevent, i);
        }
    }

    /**
     * Highlights and reopens the list item named by the response, if there is one.
     */
    @Override
    public void handleResponse(int requestIds, Object requestData, Object responseData) {
        // responseData must be a String; any other type throws ClassCastException. A matching item
        // gets its soft keys restored and its cached component cleared, and is highlighted and
        // reopened.
        String itemName = (String) responseData;
        MenuItem targetItem = findListItem(itemName);
        if (targetItem != null) {
            setDynamicFeatures(softKeys);
            targetItem.clearComponent();
            notifyHighliteThisToView(itemName);
            openMe();
        } else {
            super.handleResponse(requestIds, requestData, responseData);
        }
    }

    /**
     * handleSoftKey override
     * 
     * Routes the select action either to the default handler or to the selected provisioned item.
     */
    @Override
    protected final void handleSoftKey(int selectedSoftKey) {
        // Without a provisioned model, every selection goes to the default handler.
        if (this.serviceModel == null) {
            super.handleSoftKey(selectedSoftKey);
            return;
        }
        // if this a list...
        cip.core.ItemList list = this.list;

        // items after the provisioned ones: let super handle the soft key
        if (selectedSoftKey >= serviceModel.items.size()
                && selectedSoftKey < list.size()) {
            super.handleSoftKey(selectedSoftKey);
            return;
        }

        // the selected item is a provisioned value...
        if ((selectedSoftKey >= 0) && (selectedSoftKey < serviceModel.items.size())) {

            // Assumes the provisioned entries are MenuItems at the front of the list, in model
            // order.
            MenuItem selectedListItem = (MenuItem) list.get(selectedSoftKey);
            // the behavior assigned to this object
            cip.authui.UniqueNamedComponent listItemBehavior = behaviourOf(selectedListItem);

            // Intercept Voicemail/Messages service urls
            if (selectedListItem.data.equals("Application:Cisco/Voicemail")) {
                ((MessageProperty) SystemManager.getPropertyManager().getProperty(MessageProperty.getPropertyName(0)))
                        .getMessage().invoke(2);

                getApplicationProxy().setState(ApplicationState.FEATURE_INACTIVE);
                return;
            }

            // test data against ServiceUrl

            if (selectedListItem.data instanceof ServiceUrl) {
                ServiceUrl theList = (ServiceUrl) selectedListItem.data;

                // A Dial: URL becomes a DialEvent dispatched on this screen. If parsing fails, the
                // failure is logged and the selection is dropped.
                if ((theList.getUrl()).startsWith("Dial:")) {
                    // the link url is a dial URI, so the DialUri class can parse it
                    DialUri dialUri = new DialUri(theList.getUrl());

                    if (!dialUri.parse()) {
                        ServicesLog.debugLogger.warn(getClass().getName(), "?", "DialURI parse Failed:");
                        return;
                    }

                    cip.authui.TextSoftKey listItemEvent = new cip.authui.TextSoftKey(dialUri.getNumber());
                    listItemEvent.setDialOptions(dialUri.getDisplayName(), dialUri
                            .getUseExternalAppUi(), dialUri.getAudibleFeedback());
                    this.dispatchFeature(listItemEvent, 0);

                    return;
                }
            }

            // Soft keys go back to the defaults before any child is opened.
            setDynamicFeatures(emptyFeatures);
            // if it isn't the default behavior
            // the item's own node is made and opened unless its behaviour takes the data as is,
            // in which case the view it opened before is shown again
            openItem(selectedListItem, listItemBehavior != null && listItemBehavior.accepts(selectedListItem.data));
        }
    }

    /**
     * Sets up the soft keys and fills the list with the provisioned services.
     */
    @Override
    protected void initialize() {
        // Slot 1 is reserved for Refresh, which addRefreshKey fills and removeRefreshKey clears.
        // Each change republishes the whole array.
        softKeys[0] = SoftKeyActions.create(SoftKeyActions.SELECT, 3015);
        softKeys[1] = null;
        softKeys[2] = SoftKeyActions.create(SoftKeyActions.BACK, 3018);
        setDynamicFeatures(softKeys);

        // Only a non-empty model replaces the list. Each item gets its proxy, listener and owner
        // before setList, and super.initialize runs after that.
        if (serviceModel != null && (serviceModel.items.size() > 0)) {

            // get the iterator
            serviceModel.items.iterator();

            cip.core.ArrayItemList Services = new cip.core.ArrayItemList();

            cip.core.ItemIterator iter = serviceModel.items.iterator();

            cip.core.ItemList coreList = new cip.core.ArrayItemList();

            int count = 0;
            while (iter.hasNext()) {
                MenuItem listItem = (MenuItem) iter.next();
                // the item gets this screen's application proxy when its node is made (openItem)
                coreList.add(listItem);
                count++;
            }
            // the page's entries after them stay (the screen is set up again as a page over it goes)
            for (int i = count; i < list.size(); i++) {
                coreList.add(list.get(i));
            }
            setList(coreList);

        }

        super.initialize();
    }

    /**
     * OnPause override
     */
    @Override
    public void onPause() {
        getApplicationProxy().getApplication().setApplicationState(1);
        // parent call
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * A missing config counts as external provisioning. This result drives canSwapFeatures,
     * allowsFeatureUpdate and isPersistent.
     */
    private boolean isExternallyProvisioned() {
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            return true;

        return XmlServicesObject.isExternalProvisioning();
    }

    @Override
    protected void onHistoryItemSelected() {
        softKeys[1] = SoftKeyActions.create(SoftKeyActions.REFRESH, 3051);
        setDynamicFeatures(softKeys);
    }

    @Override
    protected void onHistoryItemDeselected() {
        softKeys[1] = null;
        setDynamicFeatures(softKeys);
    }

    @Override
    protected boolean canSwapFeatures() {
        return isExternallyProvisioned();
    }

    @Override
    protected boolean allowsFeatureUpdate() {
        return isExternallyProvisioned();
    }

    @Override
    public boolean isPersistent() {
        return isExternallyProvisioned();
    }

    @Override
    protected boolean needsRefresh() {
        return true;
    }

    @Override
    protected boolean allowsBack() {
        // Back is blocked only when the config parses with provisioning type "0". A missing or
        // unparsed config allows back.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            return true;

        XmlProperty xml = (XmlProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.phoneservices");
        XmlServicesObject servicesObject = ((XmlServicesObject) xml.getParsedItem());
        if ((servicesObject != null) && (servicesObject.getProvisioningType().equals("0")))
            return false;
        return true;
    }

    /**
     * Finds the items in the Phone Services page that match the RecentCalls URLs and sets the
     * corresponding help index on them.
     */
    @Override
    protected void onListChanging(cip.core.ItemList iter) {
        // Only items whose String data equals one of the four call log URLs get a help index; all
        // other items are left unchanged.
        cip.core.ItemIterator iterator = iter.iterator();
        int index = 0;
        // iterate all the items to check if call log item(items) exist.
        while (iterator.hasNext()) {
            MenuItem listItem = (MenuItem) iterator.next();
            if (listItem.data instanceof String) {
                String strData = (String) listItem.data;
                if (strData.equals("Application:Cisco/MissedCalls")) {
                    listItem.getComponent().setHelpIndex(
                            3047);
                } else if (strData.equals("Application:Cisco/ReceivedCalls")) {
                    listItem.getComponent().setHelpIndex(
                            3048);
                } else if (strData.equals("Application:Cisco/PlacedCalls")) {
                    listItem.getComponent().setHelpIndex(
                            3049);
                } else if (strData.equals("Application:Cisco/IntercomCalls")) {
                    listItem.getComponent().setHelpIndex(
                            3050);
                }
            }
            index++;
        }
    }

}
