package javax.microedition.lcdui;

import cip.midp.ui.CallHistoryAnnouncer;

/**
 * Forwards image and alternate text changes unchanged to the wrapped ImageItem's Impl setters.
 */
class ImageItemBridge implements CallHistoryAnnouncer {
    final ImageItem imageItem;

    ImageItemBridge(ImageItem imageItem){
        this.imageItem = imageItem;
    }

    @Override
    public void setImage(Image image) {
        imageItem.setImageImpl(image);
    }

    @Override
    public void setText(String altText) {
        imageItem.setAltTextImpl(altText);
    }
}
