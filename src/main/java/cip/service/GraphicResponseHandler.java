package cip.service;

import cip.authui.ImageRegion;
import cip.display.ImageLoader;
import device.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.LogLevel;

import java.io.FileNotFoundException;

/**
 * A handler for XsiMediaObjects, i.e. graphics.
 * 
 */
final class GraphicResponseHandler {

    /**
     * An empty path means no image is stored. saveImage and deleteImage both test for this.
     */
    private String imagePath = "";

    /**
     * Saves the body of a PNG response to a temporary file, if no image is stored yet.
     * 
     * @param r the response holding the image
     * @return true if the image was saved
     */
    public boolean saveImage(HttpClientResponse r) {
        // Each handler keeps at most one image: a second save returns false until deleteImage
        // clears the path. Only mime type 9 is saved.
        if (imagePath.equals("") && r.getMimeType() == 9) {
            // The path is set before the copy. If the copy throws FileNotFoundException, the path
            // stays set, so later saves refuse and deleteImage still tries to remove the file.
            imagePath = FileUtil.createTempPath() + ".png";
            try {
                FileUtil.copyFile(r.getResult(), imagePath);
                return true;
            } catch (FileNotFoundException e) {
                if (ServicesLog.isLoggable(LogLevel.ERROR)) {
                    ServicesLog.debugLogger.error("XsiGraphicResponse", "?", "FileNotFoundException, " + e.toString());
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Constructs a graphic item of the given size from the stored image
     */
    ImageRegion createPicture(int desiredWidth, int desiredHeight) {
        // Loads whatever imagePath holds, so call this only after saveImage returned true. The
        // image is read at once: the picture outlives the file (an icon's is deleted once bound).
        final ImageLoader image = new ImageLoader(imagePath, false);
        image.getHandle();
        return new ImageRegion(desiredWidth, desiredHeight, image);
    }

    /**
     * Deletes the file for this image. This should always be done before releasing GraphicItem
     * associated with this response.
     */
    public void deleteImage() {
        if (imagePath.length() > 0) {
            FileUtil.deleteFile(imagePath);
            imagePath = "";
        }
    }
}
