package org.mideto.ezyplatform.sdk.tools.handler;

import org.mideto.ezyplatform.sdk.tools.arguments.Arguments;

/**
 * One command: parse turns its arguments into A, and handle returns the text to print (nothing is
 * printed when it is blank).
 */
public interface CommandHandler<A extends Arguments> {

    A parse(String[] args) throws Exception;

    String handle(A arguments) throws Exception;
}
