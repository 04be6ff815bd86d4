/*
 * Declares an empty package-private class with no fields or methods.
 */
package cip.midp.ui;

class EmptyMarker {

}
