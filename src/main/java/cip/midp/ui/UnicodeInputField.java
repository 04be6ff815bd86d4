/*
 * Holds a text input item's data: title, size, constraint type and a character-set name chosen
 * from that type, plus view sizes. The constructor marks the item focused and picks the charset;
 * setCharset can replace it, and getCharCount maps the digit, uppercase and lowercase sets to
 * values from DisplayTokens. createView builds the TextFieldItem that shows this data.
 */
package cip.midp.ui;

import cip.comp.CallItem;
import cip.comp.Feature;
import javax.microedition.lcdui.Item;

public class UnicodeInputField extends FormItemData {
    public String title;
    public int size;
    public int type;
    public char fillChar = 0;
    public String charset;
    /** view state kept by TextFieldItem */
    public boolean hasIcon;
    public int width;
    public int height;
    public int viewWidth;
    public boolean expandable;
    public boolean traversable;
    
    public UnicodeInputField(String id, String title, int size, int type, Item owner) {
        super(owner, id);
        this.title = title;
        this.size = size;
        this.type = type;
        // New fields start focused; the charset is then taken from the type.
        this.focused = true;
        this.selectCharsetForType(this.type);
    }
    
    /**
     * Names accepted by containsSubset; matching is exact and case-sensitive.
     */
    public String[] subsetNames = {"UCB_BASIC_LATIN", "IS_LATIN_DIGITS", "MIDP_UPPERCASE_LATIN", "MIDP_LOWERCASE_LATIN",};

    public final void selectCharsetForType(int type) {
        // Only the low 16 constraint bits are checked, so modifier bits are ignored: types 2, 3
        // and 5 get digits; every other type, including unknown ones, gets basic Latin.
        switch (type & 0xFFFF) {
            case 2:
            case 3:
            case 5: {
                this.charset = "IS_LATIN_DIGITS";
                break;
            }
            default: {
                this.charset = "UCB_BASIC_LATIN";
            }
        }
    }
    
    /**
     * Linear scan; a null name never matches because equals(null) is false.
     */
    public final boolean containsSubset(String name) {
        for (int i = 0; i < this.subsetNames.length; i++) {
            if (!this.subsetNames[i].equals(name)) continue;
            return true;
        }
        return false;
    }
    
    /**
     * subset must not be null, since equals is called on it.
     */
    public final boolean isDigitsSubset(String subset) {
        if (subset.equals("IS_LATIN_DIGITS")) {
            return true;
        }
        return false;
    }
    
    public final void setCharset(String name) {
        this.charset = name;
    }
    
    /**
     * charset must not be null. Basic Latin and any name not listed here give 0.
     */
    public final int getCharCount() {
        if (this.charset.equals("IS_LATIN_DIGITS")) {
            return DisplayTokens.firstToken.getValue();
        }
        if (this.charset.equals("MIDP_UPPERCASE_LATIN")) {
            return DisplayTokens.secondToken.getValue();
        }
        if (this.charset.equals("MIDP_LOWERCASE_LATIN")) {
            return DisplayTokens.thirdToken.getValue();
        }
        return 0;
    }

    @Override
    public ItemView createView( CallItem callItem ) 
    {
        // The view gets a unique name built from "TextField" and a Feature carrying this data and
        // its label.
        return new TextFieldItem( uniqueName( "TextField" ), callItem, 
                        new Feature( this.label, true, 0, this ));
    }
}
