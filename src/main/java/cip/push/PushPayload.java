/*
 * Wraps a pushed XML document with a trust flag; the finished flag starts false and is reported by
 * isFinished.
 */
package cip.push;

import elrovio.xml.XmlDocument;

public class PushPayload
{
	protected XmlDocument document;
	boolean trusted = false;
	protected boolean finished = false;

	public PushPayload( final XmlDocument payloadDocument, boolean isTrusted )
	{
		document = payloadDocument;
		trusted = isTrusted;
	}

	protected PushPayload() {}

	public XmlDocument getDocument()
	{
		return document;
	}

	public boolean isFinished()
	{
		return finished;
	}
}
