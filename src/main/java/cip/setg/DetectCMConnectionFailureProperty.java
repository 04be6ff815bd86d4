/*
 * An integer setting with a default of 0. Its display text is chosen from localized strings
 * according to its value.
 */
package cip.setg;

import cip.l10n.LocalizedStrings;
import cip.props.IntegerProperty;

/**
 * DetectCMConnectionFailureProperty class
 */
public final class DetectCMConnectionFailureProperty extends IntegerProperty
{
	/** Default constructor */
	public DetectCMConnectionFailureProperty()
	{
		this(0);
	}

	/** Constructor with attributes set to specified initial values */
	public DetectCMConnectionFailureProperty(int value)
	{
		setValue(value);
	}

	/** {@inheritDoc} */
	@Override
	public int getClassVersion()
	{
		return 1;
	}

	/** {@inheritDoc} */
	@Override
	public String toString()
	{
		switch(getValue())
		{
			case 0:
				return LocalizedStrings.getString(1107);
			case 1:
				return LocalizedStrings.getString(1108);
			// Any value other than 0 or 1 shows the same text as 0.
			default:
				return LocalizedStrings.getString(1107);
		}
	}
}
