/*
 * A byte-level state machine does the filtering. read pulls bytes from nextByte and uses the
 * current State to decide whether to emit or drop each one. peekByte looks one byte ahead for the
 * two-byte comment openers and closers. The peeked byte is kept in pending and returned by the
 * next nextByte call, so no input is lost. The bulk read is built on the single-byte read, so both
 * go through the same filter.
 */
package org.mideto.ezyplatform.admin.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Removes SQL line comments (--) and block comments from the stream,
 * leaving quoted strings and backtick identifiers untouched.
 */
public class SqlCommentStrippingInputStream extends FilterInputStream {

    /**
     * NORMAL is handled by the switch's default branch. The *_ESCAPE states let a
     * backslash-escaped quote stay inside its string.
     */
    private enum State {
        NORMAL,
        SINGLE_QUOTE,
        SINGLE_QUOTE_ESCAPE,
        DOUBLE_QUOTE,
        DOUBLE_QUOTE_ESCAPE,
        BACKTICK,
        LINE_COMMENT,
        BLOCK_COMMENT
    }

    // marks that no byte has been peeked ahead
    private static final int NO_PENDING = -2;

    private State state = State.NORMAL;
    /**
     * Holds a looked-ahead byte, which may be -1 for end of stream; that is why the empty marker
     * uses a separate value.
     */
    private int pending = NO_PENDING;

    public SqlCommentStrippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        // Loops until a byte should be emitted; dropped comment bytes fall out of the switch and
        // go round again.
        for (; ; ) {
            int b = nextByte();
            if (b == -1) {
                return -1;
            }
            switch (state) {
                case LINE_COMMENT:
                    // The newline that ends a line comment is kept, so "a -- x\nb" becomes "a
                    // \nb".
                    if (b == '\n') {
                        state = State.NORMAL;
                        return b;
                    }
                    break;
                case BLOCK_COMMENT:
                    if (b == '*' && peekByte() == '/') {
                        nextByte();
                        state = State.NORMAL;
                    }
                    break;
                case SINGLE_QUOTE:
                    // After a backslash the next byte is emitted without being checked, so in
                    // 'it\'s' the escaped quote does not end the string.
                    if (b == '\\') {
                        state = State.SINGLE_QUOTE_ESCAPE;
                    } else if (b == '\'') {
                        state = State.NORMAL;
                    }
                    return b;
                case SINGLE_QUOTE_ESCAPE:
                    state = State.SINGLE_QUOTE;
                    return b;
                case DOUBLE_QUOTE:
                    if (b == '\\') {
                        state = State.DOUBLE_QUOTE_ESCAPE;
                    } else if (b == '"') {
                        state = State.NORMAL;
                    }
                    return b;
                case DOUBLE_QUOTE_ESCAPE:
                    state = State.DOUBLE_QUOTE;
                    return b;
                // Backtick identifiers have no escape handling; only the next backtick ends them.
                case BACKTICK:
                    if (b == '`') {
                        state = State.NORMAL;
                    }
                    return b;
                default:
                    if (b == '\'') {
                        state = State.SINGLE_QUOTE;
                        return b;
                    }
                    if (b == '"') {
                        state = State.DOUBLE_QUOTE;
                        return b;
                    }
                    if (b == '`') {
                        state = State.BACKTICK;
                        return b;
                    }
                    // A lone '-' is emitted while the peeked byte waits in pending; for "a-b" this
                    // call returns '-' and the next call returns 'b'.
                    if (b == '-' && peekByte() == '-') {
                        nextByte();
                        state = State.LINE_COMMENT;
                        break;
                    }
                    if (b == '/' && peekByte() == '*') {
                        nextByte();
                        state = State.BLOCK_COMMENT;
                        break;
                    }
                    return b;
            }
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int firstByte = read();
        if (firstByte == -1) {
            return -1;
        }
        b[off] = (byte) firstByte;
        int count = 1;
        while (count < len) {
            int next = read();
            if (next == -1) {
                break;
            }
            b[off + count] = (byte) next;
            count++;
        }
        return count;
    }

    private int nextByte() throws IOException {
        if (pending != NO_PENDING) {
            int b = pending;
            pending = NO_PENDING;
            return b;
        }
        return in.read();
    }

    private int peekByte() throws IOException {
        if (pending == NO_PENDING) {
            pending = in.read();
        }
        return pending;
    }
}
