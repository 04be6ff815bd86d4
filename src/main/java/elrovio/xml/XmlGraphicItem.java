package elrovio.xml;

/**
 * The image of a graphic menu.
 */
public final class XmlGraphicItem extends GraphicItem {

    public XmlGraphicItem(int width, int height, int bitsPerPixel, byte[] imageData) throws GraphicFormatException {
        super(width, height, bitsPerPixel, imageData);
    }
}
