package cip.props;

import cip.io.LogFileWriter;
import elrovio.xml.XmlSerializable;
import elrovio.xml.XmlStringArrayElement;
import elrovio.xml.XmlVersionString;

/**
 * Ethernet statistics read from the NativePropertyManager.
 */
public class NativeEthernetInfoProperty
	extends StringListProperty
	implements XmlSerializable
{
	final String[] statNames =
	{
	    "TxFrames",
		"TxBroadcasts",
		"TxMulticasts",
		"TxUnicasts",
		"RxFrames",
		"RxMulticasts",
		"RxBroadcasts",
		"RxUnicasts",
		"RxPacketNoDes"
	};

	public NativeEthernetInfoProperty()
	{
		// The 9 slots line up one to one with statNames. Both must change together.
		super( new String [ 9 ]);
	}

	/**
	 * Clear out the Ethernet statistics Property in the NativePropertyManager.
	 */
	public void clear()
	{
		// Index 0 selects the Ethernet statistics in the manager.
		NativePropertyManager.clearNativeStatProperty( 0);
	}

	/**
	 * Update the Property whenever new values are fetched from the NativePropertyManager.
	 */
	public void update()
	{
		//Get the new values and set them into this Property.
		setValue( ((NativeEthernetInfoProperty) NativePropertyManager.getNativeStatProperty( 0)).getValue());
	}

	/**
	 * Force a persistence of the properties in the NativePropertyManager.
	 */
	public void checkPropertyStore()
	{
		setPropertyChanged();
	}

	/**
	 * This sets one slot locally without going through the manager.
	 */
	public void initItem(int nIndex, String strValue)
	{
		setValue( nIndex, strValue);
	}

	@Override
	public void toXml( LogFileWriter rFile)
	{
		XmlStringArrayElement xmlse = new XmlStringArrayElement()
			{
				public String getTagName( int nIndex)
				{
					// The index must be below statNames.length, which getLength reports.
					return statNames [ nIndex];
				}
				public String getStringItem( int nIndex)
				{
					return getValue( nIndex);
				}
				public int getLength()
				{
					return statNames.length;
				}
			};
		rFile.writeString( new XmlVersionString().xmlToString());
		xmlse.toXml( rFile);
	}
}
