package org.mideto.ezyplatform.admin.pagination;

import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * A sort order of run-script history pages.
 */
public interface RunScriptHistoryPaginationParameter extends PaginationParameter {}
