/*
 * A graphic menu at position x, y that holds at most one image, built by createGraphicItem only
 * after the position and image dimensions pass validation.
 */
package elrovio.xml;

public final class XmlGraphicMenuObject
		extends XmlMenuObject {
	private GraphicItem graphicItem;
	public final int x;
	public final int y;

	XmlGraphicMenuObject(String menuTitle, String menuPrompt,
						 byte[] background, byte[] menuOrientation, int x, int y) {
		super(menuTitle, menuPrompt, background, menuOrientation);
		this.x = x;
		this.y = y;
	}

	void createGraphicItem(int w, int h, int depth, byte[] image)
			throws XmlParseException {
		// Only the first call validates and stores the image; later calls do nothing, whatever
		// dimensions they pass.
		if (graphicItem == null) {
			validateDimensions(w, h, depth);
			this.graphicItem = new GraphicItem(w, h, depth, image);
		}
	}

	public GraphicItem getGraphicItem() {
		return graphicItem;
	}

	/**
	 * Inclusive ranges: x -1 to 133, y -1 to 65, width 1 to 133, height 1 to 65, depth 1 to 2.
	 * Every failure adds a line, so x=140 with depth=3 gives one exception that lists both.
	 */
	private final void validateDimensions(int primaryWidth, int primaryHeight,
										  int primaryDepth) throws XmlParseException {
		String error = "";
		if ((this.x < -1) || (this.x > 133)) {
			error += "\n(X:" + this.x + ", Outside Valid Range:"
					+ "<" + -1 + "," + 133 + ">)";
		}

		if ((this.y < -1) || (this.y > 65)) {
			error += "\n(Y:" + this.y + ", Outside Valid Range:" + "<"
					+ -1 + "," + 65 + ">)";
		}

		if ((primaryWidth < 1) || (primaryWidth > 133)) {
			error += "\n(Width:" + primaryWidth + ", Outside Valid Range:"
					+ "<" + 1 + "," + 133 + ">)";
		}

		if ((primaryHeight < 1) || (primaryHeight > 65)) {
			error += "\n(Height:" + primaryHeight
					+ ", Outside Valid Range:" + "<" + 1 + ","
					+ 65 + ">)";
		}

		if ((primaryDepth < 1) || (primaryDepth > 2)) {
			error += "\n(Depth:" + primaryDepth + ", Outside Valid Range:"
					+ "<" + 1 + "," + 2 + ">)";
		}
		if (!error.equals("")) {
			throw new XmlParseException(
					"****XmlGraphicMenuObject::validate--ERROR--" + error);
		}

	}
}
