/*
 * Writes a Prompt XML element whose body is the current prompt text, taken from the registered
 * PromptListener when one exists and otherwise left empty; the text is XML-escaped before writing.
 */
package cip.webdiag;

import app.PromptListener;
import cip.io.LogFileWriter;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;
import elrovio.xml.AbstractXmlElement;

public final class PromptElement extends AbstractXmlElement 
{
	@Override
	protected void writeName(LogFileWriter writer) 
	{	
		writer.writeString("Prompt");
	}


	@Override
	protected void writeBody(LogFileWriter writer) 
	{	
		String promptString = "";
		
		ComponentHandle handle = SystemManager.getRegisteredInterface(PromptListener.class);
		if( handle != null )
		{
			PromptListener promptListener = (PromptListener)handle.getInterface(PromptListener.class);
			promptString = promptListener.getPromptText();
		}
		
		writer.writeString(cip.core.XmlEscaper.escape(promptString));
	}

}
