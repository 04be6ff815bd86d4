package javax.microedition.lcdui;

import midp.midletsuite.CleanupReference;
import cip.midp.ui.ChoiceGroupItem;
import cip.midp.ui.ChoiceGroupListenerProxy;
import cip.midp.ui.ChoiceGroupListener;
import cip.midp.ui.ItemData;
import cip.midp.ui.WeakChoiceGroupListenerSink;

/**
 * A <code>ChoiceGroup</code> is a group of selectable elements designed
 * to be placed within a <code>Form</code>.
 * The group may be created with
 * either <code>MULTIPLE</code> choice type, <code>EXCLUSIVE</code> choice
 * type, or <code>POPUP</code> choice type. Indices into a
 * choice are origin-0. The state of a <code>ChoiceGroup</code> consists of
 * selected/unselected indicators for each element in the group.
 *
 */
public class ChoiceGroup extends Item implements Choice {

    /**
     * Public methods validate on the caller's thread and forward to this proxy, which is attached
     * to the UI thread; the *Impl methods make the changes.
     */
    private ChoiceGroupListenerProxy theChoiceGroupProxy;
    private ChoiceGroupListener theChoiceGroupListener;

    /**
     * Creates a new, empty <code>ChoiceGroup</code>.  The label is unspecified
     * and is unused if the <code>ChoiceGroup</code> is not placed in a
     * <code>Form</code>.
     *
     * @param label item label
     * @param choiceType <code>EXCLUSIVE, MULTIPLE or POPUP</code>
     * @exception IllegalArgumentException if Choice type is invalid
     */
    public ChoiceGroup(String label, int choiceType) {
        if ((choiceType != Choice.EXCLUSIVE) && (choiceType != Choice.MULTIPLE) && (choiceType != Choice.POPUP)) {
            throw new IllegalArgumentException("Invalid list type");
        }
        // itemData must be set before initialize().
        itemData = new ChoiceGroupItem(this, label, choiceType);
        initialize();
    }

