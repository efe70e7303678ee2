package org.mideto.ezyplatform.admin.request;

/**
 * A request that carries values saved as admin meta.
 */
public interface SaveAdminMetaRequest {}
