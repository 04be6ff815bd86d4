/*
 * Logs the response version carried by each event's message.
 */
package cip.push;

final class ResponseLogger implements PushListener
{
	@Override
	public void onResponse( final PushEvent event )
	{
		XmlRegistry.log( "Got response: "
				+ String.valueOf( event.getMessage().response.getVersion() ) );
	}
}
