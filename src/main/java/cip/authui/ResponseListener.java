package cip.authui;

/**
 * Hears the answer to a request a screen made with the keys typed (a directory search): the
 * request's id, the answer's data and what the request was made for.
 */
public interface ResponseListener {
    void handleResponse(int code, Object data, Object user);
}
