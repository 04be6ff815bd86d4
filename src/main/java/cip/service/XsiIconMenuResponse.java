/*
 * Shows an icon menu document. On refresh it decodes each icon element's graphic into an image
 * bound in iconMap under that element's index, once per start when ServiceUtil.isEnabled holds. It
 * also replaces the shared default menu handler with a MenuResponseHandler built on the document's
 * items, and sets Select and Back soft keys. Lifecycle, error, title, item and feature callbacks
 * are forwarded to that handler. onStop unbinds the icons and clears iconsLoaded, so the next
 * refresh decodes them again. Select runs the chosen item's macro URI list: http and https entries
 * load as pages, and other entries are registered with UriRegistry.
 */
package cip.service;

import app.AppEvent;
import cip.authui.MenuItem;
import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.logger.LogLevel;
import cip.push.UriRegistry;
import elrovio.xml.GraphicItem;
import elrovio.xml.XmlParseException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconItemElement;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlIconMenuObject;

import java.util.ListIterator;

/**
 * Handler for XmlIconMenuObject responses.
 * 
 */
final class XsiIconMenuResponse extends XsiResponseAdapter implements ServiceCallbacks {
    /** 
     * The object used to handle an Icon Menu.
     */
    private ServiceCallbacks menuHandler;

    /**
     * Made the current map in refreshDisplay and onError; bound during refresh and unbound in
     * onStop.
     */
    private final MenuIconMap iconMap;

    /**
     * Set after one decoding pass, cleared by onStop.
     */
    private boolean iconsLoaded;

    /**
     * Constructs a new response for the given XSI response.
     *
     * @param requestor requestor used to generate the response
     * @param response HTTP response
     * @param object document to handle
     */
    XsiIconMenuResponse(XsiRequestor requestor,
                        HttpClientResponse response,
                        XmlDisplayableObject object) {
        super(requestor, response, object);
        // Starts as the shared default handler; refreshDisplay compares by identity to know it has
        // not yet been replaced.
        menuHandler = MenuResponseHandler.defaultHandler;
        iconMap = new MenuIconMap();
        iconsLoaded = false;
    }

    @Override
    public int kind() {
        return 4;
    }

    /**
     * Updates the display to display the icon menu document.
     */
    @Override
    void refreshDisplay() {
        XmlIconMenuObject menuObj = (XmlIconMenuObject) displayable;
        XmlIconItemElement[] itemArray = menuObj.getIconItems();
        MenuIconMap.activate(iconMap);
        if (!iconsLoaded && ServiceUtil.isEnabled()) {
            GraphicItem xmlItem;
            int iconSize = itemArray.length;
            for (int i = 0; i < iconSize; i++) {
                // Bound under the element's own index, not its position in the array.
                int index = itemArray[i].getIndex();
                try {
                    xmlItem = new GraphicItem(itemArray[i].getWidth(),
                                              itemArray[i].getHeight(),
                                              itemArray[i].getDepth(),
                                              itemArray[i].getData());
                    PositionedImage theImg = new PositionedImage(0, 0, xmlItem);
                    iconMap.bindValue(index, theImg.getRegion().getImage());
                } catch (XmlParseException ex) {
                    // A graphic that fails to parse is skipped; the others are still bound and
                    // iconsLoaded is still set.
                    System.out.println("Error creating XmlGraphicItem");
                }
            }
            iconsLoaded = true;
        }
        // Only the first refresh builds the menu handler and starts it; later refreshes keep the
        // same one.
        if (menuHandler == MenuResponseHandler.defaultHandler) {
            XmlIconMenuItemElement[] data = menuObj.getMenuItems();
            menuHandler = new MenuResponseHandler(data, menuObj.getPrompt(), this);
            menuHandler.onStart();
        }
        // Three slots: Select first, an empty middle slot, Back last.
        setSoftKeyArray(new AppEvent[] {
                            SoftKeyActions.create(SoftKeyActions.SELECT, 3015),
                            null,
                            SoftKeyActions.create(SoftKeyActions.BACK, 3018),
                        });
        super.refreshDisplay();
    }

    // Implementation of the ServiceCallbacks interface

    @Override
    public void onStart() {
        // The icon map is created before the handler starts, then the base class starts.
        iconMap.onCreate();
        menuHandler.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Icons are unbound and the loaded flag cleared so a restarted response decodes them
        // again.
        iconMap.unbindAll();
        menuHandler.onStop();
        iconsLoaded = false;
        super.onStop();
    }

    @Override
    public void onSoftKey(int index) {
        menuHandler.onSoftKey(index);
    }

    @Override
    public void onError(String title) {
        // The icon map is made current again before the handler shows the error.
        MenuIconMap.activate(iconMap);
        menuHandler.onError(title);
    }

    @Override
    public void onTitleChanged(String title) {
        menuHandler.onTitleChanged(title);
    }

    @Override
    public void onItemChanged(String uri) {
        menuHandler.onItemChanged(uri);
    }

    @Override
    public boolean handleFeature(AppEvent event, int keyCode) {
        return menuHandler.handleFeature(event, keyCode);
    }

    @Override
    void onSoftKeyInvoked(AppEvent event, int index) {
        // Only Select is handled here; every other key goes to the base class.
        if (event.getData().equals(SoftKeyActions.SELECT)) {
            MenuItem selectedItem =
                getApp(getRequestId());
            if (selectedItem != null) {
                String uri = (String) selectedItem.data;
                // An item with an empty URI does nothing.
                if (uri.equals("")) return; //NULL URI
                MacroUriList macro = new MacroUriList(uri);
                // An invalid macro is logged at WARN and ignored.
                if (!macro.isValid()) {
                    if (ServicesLog.isLoggable(LogLevel.WARN))
                        ServicesLog.
                                debugLogger.warn(this.getClass().getName(), "?", "XsiIconMenuResponse::"
                                        + "featureInvoked--(Macro:(" +
                                        uri +
                                        ")" +
                                        "is INVALID" +
                                        ")" +
                                        "\n");
                    return;
                }
                // Entries run in list order. With entries "http:..." then "Dial:100", the first
                // loads as a page and the second is registered as a default URI.
                ListIterator itr = macro.getItems().listIterator();
                while (itr.hasNext()) {
                    String uriItem = (String) itr.next();
                    if (uriItem.startsWith("http:") ||
                            uriItem.startsWith("https:")) {
                        loadUrl(uriItem);
                    } else {
                        UriRegistry.registerDefault(uriItem);
                    }
                }
            }
        } else {
            super.onSoftKeyInvoked(event, index);
        }
    }
}
