/*
 * Implements TextPropertySink for one StringItem, handing new text to setTextImpl and a new font
 * to setFontImpl without checks.
 */
package javax.microedition.lcdui;

import cip.midp.ui.TextPropertySink;

class StringItemBridge implements TextPropertySink {
    final StringItem stringItem;
    
    StringItemBridge(StringItem stringItem){
        this.stringItem = stringItem;
    }

    @Override
    public void setText(String text) {
       stringItem.setTextImpl(text);
    }

    @Override
    public void setFont(Font font) {
        stringItem.setFontImpl(font);
    }
}
