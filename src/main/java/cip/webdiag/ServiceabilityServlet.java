/*
 * Serves the device's serviceability pages over HTTP GET. Each request first makes sure the logo
 * image exists on the file system, extracting it from bundled resources when it is missing. An
 * adapterX parameter produces an XML dump of a statistics object or status property. Otherwise an
 * HTML page is built whose title, row labels and values are chosen by the adapter parameter, with
 * a menu linking to every page. Row values come from native info properties refreshed per request,
 * a DeviceSettingsReport, or a StatusProperty's message list.
 */
package cip.webdiag;

import cip.core.ResourceCache;
import device.http.MicroServlet;
import device.http.HttpRequestContext;
import device.http.HttpResponseWriter;
import cip.io.LogFileWriter;
import cip.io.PathResolver;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.mmgr.NativeStreamingStatProperty;
import cip.props.BooleanProperty;
import cip.props.NativeDevInfoProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import elrovio.xml.XmlSerializable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ServiceabilityServlet extends MicroServlet {
	
	/**
	 * Captured when the servlet is created and used by findProperty; other lookups in doGet go
	 * through SystemManager or the property classes directly.
	 */
	private PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	/**
	 * Relative name joined to PathResolver.baseDirectory for the on-disk copy and to /images/ for
	 * the bundled resource.
	 */
	private final String logoFileName = "Logo.png";
	
	/**
	 * Escapes the five HTML-significant characters, for example a<b becomes a&lt;b. null is
	 * returned unchanged.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null) {
			return text;
		}
		// Sized to the input; each escaped character grows the buffer beyond that as needed.
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Returns null instead of throwing when the property manager reports a PropertyException,
	 * logging the key at INFO level, so callers must handle a null result.
	 */
	private Property findProperty(String key)
	{
		Property property = null;
		try {
			property = propertyManager.getProperty(key);	
		}
		catch (PropertyException pe) {
			if (WebDiagLogging.isLoggable(LogLevel.INFO)) {
				WebDiagLogging.loggerDispatcher.info(this.getClass().getName(), "?", 
						"Failed to get property: " + key);
			}
		}
		
		return property;
	}

	
	@Override
	public void doGet(HttpRequestContext context, HttpResponseWriter response) {
		
		String absolutePath = PathResolver.baseDirectory + logoFileName;
		
		// Opening and immediately closing a stream only tests whether the logo file exists;
		// nothing is read.
		try {
			new FileInputStream(PathResolver.resolve(absolutePath)).close();
		} 
		catch (FileNotFoundException fe) {
			// the logo is not on the file system yet, copy it from the resources
			ResourceCache.getInstance().extractResource(absolutePath, "/images/" + logoFileName);
		} 
		catch (IOException e) {
			// Other I/O failures are printed and ignored, so the page is still produced without a
			// fresh logo copy.
			e.printStackTrace();
		} 
		// adapter selects an HTML page and adapterX an XML dump; when adapterX is present it wins
		// and adapter is ignored.
		String code = context.getParameter("adapter");
		String xmlCode = context.getParameter("adapterX");
		
		LogFileWriter writer = response.openWriter();
		
		if (null != xmlCode)
		{
			LogFileWriter xmlWriter = response.openWriter();
			// XML responses use error code 12 and HTML pages use 0; the values are passed through
			// unchanged.
			response.setErrorCode(12);
			XmlSerializable serializable = null;
			
			// Known statistics keys map to objects that serialize themselves. The ethernet and
			// port objects are updated first, while the device and streaming ones are serialized
			// as constructed.
			if(xmlCode.equals("device.statistics.device"))
			{
				serializable = new NativeDevInfoProperty();
			}
			else if(xmlCode.equals("device.statistics.ethernet"))
			{
				NativeEthernetInfoProperty ethernetInfoProperty = new NativeEthernetInfoProperty();
				ethernetInfoProperty.update();
				serializable = ethernetInfoProperty;
			}
			else if(xmlCode.equals("device.statistics.configuration"))
			{
				serializable = new DeviceSettingsReport();
			}
			else if(xmlCode.equals("device.statistics.port.access"))
			{
				// 4 and 5 are passed as given for the access and network port keys respectively.
				NativePortInfoProperty portInfoProperty = new NativePortInfoProperty(4);
				portInfoProperty.update();
				serializable = portInfoProperty;
			}
			else if(xmlCode.equals("device.statistics.port.network"))
			{
				NativePortInfoProperty portInfoProperty = new NativePortInfoProperty(5);
				portInfoProperty.update();
				serializable = portInfoProperty;
			}
			else if(xmlCode.equals("device.statistics.streaming.0"))
			{
				serializable = new NativeStreamingStatProperty(0);
			}
			else if(xmlCode.equals("device.statistics.streaming.1"))
			{
				serializable = new NativeStreamingStatProperty(1);
			}
			else if(xmlCode.equals("device.statistics.streaming.2"))
			{
				serializable = new NativeStreamingStatProperty(2);
			}
			else if(xmlCode.equals("device.statistics.streaming.3"))
			{
				serializable = new NativeStreamingStatProperty(3);
			}
			else if(xmlCode.equals("device.statistics.streaming.4"))
			{
				serializable = new NativeStreamingStatProperty(4);
			}
			else
			{
				// Any other key is treated as a property name. Only a StatusProperty produces
				// output, so an unknown or missing key yields an empty XML body.
				Property statusProperty = findProperty(xmlCode);
				if(statusProperty instanceof StatusProperty)
				{
					xmlWriter.writeString(((StatusProperty)statusProperty).toXmlString());
				}
			}
			
			// Stays null after the fallback branch, which has already written its own output.
			if(serializable != null)
			{
				serializable.toXml(xmlWriter);
			}
		}
		else {
			String charset = null;
			String title = " ";
			String[] keys = null;
			
			// Unicode-capable setups always declare utf-8; otherwise the user locale's charset
			// goes into the META tag.
			Boolean unicodeSupport = ((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported"))).getValue();
			if ( unicodeSupport.booleanValue() == true ) {
				charset = "utf-8";
			}
			else 
			{
				charset = ((StringProperty)
						(StringProperty.getProperty("device.settings.config.localization.userlocale.charset"))).getValue();
			}
			
			StringBuffer buffer = new StringBuffer("");
			
			if(code == null)
			{
				// A request without adapter shows the device statistics page.
				code = "device.statistics.device";
			}
			
			if(code.equals("device.statistics.device"))
			{
				title = LocalizedStrings.getString(486);
				// Labels are positional: keys[i] names value[i], and a null label hides that row.
				// This array has 12 entries.
				keys = new String[]{null, LocalizedStrings.getString(202), LocalizedStrings.getString(592), null, null, LocalizedStrings.getString(476), null, null, null, null, LocalizedStrings.getString(625), LocalizedStrings.getString(626)};
			}
			else if(code.equals("device.statistics.configuration"))
			{
				title = LocalizedStrings.getString(356);
				keys = new String[]{LocalizedStrings.getString(603), null, null, LocalizedStrings.getString(202), null, LocalizedStrings.getString(204), null, LocalizedStrings.getString(206), LocalizedStrings.getString(207), LocalizedStrings.getString(208), LocalizedStrings.getString(209), LocalizedStrings.getString(210), LocalizedStrings.getString(211), null, null, null, null, null, null, null, LocalizedStrings.getString(219), LocalizedStrings.getString(220), LocalizedStrings.getString(221), LocalizedStrings.getString(222), LocalizedStrings.getString(223), LocalizedStrings.getString(224), LocalizedStrings.getString(225), LocalizedStrings.getString(226), LocalizedStrings.getString(227), null, null, LocalizedStrings.getString(483), null, LocalizedStrings.getString(228), LocalizedStrings.getString(229), LocalizedStrings.getString(534), LocalizedStrings.getString(533), null, null, LocalizedStrings.getString(562), LocalizedStrings.getString(566), LocalizedStrings.getString(567), LocalizedStrings.getString(637), LocalizedStrings.getString(632), LocalizedStrings.getString(633), null, null, null, null, null, LocalizedStrings.getString(680), null, null, null, null, null};
			} 
			else if(code.equals("device.statistics.streaming.0")
					|| code.equals("device.statistics.streaming.1")
					|| code.equals("device.statistics.streaming.2")
					|| code.equals("device.statistics.streaming.3")
					|| code.equals("device.statistics.streaming.4"))
			{
				title = LocalizedStrings.getString(490);
				keys = new String[]{LocalizedStrings.getString(234), LocalizedStrings.getString(235), LocalizedStrings.getString(239), LocalizedStrings.getString(891), LocalizedStrings.getString(202), LocalizedStrings.getString(242), LocalizedStrings.getString(243), LocalizedStrings.getString(744), LocalizedStrings.getString(892), LocalizedStrings.getString(893), LocalizedStrings.getString(248), LocalizedStrings.getString(747), LocalizedStrings.getString(743), LocalizedStrings.getString(894), LocalizedStrings.getString(895), LocalizedStrings.getString(253), LocalizedStrings.getString(254),LocalizedStrings.getString(844),LocalizedStrings.getString(845),LocalizedStrings.getString(846),LocalizedStrings.getString(847),LocalizedStrings.getString(858),LocalizedStrings.getString(848),LocalizedStrings.getString(849),LocalizedStrings.getString(850),LocalizedStrings.getString(851),LocalizedStrings.getString(852),LocalizedStrings.getString(890),LocalizedStrings.getString(748),LocalizedStrings.getString(898),LocalizedStrings.getString(886),LocalizedStrings.getString(887),LocalizedStrings.getString(897),LocalizedStrings.getString(749),LocalizedStrings.getString(888),LocalizedStrings.getString(889)};
			}
			else if(code.equals("device.settings.status.messages"))
			{
				// Status pages set only a title; keys stays null because their rows come from a
				// StatusProperty, not from labelled values.
				title = LocalizedStrings.getString(375);
			}
			else if(code.equals("device.trace.display.alarm"))
			{
				title = LocalizedStrings.getString(386);
			}
			
			response.setErrorCode(0);
			
			// Model number and hostname fill the page header; only the hostname is HTML-escaped.
			StringProperty modelNumber = (StringProperty)findProperty("device.settings.modelnumber");
			buffer.append("<HTML>\n" +
					"<HEAD>");
			buffer.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\">");
			buffer.append("<TITLE>Acme Corp.</TITLE>\n" +
					"</HEAD>");
			buffer.append("<BODY bgcolor=\"#FFFFFF\" link=\"#FFFFFF\" vlink=\"#FFFFFF\" alink=\"#FFFFFF\" text=\"#003031\"><TABLE BORDER=\"1\" WIDTH=\"100%\" HEIGHT=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"0\" bordercolor=\"#003031\"><TR>\n" +
					"<td WIDTH=\"200\" HEIGHT=\"100\" ALIGN=center><A HREF=\"http://www.acme.example\"><IMG SRC=\"/FS/Logo.png\"></A></TD>" + 
					"<td HEIGHT=\"50\" bgcolor=\"#003031\"><p ALIGN=center><B><font color=\"#FFFFFF\" size=\"6\">" + title + "</FONT></B><p ALIGN=center><B><font color=\"#FFFFFF\" size=\"4\">Acme Unified IP Phone "+ modelNumber + " ( " + 
					escapeHtml(((StringProperty)(findProperty("device.settings.network.hostname"))).getValue()) + " )</FONT></FONT></B></TD>\n" +
					"</TR>\n" +
					"<TR><td WIDTH=\"200\" ALIGN=center VALIGN=top bgcolor=\"#003031\">" + 
					"<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
			// The left-hand menu links back to this servlet with each adapter value, so every page
			// can reach every other.
			buffer.append("<TR>\n" + 
					"<TD><a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.device" + "\">" + LocalizedStrings.getString(486) + "</A></TD></TR>\n");
			buffer.append("<TR>\n" +
					"<TD><a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.configuration" + "\">" + LocalizedStrings.getString(356) + "</A></TD></TR>\n");
			
			buffer.append("<TR><TD><B><font color='#FFFFFF'>" + LocalizedStrings.getString(382) + "</FONT></B></TD></TR>");
			buffer.append("<TR><TD><B><font color='#FFFFFF'>" + LocalizedStrings.getString(489) + "</FONT></B></TD></TR>" +
					"<TR>\n" +
					"<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.settings.status.messages" + "\">" + LocalizedStrings.getString(375) + "</A></TD>" +
					"</TR>\n" +
					"<TR>\n" + 
					"<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.trace.display.alarm" + "\">" + LocalizedStrings.getString(386) + "</A></TD></TR>\n" + 
					"<TR><TD><B><font color='#FFFFFF'>" + LocalizedStrings.getString(490) + "</FONT></B></TD></TR>" );
			
			// Labels are 1-based while the keys are 0-based: streaming.0 is shown as stream 1, and
			// streaming.4 as stream 5. LocalizedStrings has no label format, so the number stands
			// alone under the streaming heading.
			buffer.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.0" + "\">"  + 1 + " </A></TD></TR>");
			buffer.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.1" + "\">"  + 2 + " </A></TD></TR>");
			buffer.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.2" + "\">"  + 3 + " </A></TD></TR>");
			buffer.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.3" + "\">"  + 4 + " </A></TD></TR>");
			buffer.append("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" + "device.statistics.streaming.4" + "\">"  + 5 + " </A></TD></TR>");
			buffer.append("</TABLE>\n</TD>\n" +
					"<td VALIGN=top><DIV ALIGN=center>" +
					"\n<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">" );
			
			// value stays null for status messages, alarms and any unrecognised adapter, which
			// sends the page to the StatusProperty branch below.
			String[] value = null;
			if(code.equals("device.statistics.device"))
			{
				NativeDevInfoProperty nativeDevInfoProperty = new NativeDevInfoProperty();
				nativeDevInfoProperty.update();
				value = nativeDevInfoProperty.getValue();
			}
			else if(code.equals("device.statistics.configuration"))
			{
			// Configuration values are loaded on demand with loadValues before being read.
			DeviceSettingsReport deviceSettingsReport = new DeviceSettingsReport();
			deviceSettingsReport.loadValues();
			value = deviceSettingsReport.getValues();
			}
			else if(code.equals("device.statistics.streaming.0"))
			{
				NativeStreamingStatProperty nativeStreamingProperty = new NativeStreamingStatProperty(0);
				// Each streaming page creates a fresh object for its stream index and refreshes
				// it, so the figures are current for each request.
				nativeStreamingProperty.refresh();
				value = nativeStreamingProperty.getValue();
			}
			else if(code.equals("device.statistics.streaming.1"))
			{
				NativeStreamingStatProperty nativeStreamingProperty = new NativeStreamingStatProperty(1);
				nativeStreamingProperty.refresh();
				value = nativeStreamingProperty.getValue();
			}
			else if(code.equals("device.statistics.streaming.2"))
			{
				NativeStreamingStatProperty nativeStreamingProperty = new NativeStreamingStatProperty(2);
				nativeStreamingProperty.refresh();
				value = nativeStreamingProperty.getValue();
			}
			else if(code.equals("device.statistics.streaming.3"))
			{
				NativeStreamingStatProperty nativeStreamingProperty = new NativeStreamingStatProperty(3);
				nativeStreamingProperty.refresh();
				value = nativeStreamingProperty.getValue();
			}
			else if(code.equals("device.statistics.streaming.4"))
			{
				NativeStreamingStatProperty nativeStreamingProperty = new NativeStreamingStatProperty(4);
				nativeStreamingProperty.refresh();
				value = nativeStreamingProperty.getValue();
			}
			
			if(value == null)
			{
				// Messages are listed in order until the first null entry; a missing property, or
				// one of another type, leaves the table empty.
				Property statusMessage = findProperty(code);
				String[] statusMessageValue = null;
				if(statusMessage instanceof StatusProperty)
				{
					statusMessageValue = ((StatusProperty)statusMessage).getMessages();
					for(int k=0; k<statusMessageValue.length; k++)
					{
						if(statusMessageValue[k] == null)
							break;
						
						buffer.append("<TR><td width=20></TD><TD><B>" + escapeHtml(statusMessageValue[k]) + "</B></TD></TR>");
					}
				}
			}
			else
			{
				int size = value.length;
				try
				{
					// This is only a probe: indexing the last label throws when there are fewer
					// labels than values, which triggers the clamp below. keys is non-null here
					// because every branch that sets value also sets keys.
					String arrayLastValue = keys[size - 1];
				}
				catch(ArrayIndexOutOfBoundsException aioObe)
				{
					// more values than labels: only show as many rows as both arrays have
					aioObe.printStackTrace();
					// For example, with 12 device labels and 14 values, keys[13] throws and size
					// becomes 12. With fewer values than labels the probe succeeds and size stays
					// value.length.
					size = value.length < keys.length ? value.length : keys.length;
				}
				
				for(int j = 0; j < size; j++)
				{
					// Labels are localized strings written as they are; only the value is
					// HTML-escaped.
					if(keys[j] != null)
						buffer.append("<TR><TD><B> " + String.valueOf(keys[j]) + "</B></TD><td width=20></TD><TD><B>" + escapeHtml(value[j]) + "</B></TD></TR>");
				}
			}
			
			buffer.append("</TABLE></DIV></TD></TR></TABLE></BODY></HTML>");
			
			// The whole page is built in memory and written in one call.
			writer.writeString(buffer.toString());
		}
		
		// Both the XML and HTML paths end here with result code 3 and retry code 0 before the
		// response is finished.
		response.setResultCode(3);
		response.setRetryCode(0);
		response.finish();
	}
	
	
	/**
	 * doPost has no behaviour; only doGet produces a response.
	 */
	@Override
	public void doPost(HttpRequestContext context, HttpResponseWriter response) {}
	
}
