/*
 * Marker interface: parse returns one and handle consumes it.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

public interface Arguments {
}
