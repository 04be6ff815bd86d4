package cip.setg;

import cip.push.PushRequest;
import cip.service.ParameterizedUrl;
import cip.service.XsiRequestor;
import cip.sys.SystemManager;
import device.http.HttpClientResponse;
import elrovio.xml.XmlDocument;

/**
 * Serves a pushed setBackground: fetches the image, then its thumbnail (icon), checks both and
 * makes them the phone's background (the desktop setting), then answers the request.
 */
final class SetBackgroundHandler extends PersonalizationHandler
{
    /** The setting holding the background image. */
    static final String DESKTOP = "device.settings.desktop";

    /** The fetched image, once it came; the thumbnail is fetched next. */
    private String imageFile = null;

    SetBackgroundHandler(XmlDocument doc, PushRequest request, XsiRequestor requestor)
    {
        super(doc, request, requestor);
        requestor.setListener(this);
        requestor.send(new ParameterizedUrl(((XmlSetBackground) doc).getImageFile()));
    }

    @Override
    public void onHttpResponse(HttpClientResponse response)
    {
        if (response.getType() != 200)
        {
            reportError("InvalidURL", response.getUrl() + " - Http Error code : " + response.getType(), 400);
            finish();
            return;
        }
        if (!validateImage(pushSink, response.getResult()))
        {
            finish();
            return;
        }
        if (imageFile == null)
        {
            imageFile = response.getResult();
            requestor.send(new ParameterizedUrl(((XmlSetBackground) document).getIconFile()));
            return;
        }
        final DesktopProperty desktop = (DesktopProperty) SystemManager.getPropertyManager().getProperty(DESKTOP);
        desktop.updateImages(((XmlSetBackground) document).getImageFile(), imageFile, response.getResult(), true);
        pushSink.addItem("", "Success", 0);
        finish();
    }
}