    /**
     * Creates a new <code>ChoiceGroup</code> object with the given title
     * string, type, and elements.  The <code>stringElements</code> and
     * <code>imageElements</code> arrays should be equal length, and they
     * determine the number and content of the elements in the
     * <code>ChoiceGroup</code>.  The <code>imageElements</code> array elements
     * may be <code>null</code>, in which case the element will have a text
     * label only, no image.  If the <code>imageElements</code> array itself is
     * <code>null</code>, all elements' images are set to <code>null</code>.
     *
     * @param label item label
     * @param choiceType <code>EXCLUSIVE, MULTIPLE or POPUP</code>
     * @param stringElements an array where each element specifies the
     *        ChoiceGroup's string part. May not be <code>null</code>.
     * @param imageElements an array where each element specifies the
     *        corresponding element's image part. May be <code>null</code>.
     * @exception IllegalArgumentException if Choice type is invalid
     * @exception NullPointerException if stringElements is <code>null</code>
     * @exception IllegalArgumentException if imageElements is not
     *            <code>null</code> and is not the same length as stringElements
     * @exception NullPointerException if stringElements contains a
     *            <code>null</code> element
     */
    public ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements) {
        // Elements are checked one by one while appending, so a null string at index 3 throws
        // after elements 0 to 2 were appended.
        this(label, choiceType);
        int i;
        if (stringElements == null) {
            throw new NullPointerException("String elements must not be null");
        }
        // The length mismatch is checked before any element is appended.
        if ((imageElements != null) && (imageElements.length != stringElements.length)) {
            throw new IllegalArgumentException("Image elements array must be same length as string elements array");
        }
        for (i = 0; i < stringElements.length; i++) {
            if (stringElements[i] == null) {
                throw new NullPointerException("String elements must not be null");
            }
            if (imageElements == null) {
                append(stringElements[i], null);
            } else {
                append(stringElements[i], imageElements[i]);
            }
        }
    }

    /**
     * Appends an element to the <code>ChoiceGroup</code>.
     *
     * <p> The method throws an <code>NullPointerException</code> if
     * stringPart is <code>null</code></p>
     *
     * @param stringPart   the string part of the element to be added
     * @param imagePart    the image part of the element to be added
     * @return the assigned index of the appended element
     * @throws NullPointerException     if stringPart is <code>null</code>
     */
    public int append(String stringPart, Image imagePart) {
        if (stringPart == null) {
            throw new NullPointerException("List item string part cannot be null");
        }
        theChoiceGroupProxy.append(stringPart, imagePart);
        return ((ChoiceGroupItem) itemData).choices.size() - 1;
    }

    /**
     * Selection state of each element is kept in ItemData.focusable throughout this class.
     */
    final void appendImpl(String stringPart, Image imagePart) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        // In a single-select group with no selection, the new element
        // becomes selected.
        boolean currentSel =
            ((getSelectedIndexImpl() == -1) &&
             ((choiceGroupData.selectType == Choice.EXCLUSIVE) ||
              (choiceGroupData.selectType == Choice.POPUP)));
        // Elements start with the default font Font.getFont(0) and its theR2dFont style.
        ItemData appData =
            new ItemData(this, stringPart, Font.getFont(0),
                         Font.getFont(0).theR2dFont, imagePart,
                         null, currentSel, choiceGroupData.selectType);
        appData.backgroundImage = (imagePart==null ? null : imagePart.theImage);
        choiceGroupData.choices.addElement(appData);
        // notify the UI thread that it needs to do additional layout
        itemDataChanged();
    }

    /**
     * Inserts an element into the ChoiceGroup just prior to the element
     * specified.
     *
     * <p> The method throws an <code>NullPointerException</code> if
     * stringPart is <code>null</code></p>
     *
     * @param elementNum the index of the element to successor to the newly
     * inserted element (0-based)
     * @param stringPart   the string part of the element to be added
     * @param imagePart    the image part of the element to be added
     * @throws IndexOutOfBoundsException if elementNum is invalid
     * @throws NullPointerException      if stringPart is <code>null</code>
     *
     */
    public void insert(int elementNum, String stringPart, Image imagePart) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if (stringPart == null) {
            throw new NullPointerException("List item string part cannot be null");
        }

        // Unlike delete and set, elementNum equal to size() is allowed and inserts at the end.
        if ((elementNum < 0) || (elementNum > choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.insert(elementNum, stringPart, imagePart);
    }

    final void insertImpl(int elementNum, String stringPart, Image imagePart) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        // In a single-select group with no selection, the new element
        // becomes selected.
        boolean currentSel =
            ((getSelectedIndexImpl() == -1) &&
             ((choiceGroupData.selectType == Choice.EXCLUSIVE) ||
              (choiceGroupData.selectType == Choice.POPUP)));
        ItemData appData =
            new ItemData(this, stringPart, Font.getFont(0),
                         Font.getFont(0).theR2dFont, imagePart,
                         null, currentSel, choiceGroupData.selectType);
        appData.backgroundImage = (imagePart==null ? null : imagePart.theImage);
        // Later elements shift up by one, so a selected element keeps its selection at its new
        // index.
        choiceGroupData.choices.insertElementAt(appData, elementNum);
        // notify the UI thread that it needs to do additional layout
        itemDataChanged();
    }


    /**
     * Deletes the element referenced by elementNum.
     *
     * @param elementNum the index of the element to be deleted (0-based)
     *
     * @throws IndexOutOfBoundsException if elementNum is invalid
     */
    public void delete(int elementNum) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.removeItem(elementNum);
    }

    final void deleteImpl(int elementNum) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        choiceGroupData.choices.removeElementAt(elementNum);
        // Runs after the removal. Deleting the selected element of 4 selects index 0; deleting the
        // last element leaves nothing selected.
        if ((getSelectedIndexImpl() == -1) &&
            ((choiceGroupData.selectType == Choice.EXCLUSIVE) ||
             (choiceGroupData.selectType == Choice.POPUP)) &&
            (choiceGroupData.choices.size() > 0)) {

            // for exclusive/popup choice groups, auto select the first item
            // when no item remains selected
            setSelectedIndexImpl(0, true);
        }
        // notify the UI thread that it needs to do additional layout
        itemDataChanged();
    }

    /**
     * Sets the string and image parts of the element referenced by
     * elementNum.
     * The method
     * throws an <code>NullPointerException</code> if
     * stringPart is <code>null</code>.
     * <p>
     * The method throws an <code>IndexOutOfBoundsException</code> if
     * the elementNum is invalid.
     *
     * @param elementNum   the index of the element to be set (0-based)
     * @param stringPart   the new string part to be set
     * @param imagePart    the new image part to be set
     *
     * @throws IndexOutOfBoundsException if elementNum is invalid
     * @throws NullPointerException      if stringPart is <code>null</code>
     */
    public void set(int elementNum, String stringPart, Image imagePart) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if (stringPart == null) {
            throw new NullPointerException("List item string part cannot be null");
        }
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.replace(elementNum, stringPart, imagePart);
    }

    final void setImpl(int elementNum, String stringPart, Image imagePart) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        // This local shadows the itemData field; it is one element, not the group.
        ItemData itemData = (ItemData)choiceGroupData.choices.elementAt(elementNum);
        itemData.label = stringPart;
        itemData.icon = imagePart;
        itemData.backgroundImage = (imagePart==null ? null : imagePart.theImage);
        itemDataChanged(new Integer(elementNum));
    }

    /** Deletes all the elements from this ChoiceGroup.
     */
    public void deleteAll() {
        // No validation; an empty group is allowed.
        theChoiceGroupProxy.clearItems();
    }

    final void deleteAllImpl() {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        // No selection remains, so the next append to a single-select group selects the new
        // element.
        choiceGroupData.choices.removeAllElements();
        // notify the UI thread that it needs to do additional layout
        itemDataChanged();
    }

    /**
     * Gets the image part of the element referenced by elementNum.  May
     * be <code>null</code> if the element has no image part.
     *
     * <p>The method throws an <code>IndexOutOfBoundsException</code> if
     * elementNum is invalid.</p>
     *
     * @param elementNum the index of the element (0-based)
     * @return the image part of the element referenced by elementNum
     *
     * @throws IndexOutOfBoundsException if elementNum is invalid
     */
    public Image getImage(int elementNum) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        return ((ItemData)choiceGroupData.choices.elementAt(elementNum)).icon;
    }

    /**
     * Gets the string part of the element referenced by elementNum.
     * <p>The method
     * throws an <code>IndexOutOfBoundsException</code> if elementNum is invalid.</p>
     *
     * @param elementNum the index of the element (0-based)
     * @return the string part of the element referenced by elementNum
     *
     * @throws IndexOutOfBoundsException if elementNum is invalid
     */
    public String getString(int elementNum) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        return ((ItemData)choiceGroupData.choices.elementAt(elementNum)).label;
    }

    /**
     * Returns the selected state of the element referenced by
     * elementNum.
     *
     * <p>The method throws an <code>IndexOutOfBoundsException</code> if
     * elementNum is invalid.</p>
     *
     * @param elementNum the index of the element (0-based)
     * @return the selected state of the element
     *
     * @throws IndexOutOfBoundsException if elementNum is invalid
     */
    public boolean isSelected(int elementNum) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        // Builds a full flags array on every call; its length equals size(), so getSelectedFlags
        // cannot reject it.
        boolean[] flags = new boolean[choiceGroupData.choices.size()];
        getSelectedFlags(flags);
        return flags[elementNum];
    }

    /**
     * Sets the selected state of an array of elements in a
     * choice group.  The <code>array</code> must
     * be at least as long as the size of the choice group at the
     * time this method is called. For single-select groups the first
     * <code>true</code> entry becomes the selected element, or the first
     * element if no entry is <code>true</code>.
     * <p>For <code>MULTIPLE</code> choice groups, the selection state for
     * each element in the group is set to match the corresponding entry
     * in <code>array</code>. </p>
     *
     * <p> The method throws an <code>NullPointerException</code> if
     * array is <code>null</code></p>
     *
     * @param array an array with enough entries for each element in the choice
     *        group
     * @throws NullPointerException              if array is <code>null</code>
     * @throws IllegalArgumentException          if array length is less than the number of elements
     */
    public void setSelectedFlags(boolean[]array) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
            if (array == null) {
            throw new NullPointerException("Selected flags array must not be null");
        }
        if (array.length < choiceGroupData.choices.size()) {
            throw new IllegalArgumentException(
                                               "Specified array is shorter than item list");
        }
        theChoiceGroupProxy.setSelectedFlags(array);
    }

    /**
     * Only the first size() entries are read; extra entries are ignored.
     */
    final void setSelectedFlagsImpl(boolean[]array) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;

        boolean singleSet = false;
        for (int i = 0; i < choiceGroupData.choices.size(); i++) {
            ItemData data = (ItemData)choiceGroupData.choices.elementAt(i);
            if (choiceGroupData.selectType == Choice.MULTIPLE) {
                data.focusable = array[i];
            } else {
                // The first true entry wins; {false, true, true} selects index 1.
                if (array[i] && !singleSet) {
                    singleSet = true;
                    data.focusable = true;
                } else {
                    data.focusable = false;
                }
            }
        }
        // When no entry is true, element 0 is selected; an empty group stays empty.
        if (!singleSet && choiceGroupData.selectType != Choice.MULTIPLE && choiceGroupData.choices.size() > 0) {
            ItemData data = (ItemData)choiceGroupData.choices.elementAt(0);
            data.focusable = true;
        }
        // We changed the item states, and UI will need to redraw.
        itemDataChanged();
    }

    /**
     * Sets the selected state of the element referenced by
     * <code>elementNum</code> to <code>selected</code>.
     * In an <code>EXCLUSIVE</code> or <code>POPUP</code> choice group
     * selecting an element deselects the previously selected one, and
     * a deselect request has no effect.
     *
     * <p>The method throws an <code>IndexOutOfBoundsException</code> if
     * elementNum is invalid.</p>
     *
     * @param elementNum the index of the element (0-based)
     * @param selected the new selected state of the element
     *
     * @throws IndexOutOfBoundsException if elementNum is invalid
     */
    public void setSelectedIndex(int elementNum, boolean selected) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.setSelectedIndex(elementNum, selected);
    }

    /**
     * elementNum is not checked again here; the public method checked it against the size at call
     * time.
     */
    final void setSelectedIndexImpl(int elementNum, boolean selected) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        switch (choiceGroupData.selectType) {
        case Choice.EXCLUSIVE:
        case Choice.POPUP:
            // Deselecting in a single-select group is ignored; selecting
            // moves the selection to this element.
            if (selected) {
                int current = getSelectedIndexImpl();
                if (current != -1) {
                    ((ItemData)choiceGroupData.choices.elementAt(current)).focusable = false;
                }
                ((ItemData)choiceGroupData.choices.elementAt(elementNum)).focusable = true;
            }
            break;
        case Choice.MULTIPLE:
            ((ItemData)choiceGroupData.choices.elementAt(elementNum)).focusable = selected;
            break;
        default:
            break;
        }
        // We changed the item states, and UI will need to redraw.
        itemDataChanged();
    }

    /**
     * Returns the selected state of the elements in the ChoiceGroup.  The array
     * must be at least as long as the size of the ChoiceGroup.
     *
     * <p>The method throws an <code>NullPointerException</code> if
     * array is <code>null</code></p>
     *
     * @throws NullPointerException if array is <code>null</code>
     * @throws IllegalArgumentException        if array length is less than the number of elements
     */
    public int getSelectedFlags(boolean[]array) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if (array == null) {
            throw new NullPointerException("Selected flags array must not be null");
        }
        if (array.length < choiceGroupData.choices.size()) {
            throw new IllegalArgumentException(
                                               "Specified array is shorter than item list");
        }
        int count = 0;
        // Entries past size() are set to false. With length 5, 3 elements and index 1 selected,
        // the result is {false, true, false, false, false} and the return is 1.
        for (int i = 0; i < array.length; i++) {
            if (i < choiceGroupData.choices.size()) {
                array[i] = ((ItemData)choiceGroupData.choices.elementAt(i)).focusable;
                if (array[i]) {
                    count++;
                }
            } else {
                array[i] = false;
            }
        }
        return count;
    }

    /**
     * Returns the index of the selected element. The method always returns
     * -1 for <code>MULTIPLE</code> choice types, and also when no element
     * is selected.
     *
     * @return index of selected element, or -1
     */
    public int getSelectedIndex() {
        return getSelectedIndexImpl();
    }

    private int getSelectedIndexImpl() {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        // MULTIPLE groups always give -1; otherwise the first element with focusable set, or -1
        // when none is set.
        if (choiceGroupData.selectType == Choice.MULTIPLE) {
            return -1;
        } else {
            for (int i = 0; i < choiceGroupData.choices.size(); i++) {
                if (((ItemData)choiceGroupData.choices.elementAt(i)).focusable) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Gets the number of elements present within the ChoiceGroup.
     * @return int number of elements
     */
    public int size() {
        return ((ChoiceGroupItem)itemData).choices.size();
    }

    /**
     * Gets the font used for rendering the given element.
     * @param elementNum the index of the element for which font was specified
     * @return the <code>Font</code>
     * @throws IndexOutOfBoundsException if <code>elementNum</code> is invalid
     */
    public Font getFont(int elementNum) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        return ((ItemData)choiceGroupData.choices.elementAt(elementNum)).font;
    }

    /**
     * Sets the font for a given element in a ChoiceGroup.  The font will be used
     * when the element is rendered.  A value of <code>null</code>
     * for the font parameter selects the default font.
     *
     */
    public void setFont(int elementNum, Font font) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        if ((elementNum < 0) || (elementNum >= choiceGroupData.choices.size())) {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
        theChoiceGroupProxy.setFont(elementNum, font);
    }

    final void setFontImpl(int elementNum, Font font) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        ItemData itemData = (ItemData)choiceGroupData.choices.elementAt(elementNum);
        // null selects the default font; style is kept in step with the font.
        itemData.font = (font == null ? Font.getFont(0) : font);
        itemData.style = itemData.font.theR2dFont;
        itemDataChanged(new Integer(elementNum));
    }

    /**
     * Gets the fit policy set for this <code>ChoiceGroup</code>, one of
     * <code>TEXT_WRAP_DEFAULT</code>, <code>TEXT_WRAP_ON</code> or
     * <code>TEXT_WRAP_OFF</code>.
     *
     * @return the current fit policy for the item
     */
    public int getFitPolicy() {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        // The fit policy is kept in the selectedIndex field, not the selection, which lives in the
        // element flags.
        return choiceGroupData.selectedIndex;
    }

    /**
     * Sets the fit policy on this <code>ChoiceGroup</code>.
     *
     * @param option the given policy, which must be valid
     */
    public void setFitPolicy(int option) {
        if ((option != Choice.TEXT_WRAP_DEFAULT) && (option != Choice.TEXT_WRAP_OFF) &&
            (option != Choice.TEXT_WRAP_ON)) {
            throw new IllegalArgumentException("Invalid Fit Policy");
        }
        theChoiceGroupProxy.setFitPolicy(option);
    }

    final void setFitPolicyImpl(int option) {
        ChoiceGroupItem choiceGroupData = (ChoiceGroupItem)itemData;
        choiceGroupData.selectedIndex = option;
        // Notify the UI thread that the fit policy changed.
        itemDataChanged();
    }

    void createProxies() {
        super.createProxies();
        // theChoiceGroupListener is wrapped here, so createListeners must run before
        // createProxies.
        WeakChoiceGroupListenerSink msg = new WeakChoiceGroupListenerSink(theChoiceGroupListener);
        theChoiceGroupProxy = (ChoiceGroupListenerProxy)midletInfo.queue.createMessageQueue(msg, ChoiceGroupListener.FAMILY);
        theChoiceGroupProxy.bind(msg, midletInfo.newCmdThread);
        // Add cleanup references
        new CleanupReference(this, midletInfo.queue,
                             theChoiceGroupProxy);
    }

    void createListeners() {
        super.createListeners();
        theChoiceGroupListener = new ChoiceGroupBridge(this);
    }

    void dispose() {
        // The superclass is disposed before the proxy is released, the reverse of Canvas.
        super.dispose();
        midletInfo.queue.destroyQueue(theChoiceGroupProxy);
    }
    

}
