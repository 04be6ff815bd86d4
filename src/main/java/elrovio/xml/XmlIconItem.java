/*
 * Checks an icon's width, height and bit depth, then stores them with the bit data in a
 * GraphicItem, beside a separately passed depth value.
 */
package elrovio.xml;

/**
 * An icon image pair.
 */
public class XmlIconItem {

    public final int depth;
    
    public final GraphicItem iconData;

    /**
     * Takes height before width, but validate and GraphicItem take width first; the first depth
     * argument is stored, while d is the one validated.
     */
    XmlIconItem(int depth, int h, int w, int d, byte[] bits) throws XmlParseException {
        this.validate(w, h, d);
        this.iconData = new GraphicItem(w, h, d, bits);
        this.depth = depth;
    }

    private final void validate(int w, int h, int d) throws XmlParseException {
        final int wmin = 1, wmax = 16;
        final int hmin = 1, hmax = 10;
        final int dmin = 1, dmax = 2;
            
        // Gathers every out-of-range dimension before throwing, so one exception reports all of
        // them; for example, w=20 and h=0 give two lines. Bounds are inclusive.
        String msg = "";
        
        if (w < wmin || w > wmax) {
            msg = msg + "\n(Width:" + w
                    + ", Outside Valid Range:"
                    + "<" + wmin + "," + wmax + ">" + ")";
        }
        if (h < hmin || h > hmax) {
            msg = msg + "\n(Height:" + h
                    + ", Outside Valid Range:"
                    + "<" + hmin + "," + hmax + ">" + ")";
        }
        if (d < dmin || d > dmax) {
            msg = msg + "\n(Depth:" + d
                    + ", Outside Valid Range:"
                    + "<" + dmin + "," + dmax + ">" + ")";
        }
    
        if (!msg.equals("")) {
            throw new XmlParseException("****XmlIconItem::validate--ERROR--" + msg);
        }
    
    }

}
