package cip.push;

import cip.sys.ConfigSubsystem;

/**
 * Holds a single XmlPushListener. Adding replaces it, and removing clears it whichever subsystem is
 * passed.
 */
class PushListenerHolder implements ListenerRegistrar
{
	protected XmlPushListener listener;

	public void setListener( XmlPushListener receiver ) { listener = receiver; }

	@Override
	public void addListener( ConfigSubsystem subsystem, Class interfaceClass ) { listener = (XmlPushListener)subsystem; }

	@Override
	public void removeListener( ConfigSubsystem subsystem, Class interfaceClass ) { listener = null; }
}
