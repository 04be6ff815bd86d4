package cip.setg;

import cip.io.PathResolver;
import cip.push.PushRequest;
import cip.push.UriRegistry;
import cip.service.ParameterizedUrl;
import cip.service.XsiRequestor;
import device.http.HttpClientResponse;
import elrovio.xml.XmlDocument;

/**
 * Serves a pushed setRingTonePreview: fetches the ring tone and plays it once, then answers the
 * request.
 */
class SetRingtonePreviewHandler extends PersonalizationHandler
{
    SetRingtonePreviewHandler(XmlDocument doc, PushRequest request, XsiRequestor requestor)
    {
        super(doc, request, requestor);
        requestor.setListener(this);
        requestor.send(new ParameterizedUrl(getRingTone()));
    }

    /** The URL of the ring tone the document names. */
    String getRingTone()
    {
        return ((XmlSetRingTonePreview) document).getRingTone();
    }

    @Override
    public void onHttpResponse(HttpClientResponse response)
    {
        if (response.getType() != 200)
        {
            reportError("InvalidURL", response.getUrl() + " - Http Error code : " + response.getType(), 400);
        }
        else if (response.getResult() == null || response.getResult().length() == 0)
        {
            reportInvalidResource("Empty Ring Tone");
        }
        else
        {
            if (onRingTone(response.getResult()))
            {
                pushSink.addItem("", "Success", 0);
            }
        }
        finish();
    }

    /** The ring tone came: it is played; whether it could be. */
    boolean onRingTone(String file)
    {
        UriRegistry.registerDefault("PlayInternal:" + PathResolver.resolve(file));
        return true;
    }
}
