package cip.callagent;

import app.ListenedFeature;

/**
 * A soft key or call feature the call server knows by its event code: the entries of the soft key
 * template (FEATURE_1 to FEATURE_21, data = the template's event word) and the call actions the
 * call agent asks for. Sending one to the server writes its data as the SoftKeyEvent code.
 */
public final class SoftKeyEvent extends ListenedFeature
{
	public static final SoftKeyEvent FEATURE_1 = new SoftKeyEvent(1);
	public static final SoftKeyEvent FEATURE_2 = new SoftKeyEvent(2);
	public static final SoftKeyEvent FEATURE_3 = new SoftKeyEvent(3);
	public static final SoftKeyEvent FEATURE_4 = new SoftKeyEvent(4);
	public static final SoftKeyEvent FEATURE_5 = new SoftKeyEvent(5);
	public static final SoftKeyEvent FEATURE_6 = new SoftKeyEvent(6);
	public static final SoftKeyEvent FEATURE_7 = new SoftKeyEvent(7);
	public static final SoftKeyEvent FEATURE_8 = new SoftKeyEvent(8);
	public static final SoftKeyEvent FEATURE_9 = new SoftKeyEvent(9);
	public static final SoftKeyEvent FEATURE_10 = new SoftKeyEvent(10);
	public static final SoftKeyEvent FEATURE_11 = new SoftKeyEvent(11);
	public static final SoftKeyEvent FEATURE_12 = new SoftKeyEvent(12);
	public static final SoftKeyEvent FEATURE_13 = new SoftKeyEvent(13);
	public static final SoftKeyEvent FEATURE_14 = new SoftKeyEvent(14);
	public static final SoftKeyEvent FEATURE_15 = new SoftKeyEvent(15);
	public static final SoftKeyEvent FEATURE_16 = new SoftKeyEvent(16);
	public static final SoftKeyEvent FEATURE_17 = new SoftKeyEvent(17);
	public static final SoftKeyEvent FEATURE_18 = new SoftKeyEvent(18);
	public static final SoftKeyEvent FEATURE_19 = new SoftKeyEvent(19);
	public static final SoftKeyEvent FEATURE_20 = new SoftKeyEvent(20);
	public static final SoftKeyEvent FEATURE_21 = new SoftKeyEvent(21);

	/** The call actions, as the template's event codes. */
	public static final SoftKeyEvent NEW_CALL = FEATURE_2;
	public static final SoftKeyEvent HOLD = FEATURE_3;
	public static final SoftKeyEvent END = FEATURE_9;
	public static final SoftKeyEvent RESUME = FEATURE_10;
	public static final SoftKeyEvent ACCEPT = FEATURE_11;

	/** Off hook and on hook: no soft key, sent as OffHook and OnHook. */
	public static final SoftKeyEvent START = new SoftKeyEvent(0);
	public static final SoftKeyEvent STOP = new SoftKeyEvent(0);

	/** The hook switch toggled (handset, speaker or headset). */
	public static final SoftKeyEvent TOGGLE = new SoftKeyEvent(0);

	private static final SoftKeyEvent[] TEMPLATE = { FEATURE_1, FEATURE_2, FEATURE_3, FEATURE_4, FEATURE_5, FEATURE_6,
		FEATURE_7, FEATURE_8, FEATURE_9, FEATURE_10, FEATURE_11, FEATURE_12, FEATURE_13, FEATURE_14, FEATURE_15,
		FEATURE_16, FEATURE_17, FEATURE_18, FEATURE_19, FEATURE_20, FEATURE_21 };

	private SoftKeyEvent(int code)
	{
		super("", true, 0, new Integer(code));
	}

	/**
	 * The template entry with this event code, or a new soft key for a code the template table
	 * does not hold.
	 */
	public static SoftKeyEvent fromValue(int code)
	{
		if (code >= 1 && code <= TEMPLATE.length)
			return TEMPLATE[code - 1];
		return new SoftKeyEvent(code);
	}

	/** The feature the line shows for this soft key. */
	public ListenedFeature getFeature()
	{
		return this;
	}
}
