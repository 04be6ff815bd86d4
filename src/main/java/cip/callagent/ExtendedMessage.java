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
		super(family, source, id, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
		param7 = p7;
		param8 = p8;
		param9 = p9;
		param10 = p10;
		param11 = p11;
	}
}
