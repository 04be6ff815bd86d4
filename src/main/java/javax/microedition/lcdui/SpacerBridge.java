/*
 * Passes a SpacerListener minimum-size change to the wrapped Spacer's setMinimumSizeImpl, width
 * first, then height.
 */
package javax.microedition.lcdui;

import cip.midp.ui.SpacerListener;

class SpacerBridge implements SpacerListener {
    final Spacer spacer;

    SpacerBridge(Spacer spacer){
        this.spacer = spacer;
    }

    @Override
    public void setMinimumSize(int minWidth, int minHeight) {
        spacer.setMinimumSizeImpl(minWidth, minHeight);
    }
}
