package ru.tinkoff.core.components.nfc;

/**
 * Gives the value of a PDOL data object: its tag and the length the card asks for.
 */
public interface OptionsMapper {
    byte[] createValue(String tag, int requiredLength);
}
