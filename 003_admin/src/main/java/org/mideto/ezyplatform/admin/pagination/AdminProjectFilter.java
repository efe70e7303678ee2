package org.mideto.ezyplatform.admin.pagination;

import org.mideto.ezyplatform.pagination.PaginationFilter;

/**
 * Which admin projects a page is taken from: every one.
 */
public class AdminProjectFilter implements PaginationFilter {}
