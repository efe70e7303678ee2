/*
 * Registers the shared i18n data pagination repository, unchanged, as an admin-module repository.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationDataI18nRepository;

@EzyRepository
public class AdminPaginationDataI18nRepository
    extends PaginationDataI18nRepository {}
