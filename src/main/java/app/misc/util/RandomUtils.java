/*
 * Produces process-local numeric IDs and random alphanumeric strings.
 */
package app.misc.util;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import androidx.annotation.RestrictTo;

import java.util.Random;

@RestrictTo(LIBRARY_GROUP)
public final class RandomUtils {

    public static final byte[] alphabet = ("0123456789abcdefghijklmnopqrstuvwxyz" +
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ").getBytes();

    public static volatile int counter;
    public static int randomPrefix;

    public static long generateId() {
        if (randomPrefix == 0) {
            synchronized (RandomUtils.class) {
                if (randomPrefix == 0) {
                    randomPrefix = new Random().nextInt(Integer.MAX_VALUE);
                }
            }
        }
        // IDs put the random prefix in the high 32 bits and the counter in the low bits. Prefix 5
        // and counter 1 give (5 << 32) + 1 = 21474836481. The counter is incremented and read
        // under the class lock, so concurrent calls get different counter values.
        long head = randomPrefix;
        synchronized (RandomUtils.class) {
            ++counter;
            //noinspection UnnecessaryLocalVariable
            long result = (head << 32) + counter;
            return result;
        }
    }

    public static String randomString(int len) {
        if (len <= 0) {
            return "";
        }

        int tempLen = alphabet.length;
        StringBuilder builder = new StringBuilder();
        Random r = new Random();
        for (int i = 0; i < len; i++) {
            // Each character is drawn uniformly from the 62 letters and digits in alphabet.
            int index = r.nextInt(tempLen);
            builder.append((char) alphabet[index]);
        }
        return builder.toString();
    }
}
