/*
 * Converts ECDSA signatures between DER, which is a SEQUENCE of two INTEGERs r and s, and the
 * fixed-width form of r then s as equal-length big-endian blocks. Decoding advances one index
 * through the input: readLength parses each header and readInteger copies each integer into its
 * half of the output, returning the index after it. Encoding splits the input in half, wraps each
 * half with toDerInteger, and prefixes the pair with the SEQUENCE length. Neither direction
 * handles lengths above two length bytes.
 */
package org.mideto.ezyplatform.signature;

import java.io.ByteArrayOutputStream;

public final class EcdsaSignatureFormats {

    private static final int DER_SEQUENCE = 0x30;
    private static final int DER_INTEGER = 0x02;

    private EcdsaSignatureFormats() {
    }

    public static byte[] derToConcatenated(
        final byte[] der,
        final int scalarSize
    ) {
        int index = 0;
        // Eight bytes is the smallest possible signature: 30 06 02 01 r 02 01 s. The tag check
        // also advances index past the SEQUENCE tag.
        if (der.length < 8 || (der[index++] & 0xff) != DER_SEQUENCE) {
            throw new IllegalArgumentException("invalid DER signature");
        }
        final int[] sequenceLength = readLength(der, index);
        index = sequenceLength[1];
        // The declared sequence length must end exactly at the end of the array, so truncated or
        // padded input is rejected before any integer is read.
        if (index + sequenceLength[0] != der.length) {
            throw new IllegalArgumentException("invalid DER signature length");
        }

        // The output starts zero-filled, so readInteger's right-aligned copy leaves short integers
        // left-padded with zeros.
        final byte[] answer = new byte[scalarSize * 2];
        index = readInteger(der, index, answer, 0, scalarSize);
        index = readInteger(der, index, answer, scalarSize, scalarSize);
        if (index != der.length) {
            throw new IllegalArgumentException(
                "invalid DER signature trailing data"
            );
        }
        return answer;
    }

    public static byte[] concatenatedToDer(final byte[] concatenated) {
        if (concatenated.length == 0 || concatenated.length % 2 != 0) {
            throw new IllegalArgumentException(
                "invalid concatenated signature length"
            );
        }
        // Each half holds one scalar; for example, a 64-byte input gives 32-byte r and s.
        final int scalarSize = concatenated.length / 2;
        final byte[] r = toDerInteger(concatenated, 0, scalarSize);
        final byte[] s = toDerInteger(concatenated, scalarSize, scalarSize);

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(DER_SEQUENCE);
        writeLength(output, r.length + s.length);
        output.write(r, 0, r.length);
        output.write(s, 0, s.length);
        return output.toByteArray();
    }

    private static int readInteger(
        final byte[] der,
        int index,
        final byte[] target,
        final int targetOffset,
        final int scalarSize
    ) {
        if (index >= der.length || (der[index++] & 0xff) != DER_INTEGER) {
            throw new IllegalArgumentException("invalid DER integer");
        }
        final int[] length = readLength(der, index);
        final int integerLength = length[0];
        index = length[1];
        if (integerLength <= 0 || index + integerLength > der.length) {
            throw new IllegalArgumentException("invalid DER integer length");
        }

        int start = index;
        final int end = index + integerLength;
        // Leading zero bytes are skipped but at least one byte is kept, so a 33-byte value of 00
        // plus 32 bytes fits a 32-byte scalar.
        while (start < end - 1 && der[start] == 0) {
            start++;
        }
        final int actualLength = end - start;
        if (actualLength > scalarSize) {
            throw new IllegalArgumentException("DER integer is too large");
        }
        // With scalarSize 32, a 31-byte r lands at offset 1 of its half, and byte 0 stays zero.
        System.arraycopy(
            der,
            start,
            target,
            targetOffset + scalarSize - actualLength,
            actualLength
        );
        return end;
    }

    private static int[] readLength(final byte[] der, int index) {
        if (index >= der.length) {
            throw new IllegalArgumentException("invalid DER length");
        }
        final int first = der[index++] & 0xff;
        if (first < 0x80) {
            return new int[] {first, index};
        }

        final int byteCount = first & 0x7f;
        // In the long form, the low seven bits count the length bytes that follow; only one or two
        // are accepted, which caps lengths at 65535.
        if (byteCount == 0 || byteCount > 2 || index + byteCount > der.length) {
            throw new IllegalArgumentException("invalid DER length");
        }
        int length = 0;
        for (int i = 0; i < byteCount; i++) {
            length = (length << 8) | (der[index++] & 0xff);
        }
        return new int[] {length, index};
    }

    private static byte[] toDerInteger(
        final byte[] source,
        final int offset,
        final int scalarSize
    ) {
        int start = offset;
        final int end = offset + scalarSize;
        while (start < end - 1 && source[start] == 0) {
            start++;
        }

        // DER integers are signed, so a first byte with the top bit set needs a 0x00 prefix to
        // stay positive; a 32-byte r starting 0x80 encodes as 33 value bytes.
        final boolean needPadding = (source[start] & 0x80) != 0;
        final int valueLength = end - start + (needPadding ? 1 : 0);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(DER_INTEGER);
        writeLength(output, valueLength);
        if (needPadding) {
            output.write(0);
        }
        output.write(source, start, end - start);
        return output.toByteArray();
    }

    private static void writeLength(
        final ByteArrayOutputStream output,
        final int length
    ) {
        // Below 128 the length is one byte; 200 becomes 81 C8 and 300 becomes 82 01 2C.
        if (length < 0x80) {
            output.write(length);
        } else if (length <= 0xff) {
            output.write(0x81);
            output.write(length);
        } else {
            output.write(0x82);
            output.write(length >>> 8);
            output.write(length & 0xff);
        }
    }
}
