/*
 * Tracks the response to one push event. count items are expected, and each addItem records one on
 * the event's message until the last one completes the request. complete removes the request from
 * PushService's pending list, sets the event state, calls the event's listener if there is one and
 * marks the request done. The respondWith methods complete the request at once with a body or a
 * response.
 */
package cip.push;

import cip.logger.LogLevel;
import elrovio.xml.XmlMessage;
import elrovio.xml.XmlVersioned;

public class PushRequest
{
	private PushEvent message;
	private boolean done = false;
	private int count;
	private int index = 0;

	public PushRequest( final PushEvent event, final int itemCount )
	{
		message = event;
		count = itemCount;
		done = false;
	}

	public boolean isResponseReady()
	{
		return message.getPayload().isFinished();
	}

	public boolean isDone()
	{
		return done;
	}

	private void complete( final int state )
	{
		PushService.removePending( this );
		message.setState( state );
		if ( message.getListener() != null )
		{
			// Invoke callback
			message.getListener().onResponse( message );
		}
		done = true;
	}

	public void respondWith( final XmlMessage body )
	{
		respondWithStatus( body, 0 );
	}

	public void respondWithStatus( final XmlMessage body, final int status )
	{
		message.getMessage().setXmlBody( body );
		message.setStatus( status );
		// State 3 is the same state addItem uses when the last expected item arrives.
		complete( 3 );
	}

	public void respondWithXml( final XmlVersioned response, final int state, final int status )
	{
		message.getMessage().setResponse( (response) );
		message.setStatus( status );
		complete( state );
	}

	public void addItem( final String uri, final String status, final int code )
	{
		message.getMessage().addItem( index++, uri, status, String.valueOf( code ) );
		// Example: with count 2, the second addItem raises index to 2 and completes the request
		// with state 3.
		if ( index >= count )
		{
			complete( 3 );
		}
	}// end addItem

	protected void timeOutPending()
	{
		// Clean this request up and
		// add TIMED OUT messages to all
		// pending executeItems
		for ( int i = index; i < count; i++ )
		{
			if ( PushLog.isLoggable( LogLevel.INFO ) )
				PushLog.debugService.info( getClass().getName(), "?", "Timed out: " + i );
			addItem( "URI: " + String.valueOf( i ),
					" Timed out", 5 );
		}
	}
}
