/*
 * Registers the shared media pagination repository, unchanged, as a repository in this module.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationMediaRepository;

@EzyRepository
public class AdminPaginationMediaRepository
    extends PaginationMediaRepository {}
