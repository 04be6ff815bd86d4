package cip.service;

import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlMenuItemElement;

/**
 * This class renders and displays the IPPhoneGraphicMenuObject.
 * 
 */
final class GraphicMenuResponse extends XsiResponseAdapter implements cip.authui.ImageProvider, ServiceCallbacks {

    private cip.authui.ImageProvider graphicItem;
    /**
     * Starts as the shared defaultHandler, so every forwarded callback below has a target before
     * refreshDisplay builds the real menu handler.
     */
    private ServiceCallbacks menuHandler = MenuResponseHandler.defaultHandler;

    private String windowMode;

    /**
     * Construct a new menu response.
     * 
     * @param requestor The XsiRequestor to whom this menu response should be returned.
     */
    GraphicMenuResponse(XsiRequestor requestor, HttpClientResponse response, XmlDisplayableObject obj) {

        super(requestor, response, obj);
    }

    /**
     * Get the kind of this menu response.
     * 
     * @return The kind of this menu response.
     */
    @Override
    public int kind() {

        return 3;
    }

    /**
     * Refresh the display of this response.
     */
    @Override
    void refreshDisplay() {

        XmlGraphicMenuObject gi = (XmlGraphicMenuObject) displayable;

        // A GraphicFormatException skips only the image step: a message is printed and the menu
        // handler, softkeys, super.refreshDisplay and setData still run.
        try {

            elrovio.xml.XmlGraphicItem image = null;
            image = new elrovio.xml.XmlGraphicItem(gi.getWidth(), gi.getHeight(), gi.getDepth(), gi.getData());
            // This is the only place graphicItem is set, so getRegion gives null until a refresh
            // whose image data was accepted.
            graphicItem = new PositionedImage(gi.getLocationX(), gi.getLocationY(), image);
        } catch (elrovio.xml.GraphicFormatException e) {

            System.out.println("Error creating XmlGraphicItem");
        }

        // Setup menu handler...
        XmlMenuItemElement[] mi = gi.getMenuItems();
        // Each refresh builds a fresh handler from the current menu items, and the previous
        // handler is dropped without onStop.
        menuHandler = new MenuResponseHandler(mi, gi.getPrompt(), this);
        // The new handler is started at once, before super.refreshDisplay, so the current
        // softkey is marked changed for the new menu.
        menuHandler.onStart();

        // Setup default softkeys...
        app.AppEvent[] keys = new app.AppEvent[] { null, null,
            SoftKeyActions.create(SoftKeyActions.BACK, 3018) };
        // Only the third slot is filled, with softkey 3018. The two null slots are left to
        // setSoftKeysWithDefaults.
        setSoftKeysWithDefaults(keys);

        super.refreshDisplay();
        // This response is published as its own data only after the base refresh has run.
        setData((Object) this);
    }

    // **********************************************************************
    //
    // ComponentProvider compliance
    //
    // **********************************************************************

    /**
     * Get the unique component associated with this unique provider.
     * 
     * @return The unique component associated with this unique provider.
     */
    @Override
    public cip.authui.ImageRegion getRegion() {

        return graphicItem == null ? null : graphicItem.getRegion();
    }

    // **********************************************************************
    //
    // Handler Callback Forwarding
    //
    // **********************************************************************

    @Override
    public void onStart() {

        // The menu handler is told before the base class, both when starting and when stopping.
        menuHandler.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {

        menuHandler.onStop();
        super.onStop();
    }

    @Override
    public void onSoftKey(int keyId) {

        menuHandler.onSoftKey(keyId);
    }

    @Override
    public void onError(String requestId) {

        menuHandler.onError(requestId);
    }

    @Override
    public void onTitleChanged(String requestId) {

        menuHandler.onTitleChanged(requestId);
    }

    @Override
    public void onItemChanged(String requestId) {

        menuHandler.onItemChanged(requestId);
    }

    @Override
    public boolean handleFeature(app.AppEvent feature, int className) {

        return menuHandler.handleFeature(feature, className);
    }

    public String getWindowMode() {
        // The window mode is read once and cached. A null from getWindowMode is not cached, so it
        // is read again on the next call.
        if (windowMode == null) {
            XmlGraphicMenuObject gi = (XmlGraphicMenuObject) displayable;
            windowMode = gi.getWindowMode();
        }
        return windowMode;
    }

    public cip.comp.CallItem getWindowComponent() {
        String wmode = getWindowMode();
        // Only the exact, case-sensitive "Wide" selects XsiComponentFactory. "Normal", null and
        // any other value get ServicesComponentFactory.
        if ("Normal".equals(wmode)) {
            return ServicesComponentFactory.INSTANCE;
        } else if ("Wide".equals(wmode)) {
            return XsiComponentFactory.INSTANCE;
        } else {
            return ServicesComponentFactory.INSTANCE;
        }
    }
}
