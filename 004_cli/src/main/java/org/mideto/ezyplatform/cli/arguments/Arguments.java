package org.mideto.ezyplatform.cli.arguments;

/**
 * Base interface for all command arguments
 */
public interface Arguments {
}
