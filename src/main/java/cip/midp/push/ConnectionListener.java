/*
 * Receives incoming push connections and answers each with an integer status code.
 */
package cip.midp.push;

public interface ConnectionListener {
    public abstract int connectionReceived(ConnectionEntry connectionentry);
}
