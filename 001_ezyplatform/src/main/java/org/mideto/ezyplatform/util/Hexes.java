/*
 * Turns bytes into lowercase hex text, as Hashes does for its SHA-256 digests.
 */
package org.mideto.ezyplatform.util;

public final class Hexes {

    private static final char[] LOWERCASE_DIGITS = "0123456789abcdef".toCharArray();

    private Hexes() {
    }

    /**
     * Two characters per byte, high nibble first. An empty array gives "".
     */
    public static String toLowercaseHex(byte[] bytes) {
        char[] answer = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking drops sign extension: byte 0x3C gives 60, 60>>>4 is 3 and 60&0x0F is 12, so
            // the output is "3c".
            int value = bytes[i] & 0xFF;
            answer[i * 2] = LOWERCASE_DIGITS[value >>> 4];
            answer[i * 2 + 1] = LOWERCASE_DIGITS[value & 0x0F];
        }
        return new String(answer);
    }
}
