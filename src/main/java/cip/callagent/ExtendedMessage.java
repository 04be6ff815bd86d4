package cip.callagent;

import cip.sys.ComponentFamily;
import cip.sys.Message;

/**
 * A message with eleven parameters: the first six are read with getParam1..6, the rest are kept
 * in the fields param7..param11.
 */
final class ExtendedMessage extends Message
{
	final Object param7;
	final Object param8;
	final Object param9;
	final Object param10;
	final Object param11;

	ExtendedMessage(ComponentFamily family, Object source, short id, Object p1, Object p2, Object p3, Object p4, Object p5,
		Object p6, Object p7, Object p8, Object p9, Object p10, Object p11)
	{
		super(family, source, id, p1, p2, p3, p4, p5, p6);
		param7 = p7;
		param8 = p8;
		param9 = p9;
		param10 = p10;
		param11 = p11;
	}

	/**
	 * A message carrying the given parameters one by one (a proxy's argument list), so the sink
	 * reads them with getParam1.. in call order.
	 */
	static Message of(ComponentFamily family, Object source, int id, Object[] p)
	{
		switch (p.length)
		{
			case 0: return new Message(family, source, (short) id);
			case 1: return new Message(family, source, (short) id, p[0]);
			case 2: return new Message(family, source, (short) id, p[0], p[1]);
			case 3: return new Message(family, source, (short) id, p[0], p[1], p[2]);
			case 4: return new Message(family, source, (short) id, p[0], p[1], p[2], p[3]);
			case 5: return new Message(family, source, (short) id, p[0], p[1], p[2], p[3], p[4]);
			case 6: return new Message(family, source, (short) id, p[0], p[1], p[2], p[3], p[4], p[5]);
			case 7: return new Message(family, source, (short) id, p[0], p[1], p[2], p[3], p[4], p[5], p[6]);
			case 8: return new Message(family, source, (short) id, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7]);
			default: return new Message(family, source, (short) id, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8]);
		}
	}
}
