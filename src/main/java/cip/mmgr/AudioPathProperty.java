package cip.mmgr;

import cip.props.IntegerProperty;

/**
 * Which speaker, microphone or ringer the user chose for the speaker path: 1 the phone's own
 * (internal), otherwise an external one. The ringer path also takes 3 for the external ringer.
 */
public class AudioPathProperty extends IntegerProperty {
	public static final int INTERNAL = 1;

	public AudioPathProperty() {
		super(INTERNAL);
	}
}
