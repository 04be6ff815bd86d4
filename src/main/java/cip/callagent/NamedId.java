/*
 * A numeric id with a mutable name, count and order attached. Equality and hash code depend only
 * on the id, so two instances with the same id and different names are equal. NONE has id 0, an
 * empty name, count 0 and order 1. getType returns 0 here and can be overridden, since neither the
 * class nor the method is final.
 */
package cip.callagent;

public class NamedId
{
	public static final NamedId NONE = new NamedId();
	private final Integer id;
	private String name = "";
	private int count = 0;

	private int order = 1;

	protected NamedId()
	{
		this.id = new Integer(0);
	}

	public NamedId(int id)
	{
		this.id = new Integer(id);
	}

	@Override
	public int hashCode()
	{
		return this.id.hashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		return ((other != null) && 
				(other instanceof NamedId) && 
				(((NamedId)other).id.equals(this.id)));
	}

	public final int getId()
	{
		return this.id.intValue();
	}

	public int getType()
	{
		return 0;
	}

	public void setNameAndCount(String name, int count)
	{
		this.name = name;
		this.count = count;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public final String getName()
	{
		return this.name;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final int getOrder()
	{
		return this.order;
	}
}
