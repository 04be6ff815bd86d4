/*
 * The base for push entries that PushRegistry stores in order, saves and activates.
 */
package cip.midp.push;

import midp.midletsuite.SuiteDescriptor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class RegistryEntry {
	/**
	 * Set by PushRegistry when an entry is added or loaded; getMidletSuite and unregister need it
	 * set.
	 */
	private PushRegistry registry;
	
	void setRegistry(PushRegistry registry) {
		this.registry = registry;
	}
	
	SuiteDescriptor getMidletSuite() {
		return registry.getMidletSuite();
	}
	
	/**
	 * Removes this entry from the PushRegistry.
	 */
	protected void unregister() {
		registry.removeEntry(this);
	}
	
	abstract void writeTo(DataOutputStream out) throws IOException;
	abstract void readFrom(DataInputStream in) throws IOException;
	abstract String getName();
	abstract boolean activate(Object listener) throws IOException;
	abstract void deactivate();
}
