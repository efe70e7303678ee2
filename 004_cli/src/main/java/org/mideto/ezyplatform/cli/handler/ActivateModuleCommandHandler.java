/*
 * Activation variant of the module flow: it needs both a type and a module name, so parsing
 * rejects fewer than two tokens or a blank name.
 */
package org.mideto.ezyplatform.cli.handler;

import lombok.NoArgsConstructor;

import org.mideto.ezyplatform.cli.Command;

@NoArgsConstructor
public class ActivateModuleCommandHandler extends ActModuleCommandHandler {

    @Override
    protected int getMinArgumentCount() {
        return 2;
    }

    @Override
    protected Command getActCommand() {
        return Command.ACTIVATE;
    }

    @Override
    protected String getModuleNameParam() {
        return "<module name>";
    }

    @Override
    protected boolean requiredModuleName() {
        return true;
    }
}
