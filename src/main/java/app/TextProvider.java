package app;

/**
 * A text that can be read and replaced, such as the status of an application.
 */
public interface TextProvider {
	String getText();

	void setText(String text);
}
