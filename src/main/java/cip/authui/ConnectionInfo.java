package cip.authui;

/**
 * The state of a connection that needs logging in, and the user name and password known
 * for it. States: 0 user and password needed, 1 user and password refused, 2 password
 * needed, 3 password refused, 4 connecting, 5 connected.
 */
public class ConnectionInfo {
    public int state;
    public String username;
    public String password;

    public ConnectionInfo(int state, String username, String password) {
        this.state = state;
        this.username = username;
        this.password = password;
    }
}
