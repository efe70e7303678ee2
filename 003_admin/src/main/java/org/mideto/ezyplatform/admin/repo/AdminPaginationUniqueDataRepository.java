/*
 * Registers the shared unique data pagination repository, unchanged, as a repository in the admin
 * module.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationUniqueDataRepository;

@EzyRepository
public class AdminPaginationUniqueDataRepository
    extends PaginationUniqueDataRepository {}
