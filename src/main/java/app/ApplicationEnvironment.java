/*
 * Binds one Application to a focus listener and a window listener, while subclasses supply the
 * items, the features per input mode or navigation key, the screens, the run state and the
 * priority. Construction registers the new environment with its application, and
 * releaseApplication clears that link, so the two calls bracket the environment's life. Any caller
 * can read the active flag, but only code in the same package can write it.
 */
package app;

public abstract class ApplicationEnvironment {
	
	private final Application        application;
	private final FocusListener      environment;
	private final WindowListener     listener;
	
	private boolean                  ready  = false;
	private boolean                  active = false;

	/**
	 * Hands this to the application before any subclass constructor body runs. The application may
	 * therefore see an environment whose subclass fields are not yet set.
	 */
	public ApplicationEnvironment( Application application, FocusListener environment, WindowListener listener )	{
		this.application = application;
		this.environment = environment;
		this.listener    = listener;
		
		// Attempty to pass self reference to the application...
		application.setApplicationEnvironment( this );
	}
	
	public final Application getApplication() {
		return application;
	}
	
	public abstract AppEvent[] getItems();

	public abstract void setItems( final AppEvent[] items );
	
	public abstract AppEvent getFeature( final InputMode mode );

	public abstract void setFeature( final InputMode mode,
																	 final AppEvent feature );
	
	public abstract AppEvent getFeatureByIcon( final NavigationKey key );

	public abstract void setFeatureByIcon( final NavigationKey key,
																				 final AppEvent feature );

	public abstract TextProvider getScreen( final String name );
	
	public abstract TextProvider getCurrentScreen();

	public abstract void setCurrentScreen( final TextProvider name );
	
	public abstract void setScreenDelay( final TextProvider name, final long delay );
	
	public abstract boolean isRunning();

	public abstract void setState( final boolean enabled,
																 final ApplicationState state );
	
	public abstract int getPriority();
	
	public abstract void setPriority( final int topApplication );
	
	public final FocusListener getEnvironment() {
		return this.environment;
	}
	
	public final WindowListener getListener() {
		return listener;
	}
			
	/**
	 * Sets the application's environment reference to null without checking that it still points
	 * at this environment.
	 */
	protected void releaseApplication()	{
		this.application.setApplicationEnvironment( null );
	}
	
	public final boolean isActive() {
		return active;
	}

	/**
	 * Package-private, so only code in app can change the state that isActive reports.
	 */
	final void setActive( final boolean active ) {
		this.active = active;
	}
}
