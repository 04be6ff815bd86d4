package cip.setg;

import cip.display.ImageLoader;
import cip.authui.ImageFactory;
import device.http.HttpClientResponse;
import device.http.HttpClientResponseListener;
import cip.logger.LogLevel;
import cip.push.PushRequest;
import cip.service.XsiRequestor;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlErrorResponse;

import java.io.File;

/**
 * Waits for the outcome of an HTTP transfer, answers the push request, and then stops listening to
 * the requestor.
 */
public class PersonalizationHandler
    implements HttpClientResponseListener {

    protected XmlDocument document = null;
    protected PushRequest pushSink = null;
    protected XmlErrorResponse emptyResult = null;
    protected XsiRequestor requestor = null;

    public PersonalizationHandler(XmlDocument document,
                                   PushRequest pushSink,
                                   XsiRequestor requestor) {
        this.document = document;
        this.pushSink = pushSink;
        emptyResult = new XmlErrorResponse("", "");
        this.requestor = requestor;
    }

    /**
     * Called when transfer is finished.
     */
    public void finish() {
        // With no requestor there is nothing to detach from.
        if (requestor != null) {
            requestor.removeListener(this);
        }
    }

    @Override
    public void onHttpResponse(HttpClientResponse response) {

        // Any response counts as success, and its content is not inspected.
        pushSink.addItem("", "Success", 0);
        finish();
    }

    @Override
    public void onHttpFailed(int code) {

        this.reportError("InvalidURL", " Http Failed ", code);
        finish();
    }

    @Override
    public void onResponseFallback(HttpClientResponse response) {

        // The response type is reported in the code position here, not an HTTP status.
        this.reportError("InvalidURL", " Http Auth Failed ", response.getType());
        finish();
    }

    @Override
    public void onIdle() {
    }

    /**
    * Convenience method for returning custom errors.
    * @param type the type of error string
    * @param msg the error message
    * @param code the error code
    */
    protected void reportError(String type, String msg, int code) {
        reportErrorTo(pushSink, type, msg, code);
    }

    /** Reports an error to the given request */
    protected static void reportErrorTo(PushRequest sink, String type, String msg, int code) {
        if (Log.isEnabled(LogLevel.WARN))
            Log.logger.warn("PersonalizationHandler", "?", 
                                "Personalization Error: type: " + type + " " + msg + " Http Error code " + code);

        // The error goes back as an XML body, with the given code passed through unchanged.
        sink.respondWithXml(new XmlErrorResponse(type, msg), 3, code);                
    }

    /**
    * Convenience method for returning invalid resource Error.
    * @param errorText As the data to the Invalid Resource Error String
    */
    protected void reportInvalidResource(String errorText) {
        reportInvalidResourceTo(pushSink, errorText);
    }

    /** Reports an invalid resource error to the given request */
    protected static void reportInvalidResourceTo(PushRequest sink, String errorText) {
        
        if (Log.isEnabled(LogLevel.WARN))
            Log.logger.warn("PersonalizationHandler", "?", 
                                "Personalization Error, Type: InvalidResource : Data : " + errorText);

        // Invalid-resource errors always carry HTTP status 400.
        sink.respondWithXml(new XmlErrorResponse("InvalidResource", errorText), 3, 400);                
    }

    /**
     * Checks whether the image file is small enough.
     * @param filepath image file path and name
     * @return true when the file is valid
     */
    public static boolean isImageSmallEnough(String filepath) {
        String fullPath = cip.io.PathResolver.resolve(filepath);
        File imageFile = new File(fullPath);

        // at most 250000 bytes
        if ( imageFile.length() > 250000L)
            return false;
        else
            return true;
    }

    /**
     * Checks that the image is small enough and can be decoded.
     * @param msg The request to which errors are reported
     * @param filepath image file path and name
     * @return true when the file is valid
     */
    public static boolean validateImage(PushRequest msg, String filepath) {

        // The cheap size check runs first, so oversized files are never decoded.
        if (!isImageSmallEnough(filepath)) {
            reportInvalidResourceTo(msg, "Image Too Large");
            return false;
        }

        ImageLoader image = (ImageLoader) ImageFactory.load(filepath, false);

        if (!image.isValid()) {
            reportInvalidResourceTo(msg, "Unable to Decode");
            return false;
        }
        image.release();
        return true;
    }
}
