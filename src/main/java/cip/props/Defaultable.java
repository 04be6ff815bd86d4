package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The default value of a property, to which it can be set back.
 */
public interface Defaultable {

	void setDefaultValue(Object defaultValue);

	Object getDefaultValue();

	void revertToDefault();

	void readDefaultValue(DataInput in) throws IOException;

	void writeDefaultValue(DataOutput out) throws IOException;
}
