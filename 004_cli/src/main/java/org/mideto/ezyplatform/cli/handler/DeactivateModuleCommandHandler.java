/*
 * Deactivation variant of the module flow. A type alone is enough, and a blank module name
 * deactivates every module of the given type or types. The summary line ends with "deactivated".
 */
package org.mideto.ezyplatform.cli.handler;

import lombok.NoArgsConstructor;

import org.mideto.ezyplatform.cli.Command;

@NoArgsConstructor
public class DeactivateModuleCommandHandler extends ActModuleCommandHandler {

    @Override
    protected int getMinArgumentCount() {
        return 1;
    }

    @Override
    protected Command getActCommand() {
        return Command.DEACTIVATE;
    }

    @Override
    protected String getModuleNameParam() {
        return "[module name]";
    }

    @Override
    protected String resultString() {
        return "deactivated";
    }

    @Override
    protected boolean requiredModuleName() {
        return false;
    }
}
