package cip.snf;

/**
 * Where a subscription or a call goes: a display name and the number (or URI).
 */
public class Address
{
	public final String name;
	public final String number;

	public Address(String name, String number)
	{
		this.name = name;
		this.number = number;
	}

	@Override
	public String toString()
	{
		return name.equals("") ? number : name + " <" + number + ">";
	}
}
