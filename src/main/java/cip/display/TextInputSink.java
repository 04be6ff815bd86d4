package cip.display;

import cip.core.EnumValue;
import cip.comp.ViewHost;

/**
 * A view host that takes typed characters and key presses, and can commit its text buffer.
 */
public interface TextInputSink extends ViewHost {

    public void typeChar(char character);

    public void commit();

    public void pressKey(char key);

    public EnumValue getTextBuffer();

    public boolean isEditing();
}
