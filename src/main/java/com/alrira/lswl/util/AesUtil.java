/*
 * Encrypts and decrypts strings with AES, using the bytes of aesKey directly as the key, and
 * carries the ciphertext as Base64 text, so decrypt expects output from encrypt made with the same
 * key. Any failure, such as a key whose byte length AES rejects or a wrong key, is printed and
 * makes the method return null.
 */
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
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedData = cipher.doFinal(content.getBytes());
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return encryptedData == null ? null : new String(Base64.encode(encryptedData, Base64.DEFAULT));
    }

    public static String decrypt(String content, String aesKey) {
        byte[] raw = null;
        try {
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            raw = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return raw == null ? null : new String(raw);
    }
}
