package cip.webdiag;

import cip.io.LogFileWriter;
import elrovio.xml.XmlStringArrayElement;

/**
 * Tag names come from DeviceSettingsReport.settingNames and values from the owning report, matched
 * by index. Both must keep the same order and length.
 */
class NetworkConfigurationElement extends XmlStringArrayElement {
	
	/* reference to parent object */
	final DeviceSettingsReport owner;
	
	NetworkConfigurationElement(DeviceSettingsReport report) {
		super();
		owner = report;
	}

	
	@Override
	protected String[] getTagNames() 
	{
		return DeviceSettingsReport.settingNames;
	}


	@Override
	protected void writeItem(LogFileWriter writer, int index) 
	{	
		// index is the tag position from getTagNames, so it picks the value for that tag. A value
		// the report could not look up (null) is written as an empty element.
		String value = owner.getValue(index);
		writer.writeString(value == null ? "" : value);
	}


	@Override
	protected void writeName(LogFileWriter writer) 
	{	
		writer.writeString("NetworkConfiguration");
	}
	
}
