/*
 * Registers the shared AdminMeta pagination repository in the web module, adding nothing.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationAdminMetaRepository;

@EzyRepository
public class WebPaginationAdminMetaRepository
    extends PaginationAdminMetaRepository {}
