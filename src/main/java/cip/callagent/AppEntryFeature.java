/*
 * An application event that keeps an id, order and name in AppFeatureData and passes invocations
 * to a WindowListener. setValue reports the invocation to the listener set by setListener, and
 * does nothing if none is set. copy builds a blank instance through the private constructor, and
 * copyInto carries the listener across, so a copy reports to the same listener as the original.
 */
package cip.callagent;

import app.AppEvent;
import app.UniqueKey;
import app.WindowListener;

public final class AppEntryFeature extends AppEvent
{
	public static final Integer DEFAULT_ID = new Integer( 0 );

	public static final UniqueKey DEFAULT_FAMILY = UniqueKey.getDefault();

	private WindowListener listener = null;

	private AppEntryFeature()
	{
		super();
	}

	public AppEntryFeature( String key, int id, int order, String name )
	{
		super( key, true, 0, new AppFeatureData( id, order, name ));
	}

	public final int getId()
	{
		AppFeatureData param = (AppFeatureData) getData();
		return param.id;
	}

	public final String getName()
	{
		AppFeatureData param = (AppFeatureData) getData();
		return param.name;
	}

	void setListener( WindowListener listener )
	{
		this.listener = listener;
	}

	@Override
	public void setValue( int param )
	{
		if ( this.listener != null )
			this.listener.featureInvoked( this, param );
	}

	@Override
	public AppEvent copy()
	{
		return copyInto( new AppEntryFeature());
	}

	@Override
	protected AppEvent copyInto( AppEvent target )
	{
		( (AppEntryFeature) super.copyInto( target ) ).setListener( this.listener );
		return target;
	}
}
