/*
 * Generates pseudo-random numbers with the Mersenne Twister. The state is 624 32-bit words held in
 * longs and regenerated in bulk, and each draw tempers one word and reduces it modulo the bound.
 * An index of 625 marks an unseeded generator, which seeds itself with 4357 on first use.
 */
package unnamed;

public class MersenneTwister {

    public MersenneTwister() {
        m_MT = new long[624];
        m_MAG01 = new long[2];
        m_MTI = 0x271;
        m_MAG01[0] = 0L;
        m_MAG01[1] = 0x9908b0dfL;
    }

    /**
     * The first word is the low 32 bits of the seed and each later word is 69069 times the one
     * before it, masked to 32 bits. The index ends at 624, which forces a regeneration on the next
     * draw.
     */
    public void setSeed(long seed) {
        m_MT[0] = seed & 0xffffffffL;
        for (m_MTI = 1; m_MTI < 624; m_MTI++) {
            m_MT[m_MTI] = 69069L * m_MT[m_MTI - 1] & 0xffffffffL;
        }

    }

    /**
     * Every word stays within 32 unsigned bits, so results run from 0 to bound-1; a bound of zero
     * throws ArithmeticException.
     */
    public long nextLong(long bound) {
        if (m_MTI >= 624) {
            if (m_MTI == 0x271) {
                setSeed(4357L);
            }
            int i = 0;
            do {
                if (i >= 227) {
                    break;
                }
                long y = m_MT[i] & ~0x7fffffffL | m_MT[i + 1] & 0x7fffffffL;
                m_MT[i] = m_MT[i + 397] ^ y >> 1 ^ m_MAG01[(int) (y & 1L)];
                i++;
            } while (true);
            for (; i < 623; i++) {
                long y = m_MT[i] & ~0x7fffffffL | m_MT[i + 1] & 0x7fffffffL;
                m_MT[i] = m_MT[i - 227] ^ y >> 1 ^ m_MAG01[(int) (y & 1L)];
            }

            long y = m_MT[623] & ~0x7fffffffL | m_MT[0] & 0x7fffffffL;
            m_MT[623] = m_MT[396] ^ y >> 1 ^ m_MAG01[(int) (y & 1L)];
            m_MTI = 0;
        }
        long y = m_MT[m_MTI++];

        y ^= shiftRight11(y);
        y ^= shiftLeft7(y) & 0x9d2c5680L;
        y ^= shiftLeft15(y) & 0xefc60000L;
        y ^= shiftRight18(y);
        return y % bound;
    }

    private static long shiftRight11(long value) {
        return value >> 11;
    }

    private static long shiftLeft7(long value) {
        return value << 7;
    }

    private static long shiftLeft15(long value) {
        return value << 15;
    }

    private static long shiftRight18(long value) {
        return value >> 18;
    }

    private long m_MT[];
    private long m_MAG01[];
    private int m_MTI;
}
