package ru.tinkoff.core.components.nfc;

/**
 * Byte helpers for the NFC requests.
 */
final class Bytes {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Bytes() {
    }

    /** Upper-case hex of the bytes, two digits each, no separators. */
    static String printHexBinary(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
