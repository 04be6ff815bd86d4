/*
 * Maps an integer remote port configuration code, 0 by default, to display text. Each of codes 0
 * to 6 has its own text, built from localized strings and sometimes a speed prefix such as "100 ".
 * Any other code returns an empty string, and toString shows the same text.
 */
package cip.setg;

import cip.l10n.LocalizedStrings;
import cip.props.IntegerProperty;

public final class RemotePortConfigProperty extends IntegerProperty
{

	public RemotePortConfigProperty()
	{
		super(0);
	}
	
	
	 public String getDescription()
    {
    	String portConfig = "";
    	
    	if(getValue()==0)
    	{
    	    portConfig = LocalizedStrings.getString(773);
    	}
    	else if (getValue() == 1)
     	 {
     		portConfig = LocalizedStrings.getString(665);
     	 }
    	 else if(getValue()==2)
       	 {
       		    portConfig = "10 "+ LocalizedStrings.getString(432);
       	 }
    	 else if(getValue()==3)
       	 {
       		    portConfig = "10 "+ LocalizedStrings.getString(431);
       	 }
    	 else if(getValue()==4)
       	 {
       		        portConfig = "100 "+LocalizedStrings.getString(432);
       	 }
    	 else if(getValue()==5)
       	 {
       		        portConfig = "100 "+LocalizedStrings.getString(431);
       	 }
    	 else if(getValue()==6)
       	 {
       		    portConfig = "1000 "+ LocalizedStrings.getString(431);
       	 }
    	return portConfig;
    }//end of getDescription()
   	
    @Override
    public final int getClassVersion()
    {
        return 1;
    }
    @Override
    public String toString()
    {
    	return getDescription();
    }
	
	
}//end of class RemotePortConfigProperty
