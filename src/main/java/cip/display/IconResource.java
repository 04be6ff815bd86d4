package cip.display;

/**
 * A place for an icon on the screen, reserved as a resource.
 */
public interface IconResource {
    IconGroup getGroup();
}
