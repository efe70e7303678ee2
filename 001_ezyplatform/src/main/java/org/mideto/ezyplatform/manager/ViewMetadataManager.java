package org.mideto.ezyplatform.manager;

/**
 * Shared base of the programs' view metadata managers.
 */
public class ViewMetadataManager {
}
