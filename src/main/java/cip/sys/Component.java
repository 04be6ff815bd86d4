package cip.sys;

/**
 * The core type of components (the XML library's XmlComponent is one).
 */
public interface Component
{
}
