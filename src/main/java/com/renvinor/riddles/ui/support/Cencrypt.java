package com.renvinor.riddles.ui.support;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text format of the riddle table: Base64 of the UTF-8 bytes XORed with the key's bytes, the key
 * repeated over the text.
 */
public class Cencrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String decrypt(String text, String key) {
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        byte[] keyBytes = key.getBytes(UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return new String(bytes, UTF_8);
    }
}
