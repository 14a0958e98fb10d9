/*
 * Encrypts strings with AES in CBC mode without padding, returns them as uppercase hex, and turns
 * such hex back into text. encrypt fills the plaintext with zero bytes up to a 16-byte block
 * boundary, encrypts it under a random 16-character IV and puts the IV bytes in front of the
 * ciphertext. decrypt splits that IV off again, decrypts and trims the trailing zero fill. Both
 * sides convert strings with the platform default charset.
 */
package com.brivetro.highstudent.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtils {
    // 解码
    public static String decrypt(String key, String content) throws Exception {
        // Key bytes use the platform default charset and must come to 16, 24 or 32 bytes. The
        // up to 15 zero bytes that encrypt adds to fill the last block are dropped.
        byte[] aesBytes = decryptBytes(key.getBytes(), hexToBytes(content));
        int length = aesBytes.length;
        while (length > 0 && aesBytes.length - length < 15 && aesBytes[length - 1] == 0) {
            length--;
        }
        return new String(aesBytes, 0, length);
    }

    private static byte[] decryptBytes(byte[] key, byte[] content) throws Exception {
        // 前16字节为IV，其余为密文
        byte[] encryptedAes = new byte[content.length -16];
        byte[] iv = new byte[16];
        System.arraycopy(content, 0, iv, 0, 16);
        System.arraycopy(content, 16, encryptedAes, 0, content.length - 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivPs = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivPs);
        return cipher.doFinal(encryptedAes);
    }

    public static String encrypt(String key, String context) throws Exception {
        // A 20-byte text gives 16 IV bytes plus 32 ciphertext bytes, 48 bytes in all, or 96 hex
        // characters.
        byte[] aesBytes = encryptBytes(key.getBytes(), context.getBytes());
        return bytesToHex(aesBytes);
    }

    private static byte[] encryptBytes(byte[] key, byte[] context) throws Exception {
        // prepare aes content
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        int blockSize = cipher.getBlockSize();

        int length = context.length;
        // Each of the 16 characters comes from a 62-symbol ASCII alphabet, so the IV is 16 bytes
        // in an ASCII-compatible default charset.
        String iv = randomString(16);
        int plainLength = length;
        if (length % blockSize != 0) {
            // 计算分组有余
            int plus = blockSize - (length % blockSize);
            plainLength += plus;
        }
        // A new array is all zeros, so the copied text is followed by the zero fill that decrypt
        // strips.
        byte[] plainBytes = new byte[plainLength];
        System.arraycopy(context, 0, plainBytes, 0, context.length);
        // encrypt
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivPs = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivPs);

        byte[] encryptBytes = cipher.doFinal(plainBytes);
        // The IV goes first, which is where decryptBytes reads it from.
        byte[] aesBytes = new byte[encryptBytes.length + iv.length()];
        byte[] ivBytes = iv.getBytes();
        System.arraycopy(ivBytes, 0, aesBytes, 0, ivBytes.length);
        System.arraycopy(encryptBytes, 0, aesBytes, ivBytes.length, encryptBytes.length);
        return aesBytes;
    }

    private static String randomString(int length) {
        String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder randomStr = new StringBuilder(length);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            randomStr.append(charAt);
        }
        return randomStr.toString();
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        final String hexChar = "0123456789ABCDEF";
        // Masking with 0x0f drops the sign extension of the shift: for byte -1 (0xFF) both nibbles
        // are 15, giving "FF".
        buf.append(hexChar.charAt((b >> 4) & 0x0f));
        buf.append(hexChar.charAt(b & 0x0f));
    }

    // 字节数组转16进制字符串
    public static String bytesToHex(byte[] bytes){
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i=0; i< bytes.length; i++){
            appendHexByte(sb, bytes[i]);
        }
        return sb.toString();
    }

    // 16进制字符串转字节数组
    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character. Each pair is parsed in base 16 in either
        // letter case, so "ff" becomes 255 and byteValue turns that into -1. A non-hex pair throws
        // NumberFormatException.
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = Integer.valueOf(hex.substring(pos, pos + 2), 16).byteValue();
        }
        return bytes;
    }

}
