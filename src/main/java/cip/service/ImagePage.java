/*
 * Displays an image from an XSI image object in two passes. The first refreshDisplay loads the
 * image URL while a placeholder shows. onHttpResponse saves the fetched image and, once the
 * response is ready, switches to the image view. The second refreshDisplay sets the Close softkey,
 * schedules a refresh and hands this object over as the data, so the display draws it through
 * getRegion. onStop deletes the saved image.
 */
package cip.service;

import app.AppEvent;
import cip.comp.CallItem;
import cip.authui.ImageProvider;
import cip.authui.ImageRegion;
import cip.authui.SoftKeyActions;
import device.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageFileObject;

final class ImagePage extends XsiResponseAdapter implements ImageProvider
{

    private final GraphicResponseHandler image = new GraphicResponseHandler();

    /**
     * True until a fetched image has been saved while the response is ready; it picks which branch
     * refreshDisplay takes.
     */
    private boolean showingPlaceholder = true;

    private final String imageUrl;

    private String windowMode;

    ImagePage(XsiRequestor requestor,
            HttpClientResponse httpResponse,
            XmlDisplayableObject display)
    {
        super(requestor, httpResponse, display);
        imageUrl = ((XmlImageFileObject) display).getUrl();
    }

    /*
     * @see cip.service.XsiResponseAdapter#onStart()
     */
    @Override
    void onStart()
    {
    }

    /*
     * @see cip.service.XsiResponseAdapter#onStop()
     */
    @Override
    void onStop()
    {
        // Deletes the saved image before the base stop runs.
        image.deleteImage();
        super.onStop();
    }

    /*
     * @see cip.service.XsiResponseAdapter#kind()
     */
    @Override
    public int kind()
    {
        return 9;
    }

    /*
     * @see cip.service.XsiResponseAdapter#onHttpResponse(device.http.HttpClientResponse)
     */
    @Override
    public void onHttpResponse(HttpClientResponse httpResponse)
    {
        // saveImage runs first, so the image is saved even when responseReady is false and the
        // response then goes to the base handler.
        if (image.saveImage(httpResponse) && responseReady)
        {
            showingPlaceholder = false;

            setScreenState(5);

            refreshDisplay();
        }
        else
            super.onHttpResponse(httpResponse);
    }

    /*
     * @see cip.service.XsiResponseAdapter#refreshDisplay()
     */
    @Override
    void refreshDisplay()
    {
        if (showingPlaceholder)
        {
            // While the placeholder shows, a refresh only fetches the image again.
            loadUrl(imageUrl);
        }
        else
        {
            AppEvent[] softKeys = { null, null,
                    SoftKeyActions.create(SoftKeyActions.CLOSE, 3018) };
            setSoftKeysWithDefaults(softKeys);
            super.refreshDisplay();
            scheduleRefresh();
            // Passing this object makes the display call getRegion for the saved image.
            setData(this);
        }
    }

    /*
     * @see cip.service.XsiResponseAdapter#onSoftKeyInvoked(app.AppEvent, int)
     */
    @Override
    void onSoftKeyInvoked(AppEvent appEvent, int keyId)
    {
        // A reset while hidden also clears the page's data before the base handling runs.
        if (appEvent.getData().equals(SoftKeyActions.RESET) && !visible)
        {
            setData(null);
            reset();
        }
        super.onSoftKeyInvoked(appEvent, keyId);
    }

    /*
     * @see cip.authui.ImageProvider#getRegion()
     */
    @Override
    public ImageRegion getRegion()
    {
        // Builds a new picture on every call, placed at the location given by the image object.
        return image.createPicture(((XmlImageFileObject) displayable).getLocationX(),
                ((XmlImageFileObject) displayable).getLocationY());
    }

    /**
     * Returns the window mode of the image object, read once and cached.
     */
    public String getWindowMode()
    {
        if (windowMode == null)
        {
            windowMode = ((XmlImageFileObject) displayable).getWindowMode();
        }
        return windowMode;
    }

    /**
     * Maps the window mode to a window style; unknown modes use the normal style.
     */
    public CallItem getWindowStyle()
    {
        String wm = getWindowMode();
        // A null or unknown mode falls through to the normal style, as "Normal".equals(null) is
        // false.
        if ("Normal".equals(wm))
        {
            return ServicesComponentFactory.INSTANCE;
        }
        if ("Wide".equals(wm))
        {
            return XsiComponentFactory.INSTANCE;
        }

        return ServicesComponentFactory.INSTANCE;
    }
}
