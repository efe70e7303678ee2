package org.mideto.ezyplatform.admin.pagination;

import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * A sort order of admin project pages.
 */
public interface AdminProjectPaginationParameter extends PaginationParameter {}
