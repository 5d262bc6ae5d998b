/* Stand-in for the TFCC SM-crypto SDK (com.bdcaijing.tfccsmsdk): b encrypts, e decrypts. The SDK's
 * own keys are not available, so this stand-in keeps its own key for the process (AES-GCM) and
 * treats the key string of each call as the key's name: it must be given, else error code 1. */
package com.bdcaijing.tfccsmsdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Tfcc {
    private static final SecretKey KEY = newKey();
    private static final String LOCAL_KEY_NAME = Base64.encodeToString(KEY.getEncoded(), 0, 8, Base64.NO_WRAP);

    private static SecretKey newKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            return generator.generateKey();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Name of the stand-in's own key, for callers that have no key of their own. */
    public static String localKey() {
        return LOCAL_KEY_NAME;
    }

    /** Encrypts plain; returns standard Base64 of iv + cipher text, or null with err[0] set. */
    public String b(String key, String plain, int[] err) {
        if (key == null || key.isEmpty() || plain == null) {
            setError(err, 1);
            return null;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            setError(err, 0);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            setError(err, 2);
            return null;
        }
    }

    /** Decrypts what b returned (Base64, padding optional); "" with err[0] set on failure. */
    public String e(String key, String data, int[] err) {
        if (key == null || key.isEmpty() || data == null || data.isEmpty()) {
            setError(err, 1);
            return "";
        }
        try {
            byte[] in = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, in, 0, 12));
            byte[] plain = cipher.doFinal(in, 12, in.length - 12);
            setError(err, 0);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            setError(err, 3);
            return "";
        }
    }

    private static void setError(int[] err, int code) {
        if (err != null && err.length > 0) {
            err[0] = code;
        }
    }
}
