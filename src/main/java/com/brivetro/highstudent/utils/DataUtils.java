package com.brivetro.highstudent.utils;

/**
 * Byte array helpers for audio data.
 */
public class DataUtils {

    private DataUtils() {
    }

    /**
     * first followed by second, in a new array (a null part counts as empty).
     */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] a = first == null ? new byte[0] : first;
        byte[] b = second == null ? new byte[0] : second;
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
