/*
 * Contract for a CLI command: parse builds arguments from raw text, and handle executes them.
 */
package org.mideto.ezyplatform.cli.handler;

import org.mideto.ezyplatform.cli.arguments.Arguments;

public interface CommandHandler<A extends Arguments> {

    void handle(A args) throws Exception;

    Arguments parse(String string);
}
