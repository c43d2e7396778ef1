/*
 * Encrypts and decrypts strings with AES-GCM under a key read once from SdkUtils at class load.
 * The data is exchanged as Base64 text whose first 12 bytes are the IV. decrypt reverses encrypt's
 * layout, passing the bytes after the IV (ciphertext plus tag) to the cipher. Both methods return
 * null on any failure after printing the stack trace.
 */
package com.bradania.android.sdk.metadata;

import android.util.Base64;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final String key = SdkUtils.getKey("SDK");

    public static String encrypt(String txt){
        String encrypted = null;
        try {

            SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF8"), "AES");

            byte[] clearTextBytes = txt.getBytes("UTF8");

            // AES-GCM under the 16-byte key; the cipher's fresh 12-byte IV goes before the ciphertext.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedBytes = cipher.doFinal(clearTextBytes);
            // The IV is prepended so that decrypt can read it back from bytes 0 to 11 without it
            // being sent separately.
            encryptedBytes = ByteBuffer.allocate(cipher.getIV().length + encryptedBytes.length).put(cipher.getIV()).put(encryptedBytes).array();

            encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public synchronized static String decrypt(String txt) {
        String original = null;
        try {

            SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF8"), "AES");

            byte[] encryptedBytes = Base64.decode(txt, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Input that was altered, or made under another key, fails the 128-bit tag check in
            // doFinal and ends in the null return.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, encryptedBytes, 0, 12));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes, 12, encryptedBytes.length - 12);

            original = new String(decryptedBytes);
        } catch (Exception e){
            e.printStackTrace();
        }
        return original;
    }
}
