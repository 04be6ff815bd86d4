package cip.midp.ui;

import app.UniqueKey;
import cip.comp.Feature;

final public class DisplayTokens extends Feature 
{
	/**
	 * Each token is a separate UniqueKey, created once when the class loads.
	 */
	public static final UniqueKey firstToken = UniqueKey.create();
	public static final UniqueKey secondToken = UniqueKey.create();
	public static final UniqueKey thirdToken = UniqueKey.create();
}
