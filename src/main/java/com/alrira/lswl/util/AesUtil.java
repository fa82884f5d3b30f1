package com.alrira.lswl.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static String encrypt(String content, String aesKey) {
        byte[] encryptedData = null;
        try {
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(1, key);
            encryptedData = cipher.doFinal(content.getBytes());
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return encryptedData == null ? null : new String(Base64.encode(encryptedData, 0));
    }

    public static String decrypt(String content, String aesKey) {
        byte[] raw = null;
        try {
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(2, key);
            raw = cipher.doFinal(Base64.decode(content, 0));
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return raw == null ? null : new String(raw);
    }
}
