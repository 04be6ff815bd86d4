package app;

/**
 * Constants of the application package.
 */
final class AppConstants {
	/** Queue length of the application manager while the system starts or shuts down. */
	static final int SYSTEM_QUEUE_SIZE = 64;

	private AppConstants() {
	}
}
