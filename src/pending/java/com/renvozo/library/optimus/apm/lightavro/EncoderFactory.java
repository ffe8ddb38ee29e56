/*
 * Shared factory that hands out direct binary encoders over an OutputStream, reusing a passed
 * encoder only when its exact class is DirectBinaryEncoder.
 */
package com.renvozo.library.optimus.apm.lightavro;

import java.io.OutputStream;

/**
 * 创建Encoder对象的工厂类.
 *
 */
public class EncoderFactory {

    private static final EncoderFactory DEFAULT_FACTORY = new EncoderFactory();

    /**
     * @return EncoderFactory的单例.
     */
    public static EncoderFactory get() {
        return DEFAULT_FACTORY;
    }

    public BinaryEncoder directBinaryEncoder(OutputStream out, BinaryEncoder reuse) {
        // Subclasses fail the exact-class test and get a fresh encoder.
        if (reuse != null && reuse.getClass().equals(DirectBinaryEncoder.class)) {
            return ((DirectBinaryEncoder) reuse).configure(out);
        } else {
            return new DirectBinaryEncoder(out);
        }
    }
}
