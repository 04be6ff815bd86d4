/*
 * Publishes an array of AppEvent items to the softkey bar service. It reserves
 * application.softkeybar and keeps the reservation marked while items are set. When the
 * reservation's owner is a SoftKeyBar with a renderer, it wraps each item in a SinkMessage and
 * dispatches the array. dispose detaches the reservation, destroys the queue and releases the icon
 * set.
 */
package app;

import cip.sys.SystemManager;

public class SoftkeyBarManager {

	private final cip.sys.MessageQueueManager      host;
	private final MessageRelay        handler;
	private final cip.sys.MessageSource        registration;

	private final cip.sys.Reservation     softkeyBarResource;
	private final cip.display.SoftKeyView      iconSet;

	private AppEvent[]   items = null;

	public SoftkeyBarManager( final int type, final cip.sys.MessageQueueManager host, final int group ) {

		this.host = host;
		this.handler = new MessageRelay( this );
		// With a host, reservation callbacks arrive through a message queue. Without one, the
		// relay handler is passed straight to reserve.
		this.registration = ( ( host == null ) ? null : host
				.createMessageQueue(
						new ReservationListenerAdapter( handler ),
						ReservationListenerSink.FAMILY ) );
		this.softkeyBarResource = SystemManager.getService( "application.softkeybar" ).reserve( ( registration != null ) ? ( cip.sys.ReservationListener) registration : handler, type );

		this.iconSet = (cip.display.SoftKeyView) cip.display.Skin.getView( cip.display.SoftKeyView.class, group );
	}

	public void dispose() {
		softkeyBarResource.detach();
		if ( registration != null ) host.destroyQueue( registration );
		if ( iconSet != null ) iconSet.release();
	}

	public void setItems( final AppEvent[] items ) {
		synchronized( this ) {
			this.items = items;
			// A null array unmarks the reservation. getRenderer then returns null, so updateItems
			// dispatches nothing.
			this.softkeyBarResource.setMarked( items != null );
			updateItems( false );
		}
	}

	final SoftkeyRenderer getRenderer() {

		// The owner is cast to SoftKeyBar only while the reservation is marked.
		return ( softkeyBarResource.isMarked()) ? ((SoftKeyBar)softkeyBarResource.getOwner()).getSink() : null;
	}

	/**
	 * The icon set goes to the renderer only when updateText is true, and setItems always passes
	 * false.
	 */
	final void updateItems( final boolean updateText )	{

		// Get the softkey renderer...
		final SoftkeyRenderer renderer = getRenderer();

		// If there is a renderer...
		if ( renderer != null ) {

			// Allocate a temporay array for the items...
			final int length = items.length;
			// Each item gets a new SinkMessage bound to the relay handler, so three items yield a
			// three-element array.
			final SinkMessage[] array = new SinkMessage[length];

			// Loop through the item list...
			for ( int i=0; i < length; i++ ) {
				array[i] = new SinkMessage( handler, items[i] );
			}

			// Dispatch the update to the softkey bar...
			renderer.dispatch( array, updateText ? iconSet : null );
		}
	}

}
