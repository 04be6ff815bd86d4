package cip.props;

import cip.io.LogFileWriter;
import elrovio.xml.XmlSerializable;
import elrovio.xml.XmlStringArrayElement;
import elrovio.xml.XmlVersionString;

/**
 * Port statistics read from the NativePropertyManager.
 */
public final class NativePortInfoProperty
	extends StringListProperty
	implements XmlSerializable
{
	private final int portIndex;

	/**
	 * The position of each name is its element index. The value array is sized from this list, so
	 * adding a name adds a slot.
	 */
	static final String[] statNames =
	{
		"RxtotalPkt",
		"RxcrcErr",
		"RxalignErr",
		"Rxmulticast",
		"Rxbroadcast",
		"Rxunicast",	
		"RxshortErr",
		"RxshortGood",
		"RxlongGood",
		"RxlongErr",
		"Rxsize64",
		"Rxsize65to127",
		"Rxsize128to255",
		"Rxsize256to511",
		"Rxsize512to1023",
		"Rxsize1024to1518",
	
		"RxtokenDrop",
		"TxexcessDefer",
		"TxlateCollision",
	
	
		"TxtotalGoodPkt",
		"Txcollisions",
		"TxexcessLength",
		"Txbroadcast",
		"Txmulticast",
		
		//LLDP Statistics
		"lldpFramesOutTotal",
		"lldpAgeoutsTotal",
		"lldpFramesDiscardedTotal",
		"lldpFramesInErrorsTotal",
		"lldpFramesInTotal",
		"lldpTLVDiscardedTotal",
		"lldpTLVUnrecognizedTotal",
		
		//Neighbor Information
		"CDPNeighborDeviceId",
		"CDPNeighborIP",
		"CDPNeighborIPv6",
		"CDPNeighborPort",

		"LLDPNeighborDeviceId",
		"LLDPNeighborIP",
		"LLDPNeighborIPv6",
		"LLDPNeighborPort",
		
		//Port Speed
		"PortSpeed"		
	};

	public NativePortInfoProperty()
	{
		// With no argument, the stat index is 4.
		this(4);
	}
	public NativePortInfoProperty(int index)
	{
		super( new String [ statNames.length ]);
		// portIndex selects which manager stat property clear and update use.
		portIndex = index;
	}

	/**
	 * Clear out the port statistics Property in the NativePropertyManager.
	 */
	public void clear()
	{
		// This clears only the manager's copy. The local values keep their contents until update
		// runs.
		NativePropertyManager.clearNativeStatProperty( portIndex);
	}

	/**
	 * Update the Property whenever new values are fetched from the NativePropertyManager.
	 */
	public void update()
	{
		//Get the new values and set them into this Property.
		setValue( ((NativePortInfoProperty) NativePropertyManager.getNativeStatProperty( portIndex)).getValue());
	}

	public void initItem(int nIndex, String strValue)
	{
		setValue( nIndex, strValue);
	}
	/**
	 * Force a persistence of the properties in the NativePropertyManager.
	 */
	public void checkPropertyStore()
	{
		setPropertyChanged();
	}

	@Override
	public void toXml( LogFileWriter rFile)
	{
		XmlStringArrayElement xmlse = new XmlStringArrayElement()
			{
				public String getTagName( int nIndex)
				{
					return statNames [ nIndex];
				}
				public String getStringItem( int nIndex)
				{
					return getValue( nIndex);
				}
				public int getLength()
				{
					// The length comes from statNames, so every tag has a matching value slot.
					return statNames.length;
				}
			};
		rFile.writeString( new XmlVersionString().xmlToString());
		xmlse.toXml( rFile);
	}
}
