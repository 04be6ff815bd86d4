/*
 * Forwards ImageItemListener updates to the wrapped ImageItem, passing the image to setImageImpl
 * and the alternate text to setAltTextImpl as given.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ImageItemListener;

class ImageItemBridge implements ImageItemListener {
    final ImageItem imageItem;

    ImageItemBridge(ImageItem imageItem){
        this.imageItem = imageItem;
    }

    @Override
    public void setImage(Image image) {
        imageItem.setImageImpl(image);
    }

    @Override
    public void setAltText(String altText) {
        imageItem.setAltTextImpl(altText);
    }
}
