/*
 * Computes the 16-byte MD5 digest of a byte array held fully in memory. digest() pads the input to
 * whole 64-byte blocks and packs each block into sixteen little-endian words. It runs 64 mixing
 * steps per block over four running registers using the static shift and sine tables, then writes
 * the registers out little-endian. The tables are built once at class load and are only read
 * afterwards.
 */
package app.crypto.md5;

/**
 * MD5 Message-Digest Algorithm representation in Java.
 */
public class Md5 {

    /**
     * Rotation amounts, four per round: step j uses row j/16 and column j%4.
     */
    public static final int[] shift = {
            7, 12, 17, 22,  5,  9, 14, 20,  4, 11, 16, 23,  6, 10, 15, 21
    };

    public static final int[] sineTable;

    static {
        // Entry i is the integer part of 2^32·|sin(i+1)|, cast through long so that values above
        // Integer.MAX_VALUE keep their low 32 bits as the int.
        sineTable = new int[64];
        for (int i = 0; i < 64; ++i)
            sineTable[i] = (int) ((long) ((1L << 32) * Math.abs(Math.sin(i + 1))));
    }

    public static byte[] digest(byte[] initial) {
        int inLen = initial.length;
        // Leaves room for the 0x80 byte and 8 length bytes, rounded up to whole 64-byte blocks. 55
        // bytes gives (63>>>6)+1 = 1 block. 56 bytes gives 2 blocks, which is 128 bytes with 72 of
        // padding. Empty input still gets one block.
        int numBlocks = ((inLen + 8) >>> 6) + 1;
        int totalLen = numBlocks << 6;
        byte[] paddingBytes = new byte[totalLen - inLen];

        //Pad with first bit == 1 (others == 0)
        paddingBytes[0] = (byte) 0x80;

        {
            //All 64 bits occupied by padded zeroes + length
            long msgLenBits = (long) inLen << 3;
            // The bit length fills the last eight bytes, least significant first; shifting as a
            // long keeps inputs over 256 MB from overflowing.
            for (int i = 0; i < 8; ++i, msgLenBits >>>= 8)
                paddingBytes[paddingBytes.length - 8 + i] = (byte) msgLenBits;
        }

        int a = 0x67452301, b = 0xefcdab89, c = 0x98badcfe, d = 0x10325476;

        int[] ints = new int[16];

        for (int i = 0; i < numBlocks; ++i) {

            int index = i << 6;

            // Each byte enters the top of its word while earlier bytes move down, so after four
            // bytes the first byte sits lowest; any sign extension is discarded by the shift of
            // 24.
            for (int j = 0; j < 64; ++j, ++index)
                ints[j >>> 2] = ((int) ((index < inLen) ? initial[index] : paddingBytes[index - inLen]) << 24) | (ints[j >>> 2] >>> 8);

            int originalA = a, originalB = b, originalC = c, originalD = d;

            for (int j = 0; j < 64; ++j) {

                int div16 = j >>> 4;
                int f;
                int bufferIndex;

                switch(div16) {

                    case 0:
                        f = (b & c) | (~b & d);
                        bufferIndex = j;
                        break;

                    case 1:
                        f = (b & d) | (c & ~d);
                        // The round-2 word index is (5j+1) mod 16; for example, j=16 reads word 1.
                        bufferIndex = ((j * 5) + 1) & 0x0F;
                        break;

                    case 2:
                        f = b ^ c ^ d;
                        bufferIndex = ((j * 3) + 5) & 0x0F;
                        break;

                    case 3:
                        f = c ^ (b | ~d);
                        bufferIndex = (j * 7) & 0x0F;
                        break;

                    default:
                        // Impossible case
                        f = 0;
                        bufferIndex = j;
                }

                // For j=17 the shift index is (1<<2)|1 = 5, which gives a rotation of 9.
                int temp = b + Integer.rotateLeft(a + f + ints[bufferIndex] + sineTable[j], shift[(div16 << 2) | (j & 3)]);

                a = d;
                d = c;
                c = b;
                b = temp;
            }

            // Adding back the block's starting values carries each block's result into the next
            // block.
            a += originalA;
            b += originalB;
            c += originalC;
            d += originalD;
        }

        byte[] md5 = new byte[16];
        int count = 0;

        // Emits a, b, c and d in turn, each with its lowest byte first.
        for (int i = 0; i < 4; ++i) {

            int n = ( i==0 ? a : i==1 ? b : i==2 ? c : d );

            for (int j = 0; j < 4; ++j) {

                md5[count++] = (byte) n;
                n >>>= 8;
            }
        }

        return md5;
    }

}
