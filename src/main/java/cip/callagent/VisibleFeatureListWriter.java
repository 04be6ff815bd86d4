/*
 * Writes an XML element named VisibleFeatureList whose body lists the application manager's
 * events. writeBody skips null slots and the NULL_FEATURE placeholder, and hands each remaining
 * event to the owner's writeFeature with its 1-based slot position, so skipped slots leave gaps in
 * the numbering. Any exception ends the listing, and its stack trace is printed to standard error.
 */
package cip.callagent;

import app.AppEvent;
import app.FireboxApplicationManager;
import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;
import cip.sys.SystemManager;

final class VisibleFeatureListWriter extends AbstractXmlElement
{
	final FeatureListSink owner;

	VisibleFeatureListWriter( FeatureListSink owner )
	{
		super();
		this.owner = owner;
	}

	@Override
	protected void writeBody( LogFileWriter writer )
	{
		try
		{
			FireboxApplicationManager appManager = (FireboxApplicationManager) SystemManager.getApplicationManager();
			AppEvent features[] = appManager.getEvents();

			for ( int index = 0; index < features.length; index++ )
			{
				if ( features[index] != null && features[index] != AppEvent.NULL_FEATURE )
					this.owner.writeFeature( features[index], writer, index + 1 );
			}
		}

		catch ( Exception localException )
		{
			localException.printStackTrace();
		}
	}

	@Override
	protected void writeName( LogFileWriter writer )
	{
		writer.writeString( "VisibleFeatureList" );
	}
}
