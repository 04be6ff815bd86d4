/*
 * Implements a text-entry form item whose content lives in a UnicodeInputField held in itemData:
 * title is the text, size is the stored capacity (never above 100) and type is the constraints
 * word. Each public mutator validates its arguments against that state and then hands the request
 * to theTextFieldProxy, a message-queue proxy built in createProxies. The package-private Impl
 * methods apply changes to itemData and report them through itemDataChanged, while getters read
 * itemData directly. dispose destroys the queue that createProxies created.
 */
package javax.microedition.lcdui;

import midp.midletsuite.CleanupReference;
import cip.midp.ui.TextFieldItem;
import cip.midp.ui.TextItemNotifier;
import cip.midp.ui.UnicodeInputField;
import cip.midp.ui.TextFieldListener;
import cip.midp.ui.WeakTextFieldListenerSink;

public class TextField extends Item {
    public static final int ANY = 0;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PHONENUMBER = 3;
    public static final int URL = 4;
    /* Input type recognized as decimal number */
    public static final int DECIMAL = 5;

    public static final int PASSWORD = 0x10000;
    public static final int UNEDITABLE = 0x20000;
    public static final int SENSITIVE = 0x40000;
    public static final int NON_PREDICTIVE = 0x80000;
    public static final int INITIAL_CAPS_WORD = 0x100000;
    public static final int INITIAL_CAPS_SENTENCE = 0x200000;
    /**
     * The low 16 bits select the input mode and the flags sit above them: NUMERIC | PASSWORD is
     * 0x10002, and 0x10002 & CONSTRAINT_MASK gives 2, NUMERIC, which is how every mode test in
     * this class reads the mode.
     */
    public static final int CONSTRAINT_MASK = 0x0000FFFF;
    /**
     * Allowed bits are mode values 0 to 7 in the low three bits plus the six flag bits 0x10000
     * through 0x200000. A constraints word passes only if masking leaves it unchanged, so 0x10002
     * passes while 0x8 or 0x400000 is refused.
     */
    static int CONSTRAINT_VALIDATION_MASK  = 0x3f0007;

    /**
     * Upper bound on the stored capacity; larger requested sizes are accepted but cut down to this
     * in the constructor and in setMaxSizeImpl.
     */
    private static final int MAX_SIZE = 100;

    /**
     * Created in createProxies; every public mutator ends by calling it, so those methods need
     * createProxies to have run.
     */
    private TextItemNotifier theTextFieldProxy;
    private TextFieldListener theTextFieldListener;

