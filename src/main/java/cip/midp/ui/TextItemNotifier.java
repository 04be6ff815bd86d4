package cip.midp.ui;

import cip.sys.MessageSink;

/**
 * Turns each TextFieldListener call into a message. The ids 1 to 6 follow the setter order, and the
 * receiver must decode the same ids. Ints are boxed because message params are objects.
 */
public final class TextItemNotifier extends ThreadSink implements TextFieldListener {
    public TextItemNotifier(MessageSink sink) {
        super(sink);
    }

    @Override
    public void delete(int offset, int length) {
        routeMessage(new ItemMessage(valueFactory, this, (short) 1, new Integer(offset), new Integer(length)));
    }

    @Override
    public void insert(String label, int value) {
        routeMessage(new ItemMessage(valueFactory, this, (short) 2, label, new Integer(value)));
    }

    @Override
    public void setString(String value) {
        routeMessage(new ItemMessage(valueFactory, this, (short) 3, value));
    }

    @Override
    public void setMaxSize(int value) {
        routeMessage(new ItemMessage(valueFactory, this, (short) 4, new Integer(value)));
    }

    @Override
    public void setConstraints(int value) {
        routeMessage(new ItemMessage(valueFactory, this, (short) 5, new Integer(value)));
    }

    @Override
    public void setInitialInputMode(String title) {
        routeMessage(new ItemMessage(valueFactory, this, (short) 6, title));
    }
}
