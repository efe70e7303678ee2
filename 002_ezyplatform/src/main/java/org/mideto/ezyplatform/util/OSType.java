/*
 * Names four operating system families as plain constants with no fields or methods.
 */
package org.mideto.ezyplatform.util;

public enum OSType {

    WINDOWS,
    LINUX,
    MAC,
    SOLARIS
}
