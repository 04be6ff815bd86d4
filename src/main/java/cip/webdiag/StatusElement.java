/*
 * Writes a Status XML element holding the focused application's status text, XML-escaped; when
 * that application supplies no TextProvider the element is written empty.
 */
package cip.webdiag;

import app.TextProvider;
import cip.io.LogFileWriter;
import cip.sys.SystemManager;
import elrovio.xml.AbstractXmlElement;

public final class StatusElement extends AbstractXmlElement 
{
	@Override
	protected void writeName(LogFileWriter writer) 
	{	
		writer.writeString("Status");
	}


	@Override
	protected void writeBody(LogFileWriter writer) 
	{	
		TextProvider textProvider = (SystemManager.getApplicationManager().getFocusApplication()).getStatus();
		
		String statusText = textProvider != null ? textProvider.getText() : "";
		
		writer.writeString(cip.core.XmlEscaper.escape(statusText));
	}

}
