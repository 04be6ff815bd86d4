/*
 * Runs the push module. push hands events to a PushThread, and each PushRequest that thread
 * creates goes into a shared pending list with a ten-second PollTimer. When a timer fires, its
 * request, if still pending, gets its missing items timed out, and requests leave the list as they
 * complete. onPreload registers the log listener, the IPushService queue and interface, and the
 * timer queue; onUnload reverses these and clears the pending state and both registries.
 */
package cip.push;

import cip.logger.LogLevel;
import cip.sys.ConfigSubsystem;
import cip.sys.PollTimer;
import cip.sys.ScheduledTask;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.sys.TimerEvents;
import cip.sys.TimerMessageSink;

import java.util.Hashtable;
import java.util.Vector;

public class PushService extends SystemModule implements IPushService, TimerEvents
{
	private IPushService pushInterface;
	private final PushThread pushThread = new PushThread();
	/**
	 * Shared by all instances, and changed from the push thread, the timer sink and unload.
	 */
	protected static Vector pendingRequests = new Vector();
	/**
	 * The request each running timeout timer belongs to.
	 */
	private static final Hashtable pendingTimers = new Hashtable();
	private static ScheduledTask timerManager;

	@Override
	public void timerFired( final PollTimer timer )
	{
		// The timer entry is removed before anything else, so each timer is handled once. A
		// request that has already completed is no longer pending and is skipped.
		PushRequest request = (PushRequest)pendingTimers.remove( timer );
		if ( pendingRequests.contains( request ) )
		{
			request.timeOutPending();
		}
	}

	@Override
	public void timerCanceled( final PollTimer timer )
	{}

	protected static void removePending( final PushRequest request )
	{
		pendingRequests.removeElement( request );
		if ( PushLog.isLoggable( LogLevel.INFO ) )
		{
			PushLog.debugService.info( "PushService", "?", "Pending Elements: " + pendingRequests.size() );
		}
	}

	protected static void addPending( final PushRequest request )
	{
		// The timer is built on timerManager, which is set in onPreload, so pending requests are
		// expected only after the module has preloaded.
		pendingRequests.addElement( request );
		// Set a Timer for this pending request.  Each
		// request will timeout after 10 seconds.
		PollTimer timer = new PollTimer( timerManager, 10000L , 1,
				"PushService.addRequestPending" );
		pendingTimers.put( timer, request );
		timer.start();
		if ( PushLog.isLoggable( LogLevel.INFO ) )
		{
			PushLog.debugService.info( "PushService", "?", "Number of pending URI's: " + pendingRequests.size() );
		}
	}

	@Override
	public void addRequestItem( final PushRequest request, final String uri, final int code, final String status )
	{
		// Records the item on the matching pending request with the given code.
		// If no request matches, nothing is recorded.
		for ( int i = 0; i < pendingRequests.size(); i++ )
		{
			PushRequest pr = (PushRequest)pendingRequests.elementAt( i );
			// PushRequest does not override equals, so only the same instance matches.
			if ( pr.equals( request ) )
			{
				pr.addItem( uri, status, code );
				break;
			}
		}
	}// end addRequestItem

	@Override
	public void push( final PushEvent event )
	{
		pushThread.enqueue( event );
	}

	@Override
	protected void onUnload()
	{
		super.onUnload();
		SystemManager.unregisterInterface( IPushService.class );
		// The pending requests are dropped without completing, so their listeners are not called.
		pendingRequests.removeAllElements();
		pendingTimers.clear();
		pushThread.shutDown();
		UriRegistry.clear();
		XmlRegistry.reset();
		PushLog.logService.unregister( PushLog.category );
	}

	@Override
	protected boolean onPreload()
	{
		boolean success = super.onPreload();
		if ( success )
		{
			PushLog.logService.registerListener( PushLog.category, PushLog.logListener );
			// getInterface hands out this queue-backed interface for IPushService, not the module
			// itself.
			pushInterface = (IPushService)getQueueManager().createMessageQueue( new PushServiceDispatcher( this ), IPushService.INTERFACE_ID );
			SystemManager.registerInterface( IPushService.class, this );
			timerManager = (ScheduledTask)super.getQueueManager().createMessageQueue( new TimerMessageSink( this ), TimerEvents.TIMER_FAMILY );
		}
		return success;
	}

	@Override
	public ConfigSubsystem getInterface( Class interfaceClass )
	{
		final Object o = null;
		if ( interfaceClass.equals( IPushService.class ) )
			return pushInterface;
		else
			return super.getInterface( interfaceClass );
	}// end getInterface

}
