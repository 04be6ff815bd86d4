/*
 * Marker interface adding no members to cip.sys.Component.
 */
package elrovio.xml;

public interface XmlComponent
    extends cip.sys.Component
{
}
