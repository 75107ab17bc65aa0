/*
 * Encrypts or decrypts bytes by XORing them with output from a key-derived 256-entry permutation.
 * Because XOR is its own inverse, calling it again with the same key restores the input.
 */
package com.belvara.mj99.util;

public class Rc4Cipher {
    /**
     * 加密
     */
    public static byte[] process(byte[] crypt, String key) {
        // Null data or a null key gives null instead of an exception.
        if (crypt != null && key != null) {
            return rc4Crypt(crypt, key);
        } else {
            return null;
        }
    }
    /**
     * 加密
     * @param buf 待加密的数据流
     * @param key 密钥
     * @return 加密后的数据流
     */
    public static byte[] rc4Crypt(byte[] buf, String key) {
        int[] box = new int[256];
        int[] keyChars = new int[256];
        int buflen = buf.length;
        // The key must be non-empty, since its length is used as a modulus below. Its characters
        // repeat to fill 256 slots.
        int keyLen = key.toCharArray().length;
        byte[] pwd = new byte[buflen];
        for (int k = 0; k < 256; k++) {
            box[k] = k;
            keyChars[k] = (int) key.charAt(k % keyLen);
        }
        int j = 0;
        // Each call rebuilds the permutation from the key, so the output depends only on buf and
        // key. Char values above 255 still fit, because the sum is taken mod 256.
        for (int i = 0; i < 256; i++) {
            j = (j + box[i] + keyChars[i]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        int a = 0;
        int b = 0;
        int[] cipher = new int[buflen];
        for (int k = 0; k < buflen; k++) {
            a = (a + 1) % 256;
            b = (b + box[b]) % 256;
            int tmp = box[a];
            box[a] = box[b];// 上面已经完成了对K的初始化，以及对s的置换，下面开始从明文到密文的转换。
            box[b] = tmp;
            cipher[k] = box[(box[a] + box[b]) % 256];
            // The output has the same length as the input.
            pwd[k] = (byte) (buf[k] ^ cipher[k]); // 就是xor，因为xor的逆运算就是它本身
        }
        return pwd;

    }
}
