package io.github.melbenia.business.utils;

public class ByteUtil {

    /**
     * Uppercase hex, two digits per byte, of the first length bytes: {0x03} gives "03".
     */
    public static String byteToStr(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        // length must not exceed bytes.length, or bytes[i] throws; a length of 0 gives "".
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }
}
