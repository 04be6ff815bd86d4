/*
 * Maps the auto-answer XML element: getXmlNodeMap appends an integer autoAnswerEnabled parameter
 * and an autoAnswerMode string to the superclass map, and the two getters read them back by the
 * same name constants.
 */
package cip.cfg;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlNodeMapEntry;

public final class XmlAutoAnswerObject extends Element
{
	private final static String AUTO_ANS_ENABLE = "autoAnswerEnabled";
	private final static String AUTO_ANS_MODE = "autoAnswerMode";

	protected final XmlNodeMapEntry[] getXmlNodeMap()
	{
		return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
				new XmlNodeMapEntry[]
					{
						new IntegerParameter(AUTO_ANS_ENABLE, false, 0, 255, 0),
						new StringElement(AUTO_ANS_MODE, false, 0, 32, "Speaker")

					});
	}

	public final int getAutoAnsEnable()
	{
		try
		{
			return getIntegerElement(AUTO_ANS_ENABLE);
		}
		catch(IllegalArgumentException e)
		{
			return 0;
		}
	}

	public final String getAutoAnsMode()
	{
		try
		{
			return getStringElement(AUTO_ANS_MODE);
		}
		catch(IllegalArgumentException e)
		{
			// Falls back to "Speaker", the same text as the last argument of the autoAnswerMode
			// map entry, rather than an empty string.
			return "Speaker";
		}
	}
	public XmlAutoAnswerObject(NodePath nodepath)
	{
		super(nodepath);
	}

}
