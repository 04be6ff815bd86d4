/*
 * Declares an empty class with only a package-private no-argument constructor.
 */
package cip.sccp;

class ReservedPlaceholder
{

	ReservedPlaceholder()
	{
	}
}
