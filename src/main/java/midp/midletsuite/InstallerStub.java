/*
 * Declares an empty package-private class with no fields or methods.
 */
package midp.midletsuite;

class InstallerStub {
}
