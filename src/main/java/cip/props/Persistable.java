package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * What a property store needs of a property: its class version, its attributes in stored form
 * and its value.
 */
public interface Persistable {

	int getClassVersion();

	void readAttributes(DataInput in) throws IOException;

	void writeAttributes(DataOutput out) throws IOException;

	boolean setPersistentValue(Object newValue);

	Object getPersistentValue();

	boolean removeOnVersionMismatch();
}
