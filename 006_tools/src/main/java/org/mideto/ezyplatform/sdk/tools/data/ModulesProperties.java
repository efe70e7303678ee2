package org.mideto.ezyplatform.sdk.tools.data;

/**
 * The mapping target for a project's modules.properties. No caller reads a value from it yet.
 */
public class ModulesProperties {
}
