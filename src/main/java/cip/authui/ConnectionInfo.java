package cip.authui;

/**
 * The login state of a connection, the screen it shows (0 user and password needed, 1 user and
 * password refused, 2 password needed, 3 password refused, 4 connecting, 5 connected), and the
 * help indexes of its user name and password rows.
 */
public class ConnectionInfo {
    public final int username;
    public final int password;
    public final int state;

    public ConnectionInfo(int username, int password, int state) {
        this.username = username;
        this.password = password;
        this.state = state;
    }
}
