/*
 * Keeps a four-word running hash state and folds 16-word blocks into it using the MD5 block
 * structure. The constructor calls reset, which seeds state from initialState. processBlock then
 * reverses the byte order of each input word, runs 64 steps through roundF, roundG, roundH and
 * roundI with one roundConstants entry per step, and adds the result back into state. Both
 * constant tables are filled by packConstants when the class loads. Within this class, buffer,
 * bufferOffset and byteCount are only cleared by reset.
 */
package app.hash;

import app.utils.SdkUtilsKt;

import java.util.Arrays;

public class Md5
{
    /**
     * The four chaining words; processBlock reads them as a, b, c and d and adds each step's
     * result back into them.
     */
    public int[] state = new int[4];
    public byte[] buffer;
    public int bufferOffset;
    public long byteCount;

    /**
     * Built once at class load; reset needs at least 4 entries here and processBlock needs at
     * least 64 in roundConstants.
     */
    public static final long[] initialState = packConstants(new String[]{});
    public static final long[] roundConstants = packConstants(new String[]{});


    // each character holds one decimal digit, offset by 35
    public static long[] packConstants(String[] packed)
    {
        // Each string becomes one long and keeps its array position, so an empty array gives an
        // empty result.
        int n = packed.length;
        long[] result = new long[n];

        for(int step = 0; step < n; step++)
        {
            String digits = packed[step];

            // Digits accumulate in base 10; for example, chars with codes 36 and 37 give digits 1
            // and 2, so val becomes 12. Strings of more than 18 digits can exceed the long range
            // and wrap silently.
            long val = 0;
            for(int i = 0; i < digits.length(); i++)
                val = val * 10 + (digits.charAt(i) - 35);

            result[step] = val;
        }

        return result;
    }


