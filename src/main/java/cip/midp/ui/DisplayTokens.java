package cip.midp.ui;

import app.LogHelper;
import cip.comp.Feature;

final public class DisplayTokens extends Feature 
{
	/**
	 * Each token is a separate LogHelper, created once when the class loads.
	 */
	public static final LogHelper firstToken = LogHelper.create();
	public static final LogHelper secondToken = LogHelper.create();
	public static final LogHelper thirdToken = LogHelper.create();
}
