/*
 * An XML element named CallPrecedence whose body is the string form of the owning session's
 * precedence. The value is read at each write, so later changes are reflected.
 */
package cip.callagent;

import cip.io.LogFileWriter;
import elrovio.xml.AbstractXmlElement;

final class CallPrecedenceXml extends AbstractXmlElement { 
    /**
  * @supplierCardinality 1 
  */
 final CallSession owner;

     CallPrecedenceXml (CallSession owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return owner.callApp.getPrecedence().toString();
    }

    @Override
    protected void writeBody (LogFileWriter f) {
        // The body is written without XML escaping and is the precedence level's toString.
        f.writeString (toString());
    }
    
    @Override
    protected void writeName (LogFileWriter f) {
        f.writeString ("CallPrecedence");
    }

}
