/*
 * Holds private copies of header names and values. A null array leaves that field as an empty
 * array, and the two lengths are not checked against each other.
 */
package device.http;

public final class HttpHeaders {
    String[] names = new String[0];
    String[] values = new String[0];

    HttpHeaders(String[] names, String[] values) {
        if (names != null) {
            this.names = new String[names.length];
            System.arraycopy(names, 0, this.names, 0, names.length);
        }
        if (values != null) {
            this.values = new String[values.length];
            System.arraycopy(values, 0, this.values, 0, values.length);
        }
    }
}
