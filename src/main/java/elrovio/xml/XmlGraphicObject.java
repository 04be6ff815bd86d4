/*
 * A display message at x, y that holds at most one image; createGraphicItem validates before
 * building the GraphicItem that getGraphicItem returns, and getGraphicItem returns null before any
 * call.
 */
package elrovio.xml;

public final class XmlGraphicObject
		extends XmlDisplayObject {
	public final int x;
	public final int y;
	private GraphicItem graphicItem;

	XmlGraphicObject(String title, String prompt, byte[] softKeyLabels,
					 byte[] styleSheet, int x, int y) {
		super(title, prompt, softKeyLabels, styleSheet);
		this.x = x;
		this.y = y;
	}

	void createGraphicItem(int w, int h, int depth, byte[] image)
			throws XmlParseException {
		// The null guard makes the first image final; a later call skips validation and keeps the
		// earlier image.
		if (graphicItem == null) {
			validateDimensions(w, h, depth);
			this.graphicItem = new GraphicItem(w, h, depth, image);
		}
	}

	public GraphicItem getGraphicItem() {
		return graphicItem;
	}

	/**
	 * x and y are checked here rather than in the constructor, so a bad position fails only once
	 * an image is added. The limits match the graphic menu; e.g. height 70 fails against 1 to 65,
	 * and all failures are joined into one exception.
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
					"****XmlGraphicObject::validate--ERROR--" + error);
		}

	}
}
