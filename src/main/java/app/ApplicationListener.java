/*
 * Configuration subsystem that registers environment listeners as applications and softkey
 * handlers as features, with a shared component family in FACTORY.
 */
package app;

public interface ApplicationListener extends cip.sys.ConfigSubsystem {

	public static final cip.sys.ComponentFamily FACTORY = new ApplicationListenerFamily();
	
	void addApplication( final EnvironmentListener listener );
	
	void removeApplication( final EnvironmentListener listener );
	
	void addFeature( final SoftkeyHandler listener );
	
	void removeFeature( final SoftkeyHandler listener );
}
