package cip.authui;

/**
 * A view in which text is typed.
 */
public interface TextInput {
    String getText();
}
