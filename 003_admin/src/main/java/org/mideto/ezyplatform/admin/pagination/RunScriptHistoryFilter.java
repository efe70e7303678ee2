package org.mideto.ezyplatform.admin.pagination;

import org.mideto.ezyplatform.pagination.PaginationFilter;

/**
 * Which run-script histories a page is taken from: every one.
 */
public class RunScriptHistoryFilter implements PaginationFilter {}
