package cip.snf;

import app.UniqueKey;
import cip.sys.ConfigSubsystem;

/**
 * Subscribe/notify for busy-lamp keys: clients subscribe to the state of a line (by URI), the
 * call control protocol carries the subscriptions to the call server and reports back what it
 * answers.
 */
public interface SubscriptionService extends ConfigSubsystem
{
	/* the clients' side */

	void subscribe(SubscriptionType type, BlfKey key, String uri, BlfListener listener);

	void unsubscribe(SubscriptionType type, BlfKey key, BlfListener listener);

	/* the protocol's side */

	void setListener(SubscriptionListener listener);

	/** The protocol is registered: every subscription is sent. */
	void start();

	/** The protocol lost its server: subscriptions are held until the next start. */
	void stop();

	void activate(SubscriptionType type, SubscriptionKey key);

	void deactivate(SubscriptionType type, SubscriptionKey key);

	void setState(SubscriptionType type, SubscriptionKey key, UniqueKey state);
}
