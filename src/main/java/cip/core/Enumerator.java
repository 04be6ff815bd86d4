package cip.core;

import java.util.Enumeration;

/**
 * Enumeration over the children of a node.
 */
public interface Enumerator extends Enumeration
{
}
