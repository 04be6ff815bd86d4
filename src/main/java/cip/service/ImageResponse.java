package cip.service;

import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageObject;

/**
 * This class renders and displays the IPPhoneImageObject.
 * 
 */
final class ImageResponse extends XsiResponseAdapter implements cip.authui.ImageProvider {

    private cip.authui.ImageProvider graphicItem;
    private String windowMode;

    /**
     * Construct a new graphic item response.
     * 
     * @param requestor The XsiRequestor to whom this image response should be returned.
     * @param obj The IPPhoneImageObject describing this image response.
     */
    ImageResponse(XsiRequestor requestor, HttpClientResponse response, XmlDisplayableObject obj) {

        super(requestor, response, obj);
    }

    /**
     * Get the kind of this image response.
     * 
     * @return The kind of this image response.
     */
    @Override
    public int kind() {

        return 6;
    }

    /**
     * Refresh the display of this response.
     */
    @Override
    void refreshDisplay() {

        // The image arrives ready-made from the object, so no GraphicFormatException is handled
        // here, unlike in the graphic menu.
        XmlImageObject gi = (XmlImageObject) displayable;

        // Setup graphic item...

        graphicItem = new PositionedImage(gi.getLocationX(), gi.getLocationY(), gi.getGraphicItem());

        // Setup default softkeys...
        app.AppEvent[] keys = new app.AppEvent[] { null, null,
            SoftKeyActions.create(SoftKeyActions.BACK, 3018) };
        // The softkey layout matches the graphic menu: only the third slot is set, and the
        // defaults fill the rest.
        setSoftKeysWithDefaults(keys);

        super.refreshDisplay();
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

        // graphicItem is set only by refreshDisplay, so this must not be called before the first
        // refresh.
        return graphicItem.getRegion();
    }

    public String getWindowMode() {
        // Cached after the first non-null read. A null mode is read again on each call.
        if (windowMode == null) {
            XmlImageObject gi = (XmlImageObject) displayable;
        windowMode = gi.getWindowMode();
        }
        return windowMode;
    }

    public cip.comp.CallItem getWindowComponent() {
        String wmode = getWindowMode();
        // Only the exact "Wide" selects XsiComponentFactory. Every other value, including null,
        // gets ServicesComponentFactory.
        if ("Normal".equals(wmode)) {
            return ServicesComponentFactory.INSTANCE;
        } else if ("Wide".equals(wmode)) {
            return XsiComponentFactory.INSTANCE;
        } else {
            return ServicesComponentFactory.INSTANCE;
        }
    }

}
