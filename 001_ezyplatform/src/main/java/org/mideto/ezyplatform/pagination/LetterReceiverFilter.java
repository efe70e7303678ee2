package org.mideto.ezyplatform.pagination;

/**
 * A filter of LetterReceiver rows.
 */
public interface LetterReceiverFilter extends PaginationFilter {}
