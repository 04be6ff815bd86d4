package cip.props;

import elrovio.xml.XmlBinding;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParserFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * Property implementation that supports storage and parsing of XML text.
 * 
 */
public final class XmlProperty extends Property {

	/**
	 * The three strings are the stored state; parsedItem only caches the parse of xmlText.
	 */
	private String className;
	private String xmlName;
	private String xmlText;
	private XmlDocument parsedItem;

	/**
	 * Default constructor - blank Property.
	 */
	public XmlProperty() {
	}

	/**
	 * Constructor that sets an XmlDocument value.
	 *
	 * @param document XmlDocument to be set.
	 */
	public XmlProperty(XmlDocument document) {
		setValue(document);
	}

	/**
	 * Returns the current class version.
	 *
	 * @return Version number of this instance.
	 */
	public int getClassVersion() {
		return(1);
	}

	/**
	 * Return the full class name of the object.
	 */
	public String getElementClass() {
		return(className);
	}

	/**
	 * Return the object associated this this Property or <i>null</i>.
	 */
	public XmlDocument getParsedItem() {
		// Failures are logged and null is returned. parsedItem stays null, so the next call tries
		// the parse again.
		if(parsedItem == null) {
			try {
				// The text is encoded and parsed as UTF-8 on both sides. className must name a
				// class that Class.forName can load.
				parsedItem = XmlParserFactory.createParser(new XmlBinding(xmlName, Class.forName(className))).parse(new ByteArrayInputStream(xmlText.getBytes("UTF-8")), true, "UTF-8");
			} catch(UnsupportedEncodingException e) {
				TraceDefaults.errorLogger.logException(e);
			} catch(ClassNotFoundException e) {
				TraceDefaults.errorLogger.logException(e);
			} catch(XmlParseException e) {
				TraceDefaults.errorLogger.logException(e);
			}
		}
		return(parsedItem);
	}

	/** The XML text stored. */
	public String getXmlText() {
		return(xmlText);
	}

	/**
	 * Store the given XML document as text.
	 *
	 * @param document XmlDocument to be stored.
	 * @return true if set was successful, false otherwise.
	 */
	public final boolean setValue(XmlDocument document) {
		// The class name and XML name are saved so getParsedItem can rebuild the binding. They are
		// set even if serialization below fails.
		className = document.getClass().getName();
		xmlName = document.getXmlName().getFullName();
		StringWriter sw = new StringWriter();
		try {
			document.toXml(sw);
			xmlText = sw.toString();
		} catch (IOException e) {
			TraceDefaults.errorLogger.logException(e);
			return(false);
		}
		// The cache is cleared, so getParsedItem returns a fresh parse of this text and not the
		// document passed in.
		parsedItem = null;
		setPropertyChanged();
		return(true);
	}

	/**
	 * The order className, xmlName, xmlText must match writeAttributes.
	 */
	public void readAttributes(DataInput dis) throws IOException {
		className = dis.readUTF();
		xmlName = dis.readUTF();
		xmlText = dis.readUTF();
		parsedItem = null;
	}

	/**
	 * writeUTF throws if a string encodes to more than 65535 bytes.
	 */
	public void writeAttributes(DataOutput dos) throws IOException {
		dos.writeUTF(className);
		dos.writeUTF(xmlName);
		dos.writeUTF(xmlText);
	}

}
