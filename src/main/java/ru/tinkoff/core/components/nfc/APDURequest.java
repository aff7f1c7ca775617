/*
 * Builds command bytes for a smart card. The four header bytes are packed big-endian into one int,
 * optional data follows after a one-byte length, and an optional trailing length byte comes last.
 * asBytes writes all of this into a stream sized to the exact total. The static factories set the
 * packed header directly for the commands they build.
 */
package ru.tinkoff.core.components.nfc;

import java.io.IOException;

/*
 * Простейший класс для формирования bytes[] c хидером и данными из spec ISO/IEC 7816
 *
 * */
public class APDURequest {
    int request = 0x00000000;
    /**
     * -1 means no trailing length byte is written; 0 and above adds one byte holding the low eight
     * bits.
     */
    int length = -1;
    byte[] data;

    protected APDURequest() {
    }

    public APDURequest(byte classCode, byte insCode,
                       byte P1Param, byte P2Param) {
        this.request |= ((classCode & 0xFF) << 24);
        this.request |= ((insCode & 0xFF) << 16);
        this.request |= ((P1Param & 0xFF) << 8);
        this.request |= (P2Param & 0xFF);
    }

    public APDURequest withLength(int length) {
        this.length = length;
        return this;
    }

    public static APDURequest selectByFileName(String fileName) {
        return APDURequest.selectByFileName(fileName.getBytes());
    }

    public static APDURequest selectByFileName(byte[] data) {
        APDURequest apdu = new APDURequest();
        apdu.request = 0x00a40400;
        apdu.data = data;
        return apdu;
    }

    /**
     * For readRecord(1, 2), 0x00b20000 with 2 in P1 gives 0x00b20200. SFI 1 shifted left by three
     * gives 0x08, and the 0x04 flag makes P2 0x0C. asBytes then yields 00 B2 02 0C 00.
     */
    public static APDURequest readRecord(int SFI, int recordNumber) {
        APDURequest apdu = new APDURequest();
        apdu.request = 0x00b20000 | ((recordNumber & 0xFF) << 8);
        apdu.request = apdu.request | ((SFI & 0xFF) << 3);
        apdu.request = apdu.request | (0x04);
        apdu.length = 0;
        return apdu;
    }

    public static APDURequest getProcessingOptions(byte[] data) {
        APDURequest apdu = new APDURequest();
        apdu.request = 0x80a80000;
        apdu.data = data;
        return apdu;
    }

    public byte[] asBytes() throws IOException {
        int totalLength = 4;
        totalLength += (data == null ? 0 : data.length + 1);
        totalLength += (length >= 0 ? 1 : 0);
        EasyStream inputStream = new EasyStream(totalLength);
        try {
            inputStream.write(this.request);
            if (data != null) {
                // The cast picks the one-byte write overload, so the data length takes exactly one
                // byte, unlike the four-byte int header above.
                inputStream.write((byte) data.length);
                inputStream.write(this.data);
            }
            if (length != -1) {
                //inputStream.write(int length) запишет миного байт, которые нужны в length
                inputStream.write((byte) (length & 0xFF));
            }
        } finally {
            inputStream.close();
        }
        return inputStream.toByteArray();
    }

    @Override
    public String toString() {
        try {
            return Bytes.printHexBinary(asBytes());
        } catch (IOException e) {
            return "NfcRequest malformed, req code: " + request + ", data: " + Bytes.printHexBinary(data) + ", length=" + length;
        }
    }
}
