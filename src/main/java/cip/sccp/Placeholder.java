/*
 * Empty class with no fields, constructors or methods of its own.
 */
package cip.sccp;

class Placeholder
{
}
