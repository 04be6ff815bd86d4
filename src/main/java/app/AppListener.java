package app;

/**
 * A listener an application's features report their changes to.
 */
public interface AppListener {
}
