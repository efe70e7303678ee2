package org.mideto.ezyplatform.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What is done to a module; the name is the last path segment of the market's project action
 * statistics URL.
 */
@Getter
@AllArgsConstructor
public enum ModuleAction {

    ACTIVATE("activate"),
    DEACTIVATE("deactivate"),
    DELETE("delete");

    private final String name;
}
