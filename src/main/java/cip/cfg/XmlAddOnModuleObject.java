/*
 * Maps one addOnModule XML element for the elrovio.xml binding: getXmlNodeMap appends its uuid and
 * idx attributes and its deviceType, deviceLine and loadInformation entries to the superclass map,
 * and each getter reads one entry by the same name constant. A lookup that throws
 * IllegalArgumentException yields "" or 0, the same values as the last argument of each map entry.
 */
package cip.cfg;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.StringElement;
import elrovio.xml.XmlIntegerAttribute;
import elrovio.xml.XmlNodeMapEntry;
import elrovio.xml.XmlStringAttribute;

public final class XmlAddOnModuleObject extends Element
{
	private final static String UUID = "uuid";
	private final static String IDX = "idx";
	private final static String DEVICE_TYPE = "deviceType";
	private final static String DEVICE_LINE = "deviceLine";
	private final static String LOAD_INFORMATION = "loadInformation";

	protected final XmlNodeMapEntry[] getXmlNodeMap()
	{
		return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
				new XmlNodeMapEntry[]
					{
						new XmlStringAttribute(UUID, false, 0, 64, ""),
						new XmlIntegerAttribute(IDX, false, 0, 65535, 0),
						new StringElement(DEVICE_TYPE, false, 0, 65, ""),
						new IntegerParameter(DEVICE_LINE, false, 0, 255, 0),
						new StringElement(LOAD_INFORMATION, false, 0, 65, "")

					});
	}

	/**
	 * Attributes are read with getStringAttribute or getIntegerAttribute and child entries with
	 * getStringElement or getIntegerElement, matching how each name is registered in the map.
	 */
	public final String getUuid()
	{
		try
		{
			return getStringAttribute(UUID);
		}
		catch(IllegalArgumentException e)
		{
			return "";
		}
	}

	public final int getIdx()
	{
		try
		{
			return getIntegerAttribute(IDX);
		}
		catch(IllegalArgumentException e)
		{
			return 0;
		}
	}

	public final String getDeviceType()
	{
		try
		{
			return getStringElement(DEVICE_TYPE);
		}
		catch(IllegalArgumentException e)
		{
			return "";
		}
	}

	public final int getDeviceLine()
	{
		try
		{
			return getIntegerElement(DEVICE_LINE);
		}
		catch(IllegalArgumentException e)
		{
			return 0;
		}
	}

	public final String getLoadInfo()
	{
		try
		{
			return getStringElement(LOAD_INFORMATION);
		}
		catch(IllegalArgumentException e)
		{
			return "";
		}
	}

	public XmlAddOnModuleObject(NodePath nodepath)
	{
		super(nodepath);
	}

}
