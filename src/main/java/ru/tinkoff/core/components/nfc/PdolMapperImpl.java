/*
 * Supplies fixed byte values for tags named by the caller. createValue asks map for the tag's
 * constant array and returns it only when its length equals requiredLength; otherwise it returns a
 * zero-filled array of that length, so a negative requiredLength throws.
 */
package ru.tinkoff.core.components.nfc;

public class PdolMapperImpl implements OptionsMapper {
    @Override
    public byte[] createValue(String tag, int requiredLength) {
        final byte[] data = map(tag);
        if (data.length == requiredLength) {
            return data;
        }
        // Unknown tag or length mismatch: fill with zeros
        return new byte[requiredLength];
    }

    /**
     * Matching is by exact, case-sensitive string, and each call returns a new array, so callers
     * may modify the result.
     */
    private byte[] map(String tag) {
        if ("9F66".equals(tag)) {
            return new byte[]{(byte) 0xB6, 0x20, (byte) 0xC0, 0x00};
        }
        if ("9F02".equals(tag)) {
            return new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x01};
        }
        if ("9F03".equals(tag)) {
            return new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        }
        if ("9F1A".equals(tag)) {
            return new byte[]{0x06, 0x43};
        }
        if ("95".equals(tag)) {
            return new byte[]{0x00, 0x00, 0x00, 0x00, 0x00};
        }
        if ("5F2A".equals(tag)) {
            return new byte[]{0x06, 0x43};
        }
        if ("9A".equals(tag)) {
            return new byte[]{0x00, 0x00, 0x00};

        }
        if ("9C".equals(tag)) {
            return new byte[]{0x00};
        }
        if ("9F37".equals(tag)) {
            return new byte[]{(byte) 0xE4, (byte) 0xEC, (byte) 0x9E, 0x52};

        }
        // An empty array matches only requiredLength 0; for any other length, createValue falls
        // back to zeros.
        return new byte[0];
    }
}
