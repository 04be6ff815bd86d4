/*
 * Immutable key and value strings, created only within this package.
 */
package elrovio.xml;

public class NameValuePair {

    public final String key;
    public final String value;

    NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
