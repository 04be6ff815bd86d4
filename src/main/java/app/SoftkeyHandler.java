/*
 * Configuration subsystem for a softkey handler that can be activated, deactivated, cleared, and
 * given an integer state and text.
 */
package app;

public interface SoftkeyHandler extends cip.sys.ConfigSubsystem {

	public static final cip.sys.ComponentFamily FACTORY = new SoftkeyHandlerFamily();

	void activate();

	void deactivate();

	void clear();

	void setState( final int state );

	void setText( final String text );

}
