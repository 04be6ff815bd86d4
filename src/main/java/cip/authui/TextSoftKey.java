package cip.authui;

import app.AppEvent;

/**
 * A dial request as a feature (from a Dial:, DialLine:, SendDigits: or EditDial: URI, or a
 * menu entry that dials): its data is a {@link TextSpec} whose hint is the number (or digits),
 * whose text is a call reference or notify URI and whose length is the line to dial on. The
 * dial options (display name, external application, audible feedback) and the send-digits mode
 * are set on the spec. As a text it offers the number, for an input field to take.
 */
public class TextSoftKey extends AppEvent implements TextContent {
    private final TextSpec spec;

    /** A plain dial of the number. */
    public TextSoftKey(String number) {
        this(number, "", 0);
    }

    /**
     * @param number the number, digits or address
     * @param text a call reference or notify URI, or ""
     * @param line the line to dial on, or 0
     */
    public TextSoftKey(String number, String text, int line) {
        this(new TextSpec((text == null) ? "" : text, (number == null) ? "" : number, line));
    }

    private TextSoftKey(TextSpec spec) {
        super(spec.hint, true, 0, spec);
        this.spec = spec;
    }

    /** The address of a line, as launched for a DialLine: request. */
    public static String lineAddress(int line) {
        return "DialLine:" + line;
    }

    /** Dial options of a Dial: URI. */
    public void setDialOptions(String displayName, int useExternalAppUi, int audibleFeedback) {
        spec.externalAppId = (displayName == null) ? "" : displayName;
        spec.useExternalAppUi = useExternalAppUi;
        spec.audibleFeedback = audibleFeedback;
    }

    /** The digits are sent to the call of the application (a SendDigits: URI). */
    public void setSendOptions(String appId, int audibleFeedback) {
        spec.sendDigits = true;
        spec.externalAppId = (appId == null) ? "" : appId;
        spec.audibleFeedback = audibleFeedback;
    }

    public TextSpec getSpec() {
        return spec;
    }

    public String getEditText() {
        return spec.hint;
    }

    public String getCommittedText() {
        return getLabel();
    }
}
