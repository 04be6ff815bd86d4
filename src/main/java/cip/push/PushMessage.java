/*
 * Carries a response code with either an XML body or a versioned response object; toText returns
 * the body's XML when a body is set, and otherwise the response's version string.
 */
package cip.push;

import elrovio.xml.PhoneResponse;
import elrovio.xml.XmlMessage;
import elrovio.xml.XmlVersioned;

/**
 * Response to a pushed XmlDocument, carried either as an
 * XML body or as a response object.
 */
public class PushMessage {

    protected int code;
    protected XmlVersioned response = null;
    private XmlMessage xmlBody = null;

    public PushMessage(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public final void setXmlBody(XmlMessage xmlBody) {
        this.xmlBody = xmlBody;
    }
    
    public final void setResponse(XmlVersioned response) {
        this.response = response;
    }
    
    public final void addItem(int code, String ref, String taskId, String type) {
        // The response is created as a PhoneResponse on first use, so any response set earlier
        // through setResponse must be a PhoneResponse for the cast below to succeed.
        if (this.response == null)
            this.response = new PhoneResponse();
        PhoneResponse ir = (PhoneResponse)this.response;
        ir.addItem(code, ref, taskId, type);
    }

    public final String toText() {
        if (this.xmlBody == null)
            return this.response.getVersion();
        return this.xmlBody.xmlToString();
    }

}
