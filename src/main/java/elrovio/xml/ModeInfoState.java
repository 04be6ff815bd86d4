package elrovio.xml;

/**
 * A container to hold current and default mode info values.
 */
class ModeInfoState {

    protected int mode;
    
    protected String
        value,
        defaultValue,
        prefixText,
        suffixText;

    final XmlModeInfoObject owner;
    
    public ModeInfoState(XmlModeInfoObject owner) {
        this.owner = owner;

        this.mode = 0;
        this.value = this.defaultValue = "0";
        this.prefixText = this.suffixText = " ";
    }
}
