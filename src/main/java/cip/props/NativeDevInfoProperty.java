/*
 * Builds a device information snapshot as a list of strings, one per entry in a shared static
 * table of source names, and writes it as XML using a parallel table of tag names. The constructor
 * first rebuilds both static tables, sized by whether config limits are enabled and which sidecar
 * modules are attached. It then sizes the value array to match and calls update. update walks the
 * names in order: UDI, time, date, module and heap-memory entries are filled by setSpecialValue,
 * and the rest are looked up in the property manager. toXml pairs tags and values by index.
 */
package cip.props;

import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.cfg.ConfigLimits;
import cip.cfg.UdiInfo;
import cip.core.DateTimeFormat;
import cip.io.LogFileWriter;
import cip.logger.LogLevel;
import cip.sidecar.SidecarModules;
import cip.sys.SystemManager;
import elrovio.xml.XmlSerializable;
import elrovio.xml.XmlStringArrayElement;
import elrovio.xml.XmlVersionString;

import java.util.Date;

/**
 * A list property holding device information values, together with
 * the XML tag names used when it is serialized.
 */
public final class NativeDevInfoProperty
	extends StringListProperty 
	implements XmlSerializable {

	// Array of keys of well-known Properties used to render this
	// Property.
	private static String[] propertyNames = null;
	/**
	 * Parallel to propertyNames: the tag at index i labels value i in toXml. It is static, so
	 * every instance and the anonymous XML element read the same array, the one the latest
	 * constructor call built.
	 */
	static String[] tagNames = null;

	// Source of the UDI values.
	UdiInfo udiInfo = UdiInfo.getInstance();

	// Time after which the JVM heap free memory is measured again.
	private static long lastGcTimeMillis;
	/**
	 * Free heap bytes from the last measurement, reported unchanged until lastGcTimeMillis passes.
	 * Both fields start at 0, so the first heap request always measures.
	 */
	private static long cachedFreeMemory;

/**
 * Constructor.
 */
public NativeDevInfoProperty() {
	super();

	// Make sure the right array gets initialized.
	initPropertyKeys();

	// The value array is sized after initPropertyKeys because its length depends on the module and
	// config checks. Each slot stays null until update fills it.
	setValue(new String[propertyNames.length]);

	// update the contents of this Property
	update();
}

/**
 * Rebuilds both static tables, so every constructor call replaces the arrays that earlier
 * instances and toXml also read.
 */
private static final void initPropertyKeys() {

	// Addon module entries are added only for attached modules.
	boolean addon1 = !SidecarModules.getModule( 1).getDeviceClass().equals( "");
	boolean addon2 = !SidecarModules.getModule( 2).getDeviceClass().equals( "");
	
	// When true, two loadId entries and their addonModule tags are inserted after versionID,
	// shifting every later index by two.
	boolean configEnabled = ConfigLimits.isTrue();

	// Sizes count the entries written below: a base of 21, 2 more when configEnabled, and 5 per
	// add-on module. Any slot left unfilled stays null, and update writes " " into it.
	if ( addon2) 
	{
		// Example: with module 2 attached and config on, 21 + 2 + 5 + 5 = 33 slots.
		propertyNames = new String[configEnabled ? 33 : 31];
		tagNames      = new String[configEnabled ? 33 : 31];
	}
	else if ( addon1) 
	{
		propertyNames = new String[configEnabled ? 28 : 26];
		tagNames      = new String[configEnabled ? 28 : 26];
	}
	else if (configEnabled)
	{
		propertyNames = new String[23];
		tagNames      = new String[23];		
	} 
	else
	{
		propertyNames = new String[21];
		tagNames      = new String[21];		
	}
	// pn and tn advance independently, so the two blocks below must add entries in the same order
	// and under the same conditions for tag i to match value i.
	int pn = 0, tn = 0;
	propertyNames[pn++] = "device.settings.network.macaddress";
	propertyNames[pn++] = "device.settings.network.hostname";
	propertyNames[pn++] = LineProperty.getPropertyName(1);
	propertyNames[pn++] = "device.settings.appload";
	propertyNames[pn++] = "device.settings.bootload";
	propertyNames[pn++] = "device.settings.versionid";

	if(configEnabled)
	{
	propertyNames[pn++] = "device.settings.sidecar.addonmodule1.loadId";
	propertyNames[pn++] = "device.settings.sidecar.addonmodule2.loadId";
	}
	propertyNames[pn++] = "device.settings.hardwarerevision";
	propertyNames[pn++] = "device.settings.serialnumber";
	propertyNames[pn++] = "device.settings.modelnumber";

	// Resolved through the property manager in update, where a MessageProperty yields its status
	// label instead of toString.
	propertyNames[pn++] = MessageProperty.getPropertyName(0);

	// These UDI names, and the TIME, DATE, module and heap names below, are not property manager
	// keys. setSpecialValue recognises them by a case-insensitive match.
	propertyNames[pn++] = "UDI_CLASS_OF_DEVICE";
	propertyNames[pn++] = "UDI_DEVICE_DESC";
	propertyNames[pn++] = "UDI_DEVICE_MODEL";
	propertyNames[pn++] = "UDI_VERSION_STRING";
	propertyNames[pn++] = "UDI_SERIAL_NUMBER";

	if (addon1) 
	{
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE1_CLASS";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE1_DESC";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE1_NAME";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE1_VERID";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE1_SN";
	}

	if (addon2) 
	{
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE2_CLASS";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE2_DESC";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE2_NAME";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE2_VERID";
		propertyNames[pn++] = "VARNAME_UDI_ADDON_MODULE2_SN";
	}

	propertyNames[pn++] = "TIME";
	propertyNames[pn++] = "TIMEZONE";
	propertyNames[pn++] = "DATE";
	propertyNames[pn++] = "device.status.systemfreememory";
	propertyNames[pn++] = "VARNAME_JAVA_HEAP_FREE_MEMORY";
	propertyNames[pn++] = "device.status.javapoolfreememory";

		tagNames[tn++] = "MACAddress";
		tagNames[tn++] = "HostName";
		tagNames[tn++] = "phoneDN";
		tagNames[tn++] = "appLoadID";
		tagNames[tn++] = "bootLoadID";
		tagNames[tn++] = "versionID";
		if(configEnabled)
		{
		tagNames[tn++] = "addonModule1";
		tagNames[tn++] = "addonModule2";
		}
		tagNames[tn++] = "hardwareRevision";
		tagNames[tn++] = "serialNumber";
		tagNames[tn++] = "modelNumber";
		tagNames[tn++] = "MessageWaiting";
		// Only the first UDI entry carries a tag. The next four get the NON_TAG_VALUE marker, as
		// do four of the five entries in each module block below.
		tagNames[tn++] = "udi";
		tagNames[tn++] = "NON_TAG_VALUE";
		tagNames[tn++] = "NON_TAG_VALUE";
		tagNames[tn++] = "NON_TAG_VALUE";
		tagNames[tn++] = "NON_TAG_VALUE";
		if (addon1) 
		{
			tagNames[tn++] = "addonModule1udi";
			tagNames[tn++] = "NON_TAG_VALUE";
			tagNames[tn++] = "NON_TAG_VALUE";
			tagNames[tn++] = "NON_TAG_VALUE";
			tagNames[tn++] = "NON_TAG_VALUE";
		}
		if (addon2) 
		{
			tagNames[tn++] = "addonModule2udi";
			tagNames[tn++] = "NON_TAG_VALUE";
			tagNames[tn++] = "NON_TAG_VALUE";
			tagNames[tn++] = "NON_TAG_VALUE";
			tagNames[tn++] = "NON_TAG_VALUE";
		}

		tagNames[tn++] = "time";
		tagNames[tn++] = "timezone";
		tagNames[tn++] = "date";
		tagNames[tn++] = "systemFreeMemory";
		tagNames[tn++] = "javaHeapFreeMemory";
		tagNames[tn++] = "javaPoolFreeMemory";
}

/**
 * This causes the Property to update all of its elements.
 */
public final void update() {
	if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
		TraceDefaults.errorLogger.debug(this.getClass().getName(), "?", "UDI:"+udiInfo.toString() );
	}
	PropertyManagerServices pm = SystemManager.getPropertyManager();
	Property prop;
	int len = propertyNames.length;

	// Each index is filled by one of three routes, tried in order: a null name, a special value,
	// or a property manager lookup. Special names never reach pm.getProperty.
	for (int ii = 0; ii < len; ii++) {
		// if the string name is null, no update necessary
		if (propertyNames[ii] == null) {
			setValue(ii, " ");
		}
		else if (!setSpecialValue( ii)) {
			try {
				prop  = pm.getProperty(propertyNames[ii]);

				// These are exact class comparisons, so a subclass of LineProperty or
				// MessageProperty falls through to the name checks and toString.
				if (prop.getClass() == LineProperty.class) {
					setValue(ii, ((LineProperty) prop).getDisplayName());
				}
				else if (prop.getClass() == MessageProperty.class) {
					setValue(ii, 
						((MessageProperty) prop).getStatusLabel().toString());
				}
				else if (prop.getName().equals("device.status.systemfreememory")
						|| prop.getName().equals("device.status.javapoolfreememory"))
				{
					// The property is marked persisted and changed before revert, and its value is
					// read with toString only after revert.
					prop.setPersist(true);
					prop.setPropertyChanged(true);
					prop.revert();
					// The memory properties are reverted to pick up their current value.
					if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
						TraceDefaults.errorLogger.debug(this.getClass().getName(), "?",  "SYSTEM_FREE_MEMORY|JAVA_POOL_FREE_MEMORY update");
					}
					setValue(ii, prop.toString());
				}				
				else {
					setValue(ii, prop.toString());
				}

			}
			catch (PropertyException pe) {
				// A failed lookup leaves an empty string, while an unfilled slot gets a single
				// space, so the two cases stay distinguishable in the output.
				setValue(ii, "");	
				if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
					TraceDefaults.errorLogger.debug(this.getClass().getName(), "?",  "Error updating DevInfoProperty");
				}
			}
		}
	}
}

