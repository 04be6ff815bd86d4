package cip.snf;

/**
 * The call control protocol: it sends the subscriptions the service asks for to the call server.
 */
public interface SubscriptionListener
{
	void onSubscription(FeatureId featureId, TransactionId transactionId, FeatureResponse response);

	void onUnsubscription(FeatureId featureId, TransactionId transactionId);
}
