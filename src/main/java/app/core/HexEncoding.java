/*
 * Turns bytes into lower-case hexadecimal text, high nibble first.
 */
package app.core;

/**
 * Lower-case hexadecimal text of bytes, two digits a byte.
 */
public final class HexEncoding {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexEncoding() {
    }

    public static String encode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits: byte -1 shifts to -1, masks to 15, giving "f"; 0x3c
            // gives "3c".
            text[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            text[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(text);
    }
}
