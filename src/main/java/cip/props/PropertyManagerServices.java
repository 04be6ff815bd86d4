package cip.props;

import java.util.Enumeration;

/**
 * The settings store as the rest of the phone sees it (SystemManager.getPropertyManager()):
 * properties named "device.*" (case-insensitive), looked up by name or by prefix ending in "*",
 * added and removed, committed to or reverted from their store, now or after a delay, and
 * listened to by name or prefix.
 */
public interface PropertyManagerServices {

	boolean propertyExists(String name);

	Property getProperty(String name);

	Enumeration getProperties(String name);

	void addProperty(Property p, String name);

	void addProperty(Property p, String name, boolean persist);

	void addProperty(Property p, String name, Object defaultValue);

	void addProperty(Property p, String name, boolean persist, Object defaultValue);

	void removeProperty(String name);

	void removeProperty(Property p);

	void removeProperties(String pattern);

	void commit(String name);

	void commit(String name, long delay);

	void commit(String name, long delay, int repeat);

	void cancelCommit(String name);

	void revert(String name);

	void revert(String name, long delay);

	void revert(String name, long delay, int repeat);

	void cancelRevert(String name);

	void setPersistProperty(String name, boolean persist);

	void flushProperties();

	void addListener(IPropertyListener listener);

	void addListener(IPropertyListener listener, String name);

	void removeListener(IPropertyListener listener);

	void removeListener(IPropertyListener listener, String name);

	void triggerFetch();
}
