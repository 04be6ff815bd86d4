/*
 * Keeps a table of subscriptions keyed by transaction number and connects the clients with the
 * protocol. subscribe() numbers and stores each subscription, and sends it at once only if start()
 * has run and a protocol is set. start() sends every stored one, so anything made earlier goes out
 * then. The protocol's answers come back by transaction number through get(), which leads to the
 * stored listener. stop() ends only the active subscriptions but keeps all of them for the next
 * start(). Every public method is synchronized, so listener calls run under the manager's lock.
 */
package cip.snf;

import app.UniqueKey;
import cip.logger.LogLevel;
import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The subscribe/notify module for busy-lamp keys. It keeps every subscription the clients make,
 * numbers each with the transaction id the call control protocol sends it under, sends them
 * while the protocol is registered, and passes the server's answers and notifications to the
 * client that made the subscription.
 */
public final class SubscriptionManager extends SystemModule implements SubscriptionService
{
	/** Refresh time asked of the server for each subscription, in seconds. */
	static final int REFRESH_SECONDS = 3600;

	/**
	 * active is set once the server answers (activate or setState) and cleared by deactivate or
	 * stop; stop() ends only the active ones.
	 */
	private static final class Subscription
	{
		final SubscriptionType type;
		final BlfKey key;
		final String uri;
		final BlfListener listener;
		final TransactionId transaction;
		boolean active;

		Subscription(SubscriptionType type, BlfKey key, String uri, BlfListener listener, int transaction)
		{
			this.type = type;
			this.key = key;
			this.uri = uri;
			this.listener = listener;
			this.transaction = new TransactionId(transaction);
		}
	}

	/** transaction id (Integer) -> Subscription */
	private final Hashtable subscriptions = new Hashtable();
	/**
	 * Starts at 1 and only grows: the first subscription is sent as 1 and the next as 2, and the
	 * numbers of removed subscriptions are not reused.
	 */
	private int nextTransaction = 1;
	private SubscriptionListener protocol;
	private boolean started;

	@Override
	protected boolean onPreload()
	{
		if (!super.onPreload())
			return false;
		SystemManager.registerInterface(SubscriptionService.class, this);
		return true;
	}

	@Override
	protected void onUnload()
	{
		SystemManager.unregisterInterface(SubscriptionService.class);
		super.onUnload();
	}

	@Override
	public ConfigSubsystem getInterface(Class interfaceType)
	{
		if (interfaceType.equals(SubscriptionService.class))
			return this;
		return super.getInterface(interfaceType);
	}

	public synchronized void subscribe(SubscriptionType type, BlfKey key, String uri, BlfListener listener)
	{
		Subscription s = new Subscription(type, key, uri, listener, nextTransaction++);
		// Stored before sending, so a subscription made while stopped still goes out on the next
		// start().
		subscriptions.put(new Integer(s.transaction.getId()), s);
		if (SnfLog.isEnabled(LogLevel.INFO))
			SnfLog.logger.info(getClass().getName(), "subscribe", type + " " + uri + " as " + s.transaction.getId());
		if (started && protocol != null)
			protocol.onSubscription(FeatureId.DEFAULT_FEATURE, s.transaction, new SubscriptionResponse(REFRESH_SECONDS, uri));
	}

	public synchronized void unsubscribe(SubscriptionType type, BlfKey key, BlfListener listener)
	{
		// Matched by type and by the identity of the BlfKey, scanning the whole table; an unknown
		// pair does nothing.
		Subscription s = find(type, key);
		if (s == null)
			return;
		subscriptions.remove(new Integer(s.transaction.getId()));
		if (started && protocol != null)
			protocol.onUnsubscription(FeatureId.DEFAULT_FEATURE, s.transaction);
		// The stored listener is told even when the subscription was never active.
		s.listener.onSubscriptionEnded(type, key);
	}

	public synchronized void setListener(SubscriptionListener listener)
	{
		protocol = listener;
	}

	public synchronized void start()
	{
		started = true;
		if (protocol == null)
			return;
		for (Enumeration e = subscriptions.elements(); e.hasMoreElements();)
		{
			Subscription s = (Subscription) e.nextElement();
			protocol.onSubscription(FeatureId.DEFAULT_FEATURE, s.transaction, new SubscriptionResponse(REFRESH_SECONDS, s.uri));
		}
	}

	public synchronized void stop()
	{
		started = false;
		for (Enumeration e = subscriptions.elements(); e.hasMoreElements();)
		{
			Subscription s = (Subscription) e.nextElement();
			if (s.active)
			{
				s.active = false;
				s.listener.onSubscriptionEnded(s.type, s.key);
			}
		}
	}

	public synchronized void activate(SubscriptionType type, SubscriptionKey key)
	{
		// get throws IllegalArgumentException when the transaction number is unknown or belongs to
		// another type.
		Subscription s = get(type, key);
		s.active = true;
	}

	public synchronized void deactivate(SubscriptionType type, SubscriptionKey key)
	{
		Subscription s = get(type, key);
		s.active = false;
		s.listener.onSubscriptionError(type, s.key);
	}

	public synchronized void setState(SubscriptionType type, SubscriptionKey key, UniqueKey state)
	{
		Subscription s = get(type, key);
		// A state report also marks the subscription active, so a later stop() ends it.
		s.active = true;
		s.listener.onSubscriptionState(type, s.key, state);
	}

	/**
	 * @throws IllegalArgumentException for a transaction no subscription of this type has
	 */
	private Subscription get(SubscriptionType type, SubscriptionKey key)
	{
		Subscription s = (Subscription) subscriptions.get(new Integer(key.getId()));
		// The type is compared by identity: SubscriptionKey(2) finds the entry stored under
		// Integer 2 only if that entry's type is the same object.
		if (s == null || s.type != type)
			throw new IllegalArgumentException("no " + type + " subscription " + key.getId());
		return s;
	}

	private Subscription find(SubscriptionType type, BlfKey key)
	{
		for (Enumeration e = subscriptions.elements(); e.hasMoreElements();)
		{
			Subscription s = (Subscription) e.nextElement();
			if (s.type == type && s.key == key)
				return s;
		}
		return null;
	}
}
