package org.mideto.ezyplatform.manager;

/**
 * Shared base of the programs' managers of the URI templates that pass without sign-in.
 */
public class AutoPassUriTemplateManager {
}
