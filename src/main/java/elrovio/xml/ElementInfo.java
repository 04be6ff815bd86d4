/*
 * Mutable holder of size and display details for one element, tied to the source it was read from.
 */
package elrovio.xml;

class ElementInfo {

    protected int maxLength;
    protected String text;
    protected String name;
    protected String label;
    protected String hint;
    protected String description;
    protected int repeatCount;
    final XmlLineInfoObject source;

    public ElementInfo(XmlLineInfoObject source) {
        this.source = source;
        // Defaults: maxLength 255, every text field empty, and one repetition.
        maxLength = 255;
        text = "";
        name = "";
        label = "";
        hint = "";
        description = "";
        repeatCount = 1;
    }
}
