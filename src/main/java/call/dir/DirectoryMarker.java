/*
 * Declares an empty package-private class with no members.
 */
package call.dir;

class DirectoryMarker
{
}
