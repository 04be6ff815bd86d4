/*
 * Keeps one line button's details as a property the property manager can store. Each set call
 * replaces all fields and marks the property changed. readAttributes and writeAttributes move the
 * five fields in one fixed order: an int, three UTF strings, then an int.
 */
package cip.sccp;

import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The copy of one line button kept for SRST fallback: number, name, label and line type of the
 * line with this index, stored under its own property name.
 */
public final class SrstLineProperty extends Property
{
	private int index;
	private String number = "";
	private String name = "";
	private String label = "";
	private int lineType;

	/**
	 * Each index gets its own name, for example index 2 gives
	 * device.settings.config.srstproperty.line.2.
	 */
	static String propertyName(int index)
	{
		return "device.settings.config.srstproperty.line." + index;
	}

	public SrstLineProperty()
	{
	}

	public SrstLineProperty(int index, String number, String name, String label)
	{
		set(index, number, name, label);
	}

	public SrstLineProperty(int index, String number, String name, String label, int lineType)
	{
		set(index, number, name, label, lineType);
	}

	/**
	 * Keeps the current lineType, which is 0 on a property never given one.
	 */
	public void set(int index, String number, String name, String label)
	{
		set(index, number, name, label, lineType);
	}

	public void set(int index, String number, String name, String label, int lineType)
	{
		this.index = index;
		this.number = number;
		this.name = name;
		this.label = label;
		this.lineType = lineType;
		setPropertyChanged();
	}

	public String getNumber()
	{
		return number;
	}

	public String getDisplayName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	public int getLineType()
	{
		return lineType;
	}

	/**
	 * Must read in the order writeAttributes writes; unlike set, it does not mark the property
	 * changed.
	 */
	@Override
	public void readAttributes(DataInput input) throws IOException
	{
		index = input.readInt();
		number = input.readUTF();
		name = input.readUTF();
		label = input.readUTF();
		lineType = input.readInt();
	}

	@Override
	public void writeAttributes(DataOutput output) throws IOException
	{
		output.writeInt(index);
		output.writeUTF(number);
		output.writeUTF(name);
		output.writeUTF(label);
		output.writeInt(lineType);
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
	 * Fields joined by colons, for example index 1, number 1000, name Desk, label L1 and type 0
	 * give 1:1000:Desk:L1:0.
	 */
	@Override
	public String toString()
	{
		return index + ":" + number + ":" + name + ":" + label + ":" + lineType;
	}
}