    public TextField(final String lablel, final String text, final int maxSize,
                     final int constraints) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Invalid maxSize");
        }
        if ((constraints & CONSTRAINT_VALIDATION_MASK) != constraints) {
            throw new IllegalArgumentException("Invalid constraints");
        }
        // Checked against the requested maxSize, before the cap below, so text longer than
        // MAX_SIZE but within maxSize still passes here.
        if (null != text && text.length() > maxSize) {
            throw new IllegalArgumentException("Length of the string exceeds the requested maximum capacity");
        }

        // NUMERIC only: non-empty text must parse as a double, so "12" and "-3" pass and "abc" is
        // refused; null or empty text skips the parse.
        if ((constraints & CONSTRAINT_MASK) == NUMERIC) {
            double d = 0.0f;
            try {
                if (text != null && text.length() > 0) {
                    d = Double.parseDouble(text);
                }
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints : " + text);
            }
            if (1 == maxSize && d < 0.0f) {
                throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints");
            }
        }

        int size = maxSize;
        if (size > MAX_SIZE) {
            size = MAX_SIZE;
        }
        String tmpText = text;
        // Null text starts the field empty; non-null text is validated against the full
        // constraints word before any truncation.
        if (tmpText == null) {
            tmpText = "";
        } else {
            if (!TextFieldItem.isValidInput(tmpText, constraints, true)) {
                throw new IllegalArgumentException("Invalid text for given constraints");
            }
            if (tmpText.length() > size) {
                // Text that fits maxSize but not the capped size is cut: 150 characters with
                // maxSize 200 keep only the first 100.
                tmpText = tmpText.substring(0, size);
            }
        }

        // The field starts focused only when the UNEDITABLE bit is clear; setConstraintsImpl
        // recomputes the same flag.
        itemData = new UnicodeInputField(lablel, tmpText, size, constraints, this);

        ((UnicodeInputField) itemData).focused = (constraints & UNEDITABLE) == 0;

        initialize();
    }

    /**
     * Null is treated as empty. Other text is validated against the current capacity (input.size,
     * already capped) and the current constraints, then queued; setStringImpl applies it.
     */
    public void setString(String text) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        if (text == null) {
            text = "";
        } else {
            if (text.length() > input.size) {
                throw new IllegalArgumentException("String exceeds max size");
            }
            if (!TextFieldItem.isValidInput(text, input.type, true)) {
                throw new IllegalArgumentException("String invalid for current constraints");
            }
        }
        theTextFieldProxy.setString(text);
    }

    /**
     * Writes title with no checks and then notifies. insertImpl, deleteImpl and setMaxSizeImpl all
     * change content through here, so their public callers must validate first.
     */
    final void setStringImpl(String text) {
        ((UnicodeInputField) itemData).title = text;
        itemDataChanged();
    }

    /**
     * When fillChar is nonzero it is appended to title, so the result can differ from what
     * getChars and size() report, since those read title alone.
     */
    public String getString() {
        UnicodeInputField input = (UnicodeInputField) itemData;
        if (input.fillChar == 0) {
            return ((UnicodeInputField) itemData).title;
        }
        return ((UnicodeInputField) itemData).title + input.fillChar;
    }

    /**
     * Copies title, without fillChar, into data from index 0 and returns its length; any longer
     * array keeps its remaining elements untouched.
     */
    public int getChars(char[] data) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        if (data == null) {
            throw new NullPointerException("Character array cannot be null");
        }
        if (data.length < input.title.length()) {
            throw new ArrayIndexOutOfBoundsException(
                    "Character array is too small to contain the TextBox String");
        }

        for (int i = 0; i < input.title.length(); i++) {
            data[i] = input.title.charAt(i);
        }
        return input.title.length();
    }

    /**
     * Null data clears the field through setString(null). The test length <= data.length - offset
     * cannot overflow once offset is non-negative: with data length 5 and offset 2, length 3
     * passes and length 4 throws.
     */
    public void setChars(final char[] data, final int offset, final int length) {
        if (data == null) {
            setString(null);
        } else if ((offset >= 0) && (length >= 0) && (length <= (data.length - offset))) {
            this.setString(new String(data, offset, length));
        } else {
            throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
        }
    }

    /**
     * For NUMERIC, the inserted piece alone must parse as a double. After that, the combined
     * length must fit size and the piece must satisfy the constraints before anything is queued.
     */
    public void insert(final String in, final int charIndex) {
        if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC) {
            try {
                if (in.length() > 0) {
                    Double.parseDouble(in);
                }
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints");
            }
        }
        UnicodeInputField input = (UnicodeInputField) itemData;
        if (in == null) {
            throw new NullPointerException("String cannot be null");
        }
        // The capacity test is on the sum: with size 10 and 8 characters present, a 3-character
        // insert is refused (11 > 10).
        if (in.length() + input.title.length() > input.size) {
            throw new IllegalArgumentException("Cannot insert - resulting string exceeds max size");
        }
        if (!TextFieldItem.isValidInput(in, input.type, true)) {
            throw new IllegalArgumentException("String invalid for current constraints");
        }
        theTextFieldProxy.insert(in, charIndex);
    }

    /**
     * Clamps charIndex: at or below 0 it prepends, at or past the end it appends, otherwise it
     * splits title. Title "abcd" with in "XY" gives "abXYcd" for charIndex 2 and "XYabcd" for
     * charIndex -3.
     */
    final void insertImpl(final String in, final int charIndex) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        String str = "";
        if (charIndex <= 0) {
            str = in + input.title;
        } else if (charIndex >= input.title.length()) {
            str = input.title + in;
        } else {
            str = input.title.substring(0, charIndex) + in + input.title.substring(charIndex);
        }
        this.setStringImpl(str);
    }

    /**
     * Checks the array range as setChars does, then builds the string and delegates to
     * insert(String, int), so all of that method's checks apply too.
     */
    public void insert(final char[] in, final int offset,
                       final int length, final int charIndex) {
        if (offset < 0 || length < 0 || length > in.length - offset) {
            throw new ArrayIndexOutOfBoundsException("Invalid length or offset");
        }
        if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC) {
            String inpString = new String(in, offset, length);
            try {
                if (inpString.length() > 0) {
                    Double.parseDouble(inpString);
                }
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints");
            }
        }
        this.insert(new String(in, offset, length), charIndex);
    }

    public void delete(final int offset, final int length) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        // offset + length must stay within title: for "abc", offset 1 with length 2 passes, and
        // offset 2 with length 2 throws.
        if (offset < 0 || length < 0 || length > input.title.length() - offset) {
            throw new StringIndexOutOfBoundsException("Invalid length or offset");
        }
        if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC) {
            // NUMERIC guard: for a two-character value starting with "-", such as "-5", any delete
            // starting at offset 1 is refused, because removing the digit would leave a lone "-".
            if (input.title.length() == 2) {
                if (input.title.startsWith("-") && 1 == offset) {
                    throw new IllegalArgumentException("resulting contents would be illegal for the current input constraints");
                }
            }
        }
        theTextFieldProxy.delete(offset, length);
    }

    final void deleteImpl(final int offset, final int length) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        // Keeps the text before offset and after offset + length: "hello" with offset 1 and length
        // 3 gives "ho".
        String str = input.title.substring(0, offset) + input.title.substring(offset + length);
        this.setStringImpl(str);
    }

    public int setMaxSize(final int maxSize) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Size must be greater than zero");
        }
        // For NUMERIC content with a leading "-", capacity 1 is refused because truncation would
        // leave only "-".
        if ((getConstraints() & CONSTRAINT_MASK) == NUMERIC) {
            if (input.title.startsWith("-") && maxSize == 1) {
                throw new IllegalArgumentException("contents after truncation would be illegal for the current input constraints");
            }
        }

        theTextFieldProxy.setMaxSize(maxSize);
        // Returns the capacity that setMaxSizeImpl stores; setMaxSize(500) returns 100, matching
        // getMaxSize.
        return maxSize > MAX_SIZE ? MAX_SIZE : maxSize;
    }

    final void setMaxSizeImpl(final int maxSize) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        // Truncation uses the requested maxSize before the cap: title "abcdef" with maxSize 4
        // becomes "abcd". When this happens itemDataChanged fires twice, once from setStringImpl
        // and once below.
        if (maxSize < input.title.length()) {
            String str = input.title.substring(0, maxSize);
            this.setStringImpl(str);
        }
        int max = maxSize;
        if (maxSize > MAX_SIZE) {
            max = MAX_SIZE;
        }

        input.size = max;
        itemDataChanged();
    }

    public int getMaxSize() {
        return ((UnicodeInputField) itemData).size;
    }

    /**
     * The caret is reported at the end of title, so this always equals size().
     */
    public int getCaretPosition() {
        return ((UnicodeInputField) itemData).title.length();
    }

    public int size() {
        return ((UnicodeInputField) itemData).title.length();
    }

    public void setConstraints(final int constraints) {
        // Only the bit pattern is checked here; content that does not fit the new constraints is
        // handled in setConstraintsImpl.
        if ((constraints & CONSTRAINT_VALIDATION_MASK) != constraints) {
            throw new IllegalArgumentException("Invalid constraints");
        }

        theTextFieldProxy.setConstraints(constraints);
    }

    public int getConstraints() {
        return ((UnicodeInputField) itemData).type;
    }

    final void setConstraintsImpl(final int constraints) {
        UnicodeInputField input = (UnicodeInputField) itemData;
        input.type = constraints;
        ((UnicodeInputField) itemData).focused = (constraints & UNEDITABLE) == 0;

        // Content invalid under the new constraints is cleared to empty instead of being refused.
        // title is written directly, so only the single itemDataChanged(input) below notifies.
        if (!TextFieldItem.isValidInput(input.title, input.type, true)) {
            input.title = "";
        }

        input.selectCharsetForType(input.type);
        itemDataChanged(input);
    }

    /**
     * Set the requested input mode for entering the data.
     *
     * @param charSubset a string describing the desired input mode
     */
    public void setInitialInputMode(final String charSubset) {
        theTextFieldProxy.setInitialInputMode(charSubset);
    }

    /**
     * Sets the input mode.
     *
     * @param charSubset the charset subset
     */
    final void setInitialInputModeImpl(final String charSubset) {
        UnicodeInputField input = (UnicodeInputField) itemData;

        if (!input.containsSubset(charSubset) || (input.type & UNEDITABLE) != 0) {
            // match not found in current input modes
            // or field is uneditable, so don't
            // change current mode
            return;
        }

        // ANY takes any subset; the numeric-style modes take only digit subsets; every other
        // mode takes only non-digit subsets. Flag bits are ignored when choosing the branch.
        switch (input.type & CONSTRAINT_MASK) {
            case ANY:
                input.setCharset(charSubset);
                break;
            case NUMERIC:
            case PHONENUMBER:
            case DECIMAL:
                if (input.isDigitsSubset(charSubset)) {
                    input.setCharset(charSubset);
                }
                break;
            default:
                if (!input.isDigitsSubset(charSubset)) {
                    input.setCharset(charSubset);
                }
                break;
        }
    }


    /**
     * Create the listeners for the class
     */
    @Override
    final void createListeners() {
        super.createListeners();
        // createProxies wraps this listener in a WeakTextFieldListenerSink, so it has to be set first.
        theTextFieldListener = new TextFieldBridge(this);
    }

    /**
     * Create the proxies and related objects for the class
     */
    @Override
    final void createProxies() {
        super.createProxies();
        // The sink wraps theTextFieldListener. The queue proxy is then bound to that sink and to
        // the midlet's command thread, and the public mutators make their TextItemNotifier calls
        // through it.
        WeakTextFieldListenerSink tref = new WeakTextFieldListenerSink(theTextFieldListener);
        theTextFieldProxy = (TextItemNotifier)
                midletInfo.queue.createMessageQueue(tref, TextFieldListener.valueFactory);
        theTextFieldProxy.bind(tref, midletInfo.newCmdThread);
        // Register an unreferenced proxy to clean up this object when
        // the garbage collector has confirmed that it is unused.
        new CleanupReference(this, midletInfo.queue, theTextFieldProxy);
    }

    /**
     * Releases the proxy of this text field
     */
    @Override
    void dispose() {
        super.dispose();
        // Destroys the queue proxy created in createProxies, after super.dispose() returns.
        midletInfo.queue.destroyQueue(theTextFieldProxy);
    }
}
