package app;

/** A concrete AppEvent which can manage references to a single listener. */
public class ListenedFeature extends AppEvent {

	public static final int TYPE = 0;

	/** The callback to be invoked when this feature fires. */
	private WindowListener listener       = null;

	/** Protected constructor which accepts no parameters. */
	protected ListenedFeature() {

		super();
	}

	/**
	* Constructor; refer to {@link AppEvent} for the parameters.
	*/
	public ListenedFeature(
					  final String label,
					  final boolean enabled,
					  final int ready,
					  final Object listener ) {

		// The Object listener goes only to AppEvent. The WindowListener field stays null until
		// setListener, so fire does nothing before then.
		super( label, enabled, ready, listener );
	}

	/**
	* Constructor; refer to {@link AppEvent} for the parameters.
	*/
	public ListenedFeature(
					  final String label,
					  final boolean enabled,
					  final int ready,
					  final Object listener,
					  final int index ) {

		super( label, enabled, ready, listener, index );
	}

	/**
	* Constructor; refer to {@link AppEvent} for the parameters.
	*/
	public ListenedFeature(
					  final String label,
					  final boolean enabled,
					  final int ready,
					  final Object listener,
					  final int index,
					  final int type ) {

		super( label, enabled, ready, listener, index, type );
	}

	/**
	* Constructor; refer to {@link AppEvent} for the parameters.
	*/
	public ListenedFeature(
					  final String label,
					  final int ready,
					  final boolean enabled,
					  final int index,
					  final Object listener ) {

		// Same arguments as above but with int before boolean, which selects a different AppEvent
		// overload.
		super( label, ready, enabled, index, listener );
	}

	/**
	* Constructor; refer to {@link AppEvent} for the parameters.
	*/
	public ListenedFeature(
					  final String label,
					  final int ready,
					  final boolean enabled,
					  final int index,
					  final Object listener,
					  final int type ) {

		super( label, ready, enabled, index, listener, type );
	}

	/** Method to set the listener for this feature. */
	public void setListener( final WindowListener listener ) {

		this.listener = listener;
	}

	/** Method to fire the listener for this feature. */
	@Override
	public void fire( final int type )
	{
		// A null listener makes fire a no-op.
		if( listener != null ) {

			listener.featureInvoked( this, type );
		}
	}

	/** Method to create a copy of this <CODE>ListenedFeature</CODE>. */
	@Override
	public AppEvent copy() {
		// Copies through the protected no-arg constructor. The copy shares the same listener
		// object.
		return copyTo( new ListenedFeature() );
	}

	/** Method to copy the internal data to the passed app event target. */
	@Override
	protected AppEvent copyTo( final AppEvent dst ) {

		// dst must be a ListenedFeature, or the cast below throws ClassCastException.
		super.copyTo( dst );

		( (ListenedFeature) dst ).setListener( listener );

		return dst;
	}
}
