package cip.setg;

import cip.core.DelimitedTokenizer;
import cip.logger.LogLevel;
import cip.props.StringProperty;

/**
 * Tracks the state of the IPv4 and IPv6 stacks within the phone.
 */
public final class IpStacksStateProperty extends StringProperty
{
    /** Last parsed state of the ipv4 stack. */
    private int ipv4State = 5;
    
    /** Last parsed state of the ipv6 stack. */
    private int ipv6State = 5;
    
    /** The raw value the states were last parsed from. */
    private String rawValue = "";
    
    /** Default constructor */
    public IpStacksStateProperty()
    {
        // Stored text is "ipv4,ipv6". Both stacks start at state 5, described as "DHCP INIT".
        super(Integer.toString(5) + "," + Integer.toString(5));
    }

	/**
	 * Sets the states of the two IP stacks and commits the new settings.
	 *
	 * @param ipv4 the state of the ipv4 stack.
	 * @param ipv6 the state of the ipv6 stack.
	 */
    public void setStates(int ipv4, int ipv6)
    {
        // For example, setStates(1, 107) stores "1,107" and commits it.
        super.setValue(formatStates(ipv4, ipv6));
        commit();
    }

	/**
	 * Returns true if the IPv4 stack state can be interpreted as enabled.
	 * 
	 * @return true if state of ipv4 stack is enabled.
	 */
	public boolean isIpv4Enabled()
	{
	    return isEnabledState(getIpv4State());
	}
	
	/**
	 * Returns true if the IPv6 stack state can be interpreted as enabled
	 *
	 * @return true if state of the ipv6 stack is enabled.
	 */
	public boolean isIpv6Enabled()
	{
	    return isEnabledState(getIpv6State());
	}

    /**
     * Returns true if either of the stacks enabled.
     * 
     * @return true if one of the stacks is enabled.
     */    
    public boolean isAnyEnabled()
    {
        return isIpv4Enabled() || isIpv6Enabled();
    }
	
	/**
	 * Returns a string description of the ipv4 state.
	 * 
	 * @return String describing the state of the ipv4 stack
	 */
	public String getIpv4StateName()
	{
	    return describeState(getIpv4State());
	}
	
	/**
	 * Returns a string description of the ipv6 state.
	 * 
	 * @return String describing the state of the ipv6 stack
	 */
	public String getIpv6StateName()
	{
	    return describeState(getIpv6State());
	}
	
	/**
	 * Gets the state of the ipv4 stack.
	 *
	 * @return the state of the ipv4 stack.
	 */
	public int getIpv4State()
	{
	    // Parsing happens lazily here, not when the value is set.
	    parseRawValue();
	    return ipv4State;
	}
	
	/**
	 * Gets the state of the ipv6 stack.
	 *
	 * @return the state of the ipv6 stack.
	 */
	public int getIpv6State()
	{
	    parseRawValue();
	    return ipv6State;
	}
	

	/** 
	 * Returns true if the stack state is DHCP BOUND or DHCP6 BOUND.
     * 
     * @param stackState current state of the stack.
     * 
     * @return true for states 1 and 107.
	 */     
    public static boolean isAddressFixed(int stackState)
    {
        boolean isAddressFixed = false;
        
        switch (stackState)
        {
            case 1:
                /* Fall through */
            case 107:
                isAddressFixed = true;
                break;
        }
        
        return isAddressFixed;
    }
    
    /** 
     * Returns true if current state of stack indicates
     * a disabled state.
     * 
     * @param stackState current state of the stack.
     * 
     * @return boolean flag indicating whether or not the stack 
     *         is in a disabled state.
     */     
    public static boolean isFailureState(int stackState)
    {
        boolean isFailureState = false;
        
        switch (stackState)
        {
            case -1:
                /* Fall through */
            case 2:
                /* Fall through */
            case 15: 
                /* Fall through */
            case 108:
                /* Fall through */
            case 109:
                isFailureState = true;
                break;
        }
        
        return isFailureState;
    }
    
    /** 
     * Returns true if current state of stack indicates
     * a timeout waiting for a leased address from a DHCPv6
     * server.
     * 
     * @param stackState current state of the stack.
     * 
     * @return boolean flag indicating whether or not the stack 
     *         is in a timeout state.
     */     
    public static boolean isTimeoutState(int stackState)
    {
        boolean isTimeoutState = false;
        
        switch (stackState)
        {
            case 122: 
                /* Fall through */
            case 123:
                isTimeoutState = true;
                break;
        }
        
        return isTimeoutState;
    }
	

	/**
	 * Parses the raw string property value into the two state values.
	 */
    private void parseRawValue()
    {
        boolean valueError = false;
        
        // Reparses only when the value differs from the last one seen. A bad value is therefore
        // logged once, not on every call.
        if (!rawValue.equals(getValue()))
        {
            rawValue = getValue();
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(rawValue, ",");
            
            // On a bad format the previously parsed states are kept. If only the second number
            // fails, ipv4State already holds the new value.
            if (tokenizer.countTokens() == 2)
            {
                String ipv4StateString = (String)tokenizer.nextToken();
                String ipv6StateString = (String)tokenizer.nextToken();
                
                try
                {
                    ipv4State = Integer.parseInt(ipv4StateString);
                    ipv6State = Integer.parseInt(ipv6StateString);
                }
                catch (NumberFormatException nfe)
                {
                    valueError = true;
                }
            }
            else
            {
                valueError = true;
            }
            
            if (valueError && Log.isLoggable(LogLevel.ERROR))
            {
                Log.logger.error(getClass().getName(), "?", "Incorrect format received for IpStacksStateProperty [" + rawValue + "]");
            }
        }
    }
	
