/*
 * Pairs an int with a string; both fields are final and package-visible.
 */
package elrovio.xml;

final class IntStringPair {        
    final int number;
    final String text;
        
    public IntStringPair(int number, String text) {
        this.number = number;
        this.text = text;
    }      
}
