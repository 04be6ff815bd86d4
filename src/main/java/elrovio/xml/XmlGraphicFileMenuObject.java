/*
 * A menu with a fixed x, y position and a file label; each item added through initMenuItem is a
 * rectangle given by left, top, width and height, labelled with text that convert makes from the
 * glyph bytes.
 */
package elrovio.xml;

public final class XmlGraphicFileMenuObject
		extends XmlMenuObject {
	public final int x;
	public final int y;
	public final String fileLabel;

	XmlGraphicFileMenuObject(String menuTitle, String menuPrompt,
							 byte[] background, byte[] menuOrientation, int x, int y,
							 String fileLabel) {
		super(menuTitle, menuPrompt, background, menuOrientation);
		this.x = x;
		this.y = y;
		this.fileLabel = fileLabel;
	}

	final void initMenuItem(int index, byte[] glyph, String responseValue,
							int left, int top, int width, int height) {
		addMenuItem(new XmlBoundsObject(convert(glyph), responseValue,
				left, top, width, height), index);
	}

}
