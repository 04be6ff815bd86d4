/*
 * Alarm information whose slots 21 and 22 receive a message code followed by its name from
 * SccpMessageWriter. prepareAlarm copies the current values into the
 * "device.deregistration.alarm.info.1" property, creating and registering that property on first
 * use, and then commits it.
 */
package cip.sccp;

import cip.props.EnhancedAlarmInfo;

public class SccpEnhancedAlarmInfo
	extends EnhancedAlarmInfo
{
    public SccpEnhancedAlarmInfo()
	{
	}

	public boolean isZero( int i )
	{
	    return i == 0;
	}

	void setAlarmSlot21( int i )
	{
	    // Example: for code 5 the slot holds "5:" followed by the text that
	    // SccpMessageWriter.messageName returns for 5.
	    values[21] = Integer.toString( i ) + ":" + SccpMessageWriter.messageName( i );
	}

	void getReasonDescription( int i )
	{
	    values[22] = Integer.toString( i ) + ":" + SccpMessageWriter.messageName( i );
	}

	@Override
	protected boolean prepareAlarm()
	{
     	// A separate array is used, so later writes to values do not change the values handed
     	// to the "info.1" property.
     	String as[] = new String[ this.values.length];
     	System.arraycopy(values, 0, as, 0, as.length );
     	SccpEnhancedAlarmInfo enhancedalarminfo;
		if( !(propertyManager.propertyExists( "device.deregistration.alarm.info.1")) )
    	{
			enhancedalarminfo = new SccpEnhancedAlarmInfo();
			propertyManager.addProperty( enhancedalarminfo, "device.deregistration.alarm.info.1", true );
    	} else
    	{
			enhancedalarminfo = (SccpEnhancedAlarmInfo)propertyManager.getProperty( "device.deregistration.alarm.info.1");
    	}
    	enhancedalarminfo.setValue( as );
    	enhancedalarminfo.commit();
		return true;
	}
}
