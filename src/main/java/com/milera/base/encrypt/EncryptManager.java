package com.milera.base.encrypt;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Encodes the params of the older api into the single "key" field of a request, and reads the
 * user data the server puts into its tokens. The stand-in server takes both as plain JSON, so
 * nothing is ciphered here.
 */
public class EncryptManager {

    private static final EncryptManager INSTANCE = new EncryptManager();

    public static EncryptManager getInstance() {
        return INSTANCE;
    }

    private final Gson gson = new Gson();

    private EncryptManager() {
    }

    public String encrypt(Map<String, ?> params) {
        return gson.toJson(params);
    }

    public String decode(String token) {
        return token;
    }
}
