package cip.push;

import cip.core.BoundedQueue;
import cip.logger.LogLevel;
import cip.service.MacroUriList;
import cip.sys.SystemThread;
import elrovio.xml.PhoneResponse;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlErrorObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

/**
 * Single consumer thread for push events, served from a queue bounded to 10 entries.
 */
public class PushThread extends SystemThread
{

	private BoundedQueue queue;
	private final int maxQueued = 10;

	public PushThread()
	{
		super( null, "PushThread" );
		queue = new BoundedQueue( "PushThread", maxQueued, maxQueued, this );
		// Started in the constructor, so the queue is served as soon as PushService creates the
		// thread.
		start();
	}

	@Override
	protected void execute()
	{
		while ( isRunning() )
		{
			try
			{
				// Null events are skipped. Interrupts are swallowed, and the loop re-checks
				// isRunning.
				PushEvent event = (PushEvent)queue.take();
				if ( event != null )
				{
					processRequest( event );
				}
			}
			catch ( InterruptedException ie )
			{}
		}
	}// end runLoop

	protected void processRequest( final PushEvent event )
	{
		//Extract the payload, is it execute or other?
		if ( event.getPayload() == null )
			return;
		XmlDocument document = (event.getPayload()).getDocument();
		//Detect if we have an execute object, if not a regular XML handler
		if ( document != null && document.getClass().equals( XmlExecuteObject.class ) )
		{
			//Walk through urls and do valid pushes.  Report invalids
			XmlExecuteItemElement[] pairs =
					((XmlExecuteObject)document).getExecuteItems();

			int pairsLength = pairs.length;
			//Build the pending request. No pending
			//priority needed
			String pending = new String();
			// Expects one item per execute item. Each branch below either adds that item or passes
			// the request to the channel.
			PushRequest request = new PushRequest( event, pairsLength );
			PushService.addPending( request );
			for ( int i = 0; i < pairs.length; i++ )
			{
				try
				{
					// Pauses 100 ms before each execute item. An interrupt only shortens the
					// pause.
					Thread.sleep( 100 );
				}
				catch ( InterruptedException e )
				{}

				//Determine the receiver for this push.  Receivers are
				//registered with an address.  Unknown address means we ignore
				//and report that.

				String uri = pairs[i].getUrl();

				// Macro lists are refused inside execute objects and reported with code 1.
				if ( MacroUriList.isMacroList( uri ) )
				{
					if ( PushLog.isLoggable( LogLevel.WARN ) )
						PushLog.debugService.warn( getClass().getName(), "?",
								"PushThread::execute--" +
								"(Macro:(" + uri +
								")not allowed in execute objects" +
								"),WILL NOT EXECUTE\n" );
					request.addItem( uri, "Invalid URI", 1 );
				}
				else
				{
					PushChannel channel = UriRegistry.find( uri );
					// The channel must be marked allowed, or the payload must be trusted, as with
					// UriRegistry.execute.
					if ( channel != null &&
							( channel.allowed || event.getPayload().trusted ) )
					{
						// Only "http:" URIs go through sendHttp with the item priority. Every
						// other scheme goes to execute.
						if ( uri.startsWith( "http:" ) )
						{
							try
							{
								//send the uri to backend
								channel.sendHttp( request, uri, pairs[i].getPriority() );
							}
							catch ( Exception e )
							{
								if ( PushLog.isLoggable( LogLevel.NOTICE ) )
									PushLog.debugService.logException( e );
								request.addItem( uri, "URI Exception", 6 );
							}
						}
						else
						{
							try
							{
								channel.execute( request, uri );

							}
							catch ( Exception e )
							{
								if ( PushLog.isLoggable( LogLevel.NOTICE ) )
									PushLog.debugService.logException( e );
								request.addItem( uri, "URI Exception", 6 );
							}
						}
					}
					else
					{
						//We have no registered listener
						request.addItem( uri, "URI not found", 6 );
					}
				}
			}
			//Report an empty execute object
			if ( pairsLength == 0 )
			{
				request.addItem( "Execute object is empty",
						"null", 6 );
			}
		}
		else
		{
			processDocument( document, event );
		}
	}

	private void processDocument( XmlDocument document, final PushEvent event )
	{

		//Build the pending request. No pending
		//priority needed
		PushRequest request = new PushRequest( event, 1 );
		PushService.addPending( request );
		PushDispatcher wc = null;
		PushMessage pushMessage =
				(event.getMessage());
		//Find the receiver for this document. If one
		//is found, call it, else do not and take a note.
		if ( document == null )
		{
			request.respondWithStatus( new XmlErrorObject( 1 ),
					400 );
		}
		else
		{
			wc = XmlRegistry.findEntry( document );
			//Call the receiver back to deliver the xml
			if ( wc != null )
			{
				try
				{
					wc.dispatch( document, request );
				}
				catch ( Exception e )
				{
					if ( PushLog.isLoggable( LogLevel.ERROR ) )
						PushLog.debugService.error( getClass().getName(), "?", e.toString() );
					// This error goes to the request, so the request is completed with it.
					request.addItem( document.toString(),
							"ERROR ", 6 );
				}
			}
			else
			{
				//We have no registered listener
				request.addItem( "NULL",
						"ERROR NO LISTENER", 6 );
			}
		}

		// if the response holds no response items,
		// then just enter a success response
		if ( pushMessage.response instanceof PhoneResponse &&
				((PhoneResponse)pushMessage.response).getVersion().indexOf( "ResponseItem" ) == -1 )
		{
			pushMessage.addItem( 0,
					document.toString(),
					"SUCCESS", String.valueOf( 0 ) );
			PushLog.debugService.critical( this.toString(), "executeXmlObject", "Response obj is empty. Created dummy response" );
		}
	}

	@Override
	protected void onStop()
	{
		// Enqueues an event with no payload so that the loop gets another entry. processRequest
		// returns at once for a null payload.
		enqueue( new PushEvent( null, null, null ) );
	}

	@Override
	protected void cleanup()
	{
		super.cleanup();
	}

	public void enqueue( final PushEvent event )
	{
		try
		{
			// If put is interrupted, the event is dropped without notice.
			queue.put( event );
		}
		catch ( InterruptedException e )
		{
			Thread.currentThread().interrupt();
		}
	}
}