    /**
     * input must hold at least 16 words. Only state changes, and it changes only at the end, so
     * one call folds in exactly one block.
     */
    public void processBlock(int[] input)
    {
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        //swap the byte order of each word
        int[] m = new int[16];
        for(int i = 0; i < 16; i++)
        {
            int elem = input[i];
            // Reverses the four bytes of the word; for example, 0x11223344 becomes 0x44332211.
            m[i] = elem << 24 | elem >>> 24 | (elem << 8) & 0x00ff0000 | (elem >>> 8) & 0x0000ff00;

        }

        // Each step updates one register and shifts the roles in the order a, d, c, b. The int
        // casts keep the low 32 bits of each packed constant.
        a = roundF(a, b, c, d,  m[0], 7, (int)roundConstants[0]);
        d = roundF(d, a, b, c,  m[1], 12, (int)roundConstants[1]);
        c = roundF(c, d, a, b,  m[2], 17, (int)roundConstants[2]);
        b = roundF(b, c, d, a,  m[3], 22, (int)roundConstants[3]);
        a = roundF(a, b, c, d,  m[4], 7, (int)roundConstants[4]);
        d = roundF(d, a, b, c,  m[5], 12, (int)roundConstants[5]);
        c = roundF(c, d, a, b,  m[6], 17, (int)roundConstants[6]);
        b = roundF(b, c, d, a,  m[7], 22, (int)roundConstants[7]);
        a = roundF(a, b, c, d,  m[8], 7, (int)roundConstants[8]);
        d = roundF(d, a, b, c,  m[9], 12, (int)roundConstants[9]);
        c = roundF(c, d, a, b,  m[10], 17, (int)roundConstants[10]);
        b = roundF(b, c, d, a,  m[11], 22, (int)roundConstants[11]);
        a = roundF(a, b, c, d, m[12], 7, (int)roundConstants[12]);
        d = roundF(d, a, b, c,  m[13], 12, (int)roundConstants[13]);
        c = roundF(c, d, a, b,  m[14], 17, (int)roundConstants[14]);
        b = roundF(b, c, d, a,  m[15], 22, (int)roundConstants[15]);
        // The second group reads the words in steps of 5, starting from index 1, modulo 16.
        a = roundG(a, b, c, d,  m[1], 5, (int)roundConstants[16]);
        d = roundG(d, a, b, c, m[6], 9, (int)roundConstants[17]);
        c = roundG(c, d, a, b, m[11], 14, (int)roundConstants[18]);
        b = roundG(b, c, d, a, m[0], 20, (int)roundConstants[19]);
        a = roundG(a, b, c, d, m[5], 5, (int)roundConstants[20]);
        d = roundG(d, a, b, c, m[10], 9, (int)roundConstants[21]);
        c = roundG(c, d, a, b,  m[15], 14, (int)roundConstants[22]);
        b = roundG(b, c, d, a,  m[4], 20, (int)roundConstants[23]);
        a = roundG(a, b, c, d,  m[9], 5, (int)roundConstants[24]);
        d = roundG(d, a, b, c,  m[14], 9, (int)roundConstants[25]);
        c = roundG(c, d, a, b,  m[3], 14, (int)roundConstants[26]);
        b = roundG(b, c, d, a,  m[8], 20, (int)roundConstants[27]);
        a = roundG(a, b, c, d, m[13], 5, (int)roundConstants[28]);
        d = roundG(d, a, b, c,  m[2], 9, (int)roundConstants[29]);
        c = roundG(c, d, a, b,  m[7], 14, (int)roundConstants[30]);
        b = roundG(b, c, d, a,  m[12], 20, (int)roundConstants[31]);
        // The third group reads the words in steps of 3, starting from index 5.
        a = roundH(a, b, c, d,  m[5], 4, (int)roundConstants[32]);
        d = roundH(d, a, b, c,  m[8], 11, (int)roundConstants[33]);
        c = roundH(c, d, a, b, m[11], 16, (int)roundConstants[34]);
        b = roundH(b, c, d, a, m[14], 23, (int)roundConstants[35]);
        a = roundH(a, b, c, d, m[1], 4, (int)roundConstants[36]);
        d = roundH(d, a, b, c,  m[4], 11, (int)roundConstants[37]);
        c = roundH(c, d, a, b,  m[7], 16, (int)roundConstants[38]);
        b = roundH(b, c, d, a,  m[10], 23, (int)roundConstants[39]);
        a = roundH(a, b, c, d,  m[13], 4, (int)roundConstants[40]);
        d = roundH(d, a, b, c,  m[0], 11, (int)roundConstants[41]);
        c = roundH(c, d, a, b, m[3], 16, (int)roundConstants[42]);
        b = roundH(b, c, d, a, m[6], 23, (int)roundConstants[43]);
        a = roundH(a, b, c, d, m[9], 4, (int)roundConstants[44]);
        d = roundH(d, a, b, c,  m[12], 11, (int)roundConstants[45]);
        c = roundH(c, d, a, b, m[15], 16, (int)roundConstants[46]);
        b = roundH(b, c, d, a,  m[2], 23, (int)roundConstants[47]);
        // The fourth group reads the words in steps of 7, starting from index 0.
        a = roundI(a, b, c, d,  m[0], 6, (int)roundConstants[48]);
        d = roundI(d, a, b, c,  m[7], 10, (int)roundConstants[49]);
        c = roundI(c, d, a, b, m[14], 15, (int)roundConstants[50]);
        b = roundI(b, c, d, a,  m[5], 21, (int)roundConstants[51]);
        a = roundI(a, b, c, d, m[12], 6, (int)roundConstants[52]);
        d = roundI(d, a, b, c,  m[3], 10, (int)roundConstants[53]);
        c = roundI(c, d, a, b, m[10], 15, (int)roundConstants[54]);
        b = roundI(b, c, d, a, m[1], 21, (int)roundConstants[55]);
        a = roundI(a, b, c, d, m[8], 6, (int)roundConstants[56]);
        d = roundI(d, a, b, c, m[15], 10, (int)roundConstants[57]);
        c = roundI(c, d, a, b, m[6], 15, (int)roundConstants[58]);
        b = roundI(b, c, d, a, m[13], 21, (int)roundConstants[59]);
        a = roundI(a, b, c, d,  m[4], 6, (int)roundConstants[60]);
        d = roundI(d, a, b, c, m[11], 10, (int)roundConstants[61]);
        c = roundI(c, d, a, b, m[2], 15, (int)roundConstants[62]);
        b = roundI(b, c, d, a, m[9], 21, (int)roundConstants[63]);

        //wipe the swapped words
        Arrays.fill(m, 0);

        // Adding the block's result to the incoming state, with int overflow wrapping, ties each
        // block to every block before it.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * Each bit of b chooses the matching bit of c when set and of d when clear. The sum then goes
     * through rotateLeftBitsAlt with the given shift, and b is added.
     */
    public final int roundF(int a, int b, int c, int d, int x, int shift, int t) {

        a += (b & c | ~b & d) + x + t;
        a = SdkUtilsKt.rotateLeftBitsAlt(a, shift);
        a +=b;
        return a;
    }

    /**
     * Each bit of d chooses between b (set) and c (clear).
     */
    public final int roundG(int a, int b, int c, int d, int x, int shift, int t) {

        a += (b & d | c & ~d) + x + t;
        a = SdkUtilsKt.rotateLeftBitsAlt(a, shift);
        a += b;

        return a;
    }



    /**
     * Bitwise parity of the three words.
     */
    public final int roundH(int a, int b, int c, int d, int x, int shift, int t) {

        a += (b ^ c ^ d) + x + t;
        a = SdkUtilsKt.rotateLeftBitsAlt(a, shift);
        a += b;

        return a;
    }

    /**
     * Combines c with b ORed with the complement of d.
     */
    public final int roundI(int a, int b, int c, int d, int x, int shift, int t) {

        a += (c ^ (b | ~d)) + x + t;
        a = SdkUtilsKt.rotateLeftBitsAlt(a, shift);
        a += b;
        return a;
    }



    public Md5(){
        reset();
    }

    public void reset()
    {
        // Copies only as many entries as state holds, which is 4.
        for(int i = 0; i < state.length; i++)
            state[i] = (int)initialState[i];

        // Clears the buffer fields so the object can start a new input from the seeded state.
        buffer = null;
        bufferOffset = 0;
        byteCount = 0;
    }
}
