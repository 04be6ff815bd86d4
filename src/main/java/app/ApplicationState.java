/*
 * A fixed set of labelled application states. The private constructor limits instances to the six
 * constants, so states compare by reference, and toString yields the label, e.g. ACTIVE prints as
 * "ACTIVE".
 */
package app;

public class ApplicationState  {
	public static final ApplicationState URI_INACTIVE = new ApplicationState("URI INACTIVE");
	public static final ApplicationState EXIT_INACTIVE = new ApplicationState("EXIT INACTIVE");
	public static final ApplicationState APPLICATIONKEY_INACTIVE = new ApplicationState("APPLICATIONKEY INACTIVE");
	public static final ApplicationState FEATURE_INACTIVE = new ApplicationState("FEATURE INACTIVE");
	public static final ApplicationState ACTIVE = new ApplicationState("ACTIVE");
	public static final ApplicationState DIAL_FEATURE_INACTIVE = new ApplicationState("DIAL FEATURE INACTIVE");

        private String label;

        /** Creates a state with the given label */
        private ApplicationState( String label ) {
                this.label = label;
        }

        /** Returns the label of this state */
        @Override
        public String toString() {
                return label;
        }
}
