/*
 * Reads properties from a native source by integer index and writes their attributes back through
 * native output, and reports itself as supported but not writable. load builds a missing property
 * from the native name, data type and class before reading its attributes. save, remove, flush and
 * setActive do nothing. I/O errors in load and store are logged at error level, not thrown.
 */
package cip.props;

import cip.logger.LogLevel;

import java.io.EOFException;
import java.io.IOException;

class NativePropertyStore extends PropertyStore {
	protected NativePropertyStore () {
		super ();
	}

	@Override
	protected boolean isSupported () {
		return true;
	}
	
	@Override
	protected boolean isWritable () {
		return false;
	}
	
	@Override
	protected void setActive (boolean active) {
	}
	
	@Override
	protected Object save (Property array) {
		// Do nothing, can't save back to controller
		return "";
	}

	@Override
	protected void store (Object partitionId, Property array) {
		// The property id must be an Integer index, or this cast throws ClassCastException.
		int propertyIndex = ((Integer)array.getPropertyId()).intValue ();

		try {
			array.writeAttributes (new NativeDataOutput (propertyIndex));
		}
		catch (EOFException e) {
			if (TraceDefaults.isEnabled (LogLevel.ERROR))
				TraceDefaults.errorLogger.error (this.getClass().getName(), "?", "EOF: " + e.toString ());
		}
		catch (IOException e) {
			if (TraceDefaults.isEnabled (LogLevel.ERROR))
				TraceDefaults.errorLogger.error (this.getClass().getName(), "?", array.getName () + " IO error.");
		}
	}

	@Override
	protected Property load (Object partitionId, Property array) {
		// The index comes from partitionId, not from the property's own id.
		int propertyIndex = ((Integer)partitionId).intValue ();

		NativeDataInput data_in = new NativeDataInput (propertyIndex);

		if (array == null) {
			// Did not contain the requested array, so we need to instantiate it.
			String name = NativePropertyManager.getPropertyName (propertyIndex);
			
			array = NativePropertyFactory.createProperty (
									NativePropertyManager.getPropertyDataType (propertyIndex),
									propertyIndex,
									NativePropertyManager.getPropertyClass (propertyIndex));

			// If the factory returns null, null is returned and nothing is read.
			if (array == null) {
				return (array);
			}

			// The name is lower-cased, so it can differ from the native name.
			array.setName (name.toLowerCase ());
			array.setPropertyId (partitionId);
		}

		try {
			array.readAttributes (data_in);
		}
		catch (EOFException e) {
			if (TraceDefaults.isEnabled (LogLevel.ERROR))
				TraceDefaults.errorLogger.error(this.getClass().getName(), "?", "EOF: " + e.toString());
		}
		catch (IOException e) {
			if (TraceDefaults.isEnabled (LogLevel.ERROR))
				TraceDefaults.errorLogger.error(this.getClass().getName(), "?", "IO error: " + e.toString());
		}

		// After a logged I/O error the property is still returned, possibly only partly read.
		return (array);
	}

	@Override
	protected void remove (Object partitionId) {
	}
	
	@Override
	protected void flush () {
		// Do nothing, can't write back to controller
	}
	
}
