/*
 * Computes a 32-bit FNV-1a hash of a sender id and message id pair and returns it as an unsigned
 * decimal string. The ids are sorted before being joined, so swapping them gives the same hash.
 * BigInteger arithmetic reduced mod 2^32 reproduces unsigned 32-bit overflow.
 */
package app.im.trace;

import kotlin.collections.CollectionsKt;

import java.math.BigInteger;
import java.util.List;

/**
 * FNV-1a哈希算法计算逻辑
 */
public final class Fnv32Hasher {
    public static final Fnv32Hasher INSTANCE = new Fnv32Hasher();

    /**
     * FNV_offset_basis
     */
    public static final BigInteger offsetBasis = new BigInteger("811c9dc5", 16);

    /**
     * FNV_prime
     */
    public static final BigInteger fnvPrime = new BigInteger("01000193", 16);

    /**
     * Equals 4294967296, so every result lies in 0..4294967295.
     */
    public static final BigInteger modulus = new BigInteger("2").pow(32);

    public final String hash(String senderId, String msgId) {
        // A null or empty value in either id returns "" instead of a hash.
        boolean isEmpty = (senderId == null || senderId.length() == 0) || (msgId == null || msgId.length() == 0);
        if (isEmpty)
            return "";
        // 组合
        List<String> combine = CollectionsKt.sorted(CollectionsKt.listOf(new String[]{senderId, msgId}));
        String complexKey = combine.get(0) + combine.get(1);
        // 转换成字节数组
        byte[] bytes = complexKey.getBytes(kotlin.text.Charsets.UTF_8);

        // 开始计算
        BigInteger hash = offsetBasis;
        for (byte b : bytes) {
            // The mask turns a signed byte into 0..255, so a UTF-8 byte read as -61 is XORed as
            // 195.
            BigInteger xor = hash.xor(BigInteger.valueOf(b & 0xFF));
            // A hash = A hash * prime
            hash = xor.multiply(fnvPrime).mod(modulus);
        }
        // Decimal text of the unsigned value, not hex.
        String result = hash.toString();
        return result;
    }
}
