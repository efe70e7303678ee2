package org.mideto.ezyplatform.pagination;

/**
 * A filter of Media rows.
 */
public interface MediaFilter extends PaginationFilter {}
