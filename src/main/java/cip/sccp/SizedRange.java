/*
 * Adds four edge values (left, top, right, bottom) to the base values and flag handed to
 * XmlDocumentBuffer.
 */
package cip.sccp;

final class SizedRange extends XmlDocumentBuffer {

    final int left;
    final int top;
    final int right;
    final int bottom;

    SizedRange(int baseLeft, int baseTop, int baseRight, int baseBottom, int left, int top, int right, int bottom, boolean flag) {
        super(baseLeft, baseTop, baseRight, baseBottom, flag);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
