package elrovio.xml;

import java.io.UnsupportedEncodingException;

/**
 * A displayable object filled by the native framer parser: title, prompt, the soft key labels and
 * the style sheet as the parser hands them over.
 */
public abstract class XmlDisplayObject extends XmlMessage {

    public final String title;
    public final String prompt;
    public final byte[] softKeyLabels;
    public final byte[] styleSheet;

    XmlDisplayObject(String title, String prompt, byte[] softKeyLabels, byte[] styleSheet) {
        this.title = title;
        this.prompt = prompt;
        this.softKeyLabels = softKeyLabels;
        this.styleSheet = styleSheet;
    }

    /**
     * Text handed over as UTF-8 bytes.
     */
    final String convert(byte[] text) {
        try {
            return new String(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "ENC-ERR?";
        }
    }
}
