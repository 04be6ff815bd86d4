/*
 * Wraps an integer port configuration code and turns it into display text and yes/no
 * classifications. Each method re-reads the current value through getValue and tests it against
 * fixed sets of codes, so any code outside those sets yields false or an empty string.
 * getDescription and toString depend on isAutoConfig being checked first, and
 * getNegotiatedXMLValue falls back on isFixedSpeed. isRpcInvalidConfiguration also reads a second,
 * globally registered integer property.
 */
package cip.setg;

import cip.l10n.LocalizedStrings;
import cip.props.IntegerProperty;
import cip.props.Property;

public final class PortConfigProperty extends IntegerProperty
{
    /**
     * Starts at code 9, which both isAutoConfig and isFixedSpeed accept.
     */
    public PortConfigProperty ()
    {
        this(9);
    }

    public PortConfigProperty (int value)
    {
        super (value);
    }
  
    /**
     * True for codes 0, 5, 6, 7, 8, 9, 16, 24 to 29, 31 and 37; note that 9 and 31 also count as
     * fixed speed.
     */
    public boolean isAutoConfig()
    {
    	boolean autoConfig = false;
    	if ((getValue() == 0)
    			|| (getValue() == 5)
    			|| (getValue() == 7)
    			|| (getValue() == 6)
    			|| (getValue() == 8)
    			|| (getValue() == 16)
    			|| (getValue() == 9)
    			|| (getValue() == 24)
    			|| (getValue() == 25)
    			|| (getValue() == 26)
    			|| (getValue() == 27)
    			|| (getValue() == 28)
    			|| (getValue() == 29)
    			|| (getValue() == 31)
    			|| (getValue() == 37))
    	{
    		autoConfig = true;
    	}
    	return autoConfig;
    }//end of isAutoConfig()
    
    
    /**
     * Branch order matters: auto-config codes win first, so 9 and 31 get the auto text even though
     * they are fixed-speed codes. The rest pair up by speed, for example 1 or 11 give "10 " plus
     * string 432, and 15 or 17 give "1000 " plus string 431. Codes such as 10, 19 or 30 match
     * nothing and return an empty string.
     */
    public String getDescription()
    {
    	String portConfig = "";
    	
    	if (isAutoConfig())
    	{
    		portConfig = LocalizedStrings.getString(665);
    	}
    	else if(getValue()==1 || getValue()== 11)
    	{
    		    portConfig = "10 "+ LocalizedStrings.getString(432);
    	}
    	else if((getValue()==3) || (getValue()== 12))
    	{
    		    portConfig = "10 "+ LocalizedStrings.getString(431);
    	}
    	else if((getValue()==2) || (getValue()== 13))
    	{
    		        portConfig = "100 "+LocalizedStrings.getString(432);
    	}
    	else if((getValue()==4) || (getValue()== 14))
    	{
    		    portConfig = "100 "+ LocalizedStrings.getString(431);
    	}
    	else if((getValue()==15) || (getValue()== 17))
    	{
    		    portConfig = "1000 "+ LocalizedStrings.getString(431);
    	}
    	else if(getValue()==18)
    	{
    		portConfig = LocalizedStrings.getString(773);
    	}
    	
    	
    	
    	return portConfig;
    }//end of getDescription()
    
