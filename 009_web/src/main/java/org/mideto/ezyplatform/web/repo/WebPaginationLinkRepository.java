/*
 * Registers the shared Link pagination repository in the web module, adding nothing.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationLinkRepository;

@EzyRepository
public class WebPaginationLinkRepository
    extends PaginationLinkRepository {}
