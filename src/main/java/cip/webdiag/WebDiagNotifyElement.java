package cip.webdiag;

import app.PromptListener;
import cip.io.LogFileWriter;
import cip.sys.ComponentHandle;
import cip.sys.SystemManager;
import elrovio.xml.AbstractXmlElement;

/**
 * <p>This class implements the &lt;Notify&gt; element.  The &lt;Notify&gt;
 * element is assigned the prompt text of the registered prompt listener,
 * or an empty string if none is registered.
 * </p>
 */
public final class WebDiagNotifyElement extends AbstractXmlElement
{
    @Override
    protected void writeBody(LogFileWriter out)
    {
    	// With no registered prompt listener, the Notify element is written with an empty body.
    	String prompt = "";
    	
    	ComponentHandle handle = SystemManager.getRegisteredInterface(PromptListener.class);
    	if (handle != null)
    	{
    		PromptListener listener = (PromptListener)handle.getInterface(PromptListener.class);
    		prompt = listener.getPromptText();
    	}
    	
    	out.writeString(cip.core.XmlEscaper.escape(prompt));
    }
    
    @Override
    protected void writeName(LogFileWriter out)
    {
        // Element name written for this element.
        out.writeString("Notify");
    }
}