    /**
     * True for codes 9 to 14, 17 and 30 to 36.
     */
    public boolean isFixedSpeed()
    {
    	boolean fixedSpeed = false;
    	
    	if ((getValue() == 10)
    	|| (getValue() == 9)
    	|| (getValue() == 11)
    	|| (getValue() == 13)
    	|| (getValue() == 12)
    	|| (getValue() == 14)
    	|| (getValue() == 17)
    	|| (getValue() == 30)
    	|| (getValue() == 31)
    	|| (getValue() == 32)
    	|| (getValue() == 33)
    	|| (getValue() == 34)
    	|| (getValue() == 35)
    	|| (getValue() == 36))
    	{
    			fixedSpeed = true;
    	}
    	
    	return fixedSpeed;
      }//end of isFixedSPeed()
    
    
    /**
     * Looks up the remote config property by name and casts it to IntegerProperty, so that
     * property must be registered with that type. The result is true when the remote value is 2 to
     * 6 and the port code is 25 to 29, or when the port code is 37 to 42 whatever the remote value
     * is. For example, remote 1 with port 26 gives false, while remote 1 with port 38 gives true.
     * Every call logs both values.
     */
    public boolean isRpcInvalidConfiguration()
    {
    	IntegerProperty swremoteConfigProp = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.swremoteconfig");
    	int swRemoteConfig = swremoteConfigProp.getValue();
    	int swPortStatus = getValue();
    	
    	logMessage("PortConfigProperty.isRPCInvalidConfiguration(), SwRemoteConfig=" + swRemoteConfig + " swPortStatus=" +  swPortStatus ); 
    	
    	boolean rpcInvalid = false;
    	if ((((swremoteConfigProp.getValue() == 2) || (swremoteConfigProp.getValue() == 3) || (swremoteConfigProp.getValue() == 4) || (swremoteConfigProp.getValue() == 5) || (swremoteConfigProp.getValue() == 6))
    	    && ((getValue() == 25) || (getValue() == 26) || (getValue() == 27) || (getValue() == 28) || (getValue() == 29)))
    	 || ((getValue() == 37) || (getValue() == 38) || (getValue() == 39) || (getValue() == 40) || (getValue() == 41) || (getValue() == 42)))
    	{
    		rpcInvalid = true;
    	}
    	return rpcInvalid;
    }
    
    /**
     * Each speed group holds four codes, for example 2, 6, 27 or 21 give string 432 plus ", 100".
     * No fixed-speed code falls in these groups, so the isFixedSpeed branch catches all of them.
     * Codes such as 0, 24 or 37 return an empty string.
     */
    public String getNegotiatedXMLValue()
    {
    	String negotiatedValue = "";
    	
    	if ((getValue() == 1)
    	|| (getValue() == 5)
    	|| (getValue() == 25)
    	|| (getValue() == 19))
      	{
      		negotiatedValue = LocalizedStrings.getString(432)+ ", 10";
      		    
      	}
    	else if ((getValue() == 3)
    	 || (getValue() == 7)
    	 || (getValue() == 26)
    	 || (getValue() == 20))
     	{
     		negotiatedValue = LocalizedStrings.getString(431)+ ", 10";
     		    
     	}
    	else if ( (getValue() == 2)
    	|| (getValue() == 6)
    	|| (getValue() == 27)
    	|| (getValue() == 21))
      	{
      		negotiatedValue = LocalizedStrings.getString(432) + ", 100";
      		    
      	}
    	else if ((getValue() == 4)
    		   	|| (getValue() == 8)
    		   	|| (getValue() == 28)
    		   	|| (getValue() == 22))
      	{
      		negotiatedValue = LocalizedStrings.getString(431) + ", 100";
      		    
      	}
    	else if ((getValue() == 15)
    			|| (getValue() == 16)
    			|| (getValue() == 29)
    			|| (getValue() == 23))
    	{
    		negotiatedValue = LocalizedStrings.getString(431) + ", 1000";
    	}
    	else if (isFixedSpeed())
      	{
      		negotiatedValue = LocalizedStrings.getString(588);
      		    
      	}
    	else if(getValue()==18)
    	{
    		negotiatedValue = LocalizedStrings.getString(773);
    	}
    	return negotiatedValue;
      }//end of getNegotiatedXMLValue()
    
    
    @Override
    public final int getClassVersion()
    {
        return 1;
    }
    
    /**
     * Shows the same text as getDescription.
     */
    @Override
    public String toString()
    {
    	return getDescription();
    }
    
    /**
     * Writes at info level without checking whether that level is enabled.
     */
    private void logMessage(String message)
    {
        Log.logger.info(this.getClass().getName(),"?", message);
    }//end of logMessage
    
}//end of class PortConfigProperty
