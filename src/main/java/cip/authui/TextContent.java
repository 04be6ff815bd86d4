package cip.authui;

/**
 * Defines a common interface for text fields.
 * @see cip.authui.TextField
 */
public interface TextContent {
    
	/**
	 * Returns the text that is displayed in the
	 * TextField, including any pending character.
	 * @return the text value in the field
	 */
    public String getEditText();
    
    /**
     * Returns the committed text of the component.
     * @return the committed text
     */
    public String getCommittedText();

}
