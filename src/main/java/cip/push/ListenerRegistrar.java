package cip.push;

import cip.sys.ConfigSubsystem;

/**
 * Takes a listener given as a subsystem of the given interface class, and lets it go again.
 */
interface ListenerRegistrar
{
	void addListener( ConfigSubsystem subsystem, Class interfaceClass );

	void removeListener( ConfigSubsystem subsystem, Class interfaceClass );
}
