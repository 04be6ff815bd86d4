/*
 * Binds an XmlPushListener to a document class: the constructor registers this dispatcher with
 * XmlRegistry, dispatch passes a document and its request to the listener, and unregister removes
 * the registration.
 */
package cip.push;

import elrovio.xml.XmlDocument;

public final class PushDispatcher
{
	private final PushListenerHolder adapter = new PushListenerHolder();
	private final Class targetClass;

	public PushDispatcher( XmlPushListener receiver, final Class documentClass )
	{
		adapter.setListener( receiver );
		XmlRegistry.register( documentClass, this );
		targetClass = documentClass;
	}

	void dispatch( final XmlDocument document, final PushRequest request )
	{
		adapter.listener.onXmlPush( document, request );
	}

	public void unregister()
	{
		XmlRegistry.unregister( this );
	}

	Class getTargetClass()
	{
		return targetClass;
	}
}
