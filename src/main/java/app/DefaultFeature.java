/*
 * An AppEvent whose fire does nothing. It only carries the label, enabled flag, id and context
 * passed to AppEvent.
 */
package app;

final class DefaultFeature extends AppEvent {
	DefaultFeature(	String     label,
									  		boolean            enabled,
									  		int     id,
									  		Object              context ) {

		super( label, enabled, id, context );
	}

	@Override
	protected void fire( final int type ) {
		// Do nothing
	}
}
