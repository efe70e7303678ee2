/*
 * Kinds of target an update can touch; install treats a set of all three as a full restart.
 */
package org.mideto.ezyplatform.installer.constant;

public enum InstallerTargetType {
    ADMIN,
    SOCKET,
    WEB
}
