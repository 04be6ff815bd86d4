package elrovio.xml;

import cip.io.LogFileWriter;

/**
 * Writes a list of strings as one child element each, the tag names and texts taken by index.
 * Subclasses give the tags (getTagNames, getTags or getTagName with getLength) and the texts
 * (writeItem, getStringItem or getValueText), and name the enclosing element with writeName; an
 * element that names none is written without the enclosing tags.
 */
public abstract class XmlStringArrayElement extends AbstractXmlElement {

    protected String[] getTagNames() {
        return getTags();
    }

    protected String[] getTags() {
        return new String[0];
    }

    public String getTagName(int index) {
        return getTagNames()[index];
    }

    public int getLength() {
        String[] tags = getTagNames();
        return tags == null ? 0 : tags.length;
    }

    public String getStringItem(int index) {
        return getValueText(index);
    }

    protected String getValueText(int index) {
        return "";
    }

    protected void writeItem(LogFileWriter os, int index) {
        String text = getStringItem(index);
        os.writeString(XmlStringValue.escape(text == null ? "" : text));
    }

    @Override
    protected void writeName(LogFileWriter os) {
    }

    @Override
    protected void writeBody(LogFileWriter os) {
        int n = getLength();
        for (int i = 0; i < n; i++) {
            String tag = getTagName(i);
            os.writeString("<" + tag + ">");
            writeItem(os, i);
            os.writeString("</" + tag + ">\n");
        }
    }

    @Override
    protected void writeStartTag(LogFileWriter os) {
        if (hasName())
            super.writeStartTag(os);
    }

    @Override
    protected void writeEndTag(LogFileWriter os) {
        if (hasName())
            super.writeEndTag(os);
    }

    /**
     * Whether a subclass names the enclosing element (overrides writeName).
     */
    private boolean hasName() {
        for (Class c = getClass(); c != XmlStringArrayElement.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("writeName", new Class[] {LogFileWriter.class});
                return true;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return false;
    }
}
