package app;

/**
 * The interface under which the input host registers the registry of
 * {@link ActivityStateListener}s that it tells of each user action.
 */
public interface ActivityService extends cip.sys.ConfigSubsystem {
}
