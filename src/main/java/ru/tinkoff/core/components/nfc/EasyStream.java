/*
 * A fixed-capacity byte sink. Writes fill a preallocated array from the start and fail with
 * IOException once it is full instead of growing. toByteArray returns a copy of only the bytes
 * written so far.
 */
package ru.tinkoff.core.components.nfc;

import java.io.IOException;
import java.io.OutputStream;

/*
 * Простая версия OutputStream, при желании можно расширить добавлением методов прочтения/writeUTF
 *
 * */
class EasyStream extends OutputStream {
    byte[] bytes;
    int pos = 0;

    public EasyStream() {
        this(42);
    }

    public EasyStream(int size) {
        this.bytes = new byte[size];
    }

    public void write(byte b) throws IOException {
        if (pos < bytes.length) {
            bytes[pos] = b;
            pos++;
        } else {
            throw new IOException("stream was teared");
        }
    }

    //нужно для записи int, как 4 байта, для 0x0800 нужно 4 байта не только 2
    @Override
    public void write(int ui) throws IOException {
        // Most significant byte first, so 0x00a40400 is written as 00 A4 04 00.
        write((byte) ((ui >> 24) & 0xFF));
        write((byte) ((ui >> 16) & 0xFF));
        write((byte) ((ui >> 8) & 0xFF));
        write((byte) (ui & 0xFF));
    }

    //нужно для записи long, как 8 байт
    public void write(long ul) throws IOException {
        // High 32 bits first, then the low 32, each as four bytes.
        write((int) (ul >> 32));
        write((int) ul);
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            this.write(b[i]);
        }
    }

    public byte[] toByteArray() {
        byte[] res = new byte[pos];
        System.arraycopy(bytes, 0, res, 0, pos);
        return res;
    }

    /**
     * Does nothing, so the buffer stays readable through toByteArray after close.
     */
    @Override
    public void close() throws IOException {
    }
}
