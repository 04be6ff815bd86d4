package app;

/**
 * Told about an application event (a feature of the call's application that changed).
 */
public interface AppCallback {
	void handleEvent(AppEvent appEvent);
}
