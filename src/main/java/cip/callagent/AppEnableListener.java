/*
 * Links property changes and push URIs to line and transmit state. A change to the
 * call-features-enabled property sets transmit enabling from its value. A push message starting
 * "AppEnable:" or "AppDisable:" registers the line number that follows and enables or disables
 * that line. Every push message is then acknowledged with a "Success" item at code 0.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.PushUriHandler;
import cip.push.PushRequest;

final class AppEnableListener implements IPropertyListener, PushUriHandler
{
	final AppEnableHandler owner;

	AppEnableListener( AppEnableHandler owner )
	{
		this.owner = owner;
	}

	@Override
	public void propertyChanged( Property property )
	{
		if ( property.getName().equals( "device.callagent.callfeaturesenabled" ) )
			CallAgent.setTransmitEnabled( ((CallFeaturesProperty) property).getValue() );
	}

	@Override
	public void propertyAdded( Property localProperty )
	{
	}

	@Override
	public void propertyRemoved( Property localProperty )
	{
	}

	@Override
	public void handleUri( String message, PushRequest request )
	{
		if ( message.startsWith( "AppEnable:" ) || message.startsWith( "AppDisable:" ) )
		{
		int line = Integer.parseInt( message.substring( message.lastIndexOf( ':' ) + 1 ));
		LineRegistry.getInstance().addLine( line );
		LineRegistry.getInstance().setLineEnabled( line,message.startsWith( "AppEnable:" ));
		}
		request.addItem(message,"Success",0);
	}
	
	@Override
	public void handleUriWithCode( String message,int level, PushRequest request )
	{
	 	request.addItem(message,"Success",0);
	}
}
