/*
 * Holds two final ints; the default constructor gives first 0 and second -1.
 */
package cip.sccp;

public final class Pair
{
	final int first;
	final int second;

	Pair()
	{
		first = 0;
		second = -1;
	}

	Pair( int aFirst, int aSecond)
	{
		first = aFirst;
		second = aSecond;
	}
 }
