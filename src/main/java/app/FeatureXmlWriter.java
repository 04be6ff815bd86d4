/*
 * Writes one AppEvent as an XML element named Feature, with its label and enabled flag as quoted
 * attributes.
 */
package app;

class FeatureXmlWriter extends elrovio.xml.AbstractXmlElement {

	final AppEvent feature;

	FeatureXmlWriter( final AppEvent feature ) {

		super();
		this.feature = feature;
	}

	@Override
	protected void writeBody( final cip.io.LogFileWriter out ) {

		// The label is converted on its own, and then the whole buffer is converted again before
		// writing. The result has the form Label="…" Enabled="true".
		final StringBuffer buffer = new StringBuffer( "Label=" );
		buffer.append( '"' );
		buffer.append( cip.core.StringUtil.convert( feature.label ) );
		buffer.append( '"' );
		buffer.append( " Enabled=" );
		buffer.append( '"' );
		buffer.append( feature.enabled );
		buffer.append( '"' );

		out.writeString( cip.core.StringUtil.convert( buffer.toString() ) );
	}

	@Override
	protected void writeName( final cip.io.LogFileWriter out ) {

		out.writeString( "Feature" );
	}
}
