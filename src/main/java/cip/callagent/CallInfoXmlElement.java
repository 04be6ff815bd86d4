/*
 * Writes an XML element describing one call session by serializing the owner's state, parties,
 * numbers, timer, precedence and soft keys as child elements.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * XML element "ElroVioPhoneCallInfo" describing the owner's call.
 */
class CallInfoXmlElement extends AbstractXmlElement {
    /**
     * The session whose data fills every child element.
     */
    final CallSession owner;

    CallInfoXmlElement(CallSession owner) {
        this.owner = owner;
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeBody(LogFileWriter out) {
        // Child elements appear in the output in exactly this order, call state first and soft
        // keys last.
        this.owner.callState.toXml(out);
        this.owner.callApp.getCallParty().toXml(out);
        new CallLegXml(this.owner).toXml(out);
        new CallingPartyDirNumElement(this.owner).toXml(out);
        new CallHistoryIcons(this.owner).toXml(out);
        new CalledPartyDirNumXml(this.owner).toXml(out);
        new HuntPilotNameXml(this.owner).toXml(out);
        new CallReferenceElement(this.owner).toXml(out);
        // Duration comes from the owner's call timer, not from the owner itself.
        new CallDurationXml(this.owner.callTimer).toXml(out);
        new CallPartyXml(this.owner).toXml(out);
        new CallNumberXml(this.owner).toXml(out);
        new CallPrecedenceXml(this.owner).toXml(out);
        // Soft keys serialize themselves, the same way the call state does above.
        this.owner.softKeys.toXml(out);
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeName(LogFileWriter out) {
        out.writeString("ElroVioPhoneCallInfo");
    }
}
