package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

/**
 * XML element "ElroVioPhoneCallInfo" describing the owner's call.
 */
class CallInfoXmlElement extends AbstractXmlElement {
    final CallSession owner;

    CallInfoXmlElement(CallSession owner) {
        this.owner = owner;
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeContent(LogFileWriter out) {
        this.owner.stateElement.toXml(out);
        this.owner.call.getStatusElement().toXml(out);
        new CallLegXml(this.owner).toXml(out);
        new CallingPartyDirNumElement(this.owner).toXml(out);
        new CallHistoryIcons(this.owner).toXml(out);
        new CalledPartyDirNumXml(this.owner).toXml(out);
        new HuntPilotNameXml(this.owner).toXml(out);
        new CallReferenceElement(this.owner).toXml(out);
        // Duration comes from the owner's duration field, not from the owner itself.
        new CallDurationXml(this.owner.duration).toXml(out);
        new CallPartyXml(this.owner).toXml(out);
        new CallNumberXml(this.owner).toXml(out);
        new CallPrecedenceXml(this.owner).toXml(out);
        this.owner.extraElement.toXml(out);
    }

    @Override // elrovio.xml.AbstractXmlElement
    protected void writeTagName(LogFileWriter out) {
        out.writeString("ElroVioPhoneCallInfo");
    }
}
