/*
 * Carries a pushed XML document. readPayload buffers its bytes together with their encoding and
 * version. dispatch parses the document and pushes it with this object as listener. onResponse
 * later sends the result on the line named by the document's type, major and minor fields.
 * readPayload must run before dispatch, because dispatch uses the document field directly.
 */
package cip.sccp;

import java.io.IOException;

/** A message carrying a pushed document.
 */
final class ConferenceMessage extends SccpMessage implements cip.push.PushListener {


    XmlDocumentBuffer document;

    @Override
    void readPayload(SccpInputStream input)
        throws IOException {

        int encoding = input.readInt();
        callManager = input.readIdPair();
        int version = input.readInt();
        int size = input.readInt();
        document = new XmlDocumentBuffer(callManager.getType(), callManager.getId(), encoding, version, MessageRegistry.debugFlag);
        document.appendBytes(input.readByteArrayFully(size));
    }

    /** Hand the parsed document to the push handler.
     */
    @Override
    void dispatch() {

        /** Parse the document
         */
        document.parseDocument();

        // The holder pairs the document flags with the route table; onResponse gets it back as the
        // event message to pick the sending handler and the result text.
        HandlerHolder handler = new HandlerHolder(document.flags, routeTable());
        pushHandlerValue().push(new cip.push.PushEvent(document, handler, this));
    }

    /** Send the push result for a processed document.
     */
    @Override
    public void onResponse(cip.push.PushEvent event) {

        XmlDocumentBuffer document = (XmlDocumentBuffer)event.getPayload();
        HandlerHolder holder = (HandlerHolder)event.getMessage();

        holder.getHandler().sendLineMessageAlt(new cip.callagent.NamedIdPair(document.typeId, document.major), document.minor,
                                           document.flags, holder.toText());
    }
}
