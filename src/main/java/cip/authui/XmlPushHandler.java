package cip.authui;

import cip.push.PushRequest;
import cip.push.XmlPushListener;
import elrovio.xml.XmlDocument;

/**
 * 
 * Implementation for {@link XmlPushListener XmlPushListener} to 
 * pick correct handler between the registered and the default one.
 */
final class XmlPushHandler implements XmlPushListener{

	@Override
	public void onXmlPush(XmlDocument document, PushRequest req){
		// The registered listener is used only when the request's response is ready. Otherwise the
		// default must be set, or this throws a NullPointerException.
		if (SoftKeyScreen.xmlListener != null && req.isResponseReady())
			SoftKeyScreen.xmlListener.onXmlPush(document, req);
		else
			SoftKeyScreen.defaultXmlListener.onXmlPush(document, req);
	}

}
