/*
 * Holds one glyph's name, text and byte-sized width and height, linked to its owning
 * XmlGlyphObject.
 */
package elrovio.xml;

public class GlyphEntry {

    String name;

    String text;

    byte width;

    byte height;

    final XmlGlyphObject owner;

    GlyphEntry(XmlGlyphObject owner, String n, byte w, byte h, String t) {
        this.owner = owner;
        this.name = n;
        this.width = w;
        this.height = h;
        this.text = t;
    }
}