/**
 * Sets the values that are not read from the property manager.
 *
 * @param ii the index of the element
 *
 * @return - true if the element was set here
 *
 */
private final boolean setSpecialValue(int ii) {
	boolean bReturn = true;

	// The chain tests names in order and stops at the first match. Any name that does not match
	// returns false, so update falls back to the property manager.
	if (propertyNames[ii].equalsIgnoreCase("UDI_CLASS_OF_DEVICE")) {
			setValue(ii, udiInfo.getClassOfDevice());
	} else if (propertyNames[ii].equalsIgnoreCase("UDI_DEVICE_DESC")) {
		setValue(ii, udiInfo.getDeviceDescription());		  
	} else if (propertyNames[ii].equalsIgnoreCase("UDI_DEVICE_MODEL")) {
		setValue(ii, udiInfo.getDeviceModel());
	} else if (propertyNames[ii].equalsIgnoreCase("UDI_VERSION_STRING")) {
		setValue(ii, udiInfo.getUdiVersionString()); 
	} else if (propertyNames[ii].equalsIgnoreCase("UDI_SERIAL_NUMBER")) {
		setValue(ii, udiInfo.getSerialNumber());
	} else if (propertyNames[ii].equalsIgnoreCase("TIME")) {
		setValue(ii, DateTimeFormat.formatTime(System.currentTimeMillis()));
	} else if (propertyNames[ii].equalsIgnoreCase("TIMEZONE")) {
		setValue(ii, DateTimeFormat.getTimeZoneName());
	} else if (propertyNames[ii].equalsIgnoreCase("DATE")) {
		Date ss = new Date();
		ss.setTime(System.currentTimeMillis());
		setValue(ii,  DateTimeFormat.formatDate(ss));
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE1_CLASS")) {
		setValue (ii, SidecarModules.getModule( 1).getDeviceClass());
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE1_DESC")) {
		setValue(ii, SidecarModules.getModule( 1).getDescription());
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE1_NAME")) {
		setValue(ii, SidecarModules.getModule( 1).getName());   
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE1_VERID")) {
		setValue(ii, SidecarModules.getModule( 1).getVersionId());    
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE1_SN")) {
		setValue( ii, SidecarModules.getModule( 1).getSerialNumber());
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE2_CLASS")) {
		setValue (ii, SidecarModules.getModule( 2).getDeviceClass());
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE2_DESC")) {
		setValue(ii, SidecarModules.getModule( 2).getDescription());
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE2_NAME")) {
		setValue(ii, SidecarModules.getModule( 2).getName());   
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE2_VERID")) {
		setValue(ii, SidecarModules.getModule( 2).getVersionId());    
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_UDI_ADDON_MODULE2_SN")) {
		setValue( ii, SidecarModules.getModule( 2).getSerialNumber());         
	} else if (propertyNames[ii].equalsIgnoreCase("VARNAME_JAVA_HEAP_FREE_MEMORY")) {
		// Measure again at most every 3 seconds, after a garbage collection.
		if( System.currentTimeMillis() > lastGcTimeMillis) 
		{
			// Requests a collection before freeMemory is read, then caches the result.
			Runtime.getRuntime().gc();
			cachedFreeMemory = Runtime.getRuntime().freeMemory();
			// Stores a deadline, not a timestamp. If the heap is measured at 10000 ms, it is
			// measured again only after 13000; a call at 12000 reuses cachedFreeMemory.
			lastGcTimeMillis = System.currentTimeMillis() + 3000L;
			if (TraceDefaults.isEnabled(LogLevel.DEBUG)) {
				TraceDefaults.errorLogger.debug(this.getClass().getName(), "?", "Run garbage collection before getting JVM heap free memory");
			}
		}
		setValue(ii, Long.toString(cachedFreeMemory));
	} else {
		bReturn = false;
	}

	return bReturn;
}

/**
 * This causes the Property to set persist to true and generate an
 * update.
 */
public void checkPropertyStore() {
	// Marks the property changed through the inherited setPropertyChanged. No element is refreshed
	// here, so call update first to get current values.
	setPropertyChanged();
}

@Override
public final void toXml(LogFileWriter rFile)
{
	// The anonymous element reads tags from the static table and values from this instance, using
	// the same index for both.
	XmlStringArrayElement xmlse = new XmlStringArrayElement()
	{
		public String getTagName(int nIndex)
		{
			return NativeDevInfoProperty.tagNames [nIndex];
		}
		public String getStringItem(int nIndex)
		{
			return getValue(nIndex);
		}
		public int getLength()
		{
			// Length follows tagNames rather than the value array, so both must have the same size
			// for every index to resolve.
			return NativeDevInfoProperty.tagNames == null ? 0 : NativeDevInfoProperty.tagNames.length;
		}
	};
	// The XML version header is written before the element body.
	rFile.writeString(new XmlVersionString().xmlToString() );
	xmlse.toXml(rFile);
}
}
