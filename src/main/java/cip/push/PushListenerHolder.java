package cip.push;

import cip.sys.ConfigSubsystem;

/**
 * Holds a single XmlReceiver. Adding replaces it, and removing clears it whichever subsystem is
 * passed.
 */
class PushListenerHolder implements ListenerRegistrar
{
	protected XmlReceiver listener;

	public void setListener( XmlReceiver receiver ) { listener = receiver; }

	@Override
	public void addListener( ConfigSubsystem subsystem, Class interfaceClass ) { listener = (XmlReceiver)subsystem; }

	@Override
	public void removeListener( ConfigSubsystem subsystem, Class interfaceClass ) { listener = null; }
}
