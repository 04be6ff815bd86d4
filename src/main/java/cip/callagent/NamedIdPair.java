package cip.callagent;

/**
 * A call as the call control protocol names it: line instance (the type) and call reference
 * (the id), in the order they travel.
 */
public class NamedIdPair extends NamedId
{
	private final int type;

	public NamedIdPair(int type, int id)
	{
		super(id);
		this.type = type;
	}

	@Override
	public int getType()
	{
		return type;
	}
}
