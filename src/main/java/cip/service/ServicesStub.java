/*
 * Declares an empty package-private class with no members.
 */
package cip.service;

class ServicesStub {
}
