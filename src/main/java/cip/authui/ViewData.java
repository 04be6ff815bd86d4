package cip.authui;

import cip.core.EnumValue;

/**
 * What a list row's view is made from (a feature's data): its label, its text, its input
 * mode, an additional text, whether it is shown securely and its maximum length.
 */
public final class ViewData {
    public final String label;
    public final String icon;
    public final EnumValue alternateIcon;
    public final String highlight;
    public final boolean width;
    public final int height;

    public ViewData(String label, String icon, EnumValue alternateIcon, String highlight, boolean width, int height) {
        this.label = label;
        this.icon = icon;
        this.alternateIcon = alternateIcon;
        this.highlight = highlight;
        this.width = width;
        this.height = height;
    }
}