	/**
	 * Format the states like "ipv4State,ipv6State".
     * 
     * @param ipv4 the state of the ipv4 stack.
     * @param ipv6 the state of the ipv6 stack.
     * 
     * @return the formatted string representation of the state.
	 */
    private String formatStates(int ipv4, int ipv6)
    {
        // Must stay in the comma-separated two-token form parseRawValue expects.
        return Integer.toString(ipv4) + "," + Integer.toString(ipv6);
    }
        
    /**
     * Evaluates whether the given stack state counts as enabled.
     *
     * @param stackState the state of the stack.
     * 
     * @return true if stack is in one of the enabled states.
     */
    private boolean isEnabledState(int stackState)
    {
        boolean enabled;
        // States 2, 109 and 122 are enabled here although they are also failure or timeout states.
        // Unlisted states are disabled.
        switch (stackState)
        {
            case 1:
            case 2:
            case 4:
            case 8:
            case 9:
            case 103:
            case 104:
            case 107:
            case 109:
            case 117:
            case 122:
                enabled = true;
                break;
            default:
                enabled = false;
                break;
        }

        return enabled;
    }
    
	/**
	 * Converts an integer based state into a string for display.
	 *
	 * @param stackState the state of one of the stacks.
	 * 
	 * @return text 
	 */
	private String describeState(int stackState)
	{
	    StringBuffer stateText = 
	        new StringBuffer();

	    // Both 99 and 199 read "STACK TURNED OFF". Unlisted codes, such as 115, read "NOT VALID
	    // ENUM".
	    switch(stackState)
	    {		
			case -99: stateText.append("DHCP NOT CHANGED"); break;
			case -1: stateText.append("SET DHCP DISABLED"); break;
			case 0: stateText.append("SET DHCP FAST"); break;
			case 1: stateText.append("DHCP BOUND"); break;
			case 2: stateText.append("DHCP DISABLED"); break;
			case 3: stateText.append("CDP INIT"); break;
			case 4: stateText.append("DHCP RESYNC"); break;
			case 5: stateText.append("DHCP INIT"); break;
			case 6: stateText.append("DHCP REBOOT"); break;
			case 7: stateText.append("DHCP REQUESTING"); break;
			case 8: stateText.append("DHCP RENEWING"); break;
			case 9: stateText.append("DHCP REBINDING"); break;
			case 10: stateText.append("DHCP INVALID"); break;
			case 11: stateText.append("DHCP UNRECOGNIZED"); break;
			case 12: stateText.append("DHCP WAITING COLDBOOT TIMEOUT"); break;
			case 13: stateText.append("CDP BOUND"); break;
			case 14: stateText.append("SET DHCP COLDBOOT"); break;
			case 15: stateText.append("DISABLED DUPLICATE IP"); break;
			case 99: stateText.append("STACK TURNED OFF"); break;
			case 100: stateText.append("DHCP6 INIT"); break;
			case 101: stateText.append("DHCP6 SOLICIT"); break;
			case 102: stateText.append("DHCP6 REQUEST"); break;
			case 103: stateText.append("DHCP6 RENEW"); break;
			case 104: stateText.append("DHCP6 REBIND"); break;
			case 105: stateText.append("DHCP6 RELEASING"); break;
			case 106: stateText.append("DHCP6 RELEASED"); break;
			case 107: stateText.append("DHCP6 BOUND"); break;
			case 108: stateText.append("DHCP6 DISABLING"); break;
			case 109: stateText.append("DHCP6 DISABLED"); break;
			case 110: stateText.append("DHCP6 DECLINING"); break;
			case 111: stateText.append("DHCP6 DECLINED"); break;
			case 112: stateText.append("DHCP6 INFOREQ"); break;
			case 113: stateText.append("DHCP6 INFOREQ DONE"); break;
			case 114: stateText.append("DHCP6 INVALID"); break;
			case 116: stateText.append("DHCP6 DECLINED DUPLICATE IP"); break;
			case 117: stateText.append("ROUTER ADVERTISE., (GOOD IP)"); break;
			case 118: stateText.append("ROUTER ADVERTISE., (BAD IP)"); break;
			case 119: stateText.append("UNRECOGNIZED MANAGED BY"); break;
			case 120: stateText.append("ROUTER ADVERTISE., DISREGARDED"); break;
			case 121: stateText.append("DHCP6 WAITING COLDBOOT TIMEOUT"); break;
			case 122: stateText.append("DHCP6 TIMEOUT USING RESTORED VAL"); break;
			case 123: stateText.append("DHCP6 TIMEOUT. CANNOT RESTORE"); break;
			case 124: stateText.append("ROUTER ADVERTISE., (DUPLICATE IP)"); break;
			case 199: stateText.append("STACK TURNED OFF"); break;
			default: stateText.append("NOT VALID ENUM"); break;
	    }		
		return stateText.toString();
	}
	

    /** {@inheritDoc} */
    @Override
    public final int getClassVersion()
    {
        return 1;
    }

}
