/*
 * Places a decoded graphic at a fixed screen position, copying its size, depth and pixel data at
 * construction.
 */
package cip.service;

import cip.authui.ImageFactory;
import cip.authui.ImageProvider;
import cip.authui.ImageRegion;
import elrovio.xml.GraphicItem;

final class PositionedImage implements ImageProvider
{
    private final int locationX;

    private final int locationY;

    private final int width;

    private final int height;

    private final int bitsPerPixel;

    private final byte[] imageData;

    PositionedImage(int locationX, int locationY, GraphicItem image)
    {
        this.locationX = locationX;
        this.locationY = locationY;
        this.width = image.width;
        this.height = image.height;
        this.bitsPerPixel = image.bitsPerPixel;
        // Keeps the array reference, so later changes to the graphic's array show up here.
        this.imageData = image.imageData;
    }


    /*
     * @see cip.authui.ImageProvider#getRegion()
     */
    @Override
    public ImageRegion getRegion()
    {
    	// A new image is created from the stored pixels on every call.
    	return new ImageRegion(locationX, locationY, ImageFactory.createImage(width, height, bitsPerPixel, imageData));
    }
}
