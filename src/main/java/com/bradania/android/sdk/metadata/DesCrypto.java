package com.bradania.android.sdk.metadata;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto {
    private static final String key = SdkUtils.getKey("SDK");

    public static String encrypt(String txt){
        String encrypted = null;
        try {

            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            byte[] clearTextBytes = txt.getBytes("UTF8");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedBytes = cipher.doFinal(clearTextBytes);

            encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public synchronized static String decrypt(String txt) {
        String original = null;
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            byte[] encryptedBytes = Base64.decode(txt, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            original = new String(decryptedBytes);
        } catch (Exception e){
            e.printStackTrace();
        }
        return original;
    }
}
