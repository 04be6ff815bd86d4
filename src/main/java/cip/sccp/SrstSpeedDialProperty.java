/*
 * Keeps one speed dial's details as a storable property. set replaces index, number and name
 * together and marks the property changed. The stored form is an int followed by two UTF strings,
 * read back in that order. fromString always throws, so the property cannot be set from text.
 */
package cip.sccp;

import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The copy of one speed dial kept for SRST fallback: its index, number and label, stored under
 * its own property name.
 */
public final class SrstSpeedDialProperty extends Property
{
	private int index;
	private String number = "";
	private String name = "";

	/**
	 * One name per index, for example index 3 gives
	 * device.settings.config.srstproperty.speeddial.3.
	 */
	static String propertyName(int index)
	{
		return "device.settings.config.srstproperty.speeddial." + index;
	}

	public SrstSpeedDialProperty()
	{
	}

	public SrstSpeedDialProperty(int index, String number, String name)
	{
		set(index, number, name);
	}

	public void set(int index, String number, String name)
	{
		this.index = index;
		this.number = number;
		this.name = name;
		setPropertyChanged();
	}

	public int getIndex()
	{
		return index;
	}

	public String getNumber()
	{
		return number;
	}

	public String getDisplayName()
	{
		return name;
	}

	/**
	 * Order must match writeAttributes; reading does not mark the property changed.
	 */
	@Override
	public void readAttributes(DataInput input) throws IOException
	{
		index = input.readInt();
		number = input.readUTF();
		name = input.readUTF();
	}

	@Override
	public void writeAttributes(DataOutput output) throws IOException
	{
		output.writeInt(index);
		output.writeUTF(number);
		output.writeUTF(name);
	}

	@Override
	public int getClassVersion()
	{
		return 1;
	}

	@Override
	public void fromString(String s)
	{
		throw new PropertyFormatException("fromString not supported");
	}

	/**
	 * For example index 3, number 2000 and name Desk give 3:2000:Desk.
	 */
	@Override
	public String toString()
	{
		return index + ":" + number + ":" + name;
	}
}
