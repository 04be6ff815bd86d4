/*
 * Collects response items, each a URL, data and status, by index and renders them as an
 * ElroVioPhoneResponse document after the version header. Getters return an empty string for an
 * index past the end.
 */
package elrovio.xml;

import java.util.Vector;

public final class PhoneResponse extends XmlVersioned {

    private final Vector items;

    public PhoneResponse() {
        items = new Vector();
    }

    public void addItem(int index, String url, String data, String status) {
        // insertElementAt shifts later items up; an index above the current size throws
        // ArrayIndexOutOfBoundsException.
        items.insertElementAt(new ResponseItem(url, data, status), index);
    }

    public String getUrl(int index) {
        String url = "";
        if (index < items.size())
            url = ((ResponseItem) items.elementAt(index)).url;
        return url;
    }

    public String getData(int index) {
        String data = "";
        if (index < items.size())
            data = ((ResponseItem) items.elementAt(index)).data;
        return data;
    }

    public String getStatus(int index) {
        String status = "";
        if (index < items.size())
            status = ((ResponseItem) items.elementAt(index)).status;
        return status;
    }

    @Override
    public String getVersion() {
        StringBuffer result = new StringBuffer();
        result.append(versionString.xmlToString());
        result.append("<ElroVioPhoneResponse>\r\n");
        for (int i = 0; i < items.size(); i++) {
            // Each item becomes one self-closing ResponseItem line with escaped URL, Data and
            // Status attributes and CRLF line ends.
            result.append((new StringBuilder()).append("<ResponseItem URL=\"").append(escapeXml(getUrl(i))).append("\" ").toString());
            result.append((new StringBuilder()).append("Data=\"").append(escapeXml(getData(i))).append("\" ").toString());
            result.append((new StringBuilder()).append("Status=\"").append(escapeXml(getStatus(i))).append("\" />\r\n").toString());
        }

        result.append("</ElroVioPhoneResponse>\r\n");
        return result.toString();
    }

    private static String escapeXml(String s) {
        // A null field stays null and is appended by StringBuilder as the text "null".
        return s == null ? null : XmlStringValue.escape(s);
    }
}
