/*
 * Document holding addOnModule entries: getXmlNodeMap registers a factory that builds each one as
 * an XmlAddOnModuleObject, which getAddOnModule returns as a single lookup and getAddOnModuleIter
 * yields one by one.
 */
package cip.cfg;

import elrovio.xml.NodePath;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

import java.util.Iterator;

public final class XmlAddOnModulesObject extends XmlDocument
{
	private static final String ADD_ON_MODULE = "addOnModule";

	protected final XmlNodeMapEntry[] getXmlNodeMap()
	{
		return XmlNodeMapEntry.concat(super.getXmlNodeMap(),
		new XmlNodeMapEntry[]
			{
				new XmlElementFactory(ADD_ON_MODULE,XmlAddOnModuleObject.class, 0 , 2),
			});
	}

	/**
	 * Returns a single addOnModule element. Use getAddOnModuleIter to visit all of them.
	 */
	public final XmlAddOnModuleObject getAddOnModule()
	{
		return (XmlAddOnModuleObject)getElement(ADD_ON_MODULE);
	}

	public final Iterator getAddOnModuleIter()
	{
		// The Iterator is raw, so callers cast each item to XmlAddOnModuleObject.
		return getElements(ADD_ON_MODULE).iterator();
	}

	public XmlAddOnModulesObject(NodePath nodepath)
	{
		super(nodepath);
	}
}
