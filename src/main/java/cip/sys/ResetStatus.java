/*
 * Immutable record of a reset that only package code can build; each predicate answers a single
 * question about resetType or registrationState.
 */
package cip.sys;

/**
 * Fixed snapshot of a reset: type, registration state, DHCP option and dead IP stack. The type checks use ==, which holds
 * because ResetType has only its constants.
 */
public final class ResetStatus 
{
	public final ResetType resetType;
	public final SystemState registrationState;
	public final DhcpOption dhcpOption; 
	public final int deadIpStack; 
    
	ResetStatus (ResetType resetType, SystemState registrationState, DhcpOption dhcpOption, int deadIpStack)
	{
		this.resetType = resetType;
		this.registrationState = registrationState;
		this.dhcpOption = dhcpOption;
		this.deadIpStack = deadIpStack; 
	}
	
	public boolean isFactoryResetPending()
	{
		return (this.resetType == ResetType.FACTORY_RESET_PENDING);
	}
	
	public boolean isFactoryResetRequest()
	{
		return (this.resetType == ResetType.FACTORY_RESET_REQUEST);
	}
	
	public boolean isSoftResetPending()
	{
		return (this.resetType == ResetType.SOFT_RESET_PENDING);
	}
	
	public boolean isDualStackResetRequest()
	{
		return (this.resetType == ResetType.DUAL_STACK_RESET_REQUEST);
	}

	public boolean isDualStackResetPending()
	{
		return (this.resetType == ResetType.DUAL_STACK_RESET_PENDING);
	}
	
	/**
	 * True for the six request types only; NO_RESET and every pending type give false, e.g.
	 * SOFT_RESET_REQUEST gives true while SOFT_RESET_PENDING gives false.
	 */
	public boolean needsReset()
	{
		return (this.resetType == ResetType.HARD_RESET_REQUEST ||
				this.resetType == ResetType.SOFT_RESET_REQUEST ||
				this.resetType == ResetType.RE_DHCP_REQUEST ||
				this.resetType == ResetType.FACTORY_RESET_REQUEST ||
				this.resetType == ResetType.LOAD_UPDATE_RESET_REQUEST ||
				this.resetType == ResetType.DUAL_STACK_RESET_REQUEST);
	}
	
	public boolean isPrimaryScope()
	{
		// Registration state PAUSE counts as primary scope; any other state, null included, gives
		// false.
		return (this.registrationState == SystemState.PAUSE);
	}
	
	public boolean isSecondaryScope()
	{
		// STOP counts as secondary scope, so a status satisfies at most one of the two scope
		// checks.
		return (this.registrationState == SystemState.STOP);
	}
	
	public boolean isReDhcpPending()
	{
		return (this.resetType == ResetType.RE_DHCP_PENDING);
	}
}
