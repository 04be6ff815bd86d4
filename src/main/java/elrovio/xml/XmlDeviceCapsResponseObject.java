/*
 * Serialises a device-capabilities reply into XML by appending nested tags to one StringBuffer. A
 * physical section holds the model number and a fixed display size, then a services section holds
 * a browser part that lists accepted content types, language and charset. Locale and model values
 * are read from global properties at call time; the display size and SDK version are fixed
 * literals.
 */
package elrovio.xml;

import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;

public final class XmlDeviceCapsResponseObject
        extends XmlMessage {
    private final void appendAcceptCharset(StringBuffer msgBuff) {
        boolean unicodeSupported = ((BooleanProperty) Property.getProperty("device.callagent.unicodesupported")).getValue();
        String lCharSet = ((StringProperty) Property.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
        msgBuff.append("<acceptCharset>");
        // With Unicode support, UTF-8 is listed first and the locale charset as a lower-weighted
        // alternative, so charset iso-8859-1 gives utf-8,iso-8859-1;q=0.8; without it, only the
        // locale charset is sent.
        if (unicodeSupported) {
            msgBuff.append("utf-8," + lCharSet + ";q=0.8");
        } else
            msgBuff.append(lCharSet);

        msgBuff.append("</acceptCharset>");
        return;
    }

    private final void appendModelNumber(StringBuffer msgBuff) {
        msgBuff.append("<modelNumber>");
        msgBuff.append(((StringProperty) Property.getProperty("device.settings.modelnumber")).getValue());
        msgBuff.append("</modelNumber>");
    }

    /**
     * Writes a self-closing display tag with fixed values: 320 by 234, bit depth 24, colour true.
     */
    private final void appendDisplay(StringBuffer msgBuff) {
        msgBuff.append("<display width=\"");
        msgBuff.append(320);
        msgBuff.append("\" height=\"");
        msgBuff.append(234);
        msgBuff.append("\" bitDepth=\"");
        msgBuff.append(24);
        msgBuff.append("\" isColor=\"");
        msgBuff.append("true");
        msgBuff.append("\"/>");
    }

    public final void getPhysicalTag(StringBuffer msgBuff) {
        msgBuff.append("<physical>");
        appendModelNumber(msgBuff);
        appendDisplay(msgBuff);
        msgBuff.append("</physical>");
    }

    private final void appendAccept(StringBuffer msgBuff) {
        msgBuff.append("<accept>x-ElroVioPhone/*, text/*,image/png,*/*</accept>");
    }

    private final void appendAcceptLanguage(StringBuffer msgBuff) {
        msgBuff.append("<acceptLanguage>");
        msgBuff.append(((StringProperty) Property.getProperty("device.settings.config.localization.userlocale.languagecode")).getValue());
        msgBuff.append("</acceptLanguage>");
    }

    /**
     * The three children are written in a fixed order: accept, acceptLanguage, then acceptCharset.
     */
    private final void appendBrowser(StringBuffer msgBuff) {
        msgBuff.append("<browser>");
        appendAccept(msgBuff);
        appendAcceptLanguage(msgBuff);
        appendAcceptCharset(msgBuff);
        msgBuff.append("</browser>");
    }

    public final void getServicesTag(StringBuffer msgBuff) {
        msgBuff.append("<services sdkVersion=\"");
        msgBuff.append("8.5.1");
        msgBuff.append("\">");
        appendBrowser(msgBuff);
        msgBuff.append("</services>");
    }

    @Override
    public final String xmlToString() {
        // Physical is written before services inside the root element; each helper writes only
        // into the given buffer and returns nothing.
        StringBuffer msgBuff = new StringBuffer();
        msgBuff.append("<getDeviceCapsResponse>");
        getPhysicalTag(msgBuff);
        getServicesTag(msgBuff);
        msgBuff.append("</getDeviceCapsResponse>");
        return msgBuff.toString();
    }
}
