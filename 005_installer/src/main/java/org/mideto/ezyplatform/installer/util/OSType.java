/*
 * Lists operating system families as plain enum constants.
 */
package org.mideto.ezyplatform.installer.util;

public enum OSType {
    WINDOWS,
    LINUX,
    MAC,
    SOLARIS
}
