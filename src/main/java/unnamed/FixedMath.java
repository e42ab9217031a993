/*
 * Static arithmetic on longs with 16 fractional bits, covering integer conversion, product,
 * quotient and an iterative square root.
 */
package unnamed;

/* 16.16 fixed-point helpers */
public class FixedMath {

  public static final  long toFixed( long n ) {
    return n << 16;
  }

  public static final int toInt( long n ) {
    return (int)(n >> 16);
  }

  public static final  long mulFixed( long n, long m ) {
    // The raw product has 32 fractional bits, so the shift drops 16 of them; for example 1.5
    // (98304) times 2.0 (131072) gives 196608, which is 3.0.
    return (n * m) >> 16;
  }

  public static final  long divFixed( long n, long m ) {
    return (n << 16) / m;
  }

  /* Newton iteration until the estimate stops falling */
  public static final long sqrtFixed( long n ) {
    if(n == 0) return 0;
    long root = (n + toFixed(1)) >> 1;
    long previous = root + 1;
    while( root < previous ) {
      previous = root;
      root = (root + divFixed(n,root)) >> 1;
    }
    return previous;
  }

}
