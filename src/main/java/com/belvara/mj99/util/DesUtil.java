/*
 * Encrypts and decrypts strings with the DESede (Triple DES) cipher, emitting ciphertext as Base64
 * without line breaks and reading it back the same way. The four base methods differ only in
 * whether the key is the built-in constant or a caller-supplied string. The user-id and
 * mobile-number methods derive a fresh key on each call from randomString(4) plus a fixed suffix.
 * They prefix the result with a marker character and those four characters, so the key can be
 * rebuilt when decoding.
 */
package com.belvara.mj99.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    private static String DES_KEY = "PLACEHOLDER_DESEDE_KEY24";
    private static final String USER_SALT = "PLACEHOLDER_SALT_USR";
    private static final String MOBILE_SALT = "PLACEHOLDER_SALT_MOB";

    public static String encryptWithDefaultKey(String content){
        try {
            SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DESede");
            // Only the algorithm is named, so mode and padding are the provider defaults; the
            // decrypt methods use the same string, so both sides match.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] cipherText = cipher.doFinal(content.getBytes());
            return new String(Base64.encode(cipherText, Base64.NO_WRAP), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a key the cipher rejects at init, ends here, so callers get null
        // instead of an exception.
        return null;
    }

    public static String encryptWithKey(String content, String key){
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] cipherText = cipher.doFinal(content.getBytes());
            return new String(Base64.encode(cipherText, Base64.NO_WRAP), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptWithDefaultKey(String content) {
        // Stays empty when decoding or decryption throws, so "" means either an empty plaintext or
        // a failure.
        String decryptedString = "";
        try {
            SecretKeySpec keySpec = new SecretKeySpec(DES_KEY.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            decryptedString = new String(cipher.doFinal(Base64.decode(content.getBytes(), Base64.NO_WRAP)), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedString;
    }

    public static String decryptWithKey(String content, String key) {
        String decryptedString = "";
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            decryptedString = new String(cipher.doFinal(Base64.decode(content.getBytes(), Base64.NO_WRAP)), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedString;
    }

    /**
     * Null or empty input gives "". Otherwise the output is "X", then the 4-character random
     * prefix, then Base64 ciphertext keyed by that prefix followed by USER_SALT; a decoder reads
     * characters 1 to 4 to rebuild the key. Each call picks a new prefix, so the same id encrypts
     * differently every time.
     */
    public static String encryptUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        } else {
            String salt = randomString(4);      // 获取随机盐
            String newKey = salt + USER_SALT;   // 对随机盐进行加盐
            userId = encryptWithKey(userId, newKey);
            return "X" + salt  + userId;
        }
    }

    /**
     * Same scheme as encryptUserId, but marked with "@" and keyed with MOBILE_SALT as the suffix,
     * so the first character tells the two kinds apart.
     */
    public static String encryptMobileNo(String mobileNo) {
        if (TextUtils.isEmpty(mobileNo)) {
            return "";
        } else {
            String salt = randomString(4);      // 获取随机盐
            String newKey = salt + MOBILE_SALT; // 对随机盐进行加盐
            mobileNo = encryptWithKey(mobileNo, newKey);
            return "@" + salt  + mobileNo;
        }
    }

    /**
     * Picks each character uniformly from the 62 symbols 0-9, A-Z and a-z using SecureRandom;
     * length 0 gives "" and a negative length throws from the array allocation.
     */
    public static String randomString(int length) {
        // 定义随机字符串
        char chars[] = new char[length];
        // 随机对象
        SecureRandom rd = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // 生成0-61以内的随机数
            int num = rd.nextInt(62);
            // 依次随机生成代表数字,大写字母,小写字母的0-9,A-Z,a-z
            if (num < 10) {
                // 48~57 => 0~9
                num = num + 48;
                chars[i] = (char) num;
            } else if (num < 36) {
                // 65~90 => A~Z
                num -= 10;
                // Example: 12 becomes 2, then 67, which is 'C'.
                num += 65;
                chars[i] = (char) num;
            } else {
                // 97~122 => a~z
                num -= 36;
                // Example: 40 becomes 4, then 101, which is 'e'.
                num += 97;
                chars[i] = (char) num;
            }
        }
        return new String(chars);
    }

}
