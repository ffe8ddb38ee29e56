package app.im.util;

public final class DefaultConfig {


    /**
     * Public and mutable, so any change applies to every later reader.
     */
    public static int sampleSize = 2;

    /**
     * Source tag the IM analytics events carry (message_send_success).
     */
    public static String source = "im";
}
