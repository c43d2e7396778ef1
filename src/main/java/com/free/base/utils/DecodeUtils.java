/*
 * Encrypts strings with DES-CBC and decrypts them with DES-CBC or AES-CBC, converting bytes to and
 * from Base64 text. The entry points that take no key get their key and IV strings from the native
 * methods through private accessors, while the WithKeys variants take them as arguments. Any
 * exception is caught, and the method then returns an empty string.
 */
package com.free.base.utils;

import android.os.Build;

import logging.Logger;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecodeUtils {

    // DES加密后进行Base64编码和URL编码
    public static String encryptDes(String urlString) {
        String encode = "";
        try {
            // DES-CBC needs the key and the IV to each encode to 8 UTF-8 bytes; otherwise an
            // exception leaves encode as "".
            SecretKeySpec key = new SecretKeySpec(desKey().getBytes("UTF-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(desIv().getBytes("UTF-8")));
            byte[] bytes = cipher.doFinal(urlString.getBytes(StandardCharsets.UTF_8));
            // java.util.Base64 exists only from API 26, so older releases use android.util.Base64
            // with DEFAULT flags instead.
            encode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Base64.getEncoder().encodeToString(bytes) : android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            // Percent-encodes the Base64 characters that are special in URLs, so "ab+/=" becomes
            // "ab%2B%2F%3D"; decryptDesWithKeys does not undo this, so it expects plain Base64
            // input.
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (Exception e) {

        }
        return encode;
    }

    // 使用native提供的AES key和iv解密
    public static String decryptAes(String key) {
        return decryptAesWithKeys(key, aesKey(), aesIv());
    }

    /**
     * key is the Base64 ciphertext; aesKey and aesIv are used as their UTF-8 bytes, which AES_128
     * in CBC mode needs to be 16 bytes each, else init throws and "" is returned.
     */
    public static String decryptAesWithKeys(String key, String aesKey, String aesIv) {
        String decode = "";
        try {
            byte[] decode_byte = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Base64.getDecoder().decode(key) : android.util.Base64.decode(key, android.util.Base64.DEFAULT);
            SecretKeySpec key2 = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
            Cipher cipher2 = Cipher.getInstance("AES_128/CBC/PKCS5PADDING");
            cipher2.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(aesIv.getBytes("UTF-8")));
            byte[] bytes = cipher2.doFinal(decode_byte);
            decode = new String(bytes, "UTF-8");
        } catch (Exception e) {

        }
        return decode;
    }

    // 使用native提供的DES key和iv解密
    public static String decryptDes(String aesKey) {
        return decryptDesWithKeys(aesKey, desKey(), desIv());
    }

    /**
     * aesKey is the Base64 ciphertext here; unlike the AES path, a failure logs the exception
     * message before "" is returned.
     */
    public static String decryptDesWithKeys(String aesKey, String desKey, String desIv) {
        String decode = "";
        try {
            byte[] bytes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Base64.getDecoder().decode(aesKey) : android.util.Base64.decode(aesKey, android.util.Base64.DEFAULT);
            SecretKeySpec key2 = new SecretKeySpec(desKey.getBytes("UTF-8"), "DES");
            Cipher instance = Cipher.getInstance("DES/CBC/PKCS5PADDING");
            instance.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(desIv.getBytes("UTF-8")));
            decode = new String(instance.doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            Logger.log("URLDecode", e.getMessage());
        }
        return decode;
    }

    private static String desKey() {
        return uk();
    }

    private static String desIv() {
        return uiv();
    }

    private static String aesKey() {
        return dk();
    }

    private static String aesIv() {
        return div();
    }

    public native static String uiv();

    public native static String uk();

    public native static String div();

    public native static String dk();
}
