package cip.callagent;

import app.AppEvent;
import app.WindowListener;

/**
 * A service URL button: its label, button id, facility and the URI it opens. Setting a value on it
 * is passed on as the feature invoked on its listener.
 */
public final class LineFeature extends AppEvent
{
	private int id;
	private int facility;
	private String uri;
	private WindowListener listener = null;

	private LineFeature()
	{
		super();
	}

	public LineFeature( String label, int id, int facility, String uri )
	{
		super( label, true, 0, uri );
		this.id = id;
		this.facility = facility;
		this.uri = uri;
	}

	public final int getId()
	{
		return id;
	}

	public final int getFacility()
	{
		return facility;
	}

	public final String getUri()
	{
		return uri;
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
		return copyInto( new LineFeature());
	}

	@Override
	protected AppEvent copyInto( AppEvent target )
	{
		LineFeature copy = (LineFeature) super.copyInto( target );
		copy.id = id;
		copy.facility = facility;
		copy.uri = uri;
		copy.setListener( this.listener );
		return target;
	}
}
