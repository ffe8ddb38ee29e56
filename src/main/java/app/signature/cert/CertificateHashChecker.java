/*
 * Computes a 64-bit hash of the given certificate bytes and reports whether it equals one of seven
 * built-in values. Two 64-bit lanes start from the same seed and take in the input 16 bytes at a
 * time, then any 1 to 15 leftover bytes. They are then folded with the length and passed through
 * mixHash before the lookup. The result depends on every input byte, on the byte order and on the
 * length.
 */
package app.signature.cert;

import app.signature.matcher.CertificateMatcher;
import app.utils.SdkUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class CertificateHashChecker
implements CertificateMatcher {
    @Override
    public boolean matchesKnownCertificate(byte[] certificates) {
        Intrinsics.checkNotNullParameter(certificates, "certificates");
        int length = certificates.length;
        long lowHash = 567234993 & 0xFFFFFFFFL;
        // Rounds the length down to a multiple of 16, so 37 becomes 32 and leaves 5 tail bytes for
        // the switch.
        int blockEnd = length & 0xFFFFFFF0;
        long highHash = lowHash;
        // Mix the input in 16-byte blocks
        for (int offset = 0; offset < blockEnd; offset += 16) {
            long lowBlock = SdkUtilsKt.readLong(certificates, offset);
            long highBlock = SdkUtilsKt.readLong(certificates, offset + 8);
            lowHash = (Long.rotateLeft(lowHash ^ Long.rotateLeft(lowBlock * -8663945395140668459L, 31) * 5545529020109919103L, 27) + highHash)
                    * 5L + 1390208809L;
            highHash = (Long.rotateLeft(highHash ^ Long.rotateLeft(5545529020109919103L * highBlock, 33) * -8663945395140668459L, 31) + lowHash)
                    * 5L + 944331445L;
        }
        // Mix the remaining tail bytes
        long tail = 0L;
        // The cases fall through on purpose. Tail offsets 8 to 14 are packed into one word that is
        // mixed into highHash at case 9. Offsets 0 to 7 are then packed afresh and mixed into
        // lowHash at case 1. So 5 leftover bytes touch only lowHash, and 9 touch both lanes.
        switch (length & 0xF) {
            case 15:
                tail = (certificates[blockEnd + 14] & 0xFFL) << 48;
            case 14:
                tail |= (certificates[blockEnd + 13] & 0xFFL) << 40;
            case 13:
                tail |= (certificates[blockEnd + 12] & 0xFFL) << 32;
            case 12:
                tail |= (certificates[blockEnd + 11] & 0xFFL) << 24;
            case 11:
                tail |= (certificates[blockEnd + 10] & 0xFFL) << 16;
            case 10:
                tail |= (certificates[blockEnd + 9] & 0xFFL) << 8;
            case 9:
                highHash ^= Long.rotateLeft((tail | certificates[blockEnd + 8] & 0xFFL) * 5545529020109919103L, 33)
                        * -8663945395140668459L;
            case 8:
                // This assigns rather than ORs, which drops the word already used for highHash. No
                // mask is needed because the shift by 56 pushes out the sign-extended bits.
                tail = (long) certificates[blockEnd + 7] << 56;
            case 7:
                tail |= (certificates[blockEnd + 6] & 0xFFL) << 48;
            case 6:
                tail |= (certificates[blockEnd + 5] & 0xFFL) << 40;
            case 5:
                tail |= (certificates[blockEnd + 4] & 0xFFL) << 32;
            case 4:
                tail |= (certificates[blockEnd + 3] & 0xFFL) << 24;
            case 3:
                tail |= (certificates[blockEnd + 2] & 0xFFL) << 16;
            case 2:
                tail |= (certificates[blockEnd + 1] & 0xFFL) << 8;
            case 1:
                lowHash ^= Long.rotateLeft((tail | certificates[blockEnd] & 0xFFL) * -8663945395140668459L, 31) * 5545529020109919103L;
                break;
            default:
                break;
        }
        // The length is xored into both lanes, and the lanes are then cross-added so that each
        // result depends on both.
        long totalLength = length;
        long finalHigh = totalLength ^ highHash;
        long finalLow = (lowHash ^ totalLength) + finalHigh;
        long combinedHigh = finalHigh + finalLow;
        long mixedLow = SdkUtilsKt.mixHash(finalLow);
        long mixedHigh = SdkUtilsKt.mixHash(combinedHigh);
        long hash = mixedLow + mixedHigh + mixedHigh;
        Intrinsics.checkNotNullParameter(this, "this");
        Long[] knownHashes = {2552005312821224733L, 7410987211345342428L, -1907017254516811075L, 5826225212908682292L,
                -6554450354752283179L, 8881474302001351314L, 2924743860982388770L};
        // The linear scan returns on the first match. Empty input still hashes, from the seed and
        // a length of zero, and is checked the same way.
        int index = 0;
        while (index < 7) {
            long knownHash = knownHashes[index];
            index++;
            if (knownHash == hash) {
                return true;
            }
        }
        return false;
    }
}
