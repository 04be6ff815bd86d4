/*
 * Collects glyph entries in insertion order, each built with a reference back to this message, and
 * hands them out as a newly filled array.
 */
package elrovio.xml;

import java.util.Vector;

public class XmlGlyphObject
		extends
		XmlMessage {
	private Vector glyphs = new Vector();

	public void addGlyphItem(String name, byte width, byte height,
							 String glyph) {
		glyphs.add(new GlyphEntry(this, name, width, height, glyph));
	}

	public GlyphEntry[] getGlyphs() {
		GlyphEntry[] descriptor = new GlyphEntry[glyphs.size()];
		for (int index = 0; index < glyphs.size(); index++) {
			descriptor[index] = (GlyphEntry) glyphs.elementAt(index);
		}
		return descriptor;
	}

}
