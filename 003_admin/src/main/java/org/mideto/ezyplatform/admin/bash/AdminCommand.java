package org.mideto.ezyplatform.admin.bash;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What the admin asks of the platform's command-line tool; the name is the tool's command.
 * ENABLE and DISABLE only change a target's status and are never run.
 */
@Getter
@AllArgsConstructor
public enum AdminCommand {

    ENABLE("enable"),
    DISABLE("disable"),
    START("start"),
    STOP("stop"),
    RESTART("restart"),
    UPDATE("run-update");

    private final String name;
}
