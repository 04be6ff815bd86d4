package elrovio.xml;

/**
 * An image of an XML object: width and height in pixels, bits per pixel (1 or 2), and the packed
 * pixel data, width * height * bitsPerPixel bits rounded up to whole bytes. The data is kept as
 * given, not copied.
 */
public class GraphicItem {

    public final int width;
    public final int height;
    public final int bitsPerPixel;
    public final byte[] imageData;

    public GraphicItem(int width, int height, int bitsPerPixel, byte[] imageData) throws GraphicFormatException {
        if (width < 1 || height < 1 || bitsPerPixel < 1 || bitsPerPixel > 2)
            throw new GraphicFormatException("Bad image size " + width + "x" + height + "x" + bitsPerPixel);
        int needed = (width * height * bitsPerPixel + 7) / 8;
        if (imageData == null || imageData.length < needed)
            throw new GraphicFormatException("Image data of " + (imageData == null ? 0 : imageData.length)
                    + " bytes, " + needed + " needed for " + width + "x" + height + "x" + bitsPerPixel);
        this.width = width;
        this.height = height;
        this.bitsPerPixel = bitsPerPixel;
        this.imageData = imageData;
    }
}
