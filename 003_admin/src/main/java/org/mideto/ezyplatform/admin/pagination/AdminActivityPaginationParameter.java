package org.mideto.ezyplatform.admin.pagination;

import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * A sort order of admin activity history pages.
 */
public interface AdminActivityPaginationParameter extends PaginationParameter {}
