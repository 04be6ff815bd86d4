package javax.microedition.media;

/**
 * An object controlling some media processing function of a Player.
 */
public interface Control {
}
