/*
 * Holds a byte array and a short array, both cut to end at the last positive byte.
 */
package cip.sccp;

public final class TrimmedPair {

  final byte[]  bytes;
  final short[] shorts;

  TrimmedPair ( byte[] strobes, short[] inputGains ) {

    // Perform trimming
    int count = 0;
    // count is one past the last positive strobe, so {3,0,2,0} gives 3, and zero or negative bytes
    // everywhere give 0. inputGains needs at least count entries or arraycopy throws.
    for ( int i = 0; i < strobes.length; i++ )
      if ( strobes[i] > 0 ) count = ( i + 1 );

    bytes = new byte[count];
    System.arraycopy ( strobes, 0, bytes, 0, count );
    shorts = new short[count];
    System.arraycopy ( inputGains, 0, shorts, 0, count );
  }
}
