package cip.display;

/**
 * The images of a call bubble: line background, bubble, selected bubble, dialling bubble
 * and full display.
 */
public final class CallBubbleView extends View {
    public final ImageLoader lineBackground;
    public final ImageLoader callBubble;
    public final ImageLoader callBubbleSelected;
    public final ImageLoader callBubbleDial;
    public final ImageLoader fullDisplay;

    public CallBubbleView(ImageLoader lineBackground, ImageLoader callBubble, ImageLoader callBubbleSelected,
            ImageLoader callBubbleDial, ImageLoader fullDisplay) {
        this.lineBackground = lineBackground;
        this.callBubble = callBubble;
        this.callBubbleSelected = callBubbleSelected;
        this.callBubbleDial = callBubbleDial;
        this.fullDisplay = fullDisplay;
    }

    @Override
    public void release() {
        // the images are the skin's shared ones, released by the skin
    }
}
