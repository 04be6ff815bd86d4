package app;

/**
 * The prompt line of the screen: notifications shown in slots 0 (the prompt) to 5 (the
 * slot is the notification's size), dismissed again by their owner.
 */
public interface PromptListener extends cip.sys.ConfigSubsystem {
	void showNotification(KeyedValue notification);

	void showNotificationDelayed(KeyedValue notification, long delay);

	void dismissNotification(KeyedValue notification);

	KeyedValue[] getNotifications();

	String getPromptText();

	String getNotificationText();
}
