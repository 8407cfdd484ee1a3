/*
 * Repacks 16-bit PCM between byte arrays and short arrays, two bytes per sample with the low byte
 * first, so that audio held as bytes can go through sample-based processing and back.
 */
package com.solnetro.utils;

/**
 * Converts between bytes and samples of 16-bit PCM as Android records and plays it: little-endian.
 */
public class ShortArrayUtil {

    /**
     * Packs byteCount bytes of src, from srcOffset on, into samples of dst from dstOffset on; an odd
     * last byte is left out. Returns the number of samples written.
     */
    public static int convertByteToShort(byte[] src, int srcOffset, int byteCount, short[] dst, int dstOffset){
        // Integer division drops an odd final byte: for a byteCount of 5 this gives 2 samples, and
        // byte 4 is never read.
        int shortCount = byteCount / 2;
        for (int i = 0; i < shortCount; i++) {
            int b = srcOffset + 2 * i;
            // The mask keeps the low byte unsigned so its sign bit cannot fill the upper half,
            // while the high byte carries the sign; bytes 0x34, 0xFF give 0xFF34, which is -204.
            dst[dstOffset + i] = (short) ((src[b] & 0xff) | (src[b + 1] << 8));
        }
        return shortCount;
    }

    /**
     * Unpacks shortCount samples of src, from srcOffset on, into bytes of dst from dstOffset on.
     * Returns the number of bytes written.
     */
    public static int convertShortToByte(short[] src, int srcOffset, int shortCount, byte[] dst, int dstOffset){
        for (int i = 0; i < shortCount; i++) {
            short sample = src[srcOffset + i];
            // The casts keep bits 0 to 7 here and bits 8 to 15 on the next line.
            dst[dstOffset + 2 * i] = (byte) sample;
            dst[dstOffset + 2 * i + 1] = (byte) (sample >> 8);
        }
        return shortCount * 2;
    }
}
