/*
 * Registers the shared DataI18n pagination repository in the web module, adding nothing.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationDataI18nRepository;

@EzyRepository
public class WebPaginationDataI18nRepository
    extends PaginationDataI18nRepository {}
