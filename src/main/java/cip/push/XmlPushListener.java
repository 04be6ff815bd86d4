package cip.push;

import elrovio.xml.XmlDocument;

/**
 * Receiver of the pushed documents of one class (registered with a PushDispatcher); it answers
 * through the request.
 */
public interface XmlPushListener
{
	void onXmlPush( XmlDocument document, PushRequest request );
}
