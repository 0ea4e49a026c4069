/*
 * Static string helpers: an XOR checksum over hex-encoded bytes, the current Unix time in seconds
 * as hex, and a MAC address converted between colon-separated and bare forms.
 */
package io.github.melbenia.business.utils;

import android.text.TextUtils;

import java.util.Date;

public class StringUtils {

    /**
     * XOR checksum (BCC) over the bytes encoded by a hex string.
     */
    public static String getBCC(String str){
        int len=str.length();
        short[] hex = new short[len];
        for (int i = 0; i < len; i++) {
            hex[i] = charToHex(str.charAt(i));
        }
        // pack each pair of hex digits into one byte, in place
        int read = 0, write = 0;
        while (read < len) {
            // Each pass consumes two digits, so the input must have even length; "1F" gives 1<<4 |
            // 15 = 0x1F, and the packed bytes overwrite the front half of the array.
            hex[write] = (short) ((byte) (hex[read++] << 4 & 0xf0) | (byte) (hex[read++] & 0xf));
            write++;
        }
        byte bcc=0;
        for (int i = 0; i < len / 2; i++) {
            // Only the first len/2 slots hold packed bytes; e.g. "0102" gives 0x01 ^ 0x02 = 0x03.
            bcc = (byte) (bcc ^ hex[i]);
        }
        return ByteUtil.byteToStr(new byte[]{bcc},1);
    }

    private static short charToHex(char c){
        switch (c){
            case 'A':
            case 'a':
                return 10;
            case 'B':
            case 'b':
                return 11;
            case 'C':
            case 'c':
                return 12;
            case 'D':
            case 'd':
                return 13;
            case 'E':
            case 'e':
                return 14;
            case 'F':
            case 'f':
                return 15;
            default:
                return (short) Character.getNumericValue(c);
        }
    }

    public static String getTimeStampHex(){
        // Milliseconds divided by 1000 give seconds, zero-padded to at least eight lowercase hex
        // digits.
        return String.format("%08x",new Date().getTime()/1000);
    }

    /**
     * 获取mac地址
     */
    public static String getMac(String mac){
        if(TextUtils.isEmpty(mac)){ return null; }
        if(mac.contains(":")){
            mac = mac.replace(":","");
        }else{
            // Without colons, the first 12 characters are split into six pairs and joined, e.g.
            // "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"; shorter input throws.
            String id[] = new String[6];
            for(int i=0;i<=5;i++){
                id[i] = mac.substring(i*2,i*2+2);
            }
            mac = id[0];
            for(int i=1;i<6;i++){
                mac += ":"+id[i];
            }
        }
        return mac;
    }
}
