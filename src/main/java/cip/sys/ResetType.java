/*
 * Closed set of reset kinds as IntEnum constants with values 0 to 12; the class is final with a
 * private constructor, so these constants are its only instances and identity comparison is
 * enough.
 */
package cip.sys;

import cip.core.IntEnum;

public final class ResetType extends IntEnum
{
	public static final ResetType NO_RESET = new ResetType(0);
	public static final ResetType HARD_RESET_REQUEST = new ResetType(1);
	public static final ResetType SOFT_RESET_REQUEST = new ResetType(2);
	/**
	 * LOAD_UPDATE_RESET_REQUEST takes 3 while its pending counterpart takes 10, so request and
	 * pending values do not pair by a fixed offset.
	 */
	public static final ResetType LOAD_UPDATE_RESET_REQUEST = new ResetType(3);

	public static final ResetType HARD_RESET_PENDING = new ResetType(4);
	public static final ResetType SOFT_RESET_PENDING = new ResetType(5);	
	public static final ResetType RE_DHCP_REQUEST = new ResetType(6);
	public static final ResetType RE_DHCP_PENDING = new ResetType(7);
	public static final ResetType FACTORY_RESET_REQUEST = new ResetType(8);
	public static final ResetType FACTORY_RESET_PENDING = new ResetType(9);
	public static final ResetType LOAD_UPDATE_RESET_PENDING = new ResetType(10);
	public static final ResetType DUAL_STACK_RESET_REQUEST = new ResetType(11);
	public static final ResetType DUAL_STACK_RESET_PENDING = new ResetType(12);
	
	/**
	 * Private, so only the constants above can exist.
	 */
	private ResetType(int value)
	{
		super (value);
	}

	/**
	 * Compares the numeric value with each constant in turn and returns its label, or "Unknown
	 * State" when none matches. The hard and soft request labels end in REQUESTED, unlike the
	 * constant names, e.g. SOFT_RESET_REQUEST prints SOFT_RESET_REQUESTED.
	 */
	public String toString()
	{
		String result = "Unknown State";

		// All constants hold distinct values, so at most one branch matches.
		if (super.getValue() == NO_RESET.getValue())
		{
			result = "NO_RESET";
		}
		else if(super.getValue() == HARD_RESET_REQUEST.getValue())
		{
			result = "HARD_RESET_REQUESTED";
		}
		else if(super.getValue() == SOFT_RESET_REQUEST.getValue())
		{
			result = "SOFT_RESET_REQUESTED";
		}
		else if(super.getValue() == HARD_RESET_PENDING.getValue())
		{
			result = "HARD_RESET_PENDING";
		} 
		else if (super.getValue() == SOFT_RESET_PENDING.getValue())
		{
			result = "SOFT_RESET_PENDING";
		}
		else if (super.getValue() == RE_DHCP_REQUEST.getValue())
		{
			result = "RE_DHCP_REQUEST";
		}
		else if(super.getValue() == RE_DHCP_PENDING.getValue())
		{
			result = "RE_DHCP_PENDING";
		}
		else if(super.getValue() == FACTORY_RESET_REQUEST.getValue())
		{
			result = "FACTORY_RESET_REQUEST";
		}
		else if(super.getValue() == FACTORY_RESET_PENDING.getValue())
		{
			result = "FACTORY_RESET_PENDING";
		}
		else if(super.getValue() == LOAD_UPDATE_RESET_PENDING.getValue())
		{
			result = "LOAD_UPDATE_RESET_PENDING";
		}
		else if(super.getValue() == LOAD_UPDATE_RESET_REQUEST.getValue())
		{
			result = "LOAD_UPDATE_RESET_REQUEST";
		}
		else if(super.getValue() == DUAL_STACK_RESET_REQUEST.getValue())
		{
			result = "DUAL_STACK_RESET_REQUEST";
		}
		else if(super.getValue() == DUAL_STACK_RESET_PENDING.getValue())
		{
			result = "DUAL_STACK_RESET_PENDING";
		}
		return result;
	}
}
